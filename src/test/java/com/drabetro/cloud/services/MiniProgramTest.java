/*
 * Opens a mini program from the home screen with no matching client app installed, and checks that
 * the latest toast shows the nowechat_client string.
 */
package com.drabetro.cloud.services;

import static org.junit.Assert.assertEquals;

import com.drabetro.cloud.Await;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.helper.MiniProgram;
import com.xjmty.ksdqrmtzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MiniProgramTest extends ServicesFixture {

    @Test
    public void aMiniProgramWithoutWeChatSaysWeChatIsNotInstalled() throws Exception {
        HomeAppTabActivity home = Robolectric.buildActivity(HomeAppTabActivity.class).setup().get();
        // Polls until AppData holds the splash start entity for this activity, so openMiniProgram
        // runs only after that load has finished.
        Await.until(() -> AppData.getInstance().getSplashStartEntity(home) != null);
        MiniProgram.INSTANCE.openMiniProgram(home, "gh_3c884a361561", "pages/index/index");
        // ShadowToast reports the text of the most recent toast shown.
        assertEquals(home.getString(R.string.nowechat_client), ShadowToast.getTextOfLatestToast());
    }
}
