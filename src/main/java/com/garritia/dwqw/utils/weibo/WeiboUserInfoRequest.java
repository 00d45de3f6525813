/*
 * Calls the Weibo users/show endpoint through the app's shared OkHttp client and hands the raw
 * JSON body, or an error, to a Weibo SDK RequestListener. fetch() builds the URL from the app key,
 * the given token and the uid, then enqueues it. Every outcome is posted to the main looper
 * through mainHandler, so listener code runs on the main thread.
 */
package com.garritia.dwqw.utils.weibo;

import android.content.Context;
import android.os.Handler;

import com.garritia.baseframe.net.request.HttpRequest;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 微博开放接口 users/show:按 uid 取用户资料,结果的 JSON 在主线程交给 RequestListener(主机取自系统属性 dwqw.weibo.host,默认 api.weibo.com)
 */
public class WeiboUserInfoRequest {

    /**
     * Read once when the class loads; setting the property later has no effect.
     */
    private static final String USERS_SHOW_URL = System.getProperty("dwqw.weibo.host", "https://api.weibo.com") + "/2/users/show.json";

    private final Handler mainHandler;
    private final String appKey;
    private final Oauth2AccessToken accessToken;

    public WeiboUserInfoRequest(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.mainHandler = new Handler(context.getMainLooper());
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    public void fetch(long uid, final RequestListener listener) {
        HttpUrl url = HttpUrl.parse(USERS_SHOW_URL).newBuilder()
                .addQueryParameter("source", appKey)
                .addQueryParameter("access_token", accessToken.getToken())
                .addQueryParameter("uid", String.valueOf(uid))
                .build();
        // OkHttp runs this callback on its own worker thread, which is why each outcome below is
        // posted to mainHandler.
        HttpRequest.getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                deliverError(listener, e.getMessage());
            }

            @Override
            public void onResponse(Response response) {
                final String body;
                try {
                    // The body is read before the status check so that a failing response's
                    // message carries it, e.g. "401 " followed by the server's error JSON.
                    body = response.body().string();
                } catch (IOException e) {
                    deliverError(listener, e.getMessage());
                    return;
                }
                if (!response.isSuccessful()) {
                    deliverError(listener, response.code() + " " + body);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(body);
                    }
                });
            }
        });
    }

    /**
     * Wraps the text in a WeiboException; for a network failure, the text is the IOException's
     * message.
     */
    private void deliverError(final RequestListener listener, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException(message));
            }
        });
    }
}
