/*
 * Shows a three-item dialog for sharing the page link. The first two items send a webpage message
 * to WeChat, in a chat session or on Moments, through the IWXAPI that MiniProgram supplies. The
 * third hands the title and URL to another app through the system chooser. Nothing is answered
 * back to the page from this class, and when no WeChat API is available the WeChat items do
 * nothing.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.drabetro.cloud.helper.MiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.xjmty.ksdqrmtzx.R;

/**
 * The bridge's sharePanel: a panel to share the page's link (url, title, content) with a WeChat friend, on WeChat
 * Moments (through the WeChat open SDK, under the app id of the start-up configuration) or with another app.
 */
public class ShareHandler {

    private Activity activity;

    public ShareHandler(Activity activity) {
        this.activity = activity;
    }

    public void showSharePanel(int type, String url, String image, String title, String content, String contentId,
                               int appId, String menuId, String categoryName) {
        String[] targets = {activity.getString(R.string.share_wechat), activity.getString(R.string.share_moments),
                activity.getString(R.string.share_more)};
        new AlertDialog.Builder(activity).setTitle(R.string.share).setItems(targets, (dialog, which) -> {
            // Index 2 is the third entry of targets, share_more. The order of targets decides this
            // mapping and the scene choice below, so the two must change together.
            if (which == 2) {
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, title + " " + url);
                activity.startActivity(Intent.createChooser(send, title));
            } else {
                shareToWeChat(which == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline,
                        url, title, content);
            }
        }).show();
    }

    private void shareToWeChat(int scene, String url, String title, String content) {
        IWXAPI api = MiniProgram.INSTANCE.weixinApi(activity);
        // A null API means WeChat sharing is not available here, and the tap is dropped without
        // any message.
        if (api == null) {
            return;
        }
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag comes back in WeChat's response and lets it be matched to this
        // request; two taps in the same millisecond get the same tag.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }
}
