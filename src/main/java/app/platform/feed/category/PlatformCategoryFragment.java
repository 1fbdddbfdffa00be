/*
 * Every load goes through load(page). Page 1 replaces the list and later pages are appended. The
 * page field records the last page that loaded successfully, so a failed pull-up asks for the same
 * next page again. The account and category ids from the arguments are sent with every request.
 */
package app.platform.feed.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.platform.feed.PlatformItemAdapter;

import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.officialaccount.activity.PlatformNewsDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.xjmty.ksdqrmtzx.R;

/**
 * The posts of one category (args accountId, categoryId, categoryName) of a public account, page by page as the
 * list reaches its end, in the feed's styles; a tap opens the post.
 */
public class PlatformCategoryFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>,
        BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Whether more pages follow comes from the server's nextpage flag, not from comparing the
     * count with this size.
     */
    private static final int PAGE_SIZE = 15;

    private String accountId;
    private String categoryId;
    private PullToRefreshRecyclerView refreshView;
    private LoadingView loadingView;
    private PlatformItemAdapter adapter;
    /**
     * This is the page number of the last successful load; it starts at 1 before anything has
     * loaded.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_category;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Missing arguments leave the ids null, and they are sent that way in every request.
        accountId = getArguments().getString("accountId");
        categoryId = getArguments().getString("categoryId");
    }

    @Override
    protected void initView(View view) {
        refreshView = findView(R.id.platform_category_list);
        loadingView = findView(R.id.loading_view);
        // A retry always starts again from the first page.
        loadingView.setFailedClickListener(() -> load(1));
        // The adapter is given the RecyclerView itself as well as the context.
        adapter = new PlatformItemAdapter(currentActivity, refreshView.getRefreshableView());
        adapter.setOnItemClickListener(this);
        refreshView.getRefreshableView().setAdapter(adapter);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
    }

    @Override
    protected void afterViewInit() {
        load(1);
    }

    private void load(int page) {
        // The full loading view appears only over an empty list; otherwise the refresh header or
        // footer shows progress.
        if (adapter.getItemCount() == 0) {
            loadingView.showLoading();
        }
        CTMediaCloudRequest.getInstance().requestOACategoryList(accountId, categoryId, page, PAGE_SIZE, PlatformEntity.class,
                new CmsSubscriber<PlatformEntity>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformEntity entity) {
                        // page here is the parameter, not the field. For example, after page 2
                        // loads, load(3) sets the field to 3 only on success.
                        if (page == 1) {
                            adapter.clear();
                        }
                        // The posts and the nextpage flag both come from the list object nested in
                        // the reply.
                        adapter.appendToList(entity.getList().getData());
                        PlatformCategoryFragment.this.page = page;
                        refreshView.onPullDownRefreshComplete();
                        refreshView.onPullUpRefreshComplete();
                        refreshView.setHasMoreData(entity.getList().isNextpage());
                        if (adapter.getItemCount() == 0) {
                            loadingView.showEmpty();
                        } else {
                            loadingView.showSuccess();
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // On failure, rows already shown are kept; the error view replaces the
                        // list only when it is empty.
                        refreshView.onPullDownRefreshComplete();
                        refreshView.onPullUpRefreshComplete();
                        if (adapter.getItemCount() == 0) {
                            loadingView.showFailed();
                        }
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        load(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // This asks for the page after the last successful one.
        load(page + 1);
    }

    @Override
    public void itemClick(int position, View view) {
        Intent intent = new Intent(currentActivity, PlatformNewsDetailActivity.class);
        // Only the content id is passed to the detail screen.
        intent.putExtra("contentid", adapter.getList().get(position).getContentId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
    }
}
