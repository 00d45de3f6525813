package com.garritia.baseframe.util;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 使用okhttp请求
 */
public class OkHttpStreamFetcher implements com.bumptech.glide.d.a.c_2 {
    private final OkHttpClient client;
    private final com.bumptech.glide.d.c.d glideUrl;
    private InputStream stream;
    private ResponseBody responseBody;

    public OkHttpStreamFetcher(OkHttpClient client, com.bumptech.glide.d.c.d glideUrl) {
        this.client = client;
        this.glideUrl = glideUrl;
    }

    @Override
    public Object a(com.bumptech.glide.k priority) throws Exception {
        return fetchStream(priority);
    }

    @Override
    public String b() {
        return glideUrl.d();
    }

    /**
     * Closes the stream, then the body. Each failure is swallowed so the second close still runs.
     */
    @Override
    public void a() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Do nothing.
        }
        try {
            if (responseBody != null) {
                responseBody.close();
            }
        } catch (IOException e) {
            // Do nothing.
        }
    }

    @Override
    public void c() {
    }

    public InputStream fetchStream(com.bumptech.glide.k priority) throws Exception {
        // The request takes its URL from glideUrl.b() and copies every header from glideUrl.c().
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.b());
        // Add headers.
        for (Map.Entry<String, String> headerEntry : glideUrl.c().entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        // execute() blocks the calling thread until the response arrives.
        Response response = client.newCall(request).execute();
        // responseBody is stored before the status check, so a() can still close it when a failed
        // response throws.
        responseBody = response.body();
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }

        long contentLength = responseBody.contentLength();
        // The byte stream is passed on with the body's contentLength, which OkHttp reports as -1
        // when the length is unknown.
        stream = com.bumptech.glide.i.b_2.a(responseBody.byteStream(), contentLength);
        return stream;
    }
}
