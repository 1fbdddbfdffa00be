/*
 * Part of the CMS server stand-in (see CmsServer): the short videos, likes and collections, and the video sections.
 * The short videos are made at the start from data.json's "short_videos" (how many, ids, titles) and join its
 * "articles", so that their pages and comments work as an article's; the members' likes and collections are kept
 * per member ("diggs", "collects": member id -> content ids, newest last); "readme" holds the video modules.
 */
package cms;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

final class Videos {

    /** The length of a stand-in video's bytes. */
    static final int VIDEO_LENGTH = 1024 * 1024;

    private final JSONObject data;
    private final Supplier<String> origin;

    Videos(JSONObject data, Supplier<String> origin) {
        this.data = data;
        this.origin = origin;
        JSONObject seed = data.getJSONObject("short_videos");
        for (int i = 0; i < seed.getIntValue("count"); i++) {
            JSONObject video = new JSONObject();
            String id = String.valueOf(seed.getIntValue("first_id") + i);
            video.put("contentid", id);
            video.put("appid", seed.getIntValue("appid"));
            video.put("topic_id", seed.getIntValue("first_topic_id") + i);
            video.put("title", String.format(seed.getString("title"), i + 1));
            video.put("content", "<p>" + String.format(seed.getString("title"), i + 1) + "</p>");
            video.put("listtype", seed.getString("listtype"));
            video.put("pv", (i + 1) * seed.getIntValue("pv_step"));
            video.put("video", "/media/" + id + ".mp4");
            data.getJSONArray("articles").add(video);
        }
        data.putIfAbsent("diggs", new JSONObject());
        data.putIfAbsent("collects", new JSONObject());
    }

    /** Answers the paths of this part through the server's post and route. */
    void hook(BiConsumer<String, Function<Map<String, String>, String>> post, BiConsumer<String, HttpHandler> route) {
        post.accept("/v2/menu/more", this::more);
        post.accept("/v2/content/digg", params -> toggle("diggs", params));
        post.accept("/v2/content/collect", params -> toggle("collects", params));
        post.accept("/v2/collect/list", this::collects);
        post.accept("/v2/readme/list", this::readme);
        route.accept("/media/", this::media);
    }

    private JSONObject item(String contentId) {
        for (Object article : data.getJSONArray("articles")) {
            if (((JSONObject) article).getString("contentid").equals(contentId)) {
                return (JSONObject) article;
            }
        }
        return null;
    }

    private JSONArray of(String kind, String memberId) {
        JSONObject all = data.getJSONObject(kind);
        if (!all.containsKey(memberId)) {
            all.put(memberId, new JSONArray());
        }
        return all.getJSONArray(memberId);
    }

    private int count(String kind, String contentId) {
        int count = 0;
        for (Object ids : data.getJSONObject(kind).values()) {
            count += ((JSONArray) ids).contains(contentId) ? 1 : 0;
        }
        return count;
    }

    /** The item as a list sends it: its counts, the member's states and its video's full URL. */
    private JSONObject view(JSONObject item, String memberId) {
        JSONObject view = (JSONObject) item.clone();
        view.remove("content");
        String id = item.getString("contentid");
        if (item.containsKey("video")) {
            view.put("video", origin.get() + item.getString("video"));
        }
        view.put("digg", count("diggs", id));
        view.put("collection", count("collects", id));
        JSONArray comments = data.getJSONObject("comments").getJSONArray(id);
        view.put("comments", comments == null ? 0 : comments.size());
        view.put("is_digged", memberId != null && of("diggs", memberId).contains(id) ? 1 : 0);
        view.put("is_collected", memberId != null && of("collects", memberId).contains(id) ? 1 : 0);
        return view;
    }

