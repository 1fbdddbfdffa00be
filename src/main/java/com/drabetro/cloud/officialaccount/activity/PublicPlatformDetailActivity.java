/*
 * Shows one public account's page for the id in the "accountid" extra. initView wires the loading
 * view, the category pager with its tab indicator, the questions list and the services container,
 * and afterViewInit then requests the account detail. On success a blacklisted account closes the
 * screen with a toast; otherwise showDetail fills the header and tabs and starts two more
 * requests, one for the questions and, for a government account, one for its services. A failed
 * detail request shows the loading view's failed state, whose tap runs loadDetail again. Failures
 * of the two later requests are ignored and leave their sections as they were.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.platform.feed.qa.CategoryPagerAdapter;
import app.platform.feed.qa.QaAdapter;
import app.poa.adapter.PoaServiceAdapter;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceItemEntity;
import com.drabetro.cloud.utils.ImageUtils;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.viewpagerindicator.TabPageIndicator;
import com.xjmty.ksdqrmtzx.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A public account's page (extra "accountid"): its name, avatar and description, a government account's services,
 * the account's unanswered questions, and its posts, one tab per category. A blacklisted account's page is not
 * shown: a toast says so.
 */
public class PublicPlatformDetailActivity extends BaseActivity {

    /**
     * Read once in initData and used by all three requests, so it must be set before afterViewInit
     * runs.
     */
    private String accountId;
    private LoadingView loadingView;
    private ViewPager viewPager;
    private TabPageIndicator indicator;
    private CategoryPagerAdapter pagerAdapter;
    private QaAdapter qaAdapter;
    /**
     * Service rows are appended to this container, and its visibility is set once the services
     * arrive.
     */
    private ViewGroup servicesView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_platform_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountId = getIntent().getStringExtra("accountid");
    }

    @Override
    protected void initView() {
        loadingView = findView(R.id.loading_view);
        // Retry path: a tap on the failed state runs loadDetail again, which shows loading and
        // requests the detail anew.
        loadingView.setFailedClickListener(this::loadDetail);
        viewPager = findView(R.id.platform_detail_pager);
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        indicator = findView(R.id.indicator);
        // Bound after the pager has its adapter; categories that arrive later only show once
        // indicator.notifyDataSetChanged is called, as showDetail does.
        indicator.setViewPager(viewPager);
        RecyclerView questions = findView(R.id.platform_detail_questions);
        questions.setLayoutManager(new LinearLayoutManager(this));
        qaAdapter = new QaAdapter(this);
        questions.setAdapter(qaAdapter);
        servicesView = findView(R.id.platform_detail_services);
    }

    @Override
    protected void afterViewInit() {
        loadDetail();
    }

    private void loadDetail() {
        loadingView.showLoading();
        // Passes the current member's id from AccountUtils along with the account id.
        CTMediaCloudRequest.getInstance().requestOADetail(accountId, AccountUtils.getMemberId(this), PlatformDetailEntity.class,
                new CmsSubscriber<PlatformDetailEntity>(this) {
                    @Override
                    public void onSuccess(PlatformDetailEntity detail) {
                        // isblack 1 marks a blacklisted account: the page content is never filled
                        // in and the screen closes right after the toast.
                        if (detail.getIsblack() == 1) {
                            ToastUtils.show(activity, getString(R.string.platform_isblack));
                            finish();
                            return;
                        }
                        loadingView.showSuccess();
                        showDetail(detail);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        loadingView.showFailed();
                    }
                });
    }

    private void showDetail(PlatformDetailEntity detail) {
        ((TitleView) findView(R.id.title_view)).setTitle(detail.getName());
        ((TextView) findView(R.id.platform_detail_name)).setText(detail.getName());
        ((TextView) findView(R.id.platform_detail_desc)).setText(detail.getDescription());
        ImageUtils.loadImage(detail.getAvatar(), (ImageView) findView(R.id.platform_detail_avatar), ImageOptionsUtils.getListOptions(16));
        pagerAdapter.setDetail(detail);
        pagerAdapter.setCategories(detail.getCategories());
        // Rebuilds the tabs from the adapter's new categories; without this call the indicator
        // keeps the tab titles it had when it was bound.
        indicator.notifyDataSetChanged();
        // Questions are requested only after the detail succeeded, so a blacklisted or failed
        // account never loads them.
        CTMediaCloudRequest.getInstance().requestOAQuestions(accountId, PlatformQAEntity[].class, new CmsSubscriber<PlatformQAEntity[]>(this) {
            @Override
            public void onSuccess(PlatformQAEntity[] questions) {
                // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList
                // before being handed to the adapter.
                qaAdapter.setList(activity, new ArrayList<>(Arrays.asList(questions)));
            }

            @Override
            public void onFailure(String errMsg) {
            }
        });
        // gov 1 marks a government account; any other value leaves the services container
        // untouched.
        if (detail.getGov() == 1) {
            loadServices();
        }
    }

    /** A government account's services, one POAServiceView each. */
    private void loadServices() {
        CTMediaCloudRequest.getInstance().requestPOAServices(accountId, POAServiceItemEntity[].class, new CmsSubscriber<POAServiceItemEntity[]>(this) {
            @Override
            public void onSuccess(POAServiceItemEntity[] services) {
                for (POAServiceItemEntity service : services) {
                    // Each row is built by PoaServiceAdapter with view type 0, bound, then added
                    // by hand. Rows are only ever appended, so each call adds the whole list
                    // again.
                    RecyclerViewWithHeaderFooter.BaseViewHolder holder = PoaServiceAdapter.createViewHolder(servicesView, 0);
                    PoaServiceAdapter.bindItem(holder, service);
                    servicesView.addView(holder.itemView);
                }
                // An empty list hides the container: 0 services gives GONE, while 3 services give
                // VISIBLE.
                servicesView.setVisibility(services.length > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String errMsg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
