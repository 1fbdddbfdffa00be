/*
 * Stand-in for the CMS server the app talks to (https://api.example), which can't be had here.
 * One small HTTP server: its state lives in memory, seeded from data.json beside this file, and every
 * answer is computed from that state and the request. Endpoints are added as the app's parts arrive.
 */
package cms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class CmsServer {

    public static final String DATA_FILE = "stubs/server/cms/data.json";

    private final HttpServer http;
    /** The server's state, seeded from the data file. */
    final JSONObject data;

    private CmsServer(int port, String dataFile) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("/data", ex -> answer(ex, 200, data.toJSONString()));
        route("/ta", this::collect);
        route("/openapi/appDeviceId", ex -> keepForm(ex, "appDeviceId", "mpId"));
        route("/openapi/appLoginUserInfo", ex -> keepForm(ex, "appLoginUserInfo", "uidstr"));
    }

    /** The analytics collector: keeps the posted JSON array of events under the app key it came with. */
    private void collect(HttpExchange ex) throws IOException {
        String appKey = ex.getRequestHeaders().getFirst("TAAPPKEY");
        if (appKey == null || appKey.isEmpty()) {
            answer(ex, 403, "no TAAPPKEY");
            return;
        }
        JSONArray events = JSON.parseArray(new String(body(ex), StandardCharsets.UTF_8));
        synchronized (data) {
            for (int i = 0; i < events.size(); i++) {
                kept("ta").add(events.getJSONObject(i).fluentPut("TAAPPKEY", appKey));
            }
        }
        answer(ex, 200, "ok");
    }

    /** The collector's form posts: kept when they carry the required field, answered 200 as the client expects. */
    private void keepForm(HttpExchange ex, String name, String required) throws IOException {
        Map<String, String> form = params(ex);
        if (form.get(required) == null || form.get(required).isEmpty()) {
            answer(ex, 400, "missing " + required);
            return;
        }
        synchronized (data) {
            kept(name).add(new JSONObject(new LinkedHashMap<String, Object>(form)));
        }
        answer(ex, 200, "ok");
    }

    /** What the server has kept under this name (ta, appDeviceId, appLoginUserInfo): a copy. */
    public JSONArray received(String name) {
        synchronized (data) {
            return (JSONArray) kept(name).clone();
        }
    }

    private JSONArray kept(String name) {
        if (!data.containsKey(name)) {
            data.put(name, new JSONArray());
        }
        return data.getJSONArray(name);
    }

    /** Starts a server on the given port (0 for a free one) with the state of the data file. */
    public static CmsServer start(int port) throws IOException {
        CmsServer server = new CmsServer(port, DATA_FILE);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The origin that the app's server setting (system property app.server) takes. */
    public String origin() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    private void route(String path, HttpHandler handler) {
        http.createContext(path, ex -> {
            try {
                handler.handle(ex);
            } catch (RuntimeException e) {
                answer(ex, 500, e.toString());
            }
        });
    }

    static void answer(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The query and the form body of a request, as one map. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body(ex), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws IOException {
        CmsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("CMS stand-in at " + server.origin());
    }
}
