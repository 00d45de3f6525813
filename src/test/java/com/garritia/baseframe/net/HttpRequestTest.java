/*
 * Tests HttpRequest.Builder and FileDownloader against a JDK HttpServer on a loopback port,
 * started before each test and stopped after it. The server handler records the method, path,
 * content type, Authorization header and body of each request into fields, then answers with the
 * current status and reply, which a test may change before its call. Every callback hands its
 * outcome to delivered(), which records the result and whether it ran on the main looper. await()
 * keeps idling Robolectric's main looper until then, so callbacks posted to the main thread
 * actually run. Each test then checks what the server saw and what the callback got.
 */
package com.garritia.baseframe.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.net.request.HttpRequest;
import com.garritia.baseframe.ui.BaseApplication2;
import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The HTTP layer against a server in the test: what each terminal sends, how replies reach the callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication2.class)
public class HttpRequestTest {

    /**
     * Header and Envelope mirror the JSON reply: a header with code and description, and a data
     * field. Envelope<Item> is used to check that nested generic types are parsed.
     */
    static class Header {
        String code;
        String description;
    }

    static class Envelope<T> {
        Header header;
        T data;
    }

    /**
     * Field names match the data object of the default reply.
     */
    static class Item {
        String name;
        int count;
    }

    /** What the server saw of the last request. */
    private String method;
    private String path;
    private String contentType;
    private String auth;
    private String body;
    /**
     * Starts as 200. The server-error test sets 500 before its call.
     */
    private int status = HttpURLConnection.HTTP_OK;
    /**
     * Default reply with header code "1000" and data naming "pen" with count 2, which the envelope
     * tests read back.
     */
    private String reply = "{\"header\":{\"code\":\"1000\",\"description\":\"ok\"},\"data\":{\"name\":\"pen\",\"count\":2}}";

    private HttpServer server;
    private String base;

