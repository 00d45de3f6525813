/*
 * Shows mixed search results for a keyword on top of BaseLoadMoreAdapter's data and load-more
 * footer: lawyer rows, issue or media rows, and two headers with a "more" link. getItemViewType
 * maps each UserAndPlay's type to a view type, createItemViewHolder inflates the matching holder,
 * and bindItemViewHolder passes that holder the part of the item it needs. Lawyer names and issue
 * titles are drawn with the keyword highlighted. The header links swap R.id.fragment_container in
 * the activity for a user-only or media-and-group search fragment, each created once and then
 * reused.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.TimeUtils;
import com.garritia.baseframe.view.normalview.FlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.Issue;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.UserAndPlay;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.MediaDetailActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.ui.acty.message.MessageChatGroupActivity;
import com.garritia.dwqw.ui.fragment.SearchMediaAndGroupFragment;
import com.garritia.dwqw.ui.fragment.SearchUserOnlyFragment;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.view.MyChangeColorTextView;

public class SearchResultAdapter extends BaseLoadMoreAdapter<UserAndPlay, RecyclerView.ViewHolder> {

    /**
     * Used for inflating, image loading, starting screens and the header fragment transactions.
     */
    private FragmentActivity activity;

    /**
     * Built by getUserFragment on first use and kept for the adapter's life.
     */
    private SearchUserOnlyFragment userFragment;

    /**
     * Built by getMediaFragment on first use and kept for the adapter's life.
     */
    private SearchMediaAndGroupFragment mediaFragment;

    /**
     * Set only in the constructor; every highlight in the list uses it.
     */
    private String keyword;

    public SearchResultAdapter(FragmentActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Types 1 and 2 share the search_show_more layout but get different holders; type 3 gets
        // the lawyer layout; any other value, 4 included, falls to the issue layout.
        if(viewType == 1){
            View view = LayoutInflater.from(activity).inflate(R.layout.search_show_more, parent, false);
            holder = new UserMoreViewHolder(view);
        }else if(viewType == 2){
            View view = LayoutInflater.from(activity).inflate(R.layout.search_show_more, parent, false);
            holder = new MediaMoreViewHolder(view);
        }else if(viewType == 3){
            View view = LayoutInflater.from(activity).inflate(R.layout.search_lawyer_item, parent, false);
            holder = new LawyerViewHolder(view);
        }else{
            View view = LayoutInflater.from(activity).inflate(R.layout.search_group_item, parent, false);
            holder = new IssueViewHolder(view);
        }
        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, not view type: lawyer rows take getUser, issue rows
        // getIssue, headers only the flag saying whether more results exist. Any holder not
        // matched before is treated as a MediaMoreViewHolder.
        if(holder instanceof LawyerViewHolder){
            ((LawyerViewHolder)holder).bind(position,getItem(position).getUser());
        }else if(holder instanceof IssueViewHolder) {
            ((IssueViewHolder) holder).bind(position, getItem(position).getIssue());
        }else if(holder instanceof UserMoreViewHolder) {
            ((UserMoreViewHolder) holder).bind(position,getItem(position).isUserMoreShow());
        }else{
            ((MediaMoreViewHolder) holder).bind(position,getItem(position).isAVMoreShow());
        }
    }

    public SearchUserOnlyFragment getUserFragment(){
        // Lazy creation means every tap on the experts header shows the same fragment instance.
        if(userFragment == null){
            userFragment = new SearchUserOnlyFragment();
        }
        return userFragment;
    }

    public SearchMediaAndGroupFragment getMediaFragment(){
        // Same lazy reuse as getUserFragment, for the media header.
        if(mediaFragment == null){
            mediaFragment = new SearchMediaAndGroupFragment();
        }
        return mediaFragment;
    }

    @Override
    public int getItemViewType(int position) {

        //加载更多
        if (position == getDataCount() && showLoadMore) {
            return Integer.MIN_VALUE;
        }else if(getItems().get(position).getType() == 1){
            return 1;
        }else if(getItems().get(position).getType() == 2){
            return 2;
        }else if(getItems().get(position).getType() == 3){
            return 3;
        }
        return 4;
    }


    private class LawyerViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView avatarView;

        private MyChangeColorTextView nameView;

        private FlowLayout tagLayout;

        private TextView professionView;

        public LawyerViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews(){
            avatarView = (RoundedImageView) itemView.findViewById(R.id.user_avatar);
            nameView = (MyChangeColorTextView) itemView.findViewById(R.id.search_lawyer_name);
            tagLayout = (FlowLayout) itemView.findViewById(R.id.search_lawyer_tag);
            professionView = (TextView) itemView.findViewById(R.id.search_lawyer_profession);
        }

        public void bind(final int position,final User user){
            AppHelper.loadImageSized(activity, avatarView, user.getAvatarThubmnail(), user.getGender(), user.getVerifiedStatus());
            nameView.highlightText(user.getNickName(),keyword, Color.parseColor("#35796e"));
            AppHelper.fillTags(tagLayout,user.getLawyerTags(),activity);
            // The profession line is hidden with GONE when empty and made VISIBLE otherwise, so a
            // reused holder matches its current user.
            if(!TextUtils.isEmpty(user.getProfessionName())){
                professionView.setVisibility(View.VISIBLE);
                professionView.setText(user.getProfessionName());
            }else{
                professionView.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Each click handler in this adapter passes the click to VdsAgent before doing
                    // its own work.
                    VdsAgent.onClick(this, v);
                    // When ClickUtils.isRequestBlocked returns true the tap opens nothing.
                    if(!ClickUtils.isRequestBlocked(activity)){
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("userInfo", user);

                        // isSelf is true only when someone is signed in and their uId equals this
                        // row's user's uId; with no session it is false.
                        if(AppSessionManager.getInstance().getCurrentUser()==null){
                            intent.putExtra("isSelf", false);
                        }else{
                            if(user.getuId() == AppSessionManager.getInstance().getCurrentUser().getuId()){
                                intent.putExtra("isSelf",true);
                            }else{
                                intent.putExtra("isSelf",false);
                            }
                        }

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    private class IssueViewHolder extends RecyclerView.ViewHolder{

        private MyChangeColorTextView nameView;

        private TextView timeView;

        private TextView typeView;

        private TextView countView;

        private LinearLayout contentLayout;


        public IssueViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews(){
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            nameView = (MyChangeColorTextView) itemView.findViewById(R.id.user_name);
            typeView = (TextView) itemView.findViewById(R.id.search_group_type);
            timeView = (TextView) itemView.findViewById(R.id.search_group_time);
            countView = (TextView) itemView.findViewById(R.id.search_group_num);

        }

        public void bind(final int position, final Issue issue){
            // queryType 0 reads the issue's content, creation time and reply count; any other
            // value reads the media title and media creation time and shows a fixed count of 1.
            if(issue.getQueryType() == 0){
                if(!TextUtils.isEmpty(issue.getContent())){
                    // Full text shows only for a signed-in user whose isChecked is true. Everyone
                    // else sees, for issues with earnestMoneyAmountSum above 0, at most the first
                    // 25 characters followed by the paid-confidential suffix: a 40-character text
                    // shows characters 0 to 24 plus the suffix, a 10-character one all 10 plus the
                    // suffix.
                    if(AppSessionManager.getInstance().getCurrentUser()!=null){
                        if(AppSessionManager.getInstance().getCurrentUser().isChecked()){
                            nameView.highlightText(issue.getContent(),keyword, Color.parseColor("#35796e"));
                        }else{
                            if(issue.getEarnestMoneyAmountSum() > 0){
                                if(issue.getContent().length() > 25){
                                    nameView.highlightText(issue.getContent().substring(0,25) +"...(付费-保密)",keyword, Color.parseColor("#35796e"));
                                }else{
                                    nameView.highlightText(issue.getContent() +"...(付费-保密)",keyword, Color.parseColor("#35796e"));
                                }
                            }else{
                                nameView.highlightText(issue.getContent(),keyword, Color.parseColor("#35796e"));
                            }
                        }
                    }else{
                        // Signed-out users get the same masking as signed-in users whose isChecked
                        // is false.
                        if(issue.getEarnestMoneyAmountSum() > 0){
                            if(issue.getContent().length() > 25){
                                nameView.highlightText(issue.getContent().substring(0,25) +"...(付费-保密)",keyword, Color.parseColor("#35796e"));
                            }else{
                                nameView.highlightText(issue.getContent() +"...(付费-保密)",keyword, Color.parseColor("#35796e"));
                            }
                        }else{
                            nameView.highlightText(issue.getContent(),keyword, Color.parseColor("#35796e"));
                        }
                    }
                }else{
                    // Clearing the text keeps a recycled row from showing a previous title.
                    nameView.setText("");
                }

                // A reply count of zero or below shows as 0.
                if(issue.getLiveNum() > 0){
                    countView.setText("有"+issue.getLiveNum()+"个回复");
                }else{
                    countView.setText("有"+0+"个回复");
                }
                timeView.setText(TimeUtils.formatTime(issue.getCreated(),null));
            }else{
                // Same masking rule as the content branch, applied to the media title.
                if(!TextUtils.isEmpty(issue.getAvTitle())){
                    if(AppSessionManager.getInstance().getCurrentUser()!=null){
                        if(AppSessionManager.getInstance().getCurrentUser().isChecked()){
                            nameView.highlightText(issue.getAvTitle(),keyword, Color.parseColor("#35796e"));
                        }else{
                            if(issue.getEarnestMoneyAmountSum() > 0){
                                if(issue.getAvTitle().length() > 25){
                                    nameView.highlightText(issue.getAvTitle().substring(0,25) +"...(付费-保密)",keyword, Color.parseColor("#35796e"));
                                }else{
                                    nameView.highlightText(issue.getAvTitle() +"...(付费-保密)",keyword, Color.parseColor("#35796e"));
                                }
                            }else{
                                nameView.highlightText(issue.getAvTitle(),keyword, Color.parseColor("#35796e"));
                            }
                        }
                    }else{
                        if(issue.getEarnestMoneyAmountSum() > 0){
                            if(issue.getAvTitle().length() > 25){
                                nameView.highlightText(issue.getAvTitle().substring(0,25) +"...(付费-保密)",keyword, Color.parseColor("#35796e"));
                            }else{
                                nameView.highlightText(issue.getAvTitle() +"...(付费-保密)",keyword, Color.parseColor("#35796e"));
                            }
                        }else{
                            nameView.highlightText(issue.getAvTitle(),keyword, Color.parseColor("#35796e"));
                        }
                    }
                }else{
                    nameView.setText("");
                }
                // Media results always report one reply.
                countView.setText("有"+1+"个回复");
                timeView.setText(TimeUtils.formatTime(issue.getAvCreate(),null));
            }

            // The type label is built only when tag is non-empty; lawTag is appended after a
            // hyphen when present and is ignored when tag is empty.
            if(!TextUtils.isEmpty(issue.getTag()) ) {
                if(!TextUtils.isEmpty(issue.getLawTag())){
                    typeView.setText("类型: "+issue.getTag()  + "-" +issue.getLawTag());
                }else{
                    typeView.setText("类型: "+issue.getTag());
                }
            }else{
                typeView.setText("");
            }

            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // A signed-out tap opens the login screen instead of the result.
                    if(AppSessionManager.getInstance().getCurrentUser() == null){
                        activity.startActivity(new Intent(activity,LoginActy.class));
                    }else{
                        if(!ClickUtils.isRequestBlocked(activity)){
                            if(issue.getQueryType() == 0){
                                Intent intent = new Intent(activity, MessageChatGroupActivity.class);
                                intent.putExtra("issue", issue);
                                // isSelf here is an int: 0 when the current user sent the issue, 1
                                // otherwise.
                                if(AppSessionManager.getInstance().getCurrentUser().getuId()==issue.getSender().getuId()){
                                    intent.putExtra("isSelf",0);
                                }else{
                                    intent.putExtra("isSelf",1);
                                }
                                // Every chat opened from this adapter carries "from" set to 1.
                                intent.putExtra("from",1);
                                activity.startActivity(intent);
                            }else{
                                Intent toChatActy = new Intent(activity, MediaDetailActy.class);
                                // The media id is passed as its decimal text under "string_data".
                                toChatActy.putExtra("string_data", ""+issue.getAvId());
                                toChatActy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(toChatActy);
                            }
                        }
                    }
                }
            });
        }
    }

    private class UserMoreViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views from search_show_more, the same layout MediaMoreViewHolder uses.
         */
        private TextView tagText,moreText,marginView;

        private LinearLayout moreLayout;

        public UserMoreViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews(){
            marginView = (TextView) itemView.findViewById(R.id.margin_if);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.more_user_ll);
            moreText = (TextView) itemView.findViewById(R.id.more_tv1);
            tagText = (TextView) itemView.findViewById(R.id.tag_tv);
        }

        public void bind(int position,boolean if_more){

            // The margin is hidden on every bind of the experts header.
            marginView.setVisibility(View.GONE);

            tagText.setText("专家");
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Replaces the container's content with the cached user fragment; commit
                    // schedules the change rather than running it at once.
                    activity.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container,getUserFragment())
                            .commit();

                }
            });

            // Disabling must follow setOnClickListener, which on Android marks the view clickable;
            // in the reverse order the header would stay tappable.
            if(!if_more){
                moreText.setVisibility(View.GONE);
                moreLayout.setClickable(false);
            }
        }
    }

    private class MediaMoreViewHolder extends RecyclerView.ViewHolder {

        private TextView tagText,moreText,marginView;

        private LinearLayout moreLayout;

        public MediaMoreViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews(){
            marginView = (TextView) itemView.findViewById(R.id.margin_if);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.more_user_ll);
            moreText = (TextView) itemView.findViewById(R.id.more_tv1);
            tagText = (TextView) itemView.findViewById(R.id.tag_tv);
        }

        public void bind(int position,boolean if_more){
            // The margin is hidden only at position 0; at other positions this bind leaves its
            // visibility as it finds it.
            if(position == 0){
                marginView.setVisibility(View.GONE);
            }
            tagText.setText("咨询/内容");
            moreLayout.setClickable(false);
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Replaces the container's content with the cached media fragment.
                    activity.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container,getMediaFragment())
                            .commit();

                }
            });

            // As in the experts header, setClickable(false) only holds because it runs after
            // setOnClickListener.
            if(!if_more){
                moreText.setVisibility(View.GONE);
                moreLayout.setClickable(false);
            }
        }
    }

}
