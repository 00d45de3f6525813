/*
 * Renders a mixed feed of MainPageData rows in a RecyclerView, where each row's getType() picks
 * both a view type and a holder class with its own layout. getItemViewType maps the row type,
 * createItemViewHolder inflates the matching layout and holder, and bindItemViewHolder dispatches
 * on the holder's class to that holder's bind method. Every holder reads the outer activity, and
 * the horizontal lawyer lists also receive listType and listId. The news holder rotates its texts
 * with a background thread posting to a main-thread Handler, and onViewRecycled stops that thread.
 * Tap handlers start activities with extras, gated by ClickUtils.isRequestBlocked and the user
 * held by AppSessionManager.
 */
package com.garritia.dwqw.ui.field;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.bannerview.ConvenientBanner;
import com.garritia.baseframe.view.bannerview.holder.CBViewHolderCreator;
import com.garritia.baseframe.view.bannerview.holder.Holder;
import com.garritia.baseframe.view.flowlayoutview.AutoFlowLayout;
import com.garritia.baseframe.view.highlight.interfaces.HighLightInterface;
import com.garritia.baseframe.view.highlight.position.OnRightPosCallback;
import com.garritia.baseframe.view.highlight.position.OnTopPosCallback;
import com.garritia.baseframe.view.highlight.shape.CircleLightShape;
import com.garritia.baseframe.view.highlight.shape.CircleMyShape;
import com.garritia.baseframe.view.normalview.FlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.EliteInfo;
import com.garritia.dwqw.bean.LawyerDetail;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.bean.MainPageData;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.bean.NewsFeed;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.adapter.MediaAdapter;
import com.garritia.dwqw.ui.adapter.TagAdapter;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.ui.acty.MainTagDetailActy;
import com.garritia.dwqw.ui.acty.MediaDetailActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.ItemClickListener;
import com.garritia.dwqw.ui.acty.question.ContentLawyerActivity;
import com.garritia.dwqw.ui.acty.question.ContentUserActivity;
import com.garritia.dwqw.ui.acty.question.MainTagNewDetailActy;
import com.garritia.dwqw.ui.banner.BannerViewHolder;
import com.garritia.dwqw.ui.banner.FitBannerViewHolder;
import com.garritia.dwqw.ui.elite.EliteAdapter;
import com.garritia.dwqw.ui.elite.EliteLawyerAdapter;
import com.garritia.dwqw.ui.elite.HotLawyerAdapter;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.ClickEventTracker;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.utils.ConsultHelper;
import com.garritia.dwqw.utils.OffsetPageTransformer;
import com.garritia.dwqw.view.RatingBar;
import com.garritia.dwqw.view.RoundTextView;
import com.garritia.dwqw.view.autopollrecyclerview.AutoPollRecyclerView;
import com.garritia.dwqw.view.dialog.OneToOneDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The base adapter supplies getItem, getItems, getDataCount and the showLoadMore flag used here.
 * This subclass only adds the row-type mapping and the nested holders, which are inner classes so
 * they can read activity, listType and listId directly without copies being passed in.
 */
public class FieldPageAdapter extends BaseLoadMoreAdapter<MainPageData, RecyclerView.ViewHolder> {

    /**
     * Host activity used for inflating, reading resources, loading images and starting activities.
     * Most holders copy it into their own activity field at bind time, while the two champion
     * holders copy it once when their views are first looked up.
     */
    private Activity activity;
    /**
     * Passed on to HotLawyerAdapter, EliteAdapter and EliteLawyerAdapter when the horizontal
     * lawyer strips are built; nothing else in this adapter reads it.
     */
    private int listType;
    /**
     * Passed only to HotLawyerAdapter, together with listType, when the hot lawyer strip is built.
     */
    private int listId;

