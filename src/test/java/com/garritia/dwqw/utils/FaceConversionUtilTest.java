/*
 * Checks FaceConversionUtil's shared instance: replaceEmoji turns known bracket tokens into image
 * spans and leaves unknown ones as text, and the keyboard pages hold 23 faces followed by a delete
 * key.
 */
package com.garritia.dwqw.utils;

import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.garritia.dwqw.R;
import com.garritia.dwqw.view.face.EmojiItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** The comment bar's emoji keyboard and the emoji shown in comments. */
@RunWith(RobolectricTestRunner.class)
public class FaceConversionUtilTest {

    @Test
    public void knownTokenBecomesAnImageAndUnknownStaysText() {
        SpannableString text = new SpannableString("你好[微笑]再见[不存在]");
        FaceConversionUtil.getInstance().replaceEmoji(RuntimeEnvironment.getApplication(), text, null, 20);
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // "你好" takes two characters, so the four-character token "[微笑]" spans 2 to 6; "[不存在]" gets
        // no span.
        assertEquals(2, text.getSpanStart(spans[0]));
        assertEquals(6, text.getSpanEnd(spans[0]));
    }

    @Test
    public void eachPageHoldsTwentyThreeFacesThenTheDeleteKey() {
        // The pages are read straight from the singleton's field.
        ArrayList<ArrayList<EmojiItem>> pages = FaceConversionUtil.getInstance().pages;
        assertEquals(6, pages.size());
        // 24 entries on a page: faces at indices 0 to 22, the delete key at 23.
        assertEquals(24, pages.get(0).size());
        assertEquals(R.drawable.del_btn_face_2, pages.get(0).get(23).getResId());
        // Index 22 of the second page is that page's last face, the 46th face overall.
        assertEquals("[投降]", pages.get(1).get(22).getCharacter());
    }
}
