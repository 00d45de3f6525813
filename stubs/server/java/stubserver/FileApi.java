// Stands in for the app's back end: the file service (uploads of images, voice, video; the files' URLs answer with their bytes).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * {@code POST /v1/file/?fileType=image|audio|video}, a multipart form with one part a file: each file is kept in
 * the store under a new name and answered as {uri, width, height}, the uri relative to the file URL. A GET of
 * {@code /v1/file/NAME} returns the bytes, from the store or from the placeholders in files/ on the class path.
 */
final class FileApi {

    /** One file of a multipart request. */
    record Part(String fileName, byte[] bytes) {
    }

    private FileApi() {
    }

    static void register(StubServer server) {
        server.route("POST", "/v1/file/", FileApi::upload);
    }

    private static JsonElement upload(StubServer.Call call) {
        if (call.files.isEmpty()) {
            throw new StubServer.Failure("没有上传文件");
        }
        String type = call.param("fileType") == null ? "file" : call.param("fileType");
        JsonArray list = new JsonArray();
        for (Part part : call.files) {
            String name = part.fileName();
            String extension = name != null && name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
            String uri = "upload/" + type + "/" + UUID.randomUUID() + extension;
            call.store.files.put(uri, part.bytes());
            JsonObject file = new JsonObject();
            file.addProperty("uri", uri);
            BufferedImage image = null;
            try {
                image = ImageIO.read(new ByteArrayInputStream(part.bytes()));
            } catch (IOException ignored) {
                // not an image the JDK reads: no size
            }
            file.addProperty("width", image == null ? 0 : image.getWidth());
            file.addProperty("height", image == null ? 0 : image.getHeight());
            list.add(file);
        }
        return list;
    }

    /** A GET of a file's URL returns its bytes; every other request goes to the endpoints. */
    static void serve(StubServer server, HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            server.serve(exchange);
            return;
        }
        String name = exchange.getRequestURI().getPath().substring("/v1/file/".length());
        byte[] bytes;
        synchronized (server.store()) {
            bytes = server.store().files.get(name);
        }
        if (bytes == null && !name.contains("..")) {
            try (InputStream in = FileApi.class.getResourceAsStream("/files/" + name)) {
                bytes = in == null ? null : in.readAllBytes();
            }
        }
        StubServer.log("GET /v1/file/" + name + (bytes == null ? " -> 404" : " -> " + bytes.length + " bytes"));
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(bytes == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, bytes == null ? -1 : bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            if (bytes != null) {
                body.write(bytes);
            }
        }
    }

    /** Splits a multipart/form-data body: its plain fields go into the parameters, its files are returned. */
    static List<Part> parts(String contentType, byte[] body, JsonObject params) {
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> files = new ArrayList<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                files.add(new Part(fileName, content));
            } else if (name != null) {
                params.addProperty(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return files;
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
