/*
 * Lists reply strings, one per row, and passes the string of a tapped row to the listener set
 * through setReplyListener. The divider under the last row is hidden.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.dwqw.R;

import java.util.ArrayList;

public class MsgConfigAdapter extends RecyclerView.Adapter {

    private ArrayList<String> items;
    private Context context;
    /**
     * Must be set before any row is tapped; the click handler calls it without a null check.
     */
    OnReplySelectedListener listener;

    public MsgConfigAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setReplyListener(OnReplySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MsgConfigHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_one_to_one_msg_config, parent, false);
        return new MsgConfigHolder(view);
    }

    private class MsgConfigHolder extends RecyclerView.ViewHolder {
        private TextView replyView;
        private TextView dividerView;
        private LinearLayout rootView;

        public MsgConfigHolder(View view) {
            super(view);
            bindViews();
        }

        private void bindViews() {
            replyView = (TextView) itemView.findViewById(R.id.replay_tv);
            dividerView = (TextView) itemView.findViewById(R.id.below_line);
            rootView = (LinearLayout) itemView.findViewById(R.id.root_view);
        }

        /**
         * The click listener captures position at bind time and reads items.get(position) when
         * tapped, so it uses whatever string sits at that index in the list at that moment.
         */
        private void bind(final int position) {
            replyView.setText(items.get(position));
            // Only the last index hides its divider: with 3 items, row 2 hides it and rows 0 and 1
            // show it. Both cases are set because holders are reused.
            if (position == items.size() - 1) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    listener.onReplySelected(items.get(position));
                }
            });
        }
    }

    /**
     * Receives the text of the tapped reply.
     */
    public interface OnReplySelectedListener {
        void onReplySelected(String reply);
    }

}
