/*
 * Renders the home feed as a RecyclerView of mixed rows. getItemViewType turns each MainPageData
 * row's type code into a view type, createItemViewHolder builds the matching holder, and
 * bindItemViewHolder picks a bind path from the holder's class and fills it from the row. The
 * holders cover a tag pager with an image banner, a flash banner, a rotating news line, lawyer
 * cards in several styles, horizontal lawyer strips and a fixed image row. Most holders use the
 * adapter's activity for context and navigation. The news row runs a thread that posts to a
 * Handler every four seconds until its holder is recycled.
 */
package com.garritia.dwqw.ui.elite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.bannerview.ConvenientBanner;
import com.garritia.baseframe.view.bannerview.holder.CBViewHolderCreator;
import com.garritia.baseframe.view.bannerview.listener.OnItemClickListener;
import com.garritia.baseframe.view.flowlayoutview.AutoFlowLayout;
import com.garritia.baseframe.view.highlight.interfaces.HighLightInterface;
import com.garritia.baseframe.view.highlight.position.OnRightPosCallback;
import com.garritia.baseframe.view.highlight.position.OnTopPosCallback;
import com.garritia.baseframe.view.highlight.shape.CircleLightShape;
import com.garritia.baseframe.view.highlight.shape.CircleMyShape;
import com.garritia.baseframe.view.normalview.FlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.baseframe.view.normalview.SelectableRoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Banner;
import com.garritia.dwqw.bean.BannerInfo;
import com.garritia.dwqw.bean.EliteInfo;
import com.garritia.dwqw.bean.LawyerDetail;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.bean.MainPageData;
import com.garritia.dwqw.bean.NewsFeed;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.ui.acty.MainTagDetailActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.ui.acty.WebView;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.ItemClickListener;
import com.garritia.dwqw.ui.acty.question.ContentLawyerActivity;
import com.garritia.dwqw.ui.acty.question.ContentUserActivity;
import com.garritia.dwqw.ui.acty.question.MainTagNewDetailActy;
import com.garritia.dwqw.ui.acty.taglist.TagListActivity;
import com.garritia.dwqw.ui.adapter.TagAdapter;
import com.garritia.dwqw.ui.banner.BannerViewHolder;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.ClickEventTracker;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.utils.ConsultHelper;
import com.garritia.dwqw.utils.OffsetPageTransformer;
import com.garritia.dwqw.view.RadioTextView;
import com.garritia.dwqw.view.RatingBar;
import com.garritia.dwqw.view.RoundTextView;
import com.garritia.dwqw.view.autopollrecyclerview.AutoPollRecyclerView;
import com.garritia.dwqw.view.dialog.OneToOneDialog;
import com.garritia.dwqw.view.flashview.FlashView;
import com.garritia.dwqw.view.flashview.OnFlashClickListener;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows come from the base class through getItem and getItems. The load-more footer is signalled by
 * the inherited showLoadMore flag, and getItemViewType tests for it before it looks up any row.
 * The inner holders are non-static, so each one can read activity, columnCount and itemSpacing and
 * call getItem, setTopMargin and the base-class methods directly.
 */
public class HomeAdapter extends BaseLoadMoreAdapter<MainPageData, RecyclerView.ViewHolder> {

    /**
     * Host screen used as the Context for layout inflation, resources, toasts and startActivity
     * calls. It is assigned once in the constructor, and most holders copy it into their own
     * activity field when they bind.
     */
    private Activity activity;
    /**
     * Passed unchanged to HotLawyerAdapter, EliteAdapter and EliteLawyerAdapter when the strip
     * rows are bound. This adapter does not use it for its own layout.
     */
    private int columnCount;
    /**
     * Passed only to HotLawyerAdapter, in HotHolder.bindData.
     */
    private int itemSpacing;

    public HomeAdapter(Activity activity, int columnCount, int itemSpacing) {
        this.activity = activity;
        this.columnCount = columnCount;
        this.itemSpacing = itemSpacing;
    }

    /**
     * Replaces the view's whole layout params with a fresh LinearLayout.LayoutParams that has
     * MATCH_PARENT width, WRAP_CONTENT height and only a top margin. Any other margins, weight or
     * gravity from the XML are dropped. setMargins takes pixels, so the 25 that the card holders
     * pass is 25 px, not 25 dp. Callers pass 0 for a row under a visible header and 25 for a first
     * row without one.
     */
    private void setTopMargin(LinearLayout view, int margin) {
        LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        margins.setMargins(0, margin, 0, 0);
        view.setLayoutParams(margins);
    }

    /**
     * Inflates one layout per view type produced by getItemViewType, always with attachToRoot
     * false so that RecyclerView attaches the view itself. Any view type not listed here, 10
     * included, falls through to the lawyer card layout. Row types that getItemViewType does not
     * recognise arrive here as 8 and get a HotHolder.
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Each branch matches one distinct value from getItemViewType, so the order of these
        // checks does not change which holder is built.
        if(viewType == 1) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lawyer_tag, parent, false);
            holder = new TagBannerHolder(root);
        } else if(viewType == 5) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_banner_view, parent, false);
            holder = new BannerHolder(root);
        } else if(viewType == 2) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_news, parent, false);
            holder = new NewsHolder(root);
        } else if(viewType == 7) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_list_elite, parent, false);
            holder = new EliteHolder(root);
        } else if(viewType == 9) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_list_star, parent, false);
            holder = new StarHolder(root);
        } else if(viewType == 16) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_list_champion, parent, false);
            holder = new ChampionHolder(root);
        } else if(viewType == 8) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_list_hot, parent, false);
            holder = new HotHolder(root);
        } else if(viewType == 13) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_list_auto_land, parent, false);
            holder = new AutoLandHolder(root);
        } else if(viewType == 14) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_list_small_head, parent, false);
            holder = new SmallHeadHolder(root);
        } else if(viewType == 11) {
            // BannerViewHolder is imported rather than nested, so it cannot read this adapter's
            // fields and receives the activity through its constructor.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_view, parent, false);
            holder = new BannerViewHolder(view, activity);
        } else if(viewType == 12) {
            // Type 12 rows get SecondCodeHolder, which shows a fixed image whatever the row holds.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.second_fra_code_layout, parent, false);
            holder = new SecondCodeHolder(view);
        } else {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_lawyer_list, parent, false);
            holder = new LawyerHolder(root);
        }
        return holder;
    }

    /**
     * Chooses the bind path by the holder's runtime class, not by the view type, so the pairing in
     * createItemViewHolder decides which branch runs. The two banner holders receive only the
     * row's BannerInfo, and SecondCodeHolder receives the row without its position. Every other
     * holder gets both the position and the row. The final else casts without a check, so any
     * holder class not listed above is expected to be a LawyerHolder.
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof TagBannerHolder) {
            TagBannerHolder tagHolder = (TagBannerHolder)holder;
            tagHolder.bindData(position, getItem(position));
        } else if(holder instanceof BannerHolder) {
            BannerHolder bannerHolder = (BannerHolder)holder;
            bannerHolder.bindBanner(position, getItem(position).getBannerInfo());
        }  else if(holder instanceof NewsHolder) {
            NewsHolder newsHolder = (NewsHolder)holder;
            newsHolder.bindData(position, getItem(position));
        } else if(holder instanceof EliteHolder) {
            EliteHolder eliteHolder = (EliteHolder)holder;
            eliteHolder.bindData(position, getItem(position));
        } else if(holder instanceof StarHolder) {
            StarHolder eliteHolder = (StarHolder)holder;
            eliteHolder.bindData(position, getItem(position));
        } else if(holder instanceof ChampionHolder) {
            ChampionHolder eliteHolder = (ChampionHolder)holder;
            eliteHolder.bindData(position, getItem(position));
        } else if(holder instanceof HotHolder) {
            HotHolder eliteHolder = (HotHolder)holder;
            eliteHolder.bindData(position, getItem(position));
        } else if(holder instanceof AutoLandHolder) {
            AutoLandHolder eliteHolder = (AutoLandHolder)holder;
            eliteHolder.bindData(position, getItem(position));
        } else if(holder instanceof SmallHeadHolder) {
            SmallHeadHolder eliteHolder = (SmallHeadHolder)holder;
            eliteHolder.bindData(position, getItem(position));
        }else if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder)holder;
            bannerViewHolder.updateBanners(position,getItem(position).getBannerInfo());
        } else if (holder instanceof SecondCodeHolder) {
            SecondCodeHolder rcodeHolder = (SecondCodeHolder)holder;
            rcodeHolder.bindData(getItem(position));
        }  else  {
            LawyerHolder lawyerHolder = (LawyerHolder)holder;
            lawyerHolder.bindData(position, getItem(position));
        }
    }

    /**
     * Counts data rows only; this method adds no extra slot for a load-more footer.
     */
    @Override
    public int getItemCount() {
        return getDataCount();
    }

    /**
     * Interrupts the news ticker, so that its sleep throws InterruptedException and its run method
     * returns. It then clears the reference, so the next bindData on this holder creates a new
     * thread instead of testing a finished one. The banners, animations and auto-scroll of other
     * holders are left untouched here.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof NewsHolder && ((NewsHolder) holder).newsTicker != null) {
            ((NewsHolder) holder).newsTicker.interrupt();
            ((NewsHolder) holder).newsTicker = null;
        }
    }

    /**
     * Checks the footer case first, so getItems().get is not called for a position equal to the
     * data count. Each known row type code (1, 2, 5, 7, 9, 10, 11, 12, 13, 14 and 16) is returned
     * unchanged, and every other code becomes 8. For example, type 16 yields 16 and a
     * ChampionHolder, type 3 yields 8 and a HotHolder, and type 10 yields 10, which
     * createItemViewHolder sends to its LawyerHolder default.
     */
    @Override
    public int getItemViewType(int position) {
        int value = (position == getDataCount() && showLoadMore) ?
                Integer.MIN_VALUE
                :
                (getItems().get(position).getType() == 1) ?
                        1
                        : (getItems().get(position).getType() == 5) ?
                        5
                        : (getItems().get(position).getType() == 2) ?
                        2
                        : (getItems().get(position).getType() == 7) ?
                        7
                        : (getItems().get(position).getType() == 9) ?
                        9
                        : (getItems().get(position).getType() == 16) ?
                        16
                        : (getItems().get(position).getType() == 13) ?
                        13
                        : (getItems().get(position).getType() == 14) ?
                        14
                        : (getItems().get(position).getType() == 10) ?
                        10
                        :(getItems().get(position).getType() == 11) ?
                        11
                        : (getItems().get(position).getType() == 12) ?
                        12
                        :8;

        return value;
    }

    /**
     * Row of type 1: a paged grid of lawyer tags, ten per page, above an image banner filled from
     * the same row's BannerInfo. The holder is also the banner's click listener; it maps the
     * clicked position back into the parallel link and type lists filled during bindData.
     */
    private class TagBannerHolder extends RecyclerView.ViewHolder implements OnItemClickListener{
        /**
         * Pager whose pages are LawyertagList chunks, each drawn by a TagListHolder.
         */
        private ConvenientBanner tagBanner;
        private ConvenientBanner banner;
        /**
         * Holds the row's full, unpaged tag list, so that a tag click can mark the chosen tag
         * across all pages and pass the whole list on.
         */
        private LawyertagList tagList = new LawyertagList();
        /**
         * bannerImages, bannerLinks and bannerTypes are parallel lists refilled on each bind, so
         * banner position i refers to entry i in all three.
         */
        private List<String> bannerImages = new ArrayList<>();
        private List<String> bannerLinks = new ArrayList<>();
        /**
         * True when the row has at most one banner; it decides whether auto-turning is started or
         * stopped. It keeps its previous value when a bind brings no banner list.
         */
        private boolean singleBanner = true;
        private List<Integer> bannerTypes = new ArrayList<>();

        public TagBannerHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            tagBanner = (ConvenientBanner)itemView.findViewById(R.id.tag_banner);
            banner = (ConvenientBanner)itemView.findViewById(R.id.banner);
            // A screenWidth of 0 means the width is not known yet, so the height from the XML is
            // kept. Otherwise the banner is width/1.8 tall, rounded; for example, a width of 1080
            // px gives 600 px.
            if(MainActy.screenWidth != 0) {
                banner.setViewPagerHeight((int)(Math.round(MainActy.screenWidth/1.8)));
            }
        }

