/*
 * Displays a paged list of issues, one row per IssueList entry, each showing the entry's Issue
 * through IssueViewHolder. Binding fills the title, earnest-money badge, tags, sender, location,
 * time and a horizontal strip of video replies. When the issue carries earnest money and the
 * viewer is not its sender, the title and sender name are masked. Taps on a row's regions are
 * handled by the holder's onClick, which opens a profile, a one-to-one dialog, a group chat or
 * media detail. The listener must be set through setListener before any tap reaches a path that
 * calls it.
 */
package com.garritia.dwqw.ui.issue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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
import com.garritia.dwqw.ui.acty.message.MessageChatGroupActivity;
import com.garritia.dwqw.ui.adapter.MediaAdapter;
import com.garritia.dwqw.utils.CenterDialogHelper;
import com.garritia.dwqw.view.dialog.OneToOneDialog;

import java.util.ArrayList;

/**
 * Holders read the adapter's activity and listener fields directly. They keep the helper value
 * that the adapter held when each holder was created.
 */
public class UserIssueAdapter extends BaseLoadMoreAdapter<IssueList, RecyclerView.ViewHolder> {

    /**
     * Used to create views and layout managers inside holders and to start every screen a tap
     * opens.
     */
    public Activity activity;
    /**
     * Copied into each holder at creation, so setHelper only reaches holders created after the
     * call.
     */
    private CenterDialogHelper helper;
    /**
     * Package-private so holders can call onAction before most navigation.
     */
    ActionListener listener;

