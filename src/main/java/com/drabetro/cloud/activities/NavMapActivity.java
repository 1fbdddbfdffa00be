/*
 * Shows, under a fixed title, one line of text built from the address and coordinates in the
 * intent; it draws no map itself.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.xjmty.ksdqrmtzx.R;

/**
 * The place a page asked to show: extras "address", "latitude" and "longitude".
 */
public class NavMapActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nav_map;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleRes(R.string.nav_map);
        ((TextView) findView(R.id.nav_map_place)).setText(getString(R.string.nav_map_place, getIntent().getStringExtra("address"),
                getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0)));
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
    }
}
