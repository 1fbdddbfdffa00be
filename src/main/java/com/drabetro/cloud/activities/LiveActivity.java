/*
 * Shows a paged live list in a RecyclerView with pull-to-refresh and load-more, and opens a news
 * detail page when a row is tapped. loadData requests page pageNumber of pageSize items through
 * CTMediaCloudRequest.liveList. Its callback leads to onLoadSuccess or onLoadError, and both start
 * with finishRefresh, which resets the refresh layout and the loading flag. pageNumber is shared
 * state: onRefresh resets it to 1, and it advances only after a page is shown, so load-more asks
 * for the next unseen page. The LoadingView loading flag stops a second request from starting
 * while one is running.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.adapters.NewsListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.LiveListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.xjmty.ksdqrmtzx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播页面
 */
public class LiveActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener2, OnRefreshLoadMoreListener {

    private NewsListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Next page to request, starting at 1. Only page 1 can bring up the empty or failure screens.
     */
    private int pageNumber = 1;
    private int pageSize = 20;
    private List<NewItem> newsList = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private LoadingView loadingView;
    /**
     * Stays true until the first successful response. It chooses the full loading screen for the
     * first load and only a busy flag for later loads.
     */
    private boolean firstLoad = true;
    private String listId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        listId = getIntent().getStringExtra("listId");
        newsList= (List<NewItem>) getIntent().getSerializableExtra("list");
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitleRes(R.string.live);
        refreshLayout = findView(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView = findView(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewsListAdapter(this);
        recyclerView.setAdapter(adapter);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(() -> retryLoad());
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadData();
    }

    private void retryLoad() {
        loadData();
    }

    private void onLoadError() {
        finishRefresh();
        // A failed later page keeps the rows already shown; only a failed first page replaces the
        // list with the failure screen.
        if (pageNumber == 1) {
            loadingView.showLoadFailed();
        }
    }

    private void onLoadSuccess(LiveListEntity entity) {
        finishRefresh();
        if (pageNumber == 1 && (entity == null || entity.getLists() == null || entity.getLists().size() == 0)) {
            loadingView.showEmpty();
            return;
        }
        loadingView.showSuccess();
        // Page 1 (the first load or a refresh) replaces the rows; later pages are appended.
        if (pageNumber == 1) {
            adapter.clear();
        }
        adapter.appendToList(this, entity.getLists());
        // When the server reports no next page, the refresh layout stops offering load-more.
        if (!entity.isNextpage()) {
            refreshLayout.setNoMoreData(true);
        }
        // Advanced only after a page is shown, so a failed or empty page is requested again on the
        // next load-more. For example, after pages 1 and 2 succeed, pageNumber is 3.
        pageNumber++;
    }

    private void loadData() {
        // Prevents overlapping requests, such as a load-more fired while a refresh is still
        // running; finishRefresh clears the flag.
        if (loadingView.isLoading()) return;
        if (firstLoad) {
            loadingView.showLoading();
        } else {
            loadingView.setIsLoading(true);
        }
        CTMediaCloudRequest.getInstance().liveList(pageNumber, pageSize, LiveListEntity.class, new CmsSubscriber<LiveListEntity>(this) {
            @Override
            public void onSuccess(LiveListEntity entity) {
                finishRefresh();
                firstLoad = false;
                // An empty later page just ends the load, leaving pageNumber and the no-more-data
                // state unchanged.
                if (entity == null || entity.getLists() == null || entity.getLists().size() == 0) {
                    if (pageNumber == 1) {
                        loadingView.showEmpty();
                    }
                    return;
                }
                onLoadSuccess(entity);
            }

            @Override
            public void onFailure(String msg) {
                onLoadError();
            }
        });
    }

    private void finishRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        loadingView.setIsLoading(false);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(View v, int position) {
        // Position indexes the adapter's own list, which holds the rows appended by onLoadSuccess
        // rather than the intent's list.
        ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(), adapter.getList().get(position), true);
    }

    @Override
    public void onItemClick_type(View v, int position, int type) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Refresh restarts at page 1, whose rows replace those shown.
        pageNumber = 1;
        loadData();
    }
}