        /**
         * Looks up a user by a banner's action value and opens that user's profile. The same value
         * is both appended to userPathUrl and sent as the uId form field. Only a successful
         * response that carries data opens UserInfoActy. A failed or empty response, or a call to
         * onError, does nothing, so the tap has no visible effect.
         */
        private void requestUserInfo(String actionUrl) {
            Map<String, String> params = new HashMap<>();
            params.put("uId", actionUrl);

            RequestHelper.postForm(ApiEndpoints.userPathUrl + actionUrl, params, new ResponseCallback<AbsResponse<User>>() {
                @Override
                public void onResponse(AbsResponse<User> response) {
                    if(response != null && response.isSuccess() && response.getData() != null) {
                        // isSelf is true only when someone is logged in and the fetched user's id
                        // equals the logged-in user's id. With no session it is always false.
                        if(AppSessionManager.getInstance().getCurrentUser() == null) {
                            Intent intent = new Intent(activity, UserInfoActy.class);
                            intent.putExtra("userInfo", response.getData());
                            intent.putExtra("isSelf", false);
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, UserInfoActy.class);
                            intent.putExtra("userInfo", response.getData());
                            if (response.getData().getuId() == AppSessionManager.getInstance().getCurrentUser().getuId()) {
                                intent.putExtra("isSelf", true);
                            } else {
                                intent.putExtra("isSelf", false);
                            }
                            activity.startActivity(intent);
                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {

                }
            });
        }

        /**
         * Rebuilds both the tag pager and the banner from scratch on every bind. The pageIndex
         * argument is the adapter position and is used to read the row again through getItem,
         * which returns the same row as mainPageData. The tags are split into pages of ten: 23
         * tags give pageCount 3, with pages holding tags 1-10, 11-20 and 21-23 once the pages are
         * reversed below.
         */
        public void bindData(int pageIndex, MainPageData mainPageData) {
            this.tagBanner.setFocusableInTouchMode(true);
            this.tagBanner.requestFocus();

            // Ceiling of size/10: 20 tags give 2 pages, while 21 tags give 3.
            int pageCount = 0;
            if(getItem(pageIndex).getTagList().size()%10 != 0) {
                pageCount = getItem(pageIndex).getTagList().size()/10 + 1;
            } else {
                pageCount = getItem(pageIndex).getTagList().size()/10;
            }
            tagList.setLawTagList(getItem(pageIndex).getTagList());
            final List<LawyertagList> pages = new ArrayList<>();
            // Builds the pages from last to first. Page i covers the 1-based tag numbers
            // (i-1)*10+1 up to i*10, except the last page, which ends at the list size. With 23
            // tags, i=3 takes tags 21-23, i=2 takes tags 11-20 and i=1 takes tags 1-10.
            for(int i=pageCount;i>0;i--) {
                int endPos = (i==pageCount) ? getItem(pageIndex).getTagList().size() : i*10;
                // This local variable shadows the tagList field, so the field keeps the full list
                // while each page gets its own slice.
                List<LawyerTag> tagList = new ArrayList<>();

                for(int index=(i-1)*10+1;index<=endPos;index++) {
                    // index is 1-based, hence the -1 when reading the 0-based list.
                    tagList.add(getItem(pageIndex).getTagList().get(index - 1));
                }
                LawyertagList pageList = new LawyertagList();
                pageList.setLawTagList(tagList);
                pages.add(pageList);
            }
            // The loop added the pages last-first, so reversing puts them back in order before the
            // pager sees them.
            Collections.reverse(pages);

            // indicator style handed to the banner: 0, 1 or 2
            int type = 0;
            // Picks the style from the first page. A full first page of 10 with more pages after
            // it gives 0; a first page of 6 to 10 tags otherwise gives 1; a first page of 1 to 5
            // tags gives 2. So 23 tags give 0, exactly 10 tags give 1 because there is only one
            // page, 8 tags give 1 and 4 tags give 2.
            if(pages.get(0) != null && pages.get(0).getLawTagList() != null && pages.get(0).getLawTagList().size() > 0) {
                if (pages.get(0).getLawTagList().size() == 10 && pages.size() > 1) {
                    type = 0;
                } else if (pages.get(0).getLawTagList().size() > 5) {
                    type = 1;
                } else {
                    type = 2;
                }
            }
            // Each TagListHolder the pager creates gets the total page count, so it can hide the
            // page dots when there is only one page.
            this.tagBanner.setPages(
                    new CBViewHolderCreator() {
                        @Override
                        public Object createHolder() {
                            return new TagListHolder(pages.size());
                        }
                    }, pages, type)
                    .setPageIndicator(new int[]{R.drawable.banner_point_unaccept_new, R.drawable.banner_point_accept_new})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

            // Tag pages do not wrap around. The pager is reset to the first page on every bind, so
            // a recycled holder does not stay on a page left over from an earlier row.
            this.tagBanner.setCanLoop(false);
            this.tagBanner.setcurrentitem(0);
            tagBanner.setPageTransformer(new OffsetPageTransformer(0));

            // The lists are instance fields reused across binds, so they are emptied before being
            // refilled. Without this, a rebind would append new banners after the old ones.
            bannerImages.clear();
            bannerLinks.clear();
            bannerTypes.clear();
            if (mainPageData.getBannerInfo() != null && mainPageData.getBannerInfo().getBannerList() != null) {
                List<Banner> banners = mainPageData.getBannerInfo().getBannerList();
                singleBanner = banners.size() <= 1;
                // Auto-turning starts, at a 3000 ms interval, only when there are two or more
                // banners and it is not already running. It stops when the count drops to one or
                // zero. Because of the isTurning checks, repeated binds do not restart the timer.
                if (!singleBanner && !banner.isTurning()) {
                    banner.startTurning(3000);
                } else if (singleBanner && banner.isTurning()) {
                    banner.stopTurning();
                }

                // Copies each banner's fit cover URL, action URL and type in the same order, which
                // keeps the three lists aligned by index for onItemClick.
                for (int i = 0; i < banners.size(); i++) {
                    bannerImages.add(banners.get(i).getFitCoverUrl());
                    bannerLinks.add(banners.get(i).getActionUrl());
                    bannerTypes.add(banners.get(i).getType());
                }
            }

            // The banner is given bannerImages itself as its page data, and this holder is
            // registered as its item click listener.
            banner.setPages(
                    new CBViewHolderCreator() {
                        @Override
                        public Object createHolder() {
                            return new BannerImageHolder();
                        }
                    }, bannerImages)
                    .setPageIndicator(new int[]{R.drawable.banner_point_unaccept_new, R.drawable.banner_point_accept_new})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                    .setOnItemClickListener(this);

            // Swiping is allowed only with more than one image, which matches the auto-turning
            // rule above.
            if(bannerImages.size() > 1) {
                banner.SetCanScroll(true);
            } else {
                banner.SetCanScroll(false);
            }
        }

        /**
         * A banner page: a plain, centre-cropped ImageView created in code and reused by the
         * banner for each page it shows.
         */
        private class BannerImageHolder implements com.garritia.baseframe.view.bannerview.holder.Holder<String> {
            private ImageView bannerImage;

            @Override
            public View createView(Context context) {
                // 你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
                bannerImage = new ImageView(context);
                bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                return bannerImage;
            }

            @Override
            public void UpdateUI(Context context, int position, String data) {
                loadBannerImage(context, position, data);
            }

            /**
             * Loads the page's URL into the ImageView made by createView, with default_banner_bg
             * as the placeholder. createView must have run first, or bannerImage is still null.
             */
            public void loadBannerImage(Context context, int position, String imgUrl) {
                AppHelper.loadImageWithPlaceholder(context, bannerImage, imgUrl, R.drawable.default_banner_bg);
            }
        }

        /**
         * position indexes the parallel lists filled in bindData. A banner type of 1 means the
         * link is a user id, which requestUserInfo resolves. Any other type opens an in-app
         * WebView, but only when the link is non-empty and contains the text http; other links are
         * ignored.
         */
        @Override
        public void onItemClick(int position) {
            // The click is tracked before the request-blocked check, so blocked taps are still
            // counted.
            ClickEventTracker.trackClick(activity, AppConfig.requestCode1);
            if(ClickUtils.isRequestBlocked(itemView.getContext())) {
                return;
            }
            if(bannerTypes.get(position) == 1) {
                requestUserInfo(bannerLinks.get(position));
            } else {
                if (!TextUtils.isEmpty(bannerLinks.get(position)) && bannerLinks.get(position).contains("http")) {
                    Intent intent = new Intent(itemView.getContext(), WebView.class);
                    intent.putExtra("url", bannerLinks.get(position));
                    itemView.getContext().startActivity(intent);
                }
            }
        }

        /**
         * One tag page: a five-column grid, so a full page of ten tags fills two rows. The holder
         * also drives the first-run highlight guide and decides whether the pager's dots are
         * visible.
         */
        private class TagListHolder implements com.garritia.baseframe.view.bannerview.holder.Holder<LawyertagList> {
            private RecyclerView tagRecyclerView;
            private int itemCount;
            /**
             * itemCount is the total number of pages in the pager, not the number of tags on this
             * page.
             */
            public TagListHolder(int itemCount) {
                this.itemCount = itemCount;
            }

            @Override
            public View createView(Context context) {
                // Inflated without a parent, so the layout params of the XML root are not applied.
                View view = View.inflate(context, R.layout.item_banner_lawyer_tag, null);
                tagRecyclerView = (RecyclerView)view.findViewById(R.id.list);
                tagRecyclerView.setLayoutManager(new GridLayoutManager(context, 5));
                return view;
            }

            @Override
            public void UpdateUI(Context context, int position, LawyertagList data) {
                bindTags(context, position, data);
            }

            /**
             * Rebinds one page: it creates a new TagAdapter each time, wires the one-time guide,
             * sets the dot visibility and installs the tag click handler.
             */
            public void bindTags(final Context context, int position, final LawyertagList lawertagList) {
                TagAdapter apiTagAdapter = new TagAdapter(context,lawertagList.getLawTagList());

                tagRecyclerView.setAdapter(apiTagAdapter);

                // The guide is wired only while the first-show flag is still set. Inside the
                // callback the flag is checked again, because a global layout listener that is
                // never removed fires on every later layout pass. Several pages may also each add
                // a listener. Once markFirstShowTipDone has run, these repeated calls do nothing.
                if (BaseApplication.getInstance2().isFirstShowTip()) {
                    tagBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {//获取layout布局完成后调用
                        @Override
                        public void onGlobalLayout() {
                            if(BaseApplication.getInstance2().isFirstShowTip()) {
                                // Anchors two highlights on the main container: first the user
                                // avatar with tip_user_two, then the message tab icon with
                                // tip_user_four. autoRemove(false) keeps the overlay on screen
                                // until the click callback removes it.
                                MainActy.guideHighLight.anchor(activity.findViewById(R.id.main_container))
                                        .addHighLight(R.id.user_avatar, R.layout.tip_user_two, new OnRightPosCallback(-100f), new CircleLightShape())
                                        .addHighLight(R.id.msg_tab_item_img, R.layout.tip_user_four, new OnTopPosCallback(10f), new CircleMyShape())
                                        .autoRemove(false)
                                        .enableNext()//这种情况多用于教学
                                        .setClickCallback(new HighLightInterface.OnClickCallback() {//设置回调
                                            @Override
                                            public void onClick() {
                                                // A tap on the overlay moves to the next highlight.
                                                // It removes the overlay instead when the current
                                                // highlight is the last one, tip_user_four, or when
                                                // there is no current position info.
                                                if(MainActy.guideHighLight.getHightLightView().getCurentViewPosInfo() != null) {
                                                    if(MainActy.guideHighLight.getHightLightView().getCurentViewPosInfo().layoutId == R.layout.tip_user_four) {
                                                        MainActy.guideHighLight.remove();
                                                    } else {
                                                        MainActy.guideHighLight.next();
                                                    }
                                                } else {
                                                    MainActy.guideHighLight.remove();
                                                }
                                            }
                                        });

                                // The flag is cleared right after the guide is shown, so later
                                // layout passes and other pages skip it.
                                MainActy.guideHighLight.show();
                                BaseApplication.getInstance2().markFirstShowTipDone();
                            }
                        }
                    });
                }

                // Hides the page dots when the pager has fewer than two pages, since a single page
                // needs no indicator.
                if(itemCount < 2) {
                    tagBanner.getBottomPoint().setVisibility(View.GONE);
                } else {
                    tagBanner.getBottomPoint().setVisibility(View.VISIBLE);
                }
                apiTagAdapter.setOnTagClickListener(new TagAdapter.OnTagClickListener() {
                    @Override
                    public void onTagClick(View view, int position) {
                        if(ClickUtils.isRequestBlocked(itemView.getContext())) {
                            return;
                        }

                        // The selection is matched by tag name against the holder's full list, not
                        // against this page. Every tag with the same name as the tapped one is
                        // selected, and all others are cleared.
                        for (LawyerTag lawyerTag : tagList.getLawTagList()) {
                            if (lawyerTag.getTagName().equals(lawertagList.getLawTagList().get(position).getTagName())) {
                                lawyerTag.setIsSelect(true);
                            } else {
                                lawyerTag.setIsSelect(false);
                            }
                        }
                        Intent intent;
                        // When the secondary flag stored in AppSessionManager is 1,
                        // MainTagDetailActy opens with the full tag list and the chosen tag's
                        // default status, name and id. Otherwise, a tag id of 0 opens
                        // TagListActivity with no extras.
                        if(AppSessionManager.getInstance().getIsSecondary(activity) == 1) {
                            intent = new Intent(context, MainTagDetailActy.class);
                            intent.putExtra("string_data", tagList);
                            intent.putExtra("defaultStatus",lawertagList.getLawTagList().get(position).getDefaultStatus());
                            intent.putExtra("tag_name", lawertagList.getLawTagList().get(position).getTagName());
                            intent.putExtra("tag_id", lawertagList.getLawTagList().get(position).getTagId());
                        } else {
                            if(lawertagList.getLawTagList().get(position).getTagId() == 0) {
                                intent = new Intent(context, TagListActivity.class);
                            } else {
                                // For a non-zero tag id, the tap is tracked and the secondary flag
                                // is saved as 1. The tag's name, id and customerService value are
                                // stored, and MainActy opens with string_data set to 0. Because
                                // the flag is now 1, the next tag tap takes the MainTagDetailActy
                                // branch instead.
                                ClickEventTracker.trackAltClick(context, lawertagList.getLawTagList().get(position).getTagId());
                                intent = new Intent(context, MainActy.class);
                                intent.putExtra("string_data", "0");
                                AppSessionManager.getInstance().saveIsSecondary(activity, 1);
                                Map<String, Object> stringObjectMap = new HashMap<>();
                                stringObjectMap.put("tag_name", lawertagList.getLawTagList().get(position).getTagName());
                                stringObjectMap.put("tag_id", lawertagList.getLawTagList().get(position).getTagId());
                                stringObjectMap.put("customerService", lawertagList.getLawTagList().get(position).getCustomerService());
                                AppSessionManager.getInstance().saveSecondaryMap(activity, stringObjectMap);
                            }
                        }

                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Row of type 10, or of any unlisted view type: a lawyer card built from the row's
     * LawyerDetails. The first row shows a header, the card is styled by online state, and the
     * call button checks login and identity before it opens OneToOneDialog.
     */
    public class LawyerHolder extends RecyclerView.ViewHolder {
        private LinearLayout expertImgLayout;
        private TextView expertHeadText;

        private LinearLayout lawyerDetailLayout;

        //头像
        private SelectableRoundedImageView avatarView;
        //图标
        private ImageView lawyerLabel;

        private LinearLayout playerLayout;
        //律师名
        private TextView playerName;
        private FlowLayout playerTags;
        //专业领域
        private TextView professionNameText;
        //价格
        private TextView callPriceText;

        //执业时长
        private TextView practiceDuringText;
        private TextView practiceDuring;
        //咨询时间
        private LinearLayout consultDuringLayout;
        private TextView consultDuringText;

        private LinearLayout callLayout;
        private TextView callLawyerText;
        private ImageView onlineIcon;
        private LottieAnimationView callAnimation;
        private LinearLayout professionLayout;
        private TextView practiceDuringLine;
        private RoundTextView practisingTag;
        private TextView scoreText;
        private TextView locationText;

        /**
         * Copied from the adapter on each bind; the click handlers and startUserInfo read this
         * copy.
         */
        private Activity activity;
        /**
         * Kept in a field, so the click listeners set in bindData read the lawyer from the latest
         * bind.
         */
        private LawyerDetail lawyerDetail;
        private View callLawyerLine;

        public LawyerHolder(View view) {
            super(view);
            initViews();
        }

        private void initViews() {
            expertImgLayout = (LinearLayout) itemView.findViewById(R.id.expert_img_ll);
            expertHeadText = (TextView) itemView.findViewById(R.id.expert_img_ll_head);

            lawyerDetailLayout = (LinearLayout) itemView.findViewById(R.id.lawyer_detail_rl);
            avatarView = (SelectableRoundedImageView) itemView.findViewById(R.id.avatar);
            lawyerLabel = (ImageView) itemView.findViewById(R.id.lawyer_label);
            playerLayout = (LinearLayout) itemView.findViewById(R.id.player_ll);
            playerName = (TextView) itemView.findViewById(R.id.player_name);
            playerTags = (FlowLayout) itemView.findViewById(R.id.player_tag);
            callLayout = (LinearLayout) itemView.findViewById(R.id.call_ll);
            callLawyerLine = itemView.findViewById(R.id.call_lawyer_line);
            callLawyerText = (TextView) itemView.findViewById(R.id.call_lawyer);
            callPriceText = (TextView) itemView.findViewById(R.id.call_price);
            onlineIcon = (ImageView) itemView.findViewById(R.id.online_iv);
            consultDuringLayout = (LinearLayout) itemView.findViewById(R.id.consult_during_ll);
            consultDuringText = (TextView) itemView.findViewById(R.id.consult_during_tv);
            practiceDuring = (TextView) itemView.findViewById(R.id.practice_during);
            practiceDuringText = (TextView) itemView.findViewById(R.id.practice_during_tv);
            professionNameText = (TextView) itemView.findViewById(R.id.profession_name);
            practiceDuringLine = (TextView) itemView.findViewById(R.id.practice_during_line);

            callAnimation = (LottieAnimationView) itemView.findViewById(R.id.call_lawyer_consul_animation);
            practisingTag = (RoundTextView) itemView.findViewById(R.id.lawyer_player_practising);
            scoreText = (TextView) itemView.findViewById(R.id.lawyer_player_score);
            professionLayout = (LinearLayout) itemView.findViewById(R.id.profession_name_ll);
            locationText = (TextView) itemView.findViewById(R.id.lawyer_player_location);
        }

        /**
         * Fills the card from data.getLawyerDetails(), which must be non-null and hold a non-null
         * lawyer. Both click listeners are replaced on every bind. Location and signature hide
         * their views when empty, so a recycled card does not show an earlier lawyer's values
         * there.
         */
        @SuppressLint("RestrictedApi")
        private void bindData(int position, final MainPageData data) {
            lawyerDetail = data.getLawyerDetails();
            activity = HomeAdapter.this.activity;
            lawyerDetail.getAudiovisualList();
            // Only a row flagged as first shows the expert header text and image strip above the
            // card.
            if (data.isFirst()) {
                expertHeadText.setVisibility(View.VISIBLE);
                expertImgLayout.setVisibility(View.VISIBLE);
            } else {
                expertHeadText.setVisibility(View.GONE);
                expertImgLayout.setVisibility(View.GONE);
            }
            // A tap on the detail area opens the profile of the lawyer held in the field at tap
            // time, through startUserInfo's blocked check and tracking.
            lawyerDetailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startUserInfo(lawyerDetail.getLawyer());
                }
            });
            callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Call tap: with no session the login screen opens. A user whose isChecked()
                    // is true gets the no_jumplawyer toast, and a user tapping their own card gets
                    // a toast. Anyone else gets a OneToOneDialog for this lawyer.
                    User user = AppSessionManager.getInstance().getCurrentUser();
                    if (user == null) {
                        Intent intent = new Intent(activity, LoginActy.class);
                        activity.startActivity(intent);
                    } else {
                        if (user.isChecked()) {
                            ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                        } else {
                            if (user.getuId() != lawyerDetail.getLawyer().getuId()) {
                                OneToOneDialog oneToOneDialog = new OneToOneDialog(activity, lawyerDetail.getLawyer());
                                oneToOneDialog.show();
                            } else {
                                ToastUtils2.showToast(activity, "不能与自己发起直连");
                            }
                        }
                    }
                }
            });

            avatarView.setTag(lawyerDetail.getLawyer().getAvatarThubmnail());
            AppHelper.loadImageSized(activity, avatarView, lawyerDetail.getLawyer().getAvatarThubmnail(), lawyerDetail.getLawyer().getGender(),lawyerDetail.getLawyer().getVerifiedStatus());
            // Names longer than five characters are cut to their first five characters plus an
            // ellipsis. A seven-character name shows five characters followed by three dots.
            if (lawyerDetail.getLawyer().getRealName().length() > 5) {
                playerName.setText(lawyerDetail.getLawyer().getRealName().substring(0, 5)+"...");
            } else {
                playerName.setText(lawyerDetail.getLawyer().getRealName());
            }
            AppHelper.fillTagsLimited(playerTags, lawyerDetail.getLawyer().getTags(), activity, 0, 3);
            callPriceText.setText(lawyerDetail.getLawyer().getCharge()+"");

            // Online states 0 and 2 each get their own icon, and state 2 also passes the icon
            // through DeviceUtil.applyAlpha with 1 and 0.2f. Every other value, 1 included, shows
            // the consult icon.
            if(lawyerDetail.getLawyer().getOnlineState() == 0) {
                onlineIcon.setImageResource(R.drawable.main_unline);
            } else if(lawyerDetail.getLawyer().getOnlineState() == 2) {
                onlineIcon.setImageResource(R.drawable.main_online);
                DeviceUtil.applyAlpha(onlineIcon,1,0.2f);
            } else {
                onlineIcon.setImageResource(R.drawable.main_consult);
            }

            practisingTag.setText(lawyerDetail.getLawyer().getProfessionName());
            // Colours are applied only when present. Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse. An empty value leaves
            // whatever colour the tag already had.
            if(!TextUtils.isEmpty(lawyerDetail.getLawyer().getFontColor())) {
                practisingTag.setTextColor(Color.parseColor(lawyerDetail.getLawyer().getFontColor()));

            }
            if(!TextUtils.isEmpty(lawyerDetail.getLawyer().getBackgroundColor())) {
                practisingTag.setRoundBackground(Color.parseColor(lawyerDetail.getLawyer().getBackgroundColor()), 5);
            }
            // A star value of zero or less shows the fixed text 0.0 instead of the raw number.
            if (lawyerDetail.getLawyer().getStar() > 0) {
                scoreText.setText(String.valueOf(lawyerDetail.getLawyer().getStar()));
            } else {
                scoreText.setText("0.0");
            }
            if (!TextUtils.isEmpty(lawyerDetail.getLawyer().getLocation())) {
                locationText.setText(lawyerDetail.getLawyer().getLocation());
                locationText.setVisibility(View.VISIBLE);
            } else {
                locationText.setVisibility(View.GONE);
            }

            //领域
            if (!TextUtils.isEmpty(lawyerDetail.getLawyer().getSignature())) {
                professionLayout.setVisibility(View.VISIBLE);
                professionNameText.setText(lawyerDetail.getLawyer().getSignature());
            } else {
                professionLayout.setVisibility(View.GONE);
            }

            // Verified types 1 and 2 show different round badges; any other value hides the badge.
            if (lawyerDetail.getLawyer().getVerifiedType() == 1) {
                lawyerLabel.setVisibility(View.VISIBLE);
                lawyerLabel.setImageResource(R.drawable.expert_circle);
            } else if(lawyerDetail.getLawyer().getVerifiedType() == 2) {
                lawyerLabel.setVisibility(View.VISIBLE);
                lawyerLabel.setImageResource(R.drawable.tralent_circle);
            } else {
                lawyerLabel.setVisibility(View.GONE);
            }

            // When the lawyer's profession id equals the current one, the formatted seniority date
            // is shown highlighted and the number view is hidden. Otherwise, the number view shows
            // the seniority when it is positive, or 1 for verified type 1 with no seniority. For
            // anyone else the number view is hidden, and the text view shows the year_empty
            // string.
            if (DeviceUtil.getCurrentProfessionId() == lawyerDetail.getLawyer().getProfessionId()) {
                practiceDuringText.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(DateUtils.formatSeniorityDate(lawyerDetail.getLawyer().getSeniorityDate()))) {
                    CommonUtils.setHighlightText(practiceDuring, DateUtils.formatSeniorityDate(lawyerDetail.getLawyer().getSeniorityDate())+"", activity);
                    practiceDuring.setVisibility(View.VISIBLE);
                } else {
                    practiceDuring.setVisibility(View.GONE);
                }
            } else {
                if(lawyerDetail.getLawyer().getSeniority() > 0) {
                    practiceDuringText.setVisibility(View.VISIBLE);
                    practiceDuringText.setText("" + lawyerDetail.getLawyer().getSeniority());
                    practiceDuring.setText("");
                } else {
                    if(lawyerDetail.getLawyer().getVerifiedType() == 1) {
                        practiceDuringText.setVisibility(View.VISIBLE);
                        practiceDuringText.setText("1");
                        practiceDuring.setText("");
                    } else {
                        practiceDuringText.setVisibility(View.GONE);
                        practiceDuring.setText(activity.getResources().getString(R.string.year_empty));
                    }
                }
            }
            // The consult duration is shown divided by 60 with integer division, but any positive
            // value below 60 shows 1. So 45 shows 1 and 150 shows 2. A zero or negative duration
            // hides both the block and its separator line.
            if (lawyerDetail.getLawyer().getConsultDuration() > 0) {
                consultDuringLayout.setVisibility(View.VISIBLE);
                practiceDuringLine.setVisibility(View.VISIBLE);
                if (lawyerDetail.getLawyer().getConsultDuration() < 60) {
                    consultDuringText.setText("1");
                } else {
                    consultDuringText.setText(lawyerDetail.getLawyer().getConsultDuration()/60+"");
                }
            } else {
                consultDuringLayout.setVisibility(View.GONE);
                practiceDuringLine.setVisibility(View.GONE);
            }

            // The call button has four styles, chosen by online state. States 0 and 2 share the
            // private_link text and one background, and both stop the animation. State 1 hides the
            // text and plays loading.json. Any other value uses call_text on a different
            // background.
            if(lawyerDetail.getLawyer().getOnlineState() == 0) {
                callPriceText.setTextColor(activity.getResources().getColor(R.color.white));
                callLawyerText.setText(activity.getString(R.string.private_link));
                callLayout.setBackgroundResource(R.drawable.call_bg_online_four);
                callLawyerLine.setBackgroundColor(activity.getResources().getColor(R.color.call_lawyer_line));
                if(callAnimation.isAnimating()) {
                    callAnimation.cancelAnimation();
                }
                callAnimation.setVisibility(View.GONE);
            } else if(lawyerDetail.getLawyer().getOnlineState() == 2) {
                callLayout.setBackgroundResource(R.drawable.call_bg_online_four);
                callPriceText.setTextColor(activity.getResources().getColor(R.color.white));
                callLawyerText.setText(activity.getString(R.string.private_link));
                callLawyerLine.setBackgroundColor(activity.getResources().getColor(R.color.call_lawyer_line));
                if(callAnimation.isAnimating()) {
                    callAnimation.cancelAnimation();
                }
                callAnimation.setVisibility(View.GONE);
            } else if(lawyerDetail.getLawyer().getOnlineState() == 1) {
                callAnimation.setVisibility(View.VISIBLE);
                // The Lottie composition loads asynchronously, so the animation starts in the
                // callback; setProgress(0f) makes it play from the first frame.
                com.airbnb.lottie.LottieComposition.Factory.fromAssetFileName(HomeAdapter.this.activity, "loading.json", new com.airbnb.lottie.OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(com.airbnb.lottie.LottieComposition composition) {
                        callAnimation.setComposition(composition);
                        callAnimation.setProgress(0f);
                        callAnimation.playAnimation();
                    }
                });
                callLayout.setBackgroundResource(R.drawable.call_bg_consul_two);
                callPriceText.setTextColor(activity.getResources().getColor(R.color.white));
                callLawyerText.setText("");
                callLawyerLine.setBackgroundColor(activity.getResources().getColor(R.color.main_consul));
            } else {
                callLayout.setBackgroundResource(R.drawable.call_bg_online_two);
                callPriceText.setTextColor(activity.getResources().getColor(R.color.white));
                callLawyerText.setText(activity.getString(R.string.call_text));
                callLawyerLine.setBackgroundColor(activity.getResources().getColor(R.color.call_lawyer_line));
            }
        }

        /**
         * Opens the profile screen with the User object in the userInfo extra. A blocked request
         * returns before the click is tracked. isSelf is true only when the logged-in user's id
         * equals this user's id. FLAG_ACTIVITY_NEW_TASK is added in both branches.
         */
        public void startUserInfo(User user) {
            if(ClickUtils.isRequestBlocked(activity)) {
                return;
            }
            ClickEventTracker.trackClick(activity, AppConfig.requestCode22);
            if(AppSessionManager.getInstance().getCurrentUser() == null) {
                Intent intent = new Intent(activity, UserInfoActy.class);
                intent.putExtra("userInfo", user);
                intent.putExtra("isSelf", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }  else {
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
     * Row of type 9: a star lawyer card built from the row's EliteInfo, with a rating bar,
     * introduction text and an optional header that links to the list detail screen.
     */
    private class StarHolder extends RecyclerView.ViewHolder {

        private LinearLayout eliteLayout;
        private LinearLayout callPriceLayout;
        private LinearLayout callLawyerLayout;
        private LinearLayout starItemLayout;
        private LinearLayout lawyerLayout;

        private ImageView starLabel;
        private RelativeLayout callLayout;

        private TextView eliteText;
        private TextView lawyerName;
        private TextView starScore;
        private TextView lawyerYearText;
        private TextView callTimeText;
        private TextView fieldText;
        private TextView locationText;
        private TextView callPriceText;
        private TextView callLawyerText;
        private TextView introText;
        private TextView introOtherText;
        private TextView lawyerLineText;

        private RatingBar starBar;

        private ImageView eliteImage;
        private ImageView eliteServiceIcon;
        private ImageView onlineIcon;

        private RoundedImageView avatar;
        private View starLine;
        private RoundTextView circleTag;
        private FlowLayout lawTagFlow;

        /**
         * Set from the adapter at bind time; the click handlers read it.
         */
        private Activity activity;
        private LottieAnimationView callAnimation;

        public StarHolder(View view) {
            super(view);
            initViews();
        }

        private void initViews() {
            eliteLayout = (LinearLayout) itemView.findViewById(R.id.elite_img_ll);
            eliteText = (TextView) itemView.findViewById(R.id.elite_text);
            eliteImage = (ImageView) itemView.findViewById(R.id.elite_img);
            eliteServiceIcon = (ImageView) itemView.findViewById(R.id.elite_service_img);
            starLabel = (ImageView) itemView.findViewById(R.id.star_label);
            lawyerName = (TextView) itemView.findViewById(R.id.star_lawyer_name);
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
            starScore = (TextView) itemView.findViewById(R.id.star_star);
            starLine = itemView.findViewById(R.id.line_star);
            circleTag = (RoundTextView) itemView.findViewById(R.id.star_lawyer_circle_tag);
            lawTagFlow = (FlowLayout) itemView.findViewById(R.id.star_lawyer_lawtag);
            callPriceText = (TextView) itemView.findViewById(R.id.call_price);
            callLawyerLayout = (LinearLayout) itemView.findViewById(R.id.call_lawyer_ll);
            callLawyerText = (TextView) itemView.findViewById(R.id.call_lawyer);
            callLayout = (RelativeLayout) itemView.findViewById(R.id.call_rl);
            lawyerLayout = (LinearLayout) itemView.findViewById(R.id.lawyer_rl);
            lawyerYearText = (TextView) itemView.findViewById(R.id.star_lawyer_year);
            callTimeText = (TextView) itemView.findViewById(R.id.star_lawyer_call_time);
            starBar = (RatingBar) itemView.findViewById(R.id.star);
            locationText = (TextView) itemView.findViewById(R.id.star_location);
            callAnimation = (LottieAnimationView) itemView.findViewById(R.id.call_lawyer_consul_animation);
            fieldText = (TextView) itemView.findViewById(R.id.star_lawyer_field);
            lawyerLineText = (TextView) itemView.findViewById(R.id.star_lawyer_line);
            onlineIcon = (ImageView) itemView.findViewById(R.id.online_iv);
            callPriceLayout = (LinearLayout) itemView.findViewById(R.id.call_price_ll);
            starItemLayout = (LinearLayout) itemView.findViewById(R.id.star_item_ll);
            introText = (TextView) itemView.findViewById(R.id.start_lawyer_introduction);
            introOtherText = (TextView) itemView.findViewById(R.id.start_lawyer_introduction_other);

        }

        /**
         * The header block is shown only on the first row, and only when getEliteInfoList() exists
         * and getProgramValue5() equals 1; getProgramValue3() is then loaded as the header image.
         * The card body is filled only when getEliteInfo() is non-null; otherwise it keeps its
         * previous content and listeners. The header and service icon click listeners are set in
         * either case.
         */
        @SuppressLint("RestrictedApi")
        private void bindData(int position, final MainPageData data) {
            activity = HomeAdapter.this.activity;
            if (data.isFirst()) {
                if(data.getEliteInfoList() != null) {
                    if (data.getEliteInfoList().getProgramValue5().equals("1")) {
                        eliteLayout.setVisibility(View.VISIBLE);
                        AppHelper.loadContextImageFit(activity, eliteImage, data.getEliteInfoList().getProgramValue3());
                        // The service icon appears only with a non-empty description and only when
                        // isHas() is true. An empty description also clears the header text.
                        if(!TextUtils.isEmpty(data.getEliteInfoList().getDescription())) {
                            if(data.getEliteInfoList().isHas()) {
                                eliteServiceIcon.setVisibility(View.VISIBLE);
                            } else {
                                eliteServiceIcon.setVisibility(View.GONE);
                            }
                            eliteText.setText(data.getEliteInfoList().getDescription());
                        } else {
                            eliteServiceIcon.setVisibility(View.GONE);
                            eliteText.setText("");
                        }
                    } else {
                        eliteLayout.setVisibility(View.GONE);
                    }
                } else {
                    eliteLayout.setVisibility(View.GONE);
                }
            } else {
                // Both branches hide the header, so a row that is not first never shows it,
                // whether or not it is last.
                if (data.isLast()) {
                    eliteLayout.setVisibility(View.GONE);
                } else {
                    eliteLayout.setVisibility(View.GONE);
                }
            }
            if (null != data.getEliteInfo()) {
                final EliteInfo starItem = data.getEliteInfo();
                avatar.setTag(starItem.getMainAvatarThubmnail());
                AppHelper.loadImageSized(activity, avatar, starItem.getMainAvatarThubmnail(), starItem.getGender(),starItem.getVerifiedStatus());
                // The name limit depends on the signature. With a signature, names longer than 7
                // characters become their first 7 plus an ellipsis; without one, the limit is 11.
                // A 9-character name is cut to 7 when a signature is present and kept whole
                // otherwise.
                if(!TextUtils.isEmpty(starItem.getRealName())) {
                    if (!TextUtils.isEmpty(starItem.getSignature())) {
                        if (starItem.getRealName().length() > 7) {
                            lawyerName.setText(starItem.getRealName().substring(0,7)+"...");
                        } else {
                            lawyerName.setText(starItem.getRealName());
                        }
                    } else {
                        if (starItem.getRealName().length() > 11) {
                            lawyerName.setText(starItem.getRealName().substring(0,11)+"...");
                        } else {
                            lawyerName.setText(starItem.getRealName());
                        }
                    }
                } else {
                    lawyerName.setText("");
                }
                if (starItem.getVerifiedType() == 1) {
                    starLabel.setVisibility(View.VISIBLE);
                    starLabel.setImageResource(R.drawable.expert_circle);
                } else if(starItem.getVerifiedType() == 2){
                    starLabel.setVisibility(View.VISIBLE);
                    starLabel.setImageResource(R.drawable.tralent_circle);
                } else {
                    starLabel.setVisibility(View.GONE);
                }
                // A positive star value sets both the bar and the number. Zero or less resets the
                // bar to 0 and hides the number.
                if (starItem.getStar() > 0) {
                    starScore.setVisibility(View.VISIBLE);
                    starBar.setStar(starItem.getStar());
                    starScore.setText(String.valueOf(starItem.getStar()));
                } else {
                    starScore.setVisibility(View.GONE);
                    starBar.setStar(0);
                }
                if (!TextUtils.isEmpty(starItem.getSignature())) {
                    fieldText.setVisibility(View.VISIBLE);
                    fieldText.setText(starItem.getSignature());
                } else {
                    fieldText.setVisibility(View.GONE);
                }

                // Follows the lawyer card's seniority rule, but writes into a single view.
                // Verified type 1 with no seniority gets empty text instead of 1, and the view is
                // not hidden in the branch where the profession differs.
                if (DeviceUtil.getCurrentProfessionId() == starItem.getProfessionId()) {
                    if(!TextUtils.isEmpty(DateUtils.formatSeniorityDate(starItem.getSeniorityDate()))) {
                        CommonUtils.setHighlightText(lawyerYearText, DateUtils.formatSeniorityDate(starItem.getSeniorityDate())+"", HomeAdapter.this.activity);
                        lawyerYearText.setVisibility(View.VISIBLE);
                    } else {
                        lawyerYearText.setVisibility(View.GONE);
                    }
                } else {
                    if(starItem.getSeniority() > 0) {
                        lawyerYearText.setText("" + starItem.getSeniority() + "");
                    } else {
                        if(starItem.getVerifiedType() == 1) {
                            lawyerYearText.setText("");
                        } else {
                            lawyerYearText.setText(activity.getResources().getString(R.string.year_empty));
                        }
                    }
                }
                //咨询时长
                if (starItem.getConsultDuration() > 0) {
                    callTimeText.setVisibility(View.VISIBLE);
                    if (starItem.getConsultDuration() < 60) {
                        callTimeText.setText("");
                    } else {
                        callTimeText.setText("" + String.valueOf(starItem.getConsultDuration()/60) + "");
                    }
                } else {
                    callTimeText.setVisibility(View.GONE);
                }
                //城市
                if (!TextUtils.isEmpty(starItem.getLocation())) {
                    locationText.setVisibility(View.VISIBLE);
                    locationText.setText(starItem.getLocation());
                } else {
                    locationText.setVisibility(View.GONE);
                    locationText.setText("");
                }

                if(starItem.getOnlineState() == 0) {
                    onlineIcon.setImageResource(R.drawable.main_unline);
                } else if(starItem.getOnlineState() == 2) {
                    onlineIcon.setImageResource(R.drawable.main_online);
                    DeviceUtil.applyAlpha(onlineIcon,1,0.2f);
                } else {
                    onlineIcon.setImageResource(R.drawable.main_consult);
                }
                //专业领域
                circleTag.setText(starItem.getProfessionName());
                if (!TextUtils.isEmpty(starItem.getFontColor())) {
                    circleTag.setTextColor(Color.parseColor(starItem.getFontColor()));
                }
                if (!TextUtils.isEmpty(starItem.getBackgroundColor())) {
                    circleTag.setRoundBackground(Color.parseColor(starItem.getBackgroundColor()), 5);
                }

                // All of the lawyer's tags go into the flow layout, with 0 and 0 as the last two
                // arguments, where the lawyer card passes 0 and 3.
                AppHelper.fillTagsLimited(lawTagFlow, starItem.getLawyerTags(), activity, 0, 0);

                //推荐语
                if (!TextUtils.isEmpty(starItem.getResume())) {
                    introText.setVisibility(View.VISIBLE);
                    introOtherText.setVisibility(View.GONE);
                    introText.setText(starItem.getResume());
                } else {
                    introText.setVisibility(View.GONE);
                    introOtherText.setVisibility(View.VISIBLE);
                }

                // States 0 and 2 show the price, hide the call block and stop any running
                // animation. State 1 shows the call block with loading.json. Any other value
                // leaves both views as the last bind set them.
                switch (starItem.getOnlineState()) {
                    case 0:
                        callLawyerLayout.setVisibility(View.GONE);
                        callPriceText.setVisibility(View.VISIBLE);
                        callPriceText.setText(starItem.getCharge()+"");
                        if(callAnimation.isAnimating()) {
                            callAnimation.cancelAnimation();
                        }
                        break;
                    case 1:
                        callLawyerLayout.setVisibility(View.VISIBLE);
                        callPriceText.setVisibility(View.GONE);
                        com.airbnb.lottie.LottieComposition.Factory.fromAssetFileName(HomeAdapter.this.activity, "loading.json", new com.airbnb.lottie.OnCompositionLoadedListener() {
                            @Override
                            public void onCompositionLoaded(com.airbnb.lottie.LottieComposition composition) {
                                callAnimation.setComposition(composition);
                                callAnimation.setProgress(0f);
                                callAnimation.playAnimation();
                            }
                        });
                        break;
                    case 2:
                        callLawyerLayout.setVisibility(View.GONE);
                        callPriceText.setVisibility(View.VISIBLE);
                        callPriceText.setText(starItem.getCharge()+"");
                        if(callAnimation.isAnimating()) {
                            callAnimation.cancelAnimation();
                        }
                        break;
                }
                // The profile tap passes type 1 with the lawyer's id and real name instead of a
                // User object. isSelf uses the same id comparison as elsewhere, and is false for
                // guests.
                lawyerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        User user = AppSessionManager.getInstance().getCurrentUser();

                        if(ClickUtils.isRequestBlocked(itemView.getContext())) {
                            return;
                        }
                        ClickEventTracker.trackClick(activity, AppConfig.requestCode22);
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("lawyerId", starItem.getuId());
                        intent.putExtra("nickname", starItem.getRealName());
                        if(user == null) {
                            intent.putExtra("isSelf", false);
                        } else {
                            if (user.getuId() == starItem.getuId()) {
                                intent.putExtra("isSelf", true);
                            } else {
                                intent.putExtra("isSelf", false);
                            }
                        }
                        activity.startActivity(intent);
                    }
                });
                // The price block opens OneToOneDialog with the lawyer's id and 1, after the same
                // login, isChecked and self checks as the lawyer card.
                callPriceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        User user = AppSessionManager.getInstance().getCurrentUser();
                        if (user == null) {
                            Intent intent = new Intent(activity, LoginActy.class);
                            activity.startActivity(intent);
                        } else {
                            if (user.isChecked()) {
                                ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                            } else {
                                if (user.getuId() != starItem.getuId()) {
                                    OneToOneDialog oneToOneDialog = new OneToOneDialog(activity, starItem.getuId(), 1);
                                    oneToOneDialog.show();
                                } else {
                                    ToastUtils2.showToast(activity, "不能与自己发起直连");
                                }
                            }
                        }
                    }
                });
            }

            // Set outside the null check on getEliteInfo(). It reads getEliteInfoList() at tap
            // time, and can only be tapped while the header is visible, which requires that list
            // to exist.
            eliteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ClickUtils.isRequestBlocked(itemView.getContext())) {
                        return;
                    }
                    Intent intent = new Intent(activity, MainTagNewDetailActy.class);
                    intent.putExtra("title", data.getEliteInfoList().getDescription());
                    intent.putExtra("rId", data.getEliteInfoList().getrId());
                    activity.startActivity(intent);
                }
            });
            // Starts a random service consult with lawyer id 0 and an empty name, whereas
            // EliteHolder and ChampionHolder pass the lawyer's id and nickname.
            eliteServiceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConsultHelper.connectRandomService(activity, "1", 1, 0, "");
                }
            });
        }
    }

    /**
     * Row of type 7: an elite lawyer card whose header, background and top margin change with
     * whether the row is first, last or in between.
     */
    private class EliteHolder extends RecyclerView.ViewHolder {
        private LinearLayout eliteLayout;
        private LinearLayout eliteContainer;

        private RelativeLayout callLayout;
        private LinearLayout callLawyerLayout;
        private LinearLayout timeLayout;

        private TextView eliteText;
        private TextView lawyerName;
        private TextView yearText;
        private TextView yearTvText;
        private TextView callText;
        private TextView callTimeText;
        private TextView fieldText;
        private TextView locationText;
        private TextView lawyerLineText;
        private TextView tagText;
        private TextView lawTagText;
        private TextView callPriceText;
        private TextView callLawyerText;
        private TextView introText;
        private TextView starText;

        private RatingBar starBar;

        private ImageView eliteImage;
        private ImageView eliteLabel;
        private ImageView eliteServiceIcon;
        private ImageView onlineIcon;

        private RoundedImageView avatar;
        private Activity activity;
        private LinearLayout eliteItemLayout;
        private LottieAnimationView callAnimation;

        public EliteHolder(View view) {
            super(view);
            initViews();
        }

        private void initViews() {
            eliteLayout = (LinearLayout) itemView.findViewById(R.id.elite_img_ll);
            eliteImage = (ImageView) itemView.findViewById(R.id.elite_img);
            eliteServiceIcon = (ImageView) itemView.findViewById(R.id.elite_service_img);
            eliteText = (TextView) itemView.findViewById(R.id.elite_text);
            eliteLabel = (ImageView) itemView.findViewById(R.id.elite_label);
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
            lawyerName = (TextView) itemView.findViewById(R.id.elite_lawyer_name);
            yearText = (TextView) itemView.findViewById(R.id.elite_lawyer_year);
            yearTvText = (TextView) itemView.findViewById(R.id.elite_lawyer_year_tv);
            timeLayout = (LinearLayout) itemView.findViewById(R.id.elite_lawyer_time_ll);
            callTimeText = (TextView) itemView.findViewById(R.id.elite_lawyer_call_time);
            lawyerLineText = (TextView) itemView.findViewById(R.id.elite_lawyer_line);
            fieldText = (TextView) itemView.findViewById(R.id.elite_lawyer_field);
            locationText = (TextView) itemView.findViewById(R.id.elite_location);
            tagText = (TextView) itemView.findViewById(R.id.elite_lawyer_tag);
            lawTagText = (TextView) itemView.findViewById(R.id.elite_lawyer_lawtag);
            callPriceText = (TextView) itemView.findViewById(R.id.call_price);
            introText = (TextView) itemView.findViewById(R.id.elite_lawyer_introduction);
            starBar = (RatingBar) itemView.findViewById(R.id.star);
            starText = (TextView) itemView.findViewById(R.id.elite_star);
            callLayout = (RelativeLayout) itemView.findViewById(R.id.call_rl);
            callLawyerText = (TextView) itemView.findViewById(R.id.call_lawyer);
            eliteContainer = (LinearLayout) itemView.findViewById(R.id.elite_ll);
            callAnimation = (LottieAnimationView) itemView.findViewById(R.id.call_lawyer_consul_animation);
            onlineIcon = (ImageView) itemView.findViewById(R.id.online_iv);
            eliteItemLayout = (LinearLayout) itemView.findViewById(R.id.elite_item_ll);
            callLawyerLayout = (LinearLayout) itemView.findViewById(R.id.call_lawyer_ll);
            callText = (TextView) itemView.findViewById(R.id.call_text);
        }

        /**
         * Chooses the header, background and margin by the row's place in the group. A first row
         * with a visible header gets margin 0. A first row without one gets a 25 px top margin and
         * main_top_bg. A last row gets main_bottom_bg, and any other row gets main_content_bg. The
         * first-with-header case sets no background, so it keeps the one from the layout or from
         * an earlier bind.
         */
        @SuppressLint("RestrictedApi")
        private void bindData(int position, final MainPageData data) {
            activity = HomeAdapter.this.activity;
            if (data.isFirst()) {
                if(data.getEliteInfoList() != null) {
                    if (data.getEliteInfoList().getProgramValue5().equals("1")) {
                        eliteLayout.setVisibility(View.VISIBLE);
                        AppHelper.loadContextImageFit(activity, eliteImage, data.getEliteInfoList().getProgramValue3());
                        if(!TextUtils.isEmpty(data.getEliteInfoList().getDescription())) {
                            if(data.getEliteInfoList().isHas()) {
                                eliteServiceIcon.setVisibility(View.VISIBLE);
                            } else {
                                eliteServiceIcon.setVisibility(View.GONE);
                            }
                            eliteText.setText(data.getEliteInfoList().getDescription());
                        } else {
                            eliteText.setText("");
                            eliteServiceIcon.setVisibility(View.GONE);
                        }
                        setTopMargin(eliteItemLayout, 0);
                    } else {
                        setTopMargin(eliteItemLayout, 25);
                        eliteItemLayout.setBackgroundResource(R.drawable.main_top_bg);
                        eliteLayout.setVisibility(View.GONE);
                    }
                } else {
                    setTopMargin(eliteItemLayout, 25);
                    eliteItemLayout.setBackgroundResource(R.drawable.main_top_bg);
                    eliteLayout.setVisibility(View.GONE);
                }
            } else {
                if (data.isLast()) {
                    setTopMargin(eliteItemLayout, 0);
                    eliteItemLayout.setBackgroundResource(R.drawable.main_bottom_bg);
                    eliteLayout.setVisibility(View.GONE);
                } else {
                    eliteLayout.setVisibility(View.GONE);
                    setTopMargin(eliteItemLayout, 0);
                    eliteItemLayout.setBackgroundResource(R.drawable.main_content_bg);
                }
            }

            // The card body and all its listeners are set only when getEliteInfo() is non-null.
            if (null != data.getEliteInfo()) {
                final EliteInfo eliteItem = data.getEliteInfo();
                avatar.setTag(eliteItem.getMainAvatarThubmnail());
                AppHelper.loadImageSized(activity, avatar, eliteItem.getMainAvatarThubmnail(), eliteItem.getGender(),eliteItem.getVerifiedStatus());
                if(!TextUtils.isEmpty(eliteItem.getRealName())) {
                    lawyerName.setText(eliteItem.getRealName());
                } else {
                    lawyerName.setText("");
                }
                if (eliteItem.getVerifiedType() == 1) {
                    eliteLabel.setVisibility(View.VISIBLE);
                    eliteLabel.setImageResource(R.drawable.expert_bottom_circle);
                } else if(eliteItem.getVerifiedType() == 2) {
                    eliteLabel.setVisibility(View.VISIBLE);
                    eliteLabel.setImageResource(R.drawable.talent_bottom_circle);
                } else {
                    eliteLabel.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(eliteItem.getSignature())) {
                    fieldText.setVisibility(View.VISIBLE);
                    fieldText.setText(eliteItem.getSignature());
                } else {
                    fieldText.setVisibility(View.GONE);
                }
                // Uses the lawyer card's two-view seniority rule. A matching profession shows the
                // highlighted date. Otherwise the number view shows the seniority, or 1 for
                // verified type 1, or hides while the other view shows year_empty.
                if(DeviceUtil.getCurrentProfessionId() == eliteItem.getProfessionId()) {
                    yearTvText.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(DateUtils.formatSeniorityDate(eliteItem.getSeniorityDate()))) {
                        yearText.setVisibility(View.VISIBLE);
                        CommonUtils.setHighlightText(yearText, DateUtils.formatSeniorityDate(eliteItem.getSeniorityDate())+"", HomeAdapter.this.activity);
                    } else {
                        yearText.setVisibility(View.GONE);
                    }
                } else {
                    if(eliteItem.getSeniority() > 0) {
                        yearTvText.setVisibility(View.VISIBLE);
                        yearTvText.setText("" + eliteItem.getSeniority());
                        yearText.setText("");
                    } else {
                        if(eliteItem.getVerifiedType() == 1) {
                            yearTvText.setVisibility(View.VISIBLE);
                            yearTvText.setText("1");
                            yearText.setText("");
                        } else {
                            yearTvText.setVisibility(View.GONE);
                            yearText.setText(activity.getResources().getString(R.string.year_empty));
                        }
                    }
                }

                // Positive durations show duration/60 with a floor of 1: 30 shows 1 and 150 shows
                // 2.
                if (eliteItem.getConsultDuration() > 0) {
                    timeLayout.setVisibility(View.VISIBLE);
                    lawyerLineText.setVisibility(View.VISIBLE);
                    if(eliteItem.getConsultDuration() < 60) {
                        callTimeText.setText("1");
                    } else {
                        callTimeText.setText("" + String.valueOf(eliteItem.getConsultDuration()/60));
                    }
                } else {
                    timeLayout.setVisibility(View.GONE);
                    lawyerLineText.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(eliteItem.getLocation())) {
                    locationText.setText(eliteItem.getLocation());
                    locationText.setVisibility(View.VISIBLE);
                } else {
                    locationText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(eliteItem.getResume())) {
                    introText.setVisibility(View.VISIBLE);
                    introText.setText(eliteItem.getResume());
                } else {
                    introText.setVisibility(View.GONE);
                    introText.setText("");
                }
                if(eliteItem.getOnlineState() == 0) {
                    onlineIcon.setImageResource(R.drawable.main_unline);
                } else if(eliteItem.getOnlineState() == 2) {
                    onlineIcon.setImageResource(R.drawable.main_online);
                    DeviceUtil.applyAlpha(onlineIcon,1,0.2f);
                } else {
                    onlineIcon.setImageResource(R.drawable.main_consult);
                }

                tagText.setText(eliteItem.getProfessionName());
                // The background colour is passed with 1 and the font colour with 0.
                StringUtils.applyHexColor(eliteItem.getBackgroundColor(), tagText, 1);
                StringUtils.applyHexColor(eliteItem.getFontColor(), tagText, 0);

                // Comma-separated tags are shown with bar separators, so a,b,c becomes a | b | c.
                // getLawyerTags() must not be null here.
                lawTagText.setText(eliteItem.getLawyerTags().replace(",", " | "));
                // The bar is set even when the star value is zero; the number appears only when it
                // is positive.
                starBar.setStar(eliteItem.getStar());
                if (eliteItem.getStar() > 0) {
                    starText.setVisibility(View.VISIBLE);
                    starText.setText(String.valueOf(eliteItem.getStar()));
                } else {
                    starText.setVisibility(View.GONE);
                }
                callText.setText(eliteItem.getCharge()+"");
                // States 0 and 2 show the price button on call_bg_online_two. State 1 swaps it for
                // the call block and plays loading.json. Any other value keeps the previous
                // visibility.
                switch (eliteItem.getOnlineState()) {
                    case 0:
                        callText.setBackgroundResource(R.drawable.call_bg_online_two);
                        callText.setVisibility(View.VISIBLE);
                        callLawyerLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        callText.setVisibility(View.GONE);
                        callLawyerLayout.setVisibility(View.VISIBLE);
                        com.airbnb.lottie.LottieComposition.Factory.fromAssetFileName(HomeAdapter.this.activity, "loading.json", new com.airbnb.lottie.OnCompositionLoadedListener() {
                            @Override
                            public void onCompositionLoaded(com.airbnb.lottie.LottieComposition composition) {
                                callAnimation.setComposition(composition);
                                callAnimation.setProgress(0f);
                                callAnimation.playAnimation();
                            }
                        });
                        break;
                    case 2:
                        callText.setBackgroundResource(R.drawable.call_bg_online_two);
                        callText.setVisibility(View.VISIBLE);
                        callLawyerLayout.setVisibility(View.GONE);
                        break;
                }

                // A tap on the whole card opens the profile by lawyer id. The click is tracked
                // only after the blocked check passes.
                eliteContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        User user = AppSessionManager.getInstance().getCurrentUser();
                        if(ClickUtils.isRequestBlocked(itemView.getContext())) {
                            return;
                        }
                        ClickEventTracker.trackClick(activity, AppConfig.requestCode22);
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("lawyerId", eliteItem.getuId());
                        intent.putExtra("nickname", eliteItem.getRealName());
                        if(user == null) {
                            intent.putExtra("isSelf", false);
                        } else {
                            if (user.getuId() == eliteItem.getuId()) {
                                intent.putExtra("isSelf", true);
                            } else {
                                intent.putExtra("isSelf", false);
                            }
                        }
                        activity.startActivity(intent);
                    }
                });
                // A header tap opens MainTagNewDetailActy, with the list's description as the
                // title and its rId.
                eliteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ClickUtils.isRequestBlocked(itemView.getContext())) {
                            return;
                        }
                        Intent intent = new Intent(activity, MainTagNewDetailActy.class);
                        intent.putExtra("title", data.getEliteInfoList().getDescription());
                        intent.putExtra("rId", data.getEliteInfoList().getrId());
                        activity.startActivity(intent);
                    }
                });
                // Price tap: the login screen for guests, then the isChecked toast, the toast for
                // tapping one's own card, or a OneToOneDialog by lawyer id.
                callText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        User user = AppSessionManager.getInstance().getCurrentUser();
                        if (user == null) {
                            Intent intent = new Intent(activity, LoginActy.class);
                            activity.startActivity(intent);
                        } else {
                            if (user.isChecked()) {
                                ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                            } else {
                                if (user.getuId() != eliteItem.getuId()) {
                                    OneToOneDialog oneToOneDialog = new OneToOneDialog(activity, eliteItem.getuId(), 1);
                                    oneToOneDialog.show();
                                } else {
                                    ToastUtils2.showToast(activity, "不能与自己发起直连");
                                }
                            }
                        }
                    }
                });
                // Passes this lawyer's id and nickname to connectRandomService.
                eliteServiceIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConsultHelper.connectRandomService(HomeAdapter.this.activity, "1", 1, eliteItem.getuId(), eliteItem.getNickName());
                    }
                });
            }
        }
    }

    /**
     * Row of type 16: a champion card with age, a gender badge, company, featured labels and a
     * call button that opens an expert consult instead of a one-to-one dialog.
     */
    private class ChampionHolder extends RecyclerView.ViewHolder {
        private LinearLayout eliteLayout;
        private ImageView eliteImage;
        private ImageView eliteServiceIcon;
        private ImageView championLabel;
        private RoundedImageView avatar;

        private TextView eliteText;
        private TextView lawyerName;
        private TextView ageText;
        private TextView schoolText;
        private TextView callText;
        private TextView lawyerTagText;

        private AutoFlowLayout playerTags;
        private ImageView sexIcon;
        private LinearLayout ageBgLayout;

        private LayoutInflater inflater;
        private Activity activity;
        private LinearLayout championLayout;
        private LinearLayout championItemLayout;
        private View lineStarWidth;
        private View lineStar;

        /**
         * Scratch value recomputed on each bind from currentYear and the birthday.
         */
        private int age;
        private String currentYear;

        public ChampionHolder(View view) {
            super(view);
            initViews();
        }

        private void initViews() {
            eliteLayout = (LinearLayout) itemView.findViewById(R.id.elite_img_ll);
            eliteImage = (ImageView) itemView.findViewById(R.id.elite_img);
            eliteServiceIcon = (ImageView) itemView.findViewById(R.id.elite_service_img);
            eliteText = (TextView) itemView.findViewById(R.id.elite_text);
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
            championLabel = (ImageView) itemView.findViewById(R.id.champion_label);
            lawyerName = (TextView) itemView.findViewById(R.id.champion_lawyer_name);
            sexIcon = (ImageView) itemView.findViewById(R.id.age_champion_sex_img);
            ageBgLayout = (LinearLayout) itemView.findViewById(R.id.age_champion_bg);
            ageText = (TextView) itemView.findViewById(R.id.age_champion);
            schoolText = (TextView) itemView.findViewById(R.id.school_champion);
            callText = (TextView) itemView.findViewById(R.id.call_text);
            lawyerTagText = (TextView) itemView.findViewById(R.id.champion_lawyer_tag);
            playerTags = (AutoFlowLayout) itemView.findViewById(R.id.player_tag);
            championLayout = (LinearLayout) itemView.findViewById(R.id.champion_ll);
            championItemLayout = (LinearLayout) itemView.findViewById(R.id.champion_item_ll);
            lineStarWidth = itemView.findViewById(R.id.line_star_width);
            lineStar = itemView.findViewById(R.id.line_star);

            // Computed once, when the holder is created, from the device clock using the default
            // locale, and then reused across binds.
            currentYear = new SimpleDateFormat("yyyy").format(new Date());
            activity = HomeAdapter.this.activity;
            inflater = LayoutInflater.from(activity);
        }

        @SuppressLint("RestrictedApi")
        private void bindData(int position, final MainPageData data) {
            // On every bind, shows the narrow star line and hides the wide one.
            lineStarWidth.setVisibility(View.GONE);
            lineStar.setVisibility(View.VISIBLE);
            // Uses the same first, last and middle scheme for header, margin and background as
            // EliteHolder.
            if (data.isFirst()) {
                if(data.getEliteInfoList() != null) {
                    if (data.getEliteInfoList().getProgramValue5().equals("1")) {
                        eliteLayout.setVisibility(View.VISIBLE);
                        AppHelper.loadContextImageFit(activity, eliteImage, data.getEliteInfoList().getProgramValue3());
                        if(!TextUtils.isEmpty(data.getEliteInfoList().getDescription())) {
                            if(data.getEliteInfoList().isHas()) {
                                eliteServiceIcon.setVisibility(View.VISIBLE);
                            } else {
                                eliteServiceIcon.setVisibility(View.GONE);
                            }
                            eliteText.setText(data.getEliteInfoList().getDescription());
                        } else {
                            eliteText.setText("");
                            eliteServiceIcon.setVisibility(View.GONE);
                        }
                        setTopMargin(championItemLayout, 0);
                    } else {
                        setTopMargin(championItemLayout, 25);
                        championItemLayout.setBackgroundResource(R.drawable.main_top_bg);
                        eliteLayout.setVisibility(View.GONE);
                    }
                } else {
                    setTopMargin(championItemLayout, 25);
                    championItemLayout.setBackgroundResource(R.drawable.main_top_bg);
                    eliteLayout.setVisibility(View.GONE);
                }
            } else {
                if (data.isLast()) {
                    setTopMargin(championItemLayout, 0);
                    championItemLayout.setBackgroundResource(R.drawable.main_bottom_bg);
                    eliteLayout.setVisibility(View.GONE);
                } else {
                    eliteLayout.setVisibility(View.GONE);
                    setTopMargin(championItemLayout, 0);
                    championItemLayout.setBackgroundResource(R.drawable.main_content_bg);
                }
            }

            if (null != data.getEliteInfo()) {
                final EliteInfo championItem = data.getEliteInfo();
                avatar.setTag(championItem.getMainAvatarThubmnail());
                AppHelper.loadImageSized(activity, avatar, championItem.getMainAvatarThubmnail(), championItem.getGender(),championItem.getVerifiedStatus());
                if(!TextUtils.isEmpty(championItem.getRealName())) {
                    lawyerName.setText(championItem.getRealName());
                } else {
                    lawyerName.setText("");
                }
                if (championItem.getVerifiedType() == 1) {
                    championLabel.setVisibility(View.VISIBLE);
                    championLabel.setImageResource(R.drawable.champion_bottom_circle);
                } else if(championItem.getVerifiedType() == 2) {
                    championLabel.setVisibility(View.VISIBLE);
                    championLabel.setImageResource(R.drawable.fight_bottom_circle);
                } else {
                    championLabel.setVisibility(View.GONE);
                }

                // Gender 2 gets the woman styling; gender 1 and any other value get the man
                // styling.
                if(championItem.getGender() == 1) {
                    ageBgLayout.setBackgroundResource(R.drawable.man_bg);
                    sexIcon.setImageResource(R.drawable.sex_men_img);
                } else if(championItem.getGender() == 2) {
                    ageBgLayout.setBackgroundResource(R.drawable.woman_bg);
                    sexIcon.setImageResource(R.drawable.sex_wamon_img);
                } else {
                    ageBgLayout.setBackgroundResource(R.drawable.man_bg);
                    sexIcon.setImageResource(R.drawable.sex_men_img);
                }

                // The age is the current year minus the birthday, so the birthday must be a bare
                // year number. A birthday 30 years before the current year shows 30. Any other
                // format makes Integer.parseInt throw NumberFormatException.
                if (!TextUtils.isEmpty(championItem.getBirthday())) {
                    ageText.setVisibility(View.VISIBLE);
                    age = Integer.parseInt(currentYear) - Integer.parseInt(championItem.getBirthday());
                    ageText.setText(""+age);
                    if(championItem.getGender() == 1) {
                        ageText.setTextColor(HomeAdapter.this.activity.getResources().getColor(R.color.sex_man_text_bg));
                    } else if(championItem.getGender() == 2) {
                        ageText.setTextColor(HomeAdapter.this.activity.getResources().getColor(R.color.sex_woman_text_bg));
                    } else {
                        ageText.setTextColor(HomeAdapter.this.activity.getResources().getColor(R.color.sex_man_text_bg));
                    }
                } else {
                    ageText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(championItem.getCompany())) {
                    schoolText.setText(championItem.getCompany());
                    schoolText.setVisibility(View.VISIBLE);
                } else {
                    schoolText.setVisibility(View.GONE);
                }

                // When a bill order exists, an order id of 0 shows contact_service_tip and any
                // other id shows private_link. Without a bill order the text is left unchanged.
                if(championItem.getBillOrder() != null) {
                    if(championItem.getBillOrder().getOrderId() == 0) {
                        callText.setText(HomeAdapter.this.activity.getResources().getString(R.string.contact_service_tip));
                    } else {
                        callText.setText(HomeAdapter.this.activity.getResources().getString(R.string.private_link));
                    }
                }

                // Featured labels are limited to one line before they are filled.
                playerTags.setMaxLines(1);
                AppHelper.fillSpecialtyTags(activity, playerTags, championItem.getFeaturedLabel(), inflater, 0);
                String lawyerTagStr = "";
                // Joins the comma-separated tags with bar separators, so a,b becomes a | b. An
                // empty string gives empty text, because split returns a single empty element.
                String[] lawyerTags = championItem.getLawyerTags().split(",");

                if(lawyerTags.length > 0) {
                    for (int index = 0; index < lawyerTags.length; index++) {
                        if (index == 0) {
                            lawyerTagStr = lawyerTags[index];
                        } else {
                            lawyerTagStr = lawyerTagStr + " | " + lawyerTags[index];
                        }
                    }
                }

                lawyerTagText.setText(lawyerTagStr);
                // A tap on any featured label opens the same profile screen as a tap on the card.
                playerTags.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View view) {
                        User user = AppSessionManager.getInstance().getCurrentUser();
                        if(ClickUtils.isRequestBlocked(itemView.getContext())) {
                            return;
                        }
                        ClickEventTracker.trackClick(activity, AppConfig.requestCode22);
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("lawyerId", championItem.getuId());
                        intent.putExtra("nickname", championItem.getRealName());
                        if(user == null) {
                            intent.putExtra("isSelf", false);
                        } else {
                            if (user.getuId() == championItem.getuId()) {
                                intent.putExtra("isSelf", true);
                            } else {
                                intent.putExtra("isSelf", false);
                            }
                        }
                        activity.startActivity(intent);
                    }
                });

                // Card tap: the same profile navigation as the label tap above, with the blocked
                // check before tracking.
                championLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        User user = AppSessionManager.getInstance().getCurrentUser();
                        if(ClickUtils.isRequestBlocked(itemView.getContext())) {
                            return;
                        }
                        ClickEventTracker.trackClick(activity, AppConfig.requestCode22);
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("lawyerId", championItem.getuId());
                        intent.putExtra("nickname", championItem.getRealName());
                        if(user == null) {
                            intent.putExtra("isSelf", false);
                        } else {
                            if (user.getuId() == championItem.getuId()) {
                                intent.putExtra("isSelf", true);
                            } else {
                                intent.putExtra("isSelf", false);
                            }
                        }
                        activity.startActivity(intent);
                    }
                });
                // The header tap also sends from=1, which the other card headers do not send.
                eliteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ClickUtils.isRequestBlocked(itemView.getContext())) {
                            return;
                        }
                        Intent intent = new Intent(activity, MainTagNewDetailActy.class);
                        intent.putExtra("title", data.getEliteInfoList().getDescription());
                        intent.putExtra("rId", data.getEliteInfoList().getrId());
                        intent.putExtra("from",1);
                        activity.startActivity(intent);
                    }
                });
                // The call tap opens an expert consult through ConsultHelper with the user's id,
                // the lawyer's id and 2, after the login and isChecked checks. Tapping one's own
                // card shows a toast instead.
                callText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        User user = AppSessionManager.getInstance().getCurrentUser();
                        if (user == null) {
                            Intent intent = new Intent(activity, LoginActy.class);
                            activity.startActivity(intent);
                        } else {
                            if (user.isChecked()) {
                                ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                            } else {
                                if (user.getuId() != championItem.getuId()) {
                                    ConsultHelper.openExpertConsult(user.getuId(), championItem.getuId(), 2, HomeAdapter.this.activity, championItem.getNickName());
                                } else {
                                    ToastUtils2.showToast(activity, "不能与自己发起预约");
                                }
                            }
                        }
                    }
                });
                // Passes this lawyer's id and nickname to the random service consult.
                eliteServiceIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConsultHelper.connectRandomService(HomeAdapter.this.activity, "1", 1, championItem.getuId(), championItem.getNickName());
                    }
                });
            }
        }
    }

    /**
     * Row of type 8, and of any unrecognised row type: an optional header above a horizontal strip
     * of lawyers from getEliteInfoList().getLawyerList().
     */
    private class HotHolder extends RecyclerView.ViewHolder {
        private LinearLayout eliteLayout;
        private RecyclerView recyclerView;

        private TextView eliteText;
        private ImageView eliteImage;
        private ImageView eliteServiceIcon;

        /**
         * Replaced by a new HotLawyerAdapter on every bind that has a list.
         */
        private HotLawyerAdapter hotAdapter;

        private Activity activity;
        private View hotLine;
        private View hotNoHeadLine;

        public HotHolder(View view) {
            super(view);
            initViews();
        }

        private void initViews() {
            eliteLayout = (LinearLayout) itemView.findViewById(R.id.elite_img_ll);
            eliteImage = (ImageView) itemView.findViewById(R.id.elite_img);
            eliteServiceIcon = (ImageView) itemView.findViewById(R.id.elite_service_img);
            eliteText = (TextView) itemView.findViewById(R.id.elite_text);
            hotLine = itemView.findViewById(R.id.lawyer_hot_line);
            hotNoHeadLine = itemView.findViewById(R.id.lawyer_hot_nohead_line);
            recyclerView = (RecyclerView) itemView.findViewById(R.id._item_recyclerview_index);

            // Horizontal linear layout for the strip, set once when the holder is created.
            // AutoLandHolder and SmallHeadHolder set theirs up the same way.
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
        }

        @SuppressLint("RestrictedApi")
        private void bindData(int position, final MainPageData data) {
            activity = HomeAdapter.this.activity;
            // Nothing is bound when getEliteInfoList() is null, so the holder keeps its previous
            // content. With a list, the header is shown when getProgramValue5() equals 1, and
            // showing it also switches which of the two divider lines is visible.
            if(data.getEliteInfoList() != null) {
                if (data.getEliteInfoList().getProgramValue5().equals("1")) {
                    eliteLayout.setVisibility(View.VISIBLE);
                    hotNoHeadLine.setVisibility(View.GONE);
                    hotLine.setVisibility(View.VISIBLE);
                    AppHelper.loadContextImageFit(activity, eliteImage, data.getEliteInfoList().getProgramValue3());
                    if(!TextUtils.isEmpty(data.getEliteInfoList().getDescription())) {
                        if(data.getEliteInfoList().isHas()) {
                            eliteServiceIcon.setVisibility(View.VISIBLE);
                        } else {
                            eliteServiceIcon.setVisibility(View.GONE);
                        }
                        eliteText.setText(data.getEliteInfoList().getDescription());
                    } else {
                        eliteText.setText("");
                        eliteServiceIcon.setVisibility(View.GONE);
                    }
                } else {
                    hotNoHeadLine.setVisibility(View.VISIBLE);
                    eliteLayout.setVisibility(View.GONE);
                    hotLine.setVisibility(View.GONE);
                }

                // Builds a fresh adapter on each bind from the list, the column count and the
                // spacing.
                hotAdapter = new HotLawyerAdapter(activity, data.getEliteInfoList().getLawyerList(), columnCount, itemSpacing);
                recyclerView.setFocusableInTouchMode(false);
                recyclerView.requestFocus();
                recyclerView.setAdapter(hotAdapter);
                // One listener serves the whole child adapter, and the view id tells the two taps
                // apart. A tap on the item opens the profile. A tap on its price block opens
                // OneToOneDialog after the login, isChecked and self checks. Taps on any other id
                // do nothing.
                hotAdapter.setListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, Object object, int position) {
                        User user = AppSessionManager.getInstance().getCurrentUser();
                        EliteInfo eliteItem = (EliteInfo)object;

                        switch(view.getId()) {
                            case R.id.hot_lawyer_item_ll:
                                if(ClickUtils.isRequestBlocked(itemView.getContext())) {
                                    return;
                                }
                                ClickEventTracker.trackClick(activity, AppConfig.requestCode22);
                                Intent intent = new Intent(activity, UserInfoActy.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("lawyerId", eliteItem.getuId());
                                intent.putExtra("nickname", eliteItem.getRealName());
                                if(user == null) {
                                    intent.putExtra("isSelf", false);
                                } else {
                                    if (user.getuId() == eliteItem.getuId()) {
                                        intent.putExtra("isSelf", true);
                                    } else {
                                        intent.putExtra("isSelf", false);
                                    }
                                }
                                activity.startActivity(intent);
                                break;
                            case R.id.call_price_ll:
                                if(user == null) {
                                    Intent intentlogin = new Intent(activity, LoginActy.class);
                                    activity.startActivity(intentlogin );
                                } else {
                                    if (user.isChecked()) {
                                        ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                                    } else {
                                        if (user.getuId() != eliteItem.getuId()) {
                                            OneToOneDialog oneToOneDialog = new OneToOneDialog(activity, eliteItem.getuId(), 1);
                                            oneToOneDialog.show();
                                        } else {
                                            ToastUtils2.showToast(activity, "不能与自己发起直连");
                                        }
                                    }
                                }
                                break;
                        }
                    }
                });

                // The header tap opens MainTagNewDetailActy with the list's description and rId,
                // unless the request is blocked.
                eliteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ClickUtils.isRequestBlocked(itemView.getContext())) {
                            return;
                        }
                        Intent intent = new Intent(activity, MainTagNewDetailActy.class);
                        intent.putExtra("title", data.getEliteInfoList().getDescription());
                        intent.putExtra("rId", data.getEliteInfoList().getrId());
                        activity.startActivity(intent);
                    }
                });
                // Random service consult with lawyer id 0 and an empty name.
                eliteServiceIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConsultHelper.connectRandomService(activity, "1", 1, 0, "");
                    }
                });
            }
        }
    }

    /**
     * Row of type 13: an optional header above an AutoPollRecyclerView strip that is started on
     * every bind.
     */
    private class AutoLandHolder extends RecyclerView.ViewHolder {
        private LinearLayout autoLandLayout;
        private AutoPollRecyclerView autoPollView;

        private TextView autoLandText;
        private ImageView autoLandImage;
        private ImageView eliteServiceIcon;

        private EliteAdapter listAdapter;
        private Activity activity;

        public AutoLandHolder(View view) {
            super(view);
            initViews();
        }

        private void initViews() {
            autoLandLayout = (LinearLayout) itemView.findViewById(R.id.auto_land_img_ll);
            autoLandImage = (ImageView) itemView.findViewById(R.id.auto_land_img);
            eliteServiceIcon = (ImageView) itemView.findViewById(R.id.elite_service_img);
            autoLandText = (TextView) itemView.findViewById(R.id.auto_land_text);
            autoPollView = (AutoPollRecyclerView) itemView.findViewById(R.id.auto_land_recyclerview);

            LinearLayoutManager manager = new LinearLayoutManager(activity);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            autoPollView.setLayoutManager(manager);
        }

        @SuppressLint("RestrictedApi")
        private void bindData(int position, final MainPageData data) {
            activity = HomeAdapter.this.activity;
            if(data.getEliteInfoList() != null) {
                if (data.getEliteInfoList().getProgramValue5().equals("1")) {
                    autoLandLayout.setVisibility(View.VISIBLE);
                    AppHelper.loadContextImageFit(activity, autoLandImage, data.getEliteInfoList().getProgramValue3());
                    if(!TextUtils.isEmpty(data.getEliteInfoList().getDescription())) {
                        if(data.getEliteInfoList().isHas()) {
                            eliteServiceIcon.setVisibility(View.VISIBLE);
                        } else {
                            eliteServiceIcon.setVisibility(View.GONE);
                        }
                        autoLandText.setText(data.getEliteInfoList().getDescription());
                    } else {
                        autoLandText.setText("");
                        eliteServiceIcon.setVisibility(View.GONE);
                    }
                } else {
                    autoLandLayout.setVisibility(View.GONE);
                }
                // A new EliteAdapter, built with the auto_land child layout and the column count,
                // replaces the old one on each bind.
                listAdapter = new EliteAdapter(activity, data.getEliteInfoList().getLawyerList(), R.layout.item_for_home_auto_land_child, columnCount);

                autoPollView.setFocusableInTouchMode(false);
                autoPollView.requestFocus();
                autoPollView.setAdapter(listAdapter);
                // start() is called on every bind, including rebinds of a holder whose strip has
                // already been started.
                autoPollView.start();//开始滚动

                autoLandLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ClickUtils.isRequestBlocked(itemView.getContext())) {
                            return;
                        }
                        Intent intent = new Intent(activity, MainTagNewDetailActy.class);
                        intent.putExtra("title", data.getEliteInfoList().getDescription());
                        intent.putExtra("rId", data.getEliteInfoList().getrId());
                        activity.startActivity(intent);
                    }
                });
                eliteServiceIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConsultHelper.connectRandomService(activity, "1", 1, 0, "");
                    }
                });
            }
        }
    }

    /**
     * Row of type 14: an optional header above a plain horizontal strip of small lawyer heads,
     * with no auto-scroll.
     */
    private class SmallHeadHolder extends RecyclerView.ViewHolder {
        private LinearLayout smallHeadLayout;
        private RecyclerView recyclerView;

        private TextView smallHeadText;
        private ImageView smallHeadImage;

        private EliteLawyerAdapter listAdapter;
        private Activity activity;
        private ImageView eliteServiceIcon;

        public SmallHeadHolder(View view) {
            super(view);
            initViews();
        }

        private void initViews() {
            smallHeadLayout = (LinearLayout) itemView.findViewById(R.id.small_head_img_ll);
            smallHeadImage = (ImageView) itemView.findViewById(R.id.small_head_img);
            eliteServiceIcon = (ImageView) itemView.findViewById(R.id.elite_service_img);
            smallHeadText = (TextView) itemView.findViewById(R.id.small_head_text);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.small_head_recyclerview);

            LinearLayoutManager manager = new LinearLayoutManager(activity);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
        }

        private void bindData(int position, final MainPageData data) {
            activity = HomeAdapter.this.activity;
            if(data.getEliteInfoList() != null) {
                if (data.getEliteInfoList().getProgramValue5().equals("1")) {
                    smallHeadLayout.setVisibility(View.VISIBLE);
                    AppHelper.loadContextImageFit(activity, smallHeadImage, data.getEliteInfoList().getProgramValue3());
                    if(!TextUtils.isEmpty(data.getEliteInfoList().getDescription())) {
                        if(data.getEliteInfoList().isHas()) {
                            eliteServiceIcon.setVisibility(View.VISIBLE);
                        } else {
                            eliteServiceIcon.setVisibility(View.GONE);
                        }
                        smallHeadText.setText(data.getEliteInfoList().getDescription());
                    } else {
                        smallHeadText.setText("");
                        eliteServiceIcon.setVisibility(View.GONE);
                    }
                } else {
                    smallHeadLayout.setVisibility(View.GONE);
                }
                // A new EliteLawyerAdapter, built with the small_head child layout, replaces the
                // old one on each bind.
                listAdapter = new EliteLawyerAdapter(activity, data.getEliteInfoList().getLawyerList(), R.layout.item_for_home_small_head_child, columnCount);

                recyclerView.setFocusableInTouchMode(false);
                recyclerView.requestFocus();
                recyclerView.setAdapter(listAdapter);

                smallHeadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ClickUtils.isRequestBlocked(itemView.getContext())) {
                            return;
                        }
                        Intent intent = new Intent(activity, MainTagNewDetailActy.class);
                        intent.putExtra("title", data.getEliteInfoList().getDescription());
                        intent.putExtra("rId", data.getEliteInfoList().getrId());
                        activity.startActivity(intent);
                    }
                });
                eliteServiceIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConsultHelper.connectRandomService(activity, "1", 1, 0, "");
                    }
                });
            }
        }
    }

    /**
     * Row of type 5: a FlashView image banner whose pages are the row's Banner objects. A tap
     * either resolves a user profile or opens a web page.
     */
    private class BannerHolder extends RecyclerView.ViewHolder {
        private FlashView banner;

        public BannerHolder(View view) {
            super(view);
            initViews();
        }

        private void initViews() {
            banner = (FlashView)itemView.findViewById(R.id.banner);
            if(MainActy.screenWidth != 0) {
                // When the screen width is known, the banner height is set to a quarter of it,
                // rounded; a width of 1080 px gives 270 px.
                banner.setViewPagerHeight(Math.round(MainActy.screenWidth/4));
            }
            banner.setEffect(2);
        }

        /**
         * bannerInfo must be non-null. Its banner list is passed straight to the FlashView, and
         * the click listener is replaced on every bind.
         */
        private void bindBanner(int position, BannerInfo bannerInfo) {
            banner.setImageUris(bannerInfo.getBannerList());
            banner.setOnPageClickListener(new OnFlashClickListener() {
                @Override
                public void onClick(int position, Object imageInfo) {
                    // The click payload is the Banner itself. Type 1 treats the action value as a
                    // user id. Any other type opens it in a WebView with no check on its content,
                    // whereas the tag banner requires the text http.
                    Banner banner = (Banner)imageInfo;
                    if(ClickUtils.isRequestBlocked(itemView.getContext())) {
                        return;
                    }
                    if(banner.getType() == 1) {
                        requestUserInfo(banner.getActionUrl());
                    } else {
                        Intent intent = new Intent(itemView.getContext(), WebView.class);
                        intent.putExtra("url", banner.getActionUrl());
                        itemView.getContext().startActivity(intent);
                    }
                }
            });
        }

        /**
         * Same lookup as TagBannerHolder.requestUserInfo: the action value is appended to
         * userPathUrl and sent as uId. Only a successful response that carries data opens the
         * profile.
         */
        private void requestUserInfo(String actionUrl) {
            Map<String, String> params = new HashMap<>();
            params.put("uId", actionUrl);

            RequestHelper.postForm(ApiEndpoints.userPathUrl + actionUrl, params, new ResponseCallback<AbsResponse<User>>() {
                @Override
                public void onResponse(AbsResponse<User> response) {
                    if(response != null && response.isSuccess() && response.getData() != null) {
                        if(AppSessionManager.getInstance().getCurrentUser() == null) {
                            Intent intent = new Intent(activity, UserInfoActy.class);
                            intent.putExtra("userInfo", response.getData());
                            intent.putExtra("isSelf", false);
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, UserInfoActy.class);
                            intent.putExtra("userInfo", response.getData());
                            if (response.getData().getuId() == AppSessionManager.getInstance().getCurrentUser().getuId()) {
                                intent.putExtra("isSelf", true);
                            } else {
                                intent.putExtra("isSelf", false);
                            }
                            activity.startActivity(intent);
                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {

                }
            });
        }
    }

    /**
     * Row of type 2: a TextSwitcher that cycles through the row's news items. A NewsTicker thread
     * advances it by posting to a NewsHandler every four seconds, and index points at the item to
     * show next.
     */
    private class NewsHolder extends RecyclerView.ViewHolder{
        private TextSwitcher newsSwitcher;
        private RelativeLayout newsLayout;
        private RadioTextView newsTagView;

        /**
         * Next position to render. The handler advances it and wraps it back to 0 when it reaches
         * the list size.
         */
        private int index = 0;
        private List<NewsFeed> newsList;
        private NewsHandler newsHandler;
        /**
         * Background thread that drives the rotation; onViewRecycled interrupts it and clears this
         * reference.
         */
        private NewsTicker  newsTicker;
        /**
         * The last detail-only line. It is kept between renders, so an item with neither content
         * nor detail shows the previous line again.
         */
        private String singleLineText = "";
        private Activity activity;
        private String contentText = "";
        private String detailText = "";
        /**
         * Content and detail longer than this are cut to 14 characters plus an ellipsis. A
         * 20-character text shows its first 14 characters followed by three dots.
         */
        private int maxLength = 14;
        /**
         * Parsed action URL of the current item. Its parentTagName, parentTagFontColor and
         * parentTagBackgroundColor query values style the tag badge.
         */
        private Uri actionUri;

        public NewsHolder(View view) {
            super(view);
            initViews();
        }

        private void initViews() {
            newsSwitcher = (TextSwitcher) itemView.findViewById(R.id.ts);
            newsLayout = (RelativeLayout) itemView.findViewById(R.id.new_feed_ll);
            newsTagView  = (RadioTextView)itemView.findViewById(R.id.ts_new);
        }

        /**
         * Resets the rotation to the first item, renders that item directly and then makes sure a
         * ticker is running. newsList must be non-null. An empty list shows a fixed placeholder
         * text and starts no thread.
         */
        private  void bindData(int position, final MainPageData data) {
            activity = HomeAdapter.this.activity;
            //有几条信息要显示
            newsList = data.getNewsList();
            index = 0;

            // This instance exists only so the isAlive test below has a thread to test. It is
            // never started, so that test replaces it with a new, running thread.
            if(newsTicker == null) {
                newsTicker = new NewsTicker();
            }
            // Removes the switcher's existing child views so that setFactory can add fresh ones.
            // Without this, a rebind would add a third child, and ViewSwitcher throws
            // IllegalStateException when given more than two.
            newsSwitcher.removeAllViews();
            //动态加载新闻
            newsSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                // Every TextView the switcher creates gets the same click handler as the whole
                // news layout.
                @Override
                public View makeView() {
                    TextView textView = new TextView(activity);
                    textView.setTextSize(13);
                    textView.setTextColor(activity.getResources().getColor(R.color.about_black));
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    textView.setLayoutParams(layoutParams);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClickEventTracker.trackClick(activity, AppConfig.requestCode21);
                            // The handler increments index after each render, so the visible item
                            // is index - 1, wrapping to the end. With 3 items, once item 2 has
                            // been shown index is back to 0, and tmpIndex becomes 2.
                            int tmpIndex = 0;
                            if (index == 0) {
                                tmpIndex = newsList.size() - 1;
                            } else {
                                tmpIndex = index - 1;
                            }
                            // Users whose isChecked() is true open ContentLawyerActivity with
                            // from=0. Other users and guests open ContentUserActivity. Both
                            // screens receive the item's action URL.
                            if (AppSessionManager.getInstance().getCurrentUser() != null) {
                                if (AppSessionManager.getInstance().getCurrentUser().isChecked()) {
                                    Intent intent = new Intent(activity, ContentLawyerActivity.class);
                                    intent.putExtra("from", 0);
                                    intent.putExtra("actionUrl", newsList.get(tmpIndex).getActionUrl());
                                    activity.startActivity(intent);
                                }else {
                                    Intent intent = new Intent(activity, ContentUserActivity.class);
                                    intent.putExtra("actionUrl", newsList.get(tmpIndex).getActionUrl());
                                    activity.startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(activity, ContentUserActivity.class);
                                intent.putExtra("actionUrl", newsList.get(tmpIndex).getActionUrl());
                                activity.startActivity(intent);
                            }
                        }
                    });
                    return textView;
                }
            });
            if(newsList.isEmpty()) {
                newsSwitcher.setText("暂无动态！！！");
            } else {
                // An item with content is shown as a content and detail span; an item with only a
                // detail is shown as a single line.
                if(!TextUtils.isEmpty(newsList.get(0).getContent())) {
                    if(newsList.get(0).getContent().length() > maxLength) {
                        contentText = newsList.get(0).getContent().substring(0,maxLength)+"...";
                    } else {
                        // index was reset to 0 above, so this reads the same first item as the
                        // length check.
                        contentText = newsList.get(index).getContent();
                    }

                    if(!TextUtils.isEmpty(newsList.get(0).getDetail())) {
                        if(newsList.get(0).getDetail().length() > maxLength) {
                            detailText = newsList.get(0).getDetail().substring(0,maxLength) + "...";
                        } else {
                            detailText = newsList.get(index).getDetail();
                        }
                    } else {
                        detailText = newsList.get(0).getDetail();
                    }
                    newsSwitcher.setText(StringUtils.buildTitleSpan(contentText, detailText, activity.getResources().getColor(R.color.about_black)));
                    // Uri.parse accepts any string, but getQueryParameter throws
                    // UnsupportedOperationException for a non-hierarchical URI, so the action URL
                    // is expected to be an ordinary URL.
                    actionUri = Uri.parse(newsList.get(0).getActionUrl());
                    CommonUtils.setTagStyle(actionUri.getQueryParameter("parentTagName"),actionUri.getQueryParameter("parentTagFontColor"),actionUri.getQueryParameter("parentTagBackgroundColor"),newsTagView);
                } else {
                    if(!TextUtils.isEmpty(newsList.get(0).getDetail())) {
                        if(newsList.get(0).getDetail().length() > maxLength) {
                            detailText = newsList.get(0).getDetail().substring(0,maxLength) + "...";
                        } else {
                            detailText = newsList.get(index).getDetail();
                        }
                        singleLineText = detailText;
                    }

                    actionUri = Uri.parse(newsList.get(0).getActionUrl());
                    CommonUtils.setTagStyle(actionUri.getQueryParameter("parentTagName"),actionUri.getQueryParameter("parentTagFontColor"),actionUri.getQueryParameter("parentTagBackgroundColor"),newsTagView);

                    newsSwitcher.setText(singleLineText);
                }
                // Created during binding, which RecyclerView does on the main thread. The Handler
                // is therefore tied to the main Looper, and handleMessage can update views.
                newsHandler = new NewsHandler();
                // A new thread starts with index 0; its first message is sent immediately and
                // shows item 0 again before index advances. A thread still alive from the previous
                // bind is partway through its sleep. So index moves to 1 % size, which makes that
                // thread's next tick show the second item: 4 items give 1, and a single item gives
                // 0.
                if(!newsTicker.isAlive()) {
                    newsTicker = new NewsTicker();
                    newsTicker.start();
                } else {
                    index = 1 % newsList.size();
                }
            }

            // Picks the target item by the same rule as the TextView click handler above.
            newsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickEventTracker.trackClick(activity, AppConfig.requestCode21);
                    int tmpIndex = 0;
                    if (index == 0) {
                        tmpIndex = newsList.size() - 1;
                    } else {
                        tmpIndex = index - 1;
                    }
                    if (AppSessionManager.getInstance().getCurrentUser() != null) {
                        if (AppSessionManager.getInstance().getCurrentUser().isChecked()) {
                            Intent intent = new Intent(activity, ContentLawyerActivity.class);
                            intent.putExtra("from", 0);
                            intent.putExtra("actionUrl", newsList.get(tmpIndex).getActionUrl());
                            activity.startActivity(intent);
                        }else {
                            Intent intent = new Intent(activity, ContentUserActivity.class);
                            intent.putExtra("actionUrl", newsList.get(tmpIndex).getActionUrl());
                            activity.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(activity, ContentUserActivity.class);
                        intent.putExtra("actionUrl", newsList.get(tmpIndex).getActionUrl());
                        activity.startActivity(intent);
                    }
                }
            });
        }


        /**
         * Sends one message every four seconds while index is below the list size and the activity
         * is not finishing. The handler wraps index to 0, so the loop ends either on an interrupt,
         * which returns, or when the activity finishes. newsList and activity are read again on
         * each pass, so a rebind that swaps the list is picked up by the running thread.
         */
        private class NewsTicker extends Thread{
            @Override
            public void run() {
                super.run();
                //实现滚动
                while (index < newsList.size() && !activity.isFinishing()) {
                    try {
                        synchronized (this) {
                            newsHandler.sendEmptyMessage(0);
                            Thread.sleep(4000);
                        }
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                        return;
                    }
                }
            }
        }

        /**
         * Renders newsList[index] on the main thread and then advances index, wrapping at the list
         * size; with 3 items, index goes 0, 1, 2, 0.
         */
        class NewsHandler extends Handler
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Applies the same truncation and span rules as the first render in bindData, but
                // to the current index.
                if(!TextUtils.isEmpty(newsList.get(index).getContent())) {
                    if(newsList.get(index).getContent().length() > maxLength) {
                        contentText = newsList.get(index).getContent().substring(0, maxLength) + "...";
                    } else {
                        contentText = newsList.get(index).getContent();
                    }
                    if(!TextUtils.isEmpty(newsList.get(index).getDetail())) {
                        if(newsList.get(index).getDetail().length() > maxLength) {
                            detailText = newsList.get(index).getDetail().substring(0, maxLength) + "...";
                        } else {
                            detailText = newsList.get(index).getDetail();
                        }
                    } else {
                        detailText = newsList.get(index).getDetail();
                    }
                    newsSwitcher.setText(StringUtils.buildTitleSpan(contentText, detailText, activity.getResources().getColor(R.color.about_black)));
                    actionUri = Uri.parse(newsList.get(index).getActionUrl());
                    CommonUtils.setTagStyle(actionUri.getQueryParameter("parentTagName"),actionUri.getQueryParameter("parentTagFontColor"),actionUri.getQueryParameter("parentTagBackgroundColor"),newsTagView);
                }  else {
                    if(!TextUtils.isEmpty(newsList.get(index).getDetail())) {
                        if(newsList.get(index).getDetail().length() > maxLength) {
                            detailText = newsList.get(index).getDetail().substring(0, maxLength) + "...";
                        } else {
                            detailText = newsList.get(index).getDetail();
                        }
                        singleLineText = detailText;
                    }
                    newsSwitcher.setText(singleLineText);
                    actionUri = Uri.parse(newsList.get(index).getActionUrl());
                    CommonUtils.setTagStyle(actionUri.getQueryParameter("parentTagName"),actionUri.getQueryParameter("parentTagFontColor"),actionUri.getQueryParameter("parentTagBackgroundColor"),newsTagView);
                }
                // Advancing after rendering is what makes index - 1 the visible item for the click
                // handlers.
                index++;
                if(index == newsList.size()) {
                    index = 0;
                }

            }
        }
    }

    /**
     * Row of type 12: shows the second_code layout with a fixed drawable.
     */
    private class SecondCodeHolder extends RecyclerView.ViewHolder {

        private LinearLayout secondCodeLayout;
        private ImageView emptyImage;

        public SecondCodeHolder(View view) {
            super(view);
            initViews();
        }

        private void initViews() {
            emptyImage = (ImageView)itemView.findViewById(R.id.empty_image);
            secondCodeLayout = (LinearLayout)itemView.findViewById(R.id.second_code_ll);
        }

        /**
         * Ignores the row data; each bind makes the layout visible and sets the same image.
         */
        private void bindData(MainPageData data) {
            secondCodeLayout.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.second_fragment_code);
        }
    }
}
