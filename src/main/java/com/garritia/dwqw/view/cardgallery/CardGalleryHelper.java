package com.garritia.dwqw.view.cardgallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garritia.baseframe.util.DimenUtils;

/**
 * Sizes the cards of a card gallery so the middle card leaves a strip of its neighbours showing on
 * each side, and gives the first and last card room to sit in the middle too.
 */
public class CardGalleryHelper {
    /**
     * dp of a neighbour card left showing, and dp of margin on each side of every card.
     */
    private static final int PEEK_DP = 30;
    private static final int MARGIN_DP = 8;

    /**
     * Called when a card view is made: its width is the gallery's width less the two peeks and
     * its own margins.
     */
    public void setupCard(ViewGroup parent, View itemView) {
        int peek = DimenUtils.dpToPx(parent.getContext(), PEEK_DP);
        int margin = DimenUtils.dpToPx(parent.getContext(), MARGIN_DP);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = parent.getWidth() - 2 * (peek + margin);
        itemView.setLayoutParams(params);
    }

    /**
     * Called on every bind: the first card gets the peek as extra left margin, the last as extra
     * right margin.
     */
    public void applyCardLayout(View itemView, int position, int itemCount) {
        int peek = DimenUtils.dpToPx(itemView.getContext(), PEEK_DP);
        int margin = DimenUtils.dpToPx(itemView.getContext(), MARGIN_DP);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        params.leftMargin = position == 0 ? margin + peek : margin;
        params.rightMargin = position == itemCount - 1 ? margin + peek : margin;
        itemView.setLayoutParams(params);
    }
}
