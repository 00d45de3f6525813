// Stand-in for the app's customised EaseUI (com.hyphenate.easeui.utils): text with its smiley codes as pictures.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {
    /** EaseUI's smiley pictures are not part of this stand-in, so the text comes back without any. */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text);
    }
}
