/*
 * Builds the styled text of a comment: the content, preceded by a "reply to" prefix and a coloured
 * nickname when there is one. FaceConversionUtil then swaps emoji codes in the text for images.
 */
package com.garritia.dwqw.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.garritia.dwqw.R;

/**
 * 评论内容的显示文字
 */
public class ReplyTextFormatter {

    /**
     * 有被回复人时为 "回复昵称：内容",昵称着色;内容里的 [表情] 换成表情图,大小随 textView 的字号
     */
    public static SpannableString buildReplySpannable(Context context, TextView textView, String content, String repliedNick) {
        String prefix = context.getString(R.string.reply_prefix);
        SpannableString text;
        if (TextUtils.isEmpty(repliedNick)) {
            text = new SpannableString(content);
        } else {
            // The span covers only the nickname, from the end of the prefix to just before the
            // full-width colon. For example, a 2-character prefix and the nickname "Tom" give the
            // span 2 to 5.
            text = new SpannableString(prefix + repliedNick + "：" + content);
            text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.reply_nick)),
                    prefix.length(), prefix.length() + repliedNick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return FaceConversionUtil.getInstance().replaceEmoji(context, text, textView, -1);
    }
}
