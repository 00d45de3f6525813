/*
 * Shows a list of CallMsg chat lines in a RecyclerView. The adapter keeps a reference to the list
 * the caller passes in. Each row shows the sender name and the content, and the message type sets
 * the row's alignment and text color.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.CallMsg;

import java.util.ArrayList;

public class CallMsgAdapter extends RecyclerView.Adapter {

    /**
     * The initial empty list is replaced by the caller's list in the constructor. Changes the
     * caller makes to that list appear only after a notify call on this adapter.
     */
    private ArrayList<CallMsg> msgs = new ArrayList<>();
    private Context context;

    public CallMsgAdapter(Context context, ArrayList<CallMsg> list) {
        this.context = context;
        this.msgs = list;
    }

    @Override
    public int getItemCount() {
        return msgs.size();
    }

    /**
     * The cast holds because onCreateViewHolder only creates CallMsgHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CallMsgHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_call_chat_msg, parent, false);
        return new CallMsgHolder(view);
    }

    private class CallMsgHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootView;

        private TextView nameView;
        private TextView contentView;
        private TextView splitView;

        public CallMsgHolder(View view) {
            super(view);
            bindViews();
        }

        private void bindViews() {
            rootView = (LinearLayout) itemView.findViewById(R.id.root_view);
            nameView = (TextView) itemView.findViewById(R.id.name);
            splitView = (TextView) itemView.findViewById(R.id.split);
            contentView = (TextView) itemView.findViewById(R.id.content);
        }

        /**
         * Type 0 aligns right in white; type 1 aligns left in app_base. Any other type changes
         * neither gravity nor colors, so a reused row keeps the look of the message it showed
         * before.
         */
        private void bind(int position) {
            if (msgs.get(position).getType() == 0) {
                rootView.setGravity(Gravity.RIGHT);
                nameView.setTextColor(context.getResources().getColor(R.color.white));
                splitView.setTextColor(context.getResources().getColor(R.color.white));
                contentView.setTextColor(context.getResources().getColor(R.color.white));
            } else if (msgs.get(position).getType() == 1) {
                rootView.setGravity(Gravity.LEFT);
                nameView.setTextColor(context.getResources().getColor(R.color.app_base));
                splitView.setTextColor(context.getResources().getColor(R.color.app_base));
                contentView.setTextColor(context.getResources().getColor(R.color.app_base));
            }
            // Name and content are set for every type, including ones that skip the styling above.
            nameView.setText(msgs.get(position).getSenderName());
            contentView.setText(msgs.get(position).getContent());
        }
    }
}
