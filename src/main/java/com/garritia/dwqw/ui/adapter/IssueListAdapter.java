/*
 * Feeds a RecyclerView from a list of IssueList entries, showing each one either as a single
 * question card or as a row holding an auto-paging banner of several questions. getItemViewType
 * picks the row kind, createItemViewHolder inflates the matching holder, and bindItemViewHolder
 * hands either the whole entry (banner) or its single Issue (card) to that holder. Both holders
 * fill text, build tag chips through the shared setLawTags, and wire taps to openQuestionDetail,
 * the profile screen, the official question list or the same-question request. requestSameQuestion
 * calls back only on a successful response; the holder then bumps its local count and may show
 * showCenterDialog, whose second button records markFirstAskSame.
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
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.view.bannerview.ConvenientBanner;
import com.garritia.baseframe.view.bannerview.holder.CBViewHolderCreator;
import com.garritia.baseframe.view.bannerview.holder.Holder;
import com.garritia.baseframe.view.bannerview.listener.OnItemClickListener;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.baseframe.view.normalview.FlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Issue;
import com.garritia.dwqw.bean.IssueList;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.ui.acty.QuestionDetailActy;
import com.garritia.dwqw.ui.acty.QuestionOfficalActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.utils.ActionCallback;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.TagViewFactory;
import com.garritia.dwqw.view.FullyLinearLayoutManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @desc:   问题列表
 */
