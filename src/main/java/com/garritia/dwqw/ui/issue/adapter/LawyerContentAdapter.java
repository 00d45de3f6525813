/*
 * Binds a paged list of IssueList entries to RecyclerView rows. Each row shows the wrapped Issue's
 * text, the sender's avatar, nickname, age and gender icon, an earnest-money badge, tags, location
 * and creation time. The base load-more adapter drives the list: it calls createItemViewHolder and
 * bindItemViewHolder for data rows, and getItemViewType tells those rows apart from the trailing
 * load-more row. Each IssueViewHolder remembers the last Issue bound to it. A tap on its question
 * area passes that Issue to the listener given through setSwipeMenuListener, which must be set
 * before any row is tapped.
 */
package com.garritia.dwqw.ui.issue.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.Issue;
import com.garritia.dwqw.bean.IssueList;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.view.swipemenu.listener.OnItemClickListener2;

public class LawyerContentAdapter extends BaseLoadMoreAdapter<IssueList,RecyclerView.ViewHolder> {
    private Activity activity;
    private OnItemClickListener2 swipeMenuListener;
    private boolean swipeEnabled = true;

    public LawyerContentAdapter(Activity activity){
        this.activity=activity;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the activity's inflater rather than the parent's context; attachToRoot is
        // false so RecyclerView adds the view itself.
        View contentView= LayoutInflater.from(activity).inflate(R.layout.item_content_lawyer,parent,false);
        return new LawyerContentAdapter.IssueViewHolder(contentView);
    }

