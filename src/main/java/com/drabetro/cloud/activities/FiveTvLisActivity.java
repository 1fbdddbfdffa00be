/*
 * Hosts one TvRadioFragment in R.id.fl_content, set up from the launching intent as either the TV
 * channel list or the radio channel list. initData reads type, newType and entity from the intent.
 * initView must run after it, because it uses those fields to choose the title and the fragment
 * arguments before committing the fragment. The two branches differ only in the title string, the
 * isTV flag and currentTab (1 for TV, 2 for radio). newType and entity are passed through
 * unchanged.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.fragments.TvRadioFragment;
import com.drabetro.cloud.views.TitleView;
import com.xjmty.ksdqrmtzx.R;

/**
 * 电视/广播频道列表
 */

public class FiveTvLisActivity extends BaseFragmentActivity {
    private boolean newType;
    private int type;
    private MenuChildEntity entity;

    @Override
    protected int getLayoutId() {
        return R.layout.act_tv_broadcast;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Any type other than 0 selects the radio list; a missing type is 0, the TV list.
        type = getIntent().getIntExtra("type", 0);
        newType = getIntent().getBooleanExtra("newType", false);
        // When the extra is absent, entity is null, and that null is still put into the fragment
        // arguments as is.
        entity = (MenuChildEntity) getIntent().getSerializableExtra("entity");
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Bundle bundle = new Bundle();
        Fragment fragment;
        if (type == 0) {
            fragment = new TvRadioFragment();
            titleView.setTitleText(getString(R.string.watch_tv_channel));
            bundle.putBoolean("newType", newType);
            bundle.putBoolean("isTV", true);
            bundle.putInt("currentTab", 1);
        } else {
            fragment = new TvRadioFragment();
            titleView.setTitleText(getString(R.string.watch_radio_channel));
            bundle.putBoolean("newType", newType);
            bundle.putBoolean("isTV", false);
            bundle.putInt("currentTab", 2);
        }
        bundle.putSerializable("entity", entity);
        fragment.setArguments(bundle);
        // Using replace rather than add means another call would swap out the fragment already in
        // fl_content instead of stacking a second list on top of it.
        transaction.replace(R.id.fl_content, fragment);
        transaction.commit();
    }

    @Override
    protected void afterViewInit() {
    }
    @Override
    public void onClick(View v) {
    }
}
