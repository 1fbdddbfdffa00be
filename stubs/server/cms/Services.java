/*
 * Part of the CMS server stand-in (see CmsServer): the start-up configuration, the service tiles, the native lists
 * the tiles point at and the web pages the app opens. Its state is CmsServer's, seeded from data.json: "splash",
 * "services", "native_lists" (by id) and "pages" (by name). "{origin}" in them stands for this server's origin.
 */
package cms;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class Services {

    private final JSONObject data;
    private final String origin;

    Services(JSONObject data, String origin) {
        this.data = data;
        this.origin = origin;
    }

    /** splash/start: the start-up configuration, among it the outside apps' keys. */
    String splash(Map<String, String> params) {
        return CmsServer.success(data.getJSONObject("splash"));
    }

    /** service/list: the tiles in display order, their links on this server. */
    String list(Map<String, String> params) {
        List<Object> tiles = data.getJSONArray("services").stream()
                .sorted(Comparator.comparingInt(t -> ((JSONObject) t).getIntValue("displayOrder")))
                .collect(Collectors.toList());
        return CmsServer.success(tiles).replace("{origin}", origin);
    }

    /** trs/native: the items of the native list "id"; a missing list is an error. */
    String nativeList(Map<String, String> params) {
        JSONArray items = data.getJSONObject("native_lists").getJSONArray(params.getOrDefault("id", ""));
        if (items == null) {
            return CmsServer.failure("no such list");
        }
        return CmsServer.success(items);
    }

    /** page/NAME: the web page of that name (HTML). */
    void page(HttpExchange ex) throws IOException {
        String html = data.getJSONObject("pages").getString(ex.getRequestURI().getPath().substring("/page/".length()));
        byte[] bytes = (html == null ? "<html><body>no such page</body></html>" : html.replace("{origin}", origin))
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(html == null ? 404 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
