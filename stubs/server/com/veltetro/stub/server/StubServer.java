// Stand-in for the app's backend servers on this machine: the API under /api/ (GlanceUrls' glance_api_base_url), the Qiniu upload host (form and resumable uploads), the stored files under /files/, and the socket server (SocketStub).
package com.veltetro.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.zip.CRC32;

/**
 * Start with {@code mvn -B test-compile exec:exec@stub-servers}, or in a test with {@link #ensureRunning()}.
 * Settings (system properties): glance.stub.port (8090), glance.stub.socketPort (the socket server
 * the config call hands out, 8091), glance.stub.data (the pick lists, stubs/server/data).
 */
public final class StubServer {

    private final HttpServer http;
    private final Backend backend;
    private final Store store;
    private final SocketStub sockets;
    private final Map<String, byte[]> blocks = new java.util.concurrent.ConcurrentHashMap<>();   // resumable upload contexts

    private StubServer(int port, int socketPort, Path dataDir) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = new Store(dataDir);
        backend = new Backend(store, base, "127.0.0.1", socketPort);
        sockets = new SocketStub(store, backend, socketPort);
        backend.sockets = sockets;
        http.createContext("/api/", this::api);
        http.createContext("/files/", this::file);
        http.createContext("/", this::uploadHost);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "glance-stub-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port, Integer.getInteger("glance.stub.socketPort", 8091),
                Paths.get(System.getProperty("glance.stub.data", "stubs/server/data")));
    }

    private static final String RUNNING = "glance.stub.running";

    /**
     * Starts the server of this JVM on the configured port unless one runs already. Robolectric
     * loads test classes once per sandbox, so the running server is reached through the system
     * properties (a JDK function type every class loader shares), not through a static field.
     */
    public static void ensureRunning() throws IOException {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(RUNNING) == null) {
                StubServer s = start(Integer.getInteger("glance.stub.port", 8090));
                BiFunction<String, Object[], Object> ops = s::op;
                System.getProperties().put(RUNNING, ops);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object run(String op, Object... args) {
        Object f = System.getProperties().get(RUNNING);
        return f == null ? null : ((BiFunction<String, Object[], Object>) f).apply(op, args);
    }

    /** The SMS code the running server last sent to mobile for type (login, bind, reset, unbind), as printed on its console. */
    public static String captcha(String mobile, String type) {
        return (String) run("captcha", mobile, type);
    }

    /** The user a session belongs to, or null (for the socket stand-in, which signs in with the session). */
    public static Long sessionUid(String session) {
        return (Long) run("session", session);
    }

    /** Blocks or unblocks target for uid (the chat's block goes over the socket; profile/black_list lists it). */
    public static void setBlocked(long uid, long target, boolean blocked) {
        run("block", uid, target, blocked);
    }

    /** The reports the running server holds, as a JSON array (report_spam's fields, reporter, time). */
    public static String reports() {
        return (String) run("reports");
    }

    private Object op(String op, Object[] a) {
        synchronized (backend) {
            switch (op) {
                case "reports":
                    return store.reports.toString();
                case "captcha":
                    return store.captchas.get(a[0] + "|" + a[1]);
                case "session":
                    return store.sessions.get((String) a[0]);
                case "block": {
                    Store.Account acc = store.accounts.get((Long) a[0]);
                    if (acc != null && store.accounts.containsKey((Long) a[1])) {
                        if ((Boolean) a[2]) {
                            acc.blocks.add((Long) a[1]);
                            acc.follows.remove((Long) a[1]);
                            store.accounts.get((Long) a[1]).follows.remove(acc.uid);
                        } else {
                            acc.blocks.remove((Long) a[1]);
                        }
                    }
                    return null;
                }
                default:
                    throw new IllegalArgumentException(op);
            }
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        sockets.stop();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        ensureRunning();
        System.out.println("[glance-stub] API http://127.0.0.1:" + Integer.getInteger("glance.stub.port", 8090) + "/api/ (uploads at /, files at /files/); socket server 127.0.0.1:"
                + Integer.getInteger("glance.stub.socketPort", 8091) + "; Ctrl-C stops it");
        new java.util.concurrent.CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------ /api/

    private void api(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/api/".length());
            if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> params = new HashMap<>();
            if (ex.getRequestURI().getRawQuery() != null) params.putAll(form(ex.getRequestURI().getRawQuery()));
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.contains("json") || text.startsWith("{")) {
                if (!text.isEmpty()) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        params.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } else if (!text.isEmpty()) {
                params.putAll(form(text));
            }
            send(ex, 200, "application/json; charset=utf-8", backend.call(path, params).toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", ("{\"code\":500,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    // ------------------------------------------------------------------ /files/

    private void file(HttpExchange ex) throws IOException {
        Store.Media m = backend.file(URLDecoder.decode(ex.getRequestURI().getPath().substring("/files/".length()), StandardCharsets.UTF_8));
        if (m == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().add("Content-Type", m.mime);
            ex.sendResponseHeaders(200, -1);
            ex.close();
        } else {
            send(ex, 200, m.mime, m.bytes);
        }
    }

    // ------------------------------------------------------------------ the Qiniu upload host

    private void uploadHost(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        String token = auth.startsWith("UpToken ") ? auth.substring(8) : "";
        ex.getResponseHeaders().add("X-Reqid", Long.toHexString(System.nanoTime()));
        String[] seg = path.substring(1).split("/");
        JsonObject out;
        if (path.equals("/")) {
            out = formUpload(ex, body);
        } else if (seg[0].equals("mkblk") && Backend.tokenKind(token) != null) {
            String ctx = "ctx" + System.nanoTime();
            blocks.put(ctx, body);
            out = block(ctx, body, body.length);
        } else if (seg[0].equals("bput") && seg.length >= 3 && blocks.containsKey(seg[1]) && Backend.tokenKind(token) != null) {
            byte[] old = blocks.get(seg[1]);
            byte[] all = Arrays.copyOf(old, old.length + body.length);
            System.arraycopy(body, 0, all, old.length, body.length);
            blocks.put(seg[1], all);
            out = block(seg[1], body, all.length);
        } else if (seg[0].equals("mkfile")) {
            String key = null, mime = null;
            for (int i = 2; i + 1 < seg.length; i += 2) {
                String v = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
                if (seg[i].equals("key")) key = v;
                if (seg[i].equals("mimeType")) mime = v;
            }
            java.io.ByteArrayOutputStream file = new java.io.ByteArrayOutputStream();
            for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                byte[] b = blocks.remove(ctx.trim());
                if (b != null) file.write(b);
            }
            byte[] bytes = file.toByteArray();
            out = bytes.length == 0 ? null : backend.upload(token, key, mime(mime, bytes), bytes);
        } else {
            out = null;
        }
        // Every failed upload here gets a 401 with one fixed message, whether the token was bad, a
        // context was unknown or the body was malformed. Qiniu instead distinguishes these
        // failures by status code and error text.
        if (out == null) {
            send(ex, 401, "application/json", "{\"error\":\"bad token or upload\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject block(String ctx, byte[] chunk, int offset) {
        CRC32 crc = new CRC32();
        crc.update(chunk);
        JsonObject o = new JsonObject();
        o.addProperty("ctx", ctx);
        o.addProperty("checksum", Store.etag(chunk));
        o.addProperty("crc32", crc.getValue());
        o.addProperty("offset", offset);
        o.addProperty("host", "http://127.0.0.1:" + port());
        o.addProperty("expired_at", System.currentTimeMillis() / 1000 + 86400);
        return o;
    }

    /** multipart/form-data with token, key (optional) and file. */
    private JsonObject formUpload(HttpExchange ex, byte[] body) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = type.substring(b + 9).replace("\"", "");
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        String fileMime = null;
        for (byte[] part : split(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1))) {
            int headEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (headEnd < 0) continue;
            String head = new String(part, 0, headEnd, StandardCharsets.UTF_8);
            int end = part.length;
            if (end >= 2 && part[end - 2] == '\r' && part[end - 1] == '\n') end -= 2;
            byte[] value = Arrays.copyOfRange(part, headEnd + 4, Math.max(headEnd + 4, end));
            int n = head.indexOf("name=\"");
            if (n < 0) continue;
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            if (name.equals("file")) {
                file = value;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) fileMime = line.substring(13).trim();
                }
            } else {
                fields.put(name, new String(value, StandardCharsets.UTF_8));
            }
        }
        if (file == null || !fields.containsKey("token")) return null;
        return backend.upload(fields.get("token"), fields.get("key"), mime(fileMime, file), file);
    }

    /** The declared type unless it is the generic one; then the type the bytes show. */
    private static String mime(String declared, byte[] b) {
        if (declared != null && !declared.isEmpty() && !declared.equals("application/octet-stream")) return declared;
        if (b.length > 8 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 3 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8) return "image/jpeg";
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 12 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') return "video/mp4";
        if (b.length > 6 && b[0] == '#' && b[1] == '!' && b[2] == 'A' && b[3] == 'M' && b[4] == 'R') return "audio/amr";
        return "application/octet-stream";
    }

    private static List<byte[]> split(byte[] data, byte[] sep) {
        List<byte[]> parts = new ArrayList<>();
        int start = indexOf(data, sep, 0);
        while (start >= 0) {
            int from = start + sep.length;
            if (from + 2 <= data.length && data[from] == '\r' && data[from + 1] == '\n') from += 2;
            int next = indexOf(data, sep, from);
            if (next < 0) break;
            parts.add(Arrays.copyOfRange(data, from, next));
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
