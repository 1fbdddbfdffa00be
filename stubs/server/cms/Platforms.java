/*
 * Part of the CMS server stand-in (see CmsServer): the public accounts ("platforms"), their posts and the members'
 * follows. Its state is seeded from platforms.json beside this file and kept in the package-private `data`:
 * "areas" (area_id, name), "accounts" (accountid, name, avatar, area_id, isblack 1 for a blacklisted account,
 * recommend 1 for an account recommended to members who follow none, gov 1 for a government account, description,
 * categories {id, name}, unanswered questions, and a government account's services {title, icon, url, type_id 1
 * for a web page}), "posts" (contentid, accountid, category_id, content_type, title, content; newest last) and
 * "follows" (member id -> the followed account ids). The posts are also added to the server's articles, so their
 * pages and comments are served as an article's. Other parts reach the state through `data`, account(id), posts()
 * and followed(memberId).
 */
package cms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;

final class Platforms {

    static final String DATA_FILE = "stubs/server/cms/platforms.json";

    final JSONObject data;

    private Platforms(JSONObject data, JSONObject cms) {
        this.data = data;
        for (JSONObject post : posts()) {
            cms.getJSONArray("articles").add(new JSONObject().fluentPut("contentid", post.getString("contentid"))
                    .fluentPut("appid", 1).fluentPut("title", post.getString("title")).fluentPut("content", post.getString("content")));
        }
    }

    /** Reads the seed, adds the posts to the server's articles and the endpoints through the server's post. */
    static Platforms register(BiConsumer<String, Function<Map<String, String>, String>> post, JSONObject cms) throws IOException {
        Platforms platforms = new Platforms(JSON.parseObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)), cms);
        post.accept("/v2/platform/home", platforms::home);
        post.accept("/v2/platform/subscribe", platforms::subscribe);
        post.accept("/v2/platform/area", params -> CmsServer.success(new JSONObject().fluentPut("list", platforms.data.getJSONArray("areas"))));
        post.accept("/v2/platform/keyconcern", platforms::keyConcern);
        return platforms;
    }

    JSONObject account(String id) {
        for (JSONObject account : list("accounts")) {
            if (account.getString("accountid").equals(id)) {
                return account;
            }
        }
        return null;
    }

    /** Every post, newest first. */
    List<JSONObject> posts() {
        List<JSONObject> posts = list("posts");
        Collections.reverse(posts);
        return posts;
    }

    /** The ids of the accounts the member follows (a live list). */
    synchronized JSONArray followed(String memberId) {
        JSONObject follows = data.getJSONObject("follows");
        if (!follows.containsKey(memberId)) {
            follows.put(memberId, new JSONArray());
        }
        return follows.getJSONArray(memberId);
    }

    private List<JSONObject> list(String name) {
        List<JSONObject> list = new ArrayList<>();
        data.getJSONArray(name).forEach(o -> list.add((JSONObject) o));
        return list;
    }

    /** The accounts as the app lists them. */
    private List<JSONObject> accounts(Predicate<JSONObject> which) {
        List<JSONObject> accounts = new ArrayList<>();
        for (JSONObject account : list("accounts")) {
            if (which.test(account)) {
                accounts.add(new JSONObject().fluentPut("accountid", account.getString("accountid")).fluentPut("name", account.getString("name"))
                        .fluentPut("avatar", account.getString("avatar")).fluentPut("isblack", account.getIntValue("isblack")));
            }
        }
        return accounts;
    }

    private Predicate<JSONObject> recommended(String memberId) {
        JSONArray followed = followed(memberId);
        return a -> a.getIntValue("recommend") == 1 && a.getIntValue("isblack") == 0 && !followed.contains(a.getString("accountid"));
    }

    /** The page of all asked for (page, pagesize) and whether a next page follows. */
    private static <T> JSONObject page(List<T> all, Map<String, String> params) {
        int size = Integer.parseInt(params.getOrDefault("pagesize", "15"));
        int from = Math.min(all.size(), (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * size);
        int to = Math.min(all.size(), from + size);
        return new JSONObject().fluentPut("data", new ArrayList<>(all.subList(from, to))).fluentPut("nextpage", to < all.size());
    }

    /**
     * platform/home: a page of the posts of the accounts the member follows, newest first, led by a row of the
     * accounts recommended to them that they don't follow yet (recommend_list, left out when there are none); for a
     * member who follows none, no posts and the accounts recommended to them (first_recommend).
     */
    synchronized String home(Map<String, String> params) {
        String memberId = params.getOrDefault("memberid", "");
        JSONArray followed = followed(memberId);
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : posts()) {
            JSONObject account = account(post.getString("accountid"));
            if (account.getIntValue("isblack") == 0 && followed.contains(account.getString("accountid"))) {
                JSONObject item = (JSONObject) post.clone();
                item.remove("content");
                posts.add(item);
            }
        }
        List<JSONObject> recommended = accounts(recommended(memberId));
        if (!followed.isEmpty() && !recommended.isEmpty()) {
            posts.add(0, new JSONObject().fluentPut("recommend_list", recommended));
        }
        return CmsServer.success(new JSONObject().fluentPut("list", page(posts, params))
                .fluentPut("first_recommend", followed.isEmpty() ? recommended : new JSONArray()));
    }

    /** platform/subscribe: a page of the accounts the member follows, of the area asked for ("" for all). */
    synchronized String subscribe(Map<String, String> params) {
        JSONArray followed = followed(params.getOrDefault("memberid", ""));
        String areaId = params.getOrDefault("areaid", "");
        return CmsServer.success(page(accounts(a -> followed.contains(a.getString("accountid"))
                && (areaId.isEmpty() || areaId.equals(a.getString("area_id")))), params));
    }

    /** platform/keyconcern: the member follows every account recommended to them; the accounts now followed. */
    synchronized String keyConcern(Map<String, String> params) {
        String memberId = params.getOrDefault("memberid", "");
        if (memberId.isEmpty()) {
            return CmsServer.failure("not logged in");
        }
        JSONArray followed = followed(memberId);
        for (JSONObject account : accounts(recommended(memberId))) {
            followed.add(account.getString("accountid"));
        }
        return CmsServer.success(accounts(a -> followed.contains(a.getString("accountid"))));
    }
}
