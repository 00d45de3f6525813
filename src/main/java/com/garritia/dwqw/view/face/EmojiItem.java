package com.garritia.dwqw.view.face;

import android.content.Context;

/**
 * One key of the emoji keyboard: the drawable shown and the text token it stands for, like
 * "[微笑]". An item made with the no-argument constructor is a blank or the delete key.
 */
public class EmojiItem {
    private int resId;
    private int rawRes;
    private String drawableName;
    private String character;

    public EmojiItem() {
    }

    /**
     * The drawable is looked up by name in the app's package; an unknown name gives 0.
     */
    public EmojiItem(Context context, String drawableName, String character) {
        this.drawableName = drawableName;
        this.character = character;
        this.resId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getDrawableRes() {
        return resId;
    }

    /**
     * 0: no raw resource, the drawable is used.
     */
    public int getRawRes() {
        return rawRes;
    }

    public String getDrawableName() {
        return drawableName;
    }

    public String getCharacter() {
        return character;
    }
}
