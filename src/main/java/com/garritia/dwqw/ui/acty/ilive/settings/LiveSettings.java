/*
 * Process-wide static holder for the next live session's title, notice, cover image URL and video
 * mode. Values are set through the static setters and read directly from the public fields.
 */
package com.garritia.dwqw.ui.acty.ilive.settings;

public class LiveSettings {

    public static String notice;    //直播公告
    public static String title;
    public static String coverUrl;
    public static int videoMode;

    private static String defaultQuality = "";
    private static String defaultTitle = "";
    private static String defaultMode = "HD";

    /**
     * Both limits start at zero, and nothing in this class changes them.
     */
    public static int maxCount = 0;
    public static int minCount = 0;

    public static void setVideoMode(int videoMode) {
        LiveSettings.videoMode = videoMode;
    }

    public static void setTitle(String title) {
        LiveSettings.title = title;
    }

    public static void setCoverUrl(String coverUrl) {
        LiveSettings.coverUrl = coverUrl;
    }

    public static void setNotice(String notice) {
        LiveSettings.notice = notice;
    }
}
