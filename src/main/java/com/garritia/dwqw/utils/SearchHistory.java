/*
 * Keeps search terms per tag as one comma-joined string in a SharedPreferences file named by the
 * tag, stored under the same key. saveHistory puts a term at the front, loadHistory splits the
 * string back into a list, and clearHistory blanks it.
 */
package com.garritia.dwqw.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 记录历史搜索
 */
public class SearchHistory {

    /**
     * 读取历史搜索记录
     *
     * @param tag 历史存在的文件名称
     * @return List<String>
     */
    public static List<String> loadHistory(Context context, String tag, List<String> searchHistory) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = context.getSharedPreferences(tag, 0);
        String history = prefs.getString(tag, "");
        // split drops trailing empty strings, so "a,b," gives [a, b]. An empty stored value gives
        // a single empty entry.
        String[] splitHistory = history.split(",");
        List<String> result = new ArrayList<>();
        for (int i = 0; i < splitHistory.length; i++) {
            result.add(splitHistory[i]);
        }
        return result;
    }

    public static void clearHistory(Context context, String tag) {
        SharedPreferences prefs = context.getSharedPreferences(tag, 0);
        // commit() writes synchronously before returning.
        prefs.edit().putString(tag, "").commit();
    }

    /**
     * 保存搜索记录
     *
     * @param tag 保存的文件名称
     * @param hisText 搜索的内容
     */
    public static void saveHistory(Context context, String tag, String hisText) {
        // Blank or whitespace-only input is ignored, and the term is stored trimmed.
        String text = hisText.trim();
        if (text.length() < 1) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(tag, 0);
        String longhistory = prefs.getString(tag, "");
        String[] tmpHistory = longhistory.split(",");
        ArrayList<String> history = new ArrayList<>(Arrays.asList(tmpHistory));
        if (history.size() > 0) {
            int i = 0;
            // Removing the earlier copy keeps each term listed once. Saving "b" over "a,b,c,"
            // stores "b,a,c,".
            for (; i < history.size(); i++) {
                if (text.equals(history.get(i))) {
                    history.remove(i);
                    break;
                }
            }
            history.add(0, text);// 加在首位
        }
        if (history.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < history.size(); i++) {
                stringBuilder.append(history.get(i) + ",");
            }
            prefs.edit().putString(tag, stringBuilder.toString()).commit();
        } else {
            prefs.edit().putString(tag, text + ",").commit();
        }
    }
}
