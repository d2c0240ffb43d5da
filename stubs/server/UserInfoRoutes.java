/*
 * Stand-in backend (not the real service): the image upload of the head photo screens (and of any
 * other upload to the cloud config's url_upload). POST /image/upload2 takes a multipart form with
 * a file part, keeps the file's bytes in memory and answers the upload reply the app reads
 * (FileResponseBean): {"error":0,"uri":"/image/files/ID.ext","url":BASE+uri,"file_uri","file_url"}.
 * GET of that address (the app puts url_download, this server's base address, before the uri)
 * returns the bytes. The new head address itself is saved by orginfo/setUserInfo (BackendRoutes).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserInfoRoutes implements HttpHandler {

    public static final String UPLOAD_PATH = "/image/upload2";
    public static final String FILES_PATH = "/image/files/";

    private static final Gson GSON = new Gson();
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern SAFE_EXT = Pattern.compile("\\.[A-Za-z0-9]{1,5}");

    private final BackendStandIn server;
    /** Uploaded files by their uri. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public UserInfoRoutes(BackendStandIn server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        try {
            if ("POST".equalsIgnoreCase(method) && UPLOAD_PATH.equals(path)) {
                upload(exchange);
            } else if ("GET".equalsIgnoreCase(method) && path.startsWith(FILES_PATH)) {
                download(exchange, path);
            } else {
                send(exchange, 404, "text/plain", "no such route".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher b = type == null ? null : BOUNDARY.matcher(type);
        Part part = b != null && b.find() ? firstFilePart(body, b.group(1)) : null;
        if (part == null || part.bytes.length == 0) {
            send(exchange, 400, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String uri = FILES_PATH + UUID.randomUUID().toString().replace("-", "") + extension(part.fileName);
        files.put(uri, part.bytes);
        JsonObject reply = new JsonObject();
        reply.addProperty("error", 0);
        reply.addProperty("uri", uri);
        reply.addProperty("url", server.baseUrl() + uri);
        reply.addProperty("file_uri", uri);
        reply.addProperty("file_url", uri);
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange exchange, String path) throws IOException {
        byte[] bytes = files.get(path);
        if (bytes == null) {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, contentType(path), bytes);
    }

    /** A file part of a multipart body: its file name and bytes. */
    static final class Part {
        final String fileName;
        final byte[] bytes;

        Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** The first part of the body whose headers give a filename, or null. */
    static Part firstFilePart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersFrom = start + delimiter.length;
            if (headersFrom + 2 <= body.length && body[headersFrom] == '-' && body[headersFrom + 1] == '-') {
                return null; // closing delimiter
            }
            int headersTo = indexOf(body, headerEnd, headersFrom);
            if (headersTo < 0) {
                return null;
            }
            int next = indexOf(body, delimiter, headersTo + headerEnd.length);
            if (next < 0) {
                return null;
            }
            String headers = new String(body, headersFrom, headersTo - headersFrom, StandardCharsets.UTF_8);
            Matcher name = FILENAME.matcher(headers);
            if (name.find()) {
                int from = headersTo + headerEnd.length;
                int to = next - 2; // the CRLF before the delimiter
                byte[] bytes = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, bytes, 0, bytes.length);
                return new Part(name.group(1), bytes);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String extension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot);
        return SAFE_EXT.matcher(ext).matches() ? ext.toLowerCase(Locale.ROOT) : "";
    }

    private static String contentType(String path) {
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".gif")) {
            return "image/gif";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
