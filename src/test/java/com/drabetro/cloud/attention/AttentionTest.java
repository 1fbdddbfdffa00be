/*
 * Robolectric tests for the Attention tab and the My attention screen, run under
 * TaTestApplication. openTab builds the home screen, logs in a member by id and opens the tab.
 * Each test uses its own member id, and the assertions show that the fixture server answers
 * differently for each one. The tab's page is the child fragment in fl_content, found by shown().
 * It is a recommendations page (PlatformNewsFragment) or a followed page
 * (SubscribedPlatformFragment). Later steps start other screens only as recorded intents.
 * myAttention, and the detail screen in one test, are built by hand from those intents. area()
 * switches the My attention pager and waits for the chosen area's list.
 */
package com.drabetro.cloud.attention;

import static com.drabetro.cloud.TaTestApplication.awaitEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.drabetro.cloud.Await;
import com.drabetro.cloud.Gestures;
import com.drabetro.cloud.HomeTabs;
import com.drabetro.cloud.TaTestApplication;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.comments.CommentsFixture;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.fragments.SubscribedPlatformFragment;
import com.drabetro.cloud.officialaccount.activity.PlatformNewsDetailActivity;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.utils.DeviceUtils;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = TaTestApplication.class)
public class AttentionTest extends CommentsFixture {

    /** Starts the app with the member logged in and opens the Attention tab. */
    private static HomeAppTabActivity openTab(String memberId) throws InterruptedException {
        // The home screen is built first because AccountUtils.setAccountEntity needs it as
        // context. The login is set before the tab opens, so the tab's loads run as that member.
        HomeAppTabActivity home = Robolectric.buildActivity(HomeAppTabActivity.class).setup().get();
        AccountEntity member = new AccountEntity();
        member.setMemberid(memberId);
        AccountUtils.setAccountEntity(home, member);
        HomeTabs.open(home, R.string.tab_attention);
        settle();
        return home;
    }

    /** Lets the tab's home page loads land (one on create, one on resume): each puts a new page in place. */
    private static void settle() throws InterruptedException {
        // Waits on wall-clock time, 500 ms from now. The home page loads must land within that
        // window for the checks that follow to see their result.
        long settled = System.currentTimeMillis() + 500;
        Await.until(() -> System.currentTimeMillis() > settled);
    }

