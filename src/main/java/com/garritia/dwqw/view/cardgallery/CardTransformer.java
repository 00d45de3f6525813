package com.garritia.dwqw.view.cardgallery;

import android.view.View;

/**
 * Shrinks the cards of a DiscreteScrollView by their distance from the middle: the middle card is
 * full size, a card one place away is at scale, and none is smaller than minScale. Cards more than
 * maxVisible places away are hidden.
 */
public class CardTransformer {
    private final float scale;
    private final float minScale;
    private final int maxVisible;

    private CardTransformer(Builder builder) {
        this.scale = builder.scale;
        this.minScale = builder.minScale;
        this.maxVisible = builder.maxVisible;
    }

    /**
     * position: the card's distance from the middle, in card widths, negative on the left.
     */
    public void transformItem(View item, float position) {
        float distance = Math.abs(position);
        float itemScale = Math.max(minScale, 1 - (1 - scale) * distance);
        item.setPivotX(item.getWidth() / 2f);
        item.setPivotY(item.getHeight() / 2f);
        item.setScaleX(itemScale);
        item.setScaleY(itemScale);
        item.setAlpha(distance > maxVisible ? 0f : 1f);
    }

    public static class Builder {
        private float scale = 0.8f;
        private float minScale = 0.5f;
        private int maxVisible = 2;

        public Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public Builder setMaxVisible(int maxVisible) {
            this.maxVisible = maxVisible;
            return this;
        }

        public CardTransformer build() {
            return new CardTransformer(this);
        }
    }
}
