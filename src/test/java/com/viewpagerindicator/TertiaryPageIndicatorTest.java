/*
 * Checks under Robolectric that two tab indicators stay in step with a ViewPager: a tap on a tab
 * moves the pager, and moving the pager moves the indicator's selection. The pager helper builds a
 * plain adapter of titled pages and puts the indicator and the pager into one LinearLayout as the
 * activity's content. tab and title then reach into the indicator's first child, the row that
 * holds one view per page.
 */
package com.viewpagerindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xjmty.ksdqrmtzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The plain Application replaces the app's own application class for these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TertiaryPageIndicatorTest {

    @Test
    public void aTabTapTurnsThePageAndTheSelectedTabFollowsThePager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The unselected colour is read from the styleable, R.styleable.TabPageIndicator_unSelectTextColor.
        TertiaryPageIndicator indicator = new TertiaryPageIndicator(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.unSelectTextColor, "#FF00AA00").build());
        // Three pages; the selected title turns white and the others take the 0xFF00AA00 given in
        // the attribute set.
        ViewPager pager = pager(activity, indicator, "Channel 0", "Channel 1", "Channel 2");
        indicator.setViewPager(pager);
        int[] selected = {-1};
        // The listener is set on the indicator, which passes the pager's page changes on to it.
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) { selected[0] = position; }
        });

        // Tapping tab 2 moves the pager to page 2, reports 2 to the listener and swaps colours
        // between titles 2 and 0.
        tab(indicator, 2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, selected[0]);
        assertEquals(Color.WHITE, title(indicator, 2).getCurrentTextColor());
        assertEquals(0xFF00AA00, title(indicator, 0).getCurrentTextColor());

        // The other way round: moving the pager to 1 makes the indicator select tab 1 and return
        // tab 2 to the unselected colour.
        pager.setCurrentItem(1);
        assertEquals(1, selected[0]);
        assertEquals(Color.WHITE, title(indicator, 1).getCurrentTextColor());
        assertEquals(0xFF00AA00, title(indicator, 2).getCurrentTextColor());
    }

    @Test
    public void theTwoRowIndicatorSelectsATabBesideTheMoreChannelIconAndTheIconAsksForMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabPageIndicatorTwoRow indicator = new TabPageIndicatorTwoRow(activity);
        ViewPager pager = pager(activity, indicator, "News", "Sport", "更多频道");
        indicator.setViewPager(pager);
        int[] asked = {0};
        // Counts how many times the indicator asks for more channels.
        indicator.setMoreChannelListener(() -> asked[0]++);

        tab(indicator, 1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // This indicator marks its tab by the view's selected state, not by text colour.
        assertTrue(tab(indicator, 1).isSelected());
        assertFalse(tab(indicator, 0).isSelected());
        // Tapping the last tab asks for more exactly once and leaves the pager on page 1, so that
        // tab does not turn the page.
        tab(indicator, 2).performClick();
        assertEquals(1, asked[0]);
        assertEquals(1, pager.getCurrentItem());
    }

    /** A pager of plain pages with these titles, shown under the indicator. */
    private static ViewPager pager(Activity activity, View indicator, String... titles) {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return titles.length; }
            public CharSequence getPageTitle(int position) { return titles[position]; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            // Each page is a bare View that is also its own key, which isViewFromObject matches by
            // identity.
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
        });
        LinearLayout root = new LinearLayout(activity);
        root.addView(indicator);
        root.addView(pager);
        activity.setContentView(root);
        return pager;
    }

    private static View tab(HorizontalScrollView indicator, int index) {
        // The indicator's first child is the tab row; its children are the tabs in page order.
        return ((ViewGroup) indicator.getChildAt(0)).getChildAt(index);
    }

    private static TextView title(HorizontalScrollView indicator, int index) {
        return tab(indicator, index).findViewById(R.id.tab_title);
    }
}
