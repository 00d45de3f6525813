/*
 * Describes one entry of a main-page list, whose kind is given by the int type and named by the
 * TYPE_ constants. The other fields are possible payloads: a lawyer detail, news feed and tag
 * lists, a single Live or Media, lists of each, ad notices with a separate total, and elite and
 * banner info. The getters and setters only store and return references, and nothing ties the
 * filled fields to type. Any field left unset reads as null, or as 0 or false for primitives. The
 * class is Serializable with a fixed version id.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.List;

public class MainPageData implements Serializable{

    private static final long serialVersionUID = 6868444404861192012L;

    /**
     * The type values run from 1 to 17 without gaps. None of them is 0, so an entry whose type was
     * never set keeps the default 0 and matches no constant.
     */
    public static final int TYPE_LAW_TAG = 1;
    public static final int TYPE_NEWS_FEED = 2;//消息列表
    public static final int TYPE_LIVE = 3;
    public static final int TYPE_PREVUE = 4;//预告
    public static final int TYPE_BANNER = 5;
    public static final int TYPE_AUDIO = 6;
    public static final int TYPE_ELITE = 7;//英智分组对象
    public static final int TYPE_HOTLAWYER = 8;
    public static final int TYPE_WEEKSTAR = 9;//周星话题榜分组对象
    public static final int TYPE_EXPERT = 10;//领域专家
    public static final int TYPE_FIELD = 11;//领域案例
    public static final int TYPE_EMPTY = 12;
    public static final int TYPE_AUTO_LAND = 13;
    public static final int TYPE_SMALL_HEAD = 14;
    public static final int TYPE_FIELD_CENTER_BANNER = 15;
    public static final int TYPE_CHAMPION = 16;//冠军 ;
    public static final int TYPE_LIST_CHAMPION = 17;//列表冠军 ;


    private LawyerDetail lawyerDetails;

    /**
     * The field is named newsFeedList, but its accessors are getNewsList and setNewsList, so the
     * property name seen through the accessors differs from the field name.
     */
    private List<NewsFeed> newsFeedList;

    private List<LawyerTag> tagList;

    private Live live;

    private Media media;

    private List<Live> liveList;

    private List<Media> mediaList;

    /**
     * This holds one of the TYPE_ constants above; setType accepts any int without validating it.
     */
    private int type;

    private List<AdNotice> adNoticeList;

    /**
     * This count is stored on its own and is not derived from adNoticeList's size, so the two only
     * agree if whoever fills the object sets both consistently.
     */
    private int totalAdNotices;

    //英智
    private EliteInfo eliteInfo;
    //英智列表
    private EliteInfoList eliteInfoList;
    //广告信息
    private BannerInfo bannerInfo;

    /**
     * This boolean field is named isFirst, while its accessors are isFirst() and setFirst(). That
     * follows the JavaBean boolean pattern, which drops the "is" from the property name. isLast
     * follows the same pattern.
     */
    private boolean isFirst;

    private boolean isLast;

    public List<AdNotice> getAdNoticeList() {
        return adNoticeList;
    }

    public BannerInfo getBannerInfo() {
        return bannerInfo;
    }

    public EliteInfo getEliteInfo() {
        return eliteInfo;
    }

    public EliteInfoList getEliteInfoList() {
        return eliteInfoList;
    }

    public LawyerDetail getLawyerDetails() {
        return lawyerDetails;
    }

    public Live getLive() {
        return live;
    }

    public List<Live> getLiveList() {
        return liveList;
    }

    public Media getMedia() {
        return media;
    }

    public List<Media> getMediaList() {
        return mediaList;
    }

    public List<NewsFeed> getNewsList() {
        return newsFeedList;
    }

    public List<LawyerTag> getTagList() {
        return tagList;
    }

    public int getTotalAdNotices() {
        return totalAdNotices;
    }

    public int getType() {
        return type;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setAdNoticeList(List<AdNotice> adNoticeList) {
        this.adNoticeList = adNoticeList;
    }

    public void setBannerInfo(BannerInfo bannerInfo) {
        this.bannerInfo = bannerInfo;
    }

    public void setEliteInfo(EliteInfo eliteInfo) {
        this.eliteInfo = eliteInfo;
    }

    public void setEliteInfoList(EliteInfoList eliteInfoList) {
        this.eliteInfoList = eliteInfoList;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public void setLawyerDetails(LawyerDetail lawyerDetails) {
        this.lawyerDetails = lawyerDetails;
    }

    public void setLive(Live live) {
        this.live = live;
    }

    public void setLiveList(List<Live> liveList) {
        this.liveList = liveList;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public void setMediaList(List<Media> mediaList) {
        this.mediaList = mediaList;
    }

    public void setNewsList(List<NewsFeed> newsFeedList) {
        this.newsFeedList = newsFeedList;
    }

    public void setTagList(List<LawyerTag> tagList) {
        this.tagList = tagList;
    }

    public void setTotalAdNotices(int totalAdNotices) {
        this.totalAdNotices = totalAdNotices;
    }

    public void setType(int type) {
        this.type = type;
    }
}
