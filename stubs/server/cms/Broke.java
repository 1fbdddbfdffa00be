/*
 * Part of the CMS server stand-in (see CmsServer): the broke (news tip) menu, the site's broke settings, the tips
 * of each category, a member's own tips and one tip. Its state is seeded from broke.json beside this file: "menu"
 * (the categories; the first one, shown by the app as "Latest", lists the tips of every category), "setting" and
 * "tips" (state 1 published, 0 waiting for review: only its sender sees it). Media and icons are file names,
 * answered as addresses under the server's origin, where it serves them: an image of one colour (the name's) for a
 * .png, plain bytes for the rest.
 */
package cms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

final class Broke {

    static final String DATA_FILE = "stubs/server/cms/broke.json";
    private static final String[] MEDIA = {"icon", "video", "thumb", "audio"};
    private static final String FILES = "/files/broke/";
    private static final int IMAGE_SIZE = 64;

    final JSONObject data;
    private final String origin;

    private Broke(JSONObject data, String origin) {
        this.data = data;
        this.origin = origin;
    }

    /** Adds the endpoints through the server's post. */
    static Broke register(BiConsumer<String, Function<Map<String, String>, String>> post, BiConsumer<String, HttpHandler> route,
                          String origin) throws IOException {
        Broke broke = new Broke(JSON.parseObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)), origin);
        post.accept("/v2/broke/menu", params -> CmsServer.success(broke.menu()));
        post.accept("/v2/broke/setting", params -> CmsServer.success(broke.data.getJSONObject("setting")));
        post.accept("/v2/broke/list", broke::list);
        post.accept("/v2/broke/mine", broke::mine);
        post.accept("/v2/broke/detail", broke::detail);
        route.accept(FILES, broke::file);
        return broke;
    }

    private JSONObject menu() {
        JSONObject menu = (JSONObject) data.getJSONObject("menu").clone();
        JSONArray list = new JSONArray();
        for (Object item : menu.getJSONArray("list")) {
            list.add(withUrls((JSONObject) item));
        }
        menu.put("list", list);
        return menu;
    }

    /** A copy of the object with its file names turned into addresses. */
    private JSONObject withUrls(JSONObject object) {
        JSONObject copy = (JSONObject) object.clone();
        for (String field : MEDIA) {
            if (copy.getString(field) != null && !copy.getString(field).isEmpty() && !copy.getString(field).startsWith("http")) {
                copy.put(field, origin + FILES + copy.getString(field));
            }
        }
        return copy;
    }

    /** broke/list: a page of the category's published tips (every category's for the first one), newest first. */
    synchronized String list(Map<String, String> params) {
        String menuId = params.getOrDefault("menuid", "");
        boolean latest = data.getJSONObject("menu").getJSONArray("list").getJSONObject(0).getString("id").equals(menuId);
        return page(t -> t.getIntValue("state") == 1 && (latest || menuId.equals(t.getString("brand_id"))), params);
    }

    /** broke/mine: a page of the member's own tips, published or not. */
    synchronized String mine(Map<String, String> params) {
        String memberId = params.getOrDefault("memberid", "");
        return memberId.isEmpty() ? CmsServer.failure("not logged in") : page(t -> memberId.equals(t.getString("memberid")), params);
    }

    /** broke/detail: one tip; one waiting for review only for its sender. */
    synchronized String detail(Map<String, String> params) {
        for (Object o : data.getJSONArray("tips")) {
            JSONObject tip = (JSONObject) o;
            if (tip.getString("reportid").equals(params.get("reportid"))
                    && (tip.getIntValue("state") == 1 || tip.getString("memberid").equals(params.get("memberid")))) {
                return CmsServer.success(tip(tip));
            }
        }
        return CmsServer.failure("no such tip");
    }

    private JSONObject tip(JSONObject tip) {
        JSONObject copy = withUrls(tip);
        JSONArray images = new JSONArray();
        for (Object image : tip.getJSONArray("images") == null ? new JSONArray() : tip.getJSONArray("images")) {
            images.add(image.toString().startsWith("http") ? image : origin + FILES + image);
        }
        copy.put("images", images);
        return copy;
    }

    /** Whether a category or a tip names the file as its media, or a tip lists it among its images. */
    private synchronized boolean names(String name) {
        List<Object> named = new ArrayList<>();
        named.addAll(data.getJSONObject("menu").getJSONArray("list"));
        named.addAll(data.getJSONArray("tips"));
        for (Object o : named) {
            JSONObject object = (JSONObject) o;
            for (String field : MEDIA) {
                if (name.equals(object.getString(field))) {
                    return true;
                }
            }
            if (object.getJSONArray("images") != null && object.getJSONArray("images").contains(name)) {
                return true;
            }
        }
        return false;
    }

    /** GET /files/broke/{name}: a file that the data names as media. */
    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(FILES.length());
        if (name.isEmpty() || !names(name)) {
            CmsServer.answer(ex, 404, "no such file");
            return;
        }
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        if (name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(IMAGE_SIZE, IMAGE_SIZE, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < IMAGE_SIZE * IMAGE_SIZE; i++) {
                image.setRGB(i % IMAGE_SIZE, i / IMAGE_SIZE, name.hashCode() & 0xFFFFFF);
            }
            ImageIO.write(image, "png", content);
        } else {
            for (int i = 0; i < 4096; i++) {
                content.write(i * 31 + name.hashCode());
            }
        }
        CmsServer.answerFile(ex, name, content.toByteArray());
    }

    private String page(Predicate<JSONObject> filter, Map<String, String> params) {
        List<JSONObject> all = new ArrayList<>();
        for (Object tip : data.getJSONArray("tips")) {
            if (filter.test((JSONObject) tip)) {
                all.add(tip((JSONObject) tip));
            }
        }
        all.sort(Comparator.comparing((JSONObject t) -> t.getString("created")).reversed());
        int size = Integer.parseInt(params.getOrDefault("pagesize", "20"));
        int from = Math.min(all.size(), (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * size);
        JSONObject answer = new JSONObject();
        answer.put("list", all.subList(from, Math.min(all.size(), from + size)));
        answer.put("nextpage", from + size < all.size());
        return CmsServer.success(answer);
    }
}
