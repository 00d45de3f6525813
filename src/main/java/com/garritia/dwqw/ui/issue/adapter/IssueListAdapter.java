/*
 * Feeds a RecyclerView with IssueList rows in five layouts: a rotating news ticker with a
 * free-consultation switch, a lawyer-side question card, a user-side question card, a reply guide
 * header and an empty-state placeholder. getItemViewType turns each row's getType123() code into a
 * view type, createItemViewHolder inflates the matching holder, and bindItemViewHolder dispatches
 * on the holder's class to that holder's bindData. Every holder reads the logged-in user from
 * AppSessionManager, and whether that user isChecked() decides which variant shows and which
 * screen a tap opens. Card and switch taps go to the listener given to setSwipeMenuListener, so it
 * must be set before such a tap can happen. The ticker runs a background thread that posts to a
 * UI-thread handler every four seconds.
 */
package com.garritia.dwqw.ui.issue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.FlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.baseframe.view.normalview.SlideSwitch;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.Issue;
import com.garritia.dwqw.bean.IssueList;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.bean.NewsFeed;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.adapter.MediaAdapter;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.MediaDetailActy;
import com.garritia.dwqw.ui.acty.PublishQuestionActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.ui.acty.mine.MyNewQuestionActivity;
import com.garritia.dwqw.ui.acty.question.ContentLawyerActivity;
import com.garritia.dwqw.ui.acty.question.ContentUserActivity;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.ClickEventTracker;
import com.garritia.dwqw.view.UserSettingItem_Setting;
import com.garritia.dwqw.view.dialog.OneToOneDialog;
import com.garritia.dwqw.view.swipemenu.listener.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are IssueList objects held by BaseLoadMoreAdapter; each row's getType123() code picks its
 * layout, and for the two question cards the row's getIssue() supplies the bound data.
 */
public class IssueListAdapter extends BaseLoadMoreAdapter<IssueList, RecyclerView.ViewHolder> {

    /**
     * The four view-type constants equal the row codes they stand for, so code 3 passes through as
     * type 3, and so on; any other code becomes type 1, the user question card.
     */
    private static final int ITEM_VIEW_TYPE_NEWS_FEED = 3;

    private static final int ITEM_VIEW_TYPE_NEWS = 4;

    private static final int ITEM_VIEW_TYPE_EMPTY = 5;

    private static final int ITEM_VIEW_TYPE_REPLY_HEADER = 6;

    /**
     * Shared by all holders as the context for intents, resources and layout managers; the news
     * holder also copies it into its own field on every bind.
     */
    public Activity activity;

    /**
     * Receives card taps and free-consultation switch changes; it is called without a null check,
     * so it must be set before any of those views can be tapped.
     */
    private OnItemClickListener2 swipeMenuListener;

