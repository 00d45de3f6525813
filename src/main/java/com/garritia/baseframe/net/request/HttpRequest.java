/*
 * Sends HTTP requests built with the nested Builder and hands each result to a RequestCallback on
 * the main thread. Every Builder verb builds an OkHttp Request from the URL, headers, tag and a
 * form, JSON or multipart body, then passes it to send, which enqueues it on getClient(). On a 2xx
 * reply the body comes back as text for String callbacks and is decoded by Gson for any other
 * type. Failures at any stage, non-2xx replies included, end in onError instead.
 */
package com.garritia.baseframe.net.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.garritia.baseframe.net.ApiException;
import com.garritia.baseframe.net.callback.RequestCallback;
import com.garritia.baseframe.ui.BaseApplication2;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * OkHttp 请求:由 Builder 组装,响应体用 Gson 解析成回调的类型参数后在主线程回调。
 */
public class HttpRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Fallback client for calls made while no BaseApplication2 instance exists or its client is
     * null.
     */
    private static final OkHttpClient defaultClient = new OkHttpClient();
    private static final Gson gson = new Gson();

    /**
     * 应用存在时用应用的 OkHttpClient,否则用本类自己的
     */
    public static OkHttpClient getClient() {
        BaseApplication2 app = BaseApplication2.getInstance();
        return app != null && app.okHttpClient != null ? app.okHttpClient : defaultClient;
    }

    private static void runOnMainThread(Runnable runnable) {
        // Binding the Handler to the main looper makes the Runnable run on the UI thread,
        // whichever OkHttp worker thread posts it.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @SuppressWarnings("unchecked")
    private static void send(Request request, final RequestCallback callback) {
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                deliverError(callback, request, e);
            }

            @Override
            public void onResponse(Response response) {
                final Object result;
                try {
                    // The body is read in full on the worker thread because both the error path
                    // and the parse path need it, and an OkHttp body can be consumed only once.
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        deliverError(callback, response.request(), new ApiException(errorMessage(response, body)));
                        return;
                    }
                    // Gson returns null for an empty body, which then reaches onResponse as null;
                    // a malformed body throws a RuntimeException that the catch below delivers to
                    // onError.
                    result = callback.getResponseType() == String.class ? body : gson.fromJson(body, callback.getResponseType());
                } catch (IOException | RuntimeException e) {
                    deliverError(callback, response.request(), e);
                    return;
                }
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(result);
                    }
                });
            }
        });
    }

    private static void deliverError(final RequestCallback callback, final Request request, final Exception e) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    /**
     * 服务器在 {"header":{"description":...}} 里给出的说明,没有时用状态行
     */
    private static String errorMessage(Response response, String body) {
        try {
            // Example: {"header":{"description":"token expired"}} gives "token expired". A body
            // that is not JSON, lacks either key, or has a header that is not an object throws or
            // falls through, and the result becomes e.g. "404 Not Found".
            JsonElement root = new JsonParser().parse(body);
            if (root.isJsonObject() && root.getAsJsonObject().has("header")) {
                JsonObject header = root.getAsJsonObject().getAsJsonObject("header");
                if (header.has("description")) {
                    return header.get("description").getAsString();
                }
            }
        } catch (RuntimeException ignored) {
        }
        return response.code() + " " + response.message();
    }

    /**
     * Collects request parts through fluent setters. Nothing is sent until a verb method runs, and
     * each verb reads only the parts it needs: post and put use params, postFile uses params and
     * files, and patch and delete use body or params.
     */
    public static class Builder {
        private String url;
        private Map<String, String> params;
        private Map<String, String> headers;
        private String tag;
        private String body;
        private List<Pair<String, File>> files;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder body(String body) {
            this.body = body;
            return this;
        }

        public Builder file(Pair<String, File> file) {
            // Replaces any list set earlier, so calls to file and files do not add up.
            this.files = Collections.singletonList(file);
            return this;
        }

        public Builder files(List<Pair<String, File>> files) {
            this.files = files;
            return this;
        }

        /**
         * 表单 POST
         */
        public void post(RequestCallback callback) {
            send(newRequest().post(formBody()).build(), callback);
        }

        /**
         * body 不为空时 POST JSON,否则把 params 作为表单 POST
         */
        public void postBody(RequestCallback callback) {
            send(newRequest().post(jsonOrFormBody()).build(), callback);
        }

        /**
         * multipart POST:一个文件一段,段名为 pair.first,params 各占一段
         */
        public void postFile(RequestCallback callback) {
            send(newRequest().post(multipartBody()).build(), callback);
        }

        public void postFiles(RequestCallback callback) {
            send(newRequest().post(multipartBody()).build(), callback);
        }

        public void put(RequestCallback callback) {
            send(newRequest().put(formBody()).build(), callback);
        }

        public void patch(RequestCallback callback) {
            send(newRequest().patch(jsonOrFormBody()).build(), callback);
        }

        public void delete(RequestCallback callback) {
            send(newRequest().delete(jsonOrFormBody()).build(), callback);
        }

        private Request.Builder newRequest() {
            // url must be set: Request.Builder throws on a null or malformed URL, on the calling
            // thread, before anything is enqueued.
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    builder.addHeader(header.getKey(), header.getValue());
                }
            }
            if (tag != null) {
                builder.tag(tag);
            }
            return builder;
        }

        private RequestBody formBody() {
            FormEncodingBuilder form = new FormEncodingBuilder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // a parameter without a value is not sent
                    if (param.getValue() != null) {
                        form.add(param.getKey(), param.getValue());
                    }
                }
            }
            return form.build();
        }

        private RequestBody jsonOrFormBody() {
            return body != null ? RequestBody.create(JSON, body) : formBody();
        }

        private RequestBody multipartBody() {
            // OkHttp's MultipartBuilder refuses to build with no parts, so postFile needs at least
            // one non-null param or one file.
            MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (param.getValue() != null) {
                        multipart.addFormDataPart(param.getKey(), param.getValue());
                    }
                }
            }
            if (files != null) {
                for (Pair<String, File> file : files) {
                    // Each part is named by pair.first and uses the file's own name as its
                    // filename; the file's bytes are read from disk when the body is written.
                    multipart.addFormDataPart(file.first, file.second.getName(), RequestBody.create(OCTET_STREAM, file.second));
                }
            }
            return multipart.build();
        }
    }
}
