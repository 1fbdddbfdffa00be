/*
 * Shows the user's followed accounts split into one tab per area. Once the view is built it
 * requests the area list. A non-empty reply goes to the inner pager adapter, which builds one
 * AreaAttentionFragment per area and passes that area's id in its arguments. The TabPageIndicator
 * is bound to the ViewPager and redrawn when the areas arrive. Selecting a page tells that page's
 * fragment to refresh through onTabResumeFragment, and the loading view covers the screen until
 * the list arrives and retries when a failed load is tapped.
 */
package com.drabetro.cloud.xinjiang.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.adapters.BaseFragmentPagerAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformTypeListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.xinjiang.attention.AreaAttentionFragment;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.viewpagerindicator.TabPageIndicator;
import com.xjmty.ksdqrmtzx.R;

import java.util.ArrayList;
import java.util.List;

public class MineAttentionActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private LoadingView loadingView;
    private TabPageIndicator indicator;
    private PlatformPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.act_attention;
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(getResources().getString(R.string.attention_page));
        indicator = findView(R.id.indicator);
        ViewPager viewPager = findView(R.id.viewpager);
        // The adapter is kept in a field because the area request's callback fills it later
        // through setAreas.
        viewPager.setAdapter(pagerAdapter = new PlatformPagerAdapter(getSupportFragmentManager()));
        // The pager gets its adapter before the indicator is bound, because
        // TabPageIndicator.setViewPager requires a pager that already has an adapter.
        indicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                loadAreaList();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        loadAreaList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadAreaList() {
        // While a request is pending, repeated calls (for example several taps on the failed view)
        // are dropped.
        if (loadingView.isLoading()) return;
        loadingView.startLoading();
        CTMediaCloudRequest.getInstance().requestOAAreaList(PlatformTypeListEntity.class, new CmsSubscriber<PlatformTypeListEntity>(activity) {
            @Override
            public void onSuccess(PlatformTypeListEntity pagerEntity) {
                // A null reply, a null list or an empty list all lead to the empty state, and the
                // tabs stay at zero pages.
                if (pagerEntity == null || pagerEntity.getList() == null || pagerEntity.getList().size() == 0) {
                    loadingView.showEmpty();
                } else {
                    loadingView.stopLoading();
                    pagerAdapter.setAreas(pagerEntity.getList());
                }
            }

            @Override
            public void onFailure(String error) {
                loadingView.showFailed();
            }
        });
    }

    /**
     * Holds the area list and one prebuilt fragment per area, kept at the same index, so the tab
     * at position 2 shows the fragment made from areas.get(2).
     */
    class PlatformPagerAdapter extends BaseFragmentPagerAdapter {

        private List<PlatformTypeListEntity.PlatformTypeEntity> areas;

        public PlatformPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Filled by createFragments, which only appends to this list.
         */
        List<AreaAttentionFragment> fragments = new ArrayList<>();

        private void createFragments() {
            for (PlatformTypeListEntity.PlatformTypeEntity area : areas) {
                AreaAttentionFragment fragment = new AreaAttentionFragment();
                // Each area fragment is flagged for lazy loading and receives its area id under
                // "area_id", which AreaAttentionFragment.initData reads back.
                fragment.setEnableLazyLoad(true);
                Bundle bundle = new Bundle();
                bundle.putString("area_id", area.getArea_id());
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }

        /**
         * Fragments are built before notifyDataSetChanged, so getItem can find an entry for every
         * counted page. The indicator is then told to rebuild its tabs from the new titles.
         */
        public void setAreas(List<PlatformTypeListEntity.PlatformTypeEntity> areas) {
            this.areas = areas;
            createFragments();
            notifyDataSetChanged();
            indicator.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before setAreas runs, the count is 0, so the pager asks for no pages and getItem is
            // not reached.
            return areas == null ? 0 : areas.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return areas == null ? "" : areas.get(position).getName();
        }

        @Override
        public AreaAttentionFragment getItem(int position) {
            // Returns the stored instance rather than a new one, so onPageSelected reaches the
            // same fragment the pager shows.
            if (areas.size() != 0) {
                return fragments.get(position);
            }
            return null;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Refreshes the area that has just come into view each time its tab is selected.
        pagerAdapter.getItem(position).onTabResumeFragment();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
