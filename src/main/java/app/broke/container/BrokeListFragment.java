/*
 * Every load goes through load(page). Page 1 replaces the list and later pages are appended. The
 * page field records the last page that loaded successfully, so a failed pull-up asks for the same
 * next page again. First display, retry, pull-down and the bus events all call load(1). The bus
 * registrations made in initView are undone in onDestroyView.
 */
package app.broke.container;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.broke.list.BrokeItemAdapter;

import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.activities.BrokeDetailActivity;
import com.drabetro.cloud.broken.entities.BrokeListEntity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.LoginOutEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.xjmty.ksdqrmtzx.R;

import de.greenrobot.event.EventBus;

/**
 * The tips of one category (arg menuItem), or the member's own (arg isMyBroke; none when logged out), page by page
 * as the list reaches its end; a tap opens the tip's page. Arg settingsEntity: the site's broke settings. A sent tip
 * (BROKE_ADD) reloads the lists; my tips follow the member's login and logout.
 */
public class BrokeListFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>,
        BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Whether more pages follow comes from the server's nextpage flag, not from comparing the
     * count with this size.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * This is null for the member's own list; load only reads its id when isMyBroke is false, and
     * itemClick checks it for null.
     */
    private BrokeMenuEntity.BrokeMenuItem menuItem;
    private NewsBrokeSettingItem settingItem;
    private boolean isMyBroke;
    private PullToRefreshRecyclerView refreshView;
    private LoadingView loadingView;
    private BrokeItemAdapter adapter;
    /**
     * This is the page number of the last successful load; it starts at 1 before anything has
     * loaded.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_broke_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Missing arguments give null for the two objects and false for isMyBroke, which makes
        // this a category list.
        menuItem = (BrokeMenuEntity.BrokeMenuItem) getArguments().getSerializable("menuItem");
        settingItem = (NewsBrokeSettingItem) getArguments().getSerializable("settingsEntity");
        isMyBroke = getArguments().getBoolean("isMyBroke");
    }

    @Override
    protected void initView(View view) {
        refreshView = findView(R.id.broke_list_view);
        loadingView = findView(R.id.loading_view);
        // A retry always starts again from the first page.
        loadingView.setFailedClickListener(() -> load(1));
        adapter = new BrokeItemAdapter(currentActivity, settingItem, isMyBroke);
        adapter.setOnItemClickListener(this);
        refreshView.getRefreshableView().setAdapter(adapter);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        // This subscribes the reload methods to ContentEditEnum events. The value is not checked,
        // so any such event reloads the list.
        EventBus.getDefault().register(this, "reload", ContentEditEnum.class);
        if (isMyBroke) {
            // Only the member's own list follows login and logout, since the other lists do not
            // depend on who is signed in.
            EventBus.getDefault().register(this, "reload", LoginAccountEntity.class, LoginOutEntity.class);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A single unregister removes both registrations. Because the view can be created again,
        // initView and this call must stay paired.
        EventBus.getDefault().unregister(this);
    }

    public void reload(ContentEditEnum event) {
        load(1);
    }

    public void reload(LoginAccountEntity event) {
        load(1);
    }

    public void reload(LoginOutEntity event) {
        load(1);
    }

    @Override
    protected void afterViewInit() {
        load(1);
    }

    private void load(int page) {
        String memberId = AccountUtils.getMemberId(currentActivity);
        // With no member id, no request is sent: the list is emptied and the empty view is shown.
        if (isMyBroke && memberId.isEmpty()) {
            adapter.clear();
            loadingView.showEmpty();
            return;
        }
        // The full loading view appears only over an empty list; otherwise the refresh header or
        // footer shows progress.
        if (adapter.getItemCount() == 0) {
            loadingView.showLoading();
        }
        CmsSubscriber<BrokeListEntity> subscriber = new CmsSubscriber<BrokeListEntity>(currentActivity) {
            @Override
            public void onSuccess(BrokeListEntity entity) {
                // page here is the parameter, not the field. For example, after page 2 loads, a
                // pull-up calls load(3). Success sets the field to 3; failure leaves it at 2, so
                // the next pull-up asks for 3 again.
                if (page == 1) {
                    adapter.clear();
                }
                adapter.appendToList(entity.getList());
                BrokeListFragment.this.page = page;
                // Both completions are called because the callback does not know whether a
                // pull-down or a pull-up started the load.
                refreshView.onPullDownRefreshComplete();
                refreshView.onPullUpRefreshComplete();
                // When nextpage is false, loading on scroll stops until a later load reports more.
                refreshView.setHasMoreData(entity.isNextpage());
                if (adapter.getItemCount() == 0) {
                    loadingView.showEmpty();
                } else {
                    loadingView.showSuccess();
                }
            }

            @Override
            public void onFailure(String errMsg) {
                refreshView.onPullDownRefreshComplete();
                refreshView.onPullUpRefreshComplete();
                // On failure, rows already shown are kept; the error view replaces the list only
                // when it is empty.
                if (adapter.getItemCount() == 0) {
                    loadingView.showFailed();
                }
            }
        };
        if (isMyBroke) {
            CTMediaCloudRequest.getInstance().requestMyBrokeList(memberId, page, PAGE_SIZE, BrokeListEntity.class, subscriber);
        } else {
            CTMediaCloudRequest.getInstance().requestBrokeList(menuItem.getId(), page, PAGE_SIZE, BrokeListEntity.class, subscriber);
        }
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
        Intent intent = new Intent(currentActivity, BrokeDetailActivity.class);
        // The member's own list has no menu item, so the detail page gets a null page source.
        intent.putExtra("pageSource", menuItem == null ? null : menuItem.getPageSource());
        intent.putExtra("entity", adapter.getList().get(position));
        intent.putExtra("isMyBroke", isMyBroke);
        intent.putExtra("isFromEdit", false);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
    }
}
