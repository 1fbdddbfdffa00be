/*
 * Opens the home screen's services tab and waits until the grid holds all twelve tiles the server
 * lists. It then checks the first and last titles to confirm their order.
 */
package com.drabetro.cloud.services;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.drabetro.cloud.Await;
import com.drabetro.cloud.HomeTabs;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.xjmty.ksdqrmtzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTabTest extends ServicesFixture {

    @Test
    public void theServicesTabListsTheServersTilesInOrder() throws Exception {
        HomeAppTabActivity home = Robolectric.buildActivity(HomeAppTabActivity.class).setup().get();
        HomeTabs.open(home, R.string.tab_service);
        GridView grid = home.findViewById(R.id.service_grid);
        // The tiles fill in after the server answers, so the count is polled rather than read
        // once.
        Await.until(() -> grid.getAdapter().getCount() == 12);
        assertEquals("City guide", grid.getAdapter().getItem(0));
        assertEquals("Hotlines", grid.getAdapter().getItem(11));
    }
}
