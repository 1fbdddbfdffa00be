/*
 * Part of the CMS server stand-in (see CmsServer): the articles' pages and comments, and the members' login.
 * Its state is CmsServer's, seeded from data.json: "articles", "comments" (by content id), "members",
 * "sensitive_words", "hot_support" (the likes that make a comment hot) and "encode_key" (the key that signs a
 * member's identity at login).
 */
package cms;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Comments {

    private final JSONObject data;
    private long nextId;

    Comments(JSONObject data) {
        this.data = data;
        for (String contentId : data.getJSONObject("comments").keySet()) {
            for (Object comment : of(contentId)) {
                nextId = Math.max(nextId, ((JSONObject) comment).getLongValue("comment_id"));
            }
        }
    }

    private JSONObject article(String contentId) {
        for (Object article : data.getJSONArray("articles")) {
            if (((JSONObject) article).getString("contentid").equals(contentId)) {
                return (JSONObject) article;
            }
        }
        return null;
    }

    private JSONArray of(String contentId) {
        JSONObject comments = data.getJSONObject("comments");
        if (!comments.containsKey(contentId)) {
            comments.put(contentId, new JSONArray());
        }
        return comments.getJSONArray(contentId);
    }

    private static List<JSONObject> newestFirst(List<Object> comments) {
        List<JSONObject> sorted = new ArrayList<>();
        comments.forEach(c -> sorted.add((JSONObject) c));
        sorted.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("create_time")).reversed());
        return sorted;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> params) {
        int size = Integer.parseInt(params.getOrDefault("pagesize", "20"));
        int from = Math.min(all.size(), (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** comment/list: a page of an article's comments, newest first, with its hot ones apart on page 1; a page with none has no comments list. */
    synchronized String list(Map<String, String> params) {
        JSONObject article = article(params.get("contentid"));
        if (article == null) {
            return CmsServer.failure("no such article");
        }
        List<JSONObject> all = newestFirst(of(params.get("contentid")));
        List<JSONObject> hots = new ArrayList<>();
        if ("1".equals(params.getOrDefault("page", "1"))) {
            all.stream().filter(c -> c.getIntValue("support_count") >= data.getIntValue("hot_support"))
                    .sorted(Comparator.comparingInt((JSONObject c) -> c.getIntValue("support_count")).reversed())
                    .limit(3).forEach(hots::add);
        }
        JSONObject answer = new JSONObject();
        answer.put("topic_id", article.getLongValue("topic_id"));
        answer.put("cmt_sum", all.size());
        answer.put("hots", hots);
        List<JSONObject> comments = page(all, params);
        if (!comments.isEmpty()) {
            answer.put("comments", comments);
        }
        return CmsServer.success(answer);
    }

    /** comment/send: stores a comment or reply; one with a sensitive word is stored and flagged. */
    synchronized String send(Map<String, String> params) {
        String content = params.getOrDefault("content", "").trim();
        if (article(params.get("contentid")) == null || content.isEmpty()) {
            return CmsServer.failure(content.isEmpty() ? "empty comment" : "no such article");
        }
        int sensitive = 0;
        for (Object word : data.getJSONArray("sensitive_words")) {
            sensitive = content.contains((String) word) ? 1 : sensitive;
        }
        JSONObject passport = new JSONObject();
        passport.put("user_id", Long.parseLong(params.getOrDefault("memberid", "0")));
        passport.put("nickname", params.get("nickname"));
        JSONObject comment = new JSONObject();
        comment.put("comment_id", ++nextId);
        comment.put("reply_id", Long.parseLong(params.getOrDefault("replyid", "0")));
        comment.put("content", content);
        comment.put("create_time", System.currentTimeMillis());
        comment.put("support_count", 0);
        comment.put("passport", passport);
        comment.put("hasSensitive", sensitive);
        of(params.get("contentid")).add(comment);
        JSONObject answer = new JSONObject();
        answer.put("hasSensitive", sensitive);
        return CmsServer.success(answer);
    }

    /** The stored comment with this id and the content id it is under, or null. */
    private Object[] find(String commentId) {
        for (String contentId : data.getJSONObject("comments").keySet()) {
            for (Object comment : of(contentId)) {
                if (((JSONObject) comment).getString("comment_id").equals(commentId)) {
                    return new Object[]{comment, contentId};
                }
            }
        }
        return null;
    }

    /** comment/report: notes the member's report on the comment. */
    synchronized String report(Map<String, String> params) {
        Object[] found = find(params.get("commentid"));
        if (found == null) {
            return CmsServer.failure("no such comment");
        }
        JSONObject comment = (JSONObject) found[0];
        if (!comment.containsKey("reported_by")) {
            comment.put("reported_by", new JSONArray());
        }
        comment.getJSONArray("reported_by").add(params.get("memberid"));
        return CmsServer.success(new JSONObject());
    }

    /** comment/delete: deletes a comment of the member's own. */
    synchronized String delete(Map<String, String> params) {
        Object[] found = find(params.get("commentid"));
        if (found == null) {
            return CmsServer.failure("no such comment");
        }
        JSONObject comment = (JSONObject) found[0];
        if (!comment.getJSONObject("passport").getString("user_id").equals(params.get("memberid"))) {
            return CmsServer.failure("only your own comments can be deleted");
        }
        of((String) found[1]).remove(comment);
        return CmsServer.success(new JSONObject());
    }

    /** comment/mine: a page of the member's own comments, newest first, with the articles they are under. */
    synchronized String mine(Map<String, String> params) {
        List<Object> own = new ArrayList<>();
        for (String contentId : data.getJSONObject("comments").keySet()) {
            for (Object c : of(contentId)) {
                JSONObject comment = (JSONObject) c;
                if (comment.getJSONObject("passport").getString("user_id").equals(params.get("memberid"))) {
                    JSONObject mine = (JSONObject) comment.clone();
                    mine.put("topic_source_id", contentId);
                    mine.put("topic_title", article(contentId).getString("title"));
                    own.add(mine);
                }
            }
        }
        List<JSONObject> sorted = newestFirst(own);
        JSONObject answer = new JSONObject();
        answer.put("total_number", sorted.size());
        answer.put("comments", page(sorted, params));
        return CmsServer.success(answer);
    }

    /**
     * member/login: the member with this mobile number and password, without the password, with its signed identity
     * for web pages (encodeInfo): the timestamp (s), a fresh nonce and the hex HMAC-SHA256 with the encode_key of
     * "memberid=...&amp;timestamp=...&amp;nonce=...".
     */
    String login(Map<String, String> params) {
        for (Object m : data.getJSONArray("members")) {
            JSONObject member = (JSONObject) m;
            if (member.getString("mobile").equals(params.get("mobile")) && member.getString("password").equals(params.get("password"))) {
                JSONObject account = (JSONObject) member.clone();
                account.remove("password");
                JSONObject encodeInfo = new JSONObject();
                encodeInfo.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                encodeInfo.put("nonce", UUID.randomUUID().toString().replace("-", ""));
                encodeInfo.put("sign", sign("memberid=" + member.getString("memberid") + "&timestamp="
                        + encodeInfo.getString("timestamp") + "&nonce=" + encodeInfo.getString("nonce")));
                account.put("encodeInfo", encodeInfo);
                return CmsServer.success(account);
            }
        }
        return CmsServer.failure("wrong mobile number or password");
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(data.getString("encode_key").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** article: the article's page, with the functions the app calls in it and its praise and comment links. */
    String page(Map<String, String> params) {
        JSONObject article = article(params.get("contentid"));
        if (article == null) {
            return "<html><body>no such article</body></html>";
        }
        return "<html><head><title>" + article.getString("title") + "</title><script>"
                + "function size(s){document.body.style.fontSize=s}function smallSize(){size('14px')}"
                + "function middleSize(){size('16px')}function bigSize(){size('18px')}function biggerSize(){size('20px')}"
                + "function mark(id,on){document.getElementById(id).style.fontWeight=on?'bold':'normal'}"
                + "function praised(){mark('praise',1)}function unpraise(){mark('praise',0)}"
                + "function collected(){mark('collect',1)}function uncollect(){mark('collect',0)}"
                + "function setClientKey(k){}function setTemplateKey(k){}function setLayoutNavKey(k){}"
                + "</script></head><body><h1>" + article.getString("title") + "</h1>" + article.getString("content")
                + "<p><a id='praise' href='cmscloudpraise://'>Like</a> <a id='collect' href='cmscloudcollect://'>Collect</a>"
                + " <a href='cmscloudcomments://'>Comments</a></p></body></html>";
    }
}
