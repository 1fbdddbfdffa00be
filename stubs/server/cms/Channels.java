/*
 * Part of the CMS server stand-in (see CmsServer): the live TV and radio channels, the on-demand (TRS) channel
 * lists and their items, and the live list. Its state is seeded from channels.json beside this file: "tv" (stream
 * and radio channels), "trs" (channel lists by group, items by channel id) and "live" (the live items, newest first).
 * A channel list (trs/demand?id=<group>) hands out each channel's address (<origin>/v2/trs/items?channel=<id>).
 * The live items are also added to the server's articles, so that each has its page.
 */
package cms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

final class Channels {

    static final String DATA_FILE = "stubs/server/cms/channels.json";

    private final JSONObject data;
    private final String origin;

    private Channels(JSONObject data, String origin) {
        this.data = data;
        this.origin = origin;
    }

    /** Adds the live items to the server's articles (cms) and the endpoints through the server's post; origin is the server's. */
    static void register(BiConsumer<String, Function<Map<String, String>, String>> post, JSONObject cms, String origin) throws IOException {
        Channels channels = new Channels(JSON.parseObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)), origin);
        for (Object live : channels.data.getJSONArray("live")) {
            String title = ((JSONObject) live).getString("title");
            cms.getJSONArray("articles").add(new JSONObject().fluentPut("contentid", ((JSONObject) live).getString("contentid"))
                    .fluentPut("title", title).fluentPut("content", "<p>" + title + "</p>"));
        }
        post.accept("/v2/tv/broadcast", channels::broadcast);
        post.accept("/v2/trs/demand", channels::channelList);
        post.accept("/v2/trs/items", channels::items);
        post.accept("/v2/live/list", channels::live);
    }

    /** tv/broadcast: the TV streams and the radio channels. */
    private String broadcast(Map<String, String> params) {
        return CmsServer.success(data.getJSONObject("tv"));
    }

    /** trs/demand?id=: the on-demand channels of a group, each with the address of its items. */
    private String channelList(Map<String, String> params) {
        JSONArray channels = data.getJSONObject("trs").getJSONObject("channels").getJSONArray(params.get("id"));
        if (channels == null) {
            return CmsServer.failure("No such channel list");
        }
        JSONArray list = new JSONArray();
        for (Object channel : channels) {
            JSONObject item = (JSONObject) ((JSONObject) channel).clone();
            item.put("channelUrl", origin + "/v2/trs/items?channel=" + item.getString("channelId"));
            list.add(item);
        }
        return CmsServer.success(new JSONObject().fluentPut("list", list));
    }

    /** trs/items?channel=: a channel's items, as one group (DemandListEntity). */
    private String items(Map<String, String> params) {
        JSONArray items = data.getJSONObject("trs").getJSONObject("items").getJSONArray(params.get("channel"));
        if (items == null) {
            return CmsServer.failure("No such channel");
        }
        JSONArray list = new JSONArray();
        list.add(new JSONObject().fluentPut("list_datas", items));
        return CmsServer.success(new JSONObject().fluentPut("version", "1").fluentPut("list", list));
    }

    /** live/list: a page of the live items, and whether a next page follows. */
    private String live(Map<String, String> params) {
        JSONArray all = data.getJSONArray("live");
        int size = Integer.parseInt(params.getOrDefault("pagesize", "20"));
        int from = Math.min(all.size(), (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * size);
        int to = Math.min(all.size(), from + size);
        JSONObject page = new JSONObject();
        page.put("lists", all.subList(from, to));
        page.put("nextpage", to < all.size());
        page.put("total", all.size());
        return CmsServer.success(page);
    }
}
