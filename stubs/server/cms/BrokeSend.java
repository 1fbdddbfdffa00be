/*
 * Part of the CMS server stand-in (see CmsServer): sending tips. broke/send adds the tip to Broke's "tips" with its
 * media (the uploads it names: an image by its URL, audio and video by their vid), under its category and sender:
 * published (state 1), or waiting for review (state 0) when its title or content holds a word of "sensitive_words".
 * A member of "broke_blacklist" is refused; broke/blacklist tells whether a member is in it.
 */
package cms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

final class BrokeSend {

    private final JSONObject data;
    private final Broke broke;

    BrokeSend(JSONObject data, Broke broke) {
        this.data = data;
        this.broke = broke;
    }

    private boolean blacklisted(String memberId) {
        return data.getJSONArray("broke_blacklist").contains(memberId);
    }

    String blacklist(Map<String, String> params) {
        JSONObject answer = new JSONObject();
        answer.put("is_in_blacklist", blacklisted(params.get("memberid")));
        return CmsServer.success(answer);
    }

    String send(Map<String, String> params) {
        String memberId = params.get("memberid");
        if (memberId == null || memberId.isEmpty()) {
            return CmsServer.failure("login first");
        }
        if (blacklisted(memberId)) {
            return CmsServer.failure("member in blacklist");
        }
        String title = params.getOrDefault("title", "");
        String content = params.getOrDefault("content", "");
        if (title.isEmpty() || params.get("menuid") == null) {
            return CmsServer.failure("title and category needed");
        }
        synchronized (broke) {
            JSONArray tips = broke.data.getJSONArray("tips");
            long id = 0;
            for (Object other : tips) {
                id = Math.max(id, ((JSONObject) other).getLongValue("reportid"));
            }
            JSONObject tip = new JSONObject(new LinkedHashMap<>());
            tip.put("reportid", String.valueOf(id + 1));
            tip.put("brand_id", params.get("menuid"));
            tip.put("memberid", memberId);
            tip.put("title", title);
            tip.put("content", content);
            tip.put("nickname", "1".equals(params.get("ispublic")) ? params.get("nickname") : "");
            tip.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            JSONArray images = new JSONArray();
            String media = params.get("media");
            for (Object item : media == null || media.isEmpty() ? new JSONArray() : JSON.parseArray(media)) {
                JSONObject entry = (JSONObject) item;
                if ("image".equals(entry.getString("type"))) {
                    images.add(entry.getJSONObject("data").getString("url"));
                } else {
                    tip.put(entry.getString("type"), upload(entry.getString("data")));
                }
            }
            tip.put("images", images);
            int sensitive = 0;
            for (Object word : data.getJSONArray("sensitive_words")) {
                if (title.contains((String) word) || content.contains((String) word)) {
                    sensitive = 1;
                }
            }
            tip.put("state", 1 - sensitive);
            tips.add(tip);
            JSONObject answer = new JSONObject();
            answer.put("reportid", tip.getString("reportid"));
            answer.put("hasSensitive", sensitive);
            return CmsServer.success(answer);
        }
    }

    /** The URL of the upload with this vid. */
    private String upload(String vid) {
        for (Object upload : data.getJSONArray("uploads")) {
            if (vid != null && vid.equals(((JSONObject) upload).getString("vid"))) {
                return ((JSONObject) upload).getString("url");
            }
        }
        return null;
    }
}
