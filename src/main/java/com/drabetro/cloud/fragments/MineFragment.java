package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.LanguageSwitchActivity;
import com.drabetro.cloud.base.BaseFragment;
import com.xjmty.ksdqrmtzx.R;

/**
 * The Mine tab: entries to the screens that nothing else opens.
 */
public class MineFragment extends BaseFragment {

    /** Each entry's title and the screen it opens. */
    private static final int[] ENTRY_TITLES = {R.string.mine_language};
    private static final Class<?>[] ENTRY_SCREENS = {LanguageSwitchActivity.class};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        LinearLayout entries = findView(R.id.mine_entries);
        for (int i = 0; i < ENTRY_TITLES.length; i++) {
            TextView entry = (TextView) getLayoutInflater().inflate(R.layout.item_mine_entry, entries, false);
            entry.setText(ENTRY_TITLES[i]);
            entry.setTag(ENTRY_SCREENS[i]);
            entry.setOnClickListener(this);
            entries.addView(entry);
        }
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(currentActivity, (Class<?>) v.getTag()));
    }
}
