/*
 * Share sheet for a live stream, or for a media item when shareSource is "media_detail", with
 * WeChat chat, WeChat timeline, QQ and Sina targets. showDialog fetches share text from the server
 * into shareContent, and live shares on every target are skipped while that text is empty, so the
 * fetch must finish before a live share can go out. For WeChat, Glide loads the cover bitmap, the
 * app icon stands in when loading fails, and then a web-page message is sent and the dialog
 * dismissed. The chosen target is written as 1–4 under "share_type" in the "share_type"
 * preferences, and every target click is tracked.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Live;
import com.garritia.dwqw.bean.LiveShareInfo;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.LiveMemberActy;
import com.garritia.dwqw.ui.acty.ShareSinaActy;
import com.garritia.dwqw.utils.ClickEventTracker;
import com.garritia.dwqw.utils.ShareUtil;
import com.garritia.dwqw.view.QqShareListener;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class LiveShareDialog extends Dialog implements View.OnClickListener {

    private View rootView;
    private Context context;
    private Animation inAnimation, outAnimation;

    private View touchOverlay;

    private ImageView wxButton;
    private ImageView friendsButton;
    private ImageView qqButton;
    private ImageView sinaButton;
    private ImageView closeButton;
    /**
     * Same object as context; the constructor's cast requires an Activity.
     */
    private Activity activity;

    //直播分享变量
    private Live live;
    /**
     * The live id as text, appended to the live share URL.
     */
    private String liveIdText = "";
    /**
     * Decides which share type showDialog asks for: 2 for types 0, 2 and 4, otherwise 5.
     */
    private int liveType = 0;
    private String liveTitle = "";
    private int isFirstLive = 0;
    /**
     * Created and registered in the constructor before any WeChat share is attempted.
     */
    private IWXAPI wxApi;

    /**
     * Filled only by a successful fetchShareInfo; while empty, live shares on all four targets do
     * nothing.
     */
    public String shareContent;

    /**
     * When equal to "media_detail", every target shares media's title, cover and video URL instead
     * of the live.
     */
    private String shareSource = "";
    private Media media;

    /**
     * live must be non-null. Its id, type, title and first flag are read once here, while its
     * cover URL is read later at click time.
     */
    public LiveShareDialog(Context context, Live live) {
        super(context, R.style.allTransparentFrameWindowStyle);
        this.context = context;
        activity = (Activity) context;
        inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_in_anim);
        outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_out_anim);
        setCanceledOnTouchOutside(true);

        this.live = live;
        liveIdText = live.getLiveId() + "";
        liveType = live.getType();
        liveTitle = live.getTitle();
        isFirstLive = live.getIsFirst();
        wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        initViews();
    }

    private void initViews() {
        // Keep the screen on and show the dialog full screen
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LayoutInflater mInflater =
                (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = mInflater.inflate(R.layout.live_share_dialog, null);
        setContentView(rootView);

        closeButton = (ImageView) rootView.findViewById(R.id.close);
        wxButton = (ImageView) rootView.findViewById(R.id.live_share_wx);
        friendsButton = (ImageView) rootView.findViewById(R.id.live_share_friends);
        qqButton = (ImageView) rootView.findViewById(R.id.live_share_qq);
        sinaButton = (ImageView) rootView.findViewById(R.id.live_share_sina);

        // Dialog takes the full screen width
        Display display = ((FragmentActivity) context).getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Only the width is forced to the display width; the height is left as the layout and
        // style give it.
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);

        touchOverlay = findViewById(R.id.view);
        // Touching the area outside the content dismisses the dialog
        touchOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                // The touch is not consumed, so it still reaches other handlers.
                return false;
            }
        });

        closeButton.setOnClickListener(this);
        wxButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
    }

    //分享
    private void fetchShareInfo(int shareType) {

        Map<String, String> params = new HashMap<>();
        params.put("type", shareType + "");
        if (shareSource.equals("media_detail")) {
            params.put("params", media.getAvId() + "");
        } else {
            params.put("params", live.getLiveId() + "");
        }

        RequestHelper.postForm(String.format(ApiEndpoints.sharingSlogansUrl), params, new ResponseCallback<AbsResponse<LiveShareInfo>>() {
            public void handleResponse(AbsResponse<LiveShareInfo> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    shareContent = response.getData().getContent();

                } else {
                    if (response != null && response.getHeader() != null) {
                        ToastUtils2.showToastDirect(context, "" + response.getHeader().getDescription());
                    } else {
                        ToastUtils2.showToastDirect(context, "服务器开小差");
                    }
                }
            }

            @Override
            public void onError(Request request, Exception exception) {
                ToastUtils2.showToastDirect(context, "服务器开小差");
            }

            @Override
            public void onResponse(AbsResponse<LiveShareInfo> response) {
                handleResponse(response);
            }
        });
    }

    /**
     * Chat shares use the app name as the title and timeline shares use the content. The
     * description is always the content, and the dialog is dismissed right after the request is
     * handed to WeChat.
     */
    public void shareToWx(int sendWay, Bitmap bitmap, String content, String url) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (sendWay == SendMessageToWX.Req.WXSceneSession) {
            msg.title = context.getString(R.string.app_name);
        } else {
            if (liveType == 0) {
                msg.title = content;
            } else {
                msg.title = content;
            }
        }
        if (liveType == 0) {
            msg.description = content;
        } else {
            msg.description = content;
        }
        msg.thumbData = ShareUtil.toThumbData(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is built from "webpage" by ShareUtil.withTimestamp.
        req.transaction = ShareUtil.withTimestamp("webpage");
        req.message = msg;
        // sendWay picks chat or timeline, e.g. WXSceneTimeline posts to the timeline.
        req.scene = sendWay;
        wxApi.sendReq(req);
        dismiss();
    }

    //获取图片的bitmap然后分享
    public void shareImageToWx(final String imageURL, final int shareWay, final String content, final String url) {
        Glide.with(context)
                .load(imageURL)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        shareToWx(shareWay, bitmap, content, url);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // A failed load still shares, using the app icon as the thumbnail.
                        shareToWx(shareWay, BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon), content, url);
                    }
                });
    }

    /**
     * Sends a QQ share with req_type 1, the app name as title, and the given summary, target URL
     * and image URL. Unlike the WeChat path, it does not dismiss the dialog.
     */
    public void shareToQq(String content, String url, String imageURL) {
        Bundle params = new Bundle();

        params.putInt("req_type", 1);
        params.putString("title", context.getString(R.string.app_name));
        if (liveType == 0) {
            params.putString("summary", content);
        } else {
            params.putString("summary", content);
        }
        params.putString("targetUrl", url);
        params.putString("imageUrl", imageURL);

        BaseApplication.getInstance2().tencentApi.shareToQQ(activity, params, new QqShareListener());
    }

    /**
     * When addFreeLive is true, it fetches only if no content is cached, e.g. liveType 3 asks for
     * type 5. When false, it always fetches type 7 and overwrites any cached content.
     */
    public void showDialog(boolean addFreeLive) {
        // Shown through the analytics agent
        if (!(this instanceof Dialog)) {
            super.show();
        } else {
            VdsAgent.showDialog((Dialog) this);
        }

        if (addFreeLive) {
            if (TextUtils.isEmpty(shareContent)) {
                if (liveType == 0 || liveType == 2 || liveType == 4) {
                    fetchShareInfo(2);
                } else {
                    fetchShareInfo(5);
                }
            }
        } else {
            fetchShareInfo(7);
        }
        rootView.startAnimation(inAnimation);
    }

    /**
     * Hands content, URL and image URL to ShareSinaActy as extras and leaves the dialog open.
     */
    public void shareToSina(String content, String url, String imageURL) {
        Intent intent = new Intent(activity, ShareSinaActy.class);
        if (liveType == 0) {
        } else {
        }
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        intent.putExtra("imageUrl", imageURL);
        context.startActivity(intent);
    }

    /**
     * The real dismissal waits for the out-animation to end; each call installs a fresh listener.
     */
    @Override
    public void dismiss() {
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LiveShareDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootView.startAnimation(outAnimation);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The editor is opened before the click filter, but it is committed only at the end, so a
        // blocked click writes nothing.
        SharedPreferences share = context.getSharedPreferences("share_type", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();

        // A blocked click returns before any share, tracking or preference write.
        if (ClickUtils.isRequestBlocked(context)) {
            return;
        }
        if (v.getId() == R.id.close) {
            dismiss();
        } else if (v.getId() == R.id.live_share_wx) { //微信
            // Pauses the live member screen before the user leaves for another app.
            if (context instanceof LiveMemberActy) {
                ((LiveMemberActy) context).setPaused(true);
            }
            // Without WeChat installed nothing is shared and share_type is not written, but the
            // click is still tracked.
            if (ShareUtil.isWeChatInstalled(activity)) {
                if (shareSource.equals("media_detail")) {
                    shareImageToWx(media.getCoverWhichHttp(), SendMessageToWX.Req.WXSceneSession, media.getAvTitle(), ApiEndpoints.shareVideoUrl + media.getAvId());
                } else {
                    if (!TextUtils.isEmpty(shareContent)) {
                        // A live share sent before the fetch finishes does nothing, yet share_type
                        // is still written as 1.
                        shareImageToWx(live.getCoverWhichHttp(), SendMessageToWX.Req.WXSceneSession, shareContent, ApiEndpoints.shareLiveUrl + liveIdText);
                    }
                }
                edit.putInt("share_type", 1);
            }
            // Each target has its own tracking id: 103 chat, 104 timeline, 105 QQ, 106 Sina.
            ClickEventTracker.trackClick(activity, 103);
        } else if (v.getId() == R.id.live_share_friends) { //朋友圈
            if (context instanceof LiveMemberActy) {
                ((LiveMemberActy) context).setPaused(true);
            }
            if (ShareUtil.isWeChatInstalled(activity)) {
                if (shareSource.equals("media_detail")) {
                    shareImageToWx(media.getCoverWhichHttp(), SendMessageToWX.Req.WXSceneTimeline, media.getAvTitle(), ApiEndpoints.shareVideoUrl + media.getAvId());
                } else {
                    if (!TextUtils.isEmpty(shareContent)) {
                        shareImageToWx(live.getCoverWhichHttp(), SendMessageToWX.Req.WXSceneTimeline, shareContent, ApiEndpoints.shareLiveUrl + liveIdText);
                    }
                }
                edit.putInt("share_type", 2);
            }
            ClickEventTracker.trackClick(activity, 104);
        } else if (v.getId() == R.id.live_share_qq) {
            if (context instanceof LiveMemberActy) {
                ((LiveMemberActy) context).setPaused(true);
            }
            // QQ follows the same rule: without the app installed, nothing is shared and
            // share_type stays unwritten.
            if (ShareUtil.isQQInstalled(context)) {
                if (shareSource.equals("media_detail")) {
                    shareToQq(media.getAvTitle(), ApiEndpoints.shareVideoUrl + media.getAvId(), media.getCoverWhichHttp());
                } else {
                    if (!TextUtils.isEmpty(shareContent)) {
                        shareToQq(shareContent, ApiEndpoints.shareLiveUrl + liveIdText, live.getCoverWhichHttp());
                    }
                }
                edit.putInt("share_type", 3);
            }
            ClickEventTracker.trackClick(activity, 105);
        } else if (v.getId() == R.id.live_share_sina) {
            if (context instanceof LiveMemberActy) {
                ((LiveMemberActy) context).setPaused(true);
            }
            // Sina has no install check, so share_type 4 is written even when no share happens for
            // lack of content.
            if (shareSource.equals("media_detail")) {
                shareToSina(media.getAvTitle(), ApiEndpoints.shareVideoUrl + media.getAvId(), media.getCoverWhichHttp());
            } else {
                if (!TextUtils.isEmpty(shareContent)) {
                    shareToSina(shareContent, ApiEndpoints.shareLiveUrl + liveIdText, live.getCoverWhichHttp());
                }
            }
            edit.putInt("share_type", 4);
            ClickEventTracker.trackClick(activity, 106);
        }

        // commit writes synchronously; the close button reaches it with nothing changed.
        edit.commit();
    }
}
