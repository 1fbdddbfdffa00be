package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.broke.container.BrokeHomeFragment;

import com.drabetro.cloud.aid.FlutterPluginJumpToAct;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.fragments.LocalFlutterFragment;
import com.drabetro.cloud.fragments.MineFragment;
import com.drabetro.cloud.fragments.ServiceFragment;
import com.drabetro.cloud.xinjiang.attention.AttentionHomeFragment;
import com.xjmty.ksdqrmtzx.R;

/**
 * The home screen: a bottom tab bar whose tabs host the app's top-level parts.
 */
public class HomeAppTabActivity extends BaseFragmentActivity {

    /** Each tab's title and the fragment it hosts, in the order they stand in the bar. */
    private static final int[] TAB_TITLES = {R.string.tab_mine, R.string.tab_circle, R.string.tab_service, R.string.tab_broke, R.string.tab_attention};
    /**
     * Must match TAB_TITLES in length and order; index i of each array is tab i.
     */
    private static final Class<?>[] TAB_FRAGMENTS = {MineFragment.class, LocalFlutterFragment.class, ServiceFragment.class, BrokeHomeFragment.class, AttentionHomeFragment.class};

    private LinearLayout tabBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_tab;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        tabBar = findView(R.id.home_tab_bar);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            // Inflated with the bar as parent so its layout params fit the bar, but not attached
            // until addView.
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_home_tab, tabBar, false);
            tab.setText(TAB_TITLES[i]);
            // The tag is the tab index that onClick hands to selectTab, so it must stay an
            // Integer.
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabBar.addView(tab);
        }
    }

    @Override
    protected void afterViewInit() {
        // After a recreate, selectTab finds the restored fragments by tag instead of making new
        // ones.
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        selectTab((Integer) v.getTag());
    }

    /** The column of the tab at index: its place in the bar and its title. */
    private MenuChildEntity menu(int index) {
        MenuChildEntity menu = new MenuChildEntity();
        // The menu id is the tab's index, the same value as the fragment's menuId argument.
        menu.setMenuid(index);
        menu.setName(getString(TAB_TITLES[index]));
        return menu;
    }

    /** A location the Circle tab's module asked for (request 107) goes back to that module, as legal aid's does. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data counts; a missing address is sent as an empty string.
        if (requestCode == FlutterPluginJumpToAct.REQUEST_LOCATION && resultCode == RESULT_OK && data != null) {
            String address = data.getStringExtra("address");
            // Every LocalFlutterFragment gets the address, whether hidden or shown.
            for (Fragment tab : getSupportFragmentManager().getFragments()) {
                if (tab instanceof LocalFlutterFragment) {
                    ((LocalFlutterFragment) tab).getFlutterPluginJumpToAct().sendLocation(address == null ? "" : address);
                }
            }
        }
    }

    /** Shows the fragment of the given tab, creating it on its first selection, and hides the others. */
    public void selectTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
            // The tags "tab0" to "tab4" tie each fragment to its index and let restored fragments
            // be found again.
            Fragment fragment = fm.findFragmentByTag("tab" + i);
            if (i == index && fragment == null) {
                // Created through the fragment factory by class name, as the system does when it
                // recreates fragments.
                fragment = fm.getFragmentFactory().instantiate(getClassLoader(), TAB_FRAGMENTS[i].getName());
                fragment.setArguments(new Bundle()); // each tab's menu id: its place in the bar
                fragment.requireArguments().putInt("menuId", i);
                // entity carries the same index along with the tab's title.
                fragment.requireArguments().putSerializable("entity", menu(i));
                transaction.add(R.id.home_content, fragment, "tab" + i);
            } else if (i == index) {
                // Tabs are hidden, not removed, so each keeps its state across switches.
                transaction.show(fragment);
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            // The bar's children must be in tab order for the selected state to land on the right
            // tab.
            tabBar.getChildAt(i).setSelected(i == index);
        }
        // commitNow so the next selectTab finds this fragment by its tag.
        transaction.commitNow();
    }
}