    /** A page of the items, as {list: {lists, nextpage, total}}. */
    private String page(List<JSONObject> items, Map<String, String> params) {
        int size = Integer.parseInt(params.getOrDefault("pagesize", "20"));
        int from = Math.min(items.size(), (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * size);
        int to = Math.min(items.size(), from + size);
        JSONArray lists = new JSONArray();
        for (JSONObject item : items.subList(from, to)) {
            lists.add(view(item, params.get("member_id")));
        }
        JSONObject list = new JSONObject();
        list.put("lists", lists);
        list.put("nextpage", to < items.size());
        list.put("total", items.size());
        JSONObject answer = new JSONObject();
        answer.put("list", list);
        return CmsServer.success(answer);
    }

    /** menu/more: a page of a menu's list (listtype). */
    synchronized String more(Map<String, String> params) {
        List<JSONObject> items = new ArrayList<>();
        for (Object article : data.getJSONArray("articles")) {
            if (((JSONObject) article).getString("listtype") != null && ((JSONObject) article).getString("listtype").equals(params.get("listtype"))) {
                items.add((JSONObject) article);
            }
        }
        return page(items, params);
    }

    /** content/digg and content/collect: the member's like or collection of the item, on or off; the item's view. */
    synchronized String toggle(String kind, Map<String, String> params) {
        String memberId = params.get("member_id");
        JSONObject item = item(params.getOrDefault("contentid", ""));
        if (memberId == null || item == null) {
            return CmsServer.failure(memberId == null ? "please log in" : "no such item");
        }
        JSONArray ids = of(kind, memberId);
        if (!ids.remove(item.getString("contentid"))) {
            ids.add(item.getString("contentid"));
        }
        return CmsServer.success(view(item, memberId));
    }

    /** collect/list: a page of the member's collections of a type (news: without a video, video), newest first. */
    synchronized String collects(Map<String, String> params) {
        String memberId = params.get("member_id");
        if (memberId == null) {
            return CmsServer.failure("please log in");
        }
        boolean videos = "video".equals(params.get("type"));
        List<JSONObject> items = new ArrayList<>();
        for (Object id : of("collects", memberId)) {
            JSONObject item = item((String) id);
            if (item != null && item.containsKey("video") == videos) {
                items.add(0, item);
            }
        }
        return page(items, params);
    }

    /**
     * readme/list: the sections of the video module with this menu id, each with its first videos; or the section
     * with this menu id alone, with all its videos.
     */
    synchronized String readme(Map<String, String> params) {
        int menuId = Integer.parseInt(params.getOrDefault("menuid", "0"));
        JSONArray modules = data.getJSONArray("readme");
        JSONArray answer = new JSONArray();
        for (Object m : modules) {
            JSONObject module = (JSONObject) m;
            for (Object s : module.getJSONArray("sections")) {
                JSONObject section = (JSONObject) s;
                boolean whole = section.getIntValue("menu_id") == menuId;
                if (whole || module.getIntValue("menu_id") == menuId) {
                    answer.add(section(section, whole ? Integer.MAX_VALUE : module.getIntValue("shown")));
                }
            }
        }
        return CmsServer.success(answer);
    }

    private JSONObject section(JSONObject section, int shown) {
        JSONObject view = (JSONObject) section.clone();
        view.remove("ids");
        view.put("link", section.getString("link").replace("{origin}", origin.get()));
        JSONArray lists = new JSONArray();
        for (Object id : section.getJSONArray("ids")) {
            if (lists.size() < shown) {
                lists.add(view(item((String) id), null));
            }
        }
        view.put("content_id", section.getJSONArray("ids").getString(0));
        view.put("lists", lists);
        return view;
    }

    /** /media/<id>.mp4: a stand-in video's bytes, or the range of them asked for. */
    void media(HttpExchange ex) throws IOException {
        int from = 0;
        int to = VIDEO_LENGTH - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            from = Integer.parseInt(bounds[0]);
            to = bounds[1].isEmpty() ? to : Math.min(to, Integer.parseInt(bounds[1]));
        }
        ex.getResponseHeaders().set("Content-Type", "video/mp4");
        ex.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
        try (OutputStream out = ex.getResponseBody()) {
            byte[] bytes = new byte[to - from + 1];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) ((from + i) * 31 + ex.getRequestURI().getPath().hashCode());
            }
            out.write(bytes);
        }
    }
}
