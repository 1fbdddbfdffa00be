/*
 * Tests the language screen from its Mine tab entry to its effects. It covers the saved language,
 * the applied locale and layout direction, and the analytics event the choice records.
 * TaTestApplication resets the analytics SDK's static state at each Application start, so every
 * test sees a freshly initialised SDK. pickAndFinish is shared by both tests: it walks home, the
 * Mine entry, the language screen, an optional option tap and finish, then asserts that home is
 * launched again. Events are looked for both among uploads the server received and in the SDK's
 * local queue, since either may hold them.
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.TaTestApplication.awaitEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.drabetro.cloud.HomeTabs;
import com.drabetro.cloud.TaTestApplication;
import com.drabetro.cloud.TestServer;
import com.drabetro.cloud.utils.DeviceUtils;
import com.xjmty.ksdqrmtzx.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import cms.CmsServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TaTestApplication.class)
public class LanguageSwitchActivityTest {

    private static CmsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test in the class; its origin goes into the app.server property
        // before any activity is built.
        server = TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Opens the language screen from its entry in the Mine tab, taps the option (if any) and then finish. */
    private static LanguageSwitchActivity pickAndFinish(int option) {
        // A new home activity is built per call; each test also runs on a new Application whose
        // onCreate first clears the SDK state.
        HomeAppTabActivity home = Robolectric.buildActivity(HomeAppTabActivity.class).setup().get();
        HomeTabs.openEntry(home, R.string.mine_language);
        // Robolectric does not launch started activities; the shadow records the intent, and the
        // screen is then built from it by hand.
        Intent intent = shadowOf(home).getNextStartedActivity();
        LanguageSwitchActivity screen = Robolectric.buildActivity(LanguageSwitchActivity.class, intent).setup().get();
        // Resource ids are nonzero, so 0 means finishing without tapping any option.
        if (option != 0) {
            screen.findViewById(option).performClick();
        }
        screen.findViewById(R.id.settings_finish_view).performClick();
        assertTrue(screen.isFinishing());
        // Finishing must start the home activity again, as recorded by the language screen's own
        // shadow.
        assertEquals(HomeAppTabActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        return screen;
    }

    @Test
    public void pickingUyghurSavesAndAppliesItRightToLeftAndRecordsTheEvent() throws Exception {
        pickAndFinish(R.id.uyghur_language_view);
        Application app = RuntimeEnvironment.getApplication();
        Configuration configuration = app.getResources().getConfiguration();
        assertEquals("ug", DeviceUtils.getSavedLanguage(app));
        assertEquals("ug", configuration.getLocales().get(0).getLanguage());
        // Uyghur is written right to left, so applying "ug" must switch the configuration's layout
        // direction to RTL.
        assertEquals(View.LAYOUT_DIRECTION_RTL, configuration.getLayoutDirection());
        // awaitEvent polls every 100 ms for up to 15 s. It checks the events the server received
        // under "ta", then the SDK's unsent local events.
        awaitEvent(server, "event 10138", e -> "10138".equals(e.getString("se_code")) && "ug".equals(e.getString("se_label")));
        // The app's next start applies the saved language again.
        configuration.setLocale(Locale.CHINESE);
        // The locale is forced to Chinese first, so the assertion below can only pass if onCreate
        // re-applies the saved "ug".
        app.getResources().updateConfiguration(configuration, null);
        // Running onCreate again on the same Application resets the SDK and then replays
        // CloudApplication's start, as a new process would.
        app.onCreate();
        assertEquals("ug", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void finishingWithoutAPickAppliesChinese() throws Exception {
        // With no option tapped, Chinese is both saved and applied, and event 10137 is recorded
        // without a label check.
        pickAndFinish(0);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("zh", DeviceUtils.getSavedLanguage(app));
        assertEquals("zh", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        awaitEvent(server, "event 10137", e -> "10137".equals(e.getString("se_code")));
    }
}
