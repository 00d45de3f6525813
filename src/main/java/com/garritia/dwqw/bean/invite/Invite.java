/*
 * Holds one invite entry: the avatar background colour, the avatar bitmap and a code string for
 * the avatar, plus an earnings amount and a date. The amount goes in as cents and comes out in
 * whole units. Each other field returns exactly what was set.
 */
package com.garritia.dwqw.bean.invite;

import android.graphics.Bitmap;

/**
 * 邀请信息
 */

public class Invite {
    private int imgBg;// int头像上的背景色
    private Bitmap imgId;// Bitmap用户头像
    private String imgCode;// String用户qrcode

    /**
     * This is kept in cents. Setting 1250 stores 1250, and getTotalAmount() then returns 12.5.
     */
    private float totalAmount;// float本笔记录收益（以分存储）
    private String totalDate;// String日期

    public Invite() {
    }

    /**
     * This constructor sets only the three avatar fields, so totalAmount stays 0 and totalDate
     * stays null until their setters are called.
     */
    public Invite(int imgBg,Bitmap imgId,String imgCode) {
        this.imgBg = imgBg;
        this.imgId = imgId;
        this.imgCode = imgCode;

    }

    public int getImgBg() {
        return imgBg;
    }

    public String getImgCode() {
        return imgCode;
    }

    public Bitmap getImgId() {
        return imgId;
    }

    /**
     * This divides the stored cents by 100 on each call. Because the setter stores its argument
     * unchanged, passing this result back into setTotalAmount would shrink the amount 100-fold.
     */
    public float getTotalAmount() {
        return totalAmount/100;
    }

    public String getTotalDate() {
        return totalDate;
    }

    public void setImgBg(int imgBg) {
        this.imgBg = imgBg;
    }

    public void setImgCode(String imgCode) {
        this.imgCode = imgCode;
    }

    public void setImgId(Bitmap imgId) {
        this.imgId = imgId;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalDate(String totalDate) {
        this.totalDate = totalDate;
    }
}
