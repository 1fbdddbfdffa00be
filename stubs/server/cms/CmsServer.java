/*
 * Stand-in for the CMS server the app talks to (https://api.example), which can't be had here.
 * One small HTTP server: its state lives in memory, seeded from data.json beside this file, and every
 * answer is computed from that state and the request.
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
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.crypto.Cipher;

public class CmsServer {

    public static final String DATA_FILE = "stubs/server/cms/data.json";

    private final HttpServer http;
    /** The server's state, seeded from the data file. */
    final JSONObject data;
    /** The values of the last request to each path, for tests to compare with. */
    public final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
    /** The app keys issued by v2/appkey: kid -> the data key (hex) that was wrapped. */
    public final Map<String, String> issuedKeys = new ConcurrentHashMap<>();
    /** How long an issued app key lasts, in seconds. */
    public volatile long keyLifetimeSeconds = 30L * 24 * 3600;
    /** The tokens issued by circle/v1/api/token: token -> the member id it was issued for ("" when logged out). */
    public final Map<String, String> circleTokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private CmsServer(int port, String dataFile) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("/data", ex -> answer(ex, 200, data.toJSONString()));
        route("/ta", this::collect);
        route("/openapi/appDeviceId", ex -> keepForm(ex, "appDeviceId", "mpId"));
        route("/openapi/appLoginUserInfo", ex -> keepForm(ex, "appLoginUserInfo", "uidstr"));
        post("/v2/appkey", this::appKey);
        Comments comments = new Comments(data);
        post("/v2/comment/list", comments::list);
        post("/v2/comment/send", comments::send);
        post("/v2/comment/report", comments::report);
        post("/v2/comment/delete", comments::delete);
        post("/v2/comment/mine", comments::mine);
        post("/v2/member/login", comments::login);
        post("/v2/article", comments::page);
        new Videos(data, this::origin).hook(this::post, this::route);
        post("/circle/v1/api/token", this::circleToken);
        Services services = new Services(data, origin());
        post("/v2/splash/start", services::splash);
        post("/v2/service/list", services::list);
        post("/v2/trs/native", services::nativeList);
        route("/page/", services::page);
        Channels.register(this::post, data, origin());
        Broke broke = Broke.register(this::post, this::route, origin());
        Uploads.serve(http, data);
        BrokeSend brokeSend = new BrokeSend(data, broke);
        post("/v2/broke/send", brokeSend::send);
        post("/v2/broke/blacklist", brokeSend::blacklist);
        Bridge bridge = new Bridge(data);
        post("/v2/media/transstatus", bridge::transStatus);
        post("/v2/attr/follow", bridge::follow);
        route("/qr", bridge::qr);
        Platforms platforms = Platforms.register(this::post, data);
        PlatformPages.register(this::post, platforms, origin());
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

    /** Answers the requests to path: the values posted (query and form) in, the answer's JSON out. */
    private void post(String path, Function<Map<String, String>, String> answerer) {
        route(path, ex -> {
            Map<String, String> params = params(ex);
            lastParams.put(path, params);
            answer(ex, 200, answerer.apply(params));
        });
    }

    /** The answer shape of the API: {state, error, data}. */
    static String success(Object data) {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("state", true);
        answer.put("error", "");
        answer.put("data", data);
        return answer.toJSONString();
    }

    static String failure(String error) {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("state", false);
        answer.put("error", error);
        return answer.toJSONString();
    }

    /**
     * A new data key for the app: 16 random bytes wrapped with RSA-OAEP (SHA-1) under the posted public key (PEM),
     * with a kid and an expiry (s).
     */
    private String appKey(Map<String, String> params) {
        for (String field : new String[]{"siteid", "device_id", "pubkey", "cert_sha256", "ts", "nonce"}) {
            if (!params.containsKey(field)) {
                return failure(field + " missing");
            }
        }
        String pem = params.get("pubkey").replaceAll("-----[A-Z ]+-----|\\s", "");
        if (pem.isEmpty()) {
            return failure("pubkey empty");
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pem)));
            byte[] dek = new byte[16];
            random.nextBytes(dek);
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            String kid = UUID.randomUUID().toString();
            StringBuilder hex = new StringBuilder();
            for (byte b : dek) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            issuedKeys.put(kid, hex.toString());
            JSONObject common = new JSONObject();
            common.put("wrapped_dek", Base64.getEncoder().encodeToString(cipher.doFinal(dek)));
            common.put("kid", kid);
            common.put("expire_time", System.currentTimeMillis() / 1000 + keyLifetimeSeconds);
            JSONObject data = new JSONObject();
            data.put("common", common);
            return success(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return failure("pubkey unusable: " + e.getMessage());
        }
    }

    /** A new token of the legal aid module for the member posted, whose login token must match; a guest's when none. */
    private String circleToken(Map<String, String> params) {
        String memberId = params.getOrDefault("member_id", "");
        if (!memberId.isEmpty() && data.getJSONArray("members").stream().noneMatch(m -> memberId.equals(((JSONObject) m)
                .getString("memberid")) && ((JSONObject) m).getString("token").equals(params.get("token")))) {
            return failure("not logged in");
        }
        String token = UUID.randomUUID().toString();
        circleTokens.put(token, memberId);
        return success(new JSONObject().fluentPut("token", token));
    }

    static void answer(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Answers a file's bytes, typed by its name. */
    static void answerFile(HttpExchange ex, String name, byte[] content) throws IOException {
        String type = URLConnection.guessContentTypeFromName(name);
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        ex.sendResponseHeaders(200, content.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(content);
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
