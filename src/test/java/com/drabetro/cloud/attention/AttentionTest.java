package com.drabetro.cloud.attention;

import static com.drabetro.cloud.TaTestApplication.awaitEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.drabetro.cloud.Await;
import com.drabetro.cloud.HomeTabs;
import com.drabetro.cloud.TaTestApplication;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.comments.CommentsFixture;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.fragments.SubscribedPlatformFragment;
import com.drabetro.cloud.officialaccount.activity.PlatformNewsDetailActivity;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.utils.DeviceUtils2;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.xinjiang.activities.MineAttentionActivity;
import com.drabetro.cloud.xinjiang.attention.AreaAttentionFragment;
import com.drabetro.cloud.xinjiang.attention.AttentionHomeFragment;
import com.drabetro.cloud.xinjiang.attention.PlatformNewsFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.viewpagerindicator.RTLTabPageIndicator;
import com.xjmty.ksdqrmtzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = TaTestApplication.class)
public class AttentionTest extends CommentsFixture {

    /** Starts the app with the member logged in and opens the Attention tab. */
    private static HomeAppTabActivity openTab(String memberId) {
        HomeAppTabActivity home = Robolectric.buildActivity(HomeAppTabActivity.class).setup().get();
        AccountEntity member = new AccountEntity();
        member.setMemberid(memberId);
        AccountUtils.setAccountEntity(home, member);
        HomeTabs.open(home, R.string.tab_attention);
        return home;
    }

