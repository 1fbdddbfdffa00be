/*
 * Shows a paged two-column staggered grid of items fetched with
 * CTMediaCloudRequest.requestMoreList, using the list type and trs_url taken from the launching
 * intent. initData reads the extras and registers for NewItem events, initView wires the loading
 * view, the refresh layout and the adapter, and afterViewInit sends the first request. The page
 * field is shared by every request path: a refresh resets it to 1, each non-empty response
 * advances it, and page 1 decides whether results replace or append and whether the empty or
 * failed state appears. Incoming NewItem events patch the like, collect and comment fields of
 * matching rows in place.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.drabetro.cloud.adapters.ShortVideoListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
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

import de.greenrobot.event.EventBus;

public class ShortVideoActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    private String listType;
    private String title;
    private String trsUrl;
    private ShortVideoListAdapter adapter;

    private LoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerViewWithHeaderFooter recyclerView;

    /**
     * Next page to request. onListLoaded advances it only after a non-empty response, so a failed
     * or empty load asks for the same page again next time.
     */
    private int page = 1;
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_short_video_list;
    }


    @Override
    protected void initData(Bundle bundle) {
        // Registers onUpdateUI by method name for NewItem events; onDestroy unregisters it.
        EventBus.getDefault().register(this, "onUpdateUI", NewItem.class);
        if (getIntent() != null) {
            listType = getIntent().getStringExtra("listType");
            title = getIntent().getStringExtra("title");
            trsUrl = getIntent().getStringExtra("trs_url");
        }
    }

    @Override
    protected void afterViewInit() {
        loadList();
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitleText(title);
        loadingView = findView(R.id.loading_view);
        // Retry from the failed state restarts the spinner and requests the same page again, since
        // page is unchanged after a failure.
        loadingView.setFailedClickListener(this::reload);
        loadingView.startLoading();

        refreshLayout = findView(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView = findView(R.id.recycler_view);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter = new ShortVideoListAdapter(activity);
        adapter.setOnItemClickListener(this::openItemDetail);
        recyclerView.setAdapter(adapter);
    }

    private void finishRefreshLoading() {
        refreshLayout.finishRefresh();//完成本次下拉刷新
        refreshLayout.finishLoadMore();//完成本次上拉加载
    }

    /**
     * An empty or missing list shows the empty state only on the first page; on later pages it
     * returns without changing page or the no-more-data flag.
     */
    private void onListLoaded(MenuListEntity listEntity) {

        if (listEntity == null || listEntity.getList() == null || listEntity.getList().getLists() == null
                || listEntity.getList().getLists().size() == 0) {
            if (page == 1) {
                loadingView.showEmpty();
            }
            return;
        }
        loadingView.stopLoading();

        // Page 1 replaces the adapter contents, so a pull-to-refresh, which resets page to 1,
        // drops the old rows; later pages are appended.
        if (page == 1) {
            adapter.setList(listEntity.getList().getLists());
        } else {
            adapter.appendToList(listEntity.getList().getLists());
        }

        // When isNextpage is false, the refresh layout stops offering load-more until a later
        // response turns it back on.
        if (listEntity.getList().isNextpage()) {
            refreshLayout.setNoMoreData(false);
        } else {
            refreshLayout.setNoMoreData(true);
        }

        // For example, after page 1 loads, page becomes 2 and the next onLoadMore requests page 2
        // with 20 items.
        page += 1;
    }

    private void loadList() {
        // Reads page at call time, so the value set by onRefresh or left by the last response
        // decides which page is fetched.
        CTMediaCloudRequest.getInstance().requestMoreList(page, pageSize, listType, "1", trsUrl, MenuListEntity.class, new CmsSubscriber<MenuListEntity>(activity) {
            @Override
            public void onFailure(String msg) {
                if (page == 1) {
                    loadingView.showFailed();
                }
                finishRefreshLoading();
            }

            @Override
            public void onSuccess(MenuListEntity listEntity) {
                // Stops both refresh and load-more spinners before the data is handled, so they
                // end even when the response is empty.
                finishRefreshLoading();
                onListLoaded(listEntity);
            }
        });
    }

    private void reload() {
        loadingView.startLoading();
        loadList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the response replace the list rather than append to it.
        page = 1;
        loadList();
    }

    private void openItemDetail(int position, View view) {
        List<NewItem> listEntities = adapter.getList();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Passes the adapter's whole current list together with the tapped position to
        // ActivityUtils.startNewsDetailActivity.
        NewItem listBean = listEntities.get(position);
        ActivityUtils.startNewsDetailActivity(activity, intent, bundle, listBean, listEntities, true, position);
    }


    @Override
    public void onClick(View v) {

    }

    @Keep
    public void onUpdateUI(NewItem item) {
        if (adapter == null || item == null) {
            return;
        }
        List<NewItem> currentList = adapter.getList();
        // Does not stop at the first hit: every row whose content id matches copies the event's
        // like, collect and comment values and is redrawn on its own.
        for (int i = 0; i < currentList.size(); i++) {
            NewItem newItem = currentList.get(i);
            if (item.getContentid().equals(newItem.getContentid())) {
                newItem.setDigg(item.getDigg());
                newItem.setIs_digged(item.getIs_digged());
                newItem.setIs_collected(item.getIs_collected());
                newItem.setCollection(item.getCollection());
                newItem.setComments(item.getComments());
                currentList.set(i, newItem);
                this.adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
