/*
 * Shares web pages to WeChat and QQ, and hands content, url and image url to ShareSinaActy. The
 * WeChat path checks the app is installed and loads the cover image through Glide without disk
 * caching, falling back to the app icon if loading fails. It shrinks the image to a JPEG thumbnail
 * under 32 KB and sends a webpage request whose scene is shareWhere. QQ sharing goes through the
 * tencentApi held on BaseApplication.
 */
package com.garritia.dwqw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.ShareSinaActy;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class ShareUtil {

    /**
     * One static counter is shared by all WeChat shares. It is reset at the start of each share,
     * so only the first Glide callback of that share sends the request.
     */
    private static int loadCount = 0;

    /**
     * Appends the current millisecond count so each request gets its own transaction id, for
     * example "webpage" followed by the millis.
     */
    public static String withTimestamp(String str) {
        return str == null ? String.valueOf(System.currentTimeMillis()) : str + System.currentTimeMillis();
    }

    public static void shareWebpageToWeChat(final Activity activity, final int shareWhere, String imgUrl, final String title, final String content, final String url) {
        if (!ShareUtil.isWeChatInstalled(activity)) {
            return;
        }
        loadCount = 0;
        Glide.with(activity).load(imgUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
                if (loadCount == 0) {
                    sendWebpageToWeChat(activity, bitmap, shareWhere, title, content, url);
                }
                loadCount++;
            }

            @Override
            public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                if (loadCount == 0) {
                    // Loading failures still produce a share, using the app icon as the thumbnail.
                    Bitmap appIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_icon);
                    sendWebpageToWeChat(activity, appIcon, shareWhere, title, content, url);
                }
                loadCount++;
            }
        });
    }

    public static void sendWebpageToWeChat(Activity activity, Bitmap bitmap, int shareWhere, String title, String content, String url) {
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Only scene 0 gets a description; any other scene carries just the title.
        if (shareWhere == 0) {
            msg.title = title;
            msg.description = content;
        } else {
            msg.title = title;
        }
        msg.thumbData = toThumbData(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = withTimestamp("webpage");
        req.message = msg;
        req.scene = shareWhere;
        api.sendReq(req);
    }

    /**
     * 分享到QQ
     *
     * @param imgUrl 封面图地址
     * @param title 标题
     * @param content 内容
     * @param url 分享链接
     */
    public static void shareToQQ(final Activity activity, String imgUrl, String title, String content, String url) {
        if (!ShareUtil.isQQInstalled(activity)) {
            ToastUtils2.showToast(activity, "您还未安装QQ");
            return;
        }

        // Only completion gives feedback; errors and cancellations are ignored.
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                ToastUtils2.showToast(activity, "OK!");
            }

            @Override
            public void onError(UiError e) {
            }

            @Override
            public void onCancel() {
            }
        };
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imgUrl);
        BaseApplication.getInstance().tencentApi.shareToQQ(activity, params, listener);
    }

    public static boolean isWeChatInstalled(Context context) {
        // Scans every installed package for an exact package-name match. On a miss, the method
        // shows its own toast before returning false.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        ToastUtils2.showToast(context, R.string.weinxin_uninstall, 300);
        return false;
    }

    /**
     * Scales the bitmap by 1/1, 1/2, 1/3 and so on, compressing each at JPEG quality 100, until
     * the bytes fall below 32768. Halving each side cuts the pixel count to a quarter on the
     * second pass.
     */
    public static byte[] toThumbData(Bitmap bmp) {
        Matrix matrix = new Matrix();
        int i = 0;
        int originWidth = bmp.getWidth();
        int originHeight = bmp.getHeight();
        byte[] res = null;
        Bitmap target = null;
        // shrink until the thumbnail is below 32 KB
        while (i == 0 || res.length >= 32768) {
            i++;
            matrix.reset();
            matrix.postScale(1f / i, 1f / i);
            target = Bitmap.createBitmap(bmp, 0, 0, originWidth, originHeight, matrix, true);
            // At scale 1, createBitmap may return the source bitmap itself, so that one is not
            // recycled. Scaled copies are recycled once they are compressed.
            if (i == 1) {
                res = ShareUtil.compressJpeg(target, false);
            } else {
                res = ShareUtil.compressJpeg(target, true);
            }
        }
        return res;
    }

    public static byte[] compressJpeg(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        // Closing a ByteArrayOutputStream has no effect, so any exception here is ignored.
        try {
            output.close();
        } catch (Exception e) {
        }
        return result;
    }

    public static void shareToSina(Activity activity, String imgUrl, String title, String content, String url) {
        Intent intent = new Intent(activity, ShareSinaActy.class);
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        intent.putExtra("imageUrl", imgUrl);
        activity.startActivity(intent);
    }

    public static boolean isQQInstalled(Context context) {
        // Works the same way as isWeChatInstalled, but checks for the QQ package name and shows
        // the QQ toast.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        ToastUtils2.showToast(context, R.string.qq_uninstall, 300);
        return false;
    }
}
