/*
 * Drives the Broke tab of the home activity under Robolectric: its category grid, the drop-down
 * menu, paged tip lists, a tip's detail screen, the member's own tips and the right-to-left
 * layout. openTab builds a fresh home activity, switches to the tab and waits for six grid cells.
 * shownList walks the fragment tree down to the list on screen, and category reads the menu item
 * that list was created with. Each test then taps cells or makes gestures and checks the shown
 * list against what the class's server returns, such as eight categories and ten rows per page.
 */
package com.drabetro.cloud.broke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.broke.BrokeItemBinder;
import app.broke.container.BrokeHomeFragment;
import app.broke.container.BrokeListFragment;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.drabetro.cloud.Await;
import com.drabetro.cloud.Gestures;
import com.drabetro.cloud.HomeTabs;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.broken.activities.BrokeDetailActivity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.comments.CommentsFixture;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.utils.DeviceUtils;
import com.drabetro.cloud.views.RTLNoScrollSlideViewPager;
import com.drabetro.cloud.views.RTLSlideViewPager;
import com.xjmty.ksdqrmtzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class BrokeTabTest extends CommentsFixture {

    /** Starts the app and opens the Broke tab; waits for its category grid. */
    private static HomeAppTabActivity openTab() throws InterruptedException {
        // setup() takes the activity through create, start and resume, so the tab bar exists
        // before HomeTabs.open switches to the tab.
        HomeAppTabActivity home = Robolectric.buildActivity(HomeAppTabActivity.class).setup().get();
        HomeTabs.open(home, R.string.tab_broke);
        // The null check must come first: the grid is only inflated once the tab's fragment is
        // attached, and && skips getChildCount until then. Waiting for six laid-out children means
        // tapCell indices up to 5 refer to real views.
        Await.until(() -> home.findViewById(R.id.broke_item_recycle) != null
                && ((RecyclerView) home.findViewById(R.id.broke_item_recycle)).getChildCount() == 6);
        return home;
    }

    /** The tip list the user sees: the one its pager made its current page. */
    private static BrokeListFragment shownList(Fragment parent) {
        // Only the first fragment whose user-visible hint is set is followed at each level. A
        // visible fragment that is not a list is treated as a container and searched in turn, so a
        // visible leaf without children ends in this method's AssertionError.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) {
                return f instanceof BrokeListFragment ? (BrokeListFragment) f : shownList(f);
            }
        }
        throw new AssertionError("no list shown");
    }

    /**
     * Starts from the activity's top-level fragments and descends only from the BrokeHomeFragment,
     * so fragments of other tabs are never searched.
     */
    static BrokeListFragment shownList(HomeAppTabActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof BrokeHomeFragment) {
                return shownList(f);
            }
        }
        throw new AssertionError("no Broke tab");
    }

    private static String category(BrokeListFragment list) {
        // Reads the category name the list was created with; a list opened as the member's own
        // tips is checked through its isMyBroke argument instead.
        return ((BrokeMenuEntity.BrokeMenuItem) list.getArguments().getSerializable("menuItem")).getName();
    }

    static RecyclerView rows(BrokeListFragment list) {
        // The pull-to-refresh wrapper holds the RecyclerView whose adapter carries the tips;
        // getRefreshableView unwraps it.
        return ((PullToRefreshRecyclerView) list.getView().findViewById(R.id.broke_list_view)).getRefreshableView();
    }

    /**
     * cell is a child index in the grid, not an adapter position, so it depends on which cells are
     * laid out.
     */
    private static void tapCell(HomeAppTabActivity home, int cell) {
        ((RecyclerView) home.findViewById(R.id.broke_item_recycle)).getChildAt(cell).performClick();
    }

    @Test
    public void theTabShowsTheCategoriesAndTheGridAndTheDropDownSwitchThePage() throws Exception {
        HomeAppTabActivity home = openTab();
        // The menu holds eight categories, while openTab only waits for six grid cells.
        assertEquals(8, AppData.getInstance().getBrokeMenu(home).size());
        RecyclerView grid = home.findViewById(R.id.broke_item_recycle);
        // The first cell shows the localised broke_latest label, while the list's menu item keeps
        // the name "Latest".
        assertEquals(home.getString(R.string.broke_latest), ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Latest", category(shownList(home)));
        // Ten is one full first page of the Latest category.
        Await.until(() -> rows(shownList(home)).getAdapter().getItemCount() == 10);

        tapCell(home, 2);
        assertEquals("Environment", category(shownList(home)));
        // Selection is shown by type style: the tapped cell turns bold and is awaited, and the
        // previously selected cell returns to Typeface.DEFAULT.
        Await.until(() -> ((TextView) grid.getChildAt(2).findViewById(R.id.tv_name)).getTypeface() == Typeface.DEFAULT_BOLD);
        assertEquals(Typeface.DEFAULT, ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getTypeface());

        // The drop-down lists every category; a pick beyond the grid switches the page.
        home.findViewById(R.id.rl_frag_dragView).performClick();
        // The application shadow returns the drop-down the click just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView menu = popup.getContentView().findViewById(R.id.broke_menu_grid);
        assertEquals(8, menu.getAdapter().getCount());
        // Position 7 is the last of the eight entries; the id is passed equal to the position. The
        // pick must close the popup and switch to "Other", which has a single tip.
        menu.performItemClick(null, 7, 7);
        assertFalse(popup.isShowing());
        assertEquals("Other", category(shownList(home)));
        Await.until(() -> rows(shownList(home)).getAdapter().getItemCount() == 1);
    }

    @Test
    public void aCategoryPagesToItsEndAndATipOpensWithItsTextAndMedia() throws Exception {
        HomeAppTabActivity home = openTab();
        tapCell(home, 1);
        RecyclerView rows = rows(shownList(home));
        // A page holds ten tips; scrolling to row 9 asks for the next page, which brings the
        // category to eleven, so the second page holds only one.
        Await.until(() -> rows.getAdapter().getItemCount() == 10);
        rows.scrollToPosition(9);
        Await.until(() -> rows.getAdapter().getItemCount() == 11);
        // The first four tips are served with one of each media kind, in this order.
        int[] kinds = {BrokeItemBinder.TYPE_IMAGES, BrokeItemBinder.TYPE_VIDEO, BrokeItemBinder.TYPE_AUDIO, BrokeItemBinder.TYPE_TEXT};
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i], rows.getAdapter().getItemViewType(i));
        }

        // The holder for position 1, the video tip, only exists once it is bound, hence the scroll
        // and the wait.
        rows.scrollToPosition(1);
        Await.until(() -> rows.findViewHolderForAdapterPosition(1) != null);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric records the started intent without launching it, so the detail activity is
        // built from that intent.
        BrokeDetailActivity detail = Robolectric.buildActivity(BrokeDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The title and text are read only once the media container holds its single child.
        Await.until(() -> ((LinearLayout) detail.findViewById(R.id.broke_detail_media)).getChildCount() == 1);
        assertEquals("Traffic light out at Park Street", ((TextView) detail.findViewById(R.id.broke_detail_title)).getText().toString());
        assertEquals("The light has been dark since last night.", ((TextView) detail.findViewById(R.id.broke_detail_content)).getText().toString());
        // A video view in the detail matches row 1 being TYPE_VIDEO in the list.
        assertTrue(detail.findViewById(R.id.broke_detail_video) != null);
    }

    /** The colour of the middle of what the image view shows. */
    private static int shownColour(ImageView view) {
        // The result depends only on the drawable, not on the view's size or scaling.
        Drawable shown = view.getDrawable();
        // createBitmap throws for a width or height of zero or less, so the drawable must report
        // an intrinsic size.
        Bitmap bitmap = Bitmap.createBitmap(shown.getIntrinsicWidth(), shown.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        shown.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        shown.draw(new Canvas(bitmap));
        // The centre pixel is read as an ARGB int; for a 100x60 drawable that is pixel (50, 30).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * NATIVE graphics mode makes Canvas drawing produce real pixels, which shownColour needs to
     * read a colour.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFingerDragsOverTheGridAndPastAShortListsEndAndTheSeededTipsShowTheirImages() throws Exception {
        HomeAppTabActivity home = openTab();
        tapCell(home, 2);
        RecyclerView rows = rows(shownList(home));
        // Environment has two tips; waiting for laid-out children makes the gestures below land on
        // rows.
        Await.until(() -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() > 0);
        RecyclerView grid = home.findViewById(R.id.broke_item_recycle);
        // A horizontal drag from 80% to 20% of the grid's width, then vertical pulls on the grid
        // and on the short list, must leave both the category and the row count unchanged.
        Gestures.drag(grid, grid.getWidth() * 0.8f, grid.getHeight() / 2f, grid.getWidth() * 0.2f, grid.getHeight() / 2f);
        Gestures.pullDown(grid);
        Gestures.pullUp(rows);
        Gestures.pullDown(rows);
        assertEquals("Environment", category(shownList(home)));
        assertEquals(2, rows.getAdapter().getItemCount());

        tapCell(home, 1);
        RecyclerView traffic = rows(shownList(home));
        Await.until(() -> traffic.getChildCount() > 0);
        ImageView image = (ImageView) ((LinearLayout) traffic.getChildAt(0).findViewById(R.id.broke_item_media)).getChildAt(0);
        // The expected colour is the low 24 bits of the file name's String hash with full alpha: a
        // hash whose low bits are 0x123456 gives 0xFF123456.
        int colour = 0xFF000000 | ("t101a.png".hashCode() & 0xFFFFFF);
        // The drawable is null until the image arrives, so that is checked before sampling.
        Await.until(() -> image.getDrawable() != null && shownColour(image) == colour);
    }

    @Test
    public void myTipsAreTheMembersOwnAndNoneWhenLoggedOut() throws Exception {
        HomeAppTabActivity home = openTab();
        // Logged out, "my tips" still opens a list flagged isMyBroke, but with no rows.
        home.findViewById(R.id.broke_home_mine).performClick();
        BrokeListFragment mine = shownList(home);
        assertTrue(mine.getArguments().getBoolean("isMyBroke"));
        assertEquals(0, rows(mine).getAdapter().getItemCount());

        AccountEntity alice = new AccountEntity();
        alice.setMemberid("501");
        // The account is stored, then openTab builds a new activity so the list is loaded for
        // member 501.
        AccountUtils.setAccountEntity(home, alice);
        HomeAppTabActivity again = openTab();
        again.findViewById(R.id.broke_home_mine).performClick();
        RecyclerView rows = rows(shownList(again));
        // Member 501 has three tips; the first row must be laid out before its views are read.
        Await.until(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() > 0);
        View first = rows.getChildAt(0);
        assertEquals("Truck leaking oil on Main Street", ((TextView) first.findViewById(R.id.broke_item_title)).getText().toString());
        // The info line begins with the under-review state label.
        assertTrue(((TextView) first.findViewById(R.id.broke_item_info)).getText().toString().startsWith(home.getString(R.string.broke_state_review)));
    }

    @Test
    public void inUyghurTheTabIsRightToLeftAndATapLandsOnItsCategory() throws Exception {
        // The language is switched through a running activity; openTab then builds a second
        // activity, and only that one is checked.
        HomeAppTabActivity zh = Robolectric.buildActivity(HomeAppTabActivity.class).setup().get();
        DeviceUtils.switchLanguage(zh, "ug");
        HomeAppTabActivity home = openTab();
        // Both pagers are their RTL subclasses, and the inner one is laid out right to left.
        assertTrue(home.findViewById(R.id.broke_home_pager) instanceof RTLNoScrollSlideViewPager);
        View pager = home.findViewById(R.id.broke_containerpager);
        assertTrue(pager instanceof RTLSlideViewPager);
        assertEquals(View.LAYOUT_DIRECTION_RTL, pager.getLayoutDirection());
        RecyclerView grid = home.findViewById(R.id.broke_item_recycle);
        // The first cell sits to the right of the second, which shows the grid mirrored.
        assertTrue(grid.getChildAt(0).getX() > grid.getChildAt(1).getX());
        assertEquals("Latest", category(shownList(home)));
        // Child index 4 still selects "Consumers", so a tap in the mirrored grid lands on the
        // category drawn under it.
        tapCell(home, 4);
        assertEquals("Consumers", category(shownList(home)));
        home.findViewById(R.id.broke_home_mine).performClick();
        assertTrue(shownList(home).getArguments().getBoolean("isMyBroke"));
    }
}
