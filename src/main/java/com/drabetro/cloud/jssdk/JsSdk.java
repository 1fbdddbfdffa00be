package com.drabetro.cloud.jssdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import androidx.annotation.Keep;

import com.drabetro.cloud.activities.HomeAppCardActivity;
import com.drabetro.cloud.activities.HomeAppFiveActivity;
import com.drabetro.cloud.activities.HomeAppGridActivity;
import com.drabetro.cloud.activities.HomeAppSlidingActivity;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBJssdkEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PropertyEntity;
import com.drabetro.cloud.entities.PropertyFollowEntity;
import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.util.LogUtil;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.Logger;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.xjmty.ksdqrmtzx.R;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint warning is suppressed, but MessageHandler is a static class that reaches this object
 * only through a WeakReference.
 */
@SuppressLint("HandlerLeak")
public class JsSdk {
    private Activity activity;
    /**
     * Shared with every helper that takes a Handler, so their replies come back through
     * dispatchMessage on the Looper of the thread that built this object.
     */
    public Handler handler;
    private CmsWebView webView;
    private JsSdkAccountHandler accountHandler;
    private ThirdPartyLoginHandler thirdPartyLoginHandler;
    private LinkOpener linkOpener;
    private ShareHandler shareHandler;
    private JsSdkLocation locationHandler;
    private DeviceInfoHandler deviceHandler;
    private NetworkInfoHandler networkHandler;
    private PhotoHandler photoHandler;
    private QrCodeScanner qrCodeHandler;
    private AudioRecorder audioHandler;
    private VideoHandler videoHandler;
    private ShakeHandler shakeHandler;
    private TransStatusHandler transStatusHandler;
    private NavigationHandler navigationHandler;
    /**
     * One ProgressBar instance is attached to and detached from the web view for each upload;
     * progressShown records whether it is currently attached, so hideProgressBar removes it at
     * most once.
     */
    private ProgressBar progressBar;
    private boolean progressShown;
    private SignHandler signHandler;
    private int pageType;
    /**
     * Starts as an empty NewItem so the getters used in handleUrl and openSharePanel have an
     * object to call before setNewItem runs.
     */
    private NewItem newItem = new NewItem();

    public JsSdk(Activity activity, CmsWebView webView) {
        initViews(activity, webView);
        register();
    }

    /**
     * EventBus finds this method by the name given in register, which is why it is kept from
     * shrinking. The event is turned into a Message and dispatched directly on the delivering
     * thread, without going through handler.
     */
    @Keep
    public void onJsSdkUploadCallback(EBJssdkEntity obj) {
        if (obj == null) return;
        Message message = new Message();
        message.what = obj.what;
        message.obj = obj.result;
        message.arg1 = obj.arg;
        dispatchMessage(message);
    }

    private void showProgressBar() {
        if (webView == null) return;
        // Progress is reset to 0 before attaching, so each upload starts from an empty bar.
        progressBar.setProgress(0);
        webView.addView(progressBar);
        progressShown = true;
    }

    private void hideProgressBar() {
        if (webView == null) return;
        if (progressShown) {
            webView.removeView(progressBar);
            progressShown = false;
        }
    }

