/*
 * Lists legal consultation issues in a load-more RecyclerView, one card per issue. Each card shows
 * the sender's avatar, name, age, gender, earnest money, tags, location and time. When an issue
 * has replies, the card also shows the replying lawyers, a horizontal strip of media items and the
 * billed lawyer. The adapter hands each IssueList's Issue to the holder's bind method. The holder
 * keeps that Issue and its media list in fields, and its click handlers read them later to open
 * the media detail screen or the group chat screen for the issue.
 */
package com.garritia.dwqw.ui.issue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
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
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.Issue;
import com.garritia.dwqw.bean.IssueList;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.MediaDetailActy;
import com.garritia.dwqw.ui.acty.message.MessageChatGroupActivity;
import com.garritia.dwqw.ui.adapter.MediaAdapter;
import com.garritia.dwqw.utils.AppHelper;

import java.util.ArrayList;

/**
 * Items are fetched through the base class's getItem, and each IssueList wraps the Issue that the
 * card shows.
 */
public class LawyerIssueAdapter extends BaseLoadMoreAdapter<com.garritia.dwqw.bean.IssueList, RecyclerView.ViewHolder> {

    /**
     * The holders read this field directly for colours, image loading, their layout manager and
     * starting activities.
     */
    public Activity activity;

    public LawyerIssueAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_lawyer, parent, false);
        return new LawyerIssueViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        LawyerIssueViewHolder lawyerIssueViewHolder = (LawyerIssueViewHolder) holder;
        com.garritia.dwqw.bean.IssueList issueList = getItem(position);
        // The position is passed on but bind does not use it; each card's content comes only from
        // the Issue.
        lawyerIssueViewHolder.bind(position, issueList.getIssue(), activity);
    }

    /**
     * Taps on contentLayout and questionLayout both open the chat screen through onClick. Taps on
     * media items open the media detail screen through openMediaDetail.
     */
    public class LawyerIssueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundedImageView avatar;
        private TextView nameText;
        private TextView ageText;
        private ImageView sexIcon;
        private TextView moneyText;
        private TextView tagText;
        private TextView titleText;
        private LinearLayout questionLayout;
        private TextView addressText;
        private TextView timeText;
        private TextView lineText;
        private LinearLayout liveLayout;
        private RecyclerView liveRecycler;
        private MediaAdapter liveAdapter;
        private LinearLayout contentLayout;
        private TextView lawyersText;
        private TextView lawyersNumText;
        private LinearLayout lineLawyerLayout;
        private TextView callLawyerNameText;
        /**
         * Holds the media list from the latest bind. The inner list's click listener reads this
         * field at click time, so a tap resolves against the issue now shown in this holder.
         */
        private ArrayList<Media> mediaList;
        /**
         * Set on every bind and read by onClick, so the chat screen always gets the issue this
         * holder currently shows.
         */
        private Issue issue;


        public LawyerIssueViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
            nameText = (TextView) itemView.findViewById(R.id.item_lawyer_content_name);
            ageText = (TextView) itemView.findViewById(R.id.item_lawyer_content_age);
            sexIcon = (ImageView) itemView.findViewById(R.id.item_lawyer_content_sex);
            moneyText = (TextView) itemView.findViewById(R.id.item_lawyer_content_money);
            tagText = (TextView) itemView.findViewById(R.id.item_lawyer_content_tag);
            titleText = (TextView) itemView.findViewById(R.id.title_tv);
            questionLayout = (LinearLayout) itemView.findViewById(R.id.lawyer_question_ll);
            addressText = (TextView) itemView.findViewById(R.id.content_lawyer_address);
            lineText = (TextView) itemView.findViewById(R.id.content_lawyer_line);
            timeText = (TextView) itemView.findViewById(R.id.content_lawyer_time);
            liveLayout = (LinearLayout) itemView.findViewById(R.id.recycler_view_rl);
            liveRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            // Built from the outer adapter's activity field. The constructor sets that field
            // before the RecyclerView can create any holder, so it is not null here. Media items
            // are laid out in a horizontal row.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            liveRecycler.setLayoutManager(linearLayoutManager);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.item_content_lawyer_ll);
            lawyersText = (TextView) itemView.findViewById(R.id.item_content_lawyer_lawyers);
            lawyersNumText = (TextView) itemView.findViewById(R.id.item_content_lawyer_lawyers_num);
            lineLawyerLayout = (LinearLayout) itemView.findViewById(R.id.line_lawyer_ll);
            callLawyerNameText = (TextView) itemView.findViewById(R.id.call_lawyer_name);
            // Both layouts share this holder as their listener, and onClick tells them apart by
            // view id.
            contentLayout.setOnClickListener(this);
            questionLayout.setOnClickListener(this);

        }

        /**
         * Holders are reused across issues, so each branch below sets text or visibility both
         * ways. This keeps a value from an earlier issue from showing on this one. The Activity
         * parameter shadows the adapter field of the same name.
         */
        public void bind(int position, Issue issue, Activity activity) {
            this.issue = issue;
            if (!TextUtils.isEmpty(issue.getContent())) {
                titleText.setText(issue.getContent());
            } else {
                titleText.setText("");
            }
            avatar.setTag(issue.getSender().getAvatarThubmnail());
            // Gender and verified status go to the image loader together with the thumbnail URL.
            // The view's tag holds that URL from the line above.
            AppHelper.loadImageSized(activity, avatar, issue.getSender().getAvatarThubmnail(), issue.getSender().getGender(), issue.getSender().getVerifiedStatus());
            if (!TextUtils.isEmpty(issue.getSender().getNickName())) {
                nameText.setText(issue.getSender().getNickName());
            } else {
                nameText.setText("");
            }

            if (!TextUtils.isEmpty(issue.getSender().getBirthday())) {
                ageText.setVisibility(View.VISIBLE);
                ageText.setText(DateUtils.calculateAge(0L, issue.getSender().getBirthday(), 0));
            } else {
                ageText.setVisibility(View.GONE);
                ageText.setText("");
            }

            // Only gender 1 gets the man icon. Any other value, including 0, gets the woman icon.
            if (issue.getSender().getGender() == 1) {
                sexIcon.setImageResource(R.drawable.man);
            } else {
                sexIcon.setImageResource(R.drawable.woman);
            }
            // A zero sum hides the money badge. Otherwise consulting states 1 and 3 get the
            // highlighted background and colour, and every other state gets the gray style. For
            // example, a sum of 50 with state 2 shows a gray "¥ 50".
            if (issue.getEarnestMoneyAmountSum() == 0) {
                moneyText.setVisibility(View.GONE);
            } else {
                if (issue.getConsultingStates() == 1 || issue.getConsultingStates() == 3) {
                    moneyText.setBackgroundResource(R.drawable.money_bg);
                    moneyText.setTextColor(activity.getResources().getColor(R.color.earnest_money));
                } else {
                    moneyText.setBackgroundResource(R.drawable.qus_money_un_bg);
                    moneyText.setTextColor(activity.getResources().getColor(R.color.gray_text));
                }
                moneyText.setVisibility(View.VISIBLE);
                moneyText.setText("¥ " + issue.getEarnestMoneyAmountSum());
            }
            if (!TextUtils.isEmpty(issue.getTag())) {
                tagText.setVisibility(View.VISIBLE);
                tagText.setBackgroundResource(R.drawable.label_gray_bg);
                tagText.setTextColor(activity.getResources().getColor(R.color.lawyer_tag_bg));
                // With a law tag the label joins both values with a hyphen, so tag "A" and law tag
                // "B" show "A-B". Without one, only the tag shows.
                if (!TextUtils.isEmpty(issue.getLawTag())) {
                    tagText.setText(issue.getTag() + "-" + issue.getLawTag());
                } else {
                    tagText.setText(issue.getTag());
                }
            } else {
                tagText.setVisibility(View.GONE);
            }

            // The separator line is shown and hidden together with the address, so no stray
            // divider appears when the location is empty.
            if (!TextUtils.isEmpty(issue.getLocation())) {
                lineText.setVisibility(View.VISIBLE);
                addressText.setVisibility(View.VISIBLE);
                addressText.setText(issue.getLocation());
            } else {
                addressText.setText("");
                lineText.setVisibility(View.GONE);
                addressText.setVisibility(View.GONE);
            }
            timeText.setText(DateUtils.formatTime(issue.getCreated()));

            // With no replies the whole reply section is hidden, and the lawyer, count and media
            // views inside it keep whatever values they had.
            if (issue.getLiveNum() == 0) {
                liveLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                if (issue.getLatestExpertShort() != null) {
                    lawyersText.setVisibility(View.VISIBLE);
                    // With more than one reply, the latest expert's name gets the "等" suffix. For
                    // example, liveNum 3 and name X shows "X等", and liveNum 1 shows just "X". An
                    // empty name hides the text in both cases.
                    if (issue.getLiveNum() > 1) {
                        if (!TextUtils.isEmpty(issue.getLatestExpertShort().getRealName())) {
                            lawyersText.setText(issue.getLatestExpertShort().getRealName() + "等");
                            lawyersText.setVisibility(View.VISIBLE);
                        } else {
                            lawyersText.setVisibility(View.GONE);
                        }
                    } else {
                        if (!TextUtils.isEmpty(issue.getLatestExpertShort().getRealName())) {
                            lawyersText.setText(issue.getLatestExpertShort().getRealName());
                            lawyersText.setVisibility(View.VISIBLE);
                        } else {
                            lawyersText.setVisibility(View.GONE);
                        }
                    }
                } else {
                    lawyersText.setVisibility(View.GONE);
                }

                // The count label's wording depends on earnest money. A positive sum with liveNum
                // 2 shows "2个回复>", and a zero sum shows "2个视频回答>".
                if (issue.getEarnestMoneyAmountSum() > 0) {
                    lawyersNumText.setText(issue.getLiveNum() + "个回复>");
                } else {
                    lawyersNumText.setText(issue.getLiveNum() + "个视频回答>");
                }

                // The billed lawyer row shows only when a bill expert exists and has a non-empty
                // real name.
                if (issue.getBillExpertShort() != null) {
                    if (!TextUtils.isEmpty(issue.getBillExpertShort().getRealName())) {
                        lineLawyerLayout.setVisibility(View.VISIBLE);
                        callLawyerNameText.setText(issue.getBillExpertShort().getRealName());
                    } else {
                        lineLawyerLayout.setVisibility(View.GONE);

                    }
                } else {
                    lineLawyerLayout.setVisibility(View.GONE);
                }

                if(issue.getLiveList() != null) {
                    mediaList = issue.getLiveList();
                    if (mediaList.size() > 0) {
                        liveLayout.setVisibility(View.VISIBLE);
                        // A new MediaAdapter is made on every bind that has media, so the strip
                        // always shows this issue's list.
                        liveAdapter = new MediaAdapter(activity, mediaList, 1);
                        liveRecycler.setAdapter(liveAdapter);
                        liveAdapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener2() {
                            @Override
                            public void onItemClick(View v, int position) {
                                // The position indexes the inner media list. Its avId is turned
                                // into a string for the detail screen.
                                openMediaDetail(String.valueOf(mediaList.get(position).getAvId()));
                            }
                        });
                    } else {
                        liveLayout.setVisibility(View.GONE);
                    }
                } else {
                    liveLayout.setVisibility(View.GONE);
                }
            }


        }

        public void openMediaDetail(String id) {
            // Returns without opening anything when ClickUtils.isRequestBlocked reports true for
            // this context.
            if (ClickUtils.isRequestBlocked(itemView.getContext())) {
                return;
            }

            Intent intent1 = new Intent(itemView.getContext(), MediaDetailActy.class);
            // The detail screen gets the media id as "string_data" and the fixed source marker 1
            // as "where_jump_mediadetail".
            intent1.putExtra("string_data", id);
            intent1.putExtra("where_jump_mediadetail", 1);
            itemView.getContext().startActivity(intent1);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            User user = AppSessionManager.getInstance().getCurrentUser();
            switch (v.getId()) {
                case R.id.item_content_lawyer_ll:
                case R.id.lawyer_question_ll:
                    Intent intent = new Intent(activity, MessageChatGroupActivity.class);
                    // isSelf is 0 only when a user is logged in and that user's uId equals the
                    // issue sender's uId. With no user, or with a different one, it is 1.
                    if (user == null) {
                        intent.putExtra("isSelf", 1);
                    } else {
                        if (user.getuId() == issue.getSender().getuId()) {
                            intent.putExtra("isSelf", 0);
                        } else {
                            intent.putExtra("isSelf", 1);
                        }
                    }

                    // Passing the Issue object as an extra requires Issue to be Serializable or
                    // Parcelable. The chat screen also gets "from" set to 1.
                    intent.putExtra("issue", issue);
                    intent.putExtra("from", 1);
                    activity.startActivity(intent);
                    break;
                case R.id.video_rl:
                    openMediaDetail(String.valueOf(mediaList.get(0).getAvId()));
                    break;
            }
        }
    }
}
