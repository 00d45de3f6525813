/*
 * Checks buildReplySpannable as the comment lists use it. A reply prefixes "回复", the replied
 * user's name in a coloured span and a colon before the content, and emoji tokens become images.
 * With no replied user, the text is the content alone.
 */
package com.garritia.dwqw.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** How a comment reads in the question and media comment lists. */
@RunWith(RobolectricTestRunner.class)
public class ReplyTextFormatterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void replyNamesTheRepliedUserInColourAndShowsEmoji() {
        SpannableString text = ReplyTextFormatter.buildReplySpannable(context, new TextView(context), "同意[强]", "张律师");
        assertEquals("回复张律师：同意[强]", text.toString());
        ForegroundColorSpan nick = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        // The two-character prefix comes first, so the three-character name spans 2 to 5.
        assertEquals(2, text.getSpanStart(nick));
        assertEquals(5, text.getSpanEnd(nick));
        // "[强]" becomes one image span while the string itself still holds the token.
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
    }

    @Test
    public void commentWithoutRepliedUserIsTheContentAlone() {
        // A null replied user adds no prefix.
        assertEquals("好的", ReplyTextFormatter.buildReplySpannable(context, new TextView(context), "好的", null).toString());
    }
}
