package com.calretor.xiaosuo.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server, for tests and the start class only: an HTTP server on loopback
 * (the JDK's com.sun.net.httpserver, with Gson) that serves the endpoints of net.Url, net.P01Url
 * and net.UpdateUrl over its own in-memory tables ({@link Tables}). Each area registers its
 * endpoints from its own class (MemberApi, ...), listed in {@link #AREAS}.
 *
 * Its address is the system property "xiaosuo.server" that net.Url reads (set by surefire in the
 * pom); one server runs per JVM, started by {@link #get()}.
 */
public class FakeServer {

    /** Answers one call; returns the whole JSON answer (see {@link #ok} and {@link #fail}). */
    public interface Endpoint {
        Object handle(Req req) throws Exception;
    }

    /** Registers an area's endpoints. */
    public interface Area {
        void register(FakeServer server);
    }

    static final Area[] AREAS = {new MemberApi(), new DeviceApi(), new OfflineApi(), new LockAddApi(), new LockAdd2Api(), new GatewayApi(), new P01BindApi(), new BindApi(), new P01Api(), new A1Api(), new CPApi()};

    private static FakeServer instance;

    public final Tables tables = new Tables();
    public final Gson gson = new Gson();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;
    /** Every call received, "METHOD path", in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    public static synchronized FakeServer get() {
        if (instance == null) {
            try {
                instance = new FakeServer(URI.create(System.getProperty("xiaosuo.server", "http://127.0.0.1:8080")).getPort());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    private FakeServer(int port) throws IOException {
        for (Area area : AREAS) {
            area.register(this);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Serves {@code path} (as in net.Url, without the address and query). */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The address of {@code path} on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        String type = "application/json;charset=utf-8";
        try {
            Req req = new Req(ex, this);
            synchronized (tables) { // which the tests also read, from their own thread
                calls.add(req.method + " " + req.path);
                Endpoint endpoint = endpoints.get(req.path);
                if (endpoint == null) {
                    // ids appended to a path: /a/b/{id}/{x} is served by the longest registered prefix
                    String p = req.path;
                    while (endpoint == null && p.lastIndexOf('/') > 0) {
                        req.tail.add(0, p.substring(p.lastIndexOf('/') + 1));
                        p = p.substring(0, p.lastIndexOf('/'));
                        endpoint = endpoints.get(p + "/");
                    }
                }
                Object answer = endpoint == null ? null : endpoint.handle(req);
                if (answer == null) {
                    status = 404;
                    out = ("no endpoint " + req.path).getBytes(StandardCharsets.UTF_8);
                } else if (answer instanceof byte[]) {
                    out = (byte[]) answer;
                    type = "application/octet-stream";
                } else {
                    out = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A success answer with {@code data}. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isSuccess", 1);
        m.put("errorCode", "200");
        m.put("errorDesc", "");
        m.put("errorDescEn", "");
        m.put("data", data);
        return m;
    }

    /** A refusal with the server's error code (the codes Util.getError maps). */
    public static Map<String, Object> fail(String code, String desc) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isSuccess", 0);
        m.put("errorCode", code);
        m.put("errorDesc", desc);
        m.put("errorDescEn", desc);
        m.put("data", null);
        return m;
    }

    public static Map<String, Object> tokenError() {
        return fail("100", "Login expired");
    }

    public static Map<String, Object> noDevice() {
        return fail("0101", "The device does not exist");
    }

    /** The time now, as the server writes it. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The update checks' answer: "latest" with no data, else "update" with the release. */
    public static Map<String, Object> updateAnswer(Map<String, Object> data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 200);
        answer.put("success", true);
        answer.put("timestamp", System.currentTimeMillis());
        answer.put("message", data == null ? "latest" : "update");
        answer.put("data", data);
        return answer;
    }

    /** One call: its path, query, and the fields of its JSON, form or multipart body. */
    public static class Req {
        public final String method;
        public final String path;
        /** Path parts after the registered prefix that served it. */
        public final List<String> tail = new ArrayList<>();
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> form = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public JsonObject json;
        public final byte[] body;
        private final FakeServer server;

        Req(HttpExchange ex, FakeServer server) throws IOException {
            this.server = server;
            method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            path = uri.getRawPath();
            parseForm(uri.getRawQuery(), query);
            body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.startsWith("multipart/")) {
                parseMultipart(type.substring(type.indexOf("boundary=") + 9));
            } else if (text.startsWith("{")) {
                json = new JsonParser().parse(text).getAsJsonObject();
            } else {
                parseForm(text, form);
            }
        }

        /** A field from the JSON body, the form or the query, in that order; null when absent. */
        public String get(String name) {
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                return json.get(name).isJsonPrimitive() ? json.get(name).getAsString() : json.get(name).toString();
            }
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }

        /** The member whose token (and mid, when sent) the call carries, or null. */
        public Tables.Member member() {
            String token = get("token");
            Tables.Member m = token == null ? null : server.tables.byToken(token);
            String mid = get("mid");
            return m != null && (mid == null || mid.isEmpty() || mid.equals(m.mid)) ? m : null;
        }

        private void parseMultipart(String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + boundary)) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                String name = between(headers, "name=\"", "\"");
                if (name == null) continue;
                if (headers.contains("filename=")) {
                    files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String between(String s, String a, String b) {
            int i = s.indexOf(a);
            return i < 0 ? null : s.substring(i + a.length(), s.indexOf(b, i + a.length()));
        }

        private static void parseForm(String raw, Map<String, String> into) throws IOException {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
