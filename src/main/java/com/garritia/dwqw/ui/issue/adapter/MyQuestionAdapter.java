/*
 * Binds a paged list of IssueList entries to RecyclerView rows, each showing one issue with its
 * content, tag, bounty, sender, location, time and any attached media answers.
 * createItemViewHolder inflates a row and hands it the shared CenterDialogHelper.
 * bindItemViewHolder unwraps the Issue and passes it, with the position and host activity, to
 * IssueViewHolder.bindIssue, which picks one of three answer layouts by the size of the issue's
 * live list. Clicks on a row open profile, chat, media detail, login or one-to-one call screens
 * depending on the session user, and long clicks reach an outside IssueLongClickListener only
 * while someone is logged in. setVideoHelper must run before rows are created, and
 * setActionListener before any click that calls onAction.
 */
package com.garritia.dwqw.ui.issue.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.FlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.Issue;
import com.garritia.dwqw.bean.IssueList;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.MediaDetailActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.IssueLongClickListener;
import com.garritia.dwqw.ui.acty.message.MessageChatGroupActivity;
import com.garritia.dwqw.ui.adapter.MediaAdapter;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.CenterDialogHelper;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.view.dialog.OneToOneDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the listeners and host activity for every row; IssueViewHolder is an inner class and reads
 * these fields directly rather than receiving copies.
 */
public class MyQuestionAdapter extends BaseLoadMoreAdapter<IssueList, RecyclerView.ViewHolder> {
    /**
     * Called from onLongClick for the clickable sections of a row; it may stay null, in which case
     * long presses are simply consumed.
     */
    public IssueLongClickListener longClickListener;
    /**
     * Notified before profile, call and media-detail navigation; it is invoked without a null
     * check, so it must be set before any such click.
     */
    OnIssueActionListener actionListener;
    public Activity activity;
    /**
     * Copied into each holder when the holder is constructed, so it has to be in place before the
     * first row is created.
     */
    private CenterDialogHelper videoHelper;

    /**
     * Lets the host react just before a row navigates away or opens a call dialog.
     */
    public interface OnIssueActionListener {
        public void onAction();
    }

