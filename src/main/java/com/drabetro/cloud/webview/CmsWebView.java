package com.drabetro.cloud.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view: runs scripts in its page.
 */
public class CmsWebView extends WebView {

    public CmsWebView(Context context) {
        super(context);
    }

    public CmsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Runs a javascript: URL in the page. */
    public void loadJs(String js) {
        // js is loaded as given, so it must carry the javascript: scheme itself.
        loadUrl(js);
    }
}
