/*
 * The builder collects a context, a content view and a size, and build() passes them to the
 * private constructor, which sets up one PopupWindow. show() anchors it under a view and returns
 * this for chaining; dismiss() closes it.
 */
package com.garritia.dwqw.ui.acty.ilive.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Drop-down list shown under a view: a PopupWindow of the given content and size, closed by a
 * touch outside it. Built with ListPopupBuilder.
 */
public class ListPopupWindow {
    private final PopupWindow popupWindow;

    private ListPopupWindow(ListPopupBuilder builder) {
        popupWindow = new PopupWindow(builder.context);
        popupWindow.setContentView(builder.contentView);
        popupWindow.setWidth(builder.width);
        popupWindow.setHeight(builder.height);
        // Focus lets the popup take the back key. The non-null transparent background matters on
        // older platform versions, where a PopupWindow without a background ignores outside
        // touches and back.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Shows the list under anchor, moved by xOffset and yOffset pixels.
     */
    public ListPopupWindow show(View anchor, int xOffset, int yOffset) {
        popupWindow.showAsDropDown(anchor, xOffset, yOffset);
        return this;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public static class ListPopupBuilder {
        private final Context context;
        private View contentView;
        /**
         * Width and height stay 0 unless setSize is called. They go straight to PopupWindow, so
         * pass pixel sizes or the LayoutParams size constants.
         */
        private int width;
        private int height;

        public ListPopupBuilder(Context context) {
            this.context = context;
        }

        public ListPopupBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public ListPopupBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public ListPopupWindow build() {
            return new ListPopupWindow(this);
        }
    }
}
