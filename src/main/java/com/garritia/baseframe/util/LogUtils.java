/*
 * Thin wrappers over android.util.Log that emit only while DEBUG is true and cap each message at
 * 3000 characters.
 */
package com.garritia.baseframe.util;

import android.text.TextUtils;
import android.util.Log;

/**
 *
 * 为了正确的使用log，定义日志的基本规则和建议：
 * Debug日志：DEBUG
 *   1. 上线的app可关闭，线上默认不显示此级别日志
 *   2. 用于调试代码，以及开发时的逻辑分析，是最常用的一种日志
 * Info日志： INFO
 *   1. 用于记录app中的正常状态信息，如App的启动、关闭、用户的登陆、退出等
 *   2. 可以边上日志收集系统，然后生成用户行为数据，为系统优化收集数据
 * Warn日志： WARN,ERROR
 *   1. 用于记录程序中出现的非正常的情况，但不一定代表代码执行中出现的错误，有可能在用户一方
 *   2. 通常是后台接收的数据的问题，比如接收的数据为null、接口频繁访问；或程序中的小问题
 * Error日志： ERROR
 *   1. 用于记录unExpection的Exception的情况，可以根据这些unExpection的异常跟踪代码出现的错误
 *   2. 建议将Error日志发送到服务器上，便于对线上的异常统计和分析，便于跟踪代码错误
 * Verbose日志：VERBOSE
 *   1. log中最啰嗦的记录，不建议在代码中写入，可以作为借助android MonitorView分析程序运行中的开销
 *      的记录，比如For循环的变量值等
 *
 */

public class LogUtils {

    /**
     * While this stays false, every method here returns without logging anything.
     */
    private static boolean DEBUG = false;

    private static String truncate(String msg) {
        // Null or empty messages become "" and longer ones are cut to their first 3000 characters,
        // so a 5000-character message logs characters 0 to 2999.
        if (TextUtils.isEmpty(msg)) return "";
        if (msg.length() > 3000) msg = msg.substring(0, 3000);
        return msg;
    }

    /**
     * debug消息调试
     */
    public static void debug(final String tag, String msg) {
        if (DEBUG) {
            msg = truncate(msg);
            Log.d(tag, msg);
        }
    }

    public static void info(final String tag, String msg) {
        if (DEBUG) {
            msg = truncate(msg);
            Log.i(tag, msg);
        }
    }

    public static void warn(final String tag, String msg){
        if(DEBUG){
            msg = truncate(msg);
            Log.w(tag,msg);
        }
    }

    public static void error(final String tag, String msg) {
        if (DEBUG) {
            msg = truncate(msg);
            Log.e(tag, msg);
        }
    }


}
