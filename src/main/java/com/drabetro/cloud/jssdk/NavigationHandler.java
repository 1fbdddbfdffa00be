package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.BrokeHomeActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.LiveActivity;
import com.drabetro.cloud.activities.TvBroadcastActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PropertyEntity;
import com.drabetro.cloud.entities.PropertyFollowEntity;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * The bridge's commands that open the app's screens: the live list, the broke screen, the TV channels, a content
 * item's or a picture's detail, a web page (a link, an attribute's page, and the server's politics and two-way
 * channel pages), and following an attribute, whose result goes back to the page.
 */
public class NavigationHandler {

    private Activity activity;

    private Handler handler;

    public NavigationHandler(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * contentId reaches the live screen as its "listId" extra.
     */
    public void openLive(String contentId, String title, String siteId, String pageSource) {
        activity.startActivity(new Intent(activity, LiveActivity.class).putExtra("listId", contentId).putExtra("pageSource", pageSource));
    }

    public void openBroke(String title, String pageSource) {
        activity.startActivity(new Intent(activity, BrokeHomeActivity.class).putExtra("title", title).putExtra("pageSource", pageSource));
    }

    /**
     * Both server pages open in the in-app link screen at the configured origin followed by the
     * path, for example origin + "/page/politics".
     */
    public void openPolitics(String title, String pageSource) {
        openLink(title, AppConfig.serverOrigin() + "/page/politics", pageSource);
    }

    public void openTwoWei(String title, String pageSource) {
        openLink(title, AppConfig.serverOrigin() + "/page/2wei", pageSource);
    }

    public void openLink(String title, String url, String pageSource) {
        activity.startActivity(new Intent(activity, LinkActivity.class).putExtra("url", url).putExtra("title", title)
                .putExtra("pageSource", pageSource));
    }

    /** The TV channels (TvBroadcastActivity's television tab). */
    public void openTvStream(String title, int siteId, String pageSource) {
        activity.startActivity(new Intent(activity, TvBroadcastActivity.class).putExtra("type", 0));
    }

    /** A picture item is a content item: its detail screen. */
    public void openPicDetail(String siteId, String contentId, String pageSource) {
        // A bare item with only the content id and the page source set before the detail screen
        // opens.
        NewItem item = new NewItem();
        item.setContentid(contentId);
        item.setPageSource(pageSource);
        openContent(item);
    }

    public void openContent(NewItem item) {
        ActivityUtils.startNewsDetailActivity(activity, new Intent(), new Bundle(), item, false);
    }

    public void openAttrDetail(PropertyEntity attr) {
        // Uses the attribute's own title and URL, with no page source.
        openLink(attr.getTitle(), attr.getUrl(), null);
    }

    /** Follows the attribute or stops following it on the server, and answers the page in webView. */
    public void followAttr(CmsWebView webView, PropertyFollowEntity attr) {
        // attr.isFollow() decides between following and unfollowing. Either way the page's
        // mediaCloudCallback gets one "attentionAttr" answer.
        CTMediaCloudRequest.getInstance().followAttr(attr.getId(), attr.isFollow(), JSONObject.class, new CmsSubscriber<JSONObject>(activity) {
            @Override
            public void onSuccess(JSONObject result) {
                webView.loadUrl("javascript:mediaCloudCallback(" + JsSdkAnswer.json("attentionAttr", true, result) + ")");
            }

            @Override
            public void onFailure(String errMsg) {
                // The failure answer names the attribute id, so the page can tell which follow
                // request failed.
                JSONObject error = new JSONObject(true).fluentPut("attrid", attr.getId()).fluentPut("error", errMsg);
                webView.loadUrl("javascript:mediaCloudCallback(" + JsSdkAnswer.json("attentionAttr", false, error) + ")");
            }
        });
    }
}
