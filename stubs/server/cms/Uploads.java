/*
 * Part of the CMS server stand-in (see CmsServer): file uploads. v2/upload takes a multipart form (the common
 * values, file_identifier "image", "audio" or "video", and the file), keeps the file in memory and its record in the
 * state under "uploads", and answers its id and URL (audio and video also get a vid, the id of the media the tip
 * refers to); the file is then served at its URL.
 */
package cms;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class Uploads {

    private final JSONObject data;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);

    private Uploads(JSONObject data) {
        this.data = data;
    }

    static void serve(HttpServer http, JSONObject data) {
        Uploads uploads = new Uploads(data);
        http.createContext("/v2/upload", uploads::upload);
        http.createContext("/uploads/", uploads::file);
    }

    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data; boundary=")) {
            CmsServer.answer(ex, 200, CmsServer.failure("not a multipart form"));
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        String fileName = null;
        byte[] content = null;
        // ISO-8859-1 maps each byte to one char and back, so the file's bytes survive the split.
        String body = new String(CmsServer.body(ex), StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(type.indexOf('=') + 1))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String headers = part.substring(0, head);
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = attribute(headers, "name");
            if (attribute(headers, "filename") != null) {
                fileName = attribute(headers, "filename");
                content = value;
            } else if (name != null) {
                fields.put(name, new String(value, StandardCharsets.UTF_8));
            }
        }
        String kind = fields.get("file_identifier");
        if (content == null || content.length == 0 || kind == null) {
            CmsServer.answer(ex, 200, CmsServer.failure(content == null || content.length == 0 ? "no file" : "file_identifier missing"));
            return;
        }
        String id = String.valueOf(nextId.getAndIncrement());
        files.put(id, content);
        JSONObject record = new JSONObject(new LinkedHashMap<>());
        record.put("id", id);
        record.put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/uploads/" + id + "/" + fileName);
        if (kind.equals("audio") || kind.equals("video")) {
            record.put("vid", "v" + id);
        }
        JSONObject kept = (JSONObject) record.clone();
        kept.put("file_identifier", kind);
        kept.put("member_id", fields.get("member_id"));
        kept.put("size", content.length);
        synchronized (data) {
            data.getJSONArray("uploads").add(kept);
        }
        CmsServer.answer(ex, 200, CmsServer.success(record));
    }

    /** GET /uploads/{id}/{name}: the stored file. */
    private void file(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().split("/");
        byte[] content = path.length == 4 ? files.get(path[2]) : null;
        if (content == null) {
            CmsServer.answer(ex, 404, "no such file");
            return;
        }
        CmsServer.answerFile(ex, path[3], content);
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf("; " + name + "=\"");
        return at < 0 ? null : headers.substring(at + name.length() + 4, headers.indexOf('"', at + name.length() + 4));
    }
}