    /**
     * The three values are stored as given and no method here changes them afterwards, so showing
     * a different list type or list id needs a new adapter instance.
     */
    public FieldPageAdapter(Activity activity, int listType, int listId) {
        this.activity = activity;
        this.listType = listType;
        this.listId = listId;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_field_lawyer_tag, parent, false);
            viewHolder = new TagBannerHolder(convertView);
        } else if (viewType == 5) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_view, parent, false);
            viewHolder = new FitBannerViewHolder(convertView, activity);
        } else if (viewType == 2) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fieldpage_news, parent, false);
            viewHolder = new NewsHolder(convertView);
        } else if (viewType == 7) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_field_list_elite, parent, false);
            viewHolder = new EliteHolder(convertView);
        } else if (viewType == 9) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_field_list_star, parent, false);
            viewHolder = new StarHolder(convertView);
        } else if (viewType == 16) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_field_list_champion, parent, false);
            viewHolder = new EliteChampionHolder(convertView);
        } else if (viewType == 8) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_field_list_hot, parent, false);
            viewHolder = new EliteHotHolder(convertView);
        } else if (viewType == 13) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_list_auto_land, parent, false);
            viewHolder = new AutoLandHolder(convertView);
        } else if (viewType == 14) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_list_small_head, parent, false);
            viewHolder = new SmallHeadHolder(convertView);
        } else if (viewType == 11) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_view, parent, false);
            viewHolder = new BannerViewHolder(convertView, activity);
        } else if (viewType == 15) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.field_banner_view, parent, false);
            viewHolder = new BannerViewHolder(convertView, activity);
        } else if (viewType == 17) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_field_champion_list, parent, false);
            viewHolder = new ChampionHolder(convertView);
        } else {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_field_lawyer_list, parent, false);
            viewHolder = new LawyerHolder(convertView);
        }
        return viewHolder;
    }

    /**
     * Dispatch goes by the holder's runtime class rather than by the view type, and the final
     * branch casts to LawyerHolder with no check, so any new holder type added to
     * createItemViewHolder needs its own branch here ahead of that cast. TagBannerHolder looks its
     * row up itself from the position, and BannerViewHolder receives only the row's
     * getBannerInfo() rather than the whole row.
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TagBannerHolder) {
            ((TagBannerHolder) holder).bindData(position);
        } else if (holder instanceof FitBannerViewHolder) {
            ((FitBannerViewHolder) holder).updateBanners(position, getItem(position));
        } else if (holder instanceof NewsHolder) {
            ((NewsHolder) holder).bindData(position, getItem(position));
        } else if (holder instanceof EliteHolder) {
            ((EliteHolder) holder).bindData(position, getItem(position));
        } else if (holder instanceof EliteChampionHolder) {
            ((EliteChampionHolder) holder).bindData(position, getItem(position));
        } else if (holder instanceof ChampionHolder) {
            ((ChampionHolder) holder).bindData(position, getItem(position));
        } else if (holder instanceof StarHolder) {
            ((StarHolder) holder).bindData(position, getItem(position));
        } else if (holder instanceof EliteHotHolder) {
            ((EliteHotHolder) holder).bindData(position, getItem(position));
        } else if (holder instanceof AutoLandHolder) {
            ((AutoLandHolder) holder).bindData(position, getItem(position));
        } else if (holder instanceof SmallHeadHolder) {
            ((SmallHeadHolder) holder).bindData(position, getItem(position));
        } else if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).updateBanners(position, getItem(position).getBannerInfo());
        } else {
            ((LawyerHolder) holder).bindData(position, getItem(position));
        }
    }

    /**
     * Only data rows are counted, even though getItemViewType still answers for position
     * getDataCount() when showLoadMore is set.
     */
    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Interrupting the news thread ends it: if it is sleeping, the InterruptedException makes
        // run return at once, and if it is between sleeps the interrupt flag stays set so its next
        // sleep throws immediately. Clearing the field afterwards lets the next bindData on this
        // holder build a fresh thread instead of reusing a dead one.
        if (holder instanceof NewsHolder && ((NewsHolder) holder).carouselThread != null) {
            ((NewsHolder) holder).carouselThread.interrupt();
            ((NewsHolder) holder).carouselThread = null;
        }
    }

    /**
     * Row types 1, 2, 5, 7, 9, 10, 11, 13, 14, 15, 16 and 17 are returned unchanged, and every
     * other row type becomes 8, so a row of type 3 is shown by an EliteHotHolder. The load-more
     * check comes first because that position is one past the last data item, where getItems().get
     * would be out of range.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == getDataCount() && showLoadMore) {
            return Integer.MIN_VALUE;
        } else if (getItems().get(position).getType() == 1) {
            return 1;
        } else if (getItems().get(position).getType() == 5) {
            return 5;
        } else if (getItems().get(position).getType() == 2) {
            return 2;
        } else if (getItems().get(position).getType() == 7) {
            return 7;
        } else if (getItems().get(position).getType() == 9) {
            return 9;
        } else if (getItems().get(position).getType() == 16) {
            return 16;
        } else if (getItems().get(position).getType() == 17) {
            return 17;
        } else if (getItems().get(position).getType() == 13) {
            return 13;
        } else if (getItems().get(position).getType() == 14) {
            return 14;
        } else if (getItems().get(position).getType() == 10) {
            return 10;
        } else if (getItems().get(position).getType() == 11) {
            return 11;
        } else if (getItems().get(position).getType() == 15) {
            return 15;
        }
        return 8;
    }

    /**
     * Shows a row's tag list as a swipeable ConvenientBanner with ten tags per page laid out in a
     * five-column grid; tapping a tag marks it selected across the full list and opens the tag
     * detail screen with that list.
     */
    private class TagBannerHolder extends RecyclerView.ViewHolder {

        private ConvenientBanner tagBanner;
        /**
         * Wraps the row's full tag list rather than one page, so every page's click handler can
         * set the selection flag across all tags and hand the whole list to MainTagDetailActy.
         */
        private LawyertagList tagList = new LawyertagList();

        private void bindViews() {
            tagBanner = (ConvenientBanner) itemView.findViewById(R.id.tag_banner);
        }

        public TagBannerHolder(View convertView) {
            super(convertView);
            bindViews();
        }

        public void bindData(int position) {
            tagBanner.setFocusableInTouchMode(true);
            tagBanner.requestFocus();
            // pageSize is the tag count divided by ten, rounded up: 23 tags give 23 / 10 + 1 = 3
            // pages, while 20 tags divide evenly and give exactly 2.
            int pageSize = 0;
            if (getItem(position).getTagList().size() % 10 != 0) {
                pageSize = getItem(position).getTagList().size() / 10 + 1;
            } else {
                pageSize = getItem(position).getTagList().size() / 10;
            }

            // Re-pointed on every bind, so the click handlers, which read tagList only when
            // tapped, always work on the tags of the row bound most recently to this holder.
            tagList.setLawTagList(getItem(position).getTagList());

            // split the tags into pages of ten, the last page holding the remainder
            final List<Object> tagGroups = new ArrayList();
            // Pages are built from last to first. Page i covers 1-based positions (i - 1) * 10 + 1
            // through i * 10, except the last page, which ends at the list size; with 23 tags, i =
            // 3 takes indices 20 to 22, i = 2 takes 10 to 19 and i = 1 takes 0 to 9.
            for (int i = pageSize; i > 0; i--) {
                List<LawyerTag> tags = new ArrayList<>();

                int end = i == pageSize ? getItem(position).getTagList().size() : i * 10;
                int j = (i - 1) * 10 + 1;
                for (; j <= end; j++) {
                    tags.add(getItem(position).getTagList().get(j - 1));
                }
                LawyertagList list = new LawyertagList();
                list.setLawTagList(tags);
                tagGroups.add(list);
            }
            // Reversing restores first-to-last order, so page 0 of the banner holds the first ten
            // tags and the short remainder page comes last.
            Collections.reverse(tagGroups);
            // whichTag depends on how full the first page is: a full page of ten with more pages
            // after it gives 0, a first page of six to ten tags otherwise gives 1, and one to five
            // tags give 2. With 23 tags it is 0, with 7 it is 1, with exactly 10 on a single page
            // it is 1, and with 4 it is 2. The value is handed to setPages as its third argument.
            int whichTag = 0;
            if (tagGroups.get(0) != null && ((LawyertagList) tagGroups.get(0)).getLawTagList() != null && ((LawyertagList) tagGroups.get(0)).getLawTagList().size() > 0) {
                if (((LawyertagList) tagGroups.get(0)).getLawTagList().size() == 10 && tagGroups.size() > 1) {
                    whichTag = 0;
                } else if (((LawyertagList) tagGroups.get(0)).getLawTagList().size() > 5) {
                    whichTag = 1;
                } else {
                    whichTag = 2;
                }
            }

            // The creator is asked for one TagBannerItemHolder per page, and each is told the
            // total page count so its bind can decide whether the indicator points are worth
            // showing.
            tagBanner.setPages(
                    new CBViewHolderCreator() {
                        @Override
                        public Object createHolder() {
                            return new TagBannerItemHolder(tagGroups.size());
                        }
                    }, tagGroups, whichTag)
                    .setPageIndicator(new int[]{R.drawable.banner_point_unaccept_new, R.drawable.banner_point_accept_new})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            // Looping is off and the banner is moved back to its first page on every bind, so a
            // recycled row never opens on a page left over from the row it showed before.
            tagBanner.setCanLoop(false);
            tagBanner.setcurrentitem(0);
            tagBanner.setPageTransformer(new OffsetPageTransformer(0));

        }

        /**
         * Page holder used by the banner; createView must run before UpdateUI for a page, since
         * only createView assigns recyclerView and UpdateUI sets an adapter on it.
         */
        private class TagBannerItemHolder implements Holder {

            private RecyclerView recyclerView;
            /**
             * Total number of pages in the banner, not the number of tags on this page.
             */
            private int pageSize;


            public TagBannerItemHolder(int pageSize) {
                this.pageSize = pageSize;
            }

            @Override
            public void UpdateUI(final Context context, int position, Object data) {
                bindData(context, position, (LawyertagList) data);
            }

            /**
             * A new TagAdapter is made for each page bind, so the tag click listener below belongs
             * to this page's tag list. The position it receives counts within the page, so on the
             * second page position 3 is overall tag 13.
             */
            public void bindData(final Context context, int position, final LawyertagList lawyerTagList) {
                final TagAdapter tagAdapter = new TagAdapter(context, lawyerTagList.getLawTagList());
                recyclerView.setAdapter(tagAdapter);
                // The first-run guide is hooked to the banner's global layout, which fires on
                // every layout pass, and the listener is never removed. The inner check therefore
                // makes later passes, and listeners added by other pages, skip the guide once
                // isFirstShowTip no longer returns true.
                if (BaseApplication.getInstance2().isFirstShowTip()) {
                    tagBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (BaseApplication.getInstance2().isFirstShowTip()) {
                                // The guide highlights two views of the main activity in turn, the
                                // user avatar and then the message tab. With autoRemove off and
                                // next enabled, each tap steps to the next tip until the
                                // message-tab tip is current; that tap, or a tap when no tip
                                // position is current, removes the guide.
                                MainActy.guideHighLight.anchor(activity.findViewById(R.id.main_container))
                                        .addHighLight(R.id.user_avatar, R.layout.tip_user_two, new OnRightPosCallback(-100.0F), new CircleLightShape())
                                        .addHighLight(R.id.msg_tab_item_img, R.layout.tip_user_four, new OnTopPosCallback(10.0F), new CircleMyShape())
                                        .autoRemove(false)
                                        .enableNext()
                                        .setClickCallback(new HighLightInterface.OnClickCallback() {
                                            @Override
                                            public void onClick() {
                                                if (null != MainActy.guideHighLight.getHightLightView().getCurentViewPosInfo()) {
                                                    if (MainActy.guideHighLight.getHightLightView().getCurentViewPosInfo().layoutId
                                                            == R.layout.tip_user_four) {
                                                        MainActy.guideHighLight.remove();
                                                    } else {
                                                        MainActy.guideHighLight.next();
                                                    }
                                                } else {
                                                    MainActy.guideHighLight.remove();
                                                }
                                            }
                                        });
                                MainActy.guideHighLight.show();
                                // Marked right after show, so a guide started from one page's
                                // listener is not shown again by another page's listener on a
                                // later layout pass.
                                BaseApplication.getInstance2().markFirstShowTipDone();
                            }
                        }
                    });
                }
                // The indicator points are hidden when the banner has only one page, since there
                // is no other page to point at.
                if (pageSize < 2) {
                    tagBanner.getBottomPoint().setVisibility(View.GONE);
                } else {
                    tagBanner.getBottomPoint().setVisibility(View.VISIBLE);
                }

                // Selection is matched by tag name, so every tag in the full list whose name
                // equals the tapped one becomes selected and every other tag is cleared before the
                // list is sent on.
                tagAdapter.setOnTagClickListener(new TagAdapter.OnTagClickListener() {
                    @Override
                    public void onTagClick(View v, int position) {
                        if (!ClickUtils.isRequestBlocked(itemView.getContext())) {
                            for (LawyerTag lawyerTag : tagList.getLawTagList()) {
                                if (lawyerTag.getTagName().equals(lawyerTagList.getLawTagList().get(position).getTagName())) {
                                    lawyerTag.setIsSelect(true);
                                } else {
                                    lawyerTag.setIsSelect(false);
                                }
                            }
                            Intent intent = new Intent(context, MainTagDetailActy.class);
                            // The whole list, with its selection flags just updated, goes out as
                            // string_data; the tapped tag's default status, name and id follow as
                            // separate extras.
                            intent.putExtra("string_data", tagList);
                            intent.putExtra("defaultStatus", lawyerTagList.getLawTagList().get(position).getDefaultStatus());
                            intent.putExtra("tag_name", lawyerTagList.getLawTagList().get(position).getTagName());
                            intent.putExtra("tag_id", lawyerTagList.getLawTagList().get(position).getTagId());
                            // The type extra is added only when the tapped tag's parent id equals
                            // DeviceUtil.getSelectedParentId(); otherwise the intent carries no
                            // type extra at all.
                            if (DeviceUtil.getSelectedParentId() == (lawyerTagList.getLawTagList().get(position).getParentId())) {
                                intent.putExtra("type", 1);
                            }
                            context.startActivity(intent);
                        }

                    }
                });
            }

            @Override
            public View createView(Context context) {
                View view = View.inflate(context, R.layout.item_banner_lawyer_tag, null);
                recyclerView = (RecyclerView) view.findViewById(R.id.list);
                recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
                return view;
            }
        }
    }

    /**
     * Shows one news item at a time in a TextSwitcher and moves to the next every four seconds.
     * NewsCarouselThread only posts empty messages; NewsHandler formats newsList[index], sets the
     * text and advances index; the tap handlers open the item currently on screen.
     */
    private class NewsHolder extends RecyclerView.ViewHolder {
        private TextSwitcher textSwitcher;
        private Activity activity;
        private List<NewsFeed> newsList;
        /**
         * Index of the next item to show. The handler writes it, the carousel thread reads it in
         * its loop condition, and the tap handlers derive the shown item from it.
         */
        private int index = 0;
        /**
         * Replaced on every bind with a non-empty list. The thread reads this field at each send,
         * so a thread that outlives a rebind delivers its messages to the newest handler.
         */
        private NewsHandler handler;
        private NewsCarouselThread carouselThread;
        private RelativeLayout layout;
        private ImageView newsImage;
        /**
         * Text shown when an item has no content; if that item's detail is empty too, it keeps the
         * value it held before.
         */
        private String shownText = "";
        private String contentText = "";
        private String detailText = "";
        /**
         * Content and detail longer than this many characters are cut to their first 16 and given
         * "...", so a 20-character detail shows as 19 characters.
         */
        private int maxLength = 16;

        // posts a message every four seconds so the handler shows the next news item
        private class NewsCarouselThread extends Thread {
            @Override
            public void run() {
                super.run();
                // The handler wraps index back to 0 when it reaches the list size, so this
                // condition keeps holding until the activity finishes, and the thread goes on
                // sending one message every four seconds until then or until it is interrupted.
                // The first message goes out before the first sleep.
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
         * Created in bindData with the no-argument Handler constructor, so it handles messages on
         * the Looper of the thread RecyclerView binds on and may touch textSwitcher. bindData has
         * already shown item 0 and left index at 0, so the first message shows item 0 again and
         * moves index to 1.
         */
        class NewsHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // With content present, the cut content and cut detail are joined by
                // StringUtils.buildTitleSpan in about_black; with no content, the cut detail alone
                // is shown through shownText.
                if (!TextUtils.isEmpty(newsList.get(index).getContent())) {
                    if (newsList.get(index).getContent().length() > maxLength) {
                        contentText = newsList.get(index).getContent().substring(0, maxLength) + "...";
                    } else {
                        contentText = newsList.get(index).getContent();
                    }
                    if (!TextUtils.isEmpty(newsList.get(index).getDetail())) {
                        if (newsList.get(index).getDetail().length() > maxLength) {
                            detailText = newsList.get(index).getDetail().substring(0, maxLength) + "...";
                        } else {
                            detailText = newsList.get(index).getDetail();
                        }
                    } else {
                        // An empty or null detail is passed to buildTitleSpan unchanged.
                        detailText = newsList.get(index).getDetail();
                    }
                    textSwitcher.setText(StringUtils.buildTitleSpan(contentText, detailText, activity.getResources().getColor(R.color.about_black)));
                } else {
                    if (!TextUtils.isEmpty(newsList.get(index).getDetail())) {
                        if (newsList.get(index).getDetail().length() > maxLength) {
                            detailText = newsList.get(index).getDetail().substring(0, maxLength) + "...";
                        } else {
                            detailText = newsList.get(index).getDetail();
                        }
                        shownText = detailText;
                    }
                    textSwitcher.setText(shownText);
                }

                // Wrapping makes the rotation cycle: with three items, index goes 1, 2 and then
                // back to 0 after the third message.
                index++;
                if (index == newsList.size()) {
                    index = 0;
                }
            }
        }

        public NewsHolder(View convertView) {
            super(convertView);
            bindViews();
        }

        private void bindViews() {
            textSwitcher = (TextSwitcher) itemView.findViewById(R.id.ts);
            layout = (RelativeLayout) itemView.findViewById(R.id.new_feed_ll);
            newsImage = (ImageView) itemView.findViewById(R.id.home_news_iv);
        }

        /**
         * A rebind resets index to 0 and takes its texts from the new list. A new thread object is
         * created only when there is none or the previous one has ended.
         */
        private void bindData(int position, MainPageData data) {
            newsImage.setImageResource(R.drawable.zxzx);
            // Taken from the outer adapter on each bind; the thread's loop stops once this
            // activity reports it is finishing.
            activity = FieldPageAdapter.this.activity;
            // The thread's loop condition and the handler both read newsList through this field,
            // so they move to the new list as soon as it is assigned.
            newsList = data.getNewsList();
            // Reset so both the rotation and the tap mapping start from the first item of the new
            // list.
            index = 0;
            // A thread object that was never started reports isAlive() false, so on a first bind
            // the object created here is replaced by another new one in the check further down,
            // and only that one is started.
            if (carouselThread == null) {
                carouselThread = new NewsCarouselThread();
            }
            // A ViewSwitcher accepts at most two children and setFactory adds two through
            // makeView, so the old views must be removed first or a rebind would throw
            // IllegalStateException.
            textSwitcher.removeAllViews();
            textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    // Both views the switcher alternates between get the same click handler, so a
                    // tap works on whichever one is showing.
                    TextView textView = new TextView(activity);
                    textView.setTextSize(14);
                    textView.setTextColor(activity.getResources().getColor(R.color.about_black));
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                    textView.setLayoutParams(params);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            ClickEventTracker.trackClick(activity, AppConfig.requestCode21);
                            // Tracking runs before this check, so a tap on the placeholder is
                            // still counted; with an empty list the shown position would be -1, so
                            // the tap goes no further.
                            if (newsList.isEmpty()) {
                                return;
                            }
                            // the index already points at the next item, so the shown one is the previous
                            int newsPos = index == 0 ? newsList.size() - 1 : index - 1;
                            // Logged-in users whose isChecked() is true go to
                            // ContentLawyerActivity with from = 0; all others, including
                            // logged-out users, go to ContentUserActivity; both screens receive
                            // the shown item's actionUrl.
                            if (AppSessionManager.getInstance().getCurrentUser() != null) {
                                if (AppSessionManager.getInstance().getCurrentUser().isChecked()) {
                                    //法律专家
                                    Intent intent = new Intent(activity, ContentLawyerActivity.class);
                                    intent.putExtra("from", 0);
                                    intent.putExtra("actionUrl", newsList.get(newsPos).getActionUrl());
                                    activity.startActivity(intent);
                                } else {
                                    //普通用户
                                    Intent intent2 = new Intent(activity, ContentUserActivity.class);
                                    intent2.putExtra("actionUrl", newsList.get(newsPos).getActionUrl());
                                    activity.startActivity(intent2);
                                }
                            } else {
                                //未登录用户
                                Intent intent2 = new Intent(activity, ContentUserActivity.class);
                                intent2.putExtra("actionUrl", newsList.get(newsPos).getActionUrl());
                                activity.startActivity(intent2);
                            }
                        }
                    });
                    return textView;
                }
            });

            // With no news, no handler is made and no thread is started, so the placeholder stays.
            // A thread still running from an earlier bind sees the empty list in its loop
            // condition and ends after its current sleep.
            if (newsList.isEmpty()) {
                textSwitcher.setText("暂无动态！！！");
            } else {
                // The first item is formatted here the same way the handler does it, so text is
                // visible at once rather than after the first message; index was just reset to 0,
                // so the reads through index reach the same first item.
                if (!TextUtils.isEmpty(newsList.get(0).getContent())) {
                    if (newsList.get(0).getContent().length() > maxLength) {
                        contentText = newsList.get(0).getContent().substring(0, maxLength) + "...";
                    } else {
                        contentText = newsList.get(index).getContent();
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
                    textSwitcher.setText(StringUtils.buildTitleSpan(contentText, detailText, activity.getResources().getColor(R.color.about_black)));
                } else {
                    if (!TextUtils.isEmpty(newsList.get(0).getDetail())) {
                        if (newsList.get(0).getDetail().length() > maxLength) {
                            detailText = newsList.get(0).getDetail().substring(0, maxLength) + "...";
                        } else {
                            detailText = newsList.get(index).getDetail();
                        }
                        shownText = detailText;
                    }
                    textSwitcher.setText(shownText);
                }

                handler = new NewsHandler();
                // A live thread from an earlier bind is kept rather than doubled; since index was
                // reset and newsList replaced, it simply carries on rotating the new list.
                if (!carouselThread.isAlive()) {
                    carouselThread = new NewsCarouselThread();
                    carouselThread.start();
                }
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ClickEventTracker.trackClick(activity, AppConfig.requestCode21);
                    if (newsList.isEmpty()) {
                        return;
                    }
                    // With three items, index 0 maps to item 2 and index 2 maps to item 1.
                    int newsPos = index == 0 ? newsList.size() - 1 : index - 1;
                    if (AppSessionManager.getInstance().getCurrentUser() != null) {
                        if (AppSessionManager.getInstance().getCurrentUser().isChecked()) {
                            //法律专家
                            Intent intent = new Intent(activity, ContentLawyerActivity.class);
                            intent.putExtra("from", 0);
                            intent.putExtra("actionUrl", newsList.get(newsPos).getActionUrl());
                            activity.startActivity(intent);
                        } else {
                            //普通用户
                            Intent intent2 = new Intent(activity, ContentUserActivity.class);
                            intent2.putExtra("actionUrl", newsList.get(newsPos).getActionUrl());
                            activity.startActivity(intent2);
                        }
                    } else {
                        //未登录用户
                        Intent intent2 = new Intent(activity, ContentUserActivity.class);
                        intent2.putExtra("actionUrl", newsList.get(newsPos).getActionUrl());
                        activity.startActivity(intent2);
                    }
                }
            });
        }
    }

    /**
     * Binds one lawyer card from the row's EliteInfo, with an optional section header taken from
     * getEliteInfoList() on the first row of a section. Tapping the card opens the lawyer's
     * profile, the header opens the list detail and the price button opens a one-to-one dialog.
     */
    private class EliteHolder extends RecyclerView.ViewHolder {
        private RoundedImageView avatarView;
        private TextView fieldView;
        private TextView nameView;
        private TextView yearView;
        private TextView yearTextView;
        private TextView lineView2;
        private LinearLayout timeLayout;
        private TextView callTimeView;
        private RatingBar ratingBar;
        private TextView starView;
        private TextView tagView;
        private TextView lawTagView;
        private TextView introductionView;
        private TextView locationView;
        private TextView callPriceView;
        private RelativeLayout callLayout;
        private TextView callLawyerView;
        private TextView callTextView;
        private LinearLayout eliteLayout;
        private LinearLayout imgLayout;
        private ImageView imgView;
        private TextView textView;
        private View lineView;
        private Activity activity;
        private LinearLayout callLawyerLayout;
        private LottieAnimationView consultAnimation;
        private ImageView eliteLabel;
        private ImageView onlineImage;

        public EliteHolder(View convertView) {
            super(convertView);
            bindViews();
        }

        private void bindViews() {
            imgLayout = (LinearLayout) itemView.findViewById(R.id.elite_img_ll);
            lineView = (View) itemView.findViewById(R.id.lawyer_line);
            imgView = (ImageView) itemView.findViewById(R.id.elite_img);
            textView = (TextView) itemView.findViewById(R.id.elite_text);
            eliteLabel = (ImageView) itemView.findViewById(R.id.elite_label);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.elite_lawyer_name);
            yearView = (TextView) itemView.findViewById(R.id.elite_lawyer_year);
            yearTextView = (TextView) itemView.findViewById(R.id.elite_lawyer_year_tv);
            lineView2 = (TextView) itemView.findViewById(R.id.elite_lawyer_line);
            timeLayout = (LinearLayout) itemView.findViewById(R.id.elite_lawyer_time_ll);
            callTimeView = (TextView) itemView.findViewById(R.id.elite_lawyer_call_time);
            fieldView = (TextView) itemView.findViewById(R.id.elite_lawyer_field);
            tagView = (TextView) itemView.findViewById(R.id.elite_lawyer_tag);
            lawTagView = (TextView) itemView.findViewById(R.id.elite_lawyer_lawtag);
            locationView = (TextView) itemView.findViewById(R.id.elite_location);
            callLawyerLayout = (LinearLayout) itemView.findViewById(R.id.call_lawyer_ll);
            callTextView = (TextView) itemView.findViewById(R.id.call_text);
            callPriceView = (TextView) itemView.findViewById(R.id.call_price);
            introductionView = (TextView) itemView.findViewById(R.id.elite_lawyer_introduction);
            ratingBar = (RatingBar) itemView.findViewById(R.id.star);
            starView = (TextView) itemView.findViewById(R.id.elite_star);
            callLayout = (RelativeLayout) itemView.findViewById(R.id.call_rl);
            callLawyerView = (TextView) itemView.findViewById(R.id.call_lawyer);
            eliteLayout = (LinearLayout) itemView.findViewById(R.id.elite_ll);
            consultAnimation = (LottieAnimationView) itemView.findViewById(R.id.call_lawyer_consul_animation);
            onlineImage = (ImageView) itemView.findViewById(R.id.online_iv);
        }

        @SuppressLint("RestrictedApi")
        private void bindData(int position, MainPageData data) {
            activity = FieldPageAdapter.this.activity;
            // The header image shows only on a first row whose programValue5 equals "1", loading
            // programValue3 as the image and the description as its caption. The divider shows on
            // every first row and is hidden on all others. getProgramValue5() must not be null,
            // since equals is called on it.
            if (data.isFirst()) {
                if (data.getEliteInfoList() != null) {
                    if (data.getEliteInfoList().getProgramValue5().equals("1")) {
                        imgLayout.setVisibility(View.VISIBLE);
                        lineView.setVisibility(View.VISIBLE);
                        AppHelper.loadContextImageFit(activity, imgView, data.getEliteInfoList().getProgramValue3());
                        if (!TextUtils.isEmpty(data.getEliteInfoList().getDescription())) {
                            textView.setText(data.getEliteInfoList().getDescription());
                        } else {
                            textView.setText("");
                        }
                    } else {
                        imgLayout.setVisibility(View.GONE);
                        lineView.setVisibility(View.VISIBLE);
                    }
                } else {
                    imgLayout.setVisibility(View.GONE);
                    lineView.setVisibility(View.VISIBLE);
                }
            } else {
                imgLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            }
            // With no EliteInfo, the card views and their listeners are left as an earlier bind
            // set them.
            if (data.getEliteInfo() != null) {
                EliteInfo eliteInfo = data.getEliteInfo();
                avatarView.setTag(eliteInfo.getMainAvatarThubmnail());
                AppHelper.loadImageSized(activity, avatarView, eliteInfo.getMainAvatarThubmnail(), eliteInfo.getGender(), eliteInfo.getVerifiedStatus());
                if (!TextUtils.isEmpty(eliteInfo.getRealName())) {
                    nameView.setText(eliteInfo.getRealName());
                } else {
                    nameView.setText("");
                }
                if (!TextUtils.isEmpty(eliteInfo.getSignature())) {
                    fieldView.setVisibility(View.VISIBLE);
                    fieldView.setText(eliteInfo.getSignature());
                } else {
                    fieldView.setVisibility(View.GONE);
                }
                // When the lawyer's profession id equals DeviceUtil.getSelectedProfessionId(), the
                // year from DateUtils.getSeniorityYear plus a fixed suffix is shown highlighted
                // and the number view is hidden. Otherwise the number view shows the seniority, or
                // 1 for verifiedType 1 with no seniority, and with neither the year_empty string
                // appears alone.
                if (DeviceUtil.getSelectedProfessionId() == eliteInfo.getProfessionId()) {
                    yearTextView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(DateUtils.getSeniorityYear(eliteInfo.getSeniorityDate()))) {
                        CommonUtils.setHighlightText(yearView, DateUtils.getSeniorityYear(eliteInfo.getSeniorityDate()) + "年高考", FieldPageAdapter.this.activity);
                        yearView.setVisibility(View.VISIBLE);
                    } else {
                        yearView.setVisibility(View.GONE);
                    }
                } else {
                    yearView.setVisibility(View.VISIBLE);
                    if (eliteInfo.getSeniority() > 0) {
                        yearTextView.setVisibility(View.VISIBLE);
                        yearTextView.setText("" + eliteInfo.getSeniority());
                        yearView.setText("执业年限  ");
                    } else if (eliteInfo.getVerifiedType() == 1) {
                        yearTextView.setVisibility(View.VISIBLE);
                        yearTextView.setText("1");
                        yearView.setText("执业年限  ");
                    } else {
                        yearTextView.setVisibility(View.GONE);
                        yearView.setText(activity.getResources().getString(R.string.year_empty));
                    }
                }


                // Durations under 60 show 1 and longer ones the whole number of sixties: 59 gives
                // 1 and 150 gives 2, while 0 or less hides the block together with its divider.
                if (eliteInfo.getConsultDuration() > 0) {
                    timeLayout.setVisibility(View.VISIBLE);
                    lineView2.setVisibility(View.VISIBLE);
                    if (eliteInfo.getConsultDuration() < 60) {
                        callTimeView.setText("1");
                    } else {
                        callTimeView.setText("" + String.valueOf(eliteInfo.getConsultDuration() / 60));
                    }
                } else {
                    timeLayout.setVisibility(View.GONE);
                    lineView2.setVisibility(View.GONE);
                }

                // verifiedType 1 and 2 choose between two badge images; any other value hides the
                // badge.
                if (eliteInfo.getVerifiedType() == 1) {
                    eliteLabel.setVisibility(View.VISIBLE);
                    eliteLabel.setImageResource(R.drawable.expert_bottom_circle);
                } else if (eliteInfo.getVerifiedType() == 2) {
                    eliteLabel.setVisibility(View.VISIBLE);
                    eliteLabel.setImageResource(R.drawable.talent_bottom_circle);
                } else {
                    eliteLabel.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(eliteInfo.getLocation())) {
                    locationView.setText(eliteInfo.getLocation());
                    locationView.setVisibility(View.VISIBLE);
                } else {
                    locationView.setVisibility(View.GONE);
                }
                // The profession tag is coloured from the lawyer's own colour strings, passing the
                // background colour with 1 and the font colour with 0 to
                // StringUtils.applyHexColor.
                tagView.setText(eliteInfo.getProfessionName());
                StringUtils.applyHexColor(eliteInfo.getBackgroundColor(), tagView, 1);
                StringUtils.applyHexColor(eliteInfo.getFontColor(), tagView, 0);
                // Commas become " | ", so "a,b" shows as "a | b"; getLawyerTags() must not be
                // null.
                lawTagView.setText(eliteInfo.getLawyerTags().replace(",", " | "));
                if (!TextUtils.isEmpty(eliteInfo.getResume())) {
                    introductionView.setVisibility(View.VISIBLE);
                    introductionView.setText(eliteInfo.getResume());
                } else {
                    introductionView.setVisibility(View.GONE);

                }

                // Online state picks the status icon: 0 and 2 each have their own, and any other
                // state shows the consult icon. Only state 2 also runs DeviceUtil.fadeImage on it
                // with 1 and 0.2.
                if (eliteInfo.getOnlineState() == 0) {
                    onlineImage.setImageResource(R.drawable.main_unline);
                } else if (eliteInfo.getOnlineState() == 2) {
                    onlineImage.setImageResource(R.drawable.main_online);
                    DeviceUtil.fadeImage(onlineImage, 1f, 0.2f);
                } else {
                    onlineImage.setImageResource(R.drawable.main_consult);
                }


                // The bar is always set, so a zero star count clears a recycled bar; only the
                // number text is hidden for zero.
                ratingBar.setStar(eliteInfo.getStar());
                if (eliteInfo.getStar() > 0) {
                    starView.setVisibility(View.VISIBLE);
                    starView.setText(String.valueOf(eliteInfo.getStar()));
                } else {
                    starView.setVisibility(View.GONE);
                }


                callTextView.setText(eliteInfo.getCharge() + "元 / 分钟");

                // State 1 hides the price and shows the consult layout, loading loading.json from
                // assets asynchronously and playing it once the composition is ready. States 0 and
                // 2 show the price button. Any other state leaves both views as a previous bind
                // left them.
                switch (eliteInfo.getOnlineState()) {
                    case 0:
                        callTextView.setBackgroundResource(R.drawable.call_bg_online_two);
                        callTextView.setVisibility(View.VISIBLE);
                        callLawyerLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        callTextView.setVisibility(View.GONE);
                        callLawyerLayout.setVisibility(View.VISIBLE);
                        com.airbnb.lottie.LottieComposition.Factory.fromAssetFileName(FieldPageAdapter.this.activity, "loading.json", new com.airbnb.lottie.OnCompositionLoadedListener() {
                            @Override
                            public void onCompositionLoaded(com.airbnb.lottie.LottieComposition composition) {
                                consultAnimation.setComposition(composition);
                                // Rewinding to progress 0 before playing makes each bind start the
                                // animation from its beginning.
                                consultAnimation.setProgress(0f);
                                consultAnimation.playAnimation();
                            }
                        });
                        break;
                    case 2:
                        callTextView.setBackgroundResource(R.drawable.call_bg_online_two);
                        callTextView.setVisibility(View.VISIBLE);
                        callLawyerLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

                // isSelf is true only when a logged-in user's id equals the lawyer's, so a
                // logged-out tap always opens the profile as someone else's.
                eliteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        User currentUser = AppSessionManager.getInstance().getCurrentUser();
                        if (!ClickUtils.isRequestBlocked(itemView.getContext())) {
                            ClickEventTracker.trackClick(activity, AppConfig.requestCode22);
                            Intent intent = new Intent(activity, UserInfoActy.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("lawyerId", eliteInfo.getuId());
                            intent.putExtra("nickname", eliteInfo.getRealName());
                            if (null == currentUser) {
                                intent.putExtra("isSelf", false);
                            } else {
                                if (currentUser.getuId() == eliteInfo.getuId()) {
                                    intent.putExtra("isSelf", true);
                                } else {
                                    intent.putExtra("isSelf", false);
                                }
                            }

                            activity.startActivity(intent);
                        }
                    }
                });
                // This listener is attached on every bind that has EliteInfo, even when the header
                // is hidden, and reads getEliteInfoList() only at tap time.
                imgLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (!ClickUtils.isRequestBlocked(itemView.getContext())) {
                            Intent intent = new Intent(activity, MainTagNewDetailActy.class);
                            intent.putExtra("title", data.getEliteInfoList().getDescription());
                            intent.putExtra("rId", data.getEliteInfoList().getrId());
                            activity.startActivity(intent);
                        }
                    }
                });

                // Logged-out users are sent to LoginActy, users whose isChecked() is true get a
                // toast instead of a dialog, and a user tapping their own card gets a different
                // toast. Only a remaining tap opens OneToOneDialog for the lawyer's id with 1.
                callTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        User currentUser = AppSessionManager.getInstance().getCurrentUser();
                        if (currentUser == null) {
                            activity.startActivity(new Intent(activity, LoginActy.class));
                        } else {
                            if (currentUser.isChecked()) {
                                ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                            } else {
                                if (currentUser.getuId() != eliteInfo.getuId()) {
                                    OneToOneDialog oneToOneDialog = new OneToOneDialog(activity, eliteInfo.getuId(), 1);
                                    oneToOneDialog.show();

                                } else {
                                    ToastUtils2.showToast(activity, "不能与自己发起直连");
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Card variant for EliteInfo rows that shows age, gender styling, company and featured labels,
     * with a booking button that goes through ConsultHelper rather than a dialog.
     */
    private class EliteChampionHolder extends RecyclerView.ViewHolder {
        private RoundedImageView avatarView;
        private TextView nameView;
        private TextView ageView;
        private LinearLayout ageBackground;
        private ImageView sexImage;
        private TextView schoolView;
        private TextView callTextView;
        private TextView tagView;
        private Activity activity;
        private LinearLayout championLayout;
        private AutoFlowLayout tagLayout;
        private LayoutInflater inflater;
        private LinearLayout championItemLayout;
        private LinearLayout imgLayout;
        private ImageView imgView;
        private TextView textView;
        private View lineView;
        private View lineStarWidth;
        private View lineStar;
        private ImageView labelImage;
        /**
         * Four-digit current year captured when the holder's views are looked up, used as the
         * minuend for every age this holder shows.
         */
        private String currentYear;
        private int age;

        public EliteChampionHolder(View convertView) {
            super(convertView);
            bindViews();
        }

        private void bindViews() {
            imgLayout = (LinearLayout) itemView.findViewById(R.id.elite_img_ll);
            imgView = (ImageView) itemView.findViewById(R.id.elite_img);
            textView = (TextView) itemView.findViewById(R.id.elite_text);
            lineView = (View) itemView.findViewById(R.id.lawyer_line);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar);
            labelImage = (ImageView) itemView.findViewById(R.id.champion_label);
            nameView = (TextView) itemView.findViewById(R.id.champion_lawyer_name);
            sexImage = (ImageView) itemView.findViewById(R.id.age_champion_sex_img);
            ageBackground = (LinearLayout) itemView.findViewById(R.id.age_champion_bg);
            ageView = (TextView) itemView.findViewById(R.id.age_champion);
            schoolView = (TextView) itemView.findViewById(R.id.school_champion);
            callTextView = (TextView) itemView.findViewById(R.id.call_text);
            tagView = (TextView) itemView.findViewById(R.id.champion_lawyer_tag);
            tagLayout = (AutoFlowLayout) itemView.findViewById(R.id.player_tag);
            championLayout = (LinearLayout) itemView.findViewById(R.id.champion_ll);
            championItemLayout = (LinearLayout) itemView.findViewById(R.id.champion_item_ll);
            lineStarWidth = itemView.findViewById(R.id.line_star_width);
            lineStar = itemView.findViewById(R.id.line_star);
            currentYear = new SimpleDateFormat("yyyy").format(new Date());
            // Unlike most holders, activity and inflater are taken once here, when the holder is
            // built, rather than on each bind.
            activity = FieldPageAdapter.this.activity;
            inflater = LayoutInflater.from(activity);
        }

        @SuppressLint("RestrictedApi")
        private void bindData(int position, MainPageData data) {
            // Both star lines are reset at the top of each bind, so a recycled view always starts
            // with lineStarWidth hidden and lineStar shown.
            lineStarWidth.setVisibility(View.GONE);
            lineStar.setVisibility(View.VISIBLE);
            if (data.isFirst()) {
                if (data.getEliteInfoList() != null) {
                    if (data.getEliteInfoList().getProgramValue5().equals("1")) {
                        imgLayout.setVisibility(View.VISIBLE);
                        lineView.setVisibility(View.VISIBLE);
                        AppHelper.loadContextImageFit(activity, imgView, data.getEliteInfoList().getProgramValue3());
                        if (!TextUtils.isEmpty(data.getEliteInfoList().getDescription())) {
                            textView.setText(data.getEliteInfoList().getDescription());
                        } else {
                            textView.setText("");
                        }
                    } else {
                        imgLayout.setVisibility(View.GONE);
                        lineView.setVisibility(View.VISIBLE);
                    }
                } else {
                    imgLayout.setVisibility(View.GONE);
                    lineView.setVisibility(View.VISIBLE);
                }
            } else {
                imgLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            }
            if (data.getEliteInfo() != null) {
                EliteInfo eliteInfo = data.getEliteInfo();
                avatarView.setTag(eliteInfo.getMainAvatarThubmnail());
                AppHelper.loadImageSized(activity, avatarView, eliteInfo.getMainAvatarThubmnail(), eliteInfo.getGender(), eliteInfo.getVerifiedStatus());
                if (!TextUtils.isEmpty(eliteInfo.getRealName())) {
                    nameView.setText(eliteInfo.getRealName());
                } else {
                    nameView.setText("");
                }
                if (eliteInfo.getVerifiedType() == 1) {
                    labelImage.setVisibility(View.VISIBLE);
                    labelImage.setImageResource(R.drawable.champion_bottom_circle);
                } else if (eliteInfo.getVerifiedType() == 2) {
                    labelImage.setVisibility(View.VISIBLE);
                    labelImage.setImageResource(R.drawable.fight_bottom_circle);
                } else {
                    labelImage.setVisibility(View.GONE);
                }
                // Gender 2 gets the second style, while 1 and any other value share the first; the
                // age text colour below follows the same split.
                if (eliteInfo.getGender() == 1) {
                    ageBackground.setBackgroundResource(R.drawable.man_bg);
                    sexImage.setImageResource(R.drawable.sex_men_img);
                } else if (eliteInfo.getGender() == 2) {
                    ageBackground.setBackgroundResource(R.drawable.woman_bg);
                    sexImage.setImageResource(R.drawable.sex_wamon_img);
                } else {
                    ageBackground.setBackgroundResource(R.drawable.man_bg);
                    sexImage.setImageResource(R.drawable.sex_men_img);
                }

                if (!TextUtils.isEmpty(eliteInfo.getBirthday())) {
                    ageView.setVisibility(View.VISIBLE);
                    // The birthday must parse as a whole year, or Integer.parseInt throws
                    // NumberFormatException; the age is the plain difference of the two years,
                    // with no month or day taken into account.
                    age = Integer.parseInt(currentYear) - Integer.parseInt(eliteInfo.getBirthday());
                    ageView.setText("" + age);

                    if (eliteInfo.getGender() == 1) {
                        ageView.setTextColor(activity.getResources().getColor(R.color.sex_man_text_bg));
                    } else if (eliteInfo.getGender() == 2) {
                        ageView.setTextColor(activity.getResources().getColor(R.color.sex_woman_text_bg));
                    } else {
                        ageView.setTextColor(activity.getResources().getColor(R.color.sex_man_text_bg));
                    }
                } else {
                    ageView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(eliteInfo.getCompany())) {
                    schoolView.setText(eliteInfo.getCompany());
                    schoolView.setVisibility(View.VISIBLE);
                } else {
                    schoolView.setVisibility(View.GONE);
                }
                // orderId 0 picks contact_service_tip and any other id picks private_link; with no
                // bill order the button keeps whatever text the layout or an earlier bind gave it.
                if (eliteInfo.getBillOrder() != null) {
                    if (eliteInfo.getBillOrder().getOrderId() == 0) {
                        callTextView.setText(activity.getResources().getString(R.string.contact_service_tip));
                    } else {
                        callTextView.setText(activity.getResources().getString(R.string.private_link));
                    }
                }

                // At most one line of featured labels is shown; fillSpecialtyTags receives the
                // holder's inflater and 0 as its last argument.
                tagLayout.setMaxLines(1);
                AppHelper.fillSpecialtyTags(activity, tagLayout, eliteInfo.getFeaturedLabel(), inflater, 0);
                String tag = "";
                // An empty string, or one made of commas alone such as ",", shows the placeholder,
                // while "a,b" gives "a | b". getLawyerTags() must not be null.
                String lawTags[] = eliteInfo.getLawyerTags().split(",");
                if (!TextUtils.isEmpty(eliteInfo.getLawyerTags()) && lawTags.length > 0) {

                    for (int j = 0; j < lawTags.length; j++) {
                        if (j == 0) {
                            tag = lawTags[j];
                        } else {
                            tag = tag + " | " + lawTags[j];
                        }
                    }
                } else {
                    tag = "暂未选择专业";
                }
                tagView.setText(tag);
                // Tapping a featured label opens the same profile as tapping the card, with the
                // same isSelf rule.
                tagLayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View view) {
                        User currentUser = AppSessionManager.getInstance().getCurrentUser();
                        if (!ClickUtils.isRequestBlocked(itemView.getContext())) {
                            ClickEventTracker.trackClick(activity, AppConfig.requestCode22);
                            Intent intent = new Intent(activity, UserInfoActy.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("lawyerId", eliteInfo.getuId());
                            intent.putExtra("nickname", eliteInfo.getRealName());
                            if (null == currentUser) {
                                intent.putExtra("isSelf", false);
                            } else {
                                if (currentUser.getuId() == eliteInfo.getuId()) {
                                    intent.putExtra("isSelf", true);
                                } else {
                                    intent.putExtra("isSelf", false);
                                }
                            }

                            activity.startActivity(intent);
                        }
                    }
                });
                championLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        User currentUser = AppSessionManager.getInstance().getCurrentUser();
                        if (!ClickUtils.isRequestBlocked(itemView.getContext())) {
                            ClickEventTracker.trackClick(activity, AppConfig.requestCode22);
                            Intent intent = new Intent(activity, UserInfoActy.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("lawyerId", eliteInfo.getuId());
                            intent.putExtra("nickname", eliteInfo.getRealName());
                            if (null == currentUser) {
                                intent.putExtra("isSelf", false);
                            } else {
                                if (currentUser.getuId() == eliteInfo.getuId()) {
                                    intent.putExtra("isSelf", true);
                                } else {
                                    intent.putExtra("isSelf", false);
                                }
                            }

                            activity.startActivity(intent);
                        }
                    }
                });
                // Same as the other header taps, except that this one also sends from = 1.
                imgLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (!ClickUtils.isRequestBlocked(itemView.getContext())) {
                            Intent intent = new Intent(activity, MainTagNewDetailActy.class);
                            intent.putExtra("title", data.getEliteInfoList().getDescription());
                            intent.putExtra("rId", data.getEliteInfoList().getrId());
                            intent.putExtra("from", 1);
                            activity.startActivity(intent);
                        }
                    }
                });

                // Same login, isChecked and self checks as the dialog buttons elsewhere, but a
                // remaining tap calls ConsultHelper.openExpertConsult with 4 and the lawyer's
                // nickname instead of the real name.
                callTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        User currentUser = AppSessionManager.getInstance().getCurrentUser();
                        if (currentUser == null) {
                            activity.startActivity(new Intent(activity, LoginActy.class));
                        } else {
                            if (currentUser.isChecked()) {
                                ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                            } else {
                                if (currentUser.getuId() != eliteInfo.getuId()) {
                                    ConsultHelper.openExpertConsult(currentUser.getuId(), eliteInfo.getuId(), 4, FieldPageAdapter.this.activity, eliteInfo.getNickName());

                                } else {
                                    ToastUtils2.showToast(activity, "不能与自己发起预约");
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Same champion card as EliteChampionHolder, but fed from getLawyerDetails().getLawyer(), a
     * User, and with a fixed header block shown on first rows in place of the configurable header
     * image.
     */
    private class ChampionHolder extends RecyclerView.ViewHolder {
        private RoundedImageView avatarView;
        private TextView ageView;
        private LinearLayout ageBackground;
        private ImageView sexImage;
        private TextView schoolView;
        private TextView callTextView;
        private Activity activity;
        private LinearLayout championLayout;
        private ImageView championLabel;
        private AutoFlowLayout tagLayout;
        private LayoutInflater inflater;
        private LinearLayout championItemLayout;
        private String currentYear;
        private int age;
        private TextView championNameView;
        private TextView championTagView;
        private LinearLayout expertImgLayout;
        private View lineStarWidth;
        private View lineStar;

        public ChampionHolder(View convertView) {
            super(convertView);
            bindViews();
        }

        private void bindViews() {
            expertImgLayout = (LinearLayout) itemView.findViewById(R.id.expert_img_ll);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar);
            championLabel = (ImageView) itemView.findViewById(R.id.champion_label);
            championNameView = (TextView) itemView.findViewById(R.id.champion_lawyer_name);
            sexImage = (ImageView) itemView.findViewById(R.id.age_champion_sex_img);
            ageBackground = (LinearLayout) itemView.findViewById(R.id.age_champion_bg);
            ageView = (TextView) itemView.findViewById(R.id.age_champion);
            schoolView = (TextView) itemView.findViewById(R.id.school_champion);
            callTextView = (TextView) itemView.findViewById(R.id.call_text);
            championTagView = (TextView) itemView.findViewById(R.id.champion_lawyer_tag);
            tagLayout = (AutoFlowLayout) itemView.findViewById(R.id.player_tag);
            championLayout = (LinearLayout) itemView.findViewById(R.id.champion_ll);
            championItemLayout = (LinearLayout) itemView.findViewById(R.id.champion_item_ll);
            lineStarWidth = itemView.findViewById(R.id.line_star_width);
            lineStar = itemView.findViewById(R.id.line_star);
            currentYear = new SimpleDateFormat("yyyy").format(new Date());
            activity = FieldPageAdapter.this.activity;
            inflater = LayoutInflater.from(activity);
        }

        @SuppressLint("RestrictedApi")
        private void bindData(int position, MainPageData data) {
            lineStarWidth.setVisibility(View.GONE);
            lineStar.setVisibility(View.VISIBLE);
            // The fixed header block carries no data, so only its visibility changes between first
            // rows and the rest.
            if (data.isFirst()) {
                expertImgLayout.setVisibility(View.VISIBLE);
            } else {
                expertImgLayout.setVisibility(View.GONE);
            }

            // Both levels are null-checked, so a row without details or without a lawyer leaves
            // the card as an earlier bind set it.
            if (data.getLawyerDetails() != null && data.getLawyerDetails().getLawyer() != null) {
                final User lawyer = data.getLawyerDetails().getLawyer();
                avatarView.setTag(lawyer.getAvatarThubmnail());
                AppHelper.loadImageSized(activity, avatarView, lawyer.getAvatarThubmnail(), lawyer.getGender(), lawyer.getVerifiedStatus());
                if (!TextUtils.isEmpty(lawyer.getRealName())) {
                    championNameView.setText(lawyer.getRealName());
                } else {
                    championNameView.setText("");
                }
                if (lawyer.getVerifiedType() == 1) {
                    championLabel.setVisibility(View.VISIBLE);
                    championLabel.setImageResource(R.drawable.champion_bottom_circle);
                } else if (lawyer.getVerifiedType() == 2) {
                    championLabel.setVisibility(View.VISIBLE);
                    championLabel.setImageResource(R.drawable.fight_bottom_circle);
                } else {
                    championLabel.setVisibility(View.GONE);
                }
                if (lawyer.getGender() == 1) {
                    ageBackground.setBackgroundResource(R.drawable.man_bg);
                    sexImage.setImageResource(R.drawable.sex_men_img);
                } else if (lawyer.getGender() == 2) {
                    ageBackground.setBackgroundResource(R.drawable.woman_bg);
                    sexImage.setImageResource(R.drawable.sex_wamon_img);
                } else {
                    ageBackground.setBackgroundResource(R.drawable.man_bg);
                    sexImage.setImageResource(R.drawable.sex_men_img);
                }

                if (!TextUtils.isEmpty(lawyer.getBirthday())) {
                    ageView.setVisibility(View.VISIBLE);
                    age = Integer.parseInt(currentYear) - Integer.parseInt(lawyer.getBirthday());
                    ageView.setText("" + age);

                    if (lawyer.getGender() == 1) {
                        ageView.setTextColor(activity.getResources().getColor(R.color.sex_man_text_bg));
                    } else if (lawyer.getGender() == 2) {
                        ageView.setTextColor(activity.getResources().getColor(R.color.sex_woman_text_bg));
                    } else {
                        ageView.setTextColor(activity.getResources().getColor(R.color.sex_man_text_bg));
                    }
                } else {
                    ageView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(lawyer.getCompany())) {
                    schoolView.setText(lawyer.getCompany());
                    schoolView.setVisibility(View.VISIBLE);
                } else {
                    schoolView.setVisibility(View.GONE);
                }
                if (lawyer.getBillOrder() != null) {
                    if (lawyer.getBillOrder().getOrderId() == 0) {
                        callTextView.setText(activity.getResources().getString(R.string.contact_service_tip));
                    } else {
                        callTextView.setText(activity.getResources().getString(R.string.private_link));
                    }
                }

                tagLayout.setMaxLines(1);
                AppHelper.fillSpecialtyTags(activity, tagLayout, lawyer.getFeaturedLabel(), inflater, 0);
                String tag = "";
                // The tags are joined the same way as in EliteChampionHolder but read from
                // getTags().
                String lawTags[] = lawyer.getTags().split(",");
                if (!TextUtils.isEmpty(lawyer.getTags()) && lawTags.length > 0) {

                    for (int j = 0; j < lawTags.length; j++) {
                        if (j == 0) {
                            tag = lawTags[j];
                        } else {
                            tag = tag + " | " + lawTags[j];
                        }
                    }
                } else {
                    tag = "暂未选择专业";
                }
                championTagView.setText(tag);
                tagLayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View view) {
                        User currentUser = AppSessionManager.getInstance().getCurrentUser();
                        if (!ClickUtils.isRequestBlocked(itemView.getContext())) {
                            ClickEventTracker.trackClick(activity, AppConfig.requestCode22);
                            Intent intent = new Intent(activity, UserInfoActy.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("lawyerId", (int) lawyer.getuId());
                            intent.putExtra("nickname", lawyer.getRealName());
                            if (null == currentUser) {
                                intent.putExtra("isSelf", false);
                            } else {
                                if (currentUser.getuId() == lawyer.getuId()) {
                                    intent.putExtra("isSelf", true);
                                } else {
                                    intent.putExtra("isSelf", false);
                                }
                            }

                            activity.startActivity(intent);
                        }
                    }
                });
                championLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        User currentUser = AppSessionManager.getInstance().getCurrentUser();
                        if (!ClickUtils.isRequestBlocked(itemView.getContext())) {
                            ClickEventTracker.trackClick(activity, AppConfig.requestCode22);
                            Intent intent = new Intent(activity, UserInfoActy.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("lawyerId", (int) lawyer.getuId());
                            intent.putExtra("nickname", lawyer.getRealName());
                            if (null == currentUser) {
                                intent.putExtra("isSelf", false);
                            } else {
                                if (currentUser.getuId() == lawyer.getuId()) {
                                    intent.putExtra("isSelf", true);
                                } else {
                                    intent.putExtra("isSelf", false);
                                }
                            }

                            activity.startActivity(intent);
                        }
                    }
                });

                callTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        User currentUser = AppSessionManager.getInstance().getCurrentUser();
                        if (currentUser == null) {
                            activity.startActivity(new Intent(activity, LoginActy.class));
                        } else {
                            if (currentUser.isChecked()) {
                                ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                            } else {
                                if (currentUser.getuId() != lawyer.getuId()) {
                                    // Same as EliteChampionHolder's booking tap, but with 5 in
                                    // place of 4.
                                    ConsultHelper.openExpertConsult(currentUser.getuId(), lawyer.getuId(), 5, FieldPageAdapter.this.activity, lawyer.getNickName());

                                } else {
                                    ToastUtils2.showToast(activity, "不能与自己发起预约");
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Lawyer card variant with a star rating, a rounded profession tag, a flow of law tags and
     * seniority and call time written as single strings; its lower price area opens the one-to-one
     * dialog.
     */
    private class StarHolder extends RecyclerView.ViewHolder {
        private RoundedImageView avatarView;
        private TextView nameView;
        private TextView starView;
        private RoundTextView circleTagView;
        private FlowLayout lawTagLayout;
        private TextView callPriceView;
        private TextView callLawyerView;
        private RelativeLayout callLayout;
        private LinearLayout lawyerLayout;
        private TextView yearView;
        private TextView callTimeView;
        private RatingBar ratingBar;
        private TextView locationView;
        private TextView fieldView;
        private TextView lineView;
        private ImageView onlineImage;
        private Activity activity;
        private LinearLayout imgLayout;
        private ImageView imgView;
        private TextView textView;
        private LinearLayout callPriceLayout;
        private LottieAnimationView consultAnimation;
        private ImageView starLabel;
        private LinearLayout callPriceLayoutBottom;
        private TextView introductionView;
        private TextView introductionOtherView;
        private LinearLayout starItemLayout;

        public StarHolder(View convertView) {
            super(convertView);
            bindViews();
        }

        private void bindViews() {
            imgLayout = (LinearLayout) itemView.findViewById(R.id.elite_img_ll);
            textView = (TextView) itemView.findViewById(R.id.elite_text);
            imgView = (ImageView) itemView.findViewById(R.id.elite_img);
            starLabel = (ImageView) itemView.findViewById(R.id.star_label);
            nameView = (TextView) itemView.findViewById(R.id.star_lawyer_name);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar);
            starView = (TextView) itemView.findViewById(R.id.star_star);
            circleTagView = (RoundTextView) itemView.findViewById(R.id.star_lawyer_circle_tag);
            lawTagLayout = (FlowLayout) itemView.findViewById(R.id.star_lawyer_lawtag);
            callPriceView = (TextView) itemView.findViewById(R.id.call_price);
            callPriceLayout = (LinearLayout) itemView.findViewById(R.id.call_lawyer_ll);
            callLawyerView = (TextView) itemView.findViewById(R.id.call_lawyer);
            callLayout = (RelativeLayout) itemView.findViewById(R.id.call_rl);
            lawyerLayout = (LinearLayout) itemView.findViewById(R.id.lawyer_rl);
            yearView = (TextView) itemView.findViewById(R.id.star_lawyer_year);
            callTimeView = (TextView) itemView.findViewById(R.id.star_lawyer_call_time);
            ratingBar = (RatingBar) itemView.findViewById(R.id.star);
            locationView = (TextView) itemView.findViewById(R.id.star_location);
            consultAnimation = (LottieAnimationView) itemView.findViewById(R.id.call_lawyer_consul_animation);
            fieldView = (TextView) itemView.findViewById(R.id.star_lawyer_field);
            lineView = (TextView) itemView.findViewById(R.id.star_lawyer_line);
            onlineImage = (ImageView) itemView.findViewById(R.id.online_iv);
            callPriceLayoutBottom = (LinearLayout) itemView.findViewById(R.id.call_price_ll);
            starItemLayout = (LinearLayout) itemView.findViewById(R.id.star_item_ll);
            introductionView = (TextView) itemView.findViewById(R.id.start_lawyer_introduction);
            introductionOtherView = (TextView) itemView.findViewById(R.id.start_lawyer_introduction_other);
        }

        @SuppressLint("RestrictedApi")
        private void bindData(int position, MainPageData data) {
            activity = FieldPageAdapter.this.activity;

            // Same header rule as EliteHolder, but this layout has no divider to toggle alongside
            // it.
            if (data.isFirst()) {
                if (data.getEliteInfoList() != null) {
                    if (data.getEliteInfoList().getProgramValue5().equals("1")) {
                        imgLayout.setVisibility(View.VISIBLE);
                        AppHelper.loadContextImageFit(activity, imgView, data.getEliteInfoList().getProgramValue3());
                        if (!TextUtils.isEmpty(data.getEliteInfoList().getDescription())) {
                            textView.setText(data.getEliteInfoList().getDescription());
                        } else {
                            textView.setText("");
                        }
                    } else {
                        imgLayout.setVisibility(View.GONE);
                    }
                } else {
                    imgLayout.setVisibility(View.GONE);
                }
            } else {
                imgLayout.setVisibility(View.GONE);
            }

            if (data.getEliteInfo() != null) {
                final EliteInfo eliteInfo = data.getEliteInfo();
                avatarView.setTag(eliteInfo.getMainAvatarThubmnail());
                AppHelper.loadImageSized(activity, avatarView, eliteInfo.getMainAvatarThubmnail(), eliteInfo.getGender(), eliteInfo.getVerifiedStatus());
                // names are cut shorter when a signature shares the line
                if (!TextUtils.isEmpty(eliteInfo.getRealName())) {
                    if (!TextUtils.isEmpty(eliteInfo.getSignature())) {

                        // With a signature, a 9-character name shows its first 7 characters plus
                        // "..."; without one, names of up to 11 characters show in full.
                        if (eliteInfo.getRealName().length() > 7) {
                            nameView.setText(eliteInfo.getRealName().substring(0, 7) + "...");
                        } else {
                            nameView.setText(eliteInfo.getRealName());
                        }

                    } else {
                        if (eliteInfo.getRealName().length() > 11) {
                            nameView.setText(eliteInfo.getRealName().substring(0, 11) + "...");
                        } else {
                            nameView.setText(eliteInfo.getRealName());
                        }

                    }
                } else {
                    nameView.setText("");
                }

                if (eliteInfo.getVerifiedType() == 1) {
                    starLabel.setVisibility(View.VISIBLE);
                    starLabel.setImageResource(R.drawable.expert_circle);
                } else if (eliteInfo.getVerifiedType() == 2) {
                    starLabel.setVisibility(View.VISIBLE);
                    starLabel.setImageResource(R.drawable.tralent_circle);
                } else {
                    starLabel.setVisibility(View.GONE);
                }

                // With no rating the bar is set to 0 explicitly, so a recycled card does not keep
                // an earlier lawyer's star count.
                if (eliteInfo.getStar() > 0.00f) {
                    starView.setVisibility(View.VISIBLE);
                    ratingBar.setStar(eliteInfo.getStar());
                    starView.setText(String.valueOf(eliteInfo.getStar()));
                } else {
                    starView.setVisibility(View.GONE);
                    ratingBar.setStar(0.00f);
                }


                if (!TextUtils.isEmpty(eliteInfo.getSignature())) {
                    fieldView.setVisibility(View.VISIBLE);
                    fieldView.setText(eliteInfo.getSignature());
                } else {
                    fieldView.setVisibility(View.GONE);
                }
                // Same choice as EliteHolder, but the number and its label are built into one
                // string in a single view.
                if (DeviceUtil.getSelectedProfessionId() == eliteInfo.getProfessionId()) {
                    if (!TextUtils.isEmpty(DateUtils.getSeniorityYear(eliteInfo.getSeniorityDate()))) {
                        CommonUtils.setHighlightText(yearView, DateUtils.getSeniorityYear(eliteInfo.getSeniorityDate()) + "年高考", FieldPageAdapter.this.activity);
                        yearView.setVisibility(View.VISIBLE);
                    } else {
                        yearView.setVisibility(View.GONE);
                    }
                } else {
                    yearView.setVisibility(View.VISIBLE);
                    if (eliteInfo.getSeniority() > 0) {
                        yearView.setText("执业" + eliteInfo.getSeniority() + "年");
                    } else if (eliteInfo.getVerifiedType() == 1) {
                        yearView.setText("执业1年");
                    } else {
                        yearView.setText(activity.getResources().getString(R.string.year_empty));
                    }
                }


                if (eliteInfo.getConsultDuration() > 0) {
                    callTimeView.setVisibility(View.VISIBLE);
                    // A duration of 45 gives the one-minute text and 130 gives a count of 2; zero
                    // or less hides the view.
                    if (eliteInfo.getConsultDuration() < 60) {
                        callTimeView.setText("直连1分钟");
                    } else {
                        callTimeView.setText("直连" + String.valueOf(eliteInfo.getConsultDuration() / 60) + "分钟");
                    }
                } else {
                    callTimeView.setVisibility(View.GONE);
                }
                // The text is cleared as well as hidden, so no earlier location lingers in the
                // view.
                if (!TextUtils.isEmpty(eliteInfo.getLocation())) {
                    locationView.setVisibility(View.VISIBLE);
                    locationView.setText(eliteInfo.getLocation());
                } else {
                    locationView.setVisibility(View.GONE);
                    locationView.setText("");
                }
                if (eliteInfo.getOnlineState() == 0) {
                    onlineImage.setImageResource(R.drawable.main_unline);
                } else if (eliteInfo.getOnlineState() == 2) {
                    onlineImage.setImageResource(R.drawable.main_online);
                    DeviceUtil.fadeImage(onlineImage, 1f, 0.2f);
                } else {
                    onlineImage.setImageResource(R.drawable.main_consult);
                }

                circleTagView.setText(eliteInfo.getProfessionName());
                // Both colour strings must be in a form Color.parseColor accepts, such as
                // "#RRGGBB", or it throws.
                circleTagView.setTextColor(Color.parseColor(eliteInfo.getFontColor()));
                circleTagView.setRoundBackground(Color.parseColor(eliteInfo.getBackgroundColor()), 5);
                AppHelper.fillTagsLimited(lawTagLayout, eliteInfo.getLawyerTags(), activity, 0, 0);
                // Exactly one of the two introduction views is visible: the resume when there is
                // one, otherwise the alternate view with its layout text.
                if (!TextUtils.isEmpty(eliteInfo.getResume())) {
                    introductionView.setVisibility(View.VISIBLE);
                    introductionOtherView.setVisibility(View.GONE);
                    introductionView.setText(eliteInfo.getResume());
                } else {
                    introductionView.setVisibility(View.GONE);
                    introductionOtherView.setVisibility(View.VISIBLE);
                }


                // States 0 and 2 also cancel a running consult animation, so a card recycled from
                // state 1 stops playing.
                switch (eliteInfo.getOnlineState()) {
                    case 0:
                        callPriceLayout.setVisibility(View.GONE);
                        callPriceView.setVisibility(View.VISIBLE);
                        callPriceView.setText(eliteInfo.getCharge() + "元 / 分钟");
                        if (consultAnimation.isAnimating()) {
                            consultAnimation.cancelAnimation();
                        }
                        break;
                    case 1:
                        callPriceLayout.setVisibility(View.VISIBLE);
                        callPriceView.setVisibility(View.GONE);
                        com.airbnb.lottie.LottieComposition.Factory.fromAssetFileName(FieldPageAdapter.this.activity, "loading.json", new com.airbnb.lottie.OnCompositionLoadedListener() {
                            @Override
                            public void onCompositionLoaded(com.airbnb.lottie.LottieComposition composition) {
                                consultAnimation.setComposition(composition);
                                consultAnimation.setProgress(0f);
                                consultAnimation.playAnimation();
                            }
                        });
                        break;
                    case 2:
                        callPriceLayout.setVisibility(View.GONE);
                        callPriceView.setVisibility(View.VISIBLE);
                        callPriceView.setText(eliteInfo.getCharge() + "元 / 分钟");
                        if (consultAnimation.isAnimating()) {
                            consultAnimation.cancelAnimation();
                        }
                        break;
                    default:
                        break;
                }

                lawyerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        User currentUser = AppSessionManager.getInstance().getCurrentUser();
                        if (!ClickUtils.isRequestBlocked(itemView.getContext())) {
                            ClickEventTracker.trackClick(activity, AppConfig.requestCode22);
                            Intent intent = new Intent(activity, UserInfoActy.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("lawyerId", eliteInfo.getuId());
                            intent.putExtra("nickname", eliteInfo.getRealName());
                            if (null == currentUser) {
                                intent.putExtra("isSelf", false);
                            } else {
                                if (currentUser.getuId() == eliteInfo.getuId()) {
                                    intent.putExtra("isSelf", true);
                                } else {
                                    intent.putExtra("isSelf", false);
                                }
                            }

                            activity.startActivity(intent);
                        }
                    }
                });
                // Logged-out taps go to LoginActy, checked users and self taps get toasts, and
                // every other tap opens OneToOneDialog with the lawyer id and 1.
                callPriceLayoutBottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        User currentUser = AppSessionManager.getInstance().getCurrentUser();
                        if (currentUser == null) {
                            activity.startActivity(new Intent(activity, LoginActy.class));
                        } else {
                            if (currentUser.isChecked()) {
                                ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                            } else {
                                if (currentUser.getuId() != eliteInfo.getuId()) {
                                    OneToOneDialog dialog = new OneToOneDialog(activity, eliteInfo.getuId(), 1);
                                    dialog.show();
                                } else {
                                    ToastUtils2.showToast(activity, "不能与自己发起直连");
                                }
                            }
                        }
                    }
                });
            }

            // Attached outside the EliteInfo check, so it is set on every bind; it reads
            // getEliteInfoList() at tap time, which a visible header always has.
            imgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!ClickUtils.isRequestBlocked(itemView.getContext())) {
                        Intent intent = new Intent(activity, MainTagNewDetailActy.class);
                        intent.putExtra("title", data.getEliteInfoList().getDescription());
                        intent.putExtra("rId", data.getEliteInfoList().getrId());
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Horizontal strip of lawyers from getEliteInfoList().getLawyerList() shown through
     * HotLawyerAdapter, with an optional header image; tapping a lawyer opens that lawyer's
     * profile.
     */
    private class EliteHotHolder extends RecyclerView.ViewHolder {
        private Activity activity;
        private RecyclerView recyclerView;
        private HotLawyerAdapter adapter;
        private LinearLayout imgLayout;
        private ImageView imgView;
        private TextView textView;
        private View hotLine;

        public EliteHotHolder(View convertView) {
            super(convertView);
            bindViews();
        }

        private void bindViews() {
            imgLayout = (LinearLayout) itemView.findViewById(R.id.elite_img_ll);
            imgView = (ImageView) itemView.findViewById(R.id.elite_img);
            textView = (TextView) itemView.findViewById(R.id.elite_text);
            hotLine = (View) itemView.findViewById(R.id.lawyer_hot_line);
            recyclerView = (RecyclerView) itemView.findViewById(R.id._item_recyclerview_index);
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
        }

        private void bindData(int position, MainPageData data) {
            activity = FieldPageAdapter.this.activity;
            // Without an EliteInfoList nothing is rebound, so the strip and header keep an earlier
            // bind's content.
            if (data.getEliteInfoList() != null) {
                // The header image and hotLine are exclusive: the image shows with the line hidden
                // when programValue5 is "1", and otherwise the line shows with the image hidden.
                if (data.getEliteInfoList().getProgramValue5().equals("1")) {
                    imgLayout.setVisibility(View.VISIBLE);
                    hotLine.setVisibility(View.GONE);
                    AppHelper.loadContextImageFit(activity, imgView, data.getEliteInfoList().getProgramValue3());
                    if (!TextUtils.isEmpty(data.getEliteInfoList().getDescription())) {
                        textView.setText(data.getEliteInfoList().getDescription());
                    } else {
                        textView.setText("");
                    }
                } else {
                    hotLine.setVisibility(View.VISIBLE);
                    imgLayout.setVisibility(View.GONE);
                }
                // A new adapter is built on each bind and receives the outer listType and listId.
                adapter = new HotLawyerAdapter(activity, data.getEliteInfoList().getLawyerList(), listType, listId);
                recyclerView.setFocusableInTouchMode(false);
                recyclerView.requestFocus();
                recyclerView.setAdapter(adapter);
                adapter.setListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View v, Object item, int position) {
                        User currentUser = AppSessionManager.getInstance().getCurrentUser();
                        // The adapter hands back items as plain objects, cast here to EliteInfo,
                        // so the lawyer list must hold EliteInfo entries.
                        EliteInfo eliteInfo = (EliteInfo) item;
                        if (!ClickUtils.isRequestBlocked(itemView.getContext())) {
                            ClickEventTracker.trackClick(activity, AppConfig.requestCode22);
                            Intent intent = new Intent(activity, UserInfoActy.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("lawyerId", eliteInfo.getuId());
                            intent.putExtra("nickname", eliteInfo.getRealName());
                            if (null == currentUser) {
                                intent.putExtra("isSelf", false);
                            } else {
                                if (currentUser.getuId() == eliteInfo.getuId()) {
                                    intent.putExtra("isSelf", true);
                                } else {
                                    intent.putExtra("isSelf", false);
                                }
                            }

                            activity.startActivity(intent);
                        }
                    }
                });

                imgLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (!ClickUtils.isRequestBlocked(itemView.getContext())) {
                            Intent intent = new Intent(activity, MainTagNewDetailActy.class);
                            intent.putExtra("title", data.getEliteInfoList().getDescription());
                            intent.putExtra("rId", data.getEliteInfoList().getrId());
                            activity.startActivity(intent);
                        }
                    }
                });


            }
        }
    }

    /**
     * Auto-scrolling horizontal strip of lawyers: an EliteAdapter over getLawyerList() with the
     * auto-land child layout, set on an AutoPollRecyclerView with an optional header image above
     * it.
     */
    private class AutoLandHolder extends RecyclerView.ViewHolder {
        private Activity activity;
        private EliteAdapter adapter;
        private AutoPollRecyclerView autoPollRecyclerView;
        private LinearLayout imgLayout;
        private ImageView imgView;
        private TextView textView;


        public AutoLandHolder(View convertView) {
            super(convertView);
            bindViews();
        }

        private void bindViews() {
            imgLayout = (LinearLayout) itemView.findViewById(R.id.auto_land_img_ll);
            imgView = (ImageView) itemView.findViewById(R.id.auto_land_img);
            textView = (TextView) itemView.findViewById(R.id.auto_land_text);
            autoPollRecyclerView = (AutoPollRecyclerView) itemView.findViewById(R.id.auto_land_recyclerview);
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            autoPollRecyclerView.setLayoutManager(manager);
        }

        private void bindData(int position, MainPageData data) {
            activity = FieldPageAdapter.this.activity;
            if (data.getEliteInfoList() != null) {
                if (data.getEliteInfoList().getProgramValue5().equals("1")) {
                    imgLayout.setVisibility(View.VISIBLE);
                    AppHelper.loadContextImageFit(activity, imgView, data.getEliteInfoList().getProgramValue3());
                    if (!TextUtils.isEmpty(data.getEliteInfoList().getDescription())) {
                        textView.setText(data.getEliteInfoList().getDescription());
                    } else {
                        textView.setText("");
                    }
                } else {
                    imgLayout.setVisibility(View.GONE);
                }
                // listType is passed on here, but listId is not.
                adapter = new EliteAdapter(activity, data.getEliteInfoList().getLawyerList(), R.layout.item_for_home_auto_land_child, listType);
                autoPollRecyclerView.setFocusableInTouchMode(false);
                autoPollRecyclerView.requestFocus();
                autoPollRecyclerView.setAdapter(adapter);
                // start() is called after each new adapter is set, so scrolling runs over the list
                // of the latest bind.
                autoPollRecyclerView.start();

                imgLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (!ClickUtils.isRequestBlocked(itemView.getContext())) {
                            Intent intent = new Intent(activity, MainTagNewDetailActy.class);
                            intent.putExtra("title", data.getEliteInfoList().getDescription());
                            intent.putExtra("rId", data.getEliteInfoList().getrId());
                            activity.startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Like AutoLandHolder but with a plain RecyclerView, EliteLawyerAdapter and the small-head
     * child layout, so the strip does not scroll by itself.
     */
    private class SmallHeadHolder extends RecyclerView.ViewHolder {
        private Activity activity;
        private EliteLawyerAdapter adapter;
        private RecyclerView recyclerView;
        private LinearLayout imgLayout;
        private ImageView imgView;
        private TextView textView;


        public SmallHeadHolder(View convertView) {
            super(convertView);
            bindViews();
        }

        private void bindViews() {
            imgLayout = (LinearLayout) itemView.findViewById(R.id.small_head_img_ll);
            imgView = (ImageView) itemView.findViewById(R.id.small_head_img);
            textView = (TextView) itemView.findViewById(R.id.small_head_text);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.small_head_recyclerview);
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
        }

        private void bindData(int position, MainPageData data) {
            activity = FieldPageAdapter.this.activity;
            if (data.getEliteInfoList() != null) {
                if (data.getEliteInfoList().getProgramValue5().equals("1")) {
                    imgLayout.setVisibility(View.VISIBLE);
                    AppHelper.loadContextImageFit(activity, imgView, data.getEliteInfoList().getProgramValue3());
                    if (!TextUtils.isEmpty(data.getEliteInfoList().getDescription())) {
                        textView.setText(data.getEliteInfoList().getDescription());
                    } else {
                        textView.setText("");
                    }
                } else {
                    imgLayout.setVisibility(View.GONE);
                }
                adapter = new EliteLawyerAdapter(activity, data.getEliteInfoList().getLawyerList(), R.layout.item_for_home_small_head_child, listType);
                recyclerView.setFocusableInTouchMode(false);
                recyclerView.requestFocus();
                recyclerView.setAdapter(adapter);

                imgLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (!ClickUtils.isRequestBlocked(itemView.getContext())) {
                            Intent intent = new Intent(activity, MainTagNewDetailActy.class);
                            intent.putExtra("title", data.getEliteInfoList().getDescription());
                            intent.putExtra("rId", data.getEliteInfoList().getrId());
                            activity.startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Full lawyer card built from the row's LawyerDetail: media thumbnails, rating, profession
     * tag, seniority, consult time, location, four flag badges and an online-state call button. It
     * is the only public holder, and its openLawyerInfo and openMediaDetail are the shared tap
     * targets.
     */
    public class LawyerHolder extends RecyclerView.ViewHolder {
        private Activity activity;
        private RelativeLayout lawyerMessageLayout;
        private RoundedImageView avatarView;
        private TextView playerNameView;
        private TextView playerTagView;
        private TextView playerLawTagView;
        private TextView callLawyerView;
        private TextView callPriceView;
        private TextView mainLocationView;
        private ImageView onlineImage;
        private TextView practiceDuringView;
        private TextView practiceDuringLine;
        private TextView eliteFieldView;
        private LinearLayout timeLayout;
        private TextView consultDuringView;
        private LinearLayout playerLayout;
        private LinearLayout callLawyerLayout;
        private LinearLayout callPriceLayout;
        private RelativeLayout callLayout;
        private RatingBar ratingBar;
        private TextView starNumberView;
        private MediaAdapter mediaAdapter;
        private RecyclerView mediaRecyclerView;
        private LinearLayout tabLayout;
        private ImageView recommendImage;
        private ImageView activeImage;
        private ImageView hotImage;
        private ImageView newImage;
        private LottieAnimationView consultAnimation;
        private TextView practiceDuringTextView;
        private CharSequence practiceDuringLabel;
        private LawyerDetail lawyerDetail;
        private View mediaDeliverLine;
        private ImageView eliteLabel;
        private LinearLayout expertImgLayout;
        private LinearLayout lawyerDetailLayout;


        public LawyerHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            this.expertImgLayout = (LinearLayout) itemView.findViewById(R.id.expert_img_ll);
            this.lawyerDetailLayout = (LinearLayout) itemView.findViewById(R.id.lawyer_detail_rl);
            this.lawyerMessageLayout = (RelativeLayout) itemView.findViewById(R.id.lawyer_message_rl);
            this.avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar);
            this.eliteLabel = (ImageView) itemView.findViewById(R.id.elite_label);
            this.playerLayout = (LinearLayout) itemView.findViewById(R.id.player_ll);
            this.playerNameView = (TextView) itemView.findViewById(R.id.player_name);
            this.playerTagView = (TextView) itemView.findViewById(R.id.player_lawyer_tag);
            this.playerLawTagView = (TextView) itemView.findViewById(R.id.player_lawyer_lawtag);
            this.callLayout = (RelativeLayout) itemView.findViewById(R.id.call_rl);
            this.callLawyerView = (TextView) itemView.findViewById(R.id.call_lawyer);
            this.callPriceView = (TextView) itemView.findViewById(R.id.call_price);
            this.starNumberView = (TextView) itemView.findViewById(R.id.star_number_tv);
            this.ratingBar = (RatingBar) itemView.findViewById(R.id.star);
            this.onlineImage = (ImageView) itemView.findViewById(R.id.online_iv);
            this.consultDuringView = (TextView) itemView.findViewById(R.id.consult_during_tv);
            this.mainLocationView = (TextView) itemView.findViewById(R.id.main_location_tv);
            this.practiceDuringView = (TextView) itemView.findViewById(R.id.practice_during);
            // Read once, before any bind changes the view, so a card switched to the year
            // highlight or the fixed fallback text can get the inflated label back on a later
            // bind.
            this.practiceDuringLabel = practiceDuringView.getText();
            this.practiceDuringTextView = (TextView) itemView.findViewById(R.id.practice_during_tv);
            this.timeLayout = (LinearLayout) itemView.findViewById(R.id.lawyer_item_time_ll);
            this.eliteFieldView = (TextView) itemView.findViewById(R.id.elite_lawyer_field);
            this.callLawyerLayout = (LinearLayout) itemView.findViewById(R.id.call_lawyer_ll);
            this.callPriceLayout = (LinearLayout) itemView.findViewById(R.id.call_price_ll);
            this.practiceDuringLine = (TextView) itemView.findViewById(R.id.practice_during_line);
            mediaRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            mediaDeliverLine = (View) itemView.findViewById(R.id.media_diliver_line);
            this.tabLayout = (LinearLayout) itemView.findViewById(R.id.tab_ll);
            this.recommendImage = (ImageView) itemView.findViewById(R.id.lawyer_is_recommend);
            this.activeImage = (ImageView) itemView.findViewById(R.id.lawyer_is_active_iv);
            this.newImage = (ImageView) itemView.findViewById(R.id.lawyer_is_new);
            this.activeImage = (ImageView) itemView.findViewById(R.id.lawyer_is_active_iv);
            this.hotImage = (ImageView) itemView.findViewById(R.id.lawyer_is_hot);
            this.consultAnimation = (LottieAnimationView) itemView.findViewById(R.id.call_lawyer_consul_animation);

            // The media strip scrolls horizontally.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FieldPageAdapter.this.activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mediaRecyclerView.setLayoutManager(linearLayoutManager);


        }

        @SuppressLint("RestrictedApi")
        private void bindData(int position, MainPageData data) {
            // Stored in a field that the click listeners read at tap time, so taps act on the
            // lawyer of the latest bind. There is no null check, so every row reaching this holder
            // needs LawyerDetails with a lawyer and a media list.
            lawyerDetail = data.getLawyerDetails();
            activity = FieldPageAdapter.this.activity;

            if (data.isFirst()) {
                expertImgLayout.setVisibility(View.VISIBLE);
            } else {
                expertImgLayout.setVisibility(View.GONE);
            }

            final List<Media> mediaList = lawyerDetail.getAudiovisualList();
            mediaAdapter = new MediaAdapter(activity, mediaList, 0);
            mediaRecyclerView.setAdapter(mediaAdapter);
            // mediaList is captured per bind, so the position indexes the list this adapter was
            // built from; the media id goes on as a string.
            mediaAdapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener2() {
                @Override
                public void onItemClick(View view, int position) {
                    openMediaDetail(String.valueOf(mediaList.get(position).getAvId()));
                }
            });

            // The message block and the detail block both open the same profile through
            // openLawyerInfo.
            lawyerMessageLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            openLawyerInfo(lawyerDetail.getLawyer());
                        }
                    }
            );

            lawyerDetailLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            openLawyerInfo(lawyerDetail.getLawyer());
                        }
                    }
            );
            callPriceLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            User currentUser = AppSessionManager.getInstance().getCurrentUser();
                            if (currentUser == null) {
                                activity.startActivity(new Intent(activity, LoginActy.class));
                            } else {
                                if (currentUser.isChecked()) {
                                    ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                                } else {
                                    if (currentUser.getuId() != lawyerDetail.getLawyer().getuId()) {
                                        // Unlike the EliteInfo holders, this dialog is built from
                                        // the whole User object.
                                        OneToOneDialog dialog = new OneToOneDialog(activity, lawyerDetail.getLawyer());
                                        dialog.show();
                                    } else {
                                        ToastUtils2.showToast(activity, "不能与自己发起直连");
                                    }
                                }
                            }
                        }
                    }
            );
            // The divider under the media strip shows only when the lawyer has at least one media
            // item.
            if (mediaList.size() == 0) {
                mediaDeliverLine.setVisibility(View.GONE);
            } else {
                mediaDeliverLine.setVisibility(View.VISIBLE);
            }
            avatarView.setTag(lawyerDetail.getLawyer().getAvatarThubmnail());
            AppHelper.loadImageSized(activity, avatarView, lawyerDetail.getLawyer().getAvatarThubmnail(), lawyerDetail.getLawyer().getGender(), lawyerDetail.getLawyer().getVerifiedStatus());
            playerNameView.setText(lawyerDetail.getLawyer().getRealName());
            // A star of exactly 0 hides the number and clears the bar; any other value, fractional
            // ones included, is shown both as stars and as text.
            if(lawyerDetail.getLawyer().getStar() == 0.00){
                starNumberView.setVisibility(View.GONE);
                ratingBar.setStar(0.00f);
            }else{
                ratingBar.setStar((float)lawyerDetail.getLawyer().getStar());
                starNumberView.setVisibility(View.VISIBLE);
                starNumberView.setText(""+lawyerDetail.getLawyer().getStar());
            }

            playerTagView.setText(lawyerDetail.getLawyer().getProfessionName());
            StringUtils.applyHexColor(lawyerDetail.getLawyer().getBackgroundColor(), playerTagView, 1);
            StringUtils.applyHexColor(lawyerDetail.getLawyer().getFontColor(), playerTagView, 0);

            // Commas become " | " here too; getTags() must not be null.
            playerLawTagView.setText(lawyerDetail.getLawyer().getTags().replace(",", " | "));

            if (lawyerDetail.getLawyer().getOnlineState() == 0) {
                onlineImage.setImageResource(R.drawable.main_unline);
            } else if (lawyerDetail.getLawyer().getOnlineState() == 2) {
                onlineImage.setImageResource(R.drawable.main_online);
                DeviceUtil.fadeImage(onlineImage, 1f, 0.2f);
            } else {
                onlineImage.setImageResource(R.drawable.main_consult);
            }

            if (lawyerDetail.getLawyer().getVerifiedType() == 1) {
                eliteLabel.setVisibility(View.VISIBLE);
                eliteLabel.setImageResource(R.drawable.expert_bottom_circle);
            } else if (lawyerDetail.getLawyer().getVerifiedType() == 2) {
                eliteLabel.setVisibility(View.VISIBLE);
                eliteLabel.setImageResource(R.drawable.talent_bottom_circle);
            } else {
                eliteLabel.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(lawyerDetail.getLawyer().getSignature())) {
                eliteFieldView.setText(lawyerDetail.getLawyer().getSignature());
                eliteFieldView.setVisibility(View.VISIBLE);
            } else {
                eliteFieldView.setVisibility(View.GONE);

            }

            // Same seniority choice as EliteHolder, but the label is restored from
            // practiceDuringLabel and the no-seniority text is a fixed string rather than a
            // resource.
            if (DeviceUtil.getSelectedProfessionId() == lawyerDetail.getLawyer().getProfessionId()) {
                practiceDuringTextView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(DateUtils.getSeniorityYear(lawyerDetail.getLawyer().getSeniorityDate()))) {
                    CommonUtils.setHighlightText(practiceDuringView, DateUtils.getSeniorityYear(lawyerDetail.getLawyer().getSeniorityDate()) + "年高考", FieldPageAdapter.this.activity);
                    practiceDuringView.setVisibility(View.VISIBLE);
                } else {
                    practiceDuringView.setVisibility(View.GONE);
                }
            } else {
                practiceDuringView.setVisibility(View.VISIBLE);
                if (lawyerDetail.getLawyer().getSeniority() > 0) {
                    practiceDuringTextView.setVisibility(View.VISIBLE);
                    practiceDuringTextView.setText("" + lawyerDetail.getLawyer().getSeniority());
                    practiceDuringView.setText(practiceDuringLabel);

                } else if (lawyerDetail.getLawyer().getVerifiedType() == 1) {
                    practiceDuringTextView.setVisibility(View.VISIBLE);
                    practiceDuringTextView.setText("1");
                    practiceDuringView.setText(practiceDuringLabel);
                } else {
                    practiceDuringTextView.setVisibility(View.GONE);
                    practiceDuringView.setText("执业多年");
                }
            }


            // Same duration rule as EliteHolder, with practiceDuringLine as the divider that is
            // toggled with it.
            if (lawyerDetail.getLawyer().getConsultDuration() > 0) {
                timeLayout.setVisibility(View.VISIBLE);
                practiceDuringLine.setVisibility(View.VISIBLE);
                if (lawyerDetail.getLawyer().getConsultDuration() < 60) {
                    consultDuringView.setText("1");
                } else {
                    consultDuringView.setText("" + String.valueOf(lawyerDetail.getLawyer().getConsultDuration() / 60));
                }
            } else {
                timeLayout.setVisibility(View.GONE);
                practiceDuringLine.setVisibility(View.GONE);
            }
            // INVISIBLE rather than GONE keeps the location's space in the layout when there is no
            // location.
            if (!TextUtils.isEmpty(lawyerDetail.getLawyer().getLocation())) {
                mainLocationView.setVisibility(View.VISIBLE);
                mainLocationView.setText(lawyerDetail.getLawyer().getLocation());
            } else {
                mainLocationView.setVisibility(View.INVISIBLE);
            }
            // Each badge shows only for a flag value of exactly 1.
            if (lawyerDetail.getLawyer().getIsRecommended() == 1) {
                recommendImage.setVisibility(View.VISIBLE);
            } else {
                recommendImage.setVisibility(View.GONE);
            }

            if (lawyerDetail.getLawyer().getIsActive() == 1) {
                activeImage.setVisibility(View.VISIBLE);
            } else {
                activeImage.setVisibility(View.GONE);
            }

            if (lawyerDetail.getLawyer().getIsHot() == 1) {
                hotImage.setVisibility(View.VISIBLE);
            } else {
                hotImage.setVisibility(View.GONE);
            }

            if (lawyerDetail.getLawyer().getIsNew() == 1) {
                newImage.setVisibility(View.VISIBLE);
            } else {
                newImage.setVisibility(View.GONE);
            }


            // The badge row and message block hide only when all four flags are 0; a flag holding
            // any other value, such as 2, keeps the row visible even though no badge shows.
            if (lawyerDetail.getLawyer().getIsNew() == 0 &&
                    lawyerDetail.getLawyer().getIsHot() == 0 &&
                    lawyerDetail.getLawyer().getIsActive() == 0 &&
                    lawyerDetail.getLawyer().getIsRecommended() == 0) {
                tabLayout.setVisibility(View.GONE);
                lawyerMessageLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                lawyerMessageLayout.setVisibility(View.VISIBLE);
            }

            // Set before the switch so every online state has the price text; case 2 sets the same
            // text again.
            callPriceView.setText(lawyerDetail.getLawyer().getCharge() + "元 / 分钟");

            // The animation view is also hidden for states 0 and 2, so only state 1 shows and
            // plays it; any other state leaves the previous bind's visibility.
            switch (lawyerDetail.getLawyer().getOnlineState()) {
                case 0:
                    callPriceView.setVisibility(View.VISIBLE);
                    callLawyerLayout.setVisibility(View.GONE);
                    callPriceView.setBackgroundResource(R.drawable.call_bg_online_two);
                    if (consultAnimation.isAnimating()) {
                        consultAnimation.cancelAnimation();
                    }
                    consultAnimation.setVisibility(View.GONE);
                    break;
                case 1:
                    callLawyerLayout.setVisibility(View.VISIBLE);
                    callPriceView.setVisibility(View.GONE);
                    consultAnimation.setVisibility(View.VISIBLE);

                    com.airbnb.lottie.LottieComposition.Factory.fromAssetFileName(activity, "loading.json", new com.airbnb.lottie.OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(com.airbnb.lottie.LottieComposition composition) {
                            consultAnimation.setComposition(composition);
                            consultAnimation.setProgress(0f);
                            consultAnimation.playAnimation();
                        }
                    });
                    break;
                case 2:
                    callPriceView.setVisibility(View.VISIBLE);
                    callLawyerLayout.setVisibility(View.GONE);
                    callPriceView.setBackgroundResource(R.drawable.call_bg_online_two);
                    callPriceView.setText(lawyerDetail.getLawyer().getCharge() + "元 / 分钟");
                    if (consultAnimation.isAnimating()) {
                        consultAnimation.cancelAnimation();
                    }
                    consultAnimation.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        /**
         * Sends the whole User as the userInfo extra and marks isSelf only when a logged-in user's
         * id matches; FLAG_ACTIVITY_NEW_TASK is added on both paths. The tap is dropped when
         * ClickUtils.isRequestBlocked returns true for the activity.
         */
        public void openLawyerInfo(User user) {
            if (!ClickUtils.isRequestBlocked(activity)) {
                ClickEventTracker.trackClick(activity, AppConfig.requestCode22);
                if (AppSessionManager.getInstance().getCurrentUser() == null) {
                    //未登录用户
                    Intent intent = new Intent(activity, UserInfoActy.class);
                    intent.putExtra("userInfo", user);
                    intent.putExtra("isSelf", false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, UserInfoActy.class);
                    intent.putExtra("userInfo", user);

                    if (user.getuId() == AppSessionManager.getInstance().getCurrentUser().getuId()) {
                        intent.putExtra("isSelf", true);
                    } else {
                        intent.putExtra("isSelf", false);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);

                }
            }
        }

        /**
         * Starts MediaDetailActy through the item view's context with the media id as string_data,
         * and drops the tap when ClickUtils.isRequestBlocked returns true.
         */
        public void openMediaDetail(String avid) {
            if (!ClickUtils.isRequestBlocked(itemView.getContext())) {
                Intent intent = new Intent(itemView.getContext(), MediaDetailActy.class);
                intent.putExtra("string_data", avid);
                itemView.getContext().startActivity(intent);
            }
        }
    }
}
