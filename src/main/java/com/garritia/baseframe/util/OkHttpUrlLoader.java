/*
 * Plugs OkHttp into Glide as the loader for GlideUrl models. The factory keeps one client, by
 * default the application's shared client. build hands that client to each OkHttpUrlLoader, which
 * creates a fresh OkHttpStreamFetcher per request.
 */
package com.garritia.baseframe.util;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.garritia.baseframe.ui.BaseApplication2;
import com.squareup.okhttp.OkHttpClient;

import java.io.InputStream;

/**
 * 网络返回流工具——okhttp
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        // width and height are ignored; the fetch depends only on the URL and headers in model.
        return new OkHttpStreamFetcher(client, model);
    }

    public static class OkHttpUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * volatile plus the second null check inside the synchronized block let the shared client
         * be read from the application once, even when several threads build factories at the same
         * time.
         */
        private static volatile OkHttpClient sharedClient;
        private OkHttpClient client;

        /**
         * The no-argument constructor needs the application instance to exist, because it reads
         * that instance's client.
         */
        public OkHttpUrlLoaderFactory() {
            this(getSharedClient());
        }
        public OkHttpUrlLoaderFactory(OkHttpClient client) {
            this.client = client;
        }
        /**
         * Lazily takes the application's shared {@link OkHttpClient}.
         */
        private static OkHttpClient getSharedClient() {
            if (sharedClient == null) {
                synchronized (OkHttpUrlLoaderFactory.class) {
                    if (sharedClient == null) {
                        sharedClient = BaseApplication2.getInstance().okHttpClient;
                    }
                }
            }
            return sharedClient;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            // Every loader built by this factory shares the same client.
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
