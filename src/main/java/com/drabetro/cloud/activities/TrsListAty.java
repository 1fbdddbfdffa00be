/*
 * Fetches a channel list from the url of a Trs object passed in the intent and shows each channel
 * as a lazily loading TrsListFragment in a ViewPager, with a TertiaryPageIndicator showing the
 * channel titles. initData reads the extras, initView sets up the pager, adapter and indicator
 * with no pages, and afterViewInit sends the request. A successful response rebuilds every
 * fragment through updateEntities. Selecting a page calls onTabResumeFragment on that page's
 * fragment.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.ServiceListEntity;
import com.drabetro.cloud.entities.TrsListEntity;
import com.drabetro.cloud.fragments.TrsListFragment;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.viewpagerindicator.TertiaryPageIndicator;
import com.xjmty.ksdqrmtzx.R;

import java.util.ArrayList;
import java.util.List;

public class TrsListAty extends BaseActivity implements ViewPager.OnPageChangeListener {

    private TertiaryPageIndicator indicator;

    private TrsPagerAdapter pagerAdapter;

    private ServiceListEntity.Trs trs;

    private String title;
    /**
     * Stays null when the intent carries no Trs extra, and the request is still sent with it.
     */
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.trs_list_aty_xml;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        trs = (ServiceListEntity.Trs) getIntent().getSerializableExtra("Trs");
        title = getIntent().getStringExtra("name");
        if (trs != null) {
            url = trs.getUrl();
        }
    }
    private void loadTrsList()
    {
        // A failure shows the error text as a toast; a null success result leaves the pager as it
        // was.
        CTMediaCloudRequest.getInstance().requestDemand(-1, url, TrsListEntity.class, new CmsSubscriber<TrsListEntity>(this) {
            @Override
            public void onSuccess(TrsListEntity trsListEntity) {
                if (trsListEntity != null) {
                    pagerAdapter.updateEntities(trsListEntity.getList());
                }
            }

            @Override
            public void onFailure(String error) {
                showToast(error);
            }
        });
    }
    @Override
    protected void afterViewInit() {

        loadTrsList();
    }

    @Override
    protected void initView() {
        TitleView titleView = findViewById(R.id.title_view);
        titleView.setTitleText(title);

        ViewPager viewPager = findView(R.id.viewpager);
        pagerAdapter = new TrsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        indicator = findView(R.id.indicator);
        indicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // getItem returns the fragment the adapter stored for this position, not a new instance.
        pagerAdapter.getItem(position).onTabResumeFragment();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Inner class, so updateEntities can also refresh the outer activity's indicator.
     */
    class TrsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Kept in the same order as entities, so a list index equals the page position.
         */
        List<TrsListFragment> fragments = new ArrayList<>();

        private List<TrsListEntity.ListEntity> entities;

        public TrsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private void buildFragments() {
            for (TrsListEntity.ListEntity entity : entities) {
                TrsListFragment fragment = new TrsListFragment();
                fragment.setEnableLazyLoad(true);
                Bundle bundle = new Bundle();
                // Each fragment receives its channel url under the trs_url key and has lazy
                // loading enabled.
                bundle.putString("trs_url", entity.getChannelUrl());
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }

        /**
         * Replaces the channels, discards the old fragments and builds new ones, then notifies
         * both the pager and the indicator so pages and titles match the new list.
         */
        public void updateEntities(List<TrsListEntity.ListEntity> entities) {
            this.entities = entities;
            fragments.clear();
            buildFragments();
            notifyDataSetChanged();
            indicator.notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return entities == null ? 0 : entities.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return entities == null ? "" : entities.get(position).getChannelTitle();
        }

        @Override
        public long getItemId(int position) {
            // Returns 0 when no fragment exists for the position; otherwise the fragment's hash.
            // Fragments rebuilt after an update therefore get new ids, and FragmentPagerAdapter
            // does not reuse the old ones under their stored tags.
            if ((fragments.size() == 0) || (fragments.size() <= position)) {
                return 0;
            }
            return fragments.get(position).hashCode();
        }

        @Override
        public TrsListFragment getItem(int position) {
            // An empty channel list yields no fragment.
            if (entities.size() == 0) {
                return null;
            }

            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every existing page as removed on
            // notifyDataSetChanged, so it recreates all pages from the rebuilt list.
            return PagerAdapter.POSITION_NONE;
        }
    }

}
