/*
 * Shares content to Weibo from a short-lived screen: onCreate reads the content, url, image url
 * and share type from the intent, then Glide loads the image as a bitmap and shareImage sends a
 * text, image and web page message through the Weibo share API. When the Weibo client answers,
 * onNewIntent or onResume hands the intent to the API, which calls onResponse; that shows a toast
 * for the result code and finishes the screen. If the image can't be loaded, a bundled drawable is
 * used so a share is still sent.
 */
package com.garritia.dwqw.ui.acty;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.dwqw.R;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.utils.weibo.WeiboTokenHelper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import de.greenrobot.event.EventBus;

/**
 * 微博分享
 */
public class ShareSinaActy extends InputValidationActivity implements IWeiboHandler.Response {
	public String content = "";
	public String url = "";
	/**
	 * False until the first onResume, so only later resumes, after leaving for the Weibo client,
	 * check for a response.
	 */
	public boolean resumed = false;
	public String imageUrl = "";
	/**
	 * Type 8 replaces the text and description with a fixed line and picks its own fallback image.
	 */
	public int shareType = 0;
	public Context context;

	/** 微博微博分享接口实例 */
	public static IWeiboShareAPI shareApi = null;

	/**
	 * 分享图片
	 */

	public void shareImage(Bitmap bitmap) {
		// step3. 注册第三方应用到微博客户端中
		shareApi = WeiboShareSDK.createWeiboAPI(BaseApplication.getInstance2().getBaseContext(),
				"YOUR_WEIBO_APP_KEY");
		// Registration comes before sendRequest on the same instance.
		shareApi.registerApp();
		// step4_2. 发送消息到微博。
		// step4_2.1 初始化多媒体视图消息对象
		WeiboMultiMessage message = new WeiboMultiMessage();

		TextObject mediaObject_1 = new TextObject();
		if (shareType == 8) {
			mediaObject_1.text = "【乐答送你免费泰国游】福利";
		} else {
			mediaObject_1.text = content;
		}
		message.textObject = mediaObject_1;
		// 创建多媒体消息。
		ImageObject mediaObject_0 = new ImageObject();
		mediaObject_0.setImageObject(bitmap);
		message.imageObject = mediaObject_0;

		// 创建多媒体（网页）消息对象。
		WebpageObject mediaObject_2 = new WebpageObject();
		mediaObject_2.identify = Utility.generateGUID();
		mediaObject_2.title = "";
		if (shareType == 8) {
			mediaObject_2.description = "【乐答送你免费泰国游】福利";
		} else {
			mediaObject_2.description = content;
		}
		mediaObject_2.setThumbImage(bitmap);
		if (url.contains("https")) {
			mediaObject_2.actionUrl = url.replaceFirst("^https", "http");
		} else {
			mediaObject_2.actionUrl = url;
		}
		// The default text mirrors the description, so it also carries the fixed line for type 8.
		mediaObject_2.defaultText = mediaObject_2.description;
		message.mediaObject = mediaObject_2;

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 3. 构造消息
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = message;

		Oauth2AccessToken accessToken = WeiboTokenHelper.getToken(BaseApplication.getInstance2().getBaseContext());
		// With no saved token an empty string is passed.
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}

		// WeiboAuthCallback stores any token issued during this request for later shares.
		shareApi.sendRequest(this, request, BaseApplication.getInstance2().weiboAuthInfo, token, new WeiboAuthCallback());
	}

	/**
	 * Static guard, reset on each load, so only the first Glide callback, success or failure,
	 * sends the share.
	 */
	private static int callbackCount = 0;

	public void loadImageAndShare(String imageUrl) {
		callbackCount = 0;

		// SOURCE disk caching keeps the downloaded original, so sharing the same url again can
		// skip the network.
		Glide.with(BaseApplication.getInstance2().getBaseContext()).load(imageUrl).asBitmap()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						if (callbackCount == 0) {
							shareImage(resource);
						}
						callbackCount++;
					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						super.onLoadFailed(e, errorDrawable);
						// On failure the share still goes out, with the bundled image chosen by
						// shareType.
						if (callbackCount == 0) {
							if (shareType == 8) {
								shareImage(BitmapFactory.decodeResource(getResources(), R.drawable.taiguoyou));
							} else {
								shareImage(BitmapFactory.decodeResource(getResources(), R.drawable.share_app_icon));
							}
						}
						callbackCount++;
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		content = getIntent().getStringExtra("content");
		url = getIntent().getStringExtra("url");
		imageUrl = getIntent().getStringExtra("imageUrl");
		shareType = getIntent().getIntExtra("shareType", 0);

		// An empty or missing url finishes the screen without loading or sharing; imageUrl isn't
		// checked here.
		if (!TextUtils.isEmpty(url)) {
			loadImageAndShare(imageUrl);
		} else {
			finish();
		}
	}

	@Override
	@Instrumented
	protected void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
		// Relies on shareApi having been created by shareImage.
		shareApi.handleWeiboResponse(intent, this);
	}

	/**
	 * 接收微客户端博请求的数据。 当微博客户端唤起当前应用并进行分享时，该方法被调用。
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		if (baseResp != null) {
			Toast toast;
			// Codes 0, 1 and 2 show success, cancel and failure toasts; other codes show nothing.
			// The screen finishes in every case, including a null response.
			switch (baseResp.errCode) {
			case 0:
				SharedPreferences preferences = this.getSharedPreferences("share_type", Context.MODE_PRIVATE);
				// Defaults to 1 when nothing was stored; only a stored 4 posts EventMessage(14) on
				// success.
				int type = preferences.getInt("share_type", 1);
				if (type == 4) {
					EventBus.getDefault().post(new EventMessage(14));
				}
				toast = Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT);
				VdsAgent.showToast(toast);
				break;
			case 1:
				toast = Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT);
				VdsAgent.showToast(toast);
				break;
			case 2:
				toast = Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT);
				VdsAgent.showToast(toast);
				break;
			}
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (resumed && shareApi != null) {
			// On a later resume, if the API finds no Weibo response in the current intent, the
			// screen closes instead of waiting.
			if (!shareApi.handleWeiboResponse(getIntent(), this)) {
				finish();
			}
		}

		resumed = true;
	}

	/**
	 * Only onComplete does anything: it parses the returned bundle into a token and saves it;
	 * cancel and errors are ignored.
	 */
	class WeiboAuthCallback implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);

			// 保存 Token
			WeiboTokenHelper.saveToken(BaseApplication.getInstance2().getBaseContext(), accessToken);
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}
}
