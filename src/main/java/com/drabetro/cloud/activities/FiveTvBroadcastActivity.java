/*
 * Shows TV or radio broadcast channels in a horizontal list and on-demand channels in a two-column
 * grid, with the mode chosen by the "isTv" intent extra. initView builds the views and adapters,
 * and afterViewInit then starts both requests, each tracked by its own LoadingView. The broadcast
 * response takes the stream or radio list for the current mode and keeps it in broadcastItems for
 * click lookup. The demand response fills the grid and demandChannels, whose items open
 * DemandNewsActivity. Pull-to-refresh and load-more both re-run only the broadcast request.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.adapters.OnDemandAdapter;
import com.drabetro.cloud.adapters.TvBroadcastAdapter;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.TrsListEntity;
import com.drabetro.cloud.entities.TvBroadcastEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.xjmty.ksdqrmtzx.R;

import java.util.List;

public class FiveTvBroadcastActivity extends BaseFragmentActivity implements OnRefreshLoadMoreListener, BaseRecyclerAdapter.OnItemTypeClickListener {


    private String trsUrl;

    private String title;

    /**
     * From the "isTv" extra, defaulting to false (radio). It picks the stream or radio list, the
     * label and icon, and the type extras sent to child screens.
     */
    private boolean isTvMode;

    private LinearLayout moreLayout;

    private RecyclerView channelRecyclerView;

    private TvBroadcastAdapter channelAdapter;

    private RecyclerViewWithHeaderFooter demandRecyclerView;

    private LoadingView loadingView, demandLoadingView;

    private OnDemandAdapter demandAdapter;

    private SmartRefreshLayout refreshLayout;

    private int page = 1;

    private int pageSize = 20;
    private TextView typeText;
    private ImageView typeIcon;

    /**
     * Holds the list last shown; onItemClick indexes it by adapter position, so it has to match
     * what channelAdapter was given.
     */
    private List<TvBroadcastItemEntity> broadcastItems;

    private List<TrsListEntity.ListEntity> demandChannels;

    private boolean isLoading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.five_tv_broadcast_aty;
    }

    /**
     * Runs first in both outcomes of the broadcast request, so the refresh header and footer
     * always stop.
     */
    private void finishRefresh() {
        this.refreshLayout.finishLoadMore();
        this.refreshLayout.finishRefresh();
    }

    private void loadBroadcastList() {
        CTMediaCloudRequest.getInstance().requestTvBroadcast(TvBroadcastEntity.class, new CmsSubscriber<TvBroadcastEntity>(this) {

            @Override
            public void onSuccess(TvBroadcastEntity entity) {
                finishRefresh();

                // A null entity leaves the loading view and the list as they were.
                if (entity != null) {
                    // Both lists missing means nothing in either mode; otherwise only the current
                    // mode's list is checked below.
                    if (entity.getStream() == null && entity.getRadio() == null) {
                        loadingView.showEmpty();
                        return;
                    }

                    if (isTvMode) {
                        broadcastItems = entity.getStream();

                        if (broadcastItems == null) {
                            loadingView.showEmpty();
                            return;
                        }
                        // Five or more channels show the link to the full list, for example 5
                        // shows it and 4 hides it.
                        if (entity.getStream().size() >= 5) {
                            moreLayout.setVisibility(View.VISIBLE);
                        } else {
                            moreLayout.setVisibility(View.GONE);
                        }
                        // For an empty list the adapter is not updated and keeps its previous data
                        // behind the empty state.
                        if (entity.getStream().size() > 0) {
                            channelAdapter.setData(activity, entity.getStream());
                            loadingView.showSuccess();
                        } else {
                            loadingView.showEmpty();
                        }

                    } else {

                        broadcastItems = entity.getRadio();
                        if (broadcastItems == null) {
                            loadingView.showEmpty();
                            return;
                        }
                        if (entity.getRadio().size() >= 5) {
                            moreLayout.setVisibility(View.VISIBLE);
                        } else {
                            moreLayout.setVisibility(View.GONE);
                        }
                        if (entity.getRadio().size() > 0) {
                            channelAdapter.setData(activity, entity.getRadio());
                            loadingView.showSuccess();
                        } else {
                            loadingView.showEmpty();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                finishRefresh();
                loadingView.showFailed();
            }
        });

    }

    private void loadDemandList() {
        // appendToList adds to whatever the adapter already holds, while demandChannels is
        // reassigned to this response's list; item clicks index demandChannels.
        CTMediaCloudRequest.getInstance().requestDemand(-1, trsUrl, TrsListEntity.class, new CmsSubscriber<TrsListEntity>(this) {

            @Override
            public void onSuccess(TrsListEntity entity) {

                if (entity != null) {
                    // A null or empty list shows the empty state, and a null entity changes
                    // nothing.
                    if (entity.getList() != null && entity.getList().size() != 0) {
                        demandLoadingView.showSuccess();
                        demandChannels = entity.getList();
                        demandAdapter.appendToList(entity.getList());
                    } else {
                        demandLoadingView.showEmpty();
                    }

                }
            }

            @Override
            public void onFailure(String msg) {
                demandLoadingView.showFailed();
            }
        });

    }

    /**
     * Used as the failed-view click handler; it switches back to the loading state before
     * re-requesting.
     */
    private void reloadBroadcastList() {
        loadingView.showLoading();
        loadBroadcastList();
    }

    /**
     * Same retry pattern as reloadBroadcastList, for the on-demand grid's own loading view.
     */
    private void reloadDemandList() {
        demandLoadingView.showLoading();
        loadDemandList();
    }

    /**
     * Positions index demandChannels and must line up with the adapter's entries; isVoice is set
     * for radio.
     */
    private void openDemandChannel(int position, View view) {
        Intent intent = new Intent(FiveTvBroadcastActivity.this, DemandNewsActivity.class);
        intent.putExtra("trsUrl", demandChannels.get(position).getChannelUrl());
        intent.putExtra("title", demandChannels.get(position).getChannelTitle());
        intent.putExtra("isVoice", !isTvMode);
        startActivity(intent);
    }

    @Override
    protected void afterViewInit() {
        // Only the broadcast loading view is switched to loading here; both requests then run
        // without waiting for each other.
        loadingView.showLoading();
        loadBroadcastList();
        loadDemandList();
    }

    @Override
    protected void initData(Bundle bundle) {
        // initView reads title and isTvMode, so these extras need to be set before it runs.
        trsUrl = getIntent().getStringExtra("trs_url");
        title = getIntent().getStringExtra("title");
        isTvMode = getIntent().getBooleanExtra("isTv", false);
    }

    @Override
    protected void initView() {
        TitleView actionBar = this.findViewById(R.id.title_view);
        actionBar.setTitle(title);
        moreLayout = findView(R.id.ll_to_more);
        // Handled by onClick, which opens the full channel list.
        moreLayout.setOnClickListener(this);
        loadingView = findView(R.id.loading_view);
        demandLoadingView = findView(R.id.loading_view_two);
        loadingView.setFailedClickListener(() -> reloadBroadcastList());
        demandLoadingView.setFailedClickListener(() -> reloadDemandList());
        typeText = findView(R.id.tv_type);
        typeIcon = findView(R.id.iv_type);
        if (isTvMode) {
            typeText.setText(getResources().getString(R.string.watch_tv_channel));
            Glide.with(this).load(R.drawable.five_watch_tv).into(typeIcon);
        } else {
            typeText.setText(getResources().getString(R.string.watch_radio_channel));
            Glide.with(this).load(R.drawable.five_radio_icon).into(typeIcon);
        }

        this.refreshLayout = findView(R.id.smart_refresh_layout);
        // This anonymous listener is the one the layout calls, so the activity's own onRefresh and
        // onLoadMore are never used by it.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page += 1;
                loadBroadcastList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadBroadcastList();
            }
        });

        this.demandRecyclerView = findView(R.id.recycler_view_danbo);
        demandAdapter = new OnDemandAdapter(this);
        // Two columns; the decoration adds DIMEN_5DP on the right of every cell and no bottom gap.
        GridLayoutManager demandLayoutManager = new GridLayoutManager(this, 2);
        this.demandRecyclerView.setLayoutManager(demandLayoutManager);
        this.demandRecyclerView.addItemDecoration(new GridSpacingItemDecoration(this.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0));
        this.demandRecyclerView.setAdapter(demandAdapter);

        channelRecyclerView = findViewById(R.id.recycler_view);
        // The activity is the click listener, so taps reach onItemClick, which indexes
        // broadcastItems.
        channelAdapter = new TvBroadcastAdapter(this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        channelRecyclerView.setLayoutManager(layoutManager);
        channelRecyclerView.setAdapter(channelAdapter);
        demandAdapter.setOnItemClickListener((position, v) -> openDemandChannel(position, v));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_to_more:
                Intent intent = new Intent(FiveTvBroadcastActivity.this, FiveTvLisActivity.class);
                // The full list screen takes 0 for TV and 1 for radio, unlike the detail screen's
                // 1 and 2.
                intent.putExtra("type", isTvMode ? 0 : 1);
                intent.putExtra("newType", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    @Override
    public void onItemClick_type(View view, int position, int type) {

    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent();
        TvBroadcastItemEntity entity = broadcastItems.get(position);
        intent.setClass(FiveTvBroadcastActivity.this, TvBroadcastDetailActivity.class);
        // For radio, default_thumb overwrites thumb on the stored entity itself, so the change
        // stays in broadcastItems for later taps.
        if (entity != null && !isTvMode && !TextUtils.isEmpty(entity.getDefault_thumb())) {
            entity.setThumb(entity.getDefault_thumb());
        }
        intent.putExtra("itemEntity", entity);
        // The detail screen takes 1 for TV and 2 for radio.
        intent.putExtra("type", isTvMode ? 1 : 2);
        startActivity(intent);
    }

    /**
     * Every item gets the same right and bottom offsets whatever its column, so cells in the last
     * column also get the right gap; left and top stay 0.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int rightSpacing;
        private int bottomSpacing;

        public GridSpacingItemDecoration(int rightSpacing, int bottomSpacing) {

            this.rightSpacing = rightSpacing;
            this.bottomSpacing = bottomSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = rightSpacing;
            outRect.bottom = bottomSpacing;
        }
    }
}
