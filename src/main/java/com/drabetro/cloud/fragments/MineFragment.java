/*
 * Builds the Mine tab's rows in code: an account row first, then one row per ENTRY_TITLES entry
 * tagged with the matching ENTRY_SCREENS value, and a logout row last. All rows share onClick,
 * which logs out for the logout row and otherwise starts the screen named by the row's tag; a row
 * with no tag does nothing. onResume calls showAccount, which sets the account row's text and tag
 * and hides logout when no one is logged in.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.LanguageSwitchActivity;
import com.drabetro.cloud.activities.LiveActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.activities.ReadmeVideoNewsActvity;
import com.drabetro.cloud.activities.ShortVideoActivity;
import com.drabetro.cloud.activities.SixCollectsNewsActivity;
import com.drabetro.cloud.activities.TvBroadcastActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.xinjiang.activities.MineAttentionActivity;
import com.xjmty.ksdqrmtzx.R;

import java.io.Serializable;

/**
 * The Mine tab: entries to the screens that nothing else opens.
 */
public class MineFragment extends BaseFragment {

    /** Each entry's title and the screen it opens. */
    private static final int[] ENTRY_TITLES = {R.string.mine_language,
            R.string.live, R.string.mine_tv_list, R.string.mine_radio_list,
            R.string.short_videos, R.string.my_collect, R.string.readme_video_news, R.string.attention_page};
    /** A screen's class, or the Intent that opens it with the extras it reads. */
    private static final Object[] ENTRY_SCREENS = {LanguageSwitchActivity.class, LiveActivity.class, screen(TvBroadcastActivity.class, "type", 0), screen(TvBroadcastActivity.class, "type", 1),
            screen(ShortVideoActivity.class, "title", "Short videos", "listType", "shortvideo"), SixCollectsNewsActivity.class,
            screen(ReadmeVideoNewsActvity.class, "module_menu_id", 300, "title", "Video sections"), MineAttentionActivity.class};

    /** Who is logged in (a tap logs in when no one is), and the logout entry. */
    private TextView accountView;
    /**
     * Shown only while an account is logged in; showAccount switches its visibility.
     */
    private TextView logoutView;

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
        // The account row is added first and left without text; showAccount fills it in on resume.
        accountView = addEntry(entries);
        // ENTRY_TITLES and ENTRY_SCREENS are read by the same index, so both arrays must keep the
        // same length and order. A longer title array throws, and a longer screens array leaves
        // its extra screens unused.
        for (int i = 0; i < ENTRY_TITLES.length; i++) {
            TextView entry = addEntry(entries);
            entry.setText(ENTRY_TITLES[i]);
            entry.setTag(ENTRY_SCREENS[i]);
        }
        logoutView = addEntry(entries);
        logoutView.setText(R.string.logout);
    }

    /** The Intent that opens activity with the given extras (name, value, ...). */
    private static Intent screen(Class<?> activity, Object... extras) {
        // The component's package comes from R's package, so the Intent can be built without a
        // Context, inside the static array.
        Intent intent = new Intent().setClassName(R.class.getPackage().getName(), activity.getName());
        // Extras come in name and value pairs, so the count must be even: each even index holds a
        // name and the next a Serializable value. For example, ("type", 0) puts the Integer 0
        // under "type".
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
        }
        return intent;
    }

    private TextView addEntry(LinearLayout entries) {
        TextView entry = (TextView) getLayoutInflater().inflate(R.layout.item_mine_entry, entries, false);
        entry.setOnClickListener(this);
        entries.addView(entry);
        return entry;
    }

    @Override
    public void onResume() {
        super.onResume();
        showAccount();
    }

    private void showAccount() {
        AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
        // With no account the row reads not logged in; otherwise it shows logged in as the
        // account's nickname.
        accountView.setText(account == null ? getString(R.string.not_logged_in) : getString(R.string.logged_in_as, account.getNickname()));
        // Tagging the row with LoginActivity makes a tap open login; a null tag makes a tap do
        // nothing while someone is logged in.
        accountView.setTag(account == null ? LoginActivity.class : null);
        logoutView.setVisibility(account == null ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        if (v == logoutView) {
            LoginActivity.logout(currentActivity);
            // Refreshes the rows at once, because the page stays on screen after logout and no
            // onResume follows.
            showAccount();
            return;
        }
        if (v.getTag() == null) {
            return;
        }
        Object screen = v.getTag();
        // A stored Intent is copied before starting, so the static Intent in ENTRY_SCREENS is
        // never handed out itself; a Class tag is wrapped in a new Intent from the current
        // activity.
        startActivity(screen instanceof Intent ? new Intent((Intent) screen) : new Intent(currentActivity, (Class<?>) screen));
    }
}