    /**
     * Stores only the activity; rows arrive through BaseLoadMoreAdapter and the tap callback
     * through setSwipeMenuListener.
     */
    public IssueListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Inflates one of five layouts by view type; every type not listed, including 1 from
     * getItemViewType, falls through to the user question card. Passing the parent with
     * attachToRoot false gives the view correct layout params while leaving RecyclerView to attach
     * it.
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_VIEW_TYPE_NEWS_FEED) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_fieldpage_news, parent, false);
            holder = new NewsFeedViewHolder(view);
        }// 加载咨询item
        else if (viewType == ITEM_VIEW_TYPE_NEWS) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_content_lawyer, parent, false);
            holder = new LawyerQuestionViewHolder(view);
        }// 加载引导头item
        else if (viewType == ITEM_VIEW_TYPE_REPLY_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_qus_head_two, parent, false);
            holder = new ReplyHeaderViewHolder(view);
        }// 加载空view
        else if (viewType == ITEM_VIEW_TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_empty_question_layout, parent, false);
            holder = new EmptyViewHolder(view);
        }// 加载默认item
        else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_content_user, parent, false);
            holder = new UserQuestionViewHolder(view);
        }

        return holder;
    }

    /**
     * Dispatches on the holder's class, not the view type: the news and empty holders take the
     * whole IssueList row, the two question cards only its Issue, and the header reads the
     * adapter's list and the session itself. A holder of any other class is left unbound here.
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewsFeedViewHolder) {// 绑定咨询item的布局
            ((NewsFeedViewHolder) holder).bindData(position, getItem(position));
        }// 绑定问题item的布局
        else if(holder instanceof LawyerQuestionViewHolder){
            ((LawyerQuestionViewHolder) holder).bindData(position, getItem(position).getIssue(), activity);
        }// 绑定引导头item的布局
        else if (holder instanceof ReplyHeaderViewHolder) {
            ((ReplyHeaderViewHolder) holder).bindData();
        }// 绑定空view
        else if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).bindData(getItem(position));
        }
        else if (holder instanceof UserQuestionViewHolder){
            ((UserQuestionViewHolder) holder).bindData(position, getItem(position).getIssue(), activity);
        }
    }


    /**
     * Sets the callback used by both question cards and the ticker's slide switch.
     */
    public void setSwipeMenuListener(OnItemClickListener2 swipeMenuListener) {
        this.swipeMenuListener = swipeMenuListener;
    }

    /**
     * Returns Integer.MIN_VALUE for the load-more slot so it cannot match any row code; with 10
     * data rows and showLoadMore set, position 10 is that slot and positions 0 to 9 are read from
     * getItems().
     */
    @Override
    public int getItemViewType(int position) {

        // 加载更多的底部
        if (position == getDataCount() && showLoadMore) {
            return Integer.MIN_VALUE;
        }
        // Code 3 is the news ticker, 4 the lawyer card, 5 the empty placeholder, 6 the reply
        // header, and any other code, for example 1 or 2, the user question card.
        return getItems().get(position).getType123() == 3 ? ITEM_VIEW_TYPE_NEWS_FEED : getItems().get(position).getType123() == 4 ? ITEM_VIEW_TYPE_NEWS
                : getItems().get(position).getType123() == 5 ? ITEM_VIEW_TYPE_EMPTY :
                getItems().get(position).getType123() == 6 ? ITEM_VIEW_TYPE_REPLY_HEADER : 1;
    }

    /**
     * Placeholder row for code 5: shows the row's content as its message and a button that opens
     * the question publishing screen.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        private TextView resultTv;

        private FrameLayout frameLayout;

        private TextView btnTv;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            resultTv = (TextView) itemView.findViewById(R.id.empty_result);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.empty_view);
            btnTv = (TextView) itemView.findViewById(R.id.empty_btn);
        }

        /**
         * A null or empty content clears the text, since a recycled holder may still show an
         * earlier placeholder's message.
         */
        private void bindData(IssueList item) {
            if (!TextUtils.isEmpty(item.getContent())) {
                resultTv.setText(item.getContent());
            } else {
                resultTv.setText("");
            }

            // Made visible on every bind; nothing in this adapter hides it.
            frameLayout.setVisibility(View.VISIBLE);


            // The publish button is hidden only for a logged-in user whose isChecked() is true;
            // guests and unchecked users see it.
            if (AppSessionManager.getInstance().getCurrentUser() != null) {

                if (AppSessionManager.getInstance().getCurrentUser().isChecked()) {
                    btnTv.setVisibility(View.GONE);
                } else {
                    btnTv.setVisibility(View.VISIBLE);
                }

            } else {
                btnTv.setVisibility(View.VISIBLE);
            }

            // A new listener replaces the old one on each bind; it does not depend on the row, so
            // every placeholder opens the same screen.
            btnTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(activity, PublishQuestionActy.class);
                    activity.startActivity(intent);
                }
            });
        }

    }

    /**
     * 引导语头布局
     */
    private class ReplyHeaderViewHolder extends RecyclerView.ViewHolder {

        //预期收益布局
        private RelativeLayout projectionRl;
        /**
         * Tip in the projection row: my_accept for checked users, my_advisory for guests and
         * unchecked users.
         */
        private TextView projectionTipTv;

        /**
         * After bindData only one of lawyerReplyLl and userReplyLl is visible: the lawyer one for
         * checked users, the user one otherwise.
         */
        private LinearLayout lawyerReplyLl;
        private TextView replyAskTv; //去提问

        private LinearLayout userReplyLl;


        public ReplyHeaderViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            projectionRl = (RelativeLayout) itemView.findViewById(R.id.new_feed_line_projection);
            projectionTipTv = (TextView) itemView.findViewById(R.id.projection_tip);

            lawyerReplyLl = (LinearLayout) itemView.findViewById(R.id.lawyer_my_reply);
            replyAskTv = (TextView) itemView.findViewById(R.id.lawyer_my_reply_ask);


            userReplyLl = (LinearLayout) itemView.findViewById(R.id.user_my_reply);
        }

        /**
         * Shows the projection row first, then hides it if any row in the adapter has code 5, that
         * is, when the list holds the empty placeholder; the scan runs in all three session
         * branches and keeps going after a match without changing the result.
         */
        private void bindData() {
            projectionRl.setVisibility(View.VISIBLE);
            // The user is read once; the branches differ only in which reply block shows, which
            // tip string is used and whether the ask button gets a listener.
            User user = AppSessionManager.getInstance().getCurrentUser();
            if (user != null) {
                if (user.isChecked()) {
                    if (getItems() != null) {
                        for (int i = 0; i < getItems().size(); i++) {
                            if (getItems().get(i).getType123() == 5) {
                                projectionRl.setVisibility(View.GONE);
                            }
                        }
                    }
                    userReplyLl.setVisibility(View.GONE);
                    lawyerReplyLl.setVisibility(View.VISIBLE);
                    projectionTipTv.setText(activity.getResources().getString(R.string.my_accept));
                    // Only the checked-user branch wires this button; it opens
                    // MyNewQuestionActivity.
                    replyAskTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            Intent intent = new Intent(activity, MyNewQuestionActivity.class);
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    if (getItems() != null) {
                        for (int i = 0; i < getItems().size(); i++) {
                            if (getItems().get(i).getType123() == 5) {
                                projectionRl.setVisibility(View.GONE);
                            }
                        }
                    }
                    userReplyLl.setVisibility(View.VISIBLE);
                    lawyerReplyLl.setVisibility(View.GONE);
                    projectionTipTv.setText(activity.getResources().getString(R.string.my_advisory));
                }

            } else {
                // No user logged in: the same layout and tip as an unchecked user.
                if (getItems() != null) {
                    for (int i = 0; i < getItems().size(); i++) {
                        if (getItems().get(i).getType123() == 5) {
                            projectionRl.setVisibility(View.GONE);
                        }
                    }
                }
                userReplyLl.setVisibility(View.VISIBLE);
                lawyerReplyLl.setVisibility(View.GONE);
                projectionTipTv.setText(activity.getResources().getString(R.string.my_advisory));
            }
        }


    }

    /**
     * 咨询item布局
     */
    private class NewsFeedViewHolder extends RecyclerView.ViewHolder {
        //界面
        private View newFeedLine;
        private LinearLayout newsQuestionLl;
        /**
         * Shown only for checked users whose row has getIsHasRed() == 1, and hidden again by any
         * tap that opens a news item.
         */
        private ImageView redDotIv;
        private ImageView newsIv;//动态图片
        /**
         * Shows one news item at a time; setFactory in bindData gives it its two TextView children
         * and the handler swaps their text on each tick.
         */
        private TextSwitcher ts;//显示文字
        private ImageView tsNewIv; //最新的图标

        private View slideSwitchLl;

        /**
         * Free-consultation switch row, visible only for checked users; its state comes from the
         * user's getIsOpenFree().
         */
        private UserSettingItem_Setting slideSwitchItem;

        //问题的相关内容
        private RelativeLayout newFeedRl;

        /**
         * Holder copy of the adapter's activity, set in bindData before the thread can start; the
         * thread polls it for isFinishing() and the views use it as their context.
         */
        private Activity activity;

        /**
         * The row's news list, read by the thread, the handler and the click listeners alike, so
         * replacing it in bindData changes what all of them see at once.
         */
        private List<NewsFeed> newsList;

        /**
         * Kept across binds so a thread that is still running is reused rather than a second one
         * started; it is replaced only once terminated.
         */
        private NewsScrollThread scrollThread;

        /**
         * Created anew in each bind with a non-empty list; the thread reads this field on every
         * pass, so later ticks go to the newest handler.
         */
        private NewsHandler handler;

        /**
         * Index of the next item the handler will show. Because the handler advances it just after
         * showing an item, the item on screen is normally the one before index, which is how the
         * click listeners pick it.
         */
        private int index = 0;
        /**
         * Last text used for an item that has detail but no content; it is not cleared when an
         * item has neither, so such an item shows the previous detail-only text again, or nothing
         * at first.
         */
        private String shownText = "";
        private String titleText = "";
        private String detailText = "";

        //超过指定数字进行切分
        private int maxLength = 16;

        public NewsFeedViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {

            ts = (TextSwitcher) itemView.findViewById(R.id.ts);

            tsNewIv = (ImageView) itemView.findViewById(R.id.ts_new);

            //开关模块
            slideSwitchItem = (UserSettingItem_Setting) itemView.findViewById(R.id.slide_switch_free);

            slideSwitchLl = itemView.findViewById(R.id.slide_switch_free_ll);

            newFeedLine = itemView.findViewById(R.id.new_feed_line);

            newsQuestionLl = (LinearLayout) itemView.findViewById(R.id.news_question_ll);
            redDotIv = (ImageView) itemView.findViewById(R.id.question_msg_count_item_tv);
            newsIv = (ImageView) itemView.findViewById(R.id.home_news_iv);
            //问题的点击事件
            newFeedRl = (RelativeLayout) itemView.findViewById(R.id.new_feed_ll);
        }


        /**
         * Ticker clock: each pass posts an empty message 0 to the current handler and then sleeps
         * 4000 ms, so items change every four seconds; all view work is left to the handler.
         */
        private class NewsScrollThread extends Thread {

            public void run() {
                super.run();
                // The loop runs while index < newsList.size() and the screen is not finishing. The
                // handler wraps index back to 0 when it reaches the size, so with a non-empty list
                // the loop ends with the screen. An interrupted sleep ends it too.
                while (index < newsList.size() && !activity.isFinishing()) {
                    try {
                        synchronized (this) {
                            handler.sendEmptyMessage(0);
                            sleep(4000);
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }

        /**
         * Created in bindData, which runs on the UI thread, so the no-argument Handler constructor
         * ties it to that thread's Looper and handleMessage may touch views; each message shows
         * newsList at index and then advances index.
         */
        class NewsHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);


                //此方法是为了切换文字详情需要而设计的逻辑
                if (!TextUtils.isEmpty(newsList.get(index).getContent())) {

                    // With maxLength 16, a 20-character content becomes its first 16 characters
                    // plus "...", 19 in all, while one of 16 characters or fewer is kept whole.
                    if (newsList.get(index).getContent().length() > maxLength) {
                        titleText = newsList.get(index).getContent().substring(0, maxLength) + "...";

                    } else {
                        titleText = newsList.get(index).getContent();
                    }

                    if (!TextUtils.isEmpty(newsList.get(index).getDetail())) {
                        if (newsList.get(index).getDetail().length() > maxLength) {
                            detailText = newsList.get(index).getDetail().substring(0, maxLength) + "...";

                        } else {
                            detailText = newsList.get(index).getDetail();
                        }
                    } else {
                        detailText = newsList.get(index).getDetail();
                    }

                    ts.setText(StringUtils.buildTitleSpan(titleText, detailText, activity.getResources().getColor(R.color.about_black)));

                } else {

                    // Item without content: only the detail is shown, as plain text, cut the same
                    // way.
                    if (!TextUtils.isEmpty(newsList.get(index).getDetail())) {

                        if (newsList.get(index).getDetail().length() > maxLength) {
                            detailText = newsList.get(index).getDetail().substring(0, maxLength) + "...";

                        } else {
                            detailText = newsList.get(index).getDetail();
                        }
                        shownText = detailText;
                    }
                    ts.setText(shownText);
                }


                //切到下一条
                index++;
                // Wraps to the first item after the last; with 3 items index runs 0, 1, 2, 0, so
                // the thread's loop condition index < size stays true.
                if (index == newsList.size()) {
                    index = 0;
                }
            }
        }

        /**
         * Sets the fixed icon and visibilities, sets up the red dot and switch from the session
         * user, then resets the ticker to item 0, shows it at once and starts or reuses the
         * thread. The three click listeners at the end all open the item currently shown.
         */
        private void bindData(int position, IssueList item) {
            // Copied before the thread can start, since the thread checks activity.isFinishing()
            // on every pass.
            activity = IssueListAdapter.this.activity;
            newsIv.setImageResource(R.drawable.zxzx);

            newFeedLine.setVisibility(View.GONE);

            tsNewIv.setVisibility(View.GONE);

            newsQuestionLl.setVisibility(View.VISIBLE);

            slideSwitchLl.setVisibility(View.VISIBLE);


            // Guests and unchecked users get neither red dot nor switch; checked users get both,
            // driven by the row and by the user object.
            User currentUser = AppSessionManager.getInstance().getCurrentUser();
            if (currentUser != null) {
                if (currentUser.isChecked()) {
                    if (item.getIsHasRed() == 1) {
                        redDotIv.setVisibility(View.VISIBLE);
                    } else {
                        redDotIv.setVisibility(View.INVISIBLE);
                    }

                    //开关显示
                    slideSwitchItem.setVisibility(View.VISIBLE);

                    slideSwitchItem.setBackgroundResource(R.color.consultation_set_bg);

                    //开关状态的处理
                    if (currentUser.getIsOpenFree() == 1) {
                        slideSwitchItem.getSlide_switch().setState(true);

                    } else {
                        slideSwitchItem.getSlide_switch().setState(false);
                    }

                    slideSwitchItem.getRipple_container().setRippleColor(R.color.white);

                    // Switch changes go to swipeMenuListener with the switch view and 0 for closed
                    // or 1 for opened as the second argument; the third argument is always 0.
                    slideSwitchItem.getSlide_switch().setSlideListener(new SlideSwitch.SlideListener() {
                        @Override
                        public void close() {
                            swipeMenuListener.onItemClick(slideSwitchItem, 0, 0, null);
                        }

                        @Override
                        public void open() {
                            swipeMenuListener.onItemClick(slideSwitchItem, 1, 0, null);
                        }
                    });
                } else {
                    redDotIv.setVisibility(View.INVISIBLE);
                    slideSwitchItem.setVisibility(View.GONE);
                }
            } else {
                redDotIv.setVisibility(View.INVISIBLE);
                slideSwitchItem.setVisibility(View.GONE);
            }

            // Resetting index to 0 makes both the immediate display below and the first tick start
            // from item 0.
            newsList = item.getNewsFeedList();
            index = 0;
            // A Java Thread that has terminated cannot be started again, so a fresh one is made; a
            // thread not yet started or still running is kept.
            if (scrollThread == null || scrollThread.getState() == Thread.State.TERMINATED) {
                scrollThread = new NewsScrollThread();
            }

            // A ViewSwitcher takes at most two children and setFactory adds two new ones, so the
            // old children must be removed first or a rebind would throw.
            ts.removeAllViews();
            ts.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    // Both TextViews the switcher flips between get the same style and the same
                    // click behaviour as the row.
                    TextView textView = new TextView(activity);
                    textView.setTextSize(14);
                    textView.setTextColor(activity.getResources().getColor(R.color.about_black));
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                            (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                    textView.setLayoutParams(params);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (newsList.isEmpty()) {
                                return;
                            }
                            //跳到官方公告资讯详情
                            int temp = index == 0 ? newsList.size() - 1 : index - 1;
                            // Every tap is tracked and clears the red dot before navigating.
                            ClickEventTracker.trackClick(activity, AppConfig.requestCode31);
                            redDotIv.setVisibility(View.INVISIBLE);
                            // Checked users open ContentLawyerActivity with the extra from set to
                            // 1; guests and unchecked users open ContentUserActivity. Both get the
                            // item's action URL.
                            if (AppSessionManager.getInstance().getCurrentUser() != null) {

                                if (AppSessionManager.getInstance().getCurrentUser().isChecked()) {
                                    Intent intent = new Intent(activity, ContentLawyerActivity.class);
                                    intent.putExtra("from", 1);
                                    intent.putExtra("actionUrl", newsList.get(temp).getActionUrl());
                                    activity.startActivity(intent);

                                } else {
                                    Intent intent = new Intent(activity, ContentUserActivity.class);
                                    intent.putExtra("actionUrl", newsList.get(temp).getActionUrl());
                                    activity.startActivity(intent);

                                }

                            } else {
                                Intent intent = new Intent(activity, ContentUserActivity.class);
                                intent.putExtra("actionUrl", newsList.get(temp).getActionUrl());
                                activity.startActivity(intent);
                            }

                        }
                    });
                    return textView;
                }
            });


            // An empty list shows a fixed notice and neither creates a handler nor starts the
            // thread.
            if (newsList.isEmpty()) {
                ts.setText("暂无动态！！！");

            } else {
                //获取动态列表中的对应标题
                if (!TextUtils.isEmpty(newsList.get(0).getContent())) {

                    // Same cut as the handler uses; index is 0 at this point, so get(index) and
                    // get(0) read the same item.
                    if (newsList.get(0).getContent().length() > maxLength) {
                        titleText = newsList.get(0).getContent().substring(0, maxLength) + "...";

                    } else {
                        titleText = newsList.get(index).getContent();
                    }

                    if (!TextUtils.isEmpty(newsList.get(0).getDetail())) {
                        if (newsList.get(0).getDetail().length() > maxLength) {
                            detailText = newsList.get(0).getDetail().substring(0, maxLength) + "...";

                        } else {
                            detailText = newsList.get(index).getDetail();
                        }
                    } else {
                        detailText = newsList.get(0).getDetail();
                    }

                    // Puts item 0 on screen before any tick; a newly started thread's first
                    // message shows item 0 again and only then moves on.
                    ts.setText(StringUtils.buildTitleSpan(titleText, detailText, activity.getResources().getColor(R.color.about_black)));
                } else {

                    //获取动态列表中的对应标题
                    if (!TextUtils.isEmpty(newsList.get(0).getDetail())) {

                        if (newsList.get(0).getDetail().length() > maxLength) {
                            detailText = newsList.get(0).getDetail().substring(0, maxLength) + "...";

                        } else {
                            detailText = newsList.get(index).getDetail();
                        }
                        shownText = detailText;
                    }
                    ts.setText(shownText);

                }


                // A new handler for this binding; a thread already running picks it up on its next
                // pass.
                handler = new NewsHandler();
                // A Java Thread object can be started only once. The thread is created again once
                // it has ended and is started only while it is not alive, so rebinding the same
                // holder does not start it a second time.
                if (!scrollThread.isAlive()) {
                    scrollThread.start();
                } else {
                    // The thread is already running, so its next tick should show the second item
                    // instead of repeating the first: 3 items give index 1, a single item gives 0.
                    index = 1 % newsList.size();
                }
            }

            // Tapping the news area does the same as tapping the ticker text: track the click,
            // clear the red dot and open the shown item.
            newsQuestionLl.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (newsList.isEmpty()) {
                        return;
                    }
                    //跳到官方公告资讯详情
                    int temp = index == 0 ? newsList.size() - 1 : index - 1;
                    ClickEventTracker.trackClick(activity, AppConfig.requestCode31);
                    redDotIv.setVisibility(View.INVISIBLE);
                    if (AppSessionManager.getInstance().getCurrentUser() != null) {

                        if (AppSessionManager.getInstance().getCurrentUser().isChecked()) {
                            Intent intent = new Intent(activity, ContentLawyerActivity.class);
                            intent.putExtra("from", 1);
                            intent.putExtra("actionUrl", newsList.get(temp).getActionUrl());
                            activity.startActivity(intent);

                        } else {
                            Intent intent = new Intent(activity, ContentUserActivity.class);
                            intent.putExtra("actionUrl", newsList.get(temp).getActionUrl());
                            activity.startActivity(intent);

                        }

                    } else {
                        Intent intent = new Intent(activity, ContentUserActivity.class);
                        intent.putExtra("actionUrl", newsList.get(temp).getActionUrl());
                        activity.startActivity(intent);
                    }

                }
            });

            // The same navigation again, attached to the outer feed row.
            newFeedRl.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (newsList.isEmpty()) {
                        return;
                    }
                    //跳到官方公告资讯详情
                    int temp = index == 0 ? newsList.size() - 1 : index - 1;
                    ClickEventTracker.trackClick(activity, AppConfig.requestCode31);
                    redDotIv.setVisibility(View.INVISIBLE);
                    if (AppSessionManager.getInstance().getCurrentUser() != null) {

                        if (AppSessionManager.getInstance().getCurrentUser().isChecked()) {
                            Intent intent = new Intent(activity, ContentLawyerActivity.class);
                            intent.putExtra("from", 1);
                            intent.putExtra("actionUrl", newsList.get(temp).getActionUrl());
                            activity.startActivity(intent);

                        } else {
                            Intent intent = new Intent(activity, ContentUserActivity.class);
                            intent.putExtra("actionUrl", newsList.get(temp).getActionUrl());
                            activity.startActivity(intent);

                        }

                    } else {
                        Intent intent = new Intent(activity, ContentUserActivity.class);
                        intent.putExtra("actionUrl", newsList.get(temp).getActionUrl());
                        activity.startActivity(intent);
                    }

                }
            });
        }
    }

    /**
     * 问题布局
     */
    public class LawyerQuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        //头像布局
        private RoundedImageView avatarIv;
        private TextView nameTv;
        private TextView ageTv;
        private ImageView sexIv;
        /**
         * Deposit badge: hidden but keeping its space when the sum is 0, otherwise showing "¥" and
         * the sum in a style chosen by consulting state.
         */
        private TextView moneyTv;
        private TextView tagTv;

        private TextView titleTv;

        /**
         * Main body of the card; like the reply and message blocks, a tap on it goes to
         * swipeMenuListener.
         */
        private LinearLayout lawyerQuestionLl;

        //问题地址
        private TextView addressTv;
        private TextView lineTv;

        private TextView timeTv;

        //媒体文件
        private LinearLayout recyclerLl;
        /**
         * Horizontal strip of the issue's media, shown only for a common message of type 6 with at
         * least one media item.
         */
        private RecyclerView recyclerView;
        private MediaAdapter mediaAdapter;
        /**
         * Last media list bound; the strip's click listener reads this field at tap time.
         */
        private ArrayList<Media> mediaList;

        //律师布局
        private LinearLayout lawyerItemLl;

        //问题的布局
        private LinearLayout questionItemLl;
        /**
         * Block for the issue's latest common message, showing its time and content.
         */
        private ImageView typeImgIv;
        private TextView typeTimeTv;
        private TextView typeContentTv;
        /**
         * Routed to swipeMenuListener like the other taps; the listener can tell them apart by the
         * view passed in.
         */
        private TextView ignoreTv ; //忽略按钮

        /**
         * Unread marker, visible when the issue's getHasRead() is 0.
         */
        private ImageView redDotIv;

        /**
         * Saved by bindData so onClick can pass the bound issue and its position on.
         */
        private Issue issue;
        private int position;

        public LawyerQuestionViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        /**
         * Runs from the constructor, so the layout manager is built with the adapter's activity,
         * which the adapter constructor has already set.
         */
        private void initViews() {
            //顶部的内容布局
            avatarIv = (RoundedImageView) itemView.findViewById(R.id.avatar);
            nameTv = (TextView) itemView.findViewById(R.id.item_lawyer_content_name);
            ageTv = (TextView) itemView.findViewById(R.id.item_lawyer_content_age);
            sexIv = (ImageView) itemView.findViewById(R.id.item_lawyer_content_sex);
            moneyTv = (TextView) itemView.findViewById(R.id.item_lawyer_content_money);
            tagTv = (TextView) itemView.findViewById(R.id.item_lawyer_content_tag);


            titleTv = (TextView) itemView.findViewById(R.id.title_tv);

            lawyerQuestionLl = (LinearLayout) itemView.findViewById(R.id.lawyer_question_ll);
            addressTv = (TextView) itemView.findViewById(R.id.content_lawyer_address);
            lineTv = (TextView) itemView.findViewById(R.id.content_lawyer_line);
            timeTv = (TextView) itemView.findViewById(R.id.content_lawyer_time);

            //媒体列表
            recyclerLl = (LinearLayout) itemView.findViewById(R.id.recycler_view_rl);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            // Each holder builds its own LinearLayoutManager, because a layout manager can be
            // attached to only one RecyclerView.
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);

            //律师回复布局
            lawyerItemLl = (LinearLayout) itemView.findViewById(R.id.item_content_lawyer_ll);

            //问题布局类型
            questionItemLl = (LinearLayout) itemView.findViewById(R.id.item_question_ll);
            typeImgIv = (ImageView) itemView.findViewById(R.id.item_question_type_img);
            typeTimeTv = (TextView) itemView.findViewById(R.id.item_question_type_time);
            typeContentTv = (TextView) itemView.findViewById(R.id.item_question_type_content);
            ignoreTv = (TextView) itemView.findViewById(R.id.item_question_type_ignore);

            //红点
            redDotIv = (ImageView) itemView.findViewById(R.id.question_msg_count_item_red);

            //点击事件
            lawyerItemLl.setOnClickListener(this);
            lawyerQuestionLl.setOnClickListener(this);
            //忽略点击事件
            ignoreTv.setOnClickListener(this);
            questionItemLl.setOnClickListener(this);
        }

        /**
         * Refills every view from the issue on each bind and clears or hides those whose data is
         * missing, since holders are recycled between issues. The activity parameter shadows the
         * adapter's field. The sender is read without a null check, so it must be present.
         */
        public void bindData(int position, Issue issue, Activity activity) {

            this.issue = issue;
            this.position = position;

            if (!TextUtils.isEmpty(issue.getContent())) {
                titleTv.setText(issue.getContent());
            } else {
                titleTv.setText("");
            }
            // The thumbnail URL is stored as the view's tag and passed, with gender and verified
            // status, to the image loader.
            avatarIv.setTag(issue.getSender().getAvatarThubmnail());
            AppHelper.loadImagePlainSized(activity, avatarIv, issue.getSender().getAvatarThubmnail(), issue.getSender().getGender(), issue.getSender().getVerifiedStatus());

            if (!TextUtils.isEmpty(issue.getSender().getNickName())) {
                nameTv.setText(issue.getSender().getNickName());
            } else {
                nameTv.setText("");
            }

            // Age shows only when a birthday is present; DateUtils.getAgeText derives it from that
            // string.
            if (!TextUtils.isEmpty(issue.getSender().getBirthday())) {
                ageTv.setVisibility(View.VISIBLE);
                ageTv.setText(DateUtils.getAgeText(0, issue.getSender().getBirthday(), 0));
            } else {
                ageTv.setVisibility(View.GONE);
                ageTv.setText("");
            }

            // Gender 1 gets the male icon; every other value gets the female one.
            if (issue.getSender().getGender() == 1) {
                sexIv.setImageResource(R.drawable.man);
            } else {
                sexIv.setImageResource(R.drawable.woman);
            }

            // A zero sum hides the badge with INVISIBLE, so the row keeps its layout; the user
            // card uses GONE instead.
            if (issue.getEarnestMoneyAmountSum() == 0) {
                moneyTv.setVisibility(View.INVISIBLE);
            } else {
                //针对咨询的不同状态进行对应的显示
                if (issue.getConsultingStates() == 1 || issue.getConsultingStates() == 3) {
                    // Consulting states 1 and 3 use the highlighted money style; any other state
                    // uses the gray one.
                    moneyTv.setBackgroundResource(R.drawable.money_bg);
                    moneyTv.setTextColor(activity.getResources().getColor(R.color.earnest_money));
                } else {
                    moneyTv.setBackgroundResource(R.drawable.qus_money_un_bg);
                    moneyTv.setTextColor(activity.getResources().getColor(R.color.gray_text));
                }


                moneyTv.setVisibility(View.VISIBLE);
                // For a sum of 50 the badge reads "¥50"; the user card puts a space after the
                // sign.
                moneyTv.setText("¥" + issue.getEarnestMoneyAmountSum());
            }

            // Tag and law tag are joined with a dash, so tag A and law tag B give "A-B"; without a
            // tag the badge is removed.
            if (!TextUtils.isEmpty(issue.getTag())) {
                tagTv.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(issue.getLawTag())) {
                    tagTv.setText(issue.getTag() + "-" + issue.getLawTag());
                } else {
                    tagTv.setText(issue.getTag());
                }
            } else {
                tagTv.setVisibility(View.GONE);
            }

            // The divider appears and disappears with the address, so no lone separator shows when
            // the location is empty.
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
            // The reply block is always hidden on this card, though its tap is still wired in
            // initViews.
            lawyerItemLl.setVisibility(View.GONE);

            if (issue.getHasRead() == 0) {
                redDotIv.setVisibility(View.VISIBLE);
            } else {
                redDotIv.setVisibility(View.INVISIBLE);
            }

            // The common message type decides the lower block: 0, 9, 4, 5, 7 and 10 show the
            // message text without media, 6 shows the media strip and the message when media
            // exist, and any other type or no message hides both.
            if (issue.getCommonMessage() != null) {
                if (issue.getCommonMessage().getType() == 0 || issue.getCommonMessage().getType() == 9) {
                    recyclerView.setVisibility(View.GONE);
                    questionItemLl.setVisibility(View.VISIBLE);
                    // A created time of 0 or less counts as missing and leaves the time empty.
                    if (issue.getCommonMessage().getCreated() > 0) {
                        typeTimeTv.setText(DateUtils.formatTime(issue.getCommonMessage().getCreated()));
                    } else {
                        typeTimeTv.setText("");
                    }

                    if (!TextUtils.isEmpty(issue.getCommonMessage().getContent())) {
                        typeContentTv.setText(issue.getCommonMessage().getContent());
                    } else {
                        typeContentTv.setText("");
                    }

                } else if (issue.getCommonMessage().getType() == 4 || issue.getCommonMessage().getType() == 5 || issue.getCommonMessage().getType() == 7
                        || issue.getCommonMessage().getType() == 10) {
                    recyclerView.setVisibility(View.GONE);
                    questionItemLl.setVisibility(View.VISIBLE);
                    if (issue.getCommonMessage().getCreated() > 0) {
                        typeTimeTv.setText(DateUtils.formatTime(issue.getCommonMessage().getCreated()));
                    } else {
                        typeTimeTv.setText("");
                    }

                    if (!TextUtils.isEmpty(issue.getCommonMessage().getContent())) {
                        typeContentTv.setText(issue.getCommonMessage().getContent());
                    } else {
                        typeContentTv.setText("");
                    }

                } else if (issue.getCommonMessage().getType() == 6) {

                    // Type 6 needs at least one media item; with a null or empty list the message
                    // block is hidden as well.
                    if (issue.getAudiovisualList() != null) {

                        mediaList = issue.getAudiovisualList();
                        if (mediaList.size() > 0) {

                            recyclerView.setVisibility(View.VISIBLE);

                            // A new MediaAdapter is made on every bind rather than updated, with 1
                            // passed as its third argument.
                            mediaAdapter = new MediaAdapter(activity, mediaList, 1);
                            recyclerView.setAdapter(mediaAdapter);
                            mediaAdapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener2() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Here position is the tapped media item, not the card's
                                    // position.
                                    String avId = String.valueOf(mediaList.get(position).getAvId());
                                    openMediaDetail(avId);
                                }
                            });
                            questionItemLl.setVisibility(View.VISIBLE);
                            if (issue.getCommonMessage().getCreated() > 0) {
                                typeTimeTv.setText(DateUtils.formatTime(issue.getCommonMessage().getCreated()));
                            } else {
                                typeTimeTv.setText("");
                            }

                            if (!TextUtils.isEmpty(issue.getCommonMessage().getContent())) {
                                typeContentTv.setText(issue.getCommonMessage().getContent());
                            } else {
                                typeContentTv.setText("");
                            }

                        } else {
                            questionItemLl.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        questionItemLl.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    }


                } else {
                    questionItemLl.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                questionItemLl.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        }

        /**
         * Opens the media detail screen for an id only when ClickUtils.isRequestBlocked returns
         * false; the extras carry the id and 1 as where_jump_mediadetail.
         */
        public void openMediaDetail(String avId) {
            if (!ClickUtils.isRequestBlocked(itemView.getContext())) {
                Intent intent = new Intent(itemView.getContext(), MediaDetailActy.class);
                intent.putExtra("string_data", avId);
                intent.putExtra("where_jump_mediadetail", 1);
                itemView.getContext().startActivity(intent);
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Body, reply and message taps, and the ignore button, all forward the view, the bound
            // issue and its position to swipeMenuListener.
            switch (v.getId()) {
                case R.id.lawyer_question_ll:
                case R.id.item_content_lawyer_ll:
                case R.id.item_question_ll:
                    swipeMenuListener.onItemClick(v, issue, position, null);
                    break;
                case R.id.item_question_type_ignore:
                    swipeMenuListener.onItemClick(v,issue,position,null);
                    break;
                case R.id.video_rl:
                    String avId = String.valueOf(mediaList.get(0).getAvId());
                    openMediaDetail(avId);
                    break;
            }
        }
    }

    /**
     * 解答问题布局
     */
    public class UserQuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleTv;
        private LinearLayout questionLl;
        private TextView tagTv;
        private TextView moneyTv;
        private TextView fromTv;
        private LinearLayout fromLl;
        private TextView addressTv;
        private TextView lineTv2;
        private TextView timeTv;

        //视频
        private RelativeLayout videoRl;
        private FrameLayout containerFl;
        private ImageView imageView;
        private ImageView listItemBtnIv;
        private TextView mediaTagTv;
        private ImageView upRoundIv;
        private TextView durationTv;

        private LinearLayout recyclerLl;
        private RecyclerView recyclerView;
        private MediaAdapter mediaAdapter;
        private ArrayList<Media> mediaList;

        //律师回复信息相关
        private RelativeLayout lawyerRl;

        //头像相关
        private RoundedImageView avatarIv;
        private RelativeLayout lawyerMsgRl;
        private RelativeLayout avatarRl;
        private TextView playerNameTv;

        //标签相关
        private FlowLayout tagFlow;
        //聊天布局
        private RelativeLayout callRl;
        private TextView callPriceTv;
        /**
         * Latest common message row with time, content, unread dot and divider, shown only when
         * the issue has a common message.
         */
        private LinearLayout messageLl;
        private TextView messageTimeTv;
        private TextView messageContentTv;
        private ImageView messageRedDotIv; //红点
        private TextView messageLineTv; //分割线
        private LinearLayout questionInfoLl;

        /**
         * Set by bindData for onClick to pass on.
         */
        private Issue issue;
        private User user;
        private int position;

        public UserQuestionViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        /**
         * Like the lawyer card, registers this holder as listener for six views and builds its own
         * horizontal layout manager from the adapter's activity.
         */
        private void initViews() {
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            tagTv = (TextView) itemView.findViewById(R.id.item_user_content_tag);
            moneyTv = (TextView) itemView.findViewById(R.id.item_user_content_money);
            fromTv = (TextView) itemView.findViewById(R.id.item_user_content_from);
            addressTv = (TextView) itemView.findViewById(R.id.content_user_question_address);
            questionInfoLl = (LinearLayout) itemView.findViewById(R.id.content_user_question_ll);
            lineTv2 = (TextView) itemView.findViewById(R.id.content_user_question_line);
            timeTv = (TextView) itemView.findViewById(R.id.content_user_question_time);
            questionLl = (LinearLayout) itemView.findViewById(R.id.user_question_ll);
            fromLl = (LinearLayout) itemView.findViewById(R.id.item_user_content_from_ll);

            //视频相关
            videoRl = (RelativeLayout) itemView.findViewById(R.id.video_rl);
            containerFl = (FrameLayout) itemView.findViewById(R.id.list_item_container);
            listItemBtnIv = (ImageView) itemView.findViewById(R.id.list_item_btn);
            mediaTagTv = (TextView) itemView.findViewById(R.id.media_tag);
            upRoundIv = (ImageView) itemView.findViewById(R.id.upRoundImageView);
            imageView = new ImageView(activity);
            durationTv = (TextView) itemView.findViewById(R.id.duration_tv);
            recyclerLl = (LinearLayout) itemView.findViewById(R.id.recycler_view_rl);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);


            //律师回复的处理
            lawyerRl = (RelativeLayout) itemView.findViewById(R.id.item_content_user_lawyer_rl);
            avatarIv = (RoundedImageView) itemView.findViewById(R.id.avatar);
            lawyerMsgRl = (RelativeLayout) itemView.findViewById(R.id.lawyer_msg_rl);
            avatarRl = (RelativeLayout) itemView.findViewById(R.id.rl_user_avatar);
            playerNameTv = (TextView) itemView.findViewById(R.id.player_name);

            tagFlow = (FlowLayout) itemView.findViewById(R.id.item_content_user_tag);

            //点击相关
            callRl = (RelativeLayout) itemView.findViewById(R.id.call_rl);
            //价格和电话相关
            callPriceTv = (TextView) itemView.findViewById(R.id.call_price);

            //消息布局
            messageLl = (LinearLayout) itemView.findViewById(R.id.item_content_user_ll);
            messageTimeTv = (TextView) itemView.findViewById(R.id.item_content_user_lawyers);
            messageContentTv = (TextView) itemView.findViewById(R.id.item_content_user_lawyers_num);
            messageRedDotIv = (ImageView) itemView.findViewById(R.id.question_msg_count_item_tv);
            messageLineTv = (TextView) itemView.findViewById(R.id.item_content_user_line);

            //点击相关事件
            callRl.setOnClickListener(this);
            messageLl.setOnClickListener(this);
            lawyerMsgRl.setOnClickListener(this);
            avatarRl.setOnClickListener(this);

            questionLl.setOnClickListener(this);
            videoRl.setOnClickListener(this);

        }

        /**
         * Binds the user-side card; unlike the lawyer card it shows no sender details, removes the
         * money badge with GONE when the sum is 0, and keeps the tag view with empty text when
         * there is no tag.
         */
        public void bindData(int position, Issue issue, Activity activity) {
            this.position = position;
            this.issue = issue;

            if (!TextUtils.isEmpty(issue.getContent())) {
                // The title is drawn in fake bold through its Paint.
                titleTv.getPaint().setFakeBoldText(true);
                titleTv.setText(issue.getContent());
            } else {
                titleTv.setText("");
            }

            questionInfoLl.setVisibility(View.VISIBLE);
            // Same tag format as the lawyer card, "A-B" for tag A and law tag B, but a missing tag
            // only clears the text.
            if (!TextUtils.isEmpty(issue.getTag())) {

                if (!TextUtils.isEmpty(issue.getLawTag())) {
                    tagTv.setText(issue.getTag() + "-" + issue.getLawTag());
                } else {
                    tagTv.setText(issue.getTag());
                }
            } else {
                tagTv.setText("");
            }

            if (issue.getEarnestMoneyAmountSum() == 0) {
                moneyTv.setVisibility(View.GONE);
            } else {

                //针对咨询的不同状态进行对应的显示
                if (issue.getConsultingStates() == 1 || issue.getConsultingStates() == 3) {
                    moneyTv.setBackgroundResource(R.drawable.money_bg);
                    moneyTv.setTextColor(activity.getResources().getColor(R.color.earnest_money));
                } else {
                    moneyTv.setBackgroundResource(R.drawable.qus_money_un_bg);
                    moneyTv.setTextColor(activity.getResources().getColor(R.color.gray_text));
                }
                moneyTv.setVisibility(View.VISIBLE);

                // A sum of 50 shows as "¥ 50", with a space.
                moneyTv.setText("¥ " + issue.getEarnestMoneyAmountSum());
            }


            // The from row is always hidden on this card.
            fromLl.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(issue.getLocation())) {
                lineTv2.setVisibility(View.VISIBLE);
                addressTv.setVisibility(View.VISIBLE);
                addressTv.setText(issue.getLocation());
            } else {
                addressTv.setText("");
                lineTv2.setVisibility(View.GONE);
                addressTv.setVisibility(View.GONE);
            }

            timeTv.setText(DateUtils.formatTime(issue.getCreated()));


            // The message row shows whenever a common message exists, whatever its type; its
            // unread dot shows for any non-zero getUnReadNum().
            if (issue.getCommonMessage() != null) {
                messageLl.setVisibility(View.VISIBLE);
                lawyerRl.setVisibility(View.GONE);
                String timeStr = DateUtils.formatTime(issue.getCommonMessage().getCreated());

                messageTimeTv.setText(timeStr);

                messageContentTv.setText(issue.getCommonMessage().getContent());
                messageLineTv.setVisibility(View.VISIBLE);
                if (issue.getUnReadNum() == 0) {
                    messageRedDotIv.setVisibility(View.INVISIBLE);
                } else {
                    messageRedDotIv.setVisibility(View.VISIBLE);
                }
            } else {
                messageRedDotIv.setVisibility(View.INVISIBLE);
                messageLl.setVisibility(View.GONE);
                messageLineTv.setVisibility(View.GONE);
            }
            // With media, the strip is shown and the single video block hidden; with a null or
            // empty list the strip, the video block and the lawyer block are all hidden.
            if (issue.getAudiovisualList() != null) {

                mediaList = issue.getAudiovisualList();
                if (mediaList.size() > 0) {

                    videoRl.setVisibility(View.GONE);

                    recyclerView.setVisibility(View.VISIBLE);

                    mediaAdapter = new MediaAdapter(activity, mediaList, 1);
                    recyclerView.setAdapter(mediaAdapter);
                    mediaAdapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener2() {
                        @Override
                        public void onItemClick(View view, int position) {
                            String avId = String.valueOf(mediaList.get(position).getAvId());
                            openMediaDetail(avId);
                        }
                    });

                } else {//无数据的处理

                    lawyerRl.setVisibility(View.GONE);

                    recyclerView.setVisibility(View.GONE);
                    videoRl.setVisibility(View.GONE);
                }
            } else {
                lawyerRl.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                videoRl.setVisibility(View.GONE);
            }


        }

        /**
         * Unlike the lawyer card's version this also shows the media tag, and does so even when
         * the request is blocked and no screen opens.
         */
        public void openMediaDetail(String avId) {
            mediaTagTv.setVisibility(View.VISIBLE);
            if (!ClickUtils.isRequestBlocked(itemView.getContext())) {
                Intent intent = new Intent(itemView.getContext(), MediaDetailActy.class);
                intent.putExtra("string_data", avId);
                intent.putExtra("where_jump_mediadetail", 1);
                itemView.getContext().startActivity(intent);
            }
        }

        //点击事件
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The session user is read at tap time, so a login or logout since binding is taken
            // into account.
            User user = AppSessionManager.getInstance().getCurrentUser();
            switch (v.getId()) {
                // Opens the first item of the last bound media list.
                case R.id.video_rl:
                    String avId = String.valueOf(mediaList.get(0).getAvId());
                    openMediaDetail(avId);
                    break;
                case R.id.rl_user_avatar:
                case R.id.lawyer_msg_rl:
                    if (user == null) {
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("lawyerId", (int) this.user.getuId());
                        intent.putExtra("nickname", this.user.getRealName());
                        intent.putExtra("isSelf", false);
                        activity.startActivity(intent);
                    } else {
                        if (this.user.getuId() == user.getuId()) {//自己的主页
                            Intent intent = new Intent(activity, UserInfoActy.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("lawyerId", (int) this.user.getuId());
                            intent.putExtra("nickname", this.user.getRealName());
                            intent.putExtra("isSelf", true);
                            activity.startActivity(intent);
                        } else {

                            Intent intent = new Intent(activity, UserInfoActy.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("lawyerId", (int) this.user.getuId());
                            intent.putExtra("nickname", this.user.getRealName());
                            intent.putExtra("isSelf", false);
                            activity.startActivity(intent);
                        }

                    }
                    break;
                // Body and message taps forward the view, the bound issue and its position to
                // swipeMenuListener.
                case R.id.user_question_ll:
                case R.id.item_content_user_ll:
                    swipeMenuListener.onItemClick(v, issue, position, null);
                    break;
                case R.id.call_rl:
                    // Guests are sent to the login screen and checked users only get a notice; the
                    // direct-contact dialog is reached only in the remaining case.
                    if(user ==null){
                        activity.startActivity(new Intent(activity, LoginActy.class));
                    } else if(user.isChecked()){
                        ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                    } else {
                        if(user.getuId()!=  this.user.getuId()){
                            new OneToOneDialog(activity, (int)this.user.getuId(), 1).show();
                        } else {
                            ToastUtils2.showToast(activity, "不能与自己发起直连");
                        }
                    }
            }
        }
    }
}
