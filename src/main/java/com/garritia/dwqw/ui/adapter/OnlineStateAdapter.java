/*
 * Lists OnlineState time ranges, each shown as a start hour and an end hour with the suffix 点
 * (o'clock), with the divider hidden on the last row. Each row has a delete icon and an edit icon.
 * A tap on either passes the state's oId, as a string, to the delete or edit listener. The holder
 * is itself the click listener for both icons, registered once when it is created. It reads the
 * state field that bind sets, so a tap acts on the state currently bound to that row.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.OnlineState;

import java.util.ArrayList;

public class OnlineStateAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<OnlineState> states = new ArrayList<>();

    public OnlineStateAdapter(Context context, ArrayList<OnlineState> states) {
        this.context = context;
        this.states = states;
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Must be set before a delete icon is tapped; onClick calls it without a null check.
     */
    private OnDeleteListener deleteListener;

    public void setEditListener(OnEditListener editListener) {
        this.editListener = editListener;
    }

    /**
     * Must be set before an edit icon is tapped; onClick calls it without a null check.
     */
    private OnEditListener editListener;

    @Override
    public int getItemCount() {
        return states.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((OnlineStateHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_online_state_set, parent, false);
        return new OnlineStateHolder(view);
    }

    private class OnlineStateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView startTimeView;
        private TextView endTimeView;
        private ImageView deleteView;
        private ImageView editView;
        private View dividerView;
        /**
         * Replaced on each bind, so clicks always refer to the row's current item.
         */
        private OnlineState state;

        public OnlineStateHolder(View view) {
            super(view);
            bindViews();
        }

        private void bindViews() {
            startTimeView = (TextView) itemView.findViewById(R.id.start_time_tv);
            endTimeView = (TextView) itemView.findViewById(R.id.end_time_tv);
            deleteView = (ImageView) itemView.findViewById(R.id.delete_iv);
            editView = (ImageView) itemView.findViewById(R.id.edit_iv);
            dividerView = itemView.findViewById(R.id.bottom_line);
            // Registered once at creation rather than on every bind, because the handler reads the
            // bound state instead of capturing it.
            deleteView.setOnClickListener(this);
            editView.setOnClickListener(this);
        }

        private void bind(int position) {
            state = states.get(position);
            startTimeView.setText(String.valueOf(state.getStartTime()) + "点");
            endTimeView.setText(String.valueOf(state.getEndTime()) + "点");
            // INVISIBLE keeps the divider's space, so the last row keeps the same height as the
            // others. With 4 states, only index 3 hides its divider.
            if (position == states.size() - 1) {
                dividerView.setVisibility(View.INVISIBLE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Only the delete and edit icon ids are handled; clicks from any other view are
            // ignored.
            switch (view.getId()) {
                case R.id.delete_iv:
                    // The id is passed as text, for example oId 12 becomes "12".
                    deleteListener.onDelete(String.valueOf(state.getoId()));
                    break;
                case R.id.edit_iv:
                    editListener.onEdit(String.valueOf(state.getoId()));
                    break;
                default:
                    break;
            }
        }
    }

    public interface OnDeleteListener {
        void onDelete(String delete);
    }

    public interface OnEditListener {
        void onEdit(String edit);
    }
}
