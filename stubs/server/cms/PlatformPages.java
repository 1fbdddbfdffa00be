/*
 * Part of the CMS server stand-in (see CmsServer): a public account's page. It reads the state of Platforms: an
 * account with its categories, a page of one category's posts, the account's unanswered questions and a government
 * account's services (of the type its data gives: 1 a web page; their addresses answered under the server's origin).
 */
package cms;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

final class PlatformPages {

    private final Platforms platforms;
    private final String origin;

    private PlatformPages(Platforms platforms, String origin) {
        this.platforms = platforms;
        this.origin = origin;
    }

    /** Adds the endpoints through the server's post. */
    static void register(BiConsumer<String, Function<Map<String, String>, String>> post, Platforms platforms, String origin) {
        PlatformPages pages = new PlatformPages(platforms, origin);
        post.accept("/v2/platform/detail", pages::detail);
        post.accept("/v2/platform/category", pages::category);
        post.accept("/v2/platform/questions", pages::questions);
        post.accept("/v2/platform/services", pages::services);
    }

    /** platform/detail: the account (a blacklisted one with isblack 1), its categories and whether it is a government's. */
    String detail(Map<String, String> params) {
        JSONObject account = platforms.account(params.getOrDefault("accountid", ""));
        if (account == null) {
            return CmsServer.failure("no such account");
        }
        JSONArray categories = new JSONArray();
        for (Object o : account.getJSONArray("categories")) {
            JSONObject category = (JSONObject) o;
            categories.add(new JSONObject().fluentPut("category_id", category.getString("id")).fluentPut("name", category.getString("name")));
        }
        return CmsServer.success(new JSONObject().fluentPut("accountid", account.getString("accountid"))
                .fluentPut("name", account.getString("name")).fluentPut("avatar", account.getString("avatar"))
                .fluentPut("isblack", account.getIntValue("isblack")).fluentPut("gov", account.getIntValue("gov"))
                .fluentPut("description", account.getString("description")).fluentPut("categories", categories));
    }

    /** platform/category: a page (page, pagesize) of the account's posts of one category, newest first. */
    String category(Map<String, String> params) {
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : platforms.posts()) {
            if (post.getString("accountid").equals(params.get("accountid")) && post.getString("category_id").equals(params.get("categoryid"))) {
                JSONObject item = (JSONObject) post.clone();
                item.remove("content");
                posts.add(item);
            }
        }
        int size = Integer.parseInt(params.getOrDefault("pagesize", "15"));
        int from = Math.min(posts.size(), (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * size);
        int to = Math.min(posts.size(), from + size);
        return CmsServer.success(new JSONObject().fluentPut("list", new JSONObject()
                .fluentPut("data", posts.subList(from, to)).fluentPut("nextpage", to < posts.size())));
    }

    /** platform/questions: the account's unanswered questions. */
    String questions(Map<String, String> params) {
        JSONArray answer = new JSONArray();
        for (Object o : entries(params, "questions")) {
            JSONObject question = (JSONObject) o;
            answer.add(new JSONObject().fluentPut("nickname", question.getString("nickname"))
                    .fluentPut("memberAvatar", question.getString("member_avatar")).fluentPut("question", question.getString("question"))
                    .fluentPut("createdStr", question.getString("created")).fluentPut("hasQuestionThumbs", question.getBooleanValue("has_question_thumbs")));
        }
        return CmsServer.success(answer);
    }

    /** platform/services: a government account's services (none for another account). */
    String services(Map<String, String> params) {
        JSONArray answer = new JSONArray();
        for (Object o : entries(params, "services")) {
            JSONObject service = (JSONObject) o;
            String url = service.getString("url");
            answer.add(new JSONObject().fluentPut("type_id", service.getIntValue("type_id")).fluentPut("name", service.getString("title"))
                    .fluentPut("url", url.startsWith("http") ? url : origin + url));
        }
        return CmsServer.success(answer);
    }

    private JSONArray entries(Map<String, String> params, String name) {
        JSONObject account = platforms.account(params.getOrDefault("accountid", ""));
        return account == null || account.getJSONArray(name) == null ? new JSONArray() : account.getJSONArray(name);
    }
}
