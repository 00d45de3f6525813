/*
 * Turns a list of IssueDetailInfo items into the rows of a question detail screen, and drives a
 * shared BottomCommentBar that posts and deletes comments. getItemViewType maps each item's type
 * code to a view type, and createItemViewHolder inflates the matching holder. bindItemViewHolder
 * then sends each holder its item according to the holder's class. The holders share adapter
 * state: replyTarget is set by a comment row's reply button and read by sendComment, commentCount
 * and totalCommentView are changed by posts and deletes, and totalCount is written by the question
 * row and read by the answer tip row. Set the video player manager before any media row is
 * created, because each media holder keeps the reference it got at creation. Set both listeners
 * before any click, because they are called without a null check.
 */
package com.garritia.dwqw.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.baseframe.view.normalview.FlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Issue;
import com.garritia.dwqw.bean.IssueDetailInfo;
import com.garritia.dwqw.bean.Live;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.bean.TextComment;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.LiveMemberActy;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.MediaDetailActy;
import com.garritia.dwqw.ui.acty.QuestionDetailActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.CenterDialogHelper;
import com.garritia.dwqw.utils.ReplyTextFormatter;
import com.garritia.dwqw.utils.TagViewFactory;
import com.garritia.dwqw.view.BottomCommentBar;
import com.garritia.dwqw.view.dialog.OneToOneDialog;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the list adapter and also as the send and praise listener of the comment bar. Its
 * onClick below sends both send-reply button ids to sendComment.
 */
