/*
 * Stand-in for the app's server, used by the tests (started in-process) and by the start command
 * (main). Not part of the app. It answers POST /<apiNo> with JSON as the app's tasks expect
 * ({"result": "AAAAAAA" or an error code, "message": ..., ...}), keeps the session in the
 * JSESSIONID cookie, stores uploads under /files/, serves placeholder images under /img/ and any
 * *.html or *.htm page (the user agreement) as a plain page. Data lives in memory (Store), seeded
 * from seed.json.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Backend {

    /** A 1x1 grey PNG, served for every seed image. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");

    private HttpServer server;
    private String host;
    Store store;
    private Api api;
    /** Session id to user id. */
    final Map<String, String> sessions = new HashMap<String, String>();
    /** Verification codes by phone + "|" + type; the SMS outbox. */
    private final Map<String, String> codes = new HashMap<String, String>();
    /** Uploaded files by name. */
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Random random = new Random();

    public static void main(String[] args) throws IOException {
        int port = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend: serving http://127.0.0.1:" + port + "/ (set -Ddiyiketang.host to this)");
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with fresh seed data; returns the bound port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        store = new Store(JSON.parseObject(seedText().replace("{host}", host)
                .replace("{tomorrow}", java.time.LocalDate.now().plusDays(1).toString())));
        api = new Api(this);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base URL every API number and page is appended to, e.g. "http://127.0.0.1:8080/". */
    public String host() {
        return host;
    }

    /** The last verification code "sent" to this phone for this code type, or null. */
    public synchronized String sentCode(String phone, String type) {
        return codes.get(phone + "|" + type);
    }

    synchronized String newCode(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + type, code);
        System.out.println("backend SMS to " + phone + " (type " + type + "): code " + code);
        return code;
    }

    synchronized boolean checkCode(String phone, String type, String code) {
        return code != null && code.equals(codes.get(phone + "|" + type));
    }

    /** Stores an upload and returns its URL. */
    String saveFile(String name, byte[] data) {
        String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".png";
        String file = store.newId() + ext;
        files.put(file, data);
        return host + "files/" + file;
    }

    /** seed.json is not on the class path; the tests and the start command run from the project folder. */
    private String seedText() throws IOException {
        return new String(Files.readAllBytes(new File("stubs/backend/src/backend/seed.json").toPath()), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().substring(1);
            if ("GET".equals(ex.getRequestMethod())) {
                serveGet(ex, path);
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Api.Req r = new Api.Req();
            r.sid = cookie(ex.getRequestHeaders().getFirst("Cookie"));
            if (type != null && type.startsWith("multipart/")) {
                readMultipart(r, body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""));
            } else if (body.length > 0) {
                r.q = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            }
            if (r.q == null) {
                r.q = new JSONObject();
            }
            String before = r.sid;
            JSONObject out;
            synchronized (this) {
                r.me = r.sid == null ? null : sessions.get(r.sid);
                out = api.call(path, r);
            }
            if (out == null) {
                send(ex, 404, "text/plain", ("no such API: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (r.sid != null && !r.sid.equals(before)) {
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.sid + "; Path=/");
            }
            send(ex, 200, "application/json;charset=UTF-8", out.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    String newSession(String userId) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, userId);
        return sid;
    }

    private void serveGet(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
            send(ex, 200, "application/octet-stream", files.get(path.substring(6)));
        } else if (path.endsWith(".html") || path.endsWith(".htm")) {
            String q = ex.getRequestURI().getRawQuery();
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h1>"
                    + path + "</h1><p>" + (q == null ? "" : q.replace("<", "&lt;")) + "</p></body></html>";
            send(ex, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("img/")) {
            send(ex, 200, "image/png", PNG);
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String cookie(String header) {
        if (header != null) {
            for (String part : header.split(";")) {
                if (part.trim().startsWith("JSESSIONID=")) {
                    return part.trim().substring(11);
                }
            }
        }
        return null;
    }

    /** Keeps the first file part (its bytes and file name); plain fields go into the request. */
    private static void readMultipart(Api.Req r, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        r.q = new JSONObject();
        for (String part : text.split(java.util.regex.Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            int nameAt = head.indexOf("name=\"");
            String name = nameAt < 0 ? "" : head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
            int fileAt = head.indexOf("filename=\"");
            if (fileAt >= 0 && r.file == null) {
                r.fileName = head.substring(fileAt + 10, head.indexOf('"', fileAt + 10));
                r.file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else if (fileAt < 0) {
                r.q.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }
}
