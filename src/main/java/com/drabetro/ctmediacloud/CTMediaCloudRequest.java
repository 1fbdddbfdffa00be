package com.drabetro.ctmediacloud;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.ctmediacloud.base.CacheCallback;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.drabetro.ctmediacloud.base.Params;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.drabetro.ctmediacloud.util.StringUtils;

import java.io.IOException;

import app.network.api.ApiClient;
import rx.Subscriber;

/**
 * The app's requests to the server. The server answers {state, error, data}: data reaches the caller's onSuccess as
 * the caller's class (a String class gets the raw body), error its onFailure. Each answer to a read (post) is saved
 * through the cache callback, and when the server can't be reached the saved answer for that URL is delivered instead;
 * requests that change something or carry a secret (send) are never saved nor served from the cache.
 */
public class CTMediaCloudRequest {

    /**
     * This is created lazily by getInstance, which is synchronized so two threads never make two
     * instances.
     */
    private static CTMediaCloudRequest instance;

    private Context context;
    private CacheCallback cacheCallback;

    public static synchronized CTMediaCloudRequest getInstance() {
        if (instance == null) {
            instance = new CTMediaCloudRequest();
        }
        return instance;
    }

    /** Called by the Application: the context the common values are read from, and the answers' cache. */
    public void init(Context context, CacheCallback cacheCallback) {
        // The application context is kept, so this singleton never holds on to an Activity.
        this.context = context.getApplicationContext();
        // With a null cacheCallback, answers are neither saved nor read back.
        this.cacheCallback = cacheCallback;
    }

    /**
     * Posts the common values and the given name/value pairs (null values left out) to path, a path of the server's
     * v2 API ("comment/list") or a full URL, and delivers the answer to subscriber on the main thread.
     */
    <T> OpenCmsClient post(String path, Class<T> clz, Subscriber<T> subscriber, Object... namesAndValues) {
        return post(true, path, clz, subscriber, namesAndValues);
    }

    /** As post, without the cache. */
    <T> OpenCmsClient send(String path, Class<T> clz, Subscriber<T> subscriber, Object... namesAndValues) {
        return post(false, path, clz, subscriber, namesAndValues);
    }

