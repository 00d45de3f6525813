package com.garritia.baseframe.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间与时长的显示文字。服务器的时间戳以秒计;名字里带 Millis / Chat 的方法收毫秒。
 */
public class DateUtils {

    private static String pattern(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    /**
     * Days from the given day to today by calendar date: 0 today, 1 yesterday.
     */
    private static int daysBeforeToday(long millis) {
        Calendar day = calendar(millis);
        Calendar today = Calendar.getInstance();
        for (Calendar c : new Calendar[]{day, today}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / (24 * 3600 * 1000.0));
    }

    public static String format(long seconds, String pattern) {
        return pattern(seconds * 1000L, pattern);
    }

    /**
     * 2018-06-01
     */
    public static String formatDate(long seconds) {
        return pattern(seconds * 1000L, "yyyy-MM-dd");
    }

    /**
     * Style 0: "今天", "昨天", otherwise "6月1"; style 1: "2018年6月1日".
     */
    public static String formatDate(long seconds, int style) {
        long millis = seconds * 1000L;
        if (style == 0) {
            int days = daysBeforeToday(millis);
            if (days == 0) {
                return "今天";
            } else if (days == 1) {
                return "昨天";
            }
            return pattern(millis, "M月d");
        }
        return pattern(millis, "yyyy年M月d日");
    }

    /**
     * Age text "28岁": mode 1 takes the birth year from the timestamp (seconds), any other mode from
     * the birthday string ("1990" or "1990-05-01"). "" when no year can be read.
     */
    public static String formatDate(long seconds, String birthday, int mode) {
        int birthYear;
        if (mode == 1) {
            birthYear = calendar(seconds * 1000L).get(Calendar.YEAR);
        } else {
            if (birthday == null || birthday.length() < 4 || !birthday.substring(0, 4).matches("\\d{4}")) {
                return "";
            }
            birthYear = Integer.parseInt(birthday.substring(0, 4));
        }
        return (Calendar.getInstance().get(Calendar.YEAR) - birthYear) + "岁";
    }

    public static String formatAge(long seconds, String birthday, int mode) {
        return formatDate(seconds, birthday, mode);
    }

    public static String getAgeText(long seconds, String birthday, int mode) {
        return formatDate(seconds, birthday, mode);
    }

    public static String calculateAge(long seconds, String birthday, int mode) {
        return formatDate(seconds, birthday, mode);
    }

    /**
     * Seconds since 1970 of a "yyyy-MM-dd" date, 0 when it does not parse.
     */
    public static long parseDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime() / 1000L;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 2018-06-01 20:30
     */
    public static String formatDateTime(long seconds) {
        return pattern(seconds * 1000L, "yyyy-MM-dd HH:mm");
    }

    /**
     * "06-01 20:30" within the current year, "2017-06-01 20:30" otherwise.
     */
    public static String formatTime(long seconds) {
        long millis = seconds * 1000L;
        if (calendar(millis).get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return pattern(millis, "MM-dd HH:mm");
        }
        return pattern(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * "20:30" today, "昨天 20:30", "6月1日 20:30" within the current year, else "2017年6月1日 20:30".
     */
    public static String formatChatTime(long millis) {
        int days = daysBeforeToday(millis);
        if (days == 0) {
            return pattern(millis, "HH:mm");
        } else if (days == 1) {
            return "昨天 " + pattern(millis, "HH:mm");
        } else if (calendar(millis).get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return pattern(millis, "M月d日 HH:mm");
        }
        return pattern(millis, "yyyy年M月d日 HH:mm");
    }

    public static String formatMillis(long millis) {
        return pattern(millis, "yyyy-MM-dd");
    }

    /**
     * "刚刚" under a minute, then "5分钟前", "3小时前", "2天前" up to 30 days, then the date.
     */
    public static String formatTimeAgo(long seconds) {
        long ago = Math.max(0, System.currentTimeMillis() / 1000L - seconds);
        if (ago < 60) {
            return "刚刚";
        } else if (ago < 3600) {
            return ago / 60 + "分钟前";
        } else if (ago < 24 * 3600) {
            return ago / 3600 + "小时前";
        } else if (ago < 30 * 24 * 3600) {
            return ago / (24 * 3600) + "天前";
        }
        return formatDate(seconds);
    }

    public static String formatCreatedTime(long seconds) {
        return formatTimeAgo(seconds);
    }

    /**
     * "6月1日 20:30": the day and the time, split by one space.
     */
    public static String formatDayAndTime(long seconds) {
        return pattern(seconds * 1000L, "M月d日 HH:mm");
    }

    public static String formatAppointmentTime(long seconds) {
        return formatDayAndTime(seconds);
    }

    /**
     * A length in seconds as "05:09", or "1:02:03" from an hour on.
     */
    public static String formatDuration(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.CHINA, "%02d:%02d", m, s);
    }

    public static String formatSeconds(long seconds) {
        return formatDuration(seconds);
    }

    /**
     * A length in seconds as "45秒", "3分5秒" or "1小时2分3秒".
     */
    public static String formatDurationText(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return h + "小时" + m + "分" + s + "秒";
        } else if (m > 0) {
            return m + "分" + s + "秒";
        }
        return s + "秒";
    }

    /**
     * The year of a seniority date (the exam year), "" when none is set.
     */
    public static String getSeniorityYear(long seconds) {
        return seconds > 0 ? pattern(seconds * 1000L, "yyyy") : "";
    }

    public static String getSeniorityYears(long seconds) {
        return getSeniorityYear(seconds);
    }

    public static String getYearString(long seconds) {
        return getSeniorityYear(seconds);
    }

    public static String formatYear(long seconds) {
        return getSeniorityYear(seconds);
    }

    /**
     * "2015年高考", "" when no seniority date is set.
     */
    public static String formatSeniorityDate(long seconds) {
        String year = getSeniorityYear(seconds);
        return year.isEmpty() ? "" : year + "年高考";
    }
}
