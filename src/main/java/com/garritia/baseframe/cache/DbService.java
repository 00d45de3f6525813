/*
 * Keeps chat messages in one SQLite table, filtered by live id, through a single process-wide
 * helper. getInstance creates the helper lazily, and onCreate lays out the table the first time
 * the database is opened. saveChatMsgList swaps out a live's whole message set inside one
 * transaction. queryChatMsgByLiveId rebuilds ChatMsg objects from the rows, sorted by play_time.
 */
package com.garritia.baseframe.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库:按直播保存下载过的聊天消息,回放时作弹幕,不必再次下载。
 */
public class DbService extends SQLiteOpenHelper {

    private static final String DB_NAME = "baseframe.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_CHAT_MSG = "chat_msg";

    private static DbService instance;

    /**
     * Synchronized so two threads arriving first at the same time cannot build two helpers;
     * holding the application context keeps the singleton from pinning an activity.
     */
    public static synchronized DbService getInstance(Context context) {
        if (instance == null) {
            instance = new DbService(context.getApplicationContext());
        }
        return instance;
    }

    private DbService(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The columns mirror ChatMsg's fields, with the two flags stored as INTEGER 0 or 1. No key
        // is declared, so rows are found only through the live_id filter.
        db.execSQL("CREATE TABLE " + TABLE_CHAT_MSG + " (live_id INTEGER, from_id INTEGER, dan_mu_text TEXT,"
                + " create_time INTEGER, play_time INTEGER, is_zhu_bo INTEGER, is_zi_xun_zhe INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the messages stored for the live with the given list.
     */
    public void saveChatMsgList(long liveId, List<ChatMsg> list) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and the inserts share one transaction. If any step throws, endTransaction
        // runs without setTransactionSuccessful and rolls back, so the live keeps its old messages
        // rather than a partial set.
        db.beginTransaction();
        try {
            db.delete(TABLE_CHAT_MSG, "live_id = ?", new String[]{String.valueOf(liveId)});
            for (ChatMsg msg : list) {
                ContentValues values = new ContentValues();
                // live_id comes from the argument, not from the message, so every row written here
                // belongs to this live.
                values.put("live_id", liveId);
                values.put("from_id", msg.getFromId());
                values.put("dan_mu_text", msg.getDanMuText());
                values.put("create_time", msg.getCreateTime());
                values.put("play_time", msg.getPlayTime());
                values.put("is_zhu_bo", msg.getIsZhuBo() ? 1 : 0);
                values.put("is_zi_xun_zhe", msg.getIsZiXunZhe() ? 1 : 0);
                db.insert(TABLE_CHAT_MSG, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The messages stored for the live in play order, an empty list when none are.
     */
    public List<ChatMsg> queryChatMsgByLiveId(long liveId) {
        ArrayList<ChatMsg> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_CHAT_MSG, null, "live_id = ?",
                new String[]{String.valueOf(liveId)}, null, null, "play_time")) {
            while (cursor.moveToNext()) {
                ChatMsg msg = new ChatMsg();
                msg.setLiveId(liveId);
                // NULL is checked first because getLong could read a NULL as 0, which would look
                // like a real sender id.
                msg.setFromId(cursor.isNull(cursor.getColumnIndexOrThrow("from_id")) ? null
                        : cursor.getLong(cursor.getColumnIndexOrThrow("from_id")));
                msg.setDanMuText(cursor.getString(cursor.getColumnIndexOrThrow("dan_mu_text")));
                msg.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow("create_time")));
                msg.setPlayTime(cursor.getLong(cursor.getColumnIndexOrThrow("play_time")));
                // Any stored value other than 1 reads as false.
                msg.setIsZhuBo(cursor.getInt(cursor.getColumnIndexOrThrow("is_zhu_bo")) == 1);
                msg.setIsZiXunZhe(cursor.getInt(cursor.getColumnIndexOrThrow("is_zi_xun_zhe")) == 1);
                list.add(msg);
            }
        }
        return list;
    }
}