    /** What the Attention tab's page shows. */
    private static Fragment shown(HomeAppTabActivity home) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof AttentionHomeFragment) {
                // The Attention tab swaps its page inside fl_content, so the fragment there is the
                // one on screen.
                return tab.getChildFragmentManager().findFragmentById(R.id.fl_content);
            }
        }
        throw new AssertionError("no Attention tab");
    }

    private static RecyclerView rows(Fragment fragment) {
        // The rows sit inside the pull-to-refresh wrapper.
        return ((PullToRefreshRecyclerView) fragment.getView().findViewById(R.id.public_platform)).getRefreshableView();
    }

    /** Taps the recommendation card's one-key follow; waits for the tab to show the followed page. */
    private static Fragment oneKeyFollow(HomeAppTabActivity home) throws InterruptedException {
        // A member who follows nothing gets the recommendations page with a single row, the
        // recommendation card.
        Await.until(() -> shown(home) instanceof PlatformNewsFragment && rows(shown(home)).getAdapter().getItemCount() == 1);
        // Each load of the tab's home page puts the one feed in place, stacking none.
        settle();
        // After the extra loads have settled, the tab's container still holds exactly one
        // fragment.
        assertEquals(1, shown(home).getParentFragment().getChildFragmentManager().getFragments().size());
        RecyclerView rows = rows(shown(home));
        Await.until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // Row 0 must have view type 11. Its nested list holds the two recommended accounts.
        assertEquals(11, rows.getAdapter().getItemViewType(0));
        assertEquals(2, ((RecyclerView) rows.getChildAt(0).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The one-key follow control sits inside row 0 of the card, which is why the holder for
        // position 0 is awaited first.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_one_key_concern).performClick();
        Await.until(() -> shown(home) instanceof SubscribedPlatformFragment);
        return shown(home);
    }

    private static MineAttentionActivity myAttention(HomeAppTabActivity home) {
        HomeTabs.openEntry(home, R.string.attention_page);
        // openEntry only records the start of My attention. The screen is built from that intent,
        // so it gets the same extras.
        return Robolectric.buildActivity(MineAttentionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The area tabs of My attention, once all three are laid out. */
    private static ViewGroup tabs(MineAttentionActivity screen) throws InterruptedException {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.indicator)).getChildAt(0);
        // The wait ends once there are three tabs and the last one has width. Taps and position
        // checks need the tabs laid out.
        Await.until(() -> tabs.getChildCount() == 3 && tabs.getChildAt(2).getWidth() > 0);
        return tabs;
    }

    /** Taps the area tab at index; waits for its page to list count accounts. */
    private static AreaAttentionFragment area(MineAttentionActivity screen, int index, int count) throws InterruptedException {
        tabs(screen).getChildAt(index).performClick();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The tab tap moves the pager at once, so the current page is checked without waiting.
        assertEquals(index, pager.getCurrentItem());
        // The area's fragment is taken from the pager adapter for that index.
        AreaAttentionFragment area = (AreaAttentionFragment) pager.getAdapter().instantiateItem(pager, index);
        // count is compared with the child views, which are the laid-out rows, not the adapter
        // size.
        Await.until(() -> area.getView() != null && list(area).getChildCount() == count);
        return area;
    }

    private static RecyclerView list(Fragment area) {
        return area.getView().findViewById(R.id.recycler_view);
    }

    private static String name(RecyclerView rows, int row) {
        // Reads the name cell of a laid-out row, so row must be a visible child.
        return ((TextView) rows.getChildAt(row).findViewById(R.id.attention_name)).getText().toString();
    }

    /** The name as the cell shows it: its lines, each up to an ellipsis where the rest is cut. */
    private static String shownName(RecyclerView rows, int row) {
        // The layout exists only after the TextView is measured, so callers wait for width first.
        Layout lines = ((TextView) rows.getChildAt(row).findViewById(R.id.attention_name)).getLayout();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < lines.getLineCount(); i++) {
            int cut = lines.getEllipsisCount(i);
            // getEllipsisStart is counted from the line start, so it is added to getLineStart. For
            // example, a line starting at 0 with an ellipsis starting at 9 yields characters 0 to
            // 9. A line with no ellipsis runs to getLineEnd.
            shown.append(lines.getText(), lines.getLineStart(i), lines.getLineStart(i) + (cut > 0 ? lines.getEllipsisStart(i) : lines.getLineEnd(i) - lines.getLineStart(i)));
            // A "…" marks each cut line. When a name is asserted equal to the full name, no line
            // of it was cut.
            shown.append(cut > 0 ? "\u2026" : "");
        }
        return shown.toString();
    }

    @Test
    public void followingNothingTheTabRecommendsAccountsAndOneKeyFollowSwitchesToTheFollowedPage() throws Exception {
        // Member "501" follows nothing, so the tab starts on recommendations.
        HomeAppTabActivity home = openTab("501");
        Fragment followed = oneKeyFollow(home);
        RecyclerView strip = followed.getView().findViewById(R.id.recycler_view);
        // After the one-key follow, the followed strip lists both recommended accounts.
        Await.until(() -> strip.getChildCount() == 2);
        assertEquals("City News", name(strip, 0));
        assertEquals("County Daily", name(strip, 1));
        // Both recommended accounts are followed now: the feed leads with a post, not the accounts row.
        RecyclerView feed = rows(followed.getChildFragmentManager().getFragments().get(0));
        Await.until(() -> feed.getAdapter().getItemCount() > 0);
        // Row 0 of the feed must not have view type 12.
        assertTrue(feed.getAdapter().getItemViewType(0) != 12);
        // Waits for an analytics event reaching the server with code "A0010" and page "Public
        // accounts".
        awaitEvent(server, "A0010", e -> "A0010".equals(e.getString("se_code")) && "Public accounts".equals(e.getString("se_pt")));
    }

    @Test
    public void theFeedRefreshesAndPagesAPostOpensItsDetailAndAnAccountItsPage() throws Exception {
        HomeAppTabActivity home = openTab("502");
        // Member "502" already follows accounts, so the tab goes straight to the followed page
        // with its single feed.
        Await.until(() -> shown(home) instanceof SubscribedPlatformFragment && shown(home).getChildFragmentManager().getFragments().size() == 1);
        Fragment feed = shown(home).getChildFragmentManager().getFragments().get(0);
        RecyclerView rows = rows(feed);
        // The first page holds 15 posts.
        Await.until(() -> rows.getAdapter().getItemCount() == 15);
        rows.scrollToPosition(14);
        // Scrolling to the last row loads the next page, which adds 2 posts for 17.
        Await.until(() -> rows.getAdapter().getItemCount() == 17);
        rows.scrollToPosition(0);
        Gestures.pullDownAtTop(feed.getView().findViewById(R.id.public_platform), rows);
        // Pulling down at the top reloads from the first page, so the count goes back to 15.
        Await.until(() -> rows.getAdapter().getItemCount() == 15);

        rows.scrollToPosition(0);
        Await.until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent post = shadowOf(home).getNextStartedActivity();
        // The top post after the refresh has content id "5017".
        assertEquals("5017", post.getStringExtra("contentid"));
        PlatformNewsDetailActivity detail = Robolectric.buildActivity(PlatformNewsDetailActivity.class, post).setup().get();
        WebView page = page(detail.findViewById(R.id.news_detail_listview));
        // The detail screen feeds its HTML through loadDataWithBaseURL. The shadow records the
        // last call, so the test waits until there is one.
        Await.until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Road to the lake repaired."));

        RecyclerView strip = shown(home).getView().findViewById(R.id.recycler_view);
        // This member's followed strip has four cells.
        Await.until(() -> strip.getChildCount() == 4);
        strip.getChildAt(2).performClick();
        Intent account = shadowOf(home).getNextStartedActivity();
        assertEquals(PublicPlatformDetailActivity.class.getName(), account.getComponent().getClassName());
        // The third cell opens the page of account "3".
        assertEquals("3", account.getStringExtra("accountid"));
    }

    @Test
    public void afterTheOneKeyFollowMyAttentionListsTheFollowedAccountsUnderTheirAreas() throws Exception {
        HomeAppTabActivity home = openTab("503");
        // Member "503" follows through the recommendation card before My attention opens.
        oneKeyFollow(home);
        MineAttentionActivity screen = myAttention(home);
        // Each followed account is listed under its own area: City News under area 0 and County
        // Daily under area 1.
        assertEquals("City News", name(list(area(screen, 0, 1)), 0));
        assertEquals("County Daily", name(list(area(screen, 1, 1)), 0));
    }

    /** Right to left, every area tab is laid out within the strip, and a tap on it shows its area's accounts. */
    @Test
    public void underUyghurMyAttentionShowsEveryAreaTabAndATapSwitchesToItsList() throws Exception {
        // This home screen exists only to switch the language. openTab then builds the home screen
        // used in the test, after the switch, and My attention opens from that screen.
        HomeAppTabActivity zh = Robolectric.buildActivity(HomeAppTabActivity.class).setup().get();
        DeviceUtils.switchLanguage(zh, "ug");
        MineAttentionActivity screen = myAttention(openTab("504"));
        View indicator = screen.findViewById(R.id.indicator);
        // Under "ug" the screen uses the right-to-left indicator.
        assertTrue(indicator instanceof RTLTabPageIndicator);
        for (int i = 0; i < 3; i++) {
            View tab = tabs(screen).getChildAt(i);
            View title = tab.findViewById(R.id.tab_title);
            int[] at = new int[2];
            tab.getLocationOnScreen(at);
            // The tab's screen x is compared with the indicator's width, so the strip is taken to
            // start at the left edge of the screen.
            assertTrue(at[0] >= 0 && at[0] + tab.getWidth() <= indicator.getWidth());
            // The title has width and lies inside its own tab, so it is not pushed out of it.
            assertTrue(title.getWidth() > 0 && title.getLeft() >= 0 && title.getRight() <= tab.getWidth());
        }
        // The third area lists two accounts, with Riverside Council second.
        assertEquals("Riverside Council", name(list(area(screen, 2, 2)), 1));
        list(area(screen, 1, 1)).getChildAt(0).performClick();
        // The account in the second area is blacklisted, so a tap only shows the blacklist toast.
        assertEquals(screen.getString(R.string.platform_isblack), ShadowToast.getTextOfLatestToast());
        list(area(screen, 0, 1)).getChildAt(0).performClick();
        // The account in the first area opens the page of account "1".
        assertEquals("1", shadowOf(screen).getNextStartedActivity().getStringExtra("accountid"));
    }

    /**
     * Two long names in the followed strip read apart; the feed's row lists the recommended account not followed yet
     * and opens it; the row's and the header's arrow and "More" open My attention.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theStripShowsLongNamesApartAndTheFeedsAccountsRowOpensAnAccountOrMyAttention() throws Exception {
        // Native graphics mode measures text for real, so TextView layouts have true line breaks
        // and ellipses for shownName to read.
        HomeAppTabActivity home = openTab("504");
        Await.until(() -> shown(home) instanceof SubscribedPlatformFragment && shown(home).getChildFragmentManager().getFragments().size() == 1);
        RecyclerView strip = shown(home).getView().findViewById(R.id.recycler_view);
        // Waits for the last cell to have width, so all four name layouts exist.
        Await.until(() -> strip.getChildCount() == 4 && strip.getChildAt(3).getWidth() > 0);
        // Neither long name shows a cut, and each reads as its own full name.
        assertEquals("Riverside Herald", shownName(strip, 2));
        assertEquals("Riverside Council", shownName(strip, 3));

        RecyclerView rows = rows(shown(home).getChildFragmentManager().getFragments().get(0));
        Await.until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        RecyclerView accounts = row.findViewById(R.id.recycler_view);
        // The feed's accounts row lists only the recommended account not followed yet, which is
        // one cell.
        Await.until(() -> accounts.getChildCount() == 1);
        assertEquals("County Daily", name(accounts, 0));
        accounts.getChildAt(0).performClick();
        assertEquals("3", shadowOf(home).getNextStartedActivity().getStringExtra("accountid"));
        for (View opener : new View[] {row.findViewById(R.id.tv_more), row.findViewById(R.id.iv_arrow),
                shown(home).getView().findViewById(R.id.tv_more), shown(home).getView().findViewById(R.id.iv_arrow)}) {
            opener.performClick();
            // getNextStartedActivity consumes the recorded start. Each of the four taps is
            // therefore checked against its own intent.
            assertEquals(MineAttentionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** A later page that fails must not leave the list busy: a pull-to-refresh still reaches the server. */
    @Test
    public void afterAFailedLaterPageMyAttentionStillRefreshes() throws Exception {
        MineAttentionActivity screen = myAttention(openTab("502"));
        // Member "502" has two followed accounts in area 0.
        AreaAttentionFragment fragment = area(screen, 0, 2);
        SmartRefreshLayout refresh = fragment.getView().findViewById(R.id.smart_refresh_layout);
        LoadingView loading = fragment.getView().findViewById(R.id.loading_view);
        Await.until(() -> !loading.isLoading());
        // The app reads its server from "app.server". This points it at an address where nothing
        // answers, so the next page request fails.
        System.setProperty("app.server", "http://127.0.0.1:1");
        Gestures.pullUpAtEnd(refresh, list(fragment));
        // Waits until the failed page load no longer leaves the list loading.
        Await.until(() -> !loading.isLoading());
        // Restores the fixture's server and clears the recorded subscribe request, so the refresh
        // below must send a new one.
        System.setProperty("app.server", server.origin());
        server.lastParams.remove("/v2/platform/subscribe");
        Gestures.pullDownAtTop(refresh, list(fragment));
        Await.until(() -> server.lastParams.containsKey("/v2/platform/subscribe"));
        // The refreshed list still shows the two accounts.
        assertEquals(2, list(fragment).getChildCount());
    }
}
