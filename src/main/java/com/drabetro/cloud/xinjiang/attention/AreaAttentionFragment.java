/*
 * Shows one area's followed accounts as a paged list with pull-to-refresh and load-more. initData
 * reads the area id from the "area_id" argument, and loadSubscribeList fetches a page for that id.
 * The current page number advances after each non-empty reply and goes back to 1 on refresh or
 * retry. Tapping a row opens the account's detail screen unless the account is flagged as
 * blacklisted. When its tab is selected, the hosting pager calls onTabResumeFragment, which starts
 * a refresh.
 */
package com.drabetro.cloud.xinjiang.attention;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.xinjiang.adapter.AttentionListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.xjmty.ksdqrmtzx.R;

public class AreaAttentionFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener2, OnRefreshLoadMoreListener {

    private AttentionListAdapter adapter;
    private LoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Stays null if the fragment has no arguments, and is then sent as a null area id.
     */
    private String areaId;
    /**
     * The next page to request. It starts at 1 and is only advanced after a reply that contains
     * rows.
     */
    private int page = 1;
    private int pageSize = 15;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attention;
    }

    @Override
    protected void initData(Bundle bundle) {
        if (getArguments() != null) {
            areaId = getArguments().getString("area_id");
        }
    }

    @Override
    protected void initView(View view) {
        refreshLayout = findView(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        RecyclerView recyclerView = findView(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(currentActivity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AttentionListAdapter(currentActivity, this);
        recyclerView.setAdapter(adapter);
        loadingView = findView(R.id.loading_view);
        // A tap on the failed view restarts from page 1, so a retry after a later-page failure
        // replaces the list instead of appending to it.
        loadingView.setFailedClickListener(() -> reloadFirstPage());
    }

    @Override
    protected void afterViewInit() {
        loadSubscribeList();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Ends both the refresh and the load-more animation, because the reply handlers do not know
     * which of the two started the request.
     */
    private void finishRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadSubscribeList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to page 1 makes the success handler clear the adapter before it appends, so a
        // refresh replaces the rows.
        page = 1;
        loadSubscribeList();
    }

    private void reloadFirstPage() {
        page = 1;
        loadSubscribeList();
    }

    private void loadSubscribeList() {
        // The null check covers calls made before initView. While a request is in flight, further
        // refresh, load-more and retry calls are dropped.
        if (loadingView != null && !loadingView.isLoading()) {
            loadingView.setIsLoading(true);
            CTMediaCloudRequest.getInstance().requestOASubscribeList(AccountUtils.getMemberId(currentActivity)
                    , page, pageSize, areaId, "0", "", PlatformListEntity.class, new CmsSubscriber<PlatformListEntity>(currentActivity) {
                        @Override
                        public void onSuccess(PlatformListEntity listEntity) {
                            finishRefresh();
                            if (listEntity == null || listEntity.getData() == null || listEntity.getData().size() == 0) {
                                // An empty first page shows the empty state. An empty later page
                                // only stops loading, keeps the rows already shown and leaves the
                                // page number unchanged.
                                if (page == 1) {
                                    loadingView.showEmpty();
                                } else {
                                    loadingView.stopLoading();
                                }
                            } else {
                                loadingView.stopLoading();
                                if (page == 1) adapter.clear();
                                adapter.appendToList(listEntity.getData());
                                // For example, after page 1 succeeds the next load-more asks for
                                // page 2. Paging is switched off as soon as the server reports no
                                // next page.
                                page++;
                                refreshLayout.setNoMoreData(!listEntity.isNextpage());
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            finishRefresh();
                            // Only a failed first page replaces the list with the failed view. A
                            // failed load-more keeps the current rows.
                            if (page == 1) {
                                loadingView.showFailed();
                            } else {
                                loadingView.stopLoading();
                            }
                        }
                    });
        }
    }

    @Override
    public void onItemClick_type(View v, int position, int type) {

    }

    @Override
    public void onItemClick(View v, int position) {
        // A row whose isblack value is 1 shows a toast and opens nothing. Any other row opens the
        // detail screen with the account id passed as "accountid".
        if (adapter.getList().get(position).getIsblack() == 1) {
            ToastUtils.show(currentActivity, currentActivity.getResources().getString(R.string.platform_isblack));
        } else {
            Intent intent = new Intent(currentActivity, PublicPlatformDetailActivity.class);
            intent.putExtra("accountid", adapter.getList().get(position).getAccountId());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        }
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        // The pager can select this tab before initView has run, and refreshLayout is null until
        // then. autoRefresh ends up in onRefresh, which reloads page 1.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }
}
