/*
 * Drives the analytics SDK under Robolectric with TaTestApplication and checks what reaches the
 * test server and the local event store. The server is started once for the class. Most tests
 * start HomeAppTabActivity or call the SDK's listener, then poll with await, awaitEvent and find
 * until a matching JSON event or form appears, so each check waits instead of assuming timing. Two
 * tests call resetSdk and set up the SDK themselves with their own TaConfig.
 */
package com.calbedor.ta;

import static com.drabetro.cloud.TaTestApplication.await;
import static com.drabetro.cloud.TaTestApplication.awaitEvent;
import static com.drabetro.cloud.TaTestApplication.find;
import static com.drabetro.cloud.TaTestApplication.localEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.calbedor.ta.entity.TRSAccountEventType;
import com.calbedor.ta.entity.TRSExtrasBuilder;
import com.calbedor.ta.entity.TRSUserAccount;
import com.calbedor.ta.proguard.SdkState;
import com.calbedor.ta.proguard.tasks.DeviceIdTask;
import com.calbedor.ta.proguard.util.Prefs;
import com.calbedor.ta.proguard.util.UserAccountStore;
import com.drabetro.cloud.TaTestApplication;
import com.drabetro.cloud.TestServer;
import com.drabetro.cloud.activities.HomeAppTabActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import cms.CmsServer;

