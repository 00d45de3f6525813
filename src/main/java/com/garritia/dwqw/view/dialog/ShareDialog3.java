/*
 * Shows a full-width share dialog with four targets in a grid: WeChat chat, WeChat Moments, QQ and
 * Sina Weibo. Building the dialog posts a request with type 7 and the media id, and the content it
 * returns is stored in shareUrl. Taps on the grid do nothing until that value is non-empty. A tap
 * picks a share path by grid position, saves a share_type preference for the two WeChat picks, and
 * then dismisses. The WeChat paths first load the cover through Glide and then build the SDK
 * request. Dismissal waits for the out animation to end before the window is removed.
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
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.adapter.FilterableArrayAdapter;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.LiveShareInfo;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.ShareSinaActy;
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

public class ShareDialog3 extends Dialog implements View.OnClickListener {

    /**
     * shareNames and shareIcons are parallel arrays read by grid position, and that position is
     * also the case number in onItemClick (0 WeChat chat, 1 Moments, 2 QQ, 3 Weibo). The adapter
     * takes its count from shareNames, so shareIcons needs at least as many entries.
     */
    private String[] shareNames = new String[]{"微信", "微信朋友圈", "QQ好友", "新浪微博"};
    private Integer[] shareIcons = new Integer[]{R.drawable.wechat_icon, R.drawable.moment_icon,
            R.drawable.qq_icon, R.drawable.sina_icon};
    private IWXAPI wxApi;
    private Animation animIn;
    private Animation animOut;
    private View rootView;
    private Context context;
    private GridView gridView;
    private Media media;
    private String shareUrl;
    private int isAdvisory = 0;
    private Activity activity;

    public ShareDialog3(Context context, Media media) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        // The context has to be an Activity or this cast throws ClassCastException; the QQ share
        // and the Weibo intent both use this reference.
        activity = (Activity) context;
        setCanceledOnTouchOutside(true);
        this.media = media;
        this.isAdvisory = media.getIsAdvisory();
        // 通过WXAPIFactory工厂获取IWXApI的示例s
        wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
        // 将该应用注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        initAnimations();
        initView();

        // The request is asynchronous, so shareUrl can still be null when the dialog first shows;
        // until it arrives, taps on the grid are ignored.
        requestShareInfo(7);
    }

    private void initAnimations() {
        animIn = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_in_anim);
        animOut = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_out_anim);
        setCanceledOnTouchOutside(true);
    }

    /**
     * On success, the response's data content goes into shareUrl. On failure, a toast shows the
     * header description or a generic message, and shareUrl keeps its old value, so the grid stays
     * inert.
     */
    private void requestShareInfo(int type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "" + type);
        params.put("params", "" + media.getAvId());
        RequestHelper.postForm(String.format(ApiEndpoints.sharingSlogansUrl), params, new ResponseCallback<AbsResponse<LiveShareInfo>>() {

            @Override
            public void onResponse(AbsResponse<LiveShareInfo> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // This is the only place shareUrl is set. It serves only as the click gate;
                    // the link that is shared is always shareVideoUrl plus the media id.
                    shareUrl = response.getData().getContent();

                } else if (response != null && response.getHeader() != null) {
                    ToastUtils2.showToast(context, "" + response.getHeader().getDescription());
                } else {
                    ToastUtils2.showToast(context, "服务器开小差");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(context, "服务器开小差");
            }
        });
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // requestWindowFeature has to run before setContentView, or Android throws
        // AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.invite_dialog, null);
        setContentView(rootView);
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Only the width is changed, so the dialog spans the whole display width.
        layoutParams.width = display.getWidth();
        getWindow().setAttributes(layoutParams);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        gridView.setAdapter(new ShareItemAdapter(context));
        // The backdrop view and the cancel button both go to onClick, which dismisses the dialog.
        rootView.findViewById(R.id.view).setOnClickListener(this);
        rootView.findViewById(R.id.btn_cansel).setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // An editor is opened on every tap but committed only when the gate below passes.
                SharedPreferences.Editor editor = context.getSharedPreferences("share_type", Context.MODE_PRIVATE).edit();
                // If ClickUtils blocks the tap or shareUrl is still empty, nothing is shared and
                // the dialog stays open.
                if (!ClickUtils.isRequestBlocked(context) && !TextUtils.isEmpty(shareUrl)) {
                    switch (position) {
                        case 0: {
                            // When WeChat is missing, nothing is sent, but the editor is still
                            // committed and the dialog still dismisses.
                            if (ShareUtil.isWeChatInstalled(context)) {
                                // Position 0 passes share_type 0, which becomes req.scene in
                                // shareToWeChat. The cover loads asynchronously, so the WeChat
                                // request is sent later.
                                shareWithImage(media.getCoverWhichHttp(), 0, media.getAvTitle(), ApiEndpoints.shareVideoUrl + media.getAvId());
                                // The stored value is 1 for WeChat chat and 2 for Moments. The QQ
                                // and Weibo paths leave the previous value untouched.
                                editor.putInt("share_type", 1);
                            }
                            break;
                        }
                        case 1: {
                            if (ShareUtil.isWeChatInstalled(context)) {
                                shareWithImage(media.getCoverWhichHttp(), 1, media.getAvTitle(), ApiEndpoints.shareVideoUrl + media.getAvId());
                                editor.putInt("share_type", 2);
                            }
                            break;
                        }
                        case 2: {
                            if (ShareUtil.isQQInstalled(context)) {
                                shareToQq(media.getAvTitle(), ApiEndpoints.shareVideoUrl + media.getAvId(), media.getCoverWhichHttp());
                            }
                            break;
                        }
                        case 3: {
                            shareToSina(media.getAvTitle(), ApiEndpoints.shareVideoUrl + media.getAvId(), media.getCoverWhichHttp());
                            break;
                        }
                        default:
                            break;
                    }
                    editor.commit();
                    // This dismissal runs right away, while a Glide load may still be pending;
                    // shareToWeChat calls dismiss again when the load completes.
                    dismiss();
                }
            }
        });
    }

    /**
     * Wraps url in a WXWebpageObject. The title is the app name when share_type is 0 and avTitle
     * otherwise. The description is always avTitle, and the thumbnail bytes come from
     * ShareUtil.toThumbData. share_type is copied straight into req.scene: in the WeChat SDK, 0 is
     * the chat scene and 1 is Moments.
     */
    public void shareToWeChat(int share_type, Bitmap thumb, String avTitle, String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (share_type == 0) { //微信表示会话
            msg.title = context.getString(R.string.app_name);
        } else { //微信朋友圈表示朋友圈
            if (isAdvisory == 0) {
                msg.title = avTitle;
            } else {
                msg.title = avTitle;
            }
        }
        if (isAdvisory == 0) {
            msg.description = avTitle;
        } else {
            msg.description = avTitle;
        }
        msg.thumbData = ShareUtil.toThumbData(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag lets a WeChat response be matched to this request.
        req.transaction = ShareUtil.withTimestamp("webpage");
        req.message = msg;
        req.scene = share_type;
        wxApi.sendReq(req);
        // Each call replaces the animation listener and restarts the out animation on rootView.
        dismiss();
    }

    public void shareWithImage(String coverPath, final int share_type, final String avTitle, final String url) {
        // SOURCE caching keeps the downloaded original on disk. Both callbacks end in
        // shareToWeChat, so the share goes ahead even when the load fails.
        Glide.with(context).load(coverPath).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap thumb, GlideAnimation<? super Bitmap> glideAnimation) {
                shareToWeChat(share_type, thumb, avTitle, url);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // When the cover cannot be loaded, the app icon resource is used as the thumbnail
                // instead.
                shareToWeChat(share_type, BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon), avTitle, url);
            }
        });
    }

    /**
     * 分享到qq
     */
    public void shareToQq(String description, String url, String imageUrl) {
        // req_type 1 is passed with the title, summary, target link and image link. The call goes
        // through the application's shared tencentApi and uses the activity, and a new
        // QqShareListener receives the result.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", context.getString(R.string.app_name));
        if (isAdvisory == 0) {
            params.putString("summary", description);
        } else {
            params.putString("summary", description);
        }
        params.putString("targetUrl", url);
        params.putString("imageUrl", imageUrl);
        BaseApplication.getInstance2().tencentApi.shareToQQ(activity, params, new QqShareListener());

    }

    /**
     * 分享到新浪微博
     */
    public void shareToSina(String description, String url, String imageUrl) {
        // Opens ShareSinaActy with content, url and imageUrl extras. Because the context is an
        // Activity, no new-task flag is needed.
        Intent intent = new Intent(activity, ShareSinaActy.class);
        if (isAdvisory == 0) {
            intent.putExtra("content", description);
        } else {
            intent.putExtra("content", description);
        }
        intent.putExtra("url", url);
        intent.putExtra("imageUrl", imageUrl);
        context.startActivity(intent);
    }

    /**
     * Each grid cell is item_invite with its root cast to TextView. The name is the label, and the
     * icon is drawn above it as the top compound drawable.
     */
    private class ShareItemAdapter extends
            FilterableArrayAdapter<Object> {

        public ShareItemAdapter(Context context) {
            super(context, R.layout.item_invite);
        }

        private void bindItem(View convertView, int position) {
            ((TextView) convertView).setText(shareNames[position]);
            ((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(0, shareIcons[position], 0, 0);
        }

        @Override
        public int getCount() {
            return shareNames.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused and only rebound, so a new view is inflated only
            // when the GridView has none to offer.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_invite, null);
            }

            bindItem(convertView, position);
            return convertView;
        }

    }

    @Override
    public void dismiss() {
        // The real window dismissal is deferred to onAnimationEnd. Setting the listener again on
        // each call replaces the previous one, so only one dismissal is scheduled per animation
        // run.
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ShareDialog3.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootView.startAnimation(animOut);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before handling it.
        VdsAgent.onClick(this, v);
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // The in animation starts after super.show, so the view is already attached to the window.
        rootView.startAnimation(animIn);
    }
}
