/*
 * Serializable row model for a live page list: type takes one of the TYPE_ constants, and the
 * other fields hold the data such rows may carry, namely banner notices with their count and
 * BannerInfo, a Live, a list of Media or one official Media. isFirst and isLast mark the first and
 * last page, and showZiXun is a separate flag with its own accessor pair. All accessors read or
 * write one field without checks.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LivePageData implements Serializable {

    private static final long serialVersionUID = 6868444404861192012L;

    //直播间的轮播图
    /**
     * adNoticeList : {}//banner列表
     * first : true//是否是第一页数据(true,false)
     * last : true//是否是最后一页数据(true,false)
     */
    private boolean isFirst;
    private boolean isLast;
    private boolean showZiXun;//正在直播中，或者即将开始中
    private List<AdNotice> adNoticeList;

    //banner的通知
    private int totalAdNotices;

    private BannerInfo bannerInfo;

    //新闻
    /**
     * 在普通样式情况下，如果有广告，则显示广告的信息
     * imageLocation : 广告图片的位置
     */
    private int location;

    //直播信息
    /**
     * type : 1//是图片广告还是直播信息或者咨询信息等
     * live : {}//直播信息
     */
    private int type;
    private Live live;

    /**
     * 普通直播页面的类型
     */
    private ArrayList<Media> liveMedia;

    /**
     * 官方视频
     */
    private Media officalMedia;

    //普通直播间的类型
    private int liveType;

    public List<AdNotice> getAdNoticeList() {
        return adNoticeList;
    }

    public BannerInfo getBannerInfo() {
        return bannerInfo;
    }

    /**
     * The getter and setter use the name imageLocation while the field is location, so the
     * property name seen through the accessors differs from the field name.
     */
    public int getImageLocation() {
        return location;
    }
    public Live getLive() {
        return live;
    }

    /**
     * Returns showZiXun from a method with no get or is prefix, and the setter is setIsShowZiXun,
     * so the pair does not form one standard bean property.
     */
    public boolean showZiXun(){
        return showZiXun;
    }

    public ArrayList<Media> getLiveMedia() {
        return liveMedia;
    }

    public Media getOfficalMedia() {
        return officalMedia;
    }

    /**
     * totalAdNotices is read and written as totalAdNum; it is set on its own and is not derived
     * from the size of adNoticeList.
     */
    public int getTotalAdNum() {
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

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setImageLocation(int imageLocation) {
        this.location = imageLocation;
    }

    public void setIsShowZiXun(boolean showZiXun){
        this.showZiXun =showZiXun;
    }
    public void setLast(boolean last) {
        isLast = last;
    }

    public void setLive(Live live) {
        this.live = live;
    }

    public void setLiveMedia(ArrayList<Media> liveMedia) {
        this.liveMedia = liveMedia;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public void setOfficalMedia(Media officalMedia) {
        this.officalMedia = officalMedia;
    }

    public void setTotalAdNum(int totalAdNum) {
        this.totalAdNotices = totalAdNum;
    }
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Kinds 1 to 8 for the type field are all distinct, so a switch on getType can tell them
     * apart.
     */
    public static final int TYPE_BANNER = 1;//展示banner
    public static final int TYPE_LIVE = 2;//直播
    public static final int TYPE_EMPTY = 3;//空信息
    public static final int TYPE_LIVE_ONLY_ONE = 4;//自定义直播类型
    public static final int TYPE_NOT_ONLY_ONE = 5;//自定义直播类型

    public static final int TYPE_BANNER_CONSULT = 6;//咨询正在进行中的条目，用banner

    // 官方视频信息，用Media传的数据
    public static final int TYPE_VIDEO_OFFICAL = 7;

    // 普通直播
    public static final int TYPE_VIDEO_LIVE = 8;



    //在普通样式页面不开放的模版
    public static final int SHOW_LEFT = 8;
    public static final int SHOW_RIGHT = 7;



}
