/*
 * Hosts a web page under a title bar, with an optional share button and a native bridge. initData
 * copies the intent extras into protected fields; subclasses may reassign title or url after
 * calling it. initView builds the WebView and the bridge, and afterViewInit loads url. Back walks
 * the page's history before leaving, and onDestroy releases the bridge and then the WebView.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.jssdk.JsSdk;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.webview.CmsWebView;
import com.xjmty.ksdqrmtzx.R;

/**
 * The in-app web page: loads extra "url" under the title "title"; "isShareVisi" shows the share button, which
 * shares "share_url" ("share_type" and "newspapers" are the share panel's, "pageSource" the analytics' source).
 * The page's cloudjs:// links are its bridge commands (JsSdk), answered through the page's mediaCloudCallback.
 */
public class LinkActivity extends BaseActivity {

    protected CmsWebView webView;
    /**
     * Loaded only in afterViewInit, so any value set up to that point is the one shown.
     */
    protected String url;
    protected String title;
    protected boolean isShareVisi;
    protected String shareType;
    protected String newspapers;
    protected String shareUrl;
    protected String pageSource;
    protected JsSdk jsSdk;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_link;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        // When the flag is absent the share button is hidden.
        isShareVisi = intent.getBooleanExtra("isShareVisi", false);
        shareType = intent.getStringExtra("share_type");
        newspapers = intent.getStringExtra("newspapers");
        shareUrl = intent.getStringExtra("share_url");
        pageSource = intent.getStringExtra("pageSource");
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(title);
        View share = findView(R.id.link_share);
        share.setVisibility(isShareVisi ? View.VISIBLE : View.GONE);
        share.setOnClickListener(this);
        webView = findView(R.id.link_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Bridge commands are consumed here: returning true keeps the WebView from
                // navigating. Every other link loads in place.
                if (link.startsWith("cloudjs://")) {
                    jsSdk.handleUrl(link);
                    return true;
                }
                return false;
            }
        });
        // The client reads jsSdk only when a link is clicked, so it only has to exist before the
        // page loads in afterViewInit.
        jsSdk = new JsSdk(this, webView);
    }

    @Override
    protected void afterViewInit() {
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Shares share_url when it is set, otherwise the page's own url. With title T and no
        // share_url, the text is T, a space, then url.
        String link = TextUtils.isEmpty(shareUrl) ? url : shareUrl;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, title + " " + link);
        startActivity(Intent.createChooser(send, title));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's history first, and leaves the screen only when there is no
        // history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The bridge is unregistered before the WebView it was built on is destroyed.
        jsSdk.unregister();
        webView.destroy();
        super.onDestroy();
    }
}
