// Stand-in for the app's backend, written from the app's callers: one HTTP server on 127.0.0.1 for
// the API (POST, form field "data" holding JSON, dispatched on its op by Store), the uploads
// (multipart POST to /up/), the downloads (GET /get/NAME: uploads and home ads) and the update
// check (GET .../version.txt and .../share.apk). The app reaches it through the JVM's
// http.proxyHost and http.proxyPort, so requests arrive with the app's own absolute URLs.
//
// System properties: share.update.version = "CODE" or "CODE:NAME" (default "0"), the version that
// version.txt offers; share.update.apk = path of the apk file served as share.apk;
// share.home.adv = paths of the home ad images (comma-separated), each served at /get/NAME.
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Backend {

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Store store = new Store();
    private final File dir;
    private final AtomicInteger uploads = new AtomicInteger();

    private Backend(HttpServer server, File dir) {
        this.server = server;
        this.dir = dir;
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static Backend start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            Backend backend = new Backend(server, Files.createTempDirectory("share-up").toFile());
            server.createContext("/", backend::handle);
            server.setExecutor(backend.executor);
            server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    /** The last SMS code made for this phone, or null. */
    public String lastSmsCode(String phone) {
        return store.lastSmsCode(phone);
    }

    /** Waits until the XMPP notices of the requests answered so far are sent (or dropped). */
    public void awaitNotices() throws Exception {
        store.awaitNotices();
    }

    public static void main(String[] args) {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Backend listening on 127.0.0.1:" + backend.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                if (path.startsWith("/get/")) {
                    String name = new File(path.substring(5)).getName();
                    // Whatever host the app named, the file comes from this process: a
                    // share.home.adv image with that name, otherwise an upload kept in this run's
                    // temp folder. getName keeps only the last path segment, so "/get/a/b.jpg"
                    // serves "b.jpg".
                    sendFile(ex, Store.ads().getOrDefault(name, new File(dir, name)));
                } else if (path.endsWith("/version.txt")) {
                    // The offered version comes from the share.update.version property rather than
                    // from any release record; with the default "0", versionCode is 0 and
                    // versionName is "0".
                    send(ex, 200, "text/plain", version().toJSONString().getBytes(StandardCharsets.UTF_8));
                } else if (path.endsWith("/share.apk")) {
                    sendFile(ex, apk());
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
                return;
            }
            Map<String, String> fields = new HashMap<>();
            List<Object[]> files = new ArrayList<>();
            parseForm(ex.getRequestURI().getRawQuery(), fields);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                parseMultipart(body, type, fields, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), fields);
            }
            JSONObject reply;
            // Any POST whose path starts with /up is taken as an upload, on whichever host the app
            // addressed, since all hosts reach this one server through the proxy.
            if (path.startsWith("/up")) {
                reply = upload(fields, files);
            } else {
                JSONObject q = null;
                try {
                    q = JSON.parseObject(fields.get("data"));
                } catch (RuntimeException ignored) {
                }
                reply = q == null ? Store.reply(0, -1, "no data", "") : store.handle(q);
            }
            send(ex, 200, "application/json;charset=utf-8",
                    JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Keeps each file part in the temp folder and answers one {name} per file, in order. */
    private JSONObject upload(Map<String, String> fields, List<Object[]> files) throws IOException {
        if (files.isEmpty()) {
            return Store.reply(0, -1, "no file", "");
        }
        JSONArray names = new JSONArray();
        for (Object[] f : files) {
            String field = (String) f[0];
            String base = fields.get(field.replace("file", "filename"));
            if (base == null) {
                base = (String) f[1];
            }
            base = new File(base == null ? "" : base.replace('\\', '/')).getName();
            int dot = base.lastIndexOf('.');
            String ext = dot < 0 ? "" : base.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
            // The stored name is the uid's digits, "_", a counter for this run and the cleaned
            // extension. For example, uid 7 on the third upload of "IMG 1.JPG" gives "7_3.JPG".
            // The temp folder is new each run, so names from an earlier run are not found.
            String name = fields.getOrDefault("uid", "0").replaceAll("[^0-9]", "") + "_" + uploads.incrementAndGet() + ext;
            Files.write(new File(dir, name).toPath(), (byte[]) f[2]);
            JSONObject o = new JSONObject();
            o.put("name", name);
            names.add(o);
        }
        return Store.reply(0, 0, "ok", names);
    }

    private static JSONObject version() throws IOException {
        String v = System.getProperty("share.update.version", "0");
        int colon = v.indexOf(':');
        File apk = apk();
        JSONObject o = new JSONObject();
        o.put("versionCode", Integer.parseInt((colon < 0 ? v : v.substring(0, colon)).trim()));
        o.put("versionName", colon < 0 ? v.trim() : v.substring(colon + 1).trim());
        o.put("md5", apk.isFile() ? md5(Files.readAllBytes(apk.toPath())) : "");
        o.put("content", "");
        o.put("fileSize", apk.isFile() ? apk.length() : 0);
        return o;
    }

    private static File apk() {
        return new File(System.getProperty("share.update.apk", "share.apk"));
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static void sendFile(HttpExchange ex, File f) throws IOException {
        if (!f.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(f.getName());
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> fields) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to fields; file parts to files as {field name, file name, bytes}. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> fields, List<Object[]> files) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = param(head, "name");
            String filename = param(head, "filename");
            if (name != null) {
                if (filename != null) {
                    files.add(new Object[]{name, filename, content});
                } else {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String param(String head, String key) {
        for (String piece : head.split("[;\r\n]")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) {
                return piece.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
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
