/*
 * Routes custom-scheme URLs from article pages and prepares the article WebView's JavaScript
 * state. dispatchScheme acts only for items whose appid is 1, 4 or 5. It tests the URL with
 * contains() in a fixed order and reports codes 1 to 6 to a SchemeActionListener for the share,
 * praise, collect, comments, video and audio schemes, or opens a video itself.
 * applyArticleWebSettings enables JavaScript and then calls page functions for font size,
 * collected and praised state, keys and link targets, so the loaded page must define them.
 */
package com.drabetro.cloud.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.webview.CmsWebView;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.xjmty.ksdqrmtzx.R;

import de.greenrobot.event.EventBus;

/**
 * 新闻详情的一些scheme处理帮助类
 */
public class SchemeHelper {
    public interface SchemeActionListener {
        void onSchemeAction(int action, String msg);
    }

    /**
     * 处理内容url和scheme
     */
    public static void dispatchScheme(Context context, NewItem item, String url, SchemeActionListener listener) {
        // A null item does nothing. With an item, url must be non-null because contains() is
        // called on it.
        if (item == null) {
            return;
        }

        int appid = item.getAppid();
        if ((appid == 1 || appid == 4 || appid == 5)) {
            // Relate URLs also contain "cmscloud", so they are caught first and consumed with no
            // action.
            if (url.contains("cmscloudrelate://")) {
                //关联稿件
            } else if (url.contains("cmscloud")) {
                if (url.contains("cmscloudshare://")) {
                    if (listener != null) {
                        listener.onSchemeAction(1, null);
                    }
                } else if (url.contains("cmscloudpraise://")) {
                    if (listener != null) {
                        listener.onSchemeAction(2, null);
                    }
                } else if (url.contains("cmscloudcollect://")) {
                    if (listener != null) {
                        listener.onSchemeAction(3, null);
                    }
                } else if (url.contains("cmscloudcomments://")) {
                    if (listener != null) {
                        listener.onSchemeAction(4, null);
                    }
                } else if (url.contains("cmscloudvideo://")) {
                    String[] split = url.split("\\//");
                    if (split.length > 1) {
                        String data = split[1];
                        if (!StringUtils.isEmpty(data)) {
                            // The audio service release is posted on EventBus before the video
                            // action is reported.
                            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                            if (listener != null) {
                                listener.onSchemeAction(5, data);
                            }
                        }
                    } else {
                        ToastUtils.show(context, context.getString(R.string.sourceiserror));
                    }
                } else if (url.contains("cmscloudaudio://")) {
                    String[] split = url.split("\\//");
                    if (split.length > 1) {
                        String data = split[1];
                        // An audio URL with an empty payload is silently ignored, unlike video.
                        if (!StringUtils.isEmpty(data)){
                            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                            if (listener != null) {
                                listener.onSchemeAction(6, data);
                            }
                        }
                    }
                }
            } else if (url.contains("cloudcmstopvideo://")) {
                EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                // The scheme prefix is stripped and the rest parsed as the target URI. A URI
                // containing ".mp4" anywhere is typed "video/mp4"; others carry data only.
                String copyUrl = url.replace("cloudcmstopvideo://", "");
                Uri uri = Uri.parse(copyUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (copyUrl.contains(".mp4")) {
                    intent.setDataAndType(uri, "video/mp4");
                } else {
                    intent.setData(uri);
                }
                context.startActivity(intent);
            }
        }
    }

    /**
     * 内容文章webView配置
     */
    public static void applyArticleWebSettings(Context context, NewItem item, CmsWebView webView, OldNewsDetailBottomView bottomView) {
        // A null webView does nothing.
        if (webView == null) {
            return;
        }

        if (!webView.getSettings().getJavaScriptEnabled()) {
            webView.getSettings().setJavaScriptEnabled(true);
        }

        //获取字体大小
        int size = XmlUtils.getInstance(context).getKeyIntValue("FIVE_TEXT_SIZE", 1);
        switch (size) {
            case 0:
                //对应小号
                webView.loadJs("javascript:smallSize()");
                break;
            case 1:
                //对应中号
                webView.loadJs("javascript:middleSize()");
                break;
            case 2:
                //对应大号
                webView.loadJs("javascript:bigSize()");
                break;
            case 3:
                //对应超大号
                webView.loadJs("javascript:biggerSize()");
                break;
            default:
                webView.loadJs("javascript:middleSize()");
                break;
        }

        // Collected and praised state is pushed only when both item and bottomView exist. The key
        // calls need only item.
        if (item != null) {
            if (bottomView != null) {
                if (bottomView.isCollected()) {
                    webView.loadJs("javascript:collected()");
                } else {
                    webView.loadJs("javascript:uncollect()");
                }

                if (bottomView.isPraised()) {
                    webView.loadJs("javascript:praised()");
                } else {
                    webView.loadJs("javascript:unpraise()");
                }
            }

            webView.loadJs("javascript:setClientKey('YOUR_CLIENT_KEY')");
            // The template and nav values are inserted unquoted into the JS call, so they must be
            // valid JavaScript literals such as numbers.
            webView.loadJs("javascript:setTemplateKey(" + TemplateManager.getTemplates(context) + ")");
            webView.loadJs("javascript:setLayoutNavKey(" + TemplateManager.getNavType(context) + ")");
        }
        // Runs even when item is null. It changes target="_blank" links to "_self" so they open in
        // this WebView, but only for links already in the document when it runs.
        webView.loadJs("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');}}}");
    }

}