public class QuestionDetailAdapter extends BaseLoadMoreAdapter<IssueDetailInfo, RecyclerView.ViewHolder>
        implements BottomCommentBar.OnPraiseBtnClickListener, BottomCommentBar.OnSendBtnClickListener {

    /**
     * Called with no null check by openMediaDetail and by the media row's clicks, so it must be
     * set before those rows can be tapped.
     */
    MediaActionListener mediaActionListener;
    /**
     * Called only after a comment post succeeds, with no null check.
     */
    CommentPostedListener commentPostedListener;
    /**
     * Raised by one on each successful post and lowered by one on each successful delete.
     * updateCommentCount and the total-comment row both show it.
     */
    public int commentCount = 0;
    /**
     * Not assigned in this adapter. onClick passes it to sendComment, which hands it back
     * unchanged through onCommentPosted.
     */
    public int replyPosition;
    private Activity activity;
    private Context context;
    /**
     * TotalCommentViewHolder assigns this field when created and when bound, so it keeps the view
     * of the most recently bound holder. updateCommentCount writes into it, so a total-comment row
     * must exist before any comment is posted or deleted.
     */
    private TextView totalCommentView;
    /**
     * Sent as "issueId" in every comment post body.
     */
    private int issueId;
    private BottomCommentBar commentBar;
    private LinearLayout inputLayout;
    /**
     * The comment the next post replies to. Null means a top-level comment. The reply button sets
     * it. Every post outcome clears it, and so does a tap on a comment row.
     */
    private TextComment replyTarget;
    /**
     * Read only when a media holder is created. A holder built before setVideoPlayerManager is
     * called keeps a null reference, and MediaViewHolder.bind calls it.
     */
    private CenterDialogHelper videoPlayerManager;
    /**
     * Written by QuestionViewHolder.bind from the question's total. ConsultTipViewHolder shows it
     * as its starting text, so its value depends on the question row having been bound first.
     */
    private int totalCount;

    /**
     * The activity serves as both the activity and the context. The constructor also registers the
     * adapter as the bar's send and praise listener, so building the adapter takes over those
     * buttons.
     */
    public QuestionDetailAdapter(Activity context, int issueId, BottomCommentBar commentBar, LinearLayout inputLayout) {
        this.activity = context;
        this.context = context;
        this.issueId = issueId;
        this.commentBar = commentBar;
        // Every reset after a post, a failure or a row tap restores this default hint.
        this.commentBar.setHint("发表评论");
        this.inputLayout = inputLayout;

        this.commentBar.setOnSendBtnClickListener(this);
        this.commentBar.setOnPraiseBtnClickListener(this);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View v;

        // View type codes come from getItemViewType. Types 7 and 8 share the comment-tip layout,
        // and types 1 and 3 share the live layout. Any code not listed here, including 4, gets the
        // empty "no reply" row.
        if (viewType == 0) {
            v = LayoutInflater.from(activity).inflate(R.layout.item_question_detail_content, parent, false);
            vh = new QuestionViewHolder(v);
        } else if (viewType == 5) {
            v = LayoutInflater.from(activity).inflate(R.layout.item_question_detail_reply, parent, false);
            vh = new ReplyViewHolder(v);
        } else if (viewType == 8) {
            v = LayoutInflater.from(activity).inflate(R.layout.item_question_comment_tip, parent, false);
            vh = new ConsultTipViewHolder(v);
        } else if (viewType == 1) {
            v = LayoutInflater.from(activity).inflate(R.layout.item_question_detail_live, parent, false);
            vh = new LiveViewHolder(v);
        } else if (viewType == 2) {
            v = LayoutInflater.from(activity).inflate(R.layout.item_question_detail_media_ok, parent, false);
            // The manager is captured here at creation. Changing the adapter field later does not
            // update holders that already exist.
            vh = new MediaViewHolder(v, videoPlayerManager);
        } else if (viewType == 3) {
            v = LayoutInflater.from(activity).inflate(R.layout.item_question_detail_live, parent, false);
            vh = new PreparingMediaViewHolder(v);
        } else if (viewType == 6) {
            v = LayoutInflater.from(activity).inflate(R.layout.text_comment_item, parent, false);
            vh = new CommentViewHolder(v, context);
        } else if (viewType == 7) {
            v = LayoutInflater.from(activity).inflate(R.layout.item_question_comment_tip, parent, false);
            vh = new TotalCommentViewHolder(v);
        } else {
            v = LayoutInflater.from(activity).inflate(R.layout.item_question_detail_no_replay, parent, false);
            vh = new EmptyViewHolder(v);
        }
        return vh;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Dispatch goes by holder class, not by view type. The comment row receives only the
        // item's TextComment, and the empty row receives only its position.
        if (viewHolder instanceof QuestionViewHolder) {
            ((QuestionViewHolder) viewHolder).bind(position, getItem(position));
        } else if (viewHolder instanceof LiveViewHolder) {
            ((LiveViewHolder) viewHolder).bind(position, getItem(position));
        } else if (viewHolder instanceof MediaViewHolder) {
            ((MediaViewHolder) viewHolder).bind(position, getItem(position));
        } else if (viewHolder instanceof PreparingMediaViewHolder) {
            ((PreparingMediaViewHolder) viewHolder).bind(position, getItem(position));
        } else if (viewHolder instanceof TotalCommentViewHolder) {
            ((TotalCommentViewHolder) viewHolder).bind(position, getItem(position));
        } else if (viewHolder instanceof CommentViewHolder) {
            ((CommentViewHolder) viewHolder).bind(position, getItem(position).getTextComment());
        } else if (viewHolder instanceof ReplyViewHolder) {
            ((ReplyViewHolder) viewHolder).bind(position, getItem(position));
        } else if (viewHolder instanceof ConsultTipViewHolder) {
            ((ConsultTipViewHolder) viewHolder).bind(position, getItem(position));
        } else if (viewHolder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) viewHolder).bind(position);
        }
    }

    public void setMediaActionListener(MediaActionListener mediaActionListener) {
        this.mediaActionListener = mediaActionListener;
    }

    public void setCommentPostedListener(CommentPostedListener listener) {
        this.commentPostedListener = listener;
    }

    public void setVideoPlayerManager(CenterDialogHelper videoPlayerManager) {
        this.videoPlayerManager = videoPlayerManager;
    }

    @Override
    public int getItemViewType(int position) {
        //最后一个
        if (position == getDataCount() && showLoadMore) {
            return Integer.MIN_VALUE;
        } else if (getItem(position).getType() == 0) {
            return 0;
        } else if (getItem(position).getType() == 5) {
            return 5;
        } else if (getItem(position).getType() == 8) {
            return 8;
        } else if (getItem(position).getType() == 1) {
            return 1;
        } else if (getItem(position).getType() == 2) {
            return 2;
        } else if (getItem(position).getType() == 3) {
            return 3;
        } else if (getItem(position).getType() == 6) {
            return 6;
        } else if (getItem(position).getType() == 7) {
            return 7;
        } else {
            // Every other type code, for example 9, becomes 4 and is shown as the empty row.
            return 4;
        }
    }

    /**
     * The listener is notified before the blocked-click check, so onMediaActionStart fires even
     * when the screen does not open. The media id goes under the extra "string_data".
     */
    public void openMediaDetail(String mediaId) {
        mediaActionListener.onMediaActionStart();
        if (!ClickUtils.isRequestBlocked(activity)) {
            Intent intent = new Intent(activity, MediaDetailActy.class);
            intent.putExtra("string_data", mediaId);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the login screen directly.
     */
    public void openLogin(String message, String cancel, String confirm) {
        Intent intent = new Intent(activity, LoginActy.class);
        activity.startActivity(intent);
    }

    /**
     * When ClickUtils reports a blocked request, the click is dropped. Both send-reply ids post
     * through sendComment with the current replyPosition. Any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        if (ClickUtils.isRequestBlocked(activity)) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_send_reply_two:
            case R.id.btn_send_reply:
                sendComment(replyPosition);
                break;
            default:
                break;
        }
    }

    /**
     * Runs its checks in order. A missing user opens login. Blank text shows a toast. Otherwise it
     * sends the post, and the callback resets the bar whatever the result. Only a success changes
     * commentCount and notifies commentPostedListener.
     */
    private void sendComment(final int position) {
        // The text is trimmed, so input of only spaces counts as blank and is never sent.
        final String content = commentBar.getText().toString().trim();


        if (AppSessionManager.getInstance().getCurrentUser() == null) {
            openLogin(activity.getString(R.string.report_nologin), activity.getString(R.string.cancel), activity.getString(R.string.go_login));
        } else {
            if (StringUtils.isBlank(content)) {
                Toast.makeText(activity, "说点什么吧！~", Toast.LENGTH_SHORT).show();
            } else {
                // For a user whose isChecked is true, the bar is hidden and inputLayout is shown
                // before the request goes out. The reply button does the opposite swap.
                if (AppSessionManager.getInstance().getCurrentUser().isChecked()) {
                    inputLayout.setVisibility(View.VISIBLE);
                    commentBar.setVisibility(View.GONE);
                }
                // The map is sent as a JSON body. "created" is the device clock in milliseconds
                // and commentType is the string "1". With no replyTarget, both reply ids are 0L.
                // Replying to comment 42 by user 7 sends repliedId 42 and repliedUid 7.
                Map<String, Object> params = new HashMap<>();
                params.put("created", System.currentTimeMillis());
                params.put("content", content);
                params.put("issueId", issueId);
                params.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId());
                params.put("commentType", String.valueOf(1));
                params.put("repliedId", replyTarget != null ? replyTarget.getCommentId() : 0L);
                params.put("repliedUid", replyTarget != null ? replyTarget.getPublisher().getuId() : 0L);
                String reqeustBody = JsonUtils.toJson(params);

                // A null response, a response that is not a success, or a success with no data all
                // take the failure path.
                RequestHelper.postBody(ApiEndpoints.issueCommentUrl, reqeustBody, new ResponseCallback<AbsResponse<TextComment>>() {
                    @Override
                    public void handleResponse(AbsResponse<TextComment> response) {

                        if (response != null && response.isSuccess() && response.getData() != null) {
                            // The count goes up before the view is rewritten, so a count of 3
                            // shows 4. This needs totalCommentView to have been assigned by a
                            // total-comment row.
                            commentCount++;
                            updateCommentCount();
                            commentBar.setKeyboardVisible(0);
                            commentBar.clearInput();
                            commentBar.setHint("发表评论");
                            replyTarget = null;
                            // Passes the position that was given to sendComment when it was
                            // called, not a position looked up after the post.
                            commentPostedListener.onCommentPosted(position);
                        } else {
                            // On failure the bar is reset just as on success, but commentCount and
                            // the listener are left alone.
                            Toast.makeText(activity, "评论失败", Toast.LENGTH_SHORT).show();
                            commentBar.setKeyboardVisible(0);
                            commentBar.clearInput();
                            commentBar.setHint("发表评论");
                            replyTarget = null;
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(activity, "评论失败", Toast.LENGTH_SHORT).show();
                        commentBar.setKeyboardVisible(0);
                        commentBar.setHint("发表评论");
                        commentBar.clearInput();
                        replyTarget = null;
                    }
                });

            }
        }
    }

    /**
     * Shows commentCount, which the detail screen sets to the loaded total and which changes only
     * on posts and deletes made from this adapter.
     */
    private void updateCommentCount() {
        totalCommentView.setText(String.valueOf(commentCount));
    }

    /**
     * onMediaActionStart is called before opening media detail, the call dialog or a profile.
     * onMediaPlay receives the views and the media of the row being played.
     */
    public interface MediaActionListener {
        void onMediaActionStart();

        void onMediaPlay(int position, Media media, Map<Object, Object> mediaInfoMap);
    }

    /**
     * Receives the position given to sendComment after a comment is stored.
     */
    public interface CommentPostedListener {
        void onCommentPosted(int position);
    }

    /**
     * The total-comment header row. It shows commentCount, and the row is hidden when the item's
     * count is 0.
     */
    private class TotalCommentViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootView;

        public TotalCommentViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            rootView = (LinearLayout) itemView.findViewById(R.id.root_view);
            // This sets the adapter's field, not a holder field. Creating any total-comment holder
            // points updateCommentCount at that holder's view.
            totalCommentView = (TextView) itemView.findViewById(R.id.total_comment);

        }

        private void bind(int position, final IssueDetailInfo data) {

            totalCommentView = (TextView) itemView.findViewById(R.id.total_comment);
            // commentCount starts at the loaded total and follows the posts and deletes since.
            totalCommentView.setText(String.valueOf(commentCount));
            // Visibility follows the item's own total, while the text follows commentCount.
            if (data.getTotalCount() == 0) {
                rootView.setVisibility(View.GONE);
            } else {
                rootView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Shown for type 4 and for any unknown type code. It binds nothing.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {

        }

        private void bind(int postion) {

        }

    }

    /**
     * Answer-count tip row. Its own totalCommentView field hides the adapter's field of the same
     * name, so updateCommentCount never writes into this row.
     */
    private class ConsultTipViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout, totalCommentLayout;
        private TextView tipNameView, totalCommentView;

        public ConsultTipViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root_view);
            totalCommentLayout = (LinearLayout) itemView.findViewById(R.id.total_comment_ll);
            tipNameView = (TextView) itemView.findViewById(R.id.tip_name);
            totalCommentView = (TextView) itemView.findViewById(R.id.total_comment);
        }

        /**
         * First shows totalCount as left by the question row. A consult total of 0 hides the row.
         * Otherwise it overwrites the text with that total, so a total of 5 shows "律师回答(" and "5".
         */
        private void bind(int position, final IssueDetailInfo data) {
            totalCommentView.setText(String.valueOf(totalCount));
            if (data.getConsult().getTotalNum() == 0) {
                rootLayout.setVisibility(View.GONE);
            } else {
                tipNameView.setText("律师回答(");
                totalCommentView.setText(String.valueOf(data.getConsult().getTotalNum()));
                rootLayout.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * The question header row. Every value it shows comes from data.getConsult().
     */
    private class QuestionViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout userAvatarLayout;

        private RoundedImageView avatarView;

        private ImageView avatarCheckView;

        private TextView nameView;

        private TextView createTimeView;

        private TextView addressView, addressLineView;
        private LinearLayout redPackageLayout;
        private ImageView receivedIcon;
        private View redPackageTopLine;
        private TextView redPackageView, redPackageCanGetView;

        private FlowLayout specialtyLayout;

        private TextView contentView;
        private View bottomLine;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            contentView = (TextView) itemView.findViewById(R.id.question_content);

            specialtyLayout = (FlowLayout) itemView.findViewById(R.id.fl_specialty);

            userAvatarLayout = (RelativeLayout) itemView.findViewById(R.id.rl_user_avatar);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar);
            avatarCheckView = (ImageView) itemView.findViewById(R.id.user_avatar_check);
            nameView = (TextView) itemView.findViewById(R.id.name);

            addressView = (TextView) itemView.findViewById(R.id.address);
            addressLineView = (TextView) itemView.findViewById(R.id.address_line);
            receivedIcon = (ImageView) itemView.findViewById(R.id.have_received);
            createTimeView = (TextView) itemView.findViewById(R.id.question_create_time);
            redPackageLayout = (LinearLayout) itemView.findViewById(R.id.red_package_ll);
            redPackageTopLine = itemView.findViewById(R.id.red_package_top_line);
            redPackageView = (TextView) itemView.findViewById(R.id.red_package_tv);
            redPackageCanGetView = (TextView) itemView.findViewById(R.id.is_package_can_get_tv);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }

        private void bind(final int position, final IssueDetailInfo data) {
            final Issue question = data.getConsult();
            contentView.setText(question.getContent());
            bindSpecialty(question.getLawTag());
            // Source "2" gets the app icon instead of the sender's avatar, and later the fixed
            // "官方话题" name. getSource must not be null, and getSender is still read below for the
            // verified badge.
            if (question.getSource().equals("2")) {
                avatarView.setImageResource(R.drawable.app_icon);
            } else {
                AppHelper.loadImageSized(activity, avatarView, question.getSender().getAvatarThubmnail(), question.getSender().getGender(), question.getSender().getVerifiedStatus());
            }
            if (question.getSender().getVerifiedStatus() == 2) {
                avatarCheckView.setVisibility(View.VISIBLE);
            } else {
                avatarCheckView.setVisibility(View.INVISIBLE);
            }

            if (question.getSource().equals("2")) {
                nameView.setText("官方话题");
            } else {
                nameView.setText(question.getSender().getNickName());
            }
            createTimeView.setText(DateUtils.formatDate(question.getCreated()));

            // Stored for ConsultTipViewHolder, which reads it when the tip row binds.
            totalCount = question.getTotalNum();
            if (!TextUtils.isEmpty(question.getLocation())) {
                addressLineView.setVisibility(View.VISIBLE);
                addressView.setVisibility(View.VISIBLE);
                addressView.setText(question.getLocation());
            } else {
                addressLineView.setVisibility(View.GONE);
                addressView.setVisibility(View.GONE);
            }
            // An amount of 10 with 5 packets and 2 taken shows "共10元5个红包,已抢走2个。". With no amount,
            // the section and its top line are hidden.
            if (question.getAmount() > 0) {
                redPackageTopLine.setVisibility(View.VISIBLE);
                redPackageLayout.setVisibility(View.VISIBLE);
                redPackageView.setText("共" + question.getAmount() + "元" + question.getRedPacketNum() + "个红包,已抢走" + question.getCurrentPacket() + "个。");

            } else {
                redPackageLayout.setVisibility(View.GONE);
                redPackageTopLine.setVisibility(View.GONE);
            }
            // Checked whatever the amount is. Status 2 switches the icon and shows the expired
            // note. Any other status shows the received icon and hides the note.
            if (question.getStatus() == 2) {
                receivedIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.red_package_hava));
                redPackageCanGetView.setText("剩余红包已过期。");
                redPackageCanGetView.setVisibility(View.VISIBLE);
            } else {
                receivedIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.have_received));
                redPackageCanGetView.setVisibility(View.GONE);
            }
            // The bottom divider shows only when the question has no answers.
            if (question.getTotalNum() == 0) {
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                bottomLine.setVisibility(View.GONE);
            }
        }

        /**
         * Splits a comma list into one tag view per entry and passes each index to TagViewFactory.
         * removeAllViews stops a recycled row from collecting old tags. An empty value sets
         * INVISIBLE, so the space is kept. "a,b" gives tags "a" and "b". ",," splits to an empty
         * array, so the whole string becomes one tag.
         */
        private void bindSpecialty(String specialty) {
            if (TextUtils.isEmpty(specialty)) {
                specialtyLayout.setVisibility(View.INVISIBLE);
            } else {
                specialtyLayout.setVisibility(View.VISIBLE);
                specialtyLayout.removeAllViews();
                String[] tags = specialty.split(",");
                if (tags.length > 0) {
                    for (int i = 0; i < tags.length; i++) {
                        specialtyLayout.addView(TagViewFactory.createTag(activity, tags[i], i));
                    }
                } else {
                    specialtyLayout.addView(TagViewFactory.createTag(activity, specialty, 0));
                }
            }
        }
    }

    /**
     * Row for a live session, read from data.getIssueDetailLiveAudio().getLiveUser().
     */
    private class LiveViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout userInfoLayout;

        private RoundedImageView avatarView;

        private ImageView avatarCheckView;

        private TextView nameView;

        private TextView locationView;

        private TextView tagView;

        private TextView viewerCountView;

        private RelativeLayout leftItem;

        private RoundedImageView coverView;

        private ImageView playIconView;

        private LinearLayout userInfoLl;

        public LiveViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {


            userInfoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_user_avatar);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar);
            avatarCheckView = (ImageView) itemView.findViewById(R.id.user_avatar_check);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            locationView = (TextView) itemView.findViewById(R.id.location);
            tagView = (TextView) itemView.findViewById(R.id.tag);

            viewerCountView = (TextView) itemView.findViewById(R.id.media_prepare_tv);

            leftItem = (RelativeLayout) itemView.findViewById(R.id.left_item);
            coverView = (RoundedImageView) itemView.findViewById(R.id.live_cover_left);
            playIconView = (ImageView) itemView.findViewById(R.id.media_play_iv);
            userInfoLl = (LinearLayout) itemView.findViewById(R.id.user_info_ll);
        }

        private void bind(final int position, final IssueDetailInfo data) {
            final Live live = data.getIssueDetailLiveAudio().getLiveUser();
            AppHelper.loadImageSized(activity, avatarView, live.getPublisher().getAvatarThubmnail(), live.getPublisher().getGender(), live.getPublisher().getVerifiedStatus());
            // The check badge is made visible whatever the publisher's verified status is.
            avatarCheckView.setVisibility(View.VISIBLE);
            nameView.setText(live.getPublisher().getNickName());

            tagView.setText(live.getPublisher().getLawyerTags());


            // For example, a view count of 12 shows "12人正在观看".
            viewerCountView.setText(live.getViewNum() + "人正在观看");

            AppHelper.loadContextAvatarPlain(itemView.getContext(), coverView, live.getCoverUrl());

            playIconView.setVisibility(View.VISIBLE);

            // Both branches open the publisher's profile with isSelf false, whether or not a user
            // is logged in.
            userInfoLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppSessionManager.getInstance().getCurrentUser() == null) {
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("userInfo", live.getPublisher());
                        intent.putExtra("isSelf", false);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("userInfo", live.getPublisher());
                        intent.putExtra("isSelf", false);
                        activity.startActivity(intent);

                    }
                }
            });
            // Without a user this opens login. Otherwise it passes the Live object serialized as
            // "liveInfo" inside the "liveBundle" extra.
            leftItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppSessionManager.getInstance().getCurrentUser() == null) {
                        activity.startActivity(new Intent(activity, LoginActy.class));
                    } else {
                        Intent intent = new Intent(activity, LiveMemberActy.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("liveInfo", live);
                        intent.putExtra("liveBundle", bundle);
                        activity.startActivity(intent);
                    }
                }
            });

        }

    }

    /**
     * One text comment. Its click, long-press and reply handlers work through the adapter's
     * replyTarget and comment bar.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView avatarView;
        private View replyButton;

        private TextView nameView, contentView, timeView;
        private View checkView;
        private Context context;

        public CommentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            bindViews(itemView);
        }

        private void bindViews(View view) {
            avatarView = (RoundedImageView) view.findViewById(R.id.user_avatar);
            nameView = (TextView) view.findViewById(R.id.user_name);
            contentView = (TextView) view.findViewById(R.id.reply);
            timeView = (TextView) view.findViewById(R.id.time);
            replyButton = view.findViewById(R.id.reply_btn);
            checkView = view.findViewById(R.id.iv_check);
        }

        private void bind(final int position, final TextComment comment) {
            AppHelper.loadContextImageCroppedSized(context, avatarView, comment.getPublisher().getAvatarThubmnail(), comment.getPublisher().getGender(), comment.getPublisher().getVerifiedStatus());
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            nameView.setText(comment.getPublisher().getNickName());
            timeView.setText(DateUtils.formatDate(comment.getCreated()));
            // A non-zero repliedUid makes the text name the replied user, so getRepliedUser must
            // then be non-null. The content is trimmed before formatting.
            if (comment.getRepliedUid() != 0) {
                contentView.setText(ReplyTextFormatter.buildReplySpannable(context, contentView, comment.getContent().trim(), comment.getRepliedUser().getNickName()));
            } else {
                contentView.setText(ReplyTextFormatter.buildReplySpannable(context, contentView, comment.getContent().trim(), null));
            }
            // The reply button shows when no one is logged in or when the comment is someone
            // else's. It is hidden on the user's own comments.
            if (AppSessionManager.getInstance().getCurrentUser() == null || comment.getPublisher().getuId() != AppSessionManager.getInstance().getCurrentUser().getuId()) {
                replyButton.setVisibility(View.VISIBLE);
            } else {
                replyButton.setVisibility(View.GONE);
            }
            if (comment.getPublisher().isChecked()) {
                checkView.setVisibility(View.VISIBLE);
            } else {
                checkView.setVisibility(View.GONE);
            }


            // Logged out, this opens login. Logged in, a checked user first gets the bar back in
            // place of inputLayout. Another author's comment becomes replyTarget with hint "回复:"
            // plus the nickname. The user's own comment resets to a top-level comment.
            replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppSessionManager.getInstance().getCurrentUser() == null) {
                        openLogin(context.getString(R.string.report_nologin), context.getString(R.string.cancel), context.getString(R.string.go_login));
                    } else {
                        if (AppSessionManager.getInstance().getCurrentUser().isChecked()) {
                            inputLayout.setVisibility(View.GONE);
                            commentBar.setVisibility(View.VISIBLE);
                        }
                        if (comment.getPublisher().getuId() != AppSessionManager.getInstance().getCurrentUser().getuId()) {
                            replyTarget = comment;
                            commentBar.setKeyboardVisible(1);
                            commentBar.setHint("回复:" + comment.getPublisher().getNickName());
                        } else {
                            replyTarget = null;
                            commentBar.setKeyboardVisible(1);
                            commentBar.setHint("发表评论");
                        }
                    }


                }
            });
            // Tapping the row body always starts a top-level comment and drops any reply in
            // progress.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppSessionManager.getInstance().getCurrentUser() == null) {
                        openLogin(context.getString(R.string.report_nologin), context.getString(R.string.cancel), context.getString(R.string.go_login));
                    } else {
                        replyTarget = null;
                        commentBar.setKeyboardVisible(1);
                        commentBar.setHint("发表评论");
                    }
                }
            });

            // Only the logged-in author of the comment gets the delete dialog. Returning false
            // leaves the long press unconsumed.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (AppSessionManager.getInstance().getCurrentUser() != null) {
                        if (comment.getPublisher().getuId() == AppSessionManager.getInstance().getCurrentUser().getuId()) {
                            // Passes the position captured at bind time, which the delete uses as
                            // the list index.
                            showDeleteConfirm(comment.getCommentId(), position);
                        }
                    }
                    return false;
                }
            });
        }

        /**
         * A blocked click shows nothing. The dialog hides its title, with confirm as button 1 and
         * cancel as button 2. Confirm sends a DELETE to commentBaseUrl plus uid, "/" and
         * commentId, and also sends commentId as a form value. For example, uid 7 and comment 42
         * give the path suffix "7/42".
         */
        public void showDeleteConfirm(final long commentId, final int position) {

            if (ClickUtils.isRequestBlocked(context)) {
                return;
            }
            final CenterDialog dialog = new CenterDialog(context, context.getString(R.string.tip), "确认删除这条评论吗?", CenterDialog.MODE.NORMAL);
            dialog.getTitleText().setVisibility(View.GONE);
            dialog.setBtn1Text(context.getString(R.string.confirm));
            dialog.setBtn2Text(context.getString(R.string.cancel));
            dialog.setClickListener(new CenterDialog.ClickListener() {
                @Override
                public void onBtn1Click() {
                    dialog.dismiss();
                    Map<String, String> params = new HashMap<>();
                    params.put("commentId", String.valueOf(commentId));
                    RequestHelper.deleteForm(ApiEndpoints.commentBaseUrl + AppSessionManager.getInstance().getCurrentUser().getuId() + "/" + commentId, params, new ResponseCallback<AbsResponse<String>>() {

                        @Override
                        public void handleResponse(AbsResponse<String> response) {
                            // Nothing is shown for a null response or a response that is not a
                            // success. Only onError shows a failure toast.
                            if (response != null) {
                                if (response.isSuccess()) {
                                    ToastUtils2.showToast(context, "删除评论成功");
                                    // The item is removed at the bound position, then the count
                                    // drops by one and the whole list is redrawn. Using
                                    // notifyDataSetChanged rebinds every row, so later rows pick
                                    // up their new positions.
                                    getItems().remove(position);
                                    commentCount--;
                                    updateCommentCount();
                                    notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtils2.showToast(context, "删除评论失败");
                        }
                    });
                }

                @Override
                public void onBtn2Click() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    /**
     * Shows one supplementary reply. Comment type "3" is labelled "提问补充:" and "2" is labelled
     * "示例客服:". Any other value leaves the name text as it was, and getCommentType must not be
     * null.
     */
    private class ReplyViewHolder extends RecyclerView.ViewHolder {
        private TextView replyerNameView;
        private TextView replyContentView;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            replyerNameView = (TextView) itemView.findViewById(R.id.replyer_name);
            replyContentView = (TextView) itemView.findViewById(R.id.reply_content);
        }

        private void bind(final int position, final IssueDetailInfo data) {

            replyContentView.setText(data.getIssueReply().getContent());
            if (data.getIssueReply().getCommentType().equals("3")) {
                replyerNameView.setText("提问补充:");
            } else if (data.getIssueReply().getCommentType().equals("2")) {
                replyerNameView.setText("示例客服:");
            }
        }

    }

    /**
     * Finished audiovisual row. It is its own click listener for the call, message, profile and
     * title areas, and it reads the media and live values from its last bind.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout userAvatarLayout;
        private RelativeLayout mediaMsgLayout;
        private RelativeLayout lawyerMsgLayout;
        private TextView durationView;
        private ImageView startButton;
        private TextView titleView;
        private TextView timeAgoView, watchTimesView, commentCountView;
        private RoundedImageView avatarView;
        private ImageView avatarCheckView;
        private TextView playerNameView, playerTagView;
        private RelativeLayout callLayout;
        private TextView callPriceView, mediaTagView;

        private TextView earnedMoneyView;

        /**
         * Set on each bind so that onClick acts on the item this holder currently shows.
         */
        private Media media;
        private Live live;
        //播放器的四个控件
        private FrameLayout listItemContainer;
        /**
         * Built in code, one per holder, and handed to the video player manager as the cover. It
         * is not part of the inflated layout.
         */
        private ImageView coverImageView; //封面
        private ImageView listItemButton; //开始播放按钮
        private ImageView upRoundImageView;
        private CenterDialogHelper videoPlayerManager;

        public MediaViewHolder(View itemView, CenterDialogHelper videoPlayerManager) {
            super(itemView);
            bindViews();
            // Kept per holder, so this holder goes on using the manager it was created with.
            this.videoPlayerManager = videoPlayerManager;

        }

        private void bindViews() {
            mediaMsgLayout = (RelativeLayout) itemView.findViewById(R.id.media_msg_rl);
            lawyerMsgLayout = (RelativeLayout) itemView.findViewById(R.id.lawyer_msg_rl);
            userAvatarLayout = (RelativeLayout) itemView.findViewById(R.id.rl_user_avatar);
            durationView = (TextView) itemView.findViewById(R.id.duration_tv);
            startButton = (ImageView) itemView.findViewById(R.id.start_iv);
            titleView = (TextView) itemView.findViewById(R.id.title_tv);
            timeAgoView = (TextView) itemView.findViewById(R.id.time_ago_tv);
            watchTimesView = (TextView) itemView.findViewById(R.id.watch_times_tv);
            commentCountView = (TextView) itemView.findViewById(R.id.comment_tv);
            mediaTagView = (TextView) itemView.findViewById(R.id.media_tag);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar);
            avatarCheckView = (ImageView) itemView.findViewById(R.id.user_avatar_check);
            playerNameView = (TextView) itemView.findViewById(R.id.player_name);
            playerTagView = (TextView) itemView.findViewById(R.id.player_tag);
            callLayout = (RelativeLayout) itemView.findViewById(R.id.call_rl);
            callPriceView = (TextView) itemView.findViewById(R.id.call_price);
            earnedMoneyView = (TextView) itemView.findViewById(R.id.money_has_get_tv);

            listItemContainer = (FrameLayout) itemView.findViewById(R.id.list_item_container);
            listItemButton = (ImageView) itemView.findViewById(R.id.list_item_btn);
            mediaTagView = (TextView) itemView.findViewById(R.id.media_tag);
            upRoundImageView = (ImageView) itemView.findViewById(R.id.upRoundImageView);
            coverImageView = new ImageView(activity);


            callLayout.setOnClickListener(this);
            mediaMsgLayout.setOnClickListener(this);
            lawyerMsgLayout.setOnClickListener(this);
            userAvatarLayout.setOnClickListener(this);
            titleView.setOnClickListener(this);

        }

        /**
         * Reads both objects from getIssueDetailLiveAudio, so that value and its audiovisual and
         * live user must be non-null.
         */
        private void bind(final int position, final IssueDetailInfo data) {

            media = data.getIssueDetailLiveAudio().getAudiovisual();
            live = data.getIssueDetailLiveAudio().getLiveUser();
            titleView.setText(media.getAvTitle());
            AppHelper.loadImageSized(activity, avatarView, live.getPublisher().getAvatarThubmnail(), live.getPublisher().getGender(), live.getPublisher().getVerifiedStatus());
            // isSelf is true only when a user is logged in and their uid equals the publisher's
            // uid.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppSessionManager.getInstance().getCurrentUser() == null) {
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("userInfo", live.getPublisher());
                        intent.putExtra("isSelf", false);
                        activity.startActivity(intent);
                    } else {
                        if (live.getPublisher().getuId() == AppSessionManager.getInstance().getCurrentUser().getuId()) {
                            Intent intent = new Intent(activity, UserInfoActy.class);
                            intent.putExtra("userInfo", live.getPublisher());
                            intent.putExtra("isSelf", true);
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, UserInfoActy.class);
                            intent.putExtra("userInfo", live.getPublisher());
                            intent.putExtra("isSelf", false);
                            activity.startActivity(intent);

                        }
                    }
                }
            });
            playerNameView.setText(live.getPublisher().getNickName());
            //加载图片
            coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            AppHelper.loadContextImagePlain(context, coverImageView, media.getCoverUrl());
            /**封面传递给videoplayer*/
            videoPlayerManager.addVideoPlayer(position, coverImageView, "RecyclerView2List",
                    listItemContainer, listItemButton, mediaTagView, durationView, upRoundImageView, false);
            if (!TextUtils.isEmpty(media.getTagName())) {
                mediaTagView.setText(media.getTagName());
                mediaTagView.setVisibility(View.VISIBLE);
            } else {
                mediaTagView.setVisibility(View.INVISIBLE);
            }
            durationView.setText(DateUtils.formatDuration(media.getAvDuration()));
            timeAgoView.setText(DateUtils.formatDate(media.getCreated()));
            // The play count is hidden at 0 but its text is still set.
            if (media.getPlayTotal() == 0) {
                watchTimesView.setVisibility(View.GONE);
            } else {
                watchTimesView.setVisibility(View.VISIBLE);
            }
            watchTimesView.setText(media.getPlayTotal() + "次播放");
            String tagStr = "暂未选择专业";
            // getLawyerTags must not be null, since split runs before the emptiness check.
            String[] tags = live.getPublisher().getLawyerTags().split(",");
            // For example, "a,b" gives "专业:  a  b". An empty string keeps the fallback text.
            if (!TextUtils.isEmpty(live.getPublisher().getLawyerTags()) && tags.length > 0) {
                tagStr = "";
                for (int i = 0; i < tags.length; i++) {
                    tagStr += "  " + tags[i];
                }
            }
            playerTagView.setText("专业:" + tagStr);
            // The comment count is hidden at 0 but its text is still set.
            if (media.getCommentTotal() == 0) {
                commentCountView.setVisibility(View.GONE);
            } else {
                commentCountView.setVisibility(View.VISIBLE);
            }
            commentCountView.setText(media.getCommentTotal() + "条评论");
            // The list is redrawn before play starts. Then the row's views and media go into a map
            // by name for onMediaPlay, and playback resumes from QuestionDetailActy.instance's
            // saved offset for this position, or from 0. For example, positionMap {2: 15000} at
            // position 2 starts at 15000.
            listItemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyDataSetChanged();

                    Map<Object, Object> listItemMap = new HashMap<Object, Object>();
                    listItemMap.put("imageView", coverImageView);
                    listItemMap.put("list_item_container", listItemContainer);
                    listItemMap.put("listItemBtn", listItemButton);
                    listItemMap.put("media_tag", mediaTagView);
                    listItemMap.put("durationTv", durationView);
                    listItemMap.put("upRoundImageView", upRoundImageView);
                    listItemMap.put("media", media);
                    listItemMap.put("position", position);
                    mediaActionListener.onMediaPlay(position, media, listItemMap);
                    videoPlayerManager.setPlayPositionAndTag(position, "RecyclerView2List");
                    // Reads a static instance, which must be set while this row can be tapped.
                    Map<Integer, Integer> positionMap = QuestionDetailActy.instance.getPositionMap();
                    if (positionMap != null) {
                        if (positionMap.get(position) != null) {
                            videoPlayerManager.startPlay(media.getAvUrl(0),
                                    positionMap.get(position));
                        } else {
                            videoPlayerManager.startPlay(media.getAvUrl(0),
                                    0);
                        }
                    } else {
                        videoPlayerManager.startPlay(media.getAvUrl(0),
                                0);
                    }
                }
            });
            // For example, a charge of 2 shows "2元 / 分钟".
            callPriceView.setText(live.getPublisher().getCharge() + "元 / 分钟");
            if (String.valueOf(data.getIssueDetailLiveAudio().getRedPacketNew()) != null){
                // Only a positive value is shown, so 3 gives "已抢3元". Zero or less hides the view.
                if (data.getIssueDetailLiveAudio().getRedPacketNew() > 0){
                    earnedMoneyView.setText("已抢" + data.getIssueDetailLiveAudio().getRedPacketNew() + "元");
                    earnedMoneyView.setVisibility(View.VISIBLE);
                }else {
                    earnedMoneyView.setVisibility(View.GONE);
                }
            }else {
                earnedMoneyView.setVisibility(View.GONE);
            }

        }

        /**
         * The call area notifies the listener, then sends a missing user to login. A checked user
         * gets a toast, the publisher themself gets a toast, and anyone else gets the one-to-one
         * dialog. The message area and the title open media detail. The lawyer area and the avatar
         * open the profile, with isSelf true only for the publisher.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.call_rl:
                        mediaActionListener.onMediaActionStart();
                        User user = AppSessionManager.getInstance().getCurrentUser();
                        if (user == null) {
                            activity.startActivity(new Intent(activity, LoginActy.class));
                        } else if (user.isChecked()) {
                            ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                        } else {
                            if (user.getuId() != live.getPublisher().getuId()) {
                                new OneToOneDialog(activity, live.getPublisher()).show();
                            } else {
                                ToastUtils2.showToast(activity, "不能与自己发起直连");
                            }
                        }
                    break;
                case R.id.media_msg_rl:
                case R.id.title_tv:
                    openMediaDetail(String.valueOf(media.getAvId()));
                    break;
                case R.id.lawyer_msg_rl:
                case R.id.rl_user_avatar:
                    mediaActionListener.onMediaActionStart();
                    if (AppSessionManager.getInstance().getCurrentUser() == null) {
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("userInfo", live.getPublisher());
                        intent.putExtra("isSelf", false);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("userInfo", live.getPublisher());
                        if (live.getPublisher().getuId() == AppSessionManager.getInstance().getCurrentUser().getuId()) {
                            intent.putExtra("isSelf", true);
                        } else {
                            intent.putExtra("isSelf", false);

                        }
                        activity.startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Row for a video still being generated. It reuses the live layout, puts "视频生成中" where the
     * viewer count would be, and sets no click handlers.
     */
    private class PreparingMediaViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout userAvatarLayout;

        private RoundedImageView avatarView;

        private ImageView avatarCheckView;

        private TextView nameView;

        private TextView locationView;

        private TextView tagView;

        private TextView preparingView;

        private RelativeLayout leftItem;

        private RoundedImageView coverView;

        private ImageView playIconView;

        public PreparingMediaViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {


            userAvatarLayout = (RelativeLayout) itemView.findViewById(R.id.rl_user_avatar);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar);
            avatarCheckView = (ImageView) itemView.findViewById(R.id.user_avatar_check);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            locationView = (TextView) itemView.findViewById(R.id.location);
            tagView = (TextView) itemView.findViewById(R.id.tag);

            preparingView = (TextView) itemView.findViewById(R.id.media_prepare_tv);

            leftItem = (RelativeLayout) itemView.findViewById(R.id.left_item);
            coverView = (RoundedImageView) itemView.findViewById(R.id.live_cover_left);
            playIconView = (ImageView) itemView.findViewById(R.id.media_play_iv);
        }

        private void bind(final int position, final IssueDetailInfo data) {
            final Live live = data.getIssueDetailLiveAudio().getLiveUser();
            AppHelper.loadImageSized(activity, avatarView, live.getPublisher().getAvatarThubmnail(), live.getPublisher().getGender(), live.getPublisher().getVerifiedStatus());
            // As in the live row, the badge shows whatever the publisher's verified status is.
            avatarCheckView.setVisibility(View.VISIBLE);
            nameView.setText(live.getPublisher().getNickName());

            tagView.setText(live.getPublisher().getLawyerTags());

            preparingView.setText("视频生成中");

            AppHelper.loadContextAvatarPlain(itemView.getContext(), coverView, live.getCoverUrl());

            playIconView.setVisibility(View.VISIBLE);

        }

    }


}
