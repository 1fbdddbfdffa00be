/*
 * Shows two rows, public and anonymous, with a tick on the current choice, and finishes on the
 * first tap with the new choice as its result.
 */
package com.drabetro.cloud.broken.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.xjmty.ksdqrmtzx.R;

/**
 * Publish under one's name or anonymously: extra isPublic (the current choice, ticked); a tap answers the choice.
 */
public class BrokeEditTypeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_broke_edit_type;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.publish_type);
        // Defaults to public when the caller passes no extra.
        boolean isPublic = getIntent().getBooleanExtra("isPublic", true);
        // Exactly one tick is visible; INVISIBLE keeps the hidden tick's space, so the rows do not
        // shift.
        findView(R.id.type_public_tick).setVisibility(isPublic ? View.VISIBLE : View.INVISIBLE);
        findView(R.id.type_anonymity_tick).setVisibility(isPublic ? View.INVISIBLE : View.VISIBLE);
        findView(R.id.type_public).setOnClickListener(this);
        findView(R.id.type_anonymity).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        // Both rows lead here; the result is true only for type_public, so a tap on type_anonymity
        // answers false.
        setResult(RESULT_OK, new Intent().putExtra("isPublic", v.getId() == R.id.type_public));
        finish();
    }
}