    public UserIssueAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving attachment to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_user, parent, false);
        // Passes the helper value of this moment; a later setHelper does not update this holder.
        return new IssueViewHolder(view, helper);
    }

    /**
     * The cast relies on every holder coming from createItemViewHolder. The row shows the Issue
     * wrapped by the list entry at this position.
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((IssueViewHolder) holder).bind(position, getItem(position).getIssue(), activity);

    }

    /**
     * Caches the row's views once. issue, lawyer and mediaList are set by bind and read by
     * onClick, so a tap always acts on the last issue bound to this holder.
     */
    public class IssueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleTv, tagTv, fromTv, addressTv, lineTv, timeTv, moneyTv;
        private TextView lawyersTv, lawyersNumTv, contentLineTv, mediaTagTv, durationTv;
        private LinearLayout userQuestionLayout, contentLayout, recyclerLayout;
        private FrameLayout containerLayout;
        private RelativeLayout videoLayout, userAvatarLayout, lawyerMsgLayout, lawyerLayout, callLayout;
        private ImageView listItemButton, upRoundImage, coverImage;
        /**
         * Reassigned on each bind; the media item click callback reads this field, so its position
         * indexes the current list.
         */
        private ArrayList<Media> mediaList;
        private MediaAdapter mediaAdapter;
        private FlowLayout tagFlowLayout;
        private RoundedImageView avatarView;
        private TextView playerNameTv, callPriceTv;
        /**
         * Set in bind only when the issue's live list has at least one item, and bind never clears
         * it. The profile and call taps read its uId.
         */
        private User lawyer;
        private Issue issue;
        private RecyclerView recyclerView;
        private CenterDialogHelper helper;

        public IssueViewHolder(View view, CenterDialogHelper helper) {
            super(view);
            // initViews does not read helper, so assigning helper afterwards is enough.
            initViews();
            this.helper = helper;

        }

        private void initViews() {
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            tagTv = (TextView) itemView.findViewById(R.id.item_user_content_tag);
            fromTv = (TextView) itemView.findViewById(R.id.item_user_content_from);
            addressTv = (TextView) itemView.findViewById(R.id.content_user_address);
            lineTv = (TextView) itemView.findViewById(R.id.content_user_line);
            timeTv = (TextView) itemView.findViewById(R.id.content_user_time);
            userQuestionLayout = (LinearLayout) itemView.findViewById(R.id.user_question_ll);
            videoLayout = (RelativeLayout) itemView.findViewById(R.id.video_rl);
            containerLayout = (FrameLayout) itemView.findViewById(R.id.list_item_container);
            listItemButton = (ImageView) itemView.findViewById(R.id.list_item_btn);
            mediaTagTv = (TextView) itemView.findViewById(R.id.media_tag);
            upRoundImage = (ImageView) itemView.findViewById(R.id.upRoundImageView);
            // Not taken from the layout; it is built in code with the adapter's activity.
            coverImage = new ImageView(activity);
            durationTv = (TextView) itemView.findViewById(R.id.duration_tv);
            moneyTv = (TextView) itemView.findViewById(R.id.item_user_content_money);
            recyclerLayout = (LinearLayout) itemView.findViewById(R.id.recycler_view_rl);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            // Horizontal orientation lays the reply media out as a sideways-scrolling strip.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);


            lawyerLayout = (RelativeLayout) itemView.findViewById(R.id.item_content_user_lawyer_rl);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar);
            lawyerMsgLayout = (RelativeLayout) itemView.findViewById(R.id.lawyer_msg_rl);
            userAvatarLayout = (RelativeLayout) itemView.findViewById(R.id.rl_user_avatar);
            tagFlowLayout = (FlowLayout) itemView.findViewById(R.id.item_content_user_tag);
            playerNameTv = (TextView) itemView.findViewById(R.id.player_name);
            callLayout = (RelativeLayout) itemView.findViewById(R.id.call_rl);
            callPriceTv = (TextView) itemView.findViewById(R.id.call_price);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.item_content_user_ll);
            lawyersTv = (TextView) itemView.findViewById(R.id.item_content_user_lawyers);
            lawyersNumTv = (TextView) itemView.findViewById(R.id.item_content_user_lawyers_num);
            contentLineTv = (TextView) itemView.findViewById(R.id.item_content_user_line);
            // All six click targets share this holder's onClick, which tells them apart by view
            // id.
            callLayout.setOnClickListener(this);
            contentLayout.setOnClickListener(this);
            lawyerMsgLayout.setOnClickListener(this);
            userAvatarLayout.setOnClickListener(this);
            userQuestionLayout.setOnClickListener(this);
            videoLayout.setOnClickListener(this);
        }

        /**
         * The activity parameter hides the outer field inside this method. Every branch sets or
         * hides its view so that a recycled row keeps nothing from its previous issue, apart from
         * the cases noted below.
         */
        public void bind(final int position, final Issue issue, Activity activity) {
            this.issue = issue;

            if (!TextUtils.isEmpty(issue.getContent())) {
                // Paid issues use a span for bold text, so the paint's fake bold is switched off
                // here. It is switched on again for free issues, because recycled rows keep the
                // old paint setting.
                if (issue.getEarnestMoneyAmountSum() > 0) {
                    titleTv.getPaint().setFakeBoldText(false);
                    // Reads the sender's uId, so the sender must be non-null. The sender sees the
                    // full text, and everyone else gets a masked version.
                    if (AppSessionManager.getInstance().getCurrentUserId() == issue.getSender().getuId()) {
                        titleTv.setText(issue.getContent());
                    } else {
                        // Example: a 30-character text keeps characters 0–24, followed by the
                        // suffix. Span 0–25 is bold and span 25 to the end, which is the suffix,
                        // is grey.
                        if (issue.getContent().length() > 25) {
                            String msg = issue.getContent().substring(0, 25) + "...(付费-保密)";
                            SpannableStringBuilder builder = new SpannableStringBuilder(msg);
                            ForegroundColorSpan greySpan = new ForegroundColorSpan(Color.GRAY);
                            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                            builder.setSpan(greySpan, 25, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(boldSpan, 0, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            titleTv.setText(builder);
                        } else {
                            // Example: a 10-character text keeps all 10 characters. Span 0–10 is
                            // bold and span 10 to the end is grey.
                            String msg = issue.getContent() + "...(付费-保密)";
                            SpannableStringBuilder builder = new SpannableStringBuilder(msg);
                            ForegroundColorSpan greySpan = new ForegroundColorSpan(Color.GRAY);
                            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                            builder.setSpan(greySpan, issue.getContent().length(), msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(boldSpan, 0, issue.getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            titleTv.setText(builder);
                        }
                    }
                } else {
                    titleTv.getPaint().setFakeBoldText(true);
                    titleTv.setText(issue.getContent());
                }
            } else {
                // Empty content clears the title so that a recycled row does not show stale text.
                titleTv.setText("");
            }
            if (issue.getEarnestMoneyAmountSum() > 0) {
                // Consulting states 1 and 3 get the highlighted badge colours, and every other
                // state gets the grey ones.
                if (issue.getConsultingStates() == 1 || issue.getConsultingStates() == 3) {
                    moneyTv.setBackgroundResource(R.drawable.money_bg);
                    moneyTv.setTextColor(activity.getResources().getColor(R.color.earnest_money));
                } else {
                    moneyTv.setBackgroundResource(R.drawable.qus_money_un_bg);
                    moneyTv.setTextColor(activity.getResources().getColor(R.color.gray_text));
                }
                moneyTv.setVisibility(View.VISIBLE);
                // Example: an earnest-money sum of 50 shows as "¥50".
                moneyTv.setText("¥" + issue.getEarnestMoneyAmountSum());
            } else {
                moneyTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(issue.getTag())) {
                tagTv.setVisibility(View.VISIBLE);
                // When both tags exist they are joined with a dash, e.g. "A-B". Otherwise only the
                // main tag shows.
                if (!TextUtils.isEmpty(issue.getLawTag())) {
                    tagTv.setText(issue.getTag() + "-" + issue.getLawTag());
                } else {
                    tagTv.setText(issue.getTag());
                }
            } else {
                tagTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(issue.getSender().getNickName())) {
                // On paid issues, viewers other than the sender see a generic paid-user label in
                // place of the nickname.
                if (issue.getEarnestMoneyAmountSum() > 0) {
                    if (AppSessionManager.getInstance().getCurrentUserId() == issue.getSender().getuId()) {
                        fromTv.setText("来自:" + issue.getSender().getNickName());
                    } else {
                        fromTv.setText("来自:" + "付费用户");
                    }
                } else {
                    fromTv.setText("来自:" + issue.getSender().getNickName());
                }
            } else {
                fromTv.setText("");
            }
            // The separator line is shown and hidden together with the address.
            if (!TextUtils.isEmpty(issue.getLocation())) {
                lineTv.setVisibility(View.VISIBLE);
                addressTv.setVisibility(View.VISIBLE);
                addressTv.setText(issue.getLocation());
            } else {
                addressTv.setText("");
                lineTv.setVisibility(View.GONE);
                addressTv.setVisibility(View.GONE);
            }
            timeTv.setText(DateUtils.formatTime(issue.getCreated()));
            // With no replies, the whole reply section and the media strip are hidden.
            // lawyerLayout is left as it was.
            if (issue.getLiveNum() == 0) {
                recyclerView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                if (issue.getLatestExpertShort() != null) {
                    // With more than one reply, "等" is appended to the latest expert's name, e.g.
                    // 3 replies gives the name followed by "等". With exactly one reply, the name
                    // appears alone.
                    if (issue.getLiveNum() > 1) {
                        if (!TextUtils.isEmpty(issue.getLatestExpertShort().getRealName())) {
                            lawyersTv.setText(issue.getLatestExpertShort().getRealName() + "等");
                            lawyersTv.setVisibility(View.VISIBLE);
                        } else {
                            lawyersTv.setVisibility(View.GONE);
                        }
                    } else {
                        if (!TextUtils.isEmpty(issue.getLatestExpertShort().getRealName())) {
                            lawyersTv.setText(issue.getLatestExpertShort().getRealName());
                            lawyersTv.setVisibility(View.VISIBLE);
                        } else {
                            lawyersTv.setVisibility(View.GONE);
                        }
                    }
                } else {
                    lawyersTv.setVisibility(View.GONE);
                }

                //回复数
                if (issue.getEarnestMoneyAmountSum() > 0) {
                    // Example: 4 replies reads "4个回复>" on paid issues and "4个视频回答>" otherwise.
                    lawyersNumTv.setText(issue.getLiveNum() + "个回复>");
                } else {
                    lawyersNumTv.setText(issue.getLiveNum() + "个视频回答>");
                }
                // Hidden on every bind that has replies, so the video_rl tap path works only while
                // this view is visible.
                videoLayout.setVisibility(View.GONE);
                if (issue.getLiveList() != null) {
                    mediaList = issue.getLiveList();
                    if (mediaList.size() > 0) {
                        // The first reply's author becomes the lawyer targeted by the profile and
                        // call taps.
                        lawyer = mediaList.get(0).getUser();
                        recyclerView.setVisibility(View.VISIBLE);
                        lawyerLayout.setVisibility(View.VISIBLE);
                        // A new MediaAdapter in mode 1 is built on each bind, so the strip always
                        // reflects this issue's list.
                        mediaAdapter = new MediaAdapter(activity, mediaList, 1);
                        recyclerView.setAdapter(mediaAdapter);
                        mediaAdapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener2() {
                            @Override
                            public void onItemClick(View view, int position) {
                                openMediaDetail(String.valueOf(mediaList.get(position).getAvId()));
                            }
                        });
                        contentLineTv.setVisibility(View.VISIBLE);
                    } else {
                        contentLineTv.setVisibility(View.VISIBLE);
                        lawyerLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    lawyerLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Calls the listener and shows the media tag before the request-blocking check, so both
         * happen even when the blocking check stops the navigation. The avId goes in
         * "string_data", and "where_jump_mediadetail" is set to 1.
         */
        public void openMediaDetail(String avId) {
            listener.onAction();
            mediaTagTv.setVisibility(View.VISIBLE);
            if (ClickUtils.isRequestBlocked(itemView.getContext())) {
                return;
            }
            Intent intent = new Intent(itemView.getContext(), MediaDetailActy.class);
            intent.putExtra("string_data", avId);
            intent.putExtra("where_jump_mediadetail", 1);
            itemView.getContext().startActivity(intent);
        }


        @Override
        @Instrumented
        public void onClick(View view) {
            // Reports the tap to the GrowingIO agent before any handling.
            VdsAgent.onClick(this, view);
            // Null when no one is logged in. Each case below treats null separately.
            User user = AppSessionManager.getInstance().getCurrentUser();
            switch (view.getId()) {
                case R.id.rl_user_avatar:
                case R.id.lawyer_msg_rl:
                    listener.onAction();
                    // All three branches open UserInfoActy with type 1, the lawyer's uId narrowed
                    // to int, and the lawyer's real name. isSelf is true only when the logged-in
                    // user is that lawyer.
                    if (user == null) {
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("type", 1);
                        // Needs lawyer to have been set by a bind with a non-empty live list.
                        intent.putExtra("lawyerId", (int) lawyer.getuId());
                        intent.putExtra("nickname", lawyer.getRealName());
                        intent.putExtra("isSelf", false);
                        activity.startActivity(intent);
                    } else if (lawyer.getuId() == user.getuId()) {
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("lawyerId", (int) lawyer.getuId());
                        intent.putExtra("nickname", lawyer.getRealName());
                        intent.putExtra("isSelf", true);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("lawyerId", (int) lawyer.getuId());
                        intent.putExtra("nickname", lawyer.getRealName());
                        intent.putExtra("isSelf", false);
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.call_rl:
                    // Order matters: a logged-out user goes to login, and a checked user gets a
                    // toast. Otherwise the one-to-one dialog opens for the lawyer, unless the user
                    // is the lawyer, which shows a toast instead.
                    listener.onAction();
                    if (user == null) {
                        activity.startActivity(new Intent(activity, LoginActy.class));
                    } else if (user.isChecked()) {
                        ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                    } else if (user.getuId() != lawyer.getuId()) {
                        new OneToOneDialog(activity, (int) lawyer.getuId(), 1).show();
                    } else {
                        ToastUtils2.showToast(activity, "不能与自己发起直连");
                    }
                    break;
                case R.id.user_question_ll:
                case R.id.item_content_user_ll:
                    //群聊会话
                    Intent intent = new Intent(activity, MessageChatGroupActivity.class);
                    if (user == null) {
                        // Here isSelf is an int: 0 means the viewer is the issue's sender, and 1
                        // covers logged-out users and everyone else. This is the opposite sense to
                        // the boolean used for profiles.
                        intent.putExtra("isSelf", 1);
                    } else if (user.getuId() == issue.getSender().getuId()) {
                        intent.putExtra("isSelf", 0);
                    } else {
                        intent.putExtra("isSelf", 1);
                    }
                    // putExtra accepts the Issue only because it is Parcelable or Serializable, so
                    // the whole bound issue travels to the chat screen.
                    intent.putExtra("issue", issue);
                    intent.putExtra("from", 1);
                    activity.startActivity(intent);
                    break;
                case R.id.video_rl:
                    // Opens the first reply's media, so mediaList must hold at least one item.
                    openMediaDetail(String.valueOf(mediaList.get(0).getAvId()));
                    break;
            }
        }
    }

    /**
     * Called before navigation from the profile, call and media paths. The group-chat path does
     * not call it.
     */
    public interface ActionListener {
        public void onAction();
    }

    /**
     * Must be called before any tap that reaches onAction.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;

    }

    /**
     * Only holders created after this call receive the new helper.
     */
    public void setHelper(CenterDialogHelper helper) {
        this.helper = helper;

    }
}
