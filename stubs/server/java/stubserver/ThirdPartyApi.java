// Stands in for the sign-in web APIs of WeChat (api.weixin.qq.com: /sns/oauth2/access_token, /sns/oauth2/refresh_token,
// /sns/auth, /sns/userinfo) and Weibo (api.weibo.com: /2/users/show.json), in their own JSON, not the app's envelope.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * The WeChat account is made from the auth code the app hands on (its openid and unionid), each token issued is kept
 * with the openid it was issued for; a Weibo profile is made from the uid asked for. The app reaches these hosts
 * through the settings below (StubServer.shared() points them at its server).
 */
final class ThirdPartyApi {

    /** The setting that wxapi/WXEntryActivity reads for WeChat's host. */
    static final String WECHAT_HOST_PROPERTY = "dwqw.wechat.host";
    /** The setting that utils/weibo/WeiboUserInfoRequest reads for Weibo's host. */
    static final String WEIBO_HOST_PROPERTY = "dwqw.weibo.host";

    /** Access and refresh tokens issued, each with the openid it stands for. */
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private int issued;

    private ThirdPartyApi() {
    }

    static void register(HttpServer http) {
        ThirdPartyApi api = new ThirdPartyApi();
        http.createContext("/sns/", api::weChat);
        http.createContext("/2/users/show.json", ThirdPartyApi::weiboUser);
    }

    private synchronized void weChat(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        String path = exchange.getRequestURI().getPath();
        JsonObject answer;
        switch (path) {
            case "/sns/oauth2/access_token":
                String code = params.get("code");
                answer = code == null || code.isEmpty() ? error(40029, "invalid code") : issue(openId(code));
                break;
            case "/sns/oauth2/refresh_token":
                String owner = refreshTokens.get(params.get("refresh_token"));
                answer = owner == null ? error(40030, "invalid refresh_token") : issue(owner);
                break;
            case "/sns/auth":
                answer = validOpenId(params) == null ? error(40001, "invalid credential") : error(0, "ok");
                break;
            case "/sns/userinfo":
                String openId = validOpenId(params);
                answer = openId == null ? error(40001, "invalid credential") : weChatProfile(openId);
                break;
            default:
                answer = error(40066, "invalid url");
        }
        StubServer.log(exchange.getRequestMethod() + " " + path + " -> " + (answer.has("errcode") ? answer.get("errcode") : "ok"));
        send(exchange, HttpURLConnection.HTTP_OK, answer);
    }

    /** A token pair for the account: the openid, the new tokens and the account's unionid, as WeChat answers. */
    private JsonObject issue(String openId) {
        issued++;
        String accessToken = digest("access_token:" + openId + ":" + issued);
        String refreshToken = digest("refresh_token:" + openId + ":" + issued);
        accessTokens.put(accessToken, openId);
        refreshTokens.put(refreshToken, openId);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", accessToken);
        answer.addProperty("expires_in", 7200);
        answer.addProperty("refresh_token", refreshToken);
        answer.addProperty("openid", openId);
        answer.addProperty("scope", "snsapi_userinfo");
        answer.addProperty("unionid", unionId(openId));
        return answer;
    }

    /** The openid of a token issued for it and named with it, or null. */
    private String validOpenId(Map<String, String> params) {
        String openId = accessTokens.get(params.get("access_token"));
        return openId != null && openId.equals(params.get("openid")) ? openId : null;
    }

    private static JsonObject weChatProfile(String openId) {
        JsonObject profile = new JsonObject();
        profile.addProperty("openid", openId);
        profile.addProperty("nickname", "微信用户" + openId.substring(openId.length() - 4));
        profile.addProperty("sex", Character.digit(openId.charAt(openId.length() - 1), 16) % 2 + 1);
        profile.addProperty("province", "");
        profile.addProperty("city", "");
        profile.addProperty("country", "CN");
        profile.addProperty("headimgurl", "");
        profile.add("privilege", new JsonArray());
        profile.addProperty("unionid", unionId(openId));
        return profile;
    }

    private static String openId(String code) {
        return "o" + digest("openid:" + code).substring(0, 27);
    }

    private static String unionId(String openId) {
        return "u" + digest("unionid:" + openId).substring(0, 27);
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", code);
        answer.addProperty("errmsg", message);
        return answer;
    }

    /** users/show: the profile of the uid asked for, to a request that carries a token. */
    private static void weiboUser(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        String uid = params.get("uid");
        String token = params.get("access_token");
        JsonObject answer = new JsonObject();
        int status = HttpURLConnection.HTTP_OK;
        if (token == null || token.isEmpty()) {
            status = HttpURLConnection.HTTP_FORBIDDEN;
            answer.addProperty("error", "invalid_access_token");
            answer.addProperty("error_code", 21332);
        } else if (uid == null || !uid.matches("\\d+")) {
            status = HttpURLConnection.HTTP_BAD_REQUEST;
            answer.addProperty("error", "uid is not valid");
            answer.addProperty("error_code", 10017);
        } else {
            answer.addProperty("id", Long.parseLong(uid));
            answer.addProperty("idstr", uid);
            answer.addProperty("screen_name", "微博用户" + uid.substring(Math.max(0, uid.length() - 4)));
            answer.addProperty("name", "微博用户" + uid.substring(Math.max(0, uid.length() - 4)));
            answer.addProperty("gender", (uid.charAt(uid.length() - 1) - '0') % 2 == 0 ? "f" : "m");
            answer.addProperty("profile_image_url", "");
        }
        if (answer.has("error")) {
            answer.addProperty("request", "/2/users/show.json");
        }
        StubServer.log(exchange.getRequestMethod() + " /2/users/show.json -> " + status);
        send(exchange, status, answer);
    }

    /** The query's parameters, then the form body's. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String form : new String[]{exchange.getRequestURI().getRawQuery(), body}) {
            if (form == null || form.isEmpty()) {
                continue;
            }
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