public class IssueListAdapter extends BaseLoadMoreAdapter<IssueList, RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows, start every activity, load avatars, build tag views and create
     * dialogs; the holders read it from the enclosing adapter instead of keeping their own.
     */
    private Context context;

    public IssueListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if (position == getDataCount() && showLoadMore) {
            type = Integer.MIN_VALUE;
        }
        else if (getItems().get(position).getType123() == 2) {
            type = 2;
        }
        else {
            type = 1;
        }

        return type;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.question_offical_banner, parent, false);
            holder = new BannerViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_question, parent, false);
            holder = new IssueViewHolder(view);
        }

        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class, not the view type. The banner receives the whole
        // IssueList so it can read both its issue list and its total count; the card receives only
        // getIssue().
        if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder)holder).bindBanner(getItem(position));
        }
        else {
            ((IssueViewHolder)holder).bindIssue(position, getItem(position).getIssue());
        }
    }

    /**
     * Single entry point into the detail screen. The isOffList extra is 0 for ordinary cards and 1
     * for banner pages, so the detail screen can tell which list the question came from.
     */
    private void openQuestionDetail(int questionId, int isOfficial) {
        Intent intent = new Intent(context, QuestionDetailActy.class);
        intent.putExtra("issueId", questionId);
        intent.putExtra("isOffList", isOfficial);
        context.startActivity(intent);
    }

    /**
     * Looks up its views once in the constructor. Because the RecyclerView reuses holders,
     * bindIssue sets every visibility, text and listener on both sides of each branch, so no state
     * is left over from the issue shown before.
     */
    private class IssueViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout contentLayout;
        private RoundedImageView avatarImage;
        private ImageView avatarCheckImage;
        private TextView timeText;
        private TextView nameText;
        private TextView solvedText;
        private ImageView solvedImage;
        private TextView sameQuestionText;
        private FlowLayout specialtyLayout;
        private TextView contentText;
        private TextView addressText;
        private RelativeLayout answerInfoLayout;
        private RecyclerView liveRecyclerView;
        private LiveAvatarAdapter liveAdapter;
        private TextView moneyText;
        private TextView moreText;
        private LinearLayout rootLayout;
        private TextView headerText;

        public IssueViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            contentLayout = (LinearLayout) itemView.findViewById(R.id.content_ll);
            contentText = (TextView) itemView.findViewById(R.id.content);
            specialtyLayout = (FlowLayout) itemView.findViewById(R.id.fl_specialty);
            timeText = (TextView) itemView.findViewById(R.id.time);
            addressText = (TextView) itemView.findViewById(R.id.address);
            avatarImage = (RoundedImageView) itemView.findViewById(R.id.user_avatar);
            nameText = (TextView) itemView.findViewById(R.id.user_name);
            solvedText = (TextView) itemView.findViewById(R.id.question_solved);
            avatarCheckImage = (ImageView) itemView.findViewById(R.id.user_avatar_check);
            solvedImage = (ImageView) itemView.findViewById(R.id.question_solved_iv);
            sameQuestionText = (TextView) itemView.findViewById(R.id.ask_same_tv);
            answerInfoLayout = (RelativeLayout) itemView.findViewById(R.id.answer_info_line);
            liveRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            // The horizontal layout manager is installed once per holder; bindIssue only swaps in
            // a new LiveAvatarAdapter.
            FullyLinearLayoutManager manager = new FullyLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            liveRecyclerView.setLayoutManager(manager);
            moneyText = (TextView) itemView.findViewById(R.id.how_money_can_get_tv);
            moreText = (TextView) itemView.findViewById(R.id.more_media_tv);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root_view);
            headerText = (TextView) itemView.findViewById(R.id.heard_question);
        }

        private void bindIssue(int index, Issue issue) {
            // Fills one card from an Issue. The click listeners below capture this issue, so they
            // are replaced on every bind to keep taps pointing at the question now on screen.
            contentText.setText(issue.getContent());
            timeText.setText(DateUtils.formatDate(issue.getCreated()));
            if (!TextUtils.isEmpty(issue.getLocation())) {
                addressText.setVisibility(View.VISIBLE);
                addressText.setText(issue.getLocation());
            }
            else {
                addressText.setVisibility(View.GONE);
            }
            AppHelper.loadContextImageCroppedSized(context, avatarImage, issue.getSender().getAvatarThubmnail(),
                    issue.getSender().getGender(), issue.getSender().getVerifiedStatus());

            // A status of 2 hides the reward label. In any other status the label is hidden when
            // the current money is 0, even though its text is still set. INVISIBLE rather than
            // GONE keeps the row's layout stable.
            if (issue.getStatus() == 2) {
                moneyText.setVisibility(View.INVISIBLE);
            }
            else {
                if (issue.getCurrentMoney() == 0) {
                    moneyText.setText("抢答" + issue.getCurrentMoneyShow() + "元");
                    moneyText.setVisibility(View.INVISIBLE);
                }
                else {
                    moneyText.setVisibility(View.VISIBLE);
                    moneyText.setText("抢答" + issue.getCurrentMoneyShow() + "元");
                }
            }
            // The ellipsis appears only when getLiveNum() exceeds 3, matching the three-avatar cap
            // applied further down. For example, 4 answers show "...", while 3 clears the text and
            // hides it.
            if (issue.getLiveNum() > 3) {
                moreText.setVisibility(View.VISIBLE);
                moreText.setText("...");
            }
            else {
                moreText.setText("");
                moreText.setVisibility(View.INVISIBLE);
            }
            // Active live answers take priority and show the live drawable with a fixed label.
            // Otherwise the label shows the answer count with the solved drawable, and both views
            // are gone when the count is 0. With 2 answers the text becomes "2个回答".
            if (issue.getLiveCount() > 0) {  //直播状态
                solvedText.setVisibility(View.VISIBLE);
                solvedImage.setVisibility(View.VISIBLE);
                solvedText.setText("回答中");
                solvedImage.setImageDrawable(context.getResources().getDrawable(R.drawable.question_live));
            }
            else {
                solvedText.setVisibility(View.VISIBLE);
                if (issue.getLiveNum() == 0) {
                    solvedText.setVisibility(View.GONE);
                    solvedImage.setVisibility(View.GONE);
                } else {
                    solvedText.setVisibility(View.VISIBLE);
                    solvedImage.setVisibility(View.VISIBLE);
                }
                solvedText.setText(issue.getLiveNum() + "个回答");
                solvedImage.setImageDrawable(context.getResources().getDrawable(R.drawable.question_solved1));
            }
            nameText.setText(issue.getSender().getNickName());

            //添加标签
            setLawTags(specialtyLayout, issue.getLawTag());
            // Only a verified status of 2 shows the check badge over the avatar. INVISIBLE keeps
            // the avatar's position unchanged.
            if (issue.getSender().getVerifiedStatus() == 2) {
                avatarCheckImage.setVisibility(View.VISIBLE);
            }
            else {
                avatarCheckImage.setVisibility(View.INVISIBLE);
            }

            // The content block, the answer label and its icon all lead to the same detail screen
            // with isOffList 0.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openQuestionDetail(issue.getIssueId(), 0);
                }
            });

            solvedText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openQuestionDetail(issue.getIssueId(), 0);
                }
            });

            solvedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openQuestionDetail(issue.getIssueId(), 0);
                }
            });

            // When the sender's isChecked() is true, the avatar, name and tag area open
            // UserInfoActy with the sender attached. isSelf is true only when a user is logged in
            // and their uId equals the sender's; with nobody logged in it is always false.
            // Otherwise the avatar opens the question detail, and the name and tags only report
            // the click to VdsAgent.
            if (issue.getSender().isChecked()) {
                avatarImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (AppSessionManager.getInstance().getCurrentUser() == null) {
                            Intent intent2 = new Intent(context, UserInfoActy.class);
                            intent2.putExtra("userInfo", issue.getSender());
                            intent2.putExtra("isSelf", false);
                            context.startActivity(intent2);
                        }
                        else {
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

                nameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (AppSessionManager.getInstance().getCurrentUser() == null) {
                            Intent intent2 = new Intent(context, UserInfoActy.class);
                            intent2.putExtra("userInfo", issue.getSender());
                            intent2.putExtra("isSelf", false);
                            context.startActivity(intent2);
                        }
                        else {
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

                specialtyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (AppSessionManager.getInstance().getCurrentUser() == null) {
                            Intent intent2 = new Intent(context, UserInfoActy.class);
                            intent2.putExtra("userInfo", issue.getSender());
                            intent2.putExtra("isSelf", false);
                            context.startActivity(intent2);
                        }
                        else {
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
            }
            else {
                avatarImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        openQuestionDetail(issue.getIssueId(), 0);
                    }
                });

                nameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                    }
                });

                specialtyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                    }
                });
            }
            //设置同问数量
            if (issue.getSameQuestion() == 0) {
                // A count of 0 shows the bare label with no number; a count of 5 shows "同问5".
                sameQuestionText.setText("同问");
            }
            else {
                sameQuestionText.setText("同问" + issue.getSameQuestion());
            }

            // A tap anywhere else on the card also opens the detail screen with isOffList 0.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openQuestionDetail(issue.getIssueId(), 0);
                }
            });
            // A logged-out user is sent to LoginActy. If the user already asked
            // (getIsSameQuestion() == 1), a dialog says so and no request is sent. Otherwise the
            // request runs, and only on success the Issue is updated in place (count + 1, flag set
            // to 1), so a second tap gets the dialog. The label is rewritten directly without
            // notifying the adapter. The success dialog appears while isFirstAskSame() holds.
            sameQuestionText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(AppSessionManager.getInstance().getCurrentUser() ==null){
                        Intent intent = new Intent(context, LoginActy.class);
                        context.startActivity(intent);
                    }else {
                        if (issue.getIsSameQuestion() == 1) {
                            showCenterDialog(context, "您已点击过同问了", "我知道了", "不再提示");
                        } else {
                            requestSameQuestion(issue.getIssueId(), new ActionCallback() {
                                @Override
                                public void onComplete() {
                                    issue.setSameQuestion(issue.getSameQuestion() + 1);
                                    issue.setIsSameQuestion(1);
                                    sameQuestionText.setText("同问" + issue.getSameQuestion());
                                    if (BaseApplication.getAppInstance().isFirstAskSame()) {
                                        showCenterDialog(context, "同问成功，律师解答时会第一时间通知您", "我知道了", "不再提示");
                                    }
                                }
                            });
                        }
                    }
                }
            });
            // Hides the same-question button on the current user's own questions. When nobody is
            // logged in it stays visible, and tapping it leads to the login screen.
            if (AppSessionManager.getInstance().getCurrentUser() != null) {
                if (issue.getSender().getuId() == AppSessionManager.getInstance().getCurrentUser().getuId()) {
                    sameQuestionText.setVisibility(View.GONE);
                }
                else {
                    sameQuestionText.setVisibility(View.VISIBLE);
                }
            }
            else {
                sameQuestionText.setVisibility(View.VISIBLE);
            }

            // Shows at most three answer avatars. A list of 5 yields items 0, 1 and 2 in a new
            // list. A list of 3 or fewer is passed as the Issue's own list object, not a copy.
            ArrayList<Media> mediaList = new ArrayList<Media>();
            if (issue.getLiveList().size() > 3) {
                mediaList.add(issue.getLiveList().get(0));
                mediaList.add(issue.getLiveList().get(1));
                mediaList.add(issue.getLiveList().get(2));
            } else {
                mediaList = issue.getLiveList();
            }

            // A new adapter is built on every bind, so the avatar row always reflects the Issue
            // just bound.
            liveAdapter = new LiveAvatarAdapter(context, mediaList);
            liveRecyclerView.setAdapter(liveAdapter);
            // The answer row is collapsed when there are no avatars to show. The white background
            // is applied in both cases.
            if (mediaList.size() == 0) {
                answerInfoLayout.setVisibility(View.GONE);
                answerInfoLayout.setBackgroundResource(R.color.white);
            } else {
                answerInfoLayout.setVisibility(View.VISIBLE);
                answerInfoLayout.setBackgroundResource(R.color.white);
            }
        }
    }

    /**
     * Holds one ConvenientBanner whose pages are the Issue objects of a single IssueList entry. It
     * registers itself as the banner's page click listener.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder implements OnItemClickListener {
        private ConvenientBanner banner;
        /**
         * Starts true and is recomputed on each bind from the number of issues, so a recycled
         * holder does not keep auto-paging for a one-item list.
         */
        private boolean disableTurning = true;

        public BannerViewHolder(View itemView) {
            super(itemView);

            initBanner();
        }

        private void initBanner() {
            banner = (ConvenientBanner) itemView.findViewById(R.id.banner);
            // Sizes the pager to 1.2/3 of the screen height recorded by MainActy; a 1920-pixel
            // screen gives round(768.0) = 768. While that height is still 0, the layout's own
            // height is kept.
            if (MainActy.screenHeight != 0) {
                banner.setViewPagerHeight((int) (Math.round(1.2 * MainActy.screenHeight / 3)));
            }
        }

        public void bindBanner(final IssueList issueList) {
            final ArrayList<Issue> issues = issueList.getIssueList();

            // Auto-paging every 3000 ms runs only when there are two or more issues. start and
            // stop are called only when the current state differs, so rebinding a row does not
            // restart its timer. A null list leaves the turning state as it was.
            if (issues != null) {
                if (issues.size() > 1) {
                    disableTurning = false;
                }
                else {
                    disableTurning = true;
                }

                if (!disableTurning && !banner.isTurning()) {
                    banner.startTurning(3000);
                }
                else if (disableTurning && banner.isTurning()) {
                    banner.stopTurning();
                }
            }

            // Each page holder gets the page count and whether the entry's total count exceeds 5.
            // Both stay fixed for the holders built by this call.
            banner.setPages(new CBViewHolderCreator() {
                @Override
                public Holder createHolder() {
                    return new BannerItemHolder(issues.size(), issueList.getTotalCount() > 5);
                }
            }, issues)
                    .setPageIndicator(new int[]{R.drawable.banner_point_unaccept,
                            R.drawable.banner_point_accept})
                    //设置指示器位置
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(this);

            // Looping is re-enabled and the pager is reset to its first page on every bind, so a
            // recycled row never opens mid-way through an earlier list.
            banner.setCanLoop(true);
            //设置默认begin
            banner.setcurrentitem(0);
        }

        @Override
        public void onItemClick(int position) {
            if (ClickUtils.isRequestBlocked(itemView.getContext())) {

            }
        }

        /**
         * Banner page holder. The banner must call createView first, which inflates the page and
         * caches its views, and then UpdateUI for each page, which casts the data to Issue and
         * fills the cached views.
         */
        private class BannerItemHolder implements Holder {
            private RelativeLayout userLayout;
            private RoundedImageView avatarImage;
            private ImageView avatarCheckImage;
            private TextView nameText;
            private FlowLayout specialtyLayout;
            private TextView timeText;
            private TextView contentText;
            private RecyclerView mediaRecyclerView;
            private LiveListAdapter mediaAdapter;
            private TextView moreText;
            private LinearLayout leftLayout;
            private TextView sameQuestionText;
            private TextView locationText;
            private LinearLayout rootLayout;
            private int itemCount;
            private boolean showMore;

            public BannerItemHolder(int itemCount, boolean showMore) {
                this.itemCount = itemCount;
                this.showMore = showMore;
            }

            @Override
            public void UpdateUI(Context context, int position, Object data) {
                bindItem(context, position, (Issue)data);
            }

            public void bindItem(Context context, int position, final Issue issue) {
                // Both the "more" link and the page root open the official question list without
                // extras. The left block, the content and the media items open that question's
                // detail with isOffList 1.
                moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent(itemView.getContext(), QuestionOfficalActy.class);
                        itemView.getContext().startActivity(intent);
                    }
                });

                // The location line is collapsed when the text is null or empty, so pages without
                // a place take no space.
                if(!TextUtils.isEmpty(issue.getLocation())) {
                    locationText.setVisibility(View.VISIBLE);
                    locationText.setText(issue.getLocation());
                }else {
                    locationText.setVisibility(View.GONE);
                }
                contentText.setText(issue.getContent());
                timeText.setText(DateUtils.formatDate(issue.getCreated()));
                //添加标签
                setLawTags(specialtyLayout, issue.getLawTag());
                // A null or empty list is turned into one holding a single blank Media, so the
                // horizontal list always shows one cell. When the Issue's list exists but is
                // empty, the blank item is added to that same list and stays on the Issue.
                ArrayList<Media> mediaList = issue.getLiveList();
                if (mediaList == null) {
                    mediaList = new ArrayList<Media>();
                }
                if (mediaList.size() == 0) {
                    mediaList.add(new Media());
                }
                // A new adapter and a new horizontal layout manager are created for each page
                // bind, so no state from another page carries over to this one.
                mediaAdapter = new LiveListAdapter(IssueListAdapter.this.context, mediaList);
                FullyLinearLayoutManager manager = new FullyLinearLayoutManager(IssueListAdapter.this.context);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mediaRecyclerView.setLayoutManager(manager);
                mediaRecyclerView.setAdapter(mediaAdapter);
                //设置同问数量
                if (issue.getSameQuestion() == 0) {
                    sameQuestionText.setText("同问");
                }
                else {
                    sameQuestionText.setText("同问" + issue.getSameQuestion());
                }
                // Follows the same flow as the card: a logged-out user goes to LoginActy; an
                // earlier ask shows a dialog; otherwise a successful request bumps the local
                // count, sets the flag and rewrites this page's label.
                sameQuestionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if(AppSessionManager.getInstance().getCurrentUser() ==null){
                            Intent intent = new Intent(IssueListAdapter.this.context, LoginActy.class);
                            IssueListAdapter.this.context.startActivity(intent);
                        }else {
                            if (issue.getIsSameQuestion() == 1) {
                                showCenterDialog(IssueListAdapter.this.context, "您已点击过同问了", "我知道了", "不再提示");
                            } else {
                                requestSameQuestion(issue.getIssueId(), new ActionCallback() {
                                    @Override
                                    public void onComplete() {
                                        issue.setSameQuestion(issue.getSameQuestion() + 1);
                                        issue.setIsSameQuestion(1);
                                        sameQuestionText.setText("同问" + issue.getSameQuestion());
                                        if (BaseApplication.getAppInstance().isFirstAskSame()) {
                                            showCenterDialog(IssueListAdapter.this.context, "同问成功，律师解答时会第一时间通知您", "我知道了", "不再提示");
                                        }
                                    }
                                });
                            }
                        }
                    }
                });

                leftLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        openQuestionDetail(issue.getIssueId(), 1);
                    }
                });

                contentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        openQuestionDetail(issue.getIssueId(), 1);
                    }
                });

                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent(itemView.getContext(), QuestionOfficalActy.class);
                        itemView.getContext().startActivity(intent);
                    }
                });

                //设置item的打开条件
                mediaAdapter.setListener(new LiveListAdapter.OnMediaItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        openQuestionDetail(issue.getIssueId(), 1);
                    }
                });

            }

            /**
             * Inflates without a parent, so the banner attaches the view itself. This method must
             * run before bindItem, because every field used there is assigned here.
             */
            @Override
            public View createView(Context context) {
                View view = View.inflate(context, R.layout.item_banner_question, null);
                userLayout = (RelativeLayout) view.findViewById(R.id.rl_user_avatar);
                avatarImage = (RoundedImageView) view.findViewById(R.id.user_avatar);
                avatarCheckImage = (ImageView) view.findViewById(R.id.user_avatar_check);
                nameText = (TextView) view.findViewById(R.id.user_name);
                specialtyLayout = (FlowLayout) view.findViewById(R.id.fl_specialty);
                timeText = (TextView) view.findViewById(R.id.time_tv);
                contentText = (TextView) view.findViewById(R.id.content_tv);
                mediaRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
                moreText = (TextView) view.findViewById(R.id.more);
                leftLayout = (LinearLayout) view.findViewById(R.id.left_view);
                sameQuestionText = (TextView) view.findViewById(R.id.ask_same_tv);
                locationText = (TextView) view.findViewById(R.id.location);
                rootLayout = (LinearLayout) view.findViewById(R.id.left_view_ll);

                return view;
            }
        }
    }

    /**
     * Empty or null tags make the layout INVISIBLE, keeping its space; old chips are not removed
     * in that case. Otherwise old chips are cleared and one chip is added per comma-separated
     * part, with its index passed to TagViewFactory. "a,b" gives two chips, 0 and 1. "a,,b" gives
     * three, the middle one empty. A string of only commas such as ",," splits to zero parts, so
     * one chip with the raw string is added instead.
     */
    private void setLawTags(FlowLayout flowLayout, String tags) {
        if (TextUtils.isEmpty(tags)) {
            flowLayout.setVisibility(View.INVISIBLE);
        } else {
            flowLayout.setVisibility(View.VISIBLE);
            flowLayout.removeAllViews();
            String[] tagsRes = tags.split(",");
            if (tagsRes.length > 0) {
                for (int i = 0; i < tagsRes.length; i++) {
                    flowLayout.addView(TagViewFactory.createTag(context, tagsRes[i], i));
                }
            } else {
                flowLayout.addView(TagViewFactory.createTag(context, tags, 0));
            }
        }
    }

    /**
     * Static so that both holders can use it. It sends a GET to sameQuestionUrl with issueId and
     * the current user's id as strings. The callback runs only for a non-null response whose
     * isSuccess() is true; on network errors or unsuccessful responses nothing is called, so
     * callers leave their counts and flags unchanged.
     */
    public static void requestSameQuestion(long questionId, final ActionCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("issueId", questionId + "");
        params.put("userId", AppSessionManager.getInstance().getCurrentUserId() + "");
        RequestHelper.getWithParams(ApiEndpoints.sameQuestionUrl, params, new ResponseCallback<AbsResponse>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(AbsResponse response) {
                handleResponse(response);
            }

            public void handleResponse(AbsResponse response) {
                if (response != null && response.isSuccess()) {
                    callback.onComplete();
                }
            }

        });
    }

    /**
     * An empty second-button text builds a single OK-button dialog. Otherwise two buttons are
     * shown; every caller in this adapter passes a second text, so they all get two. Button 1 only
     * dismisses. Button 2 records markFirstAskSame before dismissing.
     */
    private void showCenterDialog(Context context, String text, final String btn1Text, final String btn2Text) {
        CenterDialog dialog;
        if (TextUtils.isEmpty(btn2Text)) {
            dialog = new CenterDialog(context, null, text, CenterDialog.MODE.SINGLE_OK);
            dialog.setBtn1Text(btn1Text);
        }
        else {
            dialog = new CenterDialog(context, null, text);
            dialog.setBtn1Text(btn1Text);
            dialog.setBtn2Text(btn2Text);
        }

        // The final copy exists because the dialog variable is assigned in two branches and so
        // cannot be captured by the anonymous listener below.
        final CenterDialog currentDialog = dialog;
        dialog.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
                currentDialog.dismiss();
            }

            @Override
            public void onBtn2Click() {
                if (!TextUtils.isEmpty(btn2Text)) {
                    BaseApplication.getAppInstance().markFirstAskSame();
                    currentDialog.dismiss();
                }
            }
        });
        dialog.show();
    }
}