    private <T> OpenCmsClient post(boolean cached, String path, Class<T> clz, Subscriber<T> subscriber, Object... namesAndValues) {
        // The common values go in first. A pair with the same name replaces its value, e.g.
        // member_id in getLegalAidToken.
        Params params = new Params(context);
        // The arguments alternate name and value. A trailing name without a value is ignored and
        // null values are skipped. Others go through String.valueOf, so page 2 is sent as "2".
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null) {
                params.getUrlParams().put(String.valueOf(namesAndValues[i]), String.valueOf(namesAndValues[i + 1]));
            }
        }
        // A path starting with "http" (https included) is used as is. Otherwise "comment/list"
        // becomes the origin plus "/v2/comment/list".
        String url = path.startsWith("http") ? path : AppConfig.serverOrigin() + "/v2/" + path;
        // The key is built from the URL and the same map that is sent, common values included.
        String cacheKey = StringUtils.getUrlWithQueryString(url, params.getUrlParams());
        return ApiClient.getInstance().postRequest(url, params, String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Only a cached read that failed with an IOException falls back to the cache.
                // Every other failure, and every send, reaches the caller as is.
                if (!cached || !(e instanceof IOException) || cacheCallback == null) {
                    subscriber.onError(e);
                    return;
                }
                cacheCallback.getCacheContent(cacheKey, clz, new Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable none) {
                        // When the cache has nothing, the caller gets the network error, not the
                        // cache's.
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(T cached) {
                        // A cached answer arrives as an ordinary success, so the caller can't tell
                        // it from a fresh one.
                        subscriber.onNext(cached);
                    }
                });
            }

            @Override
            public void onNext(String body) {
                T result;
                try {
                    // The body is parsed before saving, so a server error or an unreadable body
                    // goes to onError and leaves the saved answer untouched.
                    result = read(body, clz);
                } catch (Exception e) {
                    subscriber.onError(e);
                    return;
                }
                if (cached && cacheCallback != null) {
                    // The parsed bean is saved, not the body, so getCacheContent must give back
                    // the same class.
                    cacheCallback.saveCacheContent(cacheKey, result);
                }
                subscriber.onNext(result);
            }
        });
    }

    /** A page of an article's comments (TopicLoadResp): newest first, the hot ones apart on page 1. */
    public <T> void requestTopicComments(String contentId, int page, int pageSize, int appId, Class<T> clz, CmsSubscriber<T> subscriber) {
        post("comment/list", clz, subscriber, "contentid", contentId, "page", page, "pagesize", pageSize, "appid", appId);
    }

    /** Sends a comment, or a reply to the comment replyId (0 for none). */
    public <T> void sendComment(String memberId, String nickname, String title, int appId, long replyId, String content,
                                String contentId, Class<T> clz, ErrorInfoSubscriber<T> subscriber) {
        // This uses send, so a posted comment is never replayed from the cache.
        send("comment/send", clz, subscriber, "memberid", memberId, "nickname", nickname, "title", title, "appid", appId,
                "replyid", replyId, "content", content, "contentid", contentId);
    }

    @SuppressWarnings("unchecked")
    public void requestCommentReport(String memberId, long commentId, CmsSubscriber subscriber) {
        // The data is read as a plain Object; the caller learns only success or failure.
        send("comment/report", Object.class, subscriber, "memberid", memberId, "commentid", commentId);
    }

    @SuppressWarnings("unchecked")
    public void requestDeleteComment(String memberId, String commentId, CmsSubscriber subscriber) {
        send("comment/delete", Object.class, subscriber, "memberid", memberId, "commentid", commentId);
    }

    /** A page of the member's own comments. */
    public <T> void requestMyComments(String memberId, int page, int pageSize, Class<T> clz, CmsSubscriber<T> subscriber) {
        post("comment/mine", clz, subscriber, "memberid", memberId, "page", page, "pagesize", pageSize);
    }

    /** An article's page (HTML, as a String). */
    public <T> void requestArticle(String contentId, Class<T> clz, CmsSubscriber<T> subscriber) {
        post("article", clz, subscriber, "contentid", contentId);
    }

    /** The broke (news tip) menu (BrokeMenuEntity): its categories. */
    public <T> void requestBrokeMenu(Class<T> clz, CmsSubscriber<T> subscriber) {
        post("broke/menu", clz, subscriber);
    }

    /** The site's broke settings (NewsBrokeSettingItem). */
    public <T> void requestBrokeSetting(Class<T> clz, CmsSubscriber<T> subscriber) {
        post("broke/setting", clz, subscriber);
    }

    /** A page of a category's published tips (BrokeListEntity), newest first. */
    public <T> void requestBrokeList(String menuId, int page, int pageSize, Class<T> clz, CmsSubscriber<T> subscriber) {
        post("broke/list", clz, subscriber, "menuid", menuId, "page", page, "pagesize", pageSize);
    }

    /** A page of the member's own tips (BrokeListEntity), published or not, newest first. */
    public <T> void requestMyBrokeList(String memberId, int page, int pageSize, Class<T> clz, CmsSubscriber<T> subscriber) {
        post("broke/mine", clz, subscriber, "memberid", memberId, "page", page, "pagesize", pageSize);
    }

    /** One tip (BrokeItem); memberId (or null) lets its sender see it before it is published. */
    public <T> void requestBrokeDetail(String reportId, String memberId, Class<T> clz, CmsSubscriber<T> subscriber) {
        // A null memberId is dropped from the values, not sent empty.
        post("broke/detail", clz, subscriber, "reportid", reportId, "memberid", memberId);
    }

    /** Logs a member in with a mobile number and password: the account. */
    public <T> void login(String mobile, String password, Class<T> clz, CmsSubscriber<T> subscriber) {
        // This uses send, so a login answer is never saved to the cache.
        send("member/login", clz, subscriber, "mobile", mobile, "password", password);
    }

    /** The live channels (TvBroadcastEntity): the TV streams and the radio channels. */
    public <T> void requestTvBroadcast(Class<T> clz, CmsSubscriber<T> subscriber) {
        post("tv/broadcast", clz, subscriber);
    }

    /** What the on-demand (TRS) address url lists: its channels, or a channel's items; menuId -1 for none. */
    public <T> void requestDemand(int menuId, String url, Class<T> clz, CmsSubscriber<T> subscriber) {
        // url may be a v2 path or a full URL. A menuId of -1 is still sent, as "-1".
        post(url, clz, subscriber, "menuid", menuId);
    }

    /** A page of the live list (LiveListEntity). */
    public <T> void liveList(int page, int pageSize, Class<T> clz, CmsSubscriber<T> subscriber) {
        post("live/list", clz, subscriber, "page", page, "pagesize", pageSize);
    }

    /** A page of a menu's list (MenuListEntity): the items of listType, or of the TRS list at trsUrl. */
    public <T> void requestMoreList(int page, int pageSize, String listType, String flag, String trsUrl, Class<T> clz, CmsSubscriber<T> subscriber) {
        // A null flag or trsUrl is left out of the request.
        post("menu/more", clz, subscriber, "page", page, "pagesize", pageSize, "listtype", listType, "flag", flag, "trs_url", trsUrl);
    }

    /** Likes the item, or takes the member's like back: the item with its new like and collect states and counts. */
    public <T> void requestDigg(String contentId, Class<T> clz, CmsSubscriber<T> subscriber) {
        // Toggles use send, so an old toggle answer is never replayed from the cache.
        send("content/digg", clz, subscriber, "contentid", contentId);
    }

    /** Collects the item, or takes it out of the member's collection: the item as requestDigg answers it. */
    public <T> void requestCollect(String contentId, Class<T> clz, CmsSubscriber<T> subscriber) {
        send("content/collect", clz, subscriber, "contentid", contentId);
    }

    /** A page of the member's collections (MenuListEntity) of the type "news" or "video". */
    public <T> void requestCollects(String type, int page, int pageSize, Class<T> clz, CmsSubscriber<T> subscriber) {
        post("collect/list", clz, subscriber, "type", type, "page", page, "pagesize", pageSize);
    }

    /** The sections of a video module, or the one section with this menu id with all its videos. */
    public <T> void requestReadmeVideoNews(int menuId, Class<T> clz, CmsSubscriber<T> subscriber) {
        post("readme/list", clz, subscriber, "menuid", menuId);
    }

    /** A token of the legal aid (Flutter) module for the member ("" when logged out), from the full URL given. */
    public <T> void getLegalAidToken(String url, String memberId, Class<T> clz, CmsSubscriber<T> subscriber) {
        // A non-null memberId replaces the common member_id. "" is not null, so it is sent empty.
        send(url, clz, subscriber, "member_id", memberId);
    }

    /** The start-up configuration (SplashStartEntity). */
    public <T> void requestSplashStart(Class<T> clz, CmsSubscriber<T> subscriber) {
        post("splash/start", clz, subscriber);
    }

    /** The site's service tiles (ServiceListEntity[]), in display order. */
    public <T> void requestServiceList(Class<T> clz, CmsSubscriber<T> subscriber) {
        post("service/list", clz, subscriber);
    }

    /** The items (NewItem[]) of a native list at a TRS url, of the given list type and show type. */
    public <T> void requestNativeList(String trsUrl, int listType, String listShowType, Class<T> clz, CmsSubscriber<T> subscriber) {
        post(trsUrl, clz, subscriber, "list_type", listType, "list_show_type", listShowType);
    }

    /** A public account (PlatformDetailEntity) with its categories, as the member sees it. */
    public <T> void requestOADetail(String accountId, String memberId, Class<T> clz, CmsSubscriber<T> subscriber) {
        post("platform/detail", clz, subscriber, "accountid", accountId, "memberid", memberId);
    }

    /** A page of a public account's posts of one category (PlatformEntity), newest first. */
    public <T> void requestOACategoryList(String accountId, String categoryId, int page, int pageSize, Class<T> clz, CmsSubscriber<T> subscriber) {
        post("platform/category", clz, subscriber, "accountid", accountId, "categoryid", categoryId, "page", page, "pagesize", pageSize);
    }

    /** A public account's unanswered questions (PlatformQAEntity[]). */
    public <T> void requestOAQuestions(String accountId, Class<T> clz, CmsSubscriber<T> subscriber) {
        post("platform/questions", clz, subscriber, "accountid", accountId);
    }

    /** A government account's services (POAServiceItemEntity[]). */
    public <T> void requestPOAServices(String accountId, Class<T> clz, CmsSubscriber<T> subscriber) {
        post("platform/services", clz, subscriber, "accountid", accountId);
    }

    /**
     * Sends a tip: who (phone, nickname, member), what (title, content, media: the uploaded files as JSON), where
     * (location), the frame (width, height), public "1" or anonymous "0", and its category (typeMenuId).
     */
    public <T> void sendReport(String phone, String nickname, String title, String content, String memberId, String location,
                               String width, String height, String isPublic, String typeMenuId, String media,
                               Class<T> clz, ErrorInfoSubscriber<T> subscriber) {
        send("broke/send", clz, subscriber, "phone", phone, "nickname", nickname, "title", title, "content", content,
                "memberid", memberId, "location", location, "width", width, "height", height, "ispublic", isPublic,
                "menuid", typeMenuId, "media", media);
    }

    /** Whether the member may not send tips (is_in_blacklist). */
    public <T> void requestBrokeBlackListData(String memberId, Class<T> clz, CmsSubscriber<T> subscriber) {
        post("broke/blacklist", clz, subscriber, "memberid", memberId);
    }

    /** The transcoding status of an uploaded audio or video (its id or vid): id, status, url. */
    public <T> void requestTransStatus(String id, Class<T> clz, CmsSubscriber<T> subscriber) {
        // This is sent without the cache, so every poll reaches the server.
        send("media/transstatus", clz, subscriber, "id", id);
    }

    /** Follows the attribute (follow true) or stops following it: the attribute's id and whether it is followed. */
    public <T> void followAttr(String attrId, boolean follow, Class<T> clz, CmsSubscriber<T> subscriber) {
        // follow goes out as 1 or 0.
        send("attr/follow", clz, subscriber, "attrid", attrId, "follow", follow ? 1 : 0);
    }

    /**
     * A page of the public accounts' home feed (PlatformEntity): the posts of the accounts the member follows, or, when
     * the member follows none, the recommendation feed with the recommended accounts (first_recommend).
     */
    public <T> void requestOAHomePage(String memberId, String areaId, String recommendIds, int page, int pageSize, Class<T> clz, CmsSubscriber<T> subscriber) {
        // A null areaId or recommendIds is left out of the request.
        post("platform/home", clz, subscriber, "memberid", memberId, "areaid", areaId, "recommendids", recommendIds, "page", page, "pagesize", pageSize);
    }

    /** A page of the public accounts the member follows (PlatformListEntity), of one area or ("") of all. */
    public <T> void requestOASubscribeList(String memberId, int page, int pageSize, String areaId, String type, String keyword, Class<T> clz, CmsSubscriber<T> subscriber) {
        post("platform/subscribe", clz, subscriber, "memberid", memberId, "page", page, "pagesize", pageSize, "areaid", areaId, "type", type, "keyword", keyword);
    }

    /** The areas of the public accounts (PlatformTypeListEntity). */
    public <T> void requestOAAreaList(Class<T> clz, CmsSubscriber<T> subscriber) {
        post("platform/area", clz, subscriber);
    }

    /** Follows every account recommended to the member (the one-key follow): the accounts now followed. */
    public <T> void requestOAKeyConcern(String memberId, Class<T> clz, CmsSubscriber<T> subscriber) {
        send("platform/keyconcern", clz, subscriber, "memberid", memberId);
    }

    private static <T> T read(String body, Class<T> clz) throws CmsException {
        // A String class gets the raw body, with no state check and no parsing.
        if (clz == String.class) {
            return clz.cast(body);
        }
        JSONObject answer = JSON.parseObject(body);
        // getBooleanValue reads a missing state as false, so an answer without it counts as a
        // failure.
        if (!answer.getBooleanValue("state")) {
            throw new CmsException(answer.getString("error"), answer.getString("data"));
        }
        // data is mapped on its own, so an array of data needs an array class, e.g.
        // ServiceListEntity[].
        return FastJsonTools.createJsonBean(answer.getString("data"), clz);
    }
}