    @Override
    public void bindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        IssueViewHolder issueViewHolder= (IssueViewHolder) holder;
        // getItem(position) yields the IssueList entry; only its Issue reaches the holder,
        // together with the adapter position.
        issueViewHolder.bind(position,getItem(position).getIssue());
    }

    public void setSwipeMenuListener(OnItemClickListener2 swipeMenuListener){
        this.swipeMenuListener=swipeMenuListener;
    }

    /** Whether rows may be swiped open; this list's rows have no swipe menu, so it is only kept. */
    public void setSwipeEnabled(boolean swipeEnabled){
        this.swipeEnabled=swipeEnabled;
    }

    @Override
    public int getItemViewType(int position) {
        // 列表末尾在显示加载更多时使用加载更多的视图类型
        if (position == getDataCount()&&showLoadMore) {
            return Integer.MIN_VALUE;
        } else {
            // Every data row shares type 1, so all of them go through createItemViewHolder and use
            // the same layout.
            return 1;
        }
    }

    /**
     * Caches the row's views once at creation and refills them in bind on every reuse. For this
     * reason most branches in bind set both the shown and the cleared or hidden state, so values
     * left by an earlier issue do not remain.
     */
    private class IssueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private RoundedImageView avatar;
        private TextView nameText;
        private TextView ageText;
        private ImageView sexIcon;
        private TextView moneyText;
        private TextView tagText;
        private TextView contentText;
        private LinearLayout questionLayout;
        private TextView addressText;
        private TextView lineView;
        private TextView timeText;
        private LinearLayout contentLayout;
        private LinearLayout recyclerLayout;

        /**
         * Overwritten on each bind; issue is what onClick reports, so a recycled holder reports
         * the row it currently shows.
         */
        private int position;
        private Issue issue;

        public IssueViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews(){
            avatar= (RoundedImageView) itemView.findViewById(R.id.avatar);
            nameText= (TextView) itemView.findViewById(R.id.item_lawyer_content_name);
            ageText= (TextView) itemView.findViewById(R.id.item_lawyer_content_age);
            sexIcon= (ImageView) itemView.findViewById(R.id.item_lawyer_content_sex);
            moneyText= (TextView) itemView.findViewById(R.id.item_lawyer_content_money);
            tagText= (TextView) itemView.findViewById(R.id.item_lawyer_content_tag);
            contentText= (TextView) itemView.findViewById(R.id.title_tv);
            questionLayout= (LinearLayout) itemView.findViewById(R.id.lawyer_question_ll);
            addressText= (TextView) itemView.findViewById(R.id.content_lawyer_address);
            lineView= (TextView) itemView.findViewById(R.id.content_lawyer_line);
            timeText= (TextView) itemView.findViewById(R.id.content_lawyer_time);
            contentLayout= (LinearLayout) itemView.findViewById(R.id.item_content_lawyer_ll);
            recyclerLayout= (LinearLayout) itemView.findViewById(R.id.recycler_view_rl);
            // Only the question area is clickable; the holder itself is the listener, registered
            // once here rather than on every bind.
            questionLayout.setOnClickListener(this);
        }

        private void bind(final int position,final Issue issue){
            this.issue=issue;
            this.position=position;
            if(!TextUtils.isEmpty(issue.getContent())){
                contentText.setText(issue.getContent());
            }else {
                contentText.setText("");
            }
            avatar.setTag(issue.getSender().getAvatarThubmnail());
            AppHelper.loadImagePlainSized(activity,avatar, issue.getSender().getAvatarThubmnail(), issue.getSender().getGender(), issue.getSender().getVerifiedStatus());
            if(!TextUtils.isEmpty(issue.getSender().getNickName())){
                nameText.setText(issue.getSender().getNickName());
            }else {
                nameText.setText("");
            }
            if(!TextUtils.isEmpty(issue.getSender().getBirthday())){
                ageText.setVisibility(View.VISIBLE);
                ageText.setText(DateUtils.formatAge(0L, issue.getSender().getBirthday(), 0));
            }else {
                ageText.setVisibility(View.GONE);
                ageText.setText("");
            }

            if(issue.getSender().getGender()==1){
                sexIcon.setImageResource(R.drawable.man);
            }else {
                sexIcon.setImageResource(R.drawable.woman);
            }

            // A zero sum hides the badge with INVISIBLE rather than GONE, so it keeps its space
            // and the row layout does not shift.
            if(issue.getEarnestMoneyAmountSum()==0){
                moneyText.setVisibility(View.INVISIBLE);
            }else {
                // 判断问题定金的状态
                // 设置背景及文字颜色
                if (issue.getConsultingStates() == 1 || issue.getConsultingStates() == 3) {
                    moneyText.setBackgroundResource(R.drawable.money_bg);
                    moneyText.setTextColor(activity.getResources().getColor(R.color.earnest_money));
                } else {
                    moneyText.setBackgroundResource(R.drawable.qus_money_un_bg);
                    moneyText.setTextColor(activity.getResources().getColor(R.color.gray_text));
                }

                // The badge shows the sum after a yuan sign, e.g. a sum of 50 gives "¥50".
                moneyText.setVisibility(View.VISIBLE);
                moneyText.setText("¥"+issue.getEarnestMoneyAmountSum());
            }

            // A tag "A" alone shows "A"; with a law tag "B" it becomes "A-B"; an empty tag hides
            // the view whatever the law tag holds.
            if(!TextUtils.isEmpty(issue.getTag())){
                tagText.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(issue.getLawTag())){
                    tagText.setText(issue.getTag()+"-"+issue.getLawTag());
                }else {
                    tagText.setText(issue.getTag());
                }
            }else {
                tagText.setVisibility(View.GONE);
            }

            // The separator line and the address appear or vanish together, so no separator is
            // left standing when there is no location.
            if(!TextUtils.isEmpty(issue.getLocation())){
                lineView.setVisibility(View.VISIBLE);
                addressText.setVisibility(View.VISIBLE);
                addressText.setText(issue.getLocation());
            }else {
                addressText.setText("");
                lineView.setVisibility(View.GONE);
                addressText.setVisibility(View.GONE);
            }

            timeText.setText(DateUtils.formatTime(issue.getCreated()));
            // These two sections are always hidden in this list, whatever the issue holds.
            contentLayout.setVisibility(View.GONE);
            recyclerLayout.setVisibility(View.GONE);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()){
                case R.id.lawyer_question_ll:
                    // Reports the bound Issue with the fixed arguments 0 and null; the row
                    // position is not passed on.
                    swipeMenuListener.onItemClick(v,issue,0,null);
                    break;
            }
        }
    }
}