    /**
     * closeView is ignored when the page is hosted by one of the five HomeApp* activities; any
     * other host activity is finished.
     */
    private boolean canCloseView() {
        if (activity instanceof HomeAppTabActivity
                || activity instanceof HomeAppGridActivity
                || activity instanceof HomeAppCardActivity
                || activity instanceof HomeAppFiveActivity
                || activity instanceof HomeAppSlidingActivity) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true when the URL is a recognised cloudjs action that was taken up. It returns false
     * for other schemes, an empty action, an unknown action, or params that fail the checks below.
     * Prefixes are tested in order and the first match wins.
     */
    public boolean handleUrl(String url) {
        try {
            // Decoding comes before the scheme check, so percent-encoded JSON such as
            // %7B%22url%22... reaches the parsers as plain {"url"... text. URLDecoder also turns
            // '+' into a space. If decoding throws, the raw URL is used.
            url = URLDecoder.decode(url, "UTF-8");
            LogUtil.d("Wendell", url, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(url) || !url.startsWith("cloudjs://")) return false;
        url = url.replace("cloudjs://", "");
        if (StringUtils.isEmpty(url)) return false;
        if (url.startsWith("userGetInfo")) {
            accountHandler.requestUserInfo();
            return true;
        } else if (url.startsWith("userLogin")) {
            accountHandler.startLogin(false);
            return true;
        } else if (url.startsWith("linkOpen")) {
            // Splitting on every '=' also cuts the JSON apart. For "linkOpen={"url":"a?x=1"}" the
            // pieces are "linkOpen", "{"url":"a?x" and "1"}", and joinParams rebuilds
            // "{"url":"a?x=1"}". Fewer than two pieces means nothing follows an '=', so the action
            // is refused.
            String[] arr = url.split("=");
            if (arr.length < 2) return false;
            String params = joinParams(arr);
            return openLink(params);
        } else if (url.startsWith("sharePanel")) {
            String[] arr = url.split("=");
            if (arr.length < 2) return false;
            String params = joinParams(arr);
            // The share panel reports the content id and app id of the current newItem, not values
            // from the page.
            return openSharePanel(params, newItem.getContentid(), newItem.getAppid());
        } else if (url.startsWith("locationGetInfo")) {
            locationHandler.sendLocationInfo();
            return true;
        } else if (url.startsWith("locationMap")) {
            String[] arr = url.split("=");
            if (arr.length < 2) return false;
            String params = joinParams(arr);
            return openLocation(params);
        } else if (url.startsWith("deviceGetInfo")) {
            deviceHandler.sendDeviceInfo();
            return true;
        } else if (url.startsWith("networkGetInfo")) {
            networkHandler.sendNetworkInfo();
            return true;
        } else if (url.startsWith("qrcodeScan")) {
            qrCodeHandler.startScan();
            return true;
        } else if (url.startsWith("photoSelect")) {
            String[] arr = url.split("=");
            if (arr.length < 2) return false;
            String params = joinParams(arr);
            return selectPhotos(params);
        } else if (url.startsWith("photoPreview")) {
            String[] arr = url.split("=");
            if (arr.length < 2) return false;
            String params = joinParams(arr);
            // The current newItem is passed along so the preview knows which content the images
            // belong to.
            return previewPhotos(params, newItem);
        } else if (url.startsWith("audioRecord")) {
            audioHandler.startRecord();
            return true;
        } else if (url.startsWith("videoSelect")) {
            videoHandler.selectVideo();
            return true;
        } else if (url.startsWith("shakeEnable")) {
            shakeHandler.enableShake();
            return true;
        } else if (url.startsWith("transStatusQuery")) {
            String[] arr = url.split("=");
            if (arr.length < 2) return false;
            String params = joinParams(arr);
            return queryTransStatus(params);
        } else if (url.startsWith("pushLiveViewController")) {
            // The push* actions split on "params=" and act only when that text occurs exactly
            // once. Bad JSON or a missing key is only logged, and the action still returns true,
            // so the URL counts as handled even though nothing opens.
            final String[] str = url.split("params=");
            if (str.length == 2) {
                try {
                    JSONObject jsonObject = new JSONObject(str[1]);
                    String contentid = jsonObject.getString("contentid");
                    String title = jsonObject.getString("title");
                    String siteid = jsonObject.getString("sharesiteid");
                    navigationHandler.openLive(contentid, title, siteid, newItem.getPageSource());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else if (url.startsWith("pushBrokeViewController")) {
            final String[] str = url.split("params=");
            if (str.length == 2) {
                try {
                    JSONObject jsonObject = new JSONObject(str[1]);
                    String title = jsonObject.getString("title");
                    navigationHandler.openBroke(title, newItem.getPageSource());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else if (url.startsWith("pushPoliticsViewController")) {
            final String[] str = url.split("params=");
            if (str.length == 2) {
                try {
                    JSONObject jsonObject = new JSONObject(str[1]);
                    String title = jsonObject.getString("title");
                    navigationHandler.openPolitics(title, newItem.getPageSource());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else if (url.startsWith("push2WeiViewController")) {
            final String[] str = url.split("params=");
            if (str.length == 2) {
                try {
                    JSONObject jsonObject = new JSONObject(str[1]);
                    String title = jsonObject.getString("title");
                    navigationHandler.openTwoWei(title, newItem.getPageSource());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else if (url.startsWith("pushLinkViewController")) {
            final String[] str = url.split("params=");
            if (str.length == 2) {
                try {
                    JSONObject jsonObject = new JSONObject(str[1]);
                    String title = jsonObject.getString("title");
                    String link = jsonObject.getString("url");
                    navigationHandler.openLink(title, link, newItem.getPageSource());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else if (url.startsWith("pushTvStreamController")) {
            final String[] str = url.split("params=");
            if (str.length == 2) {
                try {
                    JSONObject jsonObject = new JSONObject(str[1]);
                    String title = jsonObject.getString("title");
                    // sharesiteid is read as an int here but as a string for the live action;
                    // org.json's getInt also accepts a numeric string.
                    int siteid = jsonObject.getInt("sharesiteid");
                    navigationHandler.openTvStream(title, siteid, newItem.getPageSource());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else if (url.startsWith("pushPicDetailController")) {
            final String[] str = url.split("params=");
            if (str.length == 2) {
                try {
                    JSONObject jsonObject = new JSONObject(str[1]);
                    String siteid = jsonObject.getString("siteid");
                    String contentid = jsonObject.getString("contentid");
                    navigationHandler.openPicDetail(siteid, contentid, newItem.getPageSource());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else if (url.startsWith("userGetEncryptInfo")) {
            accountHandler.sendEncryptInfo("userGetEncryptInfo");
            return true;
        } else if (url.startsWith("reLogin")) {
            accountHandler.startLogin(true);
            return true;
        } else if (url.startsWith("openContentView")) {
            final String[] str = url.split("params=");
            if (str.length == 2) {
                try {
                    // The params are bound into a fresh NewItem, which takes its root menu id and
                    // page source from the current item. Content opens only when there is a
                    // content id or a nonzero app id, yet true is returned either way. A parse
                    // failure returns false.
                    NewItem item = FastJsonTools.createJsonBean(str[1], NewItem.class);
                    if (newItem != null) {
                        item.setRootMenuId(newItem.getRootMenuId());
                        item.setPageSource(newItem.getPageSource());
                    }
                    if (!TextUtils.isEmpty(item.getContentid()) || item.getAppid() != 0) {
                        navigationHandler.openContent(item);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } else if (url.startsWith("attrDetail")) {
            final String[] str = url.split("params=");
            if (str.length == 2) {
                try {
                    // Unlike the push* actions, a parse failure here, or "params=" not appearing
                    // exactly once, falls through to false.
                    PropertyEntity bean = FastJsonTools.createJsonBean(str[1], PropertyEntity.class);
                    navigationHandler.openAttrDetail(bean);
                    return true;
                } catch (Exception e) {
                    // a failed parse falls through to return false
                }
            }
        } else if (url.startsWith("attentionAttr")) {
            final String[] str = url.split("params=");
            if (str.length == 2) {
                try {
                    PropertyFollowEntity bean =
                            FastJsonTools.createJsonBean(str[1], PropertyFollowEntity.class);
                    // The web view is passed along with the follow request, so the follow handler
                    // can reach the page.
                    navigationHandler.followAttr(webView, bean);
                    return true;
                } catch (Exception e) {
                    // a failed parse falls through to return false
                }
            }
        } else if (url.startsWith("closeView")) {
            // Returns true even when the host activity refuses to close.
            if (canCloseView()) activity.finish();
            return true;
        } else if (url.startsWith("saveImage")) {
            final String[] str = url.split("params=");
            if (str.length == 2) {
                try {
                    JSONObject json = new JSONObject(str[1]);
                    String img = json.getString("url");
                    // Only the "url" value is needed; a missing key or bad JSON falls through to
                    // false.
                    AppImageUtils.loadGalleryPic(activity, img);
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (url.startsWith("getReqSign")) {
            final String[] str = url.split("params=");
            if (str.length == 2) {
                try {
                    // The text after "params=" is handed over unparsed; SignHandler interprets it.
                    signHandler.getReqSign(str[1]);
                    return true;
                } catch (Exception e) {
                    // a failure falls through to return false
                }
            }
        } else if (url.startsWith("thirdPartyLogin")) {
            final String[] str = url.split("params=");
            if (str.length == 2) {
                // The raw params text goes to the third-party login handler as it is; without
                // exactly one "params=" the action falls through to false.
                thirdPartyLoginHandler.login(str[1]);
                return true;
            }
        }
        // Reached by unknown actions and by every branch above that did not return on its own.
        return false;
    }

    // Rejoins everything after the first '=' that split("=") took apart
    private String joinParams(String[] arr) {
        // The first piece after the action name is the start of the params; each later piece gets
        // its '=' back in front of it.
        String params = arr[1];
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            if (i <= 1) continue;
            params += "=" + arr[i];
        }
        return params;
    }

    /**
     * "type" is required, and a missing one throws and returns false. Title, content, image and
     * url default to "". A menu id of 0 is sent as "", and 15 as "15".
     */
    private boolean openSharePanel(String json, String contentId, int appid) {
        if (TextUtils.isEmpty(json)) return false;
        try {
            JSONObject obj = new JSONObject(json);
            int type = obj.getInt("type");
            String title = obj.has("title") ? obj.getString("title") : "";
            String description = obj.has("content") ? obj.getString("content") : "";
            String image = obj.has("image") ? obj.getString("image") : "";
            String url = obj.has("url") ? obj.getString("url") : "";
            shareHandler.showSharePanel(type, url, image, title, description, contentId, appid, newItem.getMenuId() == 0 ? "" : String.valueOf(newItem.getMenuId()), newItem.getCategoryname());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * "url" is required; a missing key or bad JSON returns false without opening anything.
     */
    private boolean openLink(String json) {
        if (StringUtils.isEmpty(json)) return false;
        try {
            JSONObject obj = new JSONObject(json);
            String url = obj.getString("url");
            linkOpener.open(url);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * longitude, latitude and address are all required. openMap takes latitude first, so the two
     * doubles swap order when passed on.
     */
    private boolean openLocation(String json) {
        if (StringUtils.isEmpty(json)) return false;
        try {
            JSONObject jsonObject = new JSONObject(json);
            double longitude = jsonObject.getDouble("longitude");
            double latitude = jsonObject.getDouble("latitude");
            String address = jsonObject.getString("address");
            locationHandler.openMap(latitude, longitude, address);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * "imgs" and "id" are required. left, top, width and height default to 0 when absent, and
     * pageType comes from setPageType. The newItem parameter hides the field of the same name, but
     * callers pass that field.
     */
    private boolean previewPhotos(String json, NewItem newItem) {
        if (StringUtils.isEmpty(json)) return false;
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray array = obj.getJSONArray("imgs");
            ArrayList<String> imgUrls = new ArrayList<>();
            int id = obj.getInt("id");

            int left = obj.has("left") ? obj.getInt("left") : 0;
            int top = obj.has("top") ? obj.getInt("top") : 0;
            int width = obj.has("width") ? obj.getInt("width") : 0;
            int height = obj.has("height") ? obj.getInt("height") : 0;

            for (int i = 0; i < array.length(); i++) {
                String img = array.getString(i);
                imgUrls.add(img);
            }
            photoHandler.previewPhotos(imgUrls, id, left, top, width, height, pageType, newItem);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private boolean selectPhotos(String json) {
        if (StringUtils.isEmpty(json)) return false;
        try {
            JSONObject object = new JSONObject(json);
            // "max" is required and is passed on as the selection limit.
            int limit = object.getInt("max");
            photoHandler.selectPhotos(limit);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private boolean queryTransStatus(String json) {
        if (StringUtils.isEmpty(json)) return false;
        try {
            JSONObject obj = new JSONObject(json);
            // The id is read as a string; a missing key or bad JSON returns false.
            String id = obj.getString("id");
            transStatusHandler.queryStatus(id);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void initViews(Activity activity, CmsWebView webView) {
        this.webView = webView;
        this.activity = activity;
        // The handler is created before any helper, because most helper constructors below receive
        // it.
        this.handler = new MessageHandler(this);

        // A horizontal bar that runs from 0 to 100. It is as wide as the web view, its height
        // comes from the DIMEN_3DP resource, and it sits at x=0, y=0 through AbsoluteLayout
        // params.
        progressBar = new ProgressBar(activity, null,
                android.R.attr.progressBarStyleHorizontal);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT,
                (int) activity.getResources().getDimension(
                        R.dimen.DIMEN_3DP), 0, 0);
        progressBar.setLayoutParams(params);
        progressBar.setProgressDrawable(activity.getResources().getDrawable(
                R.drawable.webview_progressbar_bg));
        progressBar.setMax(100);

        // Helpers given the handler reply through dispatchMessage. linkOpener, shareHandler,
        // qrCodeHandler and thirdPartyLoginHandler get only the activity.
        accountHandler = new JsSdkAccountHandler(activity, handler);
        linkOpener = new LinkOpener(activity);
        shareHandler = new ShareHandler(activity);
        locationHandler = new JsSdkLocation(activity, handler);
        deviceHandler = new DeviceInfoHandler(activity, handler);
        networkHandler = new NetworkInfoHandler(activity, handler);
        photoHandler = new PhotoHandler(activity, handler);
        qrCodeHandler = new QrCodeScanner(activity);
        audioHandler = new AudioRecorder(activity, handler);
        videoHandler = new VideoHandler(activity, handler);
        shakeHandler = new ShakeHandler(activity, handler);
        transStatusHandler = new TransStatusHandler(activity, handler);
        navigationHandler = new NavigationHandler(activity, handler);
        signHandler = new SignHandler(activity, handler);
        thirdPartyLoginHandler = new ThirdPartyLoginHandler(activity);
    }

    private void register() {
        // The isRegistered check matters because EventBus refuses to register the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this, "onJsSdkUploadCallback", EBJssdkEntity.class);
        }
    }

    public void unregister() {
        // accountHandler is unregistered as well, because it subscribes itself while a login
        // started from the page is still pending.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(accountHandler);
    }

    private void dispatchMessage(Message msg) {
        // The API version is read on every message and passed to whichever upload starts.
        int version = TemplateManager.getApiVersion(activity);
        switch (msg.what) {
            case 200:
                // Any what=200 reply hides the bar, whether or not an upload was running.
                hideProgressBar();
                // msg.obj is inserted as written, so it must be a JavaScript expression.
                // "{"method":"userGetInfo"}" becomes
                // javascript:mediaCloudCallback({"method":"userGetInfo"}).
                webView.loadUrl("javascript:mediaCloudCallback(" + msg.obj + ")");
                Logger.i((String) msg.obj);
                break;
            case 204:
                showProgressBar();
                // Each cast relies on the sender's contract: a VideoEntity for 204, a String plus
                // arg1 for 203, and an ArrayList<String> for 202.
                videoHandler.uploadVideo((VideoEntity) msg.obj, progressBar, version);
                break;
            case 203:
                showProgressBar();
                audioHandler.uploadAudio((String) msg.obj, msg.arg1, progressBar, version);
                break;
            case 202:
                showProgressBar();
                photoHandler.uploadPhotos((ArrayList<String>) msg.obj, progressBar, version);
                break;
            // Any other message code is ignored.
            default:
                break;
        }
    }

    public void setNewItem(NewItem newItem) {
        this.newItem = newItem;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * Being static, it does not keep JsSdk alive for its pending messages. Once the SDK is
     * collected, get() returns null and messages are dropped.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<JsSdk> sdkRef;

        public MessageHandler(JsSdk sdk) {
            sdkRef = new WeakReference<>(sdk);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JsSdk sdk = sdkRef.get();
            if (sdk == null) return;
            sdk.dispatchMessage(msg);
        }
    }
}
