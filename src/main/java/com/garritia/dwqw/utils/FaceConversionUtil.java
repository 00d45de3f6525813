/*
 * Turns bracketed codes such as [微笑] in text into inline images and groups the same emoji set into
 * fixed-size pages for a picker. A lazily created singleton holds an insertion-ordered map from
 * code to EmojiItem. Its constructor fills that map from the application context and then splits
 * it into pages, so both exist before any caller gets the instance. replaceEmoji scans a
 * SpannableString with a regex, looks each match up in the map, decodes and scales the matching
 * drawable, and attaches an ImageSpan over the code. createEmojiSpan instead covers a whole string
 * with one given drawable.
 */
package com.garritia.dwqw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.garritia.baseframe.util.DimenUtils;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.view.face.EmojiItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Only getInstance creates an instance, because the constructor is private.
 */
public class FaceConversionUtil {

    /**
     * Callback that receives one EmojiItem; this class declares it but never invokes it.
     */
    public interface FaceClickListener {

        void onFaceClick(EmojiItem emojiItem);
    }

    /**
     * Set on the first getInstance call and never reset in this class.
     */
    private static FaceConversionUtil instance;

    /**
     * Number of emoji slots per page; buildPages adds one more slot for the delete button, so each
     * page holds 24 items.
     */
    private int pageSize = 23;
    /**
     * Maps each bracketed code to its item; LinkedHashMap keeps insertion order, which becomes the
     * order of items in pages. initEmojis replaces this object rather than adding to it.
     */
    private LinkedHashMap<String, EmojiItem> emojis = new LinkedHashMap<>();

    /**
     * Filled once by buildPages; each inner list holds pageSize emojis or blank fillers, followed
     * by a delete-button item. It is public and mutable, so callers read it directly.
     */
    public ArrayList<ArrayList<EmojiItem>> pages = new ArrayList<ArrayList<EmojiItem>>();

    /**
     * Building pages here means the map and pages are ready by the time getInstance returns.
     */
    private FaceConversionUtil() {
        LogUtils.debug("IM","FaceConversionUtil structrue!!!");
        buildPages();
    }

    /**
     * Returns null if the resource is missing or cannot be decoded, because decodeBitmap catches
     * those failures.
     */
    public static Bitmap readBitmap(Context context, int resourceId) {
        return decodeBitmap(context, resourceId, Bitmap.Config.RGB_565);
    }

    /**
     * Opens the resource as a stream and decodes it with RGB_565 preferred, which uses 2 bytes per
     * pixel and has no alpha. Both Exception and OutOfMemoryError are caught and printed, so
     * callers get null instead of a throw.
     */
    public static Bitmap decodeBitmap(Context context, int resourceId, Bitmap.Config config) {
        Bitmap retVal = null;
        InputStream inputStream = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // inPurgeable and inInputShareable take effect only on older Android releases; newer
            // ones ignore them.
            options.inPurgeable = true;
            options.inDither = true;//当存储Pixel时是否抖动
            options.inInputShareable = true;//当BitmapFactory创建size可调整的位图时是否深拷贝
            inputStream =
                context.getResources().openRawResource(resourceId);
            retVal = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream on every path; a close failure is dropped
            // because the result is already set.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return retVal;
    }

    /**
     * synchronized ensures that concurrent first calls build only one instance; the first call
     * pays for creating all 124 items and the pages.
     */
    public static synchronized FaceConversionUtil getInstance() {
        if (instance == null) {
            instance = new FaceConversionUtil();
        }
        return instance;
    }

