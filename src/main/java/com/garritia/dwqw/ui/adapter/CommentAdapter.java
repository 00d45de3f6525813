/*
 * Shows a list of lawyer comments, one row per UserInfoLawyerComment, with avatar, masked
 * nickname, creation date and text. The activity inflates rows, loads avatars and starts screens,
 * and the comment list supplies each row's data by position. The single User given at construction
 * is the target of every row's click, which opens the evaluation screen with that user's id
 * whatever comment was tapped.
 */
package com.garritia.dwqw.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.TimeUtils;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.UserInfoLawyerComment;
import com.garritia.dwqw.ui.acty.userinfo2.UserEvaluationActivity;
import com.garritia.dwqw.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter {

    private Activity activity;

    /**
     * The constructor swaps this for the caller's list object itself, so the caller's later edits
     * show up after a notify call; it must not be null, because getItemCount reads its size.
     */
    private List<UserInfoLawyerComment> comments = new ArrayList<>();

    /**
     * Only its uId is used, sent as "lawyerId" by every row click.
     */
    private User user;

    public CommentAdapter(Activity activity, List<UserInfoLawyerComment> comments, User user) {
        this.activity = activity;
        this.comments = comments;
        this.user = user;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CommentViewHolder)holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each row inflates item_user_info_tag; there is a single view type, so every holder is a
        // CommentViewHolder and the cast in onBindViewHolder holds.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_user_info_tag, parent,false);

        return new CommentViewHolder(view);
    }

    private class CommentViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView avatarView;

        private TextView nameView;

        private TextView timeView;

        private TextView contentView;

        private LinearLayout layout;


        public CommentViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews(){
            avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.user_info_tag_name);
            timeView = (TextView) itemView.findViewById(R.id.user_info_tag_time);
            contentView = (TextView) itemView.findViewById(R.id.user_info_tag_content);

            layout = (LinearLayout) itemView.findViewById(R.id.user_info_tag_ll);
        }

        private void bind(int position){
            final UserInfoLawyerComment item = comments.get(position);
            // The avatar view carries the thumbnail address as its tag, the same value handed to
            // the image loader on the next line.
            avatarView.setTag(item.getAvatarThubmnail());

            AppHelper.loadImageCroppedSized(activity, avatarView, item.getAvatarThubmnail(), item.getGender(), 0);

            // 只显示昵称首字符，其余用***遮挡
            String nickName = item.getUserNickName();
            // Masking keeps one character plus "***": for names starting with "ID:" it keeps the
            // fourth character, so "ID:9876" becomes "9***"; otherwise it keeps the first, so
            // "Anna" becomes "A***". A name that is exactly "ID:" is shown unchanged.
            if(!TextUtils.isEmpty(nickName)){
                if(nickName.startsWith("ID:")){
                    if(nickName.length() > 3){
                        nickName = nickName.substring(3,4) + "***";
                    }
                }else{
                    if(nickName.length() > 0){
                        nickName = nickName.substring(0,1) + "***";
                    }
                }
            }else{
                // With no nickname the first character of the id's text form is used instead, so
                // an id of 52011 shows as "5***".
                String id = String.valueOf(item.getUId());
                nickName = id.substring(0,1) + "***";
            }

            nameView.setText(nickName);
            // Zero or negative values leave the time blank; others are multiplied by 1000 as a
            // long before formatting, so 1500000000 becomes 1500000000000.
            if(item.getCreated() > 0){
                timeView.setText(TimeUtils.formatDate(item.getCreated()*1000L));
            }else{
                timeView.setText("");
            }

            // Setting an empty string on empty content keeps a recycled row from showing the
            // previous comment's text.
            if(!TextUtils.isEmpty(item.getContent())){
                contentView.setText(item.getContent());
            }else{
                contentView.setText("");
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(activity, UserEvaluationActivity.class);
                    intent.putExtra("lawyerId", user.getuId());
                    activity.startActivity(intent);
                }
            });
        }
    }
}