/** The analytics SDK as the app starts it, against the server stand-in's collector. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TaTestApplication.class)
public class TaSdkTest {

    private static CmsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls the server's "ta" uploads until one holds value under key, and returns it. The
     * one-slot array lets the lambda hand the match out.
     */
    private static JSONObject awaitUploaded(String what, String key, String value) throws Exception {
        JSONObject[] found = new JSONObject[1];
        await(what, () -> (found[0] = find(server.received("ta"), e -> value.equals(e.getString(key)))) != null);
        return found[0];
    }

    @Test
    public void lifecycleEventsAreUploadedAndThenDeletedLocally() throws Exception {
        ActivityController<HomeAppTabActivity> home = Robolectric.buildActivity(HomeAppTabActivity.class).setup();
        JSONObject startup = awaitUploaded("bas_startup uploaded", "e_key", "bas_startup");
        // TAAPPKEY carries the app key, the same key that a later test passes to init.
        assertEquals("ksdqrmtzx", startup.getString("TAAPPKEY"));
        await("bas_startup deleted locally", () -> find(localEvents(), e -> "bas_startup".equals(e.getString("e_key"))) == null);
        // Pausing and stopping the activity yields bas_suspend, whose se_pt is the activity's
        // class name.
        home.pause().stop();
        assertEquals(HomeAppTabActivity.class.getName(), awaitUploaded("bas_suspend uploaded", "e_key", "bas_suspend").getString("se_pt"));
    }

    @Test
    public void customEventsAreStoredWithTheCommonParametersAndUploaded() throws Exception {
        ActivityController<HomeAppTabActivity> home = Robolectric.buildActivity(HomeAppTabActivity.class).setup();
        // The builder's objectType and objectID come out as se_ot and se_oid in the upload, as
        // checked below.
        TaSdk.getListener().onEvent("A0032", new TRSExtrasBuilder().eventName("delete").objectType("C01").objectID("42").build());
        Map<String, Object> page = new TRSExtrasBuilder().pageType("PlatformNews").build();
        // se_dur is put straight into the extras map and is expected back as dur, with the value
        // 1500.
        page.put("se_dur", 1500);
        TaSdk.getListener().onEvent("A0010", page);
        awaitEvent(server, "A0032 stored", e -> "A0032".equals(e.getString("se_code")));
        awaitEvent(server, "A0010 stored", e -> "A0010".equals(e.getString("se_code")));
        home.pause().stop();
        JSONObject custom = awaitUploaded("A0032 uploaded", "se_code", "A0032");
        assertEquals("C01", custom.getString("se_ot"));
        assertEquals("42", custom.getString("se_oid"));
        // Besides the event's own fields, each upload carries common parameters: mpId, ak, os, ov
        // and a non-empty uuid.
        assertEquals(10001, custom.getLongValue("mpId"));
        assertEquals("ksdqrmtzx", custom.getString("ak"));
        assertEquals("Android", custom.getString("os"));
        assertEquals("15", custom.getString("ov"));
        assertFalse(custom.getString("uuid").isEmpty());
        JSONObject duration = awaitUploaded("A0010 uploaded", "se_code", "A0010");
        assertEquals(1500, duration.getLongValue("dur"));
        assertEquals("PlatformNews", duration.getString("se_pt"));
    }

    @Test
    public void aPageIsTimedFromItsStartToItsEndAndAnEndWithoutAStartRecordsNothing() throws Exception {
        // onLog starts timing NewsDetail, and the 50 ms sleep gives its duration a lower bound.
        // Comments is ended by onTrack with no start, so it must appear neither locally nor on the
        // server.
        TaSdk.getListener().onLog("NewsDetail");
        Thread.sleep(50);
        TaSdk.getListener().onTrack("Comments", null);
        TaSdk.getListener().onTrack("NewsDetail", null);
        JSONObject page = awaitEvent(server, "page duration", e -> "NewsDetail".equals(e.getString("se_pt")));
        assertEquals("A0010", page.getString("se_code"));
        assertTrue(page.getLongValue("dur") >= 50);
        assertNull(find(localEvents(), e -> "Comments".equals(e.getString("se_pt"))));
        assertNull(find(server.received("ta"), e -> "Comments".equals(e.getString("se_pt"))));
    }

    @Test
    public void loginSavesAndPostsTheAccountAndLogoutClearsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Login stores the account at once, posts it as uidstr and userName to appLoginUserInfo,
        // and records a login event with the uid. Logout then clears the stored account.
        TaSdk.getListener().onEvent(TRSAccountEventType.LOGIN, new TRSUserAccount("u-1").name("Ann"));
        assertEquals("Ann", UserAccountStore.loadUserAccount(app).name());
        await("account posted", () -> find(server.received("appLoginUserInfo"),
                f -> "u-1".equals(f.getString("uidstr")) && "Ann".equals(f.getString("userName"))) != null);
        assertEquals("u-1", awaitEvent(server, "login event", e -> "login".equals(e.getString("se_code"))).getString("uid"));
        TaSdk.getListener().onEvent(TRSAccountEventType.LOGOUT, null);
        assertNull(UserAccountStore.loadUserAccount(app));
    }

    @Test
    public void aChangedDeviceIdIsPostedWithTheOldAndNewIds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both the saved preference and the SDK state start with the old id. The started app then
        // posts a form to appDeviceId with the old id as oldWmDeviceId and a new, non-empty
        // wmDeviceId, which then replaces the saved preference.
        Prefs.putString(app, "com.tasdk.UUID", "OLD-DEVICE-ID");
        SdkState.getInstance().setUuid("OLD-DEVICE-ID");
        Robolectric.buildActivity(HomeAppTabActivity.class).setup();
        JSONObject[] form = new JSONObject[1];
        await("device id posted", () -> (form[0] = find(server.received("appDeviceId"),
                f -> "OLD-DEVICE-ID".equals(f.getString("oldWmDeviceId")))) != null);
        String newId = form[0].getString("wmDeviceId");
        assertNotEquals("OLD-DEVICE-ID", newId);
        assertFalse(newId.isEmpty());
        await("new device id kept", () -> newId.equals(Prefs.getString(app, "com.tasdk.UUID")));
    }

    @Test
    public void theDeviceIdTaskSendsTheNewIdAsDeviceIdAndTheOldAsOldDeviceId() {
        // run is called on the test thread and the form is looked up without waiting, so the test
        // expects the post to be done when run returns. The new id goes out as deviceId and the
        // old one as oldDeviceId.
        new DeviceIdTask("OLD-ID", "NEW-ID").run();
        assertEquals("OLD-ID", find(server.received("appDeviceId"), f -> "NEW-ID".equals(f.getString("deviceId")))
                .getString("oldDeviceId"));
    }

    @Test
    public void withCollectionEnabledAnEventWaitsForItsBatchAndNothingIsLogged() throws Exception {
        // This test sets up the SDK itself after resetSdk, with collection on and an upload
        // interval of 20.
        TaTestApplication.resetSdk();
        ShadowLog.clear();
        TaSdk.init(RuntimeEnvironment.getApplication(), new TaConfig.Builder(server.origin(), "ksdqrmtzx", 10001)
                .setCollectEnabled(true).setUploadInterval(20).build());
        TaSdk.startCollect();
        TaSdk.getListener().onEvent("A0031", null);
        awaitEvent(server, "A0031 stored", e -> "A0031".equals(e.getString("se_code")));
        // After the event is stored, half a second passes with no upload of it, and the TASDK log
        // tag stays empty.
        Thread.sleep(500);
        assertNull(find(server.received("ta"), e -> "A0031".equals(e.getString("se_code"))));
        assertTrue(ShadowLog.getLogsForTag("TASDK").isEmpty());
    }

    @Test
    public void initRefusesAnEmptyAppKeyOrAZeroMpId() {
        Application app = RuntimeEnvironment.getApplication();
        // Each config breaks one rule: an empty app key or an mpId of 0. resetSdk runs before each
        // one so the first attempt cannot affect the second, and both must leave the no-op
        // listener in place and report not ready.
        for (TaConfig config : new TaConfig[]{new TaConfig.Builder(server.origin(), "", 10001).build(),
                new TaConfig.Builder(server.origin(), "ksdqrmtzx", 0).build()}) {
            TaTestApplication.resetSdk();
            TaSdk.init(app, config);
            assertSame(TaEventListener.NO_OP, TaSdk.getListener());
            assertFalse(TaSdk.startCollect());
            assertFalse(TaSdk.isReady());
        }
    }
}
