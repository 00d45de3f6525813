/*
 * Lists questions in a load-more RecyclerView with one row layout. Each row shows the content,
 * time, sender avatar and name, law tags, a reward badge, an answer or live status, and a
 * horizontal strip of at most three live avatars. Almost every tappable part opens the question's
 * group chat through openChat. listType, fixed at construction, chooses whether the row shows the
 * reward the current user earned. Binding sets the visibility of most optional views on every
 * call, because holders are recycled.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.view.normalview.FlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.Issue;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.ui.acty.message.MessageChatGroupActivity;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.TagViewFactory;
import com.garritia.dwqw.view.FullyLinearLayoutManager;

import java.util.ArrayList;

public class QuestionAdapter extends BaseLoadMoreAdapter<Issue, RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Only the values 1 and 2 are acted on in bind; any other value leaves the earned-reward badge
     * as the recycled row left it.
     */
    private int listType;

    public QuestionAdapter(Context context, int listType) {
        this.context = context;
        this.listType = listType;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every position uses item_question and viewType is ignored, so the adapter has a single
        // row kind.
        View view = LayoutInflater.from(context).inflate(R.layout.item_question, parent, false);
        return new QuestionViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;
        final Issue issue = getItem(position);
        questionViewHolder.bind(position, issue);
    }

    private class QuestionViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout contentLayout;
        private TextView contentText;
        private FlowLayout specialtyLayout;
        private TextView timeText;
        private RoundedImageView avatarImage;//头像
        private TextView nameText;//名字
        private RecyclerView recyclerView;
        private TextView solvedText;//已解决
        private ImageView avatarCheck;//认证人
        private ImageView solvedImage;
        private TextView sameAskText;
        private RelativeLayout answerInfoLayout;
        private LiveAvatarAdapter liveAvatarAdapter;
        private TextView moreMediaText;//头像墙更多
        private LinearLayout rootLayout;//整个item
        private TextView rewardText;//现在抢答赏金

        public QuestionViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            contentLayout = (LinearLayout)itemView.findViewById(R.id.content_ll);
            contentText = (TextView)itemView.findViewById(R.id.content);
            specialtyLayout = (FlowLayout)itemView.findViewById(R.id.fl_specialty);
            timeText = (TextView)itemView.findViewById(R.id.time);
            avatarImage = (RoundedImageView)itemView.findViewById(R.id.user_avatar);
            nameText = (TextView)itemView.findViewById(R.id.user_name);
            solvedText = (TextView)itemView.findViewById(R.id.question_solved);
            avatarCheck = (ImageView)itemView.findViewById(R.id.user_avatar_check);
            solvedImage = (ImageView)itemView.findViewById(R.id.question_solved_iv);
            sameAskText = (TextView)itemView.findViewById(R.id.ask_same_tv);
            answerInfoLayout = (RelativeLayout)itemView.findViewById(R.id.answer_info_line);
            recyclerView = (RecyclerView)itemView.findViewById(R.id.recycler_view);
            // The horizontal FullyLinearLayoutManager lays out the live avatar strip nested inside
            // the row. It is set once when the holder is created, while the strip's adapter is
            // replaced on each bind.
            RecyclerView.LayoutManager mLayoutManager = new FullyLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            moreMediaText = (TextView)itemView.findViewById(R.id.more_media_tv);
            rootLayout = (LinearLayout)itemView.findViewById(R.id.root_view);
            rewardText = (TextView)itemView.findViewById(R.id.how_money_can_get_tv);
        }

        /**
         * The sender is read for the avatar, name, verification badge and avatar click, so each
         * Issue must carry a non-null sender.
         */
        private void bind(int position, final Issue issue) {

            // Visibility follows the raw getCurrentMoney, while the badge text uses the display
            // form from getCurrentMoneyShow.
            if (issue.getCurrentMoney() > 0) {
                rewardText.setVisibility(View.VISIBLE);
                rewardText.setText("抢答" + issue.getCurrentMoneyShow() + "元");
            } else {
                rewardText.setVisibility(View.GONE);
            }

            contentText.setText(issue.getContent());
            timeText.setText(DateUtils.formatTime(issue.getCreated()));
            // With listType 1, an earned reward of 0 hides the badge, and any other value shows it
            // with the earned-money background and white text. listType 2 always hides it.
            if (listType == 1) {
                if (issue.getMyEarnedReward() == 0) {//抢到的赏金
                    sameAskText.setVisibility(View.GONE);
                } else {
                    sameAskText.setText("抢得" + issue.getMyEarnedRewardShow() + "元");
                    sameAskText.setVisibility(View.VISIBLE);
                    sameAskText.setBackgroundResource(R.drawable.bg_my_question_money_earned);
                    sameAskText.setTextColor(context.getResources().getColor(R.color.white));
                }
            } else if (listType == 2){
                sameAskText.setVisibility(View.GONE);
            }
            AppHelper.loadContextImageCroppedSized(context, avatarImage, issue.getSender().getAvatarThubmnail(), issue.getSender().getGender(), issue.getSender().getVerifiedStatus());

            // A liveNum above 3 shows an ellipsis. With 3 or fewer the text is emptied and hidden
            // with INVISIBLE, which keeps its space in the layout.
            if (issue.getLiveNum() > 3) {
                moreMediaText.setVisibility(View.VISIBLE);
                moreMediaText.setText("...");
            } else {
                moreMediaText.setText("");
                moreMediaText.setVisibility(View.INVISIBLE);
            }

            // Live status takes priority: a positive live count shows the live label and icon.
            // Otherwise the answer count is shown, so liveNum 2 gives "2个回答", and a liveNum of 0
            // hides both the label and the icon.
            if (issue.getLiveCount() > 0) {
                solvedText.setVisibility(View.VISIBLE);
                solvedImage.setVisibility(View.VISIBLE);
                solvedText.setText("直播中");
                solvedImage.setImageDrawable(context.getResources().getDrawable(R.drawable.question_live));
            } else {
                solvedText.setVisibility(View.VISIBLE);
                if (issue.getLiveNum() == 0){
                    solvedText.setVisibility(View.GONE);
                    solvedImage.setVisibility(View.GONE);
                }else {
                    solvedText.setVisibility(View.VISIBLE);
                    solvedImage.setVisibility(View.VISIBLE);
                }
                solvedText.setText(issue.getLiveNum() + "个回答");
                solvedImage.setImageDrawable(context.getResources().getDrawable(R.drawable.question_solved1));
            }
            nameText.setText(issue.getSender().getNickName());

            addTags(specialtyLayout, issue.getLawTag());

            if (issue.getSender().getVerifiedStatus() == 2) {
                avatarCheck.setVisibility(View.VISIBLE);
            } else {
                avatarCheck.setVisibility(View.INVISIBLE);
            }

            contentLayout.setOnClickListener(new View.OnClickListener() {//跳进入群聊
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openChat(issue);
                }
            });
            solvedText.setOnClickListener(new View.OnClickListener() {//跳进入群聊
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openChat(issue);
                }
            });

            solvedImage.setOnClickListener(new View.OnClickListener() {//跳进入群聊
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openChat(issue);
                }
            });

            // A checked sender's avatar opens their profile in UserInfoActy; an unchecked sender's
            // avatar opens the chat like the rest of the row.
            if (issue.getSender().isChecked()) {//跳个人详情
                avatarImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // With no signed-in user, isSelf is false. Otherwise it is true only when
                        // the sender's uId equals the current user's uId.
                        if (AppSessionManager.getInstance().getCurrentUser() == null) {
                            Intent intent = new Intent(context, UserInfoActy.class);
                            intent.putExtra("userInfo", issue.getSender());
                            intent.putExtra("isSelf", false);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, UserInfoActy.class);
                            intent.putExtra("userInfo", issue.getSender());
                            if (issue.getSender().getuId() == AppSessionManager.getInstance().getCurrentUser().getuId()) {
                                intent.putExtra("isSelf", true);
                            } else {
                                intent.putExtra("isSelf", false);
                            }
                            context.startActivity(intent);
                        }
                    }
                });
            } else {//跳进入群聊
                avatarImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        openChat(issue);
                    }
                });
            }

            // rootLayout covers the whole item, so taps outside the inner views also open the
            // chat.
            rootLayout.setOnClickListener(new View.OnClickListener() {//跳进入群聊
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openChat(issue);
                }
            });

            // More than three live entries are cut to the first three, so five entries show
            // indices 0 to 2. Three or fewer entries, or a null list, pass the original list
            // through unchanged.
            ArrayList liveList = new ArrayList<>();
            if (issue.getLiveList() != null && issue.getLiveList().size() > 3) {
                liveList.add(issue.getLiveList().get(0));
                liveList.add(issue.getLiveList().get(1));
                liveList.add(issue.getLiveList().get(2));
            } else {
                liveList = issue.getLiveList();
            }

            // A null list leaves the strip's current adapter in place; otherwise a new
            // LiveAvatarAdapter for this issue replaces it.
            if (liveList != null) {
                liveAvatarAdapter = new LiveAvatarAdapter(context, liveList);
                recyclerView.setAdapter(liveAvatarAdapter);
            }

            // The answer info line is hidden only when there are no live entries and the status
            // label is not visible; either one alone keeps the line shown.
            if ((issue.getLiveList() == null || issue.getLiveList().size() == 0) && (solvedText.getVisibility() != View.VISIBLE)) {
                answerInfoLayout.setBackgroundResource(R.color.white);
                answerInfoLayout.setVisibility(View.GONE);
            } else {
                answerInfoLayout.setVisibility(View.VISIBLE);
                answerInfoLayout.setBackgroundResource(R.color.white);
            }
        }

        /**
         * Splits the comma-separated labels into tags numbered by index, so "a,b" gives two tags
         * with indices 0 and 1. removeAllViews runs first so tags from a recycled row do not pile
         * up. An empty string hides the layout with INVISIBLE.
         */
        private void addTags(FlowLayout flowLayout, String labelString) {
            if (TextUtils.isEmpty(labelString)) {
                flowLayout.setVisibility(View.INVISIBLE);
            } else {
                flowLayout.setVisibility(View.VISIBLE);
                flowLayout.removeAllViews();
                String[] labels = labelString.split(",");
                if (labels.length > 0) {
                    for (int i = 0; i < labels.length; i++) {
                        View tag = TagViewFactory.createTag(context, labels[i], i);
                        flowLayout.addView(tag);
                    }
                } else {
                    // split drops trailing empty strings, so a string made only of commas, such as
                    // ",,", yields no labels and comes here as a single tag holding the whole
                    // string.
                    View tag = TagViewFactory.createTag(context, labelString, 0);
                    flowLayout.addView(tag);
                }
            }
        }

        /**
         * Opens the group chat with the issue attached, an int isSelf of 0 and from set to 1.
         * Every chat entry point in the row goes through here.
         */
        private void openChat(Issue issue) {
            Intent intent = new Intent(context, MessageChatGroupActivity.class);
            intent.putExtra("issue", issue);
            intent.putExtra("isSelf", 0);
            intent.putExtra("from", 1);
            context.startActivity(intent);
        }
    }
}
