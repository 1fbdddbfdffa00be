/*
 * loadMenu chains two requests: the settings are asked for only after the menu succeeds, and
 * either failure shows the retry view. showPages runs once both have arrived and builds the two
 * pages. select keeps the pager and the two tab labels in step. onClick sends tab taps to select
 * and the send button through a login check to the edit screen. The menu field links the load and
 * the send button.
 */
package app.broke.container;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drabetro.cloud.adapters.BaseFragmentPagerAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.activities.NewBrokeEditActivity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.NoScrollSlideViewPager;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.xjmty.ksdqrmtzx.R;

/**
 * The Broke tab: loads the broke menu (kept in AppData for the edit screen) and the settings, then shows the
 * category lists (BrokeContainerFragment) or the member's own tips, and opens the edit screen to send a tip.
 */
public class BrokeHomeFragment extends BaseFragment {

    /**
     * Pages are switched only through select, so the tab labels stay consistent with the shown
     * page.
     */
    private NoScrollSlideViewPager pager;
    private LoadingView loadingView;
    private TextView allView;
    private TextView mineView;
    /**
     * This stays null until the menu request succeeds; until then the send button does nothing for
     * a logged-in member.
     */
    private BrokeMenuEntity menu;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_broke_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        pager = findView(R.id.broke_home_pager);
        loadingView = findView(R.id.loading_view);
        // A retry reruns the whole chain from the menu, even when only the settings request
        // failed.
        loadingView.setFailedClickListener(this::loadMenu);
        allView = findView(R.id.broke_home_all);
        mineView = findView(R.id.broke_home_mine);
        allView.setOnClickListener(this);
        mineView.setOnClickListener(this);
        // The send button has no field of its own; onClick reaches it through the fall-through
        // branches.
        findView(R.id.broke_home_send).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadMenu();
    }

    private void loadMenu() {
        loadingView.showLoading();
        CTMediaCloudRequest.getInstance().requestBrokeMenu(BrokeMenuEntity.class, new CmsSubscriber<BrokeMenuEntity>(currentActivity) {
            @Override
            public void onSuccess(BrokeMenuEntity entity) {
                menu = entity;
                // A copy is also stored in AppData so other screens can read the menu.
                AppData.getInstance().setBrokeMenu(currentActivity, entity);
                // The settings request is nested in the menu callback, so showPages always has
                // both the menu and the settings.
                CTMediaCloudRequest.getInstance().requestBrokeSetting(NewsBrokeSettingItem.class, new CmsSubscriber<NewsBrokeSettingItem>(currentActivity) {
                    @Override
                    public void onSuccess(NewsBrokeSettingItem setting) {
                        showPages(setting);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        loadingView.showFailed();
                    }
                });
            }

            @Override
            public void onFailure(String errMsg) {
                loadingView.showFailed();
            }
        });
    }

    private void showPages(NewsBrokeSettingItem setting) {
        // The category page gets the menu and settings through setData. The "my" page gets them as
        // arguments read by BrokeListFragment.initData, with isMyBroke true and no menuItem.
        BrokeContainerFragment container = new BrokeContainerFragment();
        container.setData(menu, setting);
        BrokeListFragment mine = new BrokeListFragment();
        Bundle args = new Bundle();
        args.putSerializable("settingsEntity", setting);
        args.putBoolean("isMyBroke", true);
        mine.setArguments(args);
        pager.setAdapter(new BaseFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getItem returns the same two instances on every call rather than creating new
                // fragments.
                return position == 0 ? container : mine;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        loadingView.showSuccess();
        // The pager always opens on the all tab, including after a retry.
        select(0);
    }

    private void select(int page) {
        pager.setCurrentItem(page);
        allView.setSelected(page == 0);
        mineView.setSelected(page == 1);
    }

    @Override
    public void onClick(View v) {
        // The tab labels are checked first, so switching tabs never needs a login.
        if (v == allView || v == mineView) {
            select(v == allView ? 0 : 1);
        } else if (!AccountUtils.isLogin(currentActivity)) {
            ActivityUtils.startLoginActivity(currentActivity, LoginType.LOGIN);
        } else if (menu != null && !menu.getList().isEmpty()) {
            // The loop keeps the last item whose isSelect is true and falls back to the first. For
            // example, with the second and third items selected, the third is sent.
            BrokeMenuEntity.BrokeMenuItem current = menu.getList().get(0);
            for (BrokeMenuEntity.BrokeMenuItem item : menu.getList()) {
                current = item.isSelect() ? item : current;
            }
            startActivity(new Intent(currentActivity, NewBrokeEditActivity.class).putExtra("menuItem", current));
        }
    }
}
