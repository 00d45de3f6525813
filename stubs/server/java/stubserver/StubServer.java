// Stands in for the app's back end (ApiEndpoints' https://backend.example): an HTTP server on 127.0.0.1 answering from an in-memory store.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every answer is the envelope the app reads, {"header":{"code","description"},"data"}, computed from the
 * store and the request. Run on its own: {@code main [port]} prints the address; tests call {@link #shared()}.
 */
public class StubServer {

    /** The setting that ApiEndpoints reads for the host of its selected environment. */
    public static final String HOST_PROPERTY = "dwqw.api.host";
    static final String OK = "1000";
    static final String FAILED = "1001";
    static final String NOT_SIGNED_IN = "1002";

    private static final Gson GSON = new Gson();
    private static StubServer shared;

    private final HttpServer http;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    /** A request's answer: the "data" of a successful envelope. */
    interface Handler {
        JsonElement handle(Call call);
    }

    /** A refused request: the envelope carries this code and the description the app shows. */
    static class Failure extends RuntimeException {
        final String code;

        Failure(String code, String description) {
            super(description);
            this.code = code;
        }

        Failure(String description) {
            this(FAILED, description);
        }
    }

    private record Route(String method, Pattern path, Handler handler) {
    }

    /** One request: its path parts, its parameters (form, JSON body or query) and its Basic auth. */
    static class Call {
        final Store store;
        final Matcher path;
        final JsonObject params;
        /** The files of a multipart request: each part's file name and bytes. */
        final List<FileApi.Part> files;
        /** The address the request came to, e.g. http://127.0.0.1:PORT. */
        final String base;
        private final String authorization;

        Call(Store store, Matcher path, JsonObject params, List<FileApi.Part> files, String base, String authorization) {
            this.store = store;
            this.path = path;
            this.params = params;
            this.files = files;
            this.base = base;
            this.authorization = authorization;
        }

        String param(String name) {
            JsonElement value = params.get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }

        String required(String name, String description) {
            String value = param(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Failure(description);
            }
            return value.trim();
        }

        long id() {
            return Long.parseLong(path.group(1));
        }

        /** The user of the Authorization header (phone:password, or third-party type:id), or null. */
        JsonObject user() {
            if (authorization == null || !authorization.startsWith("Basic ")) {
                return null;
            }
            String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.ISO_8859_1);
            int colon = pair.indexOf(':');
            return colon < 0 ? null : store.authenticate(pair.substring(0, colon), pair.substring(colon + 1));
        }

        /** The signed-in user, who must be the one the path names. */
        JsonObject self(long uId) {
            JsonObject user = user();
            if (user == null) {
                throw new Failure(NOT_SIGNED_IN, "请先登录");
            }
            if (user.get("uId").getAsLong() != uId) {
                throw new Failure(NOT_SIGNED_IN, "无权操作其他用户");
            }
            return user;
        }
    }

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** Starts a server over a freshly seeded store on the port (0: a free one). */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer server = new StubServer(http, Store.seed());
        AccountApi.register(server);
        ConfigApi.register(server);
        HomeApi.register(server);
        QuestionApi.register(server);
        MessageApi.register(server);
        OrderApi.register(server);
        LiveApi.register(server);
        MineApi.register(server);
        CentreApi.register(server);
        FileApi.register(server);
        ThirdPartyApi.register(http);
        http.createContext("/", server::serve);
        http.createContext("/v1/file/", exchange -> FileApi.serve(server, exchange));
        http.start();
        return server;
    }

    /**
     * The server of this class loader, started on first use, with the settings (the app's, WeChat's and Weibo's host)
     * pointed at it: call it before anything loads ApiEndpoints (e.g. in a @BeforeClass).
     */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            System.setProperty(HOST_PROPERTY, shared.host());
            System.setProperty(ThirdPartyApi.WECHAT_HOST_PROPERTY, shared.host());
            System.setProperty(ThirdPartyApi.WEIBO_HOST_PROPERTY, shared.host());
        }
        return shared;
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server on " + server.host() + " (point the app at it with -D" + HOST_PROPERTY + "=" + server.host()
                + ", and WeChat's and Weibo's sign-in with -D" + ThirdPartyApi.WECHAT_HOST_PROPERTY + " and -D" + ThirdPartyApi.WEIBO_HOST_PROPERTY + ")");
        Thread.currentThread().join();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String host() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds an endpoint; "{id}" in the path stands for a number, "{name}" for one path segment. */
    void route(String method, String path, Handler handler) {
        String regex = path.replace("{id}", "(\\d+)").replace("{name}", "([^/]+)");
        routes.add(new Route(method, Pattern.compile(regex), handler));
    }

    void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        JsonObject envelope = new JsonObject();
        JsonObject header = new JsonObject();
        envelope.add("header", header);
        int status = HttpURLConnection.HTTP_OK;
        try {
            Route route = null;
            Matcher matcher = null;
            for (Route candidate : routes) {
                matcher = candidate.path().matcher(path);
                if (candidate.method().equals(method) && matcher.matches()) {
                    route = candidate;
                    break;
                }
            }
            if (route == null) {
                status = HttpURLConnection.HTTP_NOT_FOUND;
                throw new Failure("404", "接口不存在: " + method + " " + path);
            }
            JsonObject params = new JsonObject();
            List<FileApi.Part> files = params(exchange, params);
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            JsonElement data;
            synchronized (store) {
                data = route.handler().handle(new Call(store, matcher, params, files, base, exchange.getRequestHeaders().getFirst("Authorization")));
            }
            header.addProperty("code", OK);
            header.addProperty("description", "成功");
            envelope.add("data", data);
        } catch (Failure failure) {
            header.addProperty("code", failure.code);
            header.addProperty("description", failure.getMessage());
        } catch (RuntimeException e) {
            status = HttpURLConnection.HTTP_INTERNAL_ERROR;
            header.addProperty("code", "500");
            header.addProperty("description", "服务器错误: " + e);
        }
        log(method + " " + path + " -> " + header.get("code").getAsString() + " " + header.get("description").getAsString());
        byte[] out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    /** The query's parameters, then the body's: a JSON object, a multipart form (its files returned), or a form. */
    private static List<FileApi.Part> params(HttpExchange exchange, JsonObject params) throws IOException {
        addForm(params, exchange.getRequestURI().getRawQuery());
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            return FileApi.parts(type, bytes, params);
        }
        String body = new String(bytes, StandardCharsets.UTF_8);
        if (type != null && type.startsWith("application/json") && !body.isEmpty()) {
            for (var entry : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
                params.add(entry.getKey(), entry.getValue());
            }
        } else {
            addForm(params, body);
        }
        return new ArrayList<>();
    }

    private static void addForm(JsonObject params, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.addProperty(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static void log(String line) {
        System.out.println("[stub server] " + line);
    }
}