    /** Result of one call: set on delivery. */
    private Object response;
    private Exception error;
    private Request errorRequest;
    private boolean done;
    private boolean onMainThread;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path. It runs on the server's own thread, and the test reads
        // the recorded fields after await().
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            auth = exchange.getRequestHeaders().getFirst("Authorization");
            // The request body is read fully before any reply is sent.
            body = read(exchange.getRequestBody());
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The declared length equals the reply's UTF-8 byte count, so the client reads exactly
            // those bytes.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // Built from the port actually bound, so every test URL reaches this server.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Zero means exchanges still running are not waited for.
        server.stop(0);
    }

    /**
     * Reads in 4 KB chunks to the end of the stream and decodes the whole body as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private void await() throws InterruptedException {
        // Deadline of 60 s. Each round runs whatever is posted to the main looper, then sleeps 5
        // ms so the network thread can make progress.
        long end = System.currentTimeMillis() + 60000;
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Fails with a message if no callback arrived before the deadline, or if it ran on another
        // thread.
        assertTrue("no callback", done);
        assertTrue("callback off the main thread", onMainThread);
    }

    private void delivered(Object r, Request request, Exception e) {
        response = r;
        errorRequest = request;
        error = e;
        // True only when the current thread's looper is the main looper, that is, when the
        // callback was delivered on the main thread.
        onMainThread = Looper.myLooper() == Looper.getMainLooper();
        done = true;
    }

    /**
     * Both outcomes go to delivered(): success with no request or error, failure with the request
     * and its exception.
     */
    private ResponseCallback<Envelope<Item>> envelopeCallback() {
        return new ResponseCallback<Envelope<Item>>() {
            @Override
            public void onResponse(Envelope<Item> r) {
                delivered(r, null, null);
            }

            @Override
            public void onError(Request request, Exception e) {
                delivered(null, request, e);
            }
        };
    }

    /**
     * A single entry keeps the form body fixed as exactly "uId=7".
     */
    private static Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("uId", "7");
        return params;
    }

    @Test
    public void postSendsFormWithHeadersAndParsesGenericType() throws Exception {
        // A form post carrying an extra header. The server must see both, and the callback must
        // get the JSON parsed into Envelope<Item> with a real Item inside.
        new HttpRequest.Builder().url(base + "/v1/user").params(params())
                .headers(Collections.singletonMap("Authorization", "Basic abc")).post(envelopeCallback());
        await();
        assertEquals("POST", method);
        assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
        assertEquals("uId=7", body);
        assertEquals("Basic abc", auth);
        Envelope<?> envelope = (Envelope<?>) response;
        assertEquals("1000", envelope.header.code);
        Item item = (Item) envelope.data;
        assertEquals("pen", item.name);
        assertEquals(2, item.count);
    }

    @Test
    public void postBodySendsJsonBody() throws Exception {
        // A JSON string given to body() is sent unchanged, with a JSON content type.
        new HttpRequest.Builder().url(base + "/v1/issue").body("{\"a\":1}").postBody(envelopeCallback());
        await();
        assertEquals("POST", method);
        assertTrue(contentType.startsWith("application/json"));
        assertEquals("{\"a\":1}", body);
    }

    @Test
    public void postBodyWithoutBodySendsParamsAsForm() throws Exception {
        // With a null body, postBody falls back to sending the params as a form.
        new HttpRequest.Builder().url(base + "/v1/list").params(params()).body(null).postBody(envelopeCallback());
        await();
        assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
        assertEquals("uId=7", body);
    }

    @Test
    public void putPatchAndDeleteUseTheirMethodsAndBodies() throws Exception {
        new HttpRequest.Builder().url(base + "/a").params(params()).put(envelopeCallback());
        await();
        assertEquals("PUT", method);
        assertEquals("uId=7", body);

        // Reset so the next await() waits for the new callback instead of returning at once on the
        // previous one.
        done = false;
        new HttpRequest.Builder().url(base + "/b").body("{\"b\":2}").patch(envelopeCallback());
        await();
        assertEquals("PATCH", method);
        assertEquals("{\"b\":2}", body);

        done = false;
        new HttpRequest.Builder().url(base + "/c").params(params()).delete(envelopeCallback());
        await();
        assertEquals("DELETE", method);
        assertEquals("uId=7", body);
    }

    @Test
    public void postFilesSendsOnePartPerFileNamedByPairFirst() throws Exception {
        // Two temp files with different contents. Each pair's first value becomes the part name,
        // and the file's own name becomes the part's filename.
        File one = File.createTempFile("one", ".txt");
        File two = File.createTempFile("two", ".txt");
        Files.write(one.toPath(), "first file".getBytes(StandardCharsets.UTF_8));
        Files.write(two.toPath(), "second file".getBytes(StandardCharsets.UTF_8));
        new HttpRequest.Builder().url(base + "/v1/file").params(params())
                .files(Arrays.asList(new Pair<>("image", one), new Pair<>("cover", two))).postFiles(envelopeCallback());
        await();
        assertTrue(contentType.startsWith("multipart/form-data"));
        assertTrue(body.contains("name=\"image\"; filename=\"" + one.getName() + "\""));
        assertTrue(body.contains("first file"));
        assertTrue(body.contains("name=\"cover\"; filename=\"" + two.getName() + "\""));
        assertTrue(body.contains("second file"));
        // The params travel as a part of the same multipart body.
        assertTrue(body.contains("name=\"uId\""));
    }

    @Test
    public void stringCallbackGetsTheRawBody() throws Exception {
        // Not JSON. A callback typed String must receive the body unchanged.
        reply = "plain text";
        new HttpRequest.Builder().url(base + "/raw").post(new ResponseCallback<String>() {
            @Override
            public void onResponse(String r) {
                delivered(r, null, null);
            }

            @Override
            public void onError(Request request, Exception e) {
                delivered(null, request, e);
            }
        });
        await();
        assertEquals("plain text", response);
    }

    @Test
    public void serverErrorGoesToOnErrorWithTheServersDescription() throws Exception {
        // A 500 status whose JSON header carries a description. The callback's onError must get an
        // ApiException with that description as its message, and onResponse must never run, so
        // response stays null.
        status = HttpURLConnection.HTTP_INTERNAL_ERROR;
        reply = "{\"header\":{\"code\":\"5000\",\"description\":\"服务器错误\"}}";
        new HttpRequest.Builder().url(base + "/fail").post(envelopeCallback());
        await();
        assertNull(response);
        assertTrue(error instanceof ApiException);
        assertEquals("服务器错误", error.getMessage());
    }

    @Test
    public void refusedConnectionGoesToOnErrorWithTheRequest() throws Exception {
        int port;
        // Binds a free port and closes the socket at once, so nothing listens there and the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 0, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/gone";
        new HttpRequest.Builder().url(url).post(envelopeCallback());
        await();
        assertTrue(error instanceof java.io.IOException);
        // The request passed to onError carries the URL that was asked for.
        assertEquals(url, errorRequest.url().toString());
    }

    @Test
    public void fileDownloaderSavesTheBodyAndGivesItsPath() throws Exception {
        reply = "voice bytes";
        // The "voice" folder sits inside a fresh temp directory and is not created by the test, so
        // the download has to create it for the checks below to pass.
        File dir = new File(Files.createTempDirectory("dl").toFile(), "voice");
        FileDownloader.download(base + "/v.amr", dir.getPath(), "v.amr", new ResponseCallback<String>() {
            @Override
            public void onResponse(String r) {
                delivered(r, null, null);
            }

            @Override
            public void onError(Request request, Exception e) {
                delivered(null, request, e);
            }
        });
        await();
        File saved = new File(dir, "v.amr");
        // The callback gets the saved file's path, and the file holds exactly the reply bytes.
        assertEquals(saved.getPath(), response);
        assertEquals("voice bytes", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }
}
