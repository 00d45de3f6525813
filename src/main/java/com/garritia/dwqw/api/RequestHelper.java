/*
 * Static helpers that send HTTP requests through HttpRequest.Builder, attaching a header map built
 * from the session's current user. defaultHeaders asks AppSessionManager for the current user on
 * every call, so each request carries whoever is signed in at that moment. buildHeaders adds two
 * fixed headers and, when there is a user, a Basic Authorization header. Each request method then
 * sets the url, params, body, tag or files on the builder and ends with a terminal call that takes
 * the RequestCallback.
 */
package com.garritia.dwqw.api;

import android.text.TextUtils;
import android.util.Pair;

import com.garritia.baseframe.net.callback.RequestCallback;
import com.garritia.baseframe.net.request.HttpRequest;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.squareup.okhttp.Credentials;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestHelper {

    /**
     * Builds a new map on each call; if the session returns a null user, only the api-version and
     * appNo headers are sent.
     */
    public static Map<String, String> defaultHeaders(){
        return buildHeaders(AppSessionManager.getInstance().getCurrentUser());
    }

    /**
     * Returns a new HashMap each time, so a caller can add or change entries without affecting
     * other requests.
     */
    public static Map<String, String> buildHeaders(User user) {
        Map<String, String> headers = new HashMap<>();
        headers.put("api-version", "7.1.1");
        headers.put("appNo", "1");
        // Basic auth: phone number and password for own accounts, otherwise the third-party auth type with its id
        if (user != null){
            // Credentials.basic joins the two values as "user:password", Base64-encodes them and
            // adds the "Basic " prefix. For example, type 0 with phone "123" and an empty password
            // gives "Basic " plus the encoding of "123:". Type 1 sends "1" with the unionid, and
            // any other type, such as 2, sends "2" with thirdAuthId.
            headers.put("Authorization", user.getThirdAuthType() == 0 ? (!TextUtils.isEmpty(user.getPassword()) ? Credentials.basic(user.getPhoneNumber(),user.getPassword()) : Credentials.basic(user.getPhoneNumber(),"")) :  (user.getThirdAuthType() == 1 ? Credentials.basic(String.valueOf(user.getThirdAuthType()),user.getUnionid()) : Credentials.basic(String.valueOf(user.getThirdAuthType()),user.getThirdAuthId())));
        }
        return headers;
    }

    /**
     * Sends a raw string body with null params and a null tag, delegating to postWithHeaders.
     */
    public static void postBody(String url, String body, RequestCallback callBack) {
        postWithHeaders(url, null, defaultHeaders(), null, body, callBack);
    }

    /**
     * Uploads one file, given as a (name, File) pair, together with form params and no tag.
     */
    public static void uploadFile(String url, Map<String, String> params, Pair<String, File> file, RequestCallback callBack) {
        postMultipartFile(url, params, defaultHeaders(), null, file, callBack);
    }

    /**
     * Posts form params untagged, using the signed-in user's headers.
     */
    public static void postForm(String url, Map<String, String> params, RequestCallback callBack) {
        postWithHeader(url, params, defaultHeaders(), null, callBack);
    }

    /**
     * Multi-file version of postMultipartFile: it takes a list of (name, File) pairs, sets no tag
     * and ends with postFiles rather than postFile.
     */
    public static void uploadFiles(String url, Map<String, String> params, List<Pair<String, File>> file, RequestCallback callBack){
        new HttpRequest.Builder()
                .url(url)
                .params(params)
                .headers(defaultHeaders())
                .files(file)
                .postFiles(callBack);
    }

    /**
     * Uses the headers exactly as passed, so a caller that wants the Authorization header must
     * supply defaultHeaders() itself.
     */
    public static void postMultipartFile(String url
            , Map<String, String> params
            , Map<String, String> headers
            , String tag
            , Pair<String, File> file
            , RequestCallback callBack) {
        new HttpRequest.Builder()
                .url(url)
                .params(params)
                .headers(headers)
                .tag(tag)
                .file(file)
                .postFile(callBack);
    }

    /**
     * As with postMultipartFile, the caller's headers are sent unchanged; passing null or a bare
     * map leaves out authorization.
     */
    public static void postWithHeader(String url
            , Map<String, String> params
            , Map<String, String> headers
            , String tag
            , RequestCallback callBack) {
        new HttpRequest.Builder()
                .url(url)
                .params(params)
                .headers(headers)
                .tag(tag)
                .post(callBack);
    }

    // Always sends the default headers; the headers argument is not used
    public static void postWithHeaders(String url
            , Map<String, String> params
            , Map<String, String> headers
            , String tag
            , String body
            , RequestCallback callBack) {
        new HttpRequest.Builder()
            .url(url)
            .params(params)
            .headers(defaultHeaders())
            .tag(tag)
            .body(body)
            .postBody(callBack);
    }

    public static void getBody(String url, String body, RequestCallback callBack) {
        new HttpRequest.Builder()
                .url(url)
                .body(body)
                .headers(defaultHeaders())
                .delete(callBack);
    }

    public static void getWithParams(String url
            , Map<String, String> params
            , RequestCallback callBack) {
        postWithHeaders(url, params, defaultHeaders(), null, null, callBack);
    }

    public static void putBody(String url, String body, RequestCallback callBack) {
        new HttpRequest.Builder()
                .url(url)
                .body(body)
                .headers(defaultHeaders())
                .patch(callBack);
    }

    /**
     * Sends form params with PUT and the default headers.
     */
    public static void putForm(String url, Map<String, String> params, RequestCallback callBack) {
        new HttpRequest.Builder()
                .url(url)
                .params(params)
                .headers(defaultHeaders())
                .put(callBack);
    }

    /**
     * Sends form params with DELETE and the default headers.
     */
    public static void deleteForm(String url, Map<String, String> params, RequestCallback callBack) {
        new HttpRequest.Builder()
                .url(url)
                .params(params)
                .headers(defaultHeaders())
                .delete(callBack);
    }

    /**
     * Sends form params with PATCH and the default headers.
     */
    public static void patchForm(String url, Map<String, String> params, RequestCallback callBack) {
        new HttpRequest.Builder()
                .url(url)
                .params(params)
                .headers(defaultHeaders())
                .patch(callBack);
    }

}
