/*
 * Downloads one file with OkHttp and opens the package installer on it. download shows a
 * DownloadDialog, enqueues the call and streams the body on OkHttp's worker thread into a ".part"
 * file, posting each change of whole percent to the dialog. Only after the copy completes and the
 * rename succeeds does the main thread close the dialog and call install. Any failure deletes the
 * partial file and goes through onFailed, which stays silent after a user cancel. dialog and call
 * are fields shared by all these callbacks, so a second download on the same instance replaces
 * them.
 */
package com.garritia.dwqw.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.garritia.baseframe.net.request.HttpRequest;
import com.garritia.baseframe.util.StorageUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.view.dialog.DownloadDialog;
import com.squareup.okhttp.Call;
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
 * 下载新版本安装包:下载时显示进度对话框(可取消),下载完成后打开安装界面
 */
public class FileDownloader {

    private final Activity activity;
    /**
     * OkHttp callbacks arrive on its own thread, so all dialog and toast work is posted through
     * this handler to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadDialog dialog;
    private Call call;

    public FileDownloader(Activity activity) {
        this.activity = activity;
    }

    /**
     * 从 url 下载到 sd 卡 wsx/apk/fileName
     */
    public void download(String fileName, String url) {
        // The target folder under the sd card path is created only once a successful response
        // arrives.
        final File file = new File(StorageUtils.getSdCardPath() + "wsx/apk/", fileName);
        dialog = new DownloadDialog(activity);
        dialog.setCancelListener(new DownloadDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                // call is assigned before download returns, so a later tap on the main thread
                // finds it set. Cancelling makes the pending call fail, and onFailed then sees
                // isCanceled() and shows no toast.
                call.cancel();
                dialog.dismiss();
            }
        });
        dialog.show();
        call = HttpRequest.getClient().newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                onFailed();
            }

            @Override
            public void onResponse(Response response) {
                // 先写入临时文件,下载完整后再改名
                File part = new File(file.getPath() + ".part");
                try (ResponseBody body = response.body()) {
                    // A non-2xx status becomes an IOException so that it takes the same
                    // delete-and-report path as a network error.
                    if (!response.isSuccessful()) {
                        throw new IOException(response.code() + " " + response.message());
                    }
                    file.getParentFile().mkdirs();
                    // contentLength is -1 when the server sends no length; progress then stays 0
                    // throughout.
                    long total = body.contentLength();
                    long done = 0;
                    int shown = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                            done += count;
                            // Example: with 5,000,000 bytes total and 2,600,000 done, progress is
                            // 52. Comparing with shown limits the posts to about one per percent
                            // instead of one per 8 KB buffer.
                            final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != shown) {
                                shown = progress;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.setProgress(progress);
                                    }
                                });
                            }
                        }
                    }
                    // Only a complete download is renamed to the final name, so that name never
                    // holds a partial file.
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot save " + file);
                    }
                } catch (IOException e) {
                    // Also covers a failed rename, which leaves the finished .part file behind.
                    part.delete();
                    onFailed();
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        install(file);
                    }
                });
            }
        });
    }

    /**
     * 用户取消的下载不提示
     */
    private void onFailed() {
        // A user cancel also ends in onFailure or an IOException; this check keeps the toast from
        // appearing after the cancel listener has already dismissed the dialog.
        if (call.isCanceled()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                ToastUtils2.showToast(activity, R.string.download_fail);
            }
        });
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed to start the installer as a separate task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
