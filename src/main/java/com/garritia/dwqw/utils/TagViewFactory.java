/*
 * Builds tag views from three nested levels: an outer LinearLayout with margins and padding, an
 * inner LinearLayout holding the background, and a single-line TextView. The TextView carries the
 * caller's id and ends long text with an ellipsis. The five factories differ only in margins,
 * paddings, background, text size and text colors. Every margin and padding is in raw pixels,
 * while setTextSize works in sp.
 */
package com.garritia.dwqw.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.dwqw.R;

public class TagViewFactory {

    /**
     * 创建特长标签
     *
     * @param context
     * @param text
     * @param id
     * @return
     */
    public static LinearLayout createTag(Context context, String text, int id) {
        LinearLayout box = new LinearLayout(context);
        // These margins take effect only if the parent the box is added to honors margin layout
        // params.
        LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Raw pixels, so tags look tighter on denser screens.
        margins.setMargins(30, 30, 30, 10);
        box.setLayoutParams(margins);
        box.setPadding(5, 10, 5, 10);

        // Horizontal example: outer margin 30, box padding 5, inner margin 30, inner padding 5 and
        // text padding 3 put the text 73 pixels in from where the box's margin starts.
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams margins1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        margins1.setMargins(30, 30, 30, 10);
        layout.setLayoutParams(margins1);
        layout.setPadding(5, 5, 5, 5);

        // The background sits on the inner layout only, so it spans the inner padding and text but
        // not the box padding or margins.
        layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.specialty_tag_bg));

        TextView tv = new TextView(context);
        // Lets callers find the TextView through findViewById on the returned box; when tags under
        // one parent share an id, a lookup from that parent returns only the first match.
        tv.setId(id);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(layoutParams);

        // Transparent, so the inner layout's background shows behind the text.
        tv.setBackgroundColor(Color.parseColor("#00000000"));
        tv.setText(text);
        // 12 is in scaled pixels, so it follows the user's font size setting.
        tv.setTextSize(12);
        tv.setTextColor(context.getResources().getColor(R.color.center_blue));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(3, 3, 3, 3);
        // Keeps each tag one line high; text wider than the space the tag gets is cut with a
        // trailing ellipsis.
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(tv);
        box.addView(layout);

        return box;
    }


    /**
     * 创建特长标签(用户信息)
     *
     * @param context
     * @param text
     * @param id
     * @return
     */
    public static LinearLayout createTagWithSize(Context context, String text, int id, int textSize) {
        // Same structure as createTag, with top margins of 20, a solid color resource instead of a
        // drawable, and the caller's text size.
        LinearLayout box = new LinearLayout(context);
        LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        margins.setMargins(30, 20, 30, 10);
        box.setPadding(5, 10, 5, 10);
        box.setLayoutParams(margins);

        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams margins1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        margins1.setMargins(30, 20, 30, 10);
        layout.setPadding(5, 5, 5, 5);
        layout.setLayoutParams(margins1);
        // A plain color fills the inner layout's whole rectangle, inner padding included.
        layout.setBackgroundColor(context.getResources().getColor(R.color.specialty_tag_bg));

        TextView tv = new TextView(context);
        tv.setId(id);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(layoutParams);

        tv.setBackgroundColor(Color.parseColor("#00000000"));
        tv.setText(text);
        tv.setTextSize(textSize);
        tv.setTextColor(context.getResources().getColor(R.color.specialty_tag));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(3, 3, 3, 3);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(tv);
        box.addView(layout);

        return box;
    }

    /**
     * 创建特长标签
     *
     * @param context
     * @param text
     * @param id
     * @param textSize
     * @param backgroundDrawable 背景
     * @param backgroundColor    文字背景颜色
     * @param color              文字颜色
     * @return
     */
    public static LinearLayout createCustomTag(Context context, String text, int id, int textSize, Drawable backgroundDrawable, int backgroundColor, int color) {
        // Unlike the other factories, the outer top margin is 10 while the inner one stays 30, and
        // the caller supplies every color and the background.
        LinearLayout box = new LinearLayout(context);
        LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        margins.setMargins(30, 10, 30, 10);
        box.setLayoutParams(margins);
        box.setPadding(5, 10, 5, 10);

        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams margins1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        margins1.setMargins(30, 30, 30, 10);
        layout.setLayoutParams(margins1);
        layout.setPadding(5, 2, 5, 2);
        // A null backgroundDrawable leaves the inner layout with no background.
        layout.setBackgroundDrawable(backgroundDrawable);

        TextView tv = new TextView(context);
        tv.setId(id);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(layoutParams);

        // backgroundColor and color are color values, not resource ids; a resource id passed here
        // would be drawn as an unrelated color. This background covers the TextView's 10 by 5
        // padding, on top of the inner drawable.
        tv.setBackgroundColor(backgroundColor);
        tv.setText(text);
        tv.setTextSize(textSize);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(10, 5, 10, 5);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(tv);
        box.addView(layout);

        return box;
    }

    /**
     * 创建灰色界面标签
     *
     * @return
     */
    public static LinearLayout createGrayTag(Context context, String text, int id) {
        // Identical to createTag except for the gray background drawable and light gray text.
        LinearLayout box = new LinearLayout(context);
        LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        margins.setMargins(30, 30, 30, 10);
        box.setLayoutParams(margins);
        box.setPadding(5, 10, 5, 10);

        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams margins1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        margins1.setMargins(30, 30, 30, 10);
        layout.setLayoutParams(margins1);
        layout.setPadding(5, 5, 5, 5);

        layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.specialty_tag_gray_bg));

        TextView tv = new TextView(context);
        tv.setId(id);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(layoutParams);

        tv.setBackgroundColor(Color.parseColor("#00000000"));
        tv.setText(text);
        tv.setTextSize(12);
        tv.setTextColor(context.getResources().getColor(R.color.light_gray));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(3, 3, 3, 3);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(tv);
        box.addView(layout);

        return box;
    }

    /**
     * 创建位置标签(user info)
     *
     * @param context
     * @param text
     * @param id
     * @param textSize
     * @return
     */
    public static LinearLayout createLocationTag(Context context, String text, int id, int textSize) {
        // Mirrors createTagWithSize, using location colors and a horizontal text padding of 10
        // instead of 3.
        LinearLayout box = new LinearLayout(context);
        LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        margins.setMargins(30, 20, 30, 10);
        box.setPadding(5, 10, 5, 10);
        box.setLayoutParams(margins);

        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams margins1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        margins1.setMargins(30, 20, 30, 10);
        layout.setPadding(5, 5, 5, 5);
        layout.setLayoutParams(margins1);
        layout.setBackgroundColor(context.getResources().getColor(R.color.user_info_location));

        TextView tv = new TextView(context);
        tv.setId(id);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(layoutParams);

        tv.setBackgroundColor(Color.parseColor("#00000000"));
        tv.setText(text);
        tv.setTextSize(textSize);
        tv.setTextColor(context.getResources().getColor(R.color.user_info_location_tv));
        tv.setGravity(Gravity.CENTER);
        // The wider side padding gives the location text 7 more pixels on each side than
        // createTagWithSize.
        tv.setPadding(10, 3, 10, 3);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(tv);
        box.addView(layout);

        return box;
    }
}
