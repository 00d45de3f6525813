/*
 * Builds a bottom-anchored option menu. The constructor inflates one row per string in items into
 * the item container. Each row dismisses the menu and then reports its index to the listener, and
 * the cancel view only dismisses. The window is pinned to the screen bottom at full width and
 * content height, so the menu is complete once construction ends.
 */
package com.garritia.baseframe.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.R;

/**
 * 底部选项菜单: 每项一行, 点击后关闭菜单并回调该项的位置; 最下方“取消”只关闭。
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context, String[] items, onPositionClickListener listener) {
        // Delegates with warning false, so rows keep the row layout's own text colour.
        this(context, items, listener, false);
    }

    /**
     * warning: 选项为危险操作(如删除), 文字显示为红色。
     */
    public BottomDialog(Context context, String[] items, final onPositionClickListener listener, boolean warning) {
        super(context, R.style.baseui_bottom_dialog);
        setContentView(R.layout.dialog_bottom);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout itemsLayout = (LinearLayout) findViewById(R.id.bottom_dialog_items);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < items.length; i++) {
            // Copied into a final local so each anonymous listener captures its own index, since
            // the loop counter itself cannot be captured.
            final int position = i;
            TextView itemView = (TextView) inflater.inflate(R.layout.item_bottom_dialog, itemsLayout, false);
            itemView.setText(items[i]);
            if (warning) {
                itemView.setTextColor(0xFFF44336);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The menu is dismissed before the listener runs, so the listener never has to
                    // close it itself.
                    dismiss();
                    listener.onClick(position);
                }
            });
            itemsLayout.addView(itemView);
        }
        findViewById(R.id.bottom_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }

    public interface onPositionClickListener {
        void onClick(int position);
    }
}
