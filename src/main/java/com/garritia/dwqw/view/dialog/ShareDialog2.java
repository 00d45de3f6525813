/*
 * Shows a bottom sheet of four share targets (WeChat chat, WeChat timeline, QQ, Weibo) and sends a
 * text and a link to the one tapped. Both constructors store fields, load the animations and build
 * the view. Building the view also sets a default share text chosen by shareType. Each constructor
 * then asks the server for the text for that type, and a successful reply later replaces the
 * default. Tapping a target shares and then calls dismiss, which plays the out animation before
 * the dialog really closes. shareType 8 switches the link and artwork to fixed promotional ones;
 * other types use targetUrl.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.adapter.FilterableArrayAdapter;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.LiveShareInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.ShareSinaActy;
import com.garritia.dwqw.utils.ShareUtil;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

public class ShareDialog2 extends Dialog implements View.OnClickListener {

    private String shareText;
    private Context context;
    private Activity activity;
    private View contentView;
    private Animation outAnimation;
    private Animation inAnimation;
    private GridView gridView;
    private int shareType;
    private IUiListener qqListener;

    /**
     * Labels and icons are parallel arrays indexed by grid position. Their order must match the
     * cases in onItemClick: 0 and 1 are WeChat, 2 is QQ, 3 is Weibo.
     */
    private String[] shareLabels = new String[]{"微信", "朋友圈", "QQ", "微博"};
    private Integer[] shareIcons = new Integer[]{
            R.drawable.wechat_icon,
            R.drawable.moment_icon,
            R.drawable.qq_icon,
            R.drawable.sina_icon};

    /**
     * Stays empty when the three-argument constructor is used, so shares that are not type 8 then
     * carry an empty link.
     */
    private String targetUrl = "";

    public ShareDialog2(Context context, Activity activity, final int shareType) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.activity = activity;
        this.shareType = shareType;

        initAnimations();
        initView();

        // Runs after initView, so a server reply overwrites the default text set there and not the
        // other way round.
        loadShareInfo(shareType);
    }


    /**
     * Does the same setup as the first constructor and also sets the link that every share uses
     * when shareType is not 8.
     */
    public ShareDialog2(Context context, Activity activity, final int shareType, String targetUrl) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.activity = activity;
        this.shareType = shareType;
        this.targetUrl = targetUrl;

        initAnimations();
        initView();

        loadShareInfo(shareType);
    }


    /**
     * Posts type=shareType to the slogans endpoint. Errors are ignored and the default text is
     * kept. A successful reply with data sets shareText to its content. That content may be null,
     * and then item taps do nothing.
     */
    private void loadShareInfo(final int shareType) {
        Map<String, String> form = new HashMap<>();
        form.put("type", "" + shareType);
        String url = String.format(ApiEndpoints.sharingSlogansUrl);
        RequestHelper.postForm(url, form, new ResponseCallback<AbsResponse<LiveShareInfo>>() {
            public void handleResponse(AbsResponse<LiveShareInfo> response) {
                if (null != response && response.isSuccess()) {
                    if (response.getData() != null) {
                        shareText = response.getData().getContent();
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(AbsResponse<LiveShareInfo> o) {
                handleResponse(o);
            }
        });
    }


    private void initAnimations() {
        inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_in_anim);
        outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_out_anim);
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = inflater.inflate(R.layout.invite_dialog, null);
        setContentView(contentView);

        // Assumes context is an Activity, otherwise the cast throws. The window is stretched to
        // the full display width.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);

        gridView = (GridView) contentView.findViewById(R.id.gridview);
        gridView.setAdapter(new ShareGridAdapter(context));

        contentView.findViewById(R.id.view).setOnClickListener(this);
        contentView.findViewById(R.id.btn_cansel).setOnClickListener(this);

        /**
         * 设置Gridview的onItem的click监听
         */
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // With no share text the tap is ignored and the dialog stays open. In every other
                // case the dialog is dismissed after the switch, even when WeChat is not installed
                // and nothing is sent.
                if (TextUtils.isEmpty(shareText)){
                    return;
                }
                AppSessionManager.getInstance().getCurrentUser();
                switch (position) {
                    // 分享到微信好友
                    case 0:
                        if (ShareUtil.isWeChatInstalled(activity)) {
                            shareToWeChat(SendMessageToWX.Req.WXSceneSession);
                        }

                        break;
                    // 分享到微信朋友圈
                    case 1:
                        if (ShareUtil.isWeChatInstalled(activity)) {
                            shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
                        }
                        break;
                    case 2:
                        shareToQq();
                        break;
                    case 3:
                        shareToSina();
                        break;
                    default:
                        break;
                }
                dismiss();
            }
        });
        // Sets the default text, one message for types 0 and 9 and another for all other types. It
        // is replaced only if the server reply arrives with content.
        if (shareType == 0 || shareType == 9) {
            shareText = "各行业精英大咖坐镇《知答》,给您答疑解惑，无需犹豫，想问就问吧~";
        } else {
            shareText = "想获得超值礼包吗？想拥有更多特权吗？那就购买贡献者大礼包吧~";
        }

    }

    public void shareToQq() {
        qqListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                ToastUtils2.showToastDirect(context, "OK!");
            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        };

        // Builds the share bundle for the QQ SDK. The summary is always shareText. Type 8 gets the
        // promotional title, link and image; any other type gets the app name and targetUrl.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("summary", shareText);

        if (shareType==8){
            params.putString("title", "【知答送你免费泰国游】福利");
            params.putString("targetUrl", "http://www.promo.example/choujiang/tourIndex.html");
            params.putString("imageUrl", "http://www.img.example/v1/file/d6023486/a421/4a6c/a0e3/c64d09683022.png");
        }else{
            params.putString("title", getContext().getString(R.string.app_name));
            params.putString("targetUrl", getTargetUrl());
            params.putString("imageUrl", "http://cdn.files.example/v1/file/4b83a953/d8cf/4976/8126/03f2814ff5e0.png");
        }

        // The listener is kept in qqListener. Only its success callback reacts, with a toast;
        // errors and cancels are silent.
        BaseApplication.getInstance().tencent.shareToQQ(activity, params, qqListener);
    }

    /**
     * Builds a web page message with a thumbnail from a bundled drawable, the promotional picture
     * for type 8 and the app icon otherwise, and sends it to the given WeChat scene.
     */
    public void shareToWeChat(int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        Bitmap bitmapShare = null;

        if (shareType == 8) {
            bitmapShare = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.taiguoyou);
        } else {
            bitmapShare = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.share_app_icon);
        }

        WXWebpageObject webpage = new WXWebpageObject();
        if (shareType == 8) {
            webpage.webpageUrl = "http://www.promo.example/choujiang/tourIndex.html";
        } else {
            webpage.webpageUrl = getTargetUrl();
        }
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Scene 0 is the chat scene passed for grid position 0: its title is the app name or the
        // promotional title, and shareText is the description. For any other scene, such as the
        // timeline, shareText becomes the title and no description is set.
        if (scene == 0) {
            if (shareType == 8) {
                msg.title = "【知答送你免费泰国游】福利";
            } else {
                msg.title = getContext().getString(R.string.app_name);
            }
            msg.description = shareText;
        } else {
            msg.title = shareText;
        }
        msg.thumbData = ShareUtil.toThumbData(bitmapShare);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareUtil.withTimestamp("webpage");
        req.message = msg;
        req.scene = scene;

        api.sendReq(req);
    }

    public void shareToSina() {

        // Hands the type, the text and the link to ShareSinaActy as extras. The link is the
        // promotional one for type 8 and targetUrl otherwise.
        Intent intent = new Intent(activity, ShareSinaActy.class);
        String msg = shareText;
        String url = null;
        if (shareType == 8) {
            url = "http://www.promo.example/choujiang/tourIndex.html";
        } else {
            url = getTargetUrl();
        }
        intent.putExtra("shareType", shareType);
        intent.putExtra("content", msg);
        intent.putExtra("url", url);
        intent.putExtra("imageUrl", "null");
        context.startActivity(intent);
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    /**
     * Delays the real dismissal until the out animation ends, so the sheet slides away first. Each
     * call sets a fresh listener and restarts the animation.
     */
    @Override
    public void dismiss() {
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ShareDialog2.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(outAnimation);
    }

    /**
     * Bound to the background view and to the cancel button, so either one animates the dialog
     * closed.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }


    /**
     * Starts the in animation on the content view once the dialog has been shown.
     */
    public void show() {
        super.show();
        contentView.startAnimation(inAnimation);
    }


    /**
     * Adapter for the share grid. getCount is the number of labels (4), and each cell gets the
     * label and the top icon at its position.
     */
    private class ShareGridAdapter extends FilterableArrayAdapter<Object> {

        public ShareGridAdapter(Context context) {
            super(context, R.layout.item_invite);
        }

        private void setItemContent(View convertView, int position) {
            ((TextView) convertView).setText(shareLabels[position]);
            ((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(0, shareIcons[position], 0, 0);
        }

        @Override
        public int getCount() {
            return shareLabels.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses a recycled cell when one is given. The root of item_invite must be a
                // TextView, because setItemContent casts the cell to one.
                convertView = View.inflate(ShareDialog2.this.context, R.layout.item_invite, null);
            }
            setItemContent(convertView, position);
            return convertView;
        }
    }

}
