/*
 * Shows a paged feed of account posts with pull-down refresh and scroll-to-load. loadData requests
 * one page, and appendEntries adds the rows to the adapter. When the reply carries recommended
 * accounts, appendEntries adds them as a single card at the end of the rows and stops further
 * paging. A one-key follow event asks the server to follow those accounts and then posts
 * KeyConcernEvent. keyConcern handles that event by collecting the card's account ids and
 * reloading page 1 with them. Tapping a row marks it read and opens its detail screen, and the
 * shared video player is paused when the fragment or its tab is paused.
 */
package com.drabetro.cloud.xinjiang.attention;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.officialaccount.activity.PlatformNewsDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.common.BusEvent;
import com.drabetro.common.KeyConcernEvent;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calbedor.ta.TaSdk;
import com.calbedor.ta.entity.TRSExtrasBuilder;
import com.xjmty.ksdqrmtzx.R;
import com.zt.player.IjkVideoPlayerManager;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import app.platform.feed.PlatformItemAdapter;
import app.platform.core.utils.ReadStateUtils;
import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class PlatformNewsFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, BaseRecyclerViewAdapter.OnItemClickListener {

    private RecyclerViewWithHeaderFooter recyclerView;
    private PlatformItemAdapter adapter;
    private PullToRefreshRecyclerView refreshView;
    private int page = 1;
    private int pageSize = 15;
    private MenuChildEntity menuEntity;
    /**
     * Comma-joined account ids sent with the next home page request. It is cleared after every
     * successful reply and after a failed later page.
     */
    private String recommendIds;
    private LoadingView loadingView;
    /**
     * True until the first success, and set true again when page 1 fails. While true, loadData
     * shows the full loading state instead of only marking itself busy.
     */
    private boolean firstLoad = true;
    private String pageSource;
    /**
     * The time of the last successful load, in seconds.
     */
    private long lastRefreshTime;
    /**
     * Passed as the area argument of every home page request.
     */
    private String areaId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_xj_platform;
    }

    @Override
    protected void initData(Bundle bundle) {
        menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        pageSource = getArguments().getString("pageSource");
        EventBus.getDefault().register(this, "keyConcern", KeyConcernEvent.class);
        EventBus.getDefault().register(this, "oneKeyFollow", BusEvent.class);
        // Runs after menuEntity is read, because the analytics event carries the menu id and name
        // (both "" when there is no menu entity).
        trackPageView();
    }

    @Override
    protected void initView(View view) {
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // A retry from the failed view always starts again at page 1.
                page = 1;
                loadData();
            }
        });
        refreshView = findView(R.id.public_platform);
        refreshView.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        refreshView.setPullLoadEnabled(false);
        // More rows load when the list is scrolled to its end, not by pulling up.
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        // Scroll events go to the player library's listener together with the image loader, so
        // video rows in this list can react to scrolling.
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
        adapter = new PlatformItemAdapter(currentActivity, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadData();
    }

    @Override
    public void onClick(View view) {

    }

    private void saveRefreshTime() {
        String tag = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        long currentTime = System.currentTimeMillis();
        // Milliseconds are turned into whole seconds before saving, for example 5,250 ms is saved
        // as 5.
        lastRefreshTime = currentTime / 1000L;
        XmlUtils.getInstance(currentActivity).saveKey("XJ_PLATFORM_FRAGMENT", lastRefreshTime);
        refreshView.setLastUpdatedLabel(tag);
    }

    /**
     * Ends both the pull-down and the pull-up indicator, whichever one started the request. Only a
     * successful load updates the saved time and the label.
     */
    private void finishRefresh(boolean success) {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (success) saveRefreshTime();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        page = 1;
        loadData();
    }

    private void appendEntries(PlatformEntity entity) {
        if (entity == null) return;
        // The recommended accounts become one extra row at the end of this page. Paging is
        // switched off so the card stays the last row, which collectRecommendIds depends on.
        if (entity.getFirst_recommend() != null && entity.getFirst_recommend().size() > 0) {
            PlatformItem item = new PlatformItem();
            item.setContent_type(-117);
            entity.getList().setNextpage(false);
            item.setFirst_recommend(entity.getFirst_recommend());
            entity.getList().getData().add(item);
        }
        // On page 1 the adapter is cleared first, so a refresh replaces the rows; on later pages
        // the rows are appended. The page then advances, for example from 1 to 2.
        if (page == 1) adapter.clear();
        adapter.appendToList(entity.getList().getData());
        page++;
        refreshView.setHasMoreData(entity.getList().isNextpage());
    }

    @Override
    public void itemClick(int position, View view) {
        // Taps are ignored while the list is empty, and rows whose custom view type is 6 or 7 are
        // never opened.
        if (adapter == null || adapter.getList() == null || adapter.getList().size() <= 0)
            return;
        if (adapter.getCustomViewType(position) == 6 || adapter.getCustomViewType(position) == 7)
            return;
        PlatformItem item = adapter.getList().get(position);
        // The row is marked read in the model and through ReadStateUtils under the "PLATFORM"
        // prefix plus its content id, before the detail screen opens.
        item.setIsReaded(1);
        ReadStateUtils.markRead(currentActivity, view, "PLATFORM" + item.getContentId());
        openDetail(item.getContentId());
    }

    private void openDetail(String newsId) {
        Intent intent = new Intent(currentActivity, PlatformNewsDetailActivity.class);
        intent.putExtra("contentid", newsId);
        intent.putExtra("pageSource", pageSource);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    private void trackPageView() {
        TRSExtrasBuilder builder = new TRSExtrasBuilder()
                .eventName(currentActivity.getString(R.string.shi_liu_hao))
                .pageType(currentActivity.getString(R.string.shi_liu_hao))
                .objectType("C90")
                .classifyID(menuEntity != null ? ""+menuEntity.getMenuid() : "");
        String classifyName = menuEntity != null ? menuEntity.getName() : "";
        Map<String, Object> extras = builder.classifyName(classifyName).build();
        TaSdk.getListener().onEvent("A0010", extras);
    }

    /**
     * Reloads from page 1 and sends the ids of the recommended accounts that were just followed.
     */
    public void keyConcern(KeyConcernEvent event) {
        page = 1;
        collectRecommendIds();
        loadData();
    }

    /** The card's one-key follow (BusEvent(1, 1)): the server follows the recommended accounts, then the feeds reload. */
    public void oneKeyFollow(BusEvent event) {
        if (event.type != 1 || event.action != 1) return;
        CTMediaCloudRequest.getInstance().requestOAKeyConcern(AccountUtils.getMemberId(currentActivity), Object.class, new CmsSubscriber<Object>(currentActivity) {
            @Override
            public void onSuccess(Object followed) {
                // Every registered KeyConcernEvent handler reacts, including this fragment's
                // keyConcern and AttentionHomeFragment's own reload.
                EventBus.getDefault().post(new KeyConcernEvent());
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.show(currentActivity, error);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the handlers registered in initData.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // The shared player is paused both when the fragment pauses and when its tab is left.
        IjkVideoPlayerManager.getInstance().onPause();
    }

    private void collectRecommendIds() {
        // The recommendation card is the last row (appendEntries); with no rows, or no card last,
        // there are no ids to collect.
        List<PlatformItem> rows = adapter.getList();
        List<PlatformDetailEntity> first_recommend = rows.isEmpty() ? null : rows.get(rows.size() - 1).getFirst_recommend();
        // Starting from "" keeps a null value out of the concatenation, which would otherwise put
        // "null" in front of the first id.
        if (recommendIds == null) recommendIds = "";
        for (int i = 0; first_recommend != null && i < first_recommend.size(); i++) {
            if (i == first_recommend.size() - 1) {
                // The ids are joined with commas and no trailing comma, for example "12,34".
                recommendIds = recommendIds + first_recommend.get(i).getAccountId();
            } else {
                recommendIds = recommendIds + first_recommend.get(i).getAccountId() + ",";
            }
        }
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        // Starts a pull-down refresh from code each time the tab is shown again.
        refreshView.doPullRefreshing(true, 500);
    }

    public void loadData() {
        // A second call while one request is pending does nothing.
        if (loadingView.isLoading()) return;
        if (firstLoad) {
            loadingView.startLoading();
        } else {
            loadingView.setIsLoading(true);
        }
        CTMediaCloudRequest.getInstance().requestOAHomePage(AccountUtils.getMemberId(currentActivity)
                , areaId, recommendIds, page, pageSize, PlatformEntity.class, new CmsSubscriber<PlatformEntity>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformEntity entity) {
                        finishRefresh(true);
                        firstLoad = false;
                        // The ids are sent only once; the next request goes out without them
                        // unless keyConcern collects them again.
                        recommendIds = "";
                        // This throws if either the list data or first_recommend is null; the
                        // reply is empty only when both are empty. An empty reply past page 1 only
                        // ends paging; the rows already shown stay visible.
                        if (entity.getList().getData().size() == 0 && entity.getFirst_recommend().size() == 0) {
                            if (page == 1) {
                                loadingView.showEmpty();
                            } else {
                                loadingView.stopLoading();
                                refreshView.setHasMoreData(false);
                            }
                        } else {
                            loadingView.stopLoading();
                            appendEntries(entity);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        finishRefresh(false);
                        if (page == 1) {
                            // A failed first page keeps recommendIds, so a retry sends the same
                            // ids. A failed later page drops them and keeps the current rows.
                            firstLoad = true;
                            loadingView.showFailed();
                        } else {
                            firstLoad = false;
                            recommendIds = "";
                            loadingView.stopLoading();
                        }
                    }
                });
    }
}
