/*
 * One list row carrying either a lawyer with a media list or a BannerInfo, chosen by type; type
 * and bannerInfo have setters, so a banner row can be built in code, while lawyer and the media
 * list are read-only.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 律师列表的一行：律师及其视频，或横幅（type 0）
 */
public class LawyerDetail implements Serializable {
    private int type;
    private User lawyer;
    private List<Media> audiovisualList;
    private BannerInfo bannerInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public User getLawyer() {
        return lawyer;
    }

    public List<Media> getAudiovisualList() {
        return audiovisualList;
    }

    public BannerInfo getBannerInfo() {
        return bannerInfo;
    }

    public void setBannerInfo(BannerInfo bannerInfo) {
        this.bannerInfo = bannerInfo;
    }
}
