/*
 * Downloads a URL through HttpRequest's shared client and writes the body to a file. OkHttp calls
 * back on a worker thread, so every outcome is posted to a main-looper handler before the callback
 * is touched. The callback gets either the saved path through onResponse or an exception through
 * onError.
 */
package com.garritia.baseframe.net;

import android.os.Handler;
import android.os.Looper;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.net.request.HttpRequest;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 下载文件到 dir/name,成功后在主线程回调保存的路径
 */
public class FileDownloader {

    public static void download(String url, final String dir, final String name, final ResponseCallback<String> callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        HttpRequest.getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(request, e);
                    }
                });
            }

            @Override
            public void onResponse(final Response response) {
                final File file = new File(dir, name);
                // 先写入临时文件,完整后再改名,失败时不留下半个文件
                File part = new File(dir, name + ".part");
                Exception error = null;
                try (ResponseBody body = response.body()) {
                    // A non-2xx status becomes an ApiException built from the code and reason
                    // phrase, and nothing is written to disk.
                    if (!response.isSuccessful()) {
                        error = new ApiException(response.code() + " " + response.message());
                    } else {
                        // Creates dir if it is missing; the part file sits in the same folder, so
                        // the later rename stays within one directory.
                        file.getParentFile().mkdirs();
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                            byte[] buffer = new byte[8192];
                            int count;
                            while ((count = in.read(buffer)) != -1) {
                                out.write(buffer, 0, count);
                            }
                        }
                        // renameTo reports failure by returning false rather than throwing, so
                        // that case is turned into an IOException here.
                        if (!part.renameTo(file)) {
                            error = new IOException("cannot save " + file);
                        }
                    }
                } catch (IOException e) {
                    error = e;
                }
                // Runs on every path: after a successful rename the part file is already gone, and
                // after any failure this removes whatever was left.
                part.delete();
                // Copied into a final local so the Runnable below can capture it.
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onError(response.request(), failure);
                        } else {
                            callback.onResponse(file.getPath());
                        }
                    }
                });
            }
        });
    }
}