    /** What the Attention tab's page shows. */
    private static Fragment shown(HomeAppTabActivity home) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof AttentionHomeFragment) {
                return tab.getChildFragmentManager().findFragmentById(R.id.fl_content);
            }
        }
        throw new AssertionError("no Attention tab");
    }

    private static RecyclerView rows(Fragment fragment) {
        return ((PullToRefreshRecyclerView) fragment.getView().findViewById(R.id.public_platform)).getRefreshableView();
    }

    /** Taps the recommendation card's one-key follow; waits for the tab to show the followed page. */
    private static Fragment oneKeyFollow(HomeAppTabActivity home) throws InterruptedException {
        Await.until(() -> shown(home) instanceof PlatformNewsFragment && rows(shown(home)).getAdapter().getItemCount() == 1);
        // Each load of the tab's home page puts the one feed in place, stacking none (S3).
        long settled = System.currentTimeMillis() + 500;
        Await.until(() -> System.currentTimeMillis() > settled);
        assertEquals(1, shown(home).getParentFragment().getChildFragmentManager().getFragments().size());
        RecyclerView rows = rows(shown(home));
        Await.until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals(11, rows.getAdapter().getItemViewType(0));
        assertEquals(2, ((RecyclerView) rows.getChildAt(0).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_one_key_concern).performClick();
        Await.until(() -> shown(home) instanceof SubscribedPlatformFragment);
        return shown(home);
    }

    private static MineAttentionActivity myAttention(HomeAppTabActivity home) {
        HomeTabs.openEntry(home, R.string.attention_page);
        return Robolectric.buildActivity(MineAttentionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Selects the area tab at index; waits for it to list count accounts. */
    private static AreaAttentionFragment area(MineAttentionActivity screen, int index, int count) throws InterruptedException {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        Await.until(() -> pager.getAdapter().getCount() == 2);
        pager.setCurrentItem(index);
        AreaAttentionFragment area = (AreaAttentionFragment) pager.getAdapter().instantiateItem(pager, index);
        Await.until(() -> area.getView() != null && list(area).getChildCount() == count);
        return area;
    }

    private static RecyclerView list(Fragment area) {
        return area.getView().findViewById(R.id.recycler_view);
    }

    private static String name(RecyclerView rows, int row) {
        return ((TextView) rows.getChildAt(row).findViewById(R.id.attention_name)).getText().toString();
    }

    @Test
    public void followingNothingTheTabRecommendsAccountsAndOneKeyFollowSwitchesToTheFollowedPage() throws Exception {
        HomeAppTabActivity home = openTab("501");
        Fragment followed = oneKeyFollow(home);
        RecyclerView strip = followed.getView().findViewById(R.id.recycler_view);
        Await.until(() -> strip.getChildCount() == 2);
        assertEquals("City News", name(strip, 0));
        assertEquals("County Daily", name(strip, 1));
        awaitEvent(server, "A0010", e -> "A0010".equals(e.getString("se_code")) && "Public accounts".equals(e.getString("se_pt")));
    }

    @Test
    public void theFeedRefreshesAndPagesAPostOpensItsDetailAndAnAccountItsPage() throws Exception {
        HomeAppTabActivity home = openTab("502");
        Await.until(() -> shown(home) instanceof SubscribedPlatformFragment && shown(home).getChildFragmentManager().getFragments().size() == 1);
        Fragment feed = shown(home).getChildFragmentManager().getFragments().get(0);
        RecyclerView rows = rows(feed);
        Await.until(() -> rows.getAdapter().getItemCount() == 15);
        rows.scrollToPosition(14);
        Await.until(() -> rows.getAdapter().getItemCount() == 17);
        ((PullToRefreshRecyclerView) feed.getView().findViewById(R.id.public_platform)).doPullRefreshing(true, 0);
        Await.until(() -> rows.getAdapter().getItemCount() == 15);

        rows.scrollToPosition(0);
        Await.until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent post = shadowOf(home).getNextStartedActivity();
        assertEquals("2017", post.getStringExtra("contentid"));
        Robolectric.buildActivity(PlatformNewsDetailActivity.class, post).setup();
        Await.until(() -> server.lastParams.containsKey("/v2/article") && "2017".equals(server.lastParams.get("/v2/article").get("contentid")));

        RecyclerView strip = shown(home).getView().findViewById(R.id.recycler_view);
        Await.until(() -> strip.getChildCount() == 4);
        strip.getChildAt(2).performClick();
        Intent account = shadowOf(home).getNextStartedActivity();
        assertEquals(PublicPlatformDetailActivity.class.getName(), account.getComponent().getClassName());
        assertEquals("3", account.getStringExtra("accountid"));
    }

    @Test
    public void afterTheOneKeyFollowMyAttentionListsTheFollowedAccountsUnderTheirAreas() throws Exception {
        HomeAppTabActivity home = openTab("503");
        oneKeyFollow(home);
        MineAttentionActivity screen = myAttention(home);
        assertEquals("City News", name(list(area(screen, 0, 1)), 0));
        assertEquals("County Daily", name(list(area(screen, 1, 1)), 0));
    }

    @Test
    public void myAttentionHasATabPerAreaAndABlacklistedAccountShowsTheToast() throws Exception {
        HomeAppTabActivity zh = Robolectric.buildActivity(HomeAppTabActivity.class).setup().get();
        DeviceUtils2.switchLanguage(zh, "ug");
        MineAttentionActivity screen = myAttention(openTab("502"));
        assertTrue(screen.findViewById(R.id.indicator) instanceof RTLTabPageIndicator);
        assertEquals("City Hall", name(list(area(screen, 0, 2)), 1));
        RecyclerView county = list(area(screen, 1, 2));
        county.getChildAt(1).performClick();
        assertEquals(screen.getString(R.string.platform_isblack), ShadowToast.getTextOfLatestToast());
        county.getChildAt(0).performClick();
        assertEquals("3", shadowOf(screen).getNextStartedActivity().getStringExtra("accountid"));
    }

    /** A later page that fails must not leave the list busy: a pull-to-refresh still reaches the server (S2). */
    @Test
    public void afterAFailedLaterPageMyAttentionStillRefreshes() throws Exception {
        MineAttentionActivity screen = myAttention(openTab("502"));
        AreaAttentionFragment fragment = area(screen, 0, 2);
        SmartRefreshLayout refresh = fragment.getView().findViewById(R.id.smart_refresh_layout);
        LoadingView loading = fragment.getView().findViewById(R.id.loading_view);
        Await.until(() -> !loading.isLoading());
        System.setProperty("app.server", "http://127.0.0.1:1");
        fragment.onLoadMore(refresh);
        Await.until(() -> !loading.isLoading());
        System.setProperty("app.server", server.origin());
        server.lastParams.remove("/v2/platform/subscribe");
        fragment.onRefresh(refresh);
        Await.until(() -> server.lastParams.containsKey("/v2/platform/subscribe"));
        assertEquals(2, list(fragment).getChildCount());
    }
}
