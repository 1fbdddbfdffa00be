package com.drabetro.cloud.views;

import android.content.Context;

import com.drabetro.cloud.webview.CmsWebView;

/**
 * The web view of an article page.
 */
public class ArticleWebView extends CmsWebView {

    /**
     * Has only the Context constructor, so it can't be inflated from XML.
     */
    public ArticleWebView(Context context) {
        super(context);
    }
}