    /**
     * The activity serves as context for each holder's cover image, layout manager, image loading
     * and every screen the rows launch.
     */
    public MyQuestionAdapter(Activity mActivity) {
        this.activity = mActivity;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myquestion_user, parent, false);
        return new IssueViewHolder(v,videoHelper);
    }

    /**
     * Every view type gets an IssueViewHolder, so the cast holds; the row shows only the Issue
     * wrapped by the IssueList at this position.
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((IssueViewHolder) holder).bindIssue(position, getItem(position).getIssue(), activity);
    }


    /**
     * Both onClick and openMediaDetail call this listener without checking it, so set it before
     * the list can be clicked.
     */
    public void setActionListener(OnIssueActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setLongClickListener(IssueLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Must be called before the first createItemViewHolder; holders keep the helper they were
     * given, and a later call does not reach them.
     */
    public void setVideoHelper(CenterDialogHelper videoHelper) {
        this.videoHelper = videoHelper;
    }

    /**
     * One row; it listens to clicks and long clicks on its own sections and keeps the bound issue,
     * media list and single-answer user so the handlers can act on them.
     */
    public class IssueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        private TextView titleText;
        private TextView tagText;
        private TextView fromText;
        private TextView addressText;
        private TextView timeText;
        private TextView lineText;
        private LinearLayout questionLayout;
        private RelativeLayout lawyerLayout;
        private RelativeLayout lawyerMsgLayout;
        private RelativeLayout avatarLayout;
        private RoundedImageView avatarImage;
        private TextView professionText;
        private FlowLayout tagFlow;
        private TextView playerName;
        private TextView callPrice;
        private LinearLayout userLayout;
        private TextView lawyersText;
        private TextView lawyersNumText;
        private TextView moneyText;
        private RelativeLayout callLayout;
        private RelativeLayout videoLayout;
        private FrameLayout itemContainer;
        private ImageView playButton;
        private TextView mediaTagText;
        private ImageView upRoundImage;
        private ImageView coverImage;
        private TextView durationText;
        private LinearLayout recyclerLayout;
        private RecyclerView recyclerView;
        private MediaAdapter mediaAdapter;
        /**
         * The issue's live list as of the last bind; video_rl clicks and the strip's item listener
         * both index into it.
         */
        private ArrayList<Media> mediaList;
        private CenterDialogHelper videoHelper;
        /**
         * Author of the only media item; assigned only when the list has exactly one entry,
         * otherwise it keeps whatever an earlier bind of this reused holder left.
         */
        private User user;
        private Issue issue;

        public IssueViewHolder(View itemView, CenterDialogHelper videoHelper) {
            super(itemView);
            // Views are looked up before the helper is stored; bindViews does not touch
            // videoHelper.
            bindViews();
            this.videoHelper = videoHelper;
        }

        /**
         * 绑定主界面的view
         */
        private void bindViews() {
            titleText = (TextView) itemView.findViewById(R.id.title_tv);
            tagText = (TextView) itemView.findViewById(R.id.item_user_content_tag);
            fromText = (TextView) itemView.findViewById(R.id.item_user_content_from);
            addressText = (TextView) itemView.findViewById(R.id.content_user_address);
            lineText = (TextView) itemView.findViewById(R.id.content_user_line);
            timeText = (TextView) itemView.findViewById(R.id.content_user_time);
            questionLayout = (LinearLayout) itemView.findViewById(R.id.user_question_ll);
            moneyText = (TextView) itemView.findViewById(R.id.item_user_content_money);

            videoLayout = (RelativeLayout) itemView.findViewById(R.id.video_rl);
            itemContainer = (FrameLayout) itemView.findViewById(R.id.list_item_container);
            playButton = (ImageView) itemView.findViewById(R.id.list_item_btn);
            mediaTagText = (TextView) itemView.findViewById(R.id.media_tag);
            upRoundImage = (ImageView) itemView.findViewById(R.id.upRoundImageView);
            // The cover is not taken from the layout: each holder creates its own ImageView, using
            // the adapter's activity as context, and bindIssue hands it to the video helper along
            // with the container.
            coverImage = new ImageView(activity);
            durationText = (TextView) itemView.findViewById(R.id.duration_tv);

            recyclerLayout = (LinearLayout) itemView.findViewById(R.id.recycler_view_rl);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            // Horizontal strip used only when an issue has two or more answers.
            LinearLayoutManager layoutmanager = new LinearLayoutManager(activity);
            layoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutmanager);


            lawyerLayout = (RelativeLayout) itemView.findViewById(R.id.item_content_user_lawyer_rl);
            avatarImage = (RoundedImageView) itemView.findViewById(R.id.avatar);
            professionText = (TextView) itemView.findViewById(R.id.profession_name);
            lawyerMsgLayout = (RelativeLayout) itemView.findViewById(R.id.lawyer_msg_rl);
            avatarLayout = (RelativeLayout) itemView.findViewById(R.id.rl_user_avatar);
            tagFlow = (FlowLayout) itemView.findViewById(R.id.item_content_user_tag);
            playerName = (TextView) itemView.findViewById(R.id.player_name);

            callLayout = (RelativeLayout) itemView.findViewById(R.id.call_rl);
            callPrice = (TextView) itemView.findViewById(R.id.call_price);
            userLayout = (LinearLayout) itemView.findViewById(R.id.item_content_user_ll);
            lawyersText = (TextView) itemView.findViewById(R.id.item_content_user_lawyers);
            lawyersNumText = (TextView) itemView.findViewById(R.id.item_content_user_lawyers_num);

            // Long clicks are registered on the same sections as clicks; onLongClick always
            // returns true, so a long press does not also fire a click.
            callLayout.setOnClickListener(this);
            userLayout.setOnClickListener(this);
            lawyerMsgLayout.setOnClickListener(this);
            avatarLayout.setOnClickListener(this);
            questionLayout.setOnClickListener(this);
            videoLayout.setOnClickListener(this);
            videoLayout.setOnLongClickListener(this);
            callLayout.setOnLongClickListener(this);
            userLayout.setOnLongClickListener(this);
            lawyerMsgLayout.setOnLongClickListener(this);
            avatarLayout.setOnLongClickListener(this);
            questionLayout.setOnLongClickListener(this);
        }

        /**
         * Every branch sets both the shown and hidden state, because a recycled holder keeps
         * whatever the previous issue left. The activity parameter shadows the adapter field of
         * the same name.
         */
        public void bindIssue(int position, Issue issue, Activity activity) {
            this.issue = issue;
            if (!TextUtils.isEmpty(issue.getContent())) {
                titleText.setText(issue.getContent());
            } else {
                titleText.setText("");
            }

            if (!TextUtils.isEmpty(issue.getTag())) {
                tagText.setVisibility(View.VISIBLE);
                // The law tag is appended only when the main tag exists, e.g. tag A with law tag B
                // shows "A-B"; a law tag alone shows nothing.
                if (!TextUtils.isEmpty(issue.getLawTag())) {
                    tagText.setText(issue.getTag() + "-" + issue.getLawTag());
                } else {
                    tagText.setText(issue.getTag());
                }
            } else {
                tagText.setVisibility(View.GONE);
            }

            // Shows the bounty sum after a yuan sign, e.g. 50 becomes "¥50"; zero or less hides
            // the label.
            if (issue.getEarnestMoneyAmountSum() > 0) {
                moneyText.setVisibility(View.VISIBLE);
                moneyText.setText("¥" + issue.getEarnestMoneyAmountSum());
            } else {
                moneyText.setVisibility(View.GONE);
            }

            // getSender() is dereferenced directly, so each bound issue needs a sender.
            if (!TextUtils.isEmpty(issue.getSender().getNickName())) {
                fromText.setText("来自" + ":" + issue.getSender().getNickName());
            } else {
                fromText.setText("");
            }

            // The separator line is shown and hidden together with the address.
            if (!TextUtils.isEmpty(issue.getLocation())) {
                lineText.setVisibility(View.VISIBLE);
                addressText.setVisibility(View.VISIBLE);
                addressText.setText(issue.getLocation());
            } else {
                addressText.setText("");
                lineText.setVisibility(View.GONE);
                addressText.setVisibility(View.GONE);
            }

            timeText.setText(DateUtils.formatDate(issue.getCreated()));

            // One answer shows an inline video plus the answerer's card, two or more show a
            // horizontal strip with a name summary, and none hides every answer section.
            if (issue.getLiveList() != null) {
                mediaList = issue.getLiveList();
                if (mediaList.size() > 0) {
                    if (mediaList.size() == 1) {
                        user = mediaList.get(0).getUser();
                        videoLayout.setVisibility(View.VISIBLE);
                        recyclerLayout.setVisibility(View.GONE);
                        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        AppHelper.loadContextImagePlain((Context) activity, coverImage, mediaList.get(0).getCoverUrl());
                        // Registers this position's cover, container, play button, tag, duration
                        // and overlay image with the shared helper, which then manages playback
                        // for the row.
                        videoHelper.addVideoPlayer(position, coverImage, "RecyclerView2List", itemContainer,
                                playButton, mediaTagText, durationText, upRoundImage, false);

                        if (!TextUtils.isEmpty(mediaList.get(0).getTagName())) {
                            mediaTagText.setVisibility(View.VISIBLE);
                            mediaTagText.setText(mediaList.get(0).getTagName());
                        } else {
                            // INVISIBLE keeps the tag's space in the overlay, unlike GONE.
                            mediaTagText.setVisibility(View.INVISIBLE);
                        }
                        durationText.setText(DateUtils.formatDuration(mediaList.get(0).getAvDuration()));


                        userLayout.setVisibility(View.GONE);
                        lawyerLayout.setVisibility(View.VISIBLE);
                        // user comes from the media item and is not null-checked, so a single
                        // answer needs an author.
                        AppHelper.loadImageSized(activity, avatarImage, user.getAvatar(), user.getGender(), user.getVerifiedStatus());

                        if (!TextUtils.isEmpty(user.getNickName())) {
                            playerName.setText(user.getNickName());
                        } else {
                            playerName.setText("");
                        }

                        if (!TextUtils.isEmpty(user.getProfessionName())) {
                            professionText.setVisibility(View.VISIBLE);
                            professionText.setText(user.getProfessionName());
                        } else {
                            professionText.setVisibility(View.GONE);
                        }

                        AppHelper.fillTagsLimited(tagFlow, user.getLawyerTags(), activity, 1, 3);

                        // Shows the charge per minute, e.g. a charge of 2 reads "2元 / 分钟".
                        callPrice.setText(user.getCharge() + "元 / 分钟");
                    } else {
                        videoLayout.setVisibility(View.GONE);
                        recyclerLayout.setVisibility(View.VISIBLE);
                        // A new MediaAdapter is built on every bind, so the strip always reflects
                        // the current list.
                        mediaAdapter = new MediaAdapter(activity, mediaList, 1);
                        recyclerView.setAdapter(mediaAdapter);
                        mediaAdapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener2() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // This position is the tapped item in the strip and shadows
                                // bindIssue's row position; it indexes mediaList, the list the
                                // adapter was built from.
                                openMediaDetail(String.valueOf(mediaList.get(position).getAvId()));
                            }
                        });
                        // Names come from the list returned by CommonUtils.removeDuplicateUsers,
                        // while the count below uses the full mediaList; entries without a user
                        // are skipped and the rest are joined with "、", e.g. users A and B give
                        // "A、B".
                        List<Media> removeDuplicateMedias = CommonUtils.removeDuplicateUsers(mediaList);
                        String userNames = "";
                        for (int i = 0; i < removeDuplicateMedias.size(); i++) {
                            if (removeDuplicateMedias.get(i).getUser() != null) {
                                if (TextUtils.isEmpty(userNames)) {
                                    userNames = removeDuplicateMedias.get(i).getUser().getNickName();
                                } else {
                                    userNames = userNames + "、" + removeDuplicateMedias.get(i).getUser().getNickName();
                                }
                            }
                        }
                        userLayout.setVisibility(View.VISIBLE);
                        lawyerLayout.setVisibility(View.GONE);
                        lawyersText.setText(userNames);
                        // With three answers the label reads "3个回答>".
                        lawyersNumText.setText(mediaList.size() + "个回答" + ">");
                    }
                } else {
                    // An empty list is treated the same as a missing one.
                    userLayout.setVisibility(View.GONE);
                    lawyerLayout.setVisibility(View.GONE);
                    recyclerLayout.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.GONE);
                }
            } else {
                userLayout.setVisibility(View.GONE);
                lawyerLayout.setVisibility(View.GONE);
                recyclerLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
            }
        }

        /**
         * The listener call and tag reset happen every time; the detail screen opens only when
         * ClickUtils does not report the request as blocked. The media id is sent as a string,
         * e.g. avId 42 becomes "42".
         */
        public void openMediaDetail(String avId) {
            actionListener.onAction();
            mediaTagText.setVisibility(View.VISIBLE);
            if (!ClickUtils.isRequestBlocked(itemView.getContext())) {
                Intent intent = new Intent(itemView.getContext(), MediaDetailActy.class);
                intent.putExtra("string_data", avId);
                intent.putExtra("where_jump_mediadetail", 1);
                itemView.getContext().startActivity(intent);
            }
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            // The click goes to the VdsAgent hook first, then is dispatched by view id.
            VdsAgent.onClick(this, view);
            // Null when nobody is logged in; each branch below handles that case separately.
            User mUser = AppSessionManager.getInstance().getCurrentUser();
            Intent intents;
            switch (view.getId()) {
                case R.id.rl_user_avatar:
                case R.id.lawyer_msg_rl:
                    // The three branches differ only in isSelf, which is true only when the
                    // logged-in user is the single answer's author; all of them open the profile
                    // of user, the author of the single answer.
                    actionListener.onAction();
                    if (mUser == null) {
                        intents = new Intent(activity, UserInfoActy.class);
                        intents.putExtra("type", 1);
                        intents.putExtra("lawyerId", (int) user.getuId());
                        intents.putExtra("nickname", user.getRealName());
                        intents.putExtra("isSelf", false);
                        activity.startActivity(intents);
                    } else if (user.getuId() == mUser.getuId()) {
                        intents = new Intent(activity, UserInfoActy.class);
                        intents.putExtra("type", 1);
                        intents.putExtra("lawyerId", (int) user.getuId());
                        intents.putExtra("nickname", user.getRealName());
                        intents.putExtra("isSelf", true);
                        activity.startActivity(intents);
                    } else {
                        intents = new Intent(activity, UserInfoActy.class);
                        intents.putExtra("type", 1);
                        intents.putExtra("lawyerId", (int) user.getuId());
                        intents.putExtra("nickname", user.getRealName());
                        intents.putExtra("isSelf", false);
                        activity.startActivity(intents);
                    }
                    break;
                case R.id.user_question_ll:
                case R.id.item_content_user_ll:
                    // isSelf here is an int: 0 when the logged-in user sent the issue, 1 otherwise
                    // or when logged out. The whole Issue travels as an extra, and this branch
                    // does not notify the action listener.
                    Intent intent = new Intent(activity, MessageChatGroupActivity.class);
                    if (mUser == null) {
                        intent.putExtra("isSelf", 1);
                    } else {
                        if (mUser.getuId() == issue.getSender().getuId()) {
                            intent.putExtra("isSelf", 0);
                        } else {
                            intent.putExtra("isSelf", 1);
                        }
                    }
                    intent.putExtra("issue", issue);
                    intent.putExtra("from", 1);
                    activity.startActivity(intent);
                    break;
                case R.id.call_rl:
                    actionListener.onAction();
                    // Logged-out users are sent to login; a user for whom isChecked() is true gets
                    // the no_jumplawyer toast; otherwise a one-to-one dialog opens for the
                    // answerer, unless it is the user themself, which gets a toast refusing a call
                    // to oneself.
                    if (mUser == null) {
                        Intent intent2 = new Intent(activity, LoginActy.class);
                        activity.startActivity(intent2);
                    } else {
                        if (mUser.isChecked()) {
                            ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                        } else if (mUser.getuId() != user.getuId()) {
                            new OneToOneDialog(activity, (int) user.getuId(), 1).show();
                        } else {
                            ToastUtils2.showToast(activity, "不能与自己发起直连");
                        }
                    }
                    break;
                case R.id.video_rl:
                    // video_rl is visible only in the single-answer layout, so index 0 is its only
                    // media item.
                    openMediaDetail(String.valueOf(mediaList.get(0).getAvId()));
                    break;
            }
        }

        @Override
        public boolean onLongClick(View view) {
            switch (view.getId()) {
                case R.id.rl_user_avatar:
                case R.id.lawyer_msg_rl:
                case R.id.call_rl:
                case R.id.user_question_ll:
                case R.id.video_rl:
                case R.id.item_content_user_ll:
                    // Logged-out long presses are consumed without reaching the listener; the
                    // method returns true in every case.
                    if (AppSessionManager.getInstance().getCurrentUser() == null) return true;
                    if (longClickListener != null) {
                        // Passes the pressed view, the bound issue and the holder's current
                        // adapter position.
                        longClickListener.onItemChildClick(view, this.issue, getAdapterPosition());
                    }
                    break;
            }
            return true;
        }
    }
}
