/*
 * Robolectric tests run against a plain Application. One checks that ACache gives back exactly
 * what was put under each key, strings and lists alike, and null for a key never written. The
 * other checks that DbService keeps danmaku per live id, returns them sorted by play time, and
 * that saving a list for a live replaces its old rows while leaving other lives' rows alone.
 */
package com.garritia.baseframe.cache;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Page data kept between runs, and the danmaku kept per live. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheTest {

    /**
     * The Robolectric application context backs both the cache and the database.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pageCacheGivesBackWhatWasPutUnderTheKey() {
        ACache.get(context).put("questionPageData", new ArrayList<>(Arrays.asList("a", "b")));
        ACache.get(context).put("uId", "42");
        assertEquals(Arrays.asList("a", "b"), ACache.get(context).getAsObject("questionPageData"));
        assertEquals("42", ACache.get(context).getAsString("uId"));
        assertNull(ACache.get(context).getAsObject("contentPageData"));
    }

    /**
     * Sets only play time, text and a fixed sender, enough for the save and query paths under
     * test.
     */
    private static ChatMsg msg(long playTime, String text) {
        ChatMsg m = new ChatMsg();
        m.setPlayTime(playTime);
        m.setDanMuText(text);
        m.setFromId(7L);
        return m;
    }

    @Test
    public void savedDanmakuReplaceTheLiveOnesAndComeBackInPlayOrder() {
        DbService db = DbService.getInstance(context);
        // Saved out of play order, so the query has to sort: 1000 must come back before 3000.
        db.saveChatMsgList(1, Arrays.asList(msg(3000, "late"), msg(1000, "early")));
        db.saveChatMsgList(2, Arrays.asList(msg(500, "other")));
        List<ChatMsg> first = db.queryChatMsgByLiveId(1);
        assertEquals("early", first.get(0).getDanMuText());
        assertEquals("late", first.get(1).getDanMuText());
        // After this save, live 1 holds only "again", live 2 keeps its one row, and live 3 was
        // never saved, so it gives an empty list rather than null.
        db.saveChatMsgList(1, Arrays.asList(msg(2000, "again")));
        assertEquals(1, db.queryChatMsgByLiveId(1).size());
        assertEquals(1, db.queryChatMsgByLiveId(2).size());
        assertTrue(db.queryChatMsgByLiveId(3).isEmpty());
    }
}
