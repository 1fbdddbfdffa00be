/*
 * Exercises AppKeyManager under Robolectric against a test server that records the keys it issues
 * by kid. The keystore provider is installed and the server started once for the class. Before the
 * first test and after each one, the manager's static instance is cleared by reflection, so every
 * test begins from a fresh manager. Tests drive key fetching through getKid and init, and compare
 * what the manager returns with the server's issuedKeys.
 */
package app.security.appkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drabetro.cloud.Await;
import com.drabetro.cloud.TestServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.security.KeyStore;

import cms.CmsServer;
import keystore.AndroidKeyStoreProvider;

/** The app key from the app's start: each test's Application makes a new manager, as a new process does. */
@RunWith(RobolectricTestRunner.class)
public class AppKeyManagerTest {

    /**
     * The bound handed to every getKid call in these tests.
     */
    private static final long WAIT = 10000;
    private static CmsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        AndroidKeyStoreProvider.install();
        server = TestServer.start();
        forgetTheManager();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void afterTest() throws Exception {
        forgetTheManager();
    }

    private static void forgetTheManager() throws Exception {
        Field instance = AppKeyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void assertIssued(String kid) {
        assertNotNull(kid);
        // A kid counts as issued only if the manager's key for it equals the one the server
        // recorded under that kid.
        assertEquals(server.issuedKeys.get(kid), AppKeyManager.getDek(kid));
    }

    @Test
    public void afterStartUpTheKidAndKeyAreTheOnesTheServerIssued() {
        assertIssued(AppKeyManager.getKid(WAIT));
    }

    @Test
    public void aKeyCloseToExpiryIsFetchedAnew() throws Exception {
        AppKeyManager.getKid(WAIT);
        // With a one-day lifetime (86400 seconds), the key fetched after retiring is close to
        // expiry. The lifetime is then set back to 30 days so that init fetches a replacement, and
        // the test waits until the current kid differs.
        server.keyLifetimeSeconds = 24 * 3600;
        AppKeyManager.retireCurrentKey();
        String closeToExpiry = AppKeyManager.getKid(WAIT);
        server.keyLifetimeSeconds = 30L * 24 * 3600;
        AppKeyManager.getInstance(RuntimeEnvironment.getApplication()).init();
        Await.until(() -> AppKeyManager.getCurrentKid() != null && !closeToExpiry.equals(AppKeyManager.getCurrentKid()));
        assertIssued(AppKeyManager.getCurrentKid());
    }

    @Test
    public void aRetiredKeyStaysReachableByItsKid() {
        String old = AppKeyManager.getKid(WAIT);
        AppKeyManager.retireCurrentKey();
        String current = AppKeyManager.getKid(WAIT);
        assertNotEquals(old, current);
        assertIssued(old);
        assertIssued(current);
    }

    @Test
    public void clearKeysEmptiesTheStore() throws Exception {
        String old = AppKeyManager.getKid(WAIT);
        AppKeyManager.clearKeys();
        assertNull(AppKeyManager.getDek(old));
        AppKeyManager.getInstance(RuntimeEnvironment.getApplication()).init();
        Await.until(() -> AppKeyManager.getCurrentKid() != null);
        assertNotEquals(old, AppKeyManager.getCurrentKid());
    }

    @Test
    public void aKeystoreThatLostTheStoresMasterKeyGetsNoKeySavedInPlainPreferences() throws Exception {
        AppKeyManager.getKid(WAIT);
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // The test deletes the keystore entry under this alias and starts a fresh manager. It then
        // expects no value under wrapped_dek in the dek_prefs preferences.
        keyStore.deleteEntry("_androidx_security_master_key_");
        forgetTheManager();
        AppKeyManager.getInstance(RuntimeEnvironment.getApplication()).init();
        AppKeyManager.getKid(WAIT);
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("dek_prefs", Context.MODE_PRIVATE)
                .getString("wrapped_dek", null));
    }

    @Test
    public void aRefusedFetchLeavesNoKeyAndTheNextRefreshWaitsTenSeconds() throws Exception {
        AppKeyManager.getKid(WAIT);
        AppKeyManager.clearKeys();
        server.stop();
        assertNull(AppKeyManager.getKid(WAIT));
        // Marks when the refused fetch ended. After the server restarts, getKid still yields null
        // and the server issues nothing; only once 10.1 seconds have passed since this mark does a
        // key come. For example, the sleep is 9.8 seconds when 300 ms have already gone by.
        long failedBy = System.currentTimeMillis();
        server = TestServer.start();
        assertNull(AppKeyManager.getKid(WAIT));
        assertTrue(server.issuedKeys.isEmpty());
        Thread.sleep(failedBy + 10100 - System.currentTimeMillis());
        assertIssued(AppKeyManager.getKid(WAIT));
    }
}
