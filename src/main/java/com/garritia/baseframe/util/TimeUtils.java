package com.garritia.baseframe.util;

/**
 * 列表里的时间文字,格式同 DateUtils。
 */
public class TimeUtils {

    public static String formatDate(long millis) {
        return DateUtils.formatMillis(millis);
    }

    /**
     * seconds in the given pattern, or as DateUtils.formatTime when the pattern is null.
     */
    public static String formatTime(long seconds, String pattern) {
        return pattern == null ? DateUtils.formatTime(seconds) : DateUtils.format(seconds, pattern);
    }
}
