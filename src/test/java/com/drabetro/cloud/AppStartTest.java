/*
 * Checks under Robolectric that the app starts as a CloudApplication and that its home activity
 * opens on the Mine tab. The test verifies that the Mine tab is first in the tab bar, is selected,
 * and has its MineFragment in the content container.
 */
package com.drabetro.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.base.CloudApplication;
import com.drabetro.cloud.fragments.MineFragment;
import com.xjmty.ksdqrmtzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theAppStartsOnTheHomeTabBar() {
        // With no @Config application override, Robolectric builds the Application class the
        // manifest names, so this checks the manifest's choice.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CloudApplication);
        // setup() drives the activity through create, start, resume and visible, so the tab bar
        // and initial fragment exist before the lookups below.
        HomeAppTabActivity activity = Robolectric.buildActivity(HomeAppTabActivity.class).setup().get();
        LinearLayout tabBar = activity.findViewById(R.id.home_tab_bar);
        // The cast relies on every tab in the bar being a TextView; index 0 is the first tab.
        TextView first = (TextView) tabBar.getChildAt(0);
        assertEquals(activity.getString(R.string.tab_mine), first.getText().toString());
        assertTrue(first.isSelected());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof MineFragment);
    }
}
