/*
 * Hosts a single TvRadioFragment that fills fl_content. The intent's type picks the screen title
 * and the tab the fragment opens on, while newType and entity are passed to it unchanged.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.fragments.TvRadioFragment;
import com.drabetro.cloud.views.TitleView;
import com.xjmty.ksdqrmtzx.R;

/**
 * 电视/广播界面
 */
public class TvBroadcastActivity extends BaseFragmentActivity {

    private boolean newType;
    private MenuChildEntity entity;
    private int type;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra defaults to 0, which selects television.
        type = getIntent().getIntExtra("type", 0);
        newType = getIntent().getBooleanExtra("newType", false);
        entity = (MenuChildEntity) getIntent().getSerializableExtra("entity");
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);

        Fragment fragment = new TvRadioFragment();
        Bundle bundle = new Bundle();
        // A type of 0 shows the television title and tab 1; any other value shows the broadcast
        // title and tab 2.
        if (type == 0) {
            titleView.setTitleText(getString(R.string.television));
            bundle.putInt("currentTab", 1);
        } else {
            titleView.setTitleText(getString(R.string.broadcast));
            bundle.putInt("currentTab", 2);
        }
        bundle.putBoolean("newType", newType);
        bundle.putSerializable("entity", entity);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in fl_content, so only one TvRadioFragment is
        // shown there.
        fragmentTransaction.replace(R.id.fl_content, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_tv_broadcast;
    }

    @Override
    public void onClick(View view) {

    }
}
