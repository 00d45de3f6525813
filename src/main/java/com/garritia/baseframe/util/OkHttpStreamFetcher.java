/*
 * A Glide DataFetcher that downloads an image with a synchronous OkHttp call and hands Glide the
 * response body as a length-aware stream. loadData does the fetch, and cleanup closes the stream
 * and body it left behind, so one instance serves one load.
 */
package com.garritia.baseframe.util;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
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
public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    private final OkHttpClient client;
    private final GlideUrl glideUrl;
    /**
     * Both fields are set by fetchStream and stay null until it runs, which cleanup allows for.
     */
    private InputStream stream;
    private ResponseBody responseBody;

    public OkHttpStreamFetcher(OkHttpClient client, GlideUrl glideUrl) {
        this.client = client;
        this.glideUrl = glideUrl;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        return fetchStream(priority);
    }

    @Override
    public String getId() {
        // Glide's cache identity for the load is the URL's cache key.
        return glideUrl.getCacheKey();
    }

    @Override
    public void cleanup() {
        // The two resources are closed in separate try blocks, so a failure to close the stream
        // still lets the body be closed.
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

    /**
     * cancel is a no-op, so an in-flight execute() call runs to completion.
     */
    @Override
    public void cancel() {
    }

    public InputStream fetchStream(Priority priority) throws Exception {
        // The request takes its URL from glideUrl.toStringUrl() and copies every header from
        // glideUrl.getHeaders().
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
        // Add headers.
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        // execute() blocks the calling thread until the response headers arrive.
        Response response = client.newCall(request).execute();
        // responseBody is stored before the status check, so cleanup() can still close it when a
        // failed response throws.
        responseBody = response.body();
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }

        // The declared length is passed on so the wrapping stream can check how many bytes it
        // delivers.
        long contentLength = responseBody.contentLength();
        stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
        return stream;
    }
}
