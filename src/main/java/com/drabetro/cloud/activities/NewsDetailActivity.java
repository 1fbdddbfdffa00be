/*
 * Shows an article as the header of a pull-to-refresh comment list above a bottom bar. The base
 * class supplies newItem, contentId and the paging state (pageIndex, pageCount, loading, canLoad).
 * This class wires the list, the web header and the bottom bar, fetches the article HTML and the
 * first comments, and loads further comment pages on scroll. Page links go through SchemeHelper,
 * whose actions drive the bottom bar, and returning from the full comment list reloads the
 * comments.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.adapters.CommentAdapter;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.TopicLoadResp;
import com.drabetro.cloud.helper.CommentHelper;
import com.drabetro.cloud.helper.DetailNewsGuideHelper;
import com.drabetro.cloud.helper.SchemeHelper;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.xjmty.ksdqrmtzx.R;

import java.util.ArrayList;

/**
 * An article: its page from the server above its comments (hot and new), which page as the list scrolls, and the
 * bottom bar with the comment entry and the praise and collect states.
 */
public class NewsDetailActivity extends BaseNewsSDetailActivity implements PullToRefreshBases.OnRefreshListener<ListView>,
        SchemeHelper.SchemeActionListener {

    private PullToRefreshListView listView;
    private OldNewsDetailBottomView bottomView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        // With no item there is nothing to show: listView and bottomView stay null, and
        // afterViewInit returns early for the same reason.
        if (newItem == null) {
            return;
        }
        listView = findView(R.id.news_detail_listview);
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);
        // A new ArticleWebView fills the inherited webView field and becomes the list's header, so
        // the article scrolls together with its comments.
        webView = new ArticleWebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SchemeHelper.dispatchScheme(activity, newItem, url, NewsDetailActivity.this);
                // Every link goes to SchemeHelper first. Links starting with http (https included)
                // then load in the WebView; any other scheme is consumed here.
                return !url.startsWith("http");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Settings that depend on the loaded page are applied once it finishes, and the
                // bottom bar is passed along with them.
                SchemeHelper.applyArticleWebSettings(activity, newItem, webView, bottomView);
            }
        });
        // The header is added here, before afterViewInit sets the adapter.
        listView.getRefreshableView().addHeaderView(webView);
        bottomView = findView(R.id.news_detail_bottom);
        bottomView.bindItem(newItem);
        bottomView.setOnCommentClickListener(v -> openComments());
    }

    @Override
    protected void afterViewInit() {
        if (newItem == null) {
            return;
        }
        // The comment list and adapter only exist from this point, so comment loads must not start
        // earlier.
        comments = new ArrayList<>();
        commentAdapter = new CommentAdapter(this);
        listView.getRefreshableView().setAdapter(commentAdapter);
        // The server origin is the base URL, so relative links and resources in the HTML resolve
        // against the server.
        CTMediaCloudRequest.getInstance().requestArticle(contentId, String.class, new CmsSubscriber<String>(this) {
            @Override
            public void onSuccess(String page) {
                webView.loadDataWithBaseURL(AppConfig.serverOrigin(), page, "text/html", "utf-8", null);
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtils.show(activity, errMsg);
            }
        });
        // Comments load alongside the article request, and the two finish independently.
        loadComments();
        DetailNewsGuideHelper.showDetailNewsGuide(this);
    }

    @Override
    protected void stopLoading() {
        super.stopLoading();
        // Both indicators are reset because a load may have begun from a pull down or from a
        // scroll to the end.
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
    }

    @Override
    protected void handleCommentResponse(boolean isfresh, TopicLoadResp entity) {
        super.handleCommentResponse(isfresh, entity);
        // More remains while pageIndex has not passed pageCount. With pageCount 3, pageIndex 3
        // still allows one more load, and pageIndex 4 ends paging.
        listView.setHasMoreData(pageIndex <= pageCount);
        // The no-comment view shows only when the list is still empty after this response.
        onLoadFinished(comments.isEmpty());
    }

    @Override
    protected void onLoadFinished(boolean showNoCommentLayout) {
        super.onLoadFinished(showNoCommentLayout);
        noCommentLayout.setVisibility(showNoCommentLayout ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Skipped while any load runs, so a pull never starts a second request.
        if (!loading) {
            loadComments();
        }
    }

    /** Loads the next page of comments while there is one. */
    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // The pull-up state is closed on every early return as well.
        if (loading || !canLoad || pageIndex > pageCount) {
            listView.onPullUpRefreshComplete();
            return;
        }
        // Set before the request, so further scroll events during it return early above.
        loading = true;
        CommentHelper.loadTopicComments(this, false, topicId, contentId, pageIndex, pageSize, appId,
                new CommentHelper.TopicCommentsCallback() {
                    @Override
                    public void onLoadSuccess(boolean isFresh, TopicLoadResp entity) {
                        // false is passed whatever the callback reports, so the response is
                        // handled as a further page rather than a fresh load.
                        handleCommentResponse(false, entity);
                    }

                    @Override
                    public void onLoadFailed(String message) {
                        // A failed page only ends the loading state; no message is shown.
                        stopLoading();
                    }
                });
    }

    /** The page's links: 2 praise, 3 collect, 4 the comments. */
    @Override
    public void onSchemeAction(int action, String msg) {
        if (action == 2) {
            bottomView.praise();
        } else if (action == 3) {
            bottomView.collect();
        } else if (action == 4) {
            openComments();
        }
    }

    private void openComments() {
        Intent intent = new Intent(this, NewCommentListActitivy.class);
        intent.putExtra("topicSourceId", contentId);
        intent.putExtra("app_id", appId);
        intent.putExtra("title", newItem.getTitle());
        // Started for a result so onActivityResult can reload the comments; the request code is
        // not checked there.
        startActivityForResult(intent, 0);
    }

    /** The comment list closed with its back view: its changes show here too. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result triggers the reload, but not while a load is already running.
        if (resultCode == RESULT_OK && !loading) {
            loadComments();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