    /**
     * Matches the pattern from start onward and, for each match whose map entry has a positive
     * resId, sets an ImageSpan over that code directly on spannableString. Matcher offsets are
     * relative to the subsequence, so start is added back to get absolute positions. Any
     * exception, for example from scaling a null bitmap, ends the loop and reaches the caller, and
     * spans already set stay in place.
     */
    private void applySpans(Context context, SpannableString spannableString, Pattern patten, int start, TextView textView,int iconsize) throws Exception {
        Matcher matcher = patten.matcher(spannableString.subSequence(start, spannableString.length()));
        while(matcher.find()){
            String key = matcher.group();
            // The lookup is exact, so a bracketed run with no entry, like [abc], is left as plain
            // text.
            EmojiItem emojiItem = emojis.get(key);
            int resId = 0;
            if(emojiItem != null){
                resId = emojiItem.getResId();
            }
            if (resId > 0) {
                Bitmap bitmap = readBitmap(context, resId);
                // The size starts at 30dp. A TextView replaces it with a size derived from its
                // text size in pixels, and an iconsize other than -1 replaces both.
                int width = DimenUtils.dpToPx(context,30.0F);
                int height = DimenUtils.dpToPx(context,30.0F);
                if (textView != null) {
                    int textSize = (int) textView.getTextSize();
                    // Example: textSize 40 gives 40+24 = 64 px and textSize 20 gives 20+15 = 35
                    // px; the step at the threshold makes 29 map to 44 and 30 to 54.
                    if(textSize > 29){
                        width = textSize+9+10+5;
                        height = textSize+9+10+5;
                    }else{
                        width = textSize+10+5;
                        height = textSize+10+5;
                    }
                }
                if (iconsize != -1) {
                    width = iconsize;
                    height = iconsize;
                }
                // The filtered, scaled copy goes into the span, not the decoded original.
                Bitmap bitmapresult = Bitmap.createScaledBitmap(bitmap, width, height, true);
                ImageSpan imageSpan = new ImageSpan(context, bitmapresult, ImageSpan.ALIGN_BOTTOM);
                // Example: with start 0 and [微笑] (length 4) found at offset 3, the span runs from
                // 3 to 7. INCLUSIVE_EXCLUSIVE pulls text inserted at the span's start into it.
                int end = matcher.start() + start + key.length();
                spannableString.setSpan(imageSpan, matcher.start() + start , end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Returns at once if pages already has entries, so repeat calls keep the first layout. It
     * loads the map from the application context first when the map is empty.
     */
    private void buildPages() {
        if (pages != null && pages.size() > 0) {
            return;
        }
        if (emojis == null || emojis.isEmpty()) {
            initEmojis(BaseApplication.getInstance2());
        }
        int curr = 0;
        int maxCount = emojis.size() + curr;

        // maxCount / pageSize is integer division, so pageCount is one more than the quotient.
        // With 124 emojis, 124/23 = 5, ceil(5.1) = 6 pages, and maxCount becomes 24*6 = 144 slots.
        int pageCount = (int) Math.ceil(maxCount / pageSize + 0.1);
        maxCount = (pageSize + 1) * pageCount;

        LogUtils.debug("IM","maxCount = " + maxCount);
        pages.clear();
        try {
            // Every page list is created up front so the fill loop can index pages.get(pageno-1)
            // directly.
            for (int i = 0; i < pageCount; i++) {
                ArrayList<EmojiItem> list = new ArrayList<EmojiItem>();

                pages.add(list);

            }
            int pageno = 1;
            Iterator<Map.Entry<String, EmojiItem>> iter = emojis.entrySet().iterator();
            EmojiItem item = null;
            for (int i = 0; i < maxCount; i++) {
                // Slot indices 23, 47, 71 and so on are the last slot of each 24-slot page. pageno
                // advances only here, so every page ends with a delete item.
                if (i == (pageSize + 1) * pageno - 1) {// 设置删除按钮
                    item = new EmojiItem();
                    item.setResId(R.drawable.del_btn_face_2);
                    pages.get(pageno-1).add(item);
                    pageno++;
                }else{
                    // Once the map runs out, the remaining slots get blank items. With 124 emojis,
                    // page 6 holds 9 emojis, 14 blanks and the delete item.
                    if (iter.hasNext()) {
                        item = iter.next().getValue();
                    }else{
                        item = new EmojiItem();
                    }
                    pages.get(pageno-1).add(item);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null for null or empty text. Otherwise one ImageSpan of the given drawable covers
     * the whole text, so the image is shown instead of the characters. Sizing follows the same
     * TextView rule as applySpans but falls back to 25dp without a TextView. EXCLUSIVE_EXCLUSIVE
     * keeps text typed at either edge outside the span.
     */
    public SpannableString createEmojiSpan(Context context, int drawable, String text, TextView textView) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawable);
        int width = 0;
        int height = 0;
        if (textView != null) {
            int textSize = (int) textView.getTextSize();
            if(textSize > 29){
                width = textSize+9+10+5;
                height = textSize+9+10+5;
            }else{
                width = textSize+10+5;
                height = textSize+10+5;
            }
        }else{
            width = DimenUtils.dpToPx(context, 25.0F);
            height = DimenUtils.dpToPx(context, 25.0F);
        }
        Bitmap bitmapresult = Bitmap.createScaledBitmap(bitmap, width, height, true);
        ImageSpan imageSpan = new ImageSpan(context, bitmapresult);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(imageSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * The pattern matches '[' followed by one or more characters other than ']' and then ']', so
     * [OK] matches but [] does not. CASE_INSENSITIVE affects only the regex; the map lookup still
     * needs exact case, so [ok] gets no image. The same spannableString is changed and returned,
     * and exceptions are printed rather than thrown.
     */
    public SpannableString replaceEmoji(Context context, SpannableString spannableString, TextView textView, int iconsize) {
        Pattern pattern = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);

        try {
            applySpans(context, spannableString, pattern, 0, textView,iconsize);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }


    /**
     * Replaces the map with a new LinkedHashMap filled by the instance initializer of an anonymous
     * subclass. Insertion order, emoji_1 through emoji_124, becomes the page order. Each key
     * equals the code passed to its EmojiItem, and that code is what regex matches are looked up
     * by. Pages are not rebuilt, so calling this after construction changes lookups in
     * replaceEmoji but not the picker.
     */
    public void initEmojis(final Context context) {
        emojis = new LinkedHashMap<String, EmojiItem>() {
            // The anonymous subclass inherits Serializable from HashMap, so it declares its own
            // serialVersionUID.
            private static final long serialVersionUID = -1745797671908007372L;

            {
                put("[微笑]", new EmojiItem(context, "emoji_1", "[微笑]"));
                put("[大笑]", new EmojiItem(context, "emoji_2", "[大笑]"));
                put("[呲牙]", new EmojiItem(context, "emoji_3", "[呲牙]"));
                put("[可爱]", new EmojiItem(context, "emoji_4", "[可爱]"));
                put("[憨笑]", new EmojiItem(context, "emoji_5", "[憨笑]"));
                put("[色]", new EmojiItem(context, "emoji_6", "[色]"));
                put("[亲亲]", new EmojiItem(context, "emoji_7", "[亲亲]"));
                put("[俏皮]", new EmojiItem(context, "emoji_8", "[俏皮]"));
                put("[坏笑]", new EmojiItem(context, "emoji_9", "[坏笑]"));
                put("[奸笑]", new EmojiItem(context, "emoji_10", "[奸笑]"));
                put("[阴险]", new EmojiItem(context, "emoji_11", "[阴险]"));
                put("[得意]", new EmojiItem(context, "emoji_12", "[得意]"));
                put("[偷笑]", new EmojiItem(context, "emoji_13", "[偷笑]"));
                put("[贱笑]", new EmojiItem(context, "emoji_14", "[贱笑]"));
                put("[满足]", new EmojiItem(context, "emoji_15", "[满足]"));
                put("[感谢]", new EmojiItem(context, "emoji_16", "[感谢]"));
                put("[问候]", new EmojiItem(context, "emoji_17", "[问候]"));
                put("[尴尬]", new EmojiItem(context, "emoji_18", "[尴尬]"));
                put("[吓死了]", new EmojiItem(context, "emoji_19", "[吓死了]"));
                put("[生气]", new EmojiItem(context, "emoji_20", "[生气]"));
                put("[难过]", new EmojiItem(context, "emoji_21", "[难过]"));
                put("[抓狂]", new EmojiItem(context, "emoji_22", "[抓狂]"));
                put("[疯了]", new EmojiItem(context, "emoji_23", "[疯了]"));
                put("[鄙视]", new EmojiItem(context, "emoji_24", "[鄙视]"));
                // Latin-letter keys such as this one and [OK] match only in this exact uppercase
                // form.
                put("[KAO]", new EmojiItem(context, "emoji_25", "[KAO]"));
                put("[切]", new EmojiItem(context, "emoji_26", "[切]"));
                put("[偶西]", new EmojiItem(context, "emoji_27", "[偶西]"));
                put("[偶多卡]", new EmojiItem(context, "emoji_28", "[偶多卡]"));
                put("[糗大了]", new EmojiItem(context, "emoji_29", "[糗大了]"));
                put("[敲打]", new EmojiItem(context, "emoji_30", "[敲打]"));
                put("[无语]", new EmojiItem(context, "emoji_31", "[无语]"));
                put("[不屑]", new EmojiItem(context, "emoji_32", "[不屑]"));
                put("[傲慢]", new EmojiItem(context, "emoji_33", "[傲慢]"));
                put("[批评]", new EmojiItem(context, "emoji_34", "[批评]"));
                put("[可怜]", new EmojiItem(context, "emoji_35", "[可怜]"));
                put("[汗]", new EmojiItem(context, "emoji_36", "[汗]"));
                put("[快哭了]", new EmojiItem(context, "emoji_37", "[快哭了]"));
                put("[流泪]", new EmojiItem(context, "emoji_38", "[流泪]"));
                put("[大哭]", new EmojiItem(context, "emoji_39", "[大哭]"));
                put("[撇嘴]", new EmojiItem(context, "emoji_40", "[撇嘴]"));
                put("[吐]", new EmojiItem(context, "emoji_41", "[吐]"));
                put("[衰]", new EmojiItem(context, "emoji_42", "[衰]"));
                put("[擦汗]", new EmojiItem(context, "emoji_43", "[擦汗]"));
                put("[委屈]", new EmojiItem(context, "emoji_44", "[委屈]"));
                put("[害怕]", new EmojiItem(context, "emoji_45", "[害怕]"));
                put("[投降]", new EmojiItem(context, "emoji_46", "[投降]"));
                put("[叹气]", new EmojiItem(context, "emoji_47", "[叹气]"));
                put("[晕]", new EmojiItem(context, "emoji_48", "[晕]"));
                put("[生病]", new EmojiItem(context, "emoji_49", "[生病]"));
                put("[闭嘴]", new EmojiItem(context, "emoji_50", "[闭嘴]"));
                put("[惊讶]", new EmojiItem(context, "emoji_51", "[惊讶]"));
                put("[发呆]", new EmojiItem(context, "emoji_52", "[发呆]"));
                put("[抠鼻]", new EmojiItem(context, "emoji_53", "[抠鼻]"));
                put("[再见]", new EmojiItem(context, "emoji_54", "[再见]"));
                put("[吓]", new EmojiItem(context, "emoji_55", "[吓]"));
                put("[吐血]", new EmojiItem(context, "emoji_56", "[吐血]"));
                put("[流鼻血]", new EmojiItem(context, "emoji_57", "[流鼻血]"));
                put("[羞]", new EmojiItem(context, "emoji_58", "[羞]"));
                put("[睡]", new EmojiItem(context, "emoji_59", "[睡]"));
                put("[酷]", new EmojiItem(context, "emoji_60", "[酷]"));
                put("[嘘]", new EmojiItem(context, "emoji_61", "[嘘]"));
                put("[鼓掌]", new EmojiItem(context, "emoji_62", "[鼓掌]"));
                put("[安慰]", new EmojiItem(context, "emoji_63", "[安慰]"));
                put("[哈欠]", new EmojiItem(context, "emoji_64", "[哈欠]"));
                put("[白眼]", new EmojiItem(context, "emoji_65", "[白眼]"));
                put("[饥饿]", new EmojiItem(context, "emoji_66", "[饥饿]"));
                put("[困]", new EmojiItem(context, "emoji_67", "[困]"));
                put("[悠闲]", new EmojiItem(context, "emoji_68", "[悠闲]"));
                put("[奋斗]", new EmojiItem(context, "emoji_69", "[奋斗]"));
                put("[疑问]", new EmojiItem(context, "emoji_70", "[疑问]"));
                put("[点头]", new EmojiItem(context, "emoji_71", "[点头]"));
                put("[摇头]", new EmojiItem(context, "emoji_72", "[摇头]"));
                put("[左哼哼]", new EmojiItem(context, "emoji_73", "[左哼哼]"));
                put("[哼]", new EmojiItem(context, "emoji_74", "[哼]"));
                put("[右哼哼]", new EmojiItem(context, "emoji_75", "[右哼哼]"));
                put("[戴口罩]", new EmojiItem(context, "emoji_76", "[戴口罩]"));
                put("[无聊]", new EmojiItem(context, "emoji_77", "[无聊]"));
                put("[囧]", new EmojiItem(context, "emoji_78", "[囧]"));
                put("[听音乐]", new EmojiItem(context, "emoji_79", "[听音乐]"));
                put("[怀疑]", new EmojiItem(context, "emoji_80", "[怀疑]"));
                put("[庆祝]", new EmojiItem(context, "emoji_81", "[庆祝]"));
                put("[赞成]", new EmojiItem(context, "emoji_82", "[赞成]"));
                put("[反对]", new EmojiItem(context, "emoji_83", "[反对]"));
                put("[早安]", new EmojiItem(context, "emoji_84", "[早安]"));
                put("[晚安]", new EmojiItem(context, "emoji_85", "[晚安]"));
                // The digit is part of the key, so only the exact text [真2] is replaced.
                put("[真2]", new EmojiItem(context, "emoji_86", "[真2]"));
                put("[打屁股]", new EmojiItem(context, "emoji_87", "[打屁股]"));
                put("[问号]", new EmojiItem(context, "emoji_88", "[问号]"));
                put("[爱]", new EmojiItem(context, "emoji_89", "[爱]"));
                put("[运动]", new EmojiItem(context, "emoji_90", "[运动]"));
                put("[干杯]", new EmojiItem(context, "emoji_91", "[干杯]"));
                put("[砍你]", new EmojiItem(context, "emoji_92", "[砍你]"));
                put("[西瓜]", new EmojiItem(context, "emoji_93", "[西瓜]"));
                put("[咖啡]", new EmojiItem(context, "emoji_94", "[咖啡]"));
                put("[饭]", new EmojiItem(context, "emoji_95", "[饭]"));
                put("[猪头]", new EmojiItem(context, "emoji_96", "[猪头]"));
                put("[玫瑰]", new EmojiItem(context, "emoji_97", "[玫瑰]"));
                put("[凋谢]", new EmojiItem(context, "emoji_98", "[凋谢]"));
                put("[嘴唇]", new EmojiItem(context, "emoji_99", "[嘴唇]"));
                put("[爱心]", new EmojiItem(context, "emoji_100", "[爱心]"));
                put("[心碎]", new EmojiItem(context, "emoji_101", "[心碎]"));
                put("[祝福]", new EmojiItem(context, "emoji_102", "[祝福]"));
                put("[闪电]", new EmojiItem(context, "emoji_103", "[闪电]"));
                put("[炸弹]", new EmojiItem(context, "emoji_104", "[炸弹]"));
                put("[血拼]", new EmojiItem(context, "emoji_105", "[血拼]"));
                put("[瓢虫]", new EmojiItem(context, "emoji_106", "[瓢虫]"));
                put("[便便]", new EmojiItem(context, "emoji_107", "[便便]"));
                put("[骷髅]", new EmojiItem(context, "emoji_108", "[骷髅]"));
                put("[月亮]", new EmojiItem(context, "emoji_109", "[月亮]"));
                put("[太阳]", new EmojiItem(context, "emoji_110", "[太阳]"));
                put("[礼物]", new EmojiItem(context, "emoji_111", "[礼物]"));
                put("[拥抱]", new EmojiItem(context, "emoji_112", "[拥抱]"));
                put("[OK]", new EmojiItem(context, "emoji_113", "[OK]"));
                put("[强]", new EmojiItem(context, "emoji_114", "[强]"));
                put("[弱]", new EmojiItem(context, "emoji_115", "[弱]"));
                put("[握手]", new EmojiItem(context, "emoji_116", "[握手]"));
                put("[胜利]", new EmojiItem(context, "emoji_117", "[胜利]"));
                put("[抱拳]", new EmojiItem(context, "emoji_118", "[抱拳]"));
                put("[勾引]", new EmojiItem(context, "emoji_119", "[勾引]"));
                put("[打你]", new EmojiItem(context, "emoji_120", "[打你]"));
                put("[菜鸟]", new EmojiItem(context, "emoji_121", "[菜鸟]"));
                put("[拈花指]", new EmojiItem(context, "emoji_122", "[拈花指]"));
                put("[非也]", new EmojiItem(context, "emoji_123", "[非也]"));
                // This is the last entry; 124 keys give the 6 pages traced in buildPages.
                put("[手掌]", new EmojiItem(context, "emoji_124", "[手掌]"));
            }
        };
    }

}
