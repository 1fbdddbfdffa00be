/*
 * Gets a data encryption key (dek) and its key id from the server, then keeps it in memory and in
 * encrypted storage. An RSA key pair under one Android keystore alias supplies a public key, which
 * is sent as PEM with device and app details. The wrapped dek that comes back is decrypted with
 * the private key using OAEP. init restores the stored key on a single-thread executor and
 * refreshes it when it is missing or within three days of expiry. The executor runs refreshes one
 * at a time; a lock, the refreshing flag and a per-run latch let static callers wait for a result,
 * and a failure holds off new refreshes for ten seconds.
 */
package app.security.appkey;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.AppKeyEntity;
import com.drabetro.cloud.utils.SignatureUtils;
import com.drabetro.cloud.utils.StatisticsUtils;
import com.drabetro.ctmediacloud.dns.RxCustomDns;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.ctmediacloud.util.NetworkUtil;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppKeyManager {

    // Values up to 1e11 are taken as seconds and converted to milliseconds.
    private static long toMillis(long t){
        // Example: 2,000,000,000 is taken as seconds and becomes 2,000,000,000,000;
        // 2,000,000,000,000 is above the limit and stays as is; 0 stays 0.
        if(t <= 100000000000L){
            return t * 1000L;
        }
        return t;
    }

    private static final String TAG = "AppKeyManager";

    private static final String KEY_ALIAS = "mediacloud_dek_kek";

    private static String appKeyUrl() {
        return AppConfig.serverOrigin() + "/v2/appkey";
    }

    /**
     * Three days is 259,200,000 ms; a key is refreshed once the current time passes expireTime
     * minus this.
     */
    private static final long FLUSH_THRESHOLD_MS = 3L * 24 * 3600 * 1000;

    /**
     * Cooldown after a failed refresh, measured from lastFailureTime, during which triggerRefresh
     * does nothing.
     */
    private static final long IDLE_FLUSH_INTERVAL_MS = 10000L;

    /**
     * A second attempt happens only after the keystore key pair was deleted for being invalid or
     * unable to unwrap the dek, so the retry runs with a freshly generated pair.
     */
    private static final int MAX_ATTEMPTS = 2;

    private final Context context;
    /**
     * Runs init and every refresh on one thread in queue order, so fetches never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Object lock = new Object();
    private final AtomicBoolean refreshing = new AtomicBoolean(false);

    /**
     * Starts at count zero, so an await before any refresh returns at once; each triggerRefresh
     * replaces it with a new latch.
     */
    private volatile CountDownLatch fetchLatch = new CountDownLatch(0);

    /**
     * Zero means no failure has been recorded yet, so the first refresh is never held back by the
     * cooldown.
     */
    private volatile long lastFailureTime = 0;

    private volatile KeyInfo currentKey;
    /**
     * Set only by retireCurrentKey and cleared by clearKeys; it lets getDek still serve data
     * tagged with the retired kid.
     */
    private volatile KeyInfo previousKey;

    private volatile AppKeyStorage storage;

    private final OkHttpClient httpClient;

    private static volatile AppKeyManager instance;

    /**
     * Immutable, so swapping the volatile reference gives readers a consistent dek, kid and expiry
     * together.
     */
    private static final class KeyInfo {
        final String dek;
        final String kid;
        final long expireTime;

        KeyInfo(String dek, String kid, long expireTime) {
            this.dek = dek;
            this.kid = kid;
            this.expireTime = expireTime;
        }
    }

    private static class KeyUnwrapException extends Exception {
        KeyUnwrapException(String message) {
            super(message);
        }
    }

    private AppKeyManager(Context context) {
        this.context = context;
        this.httpClient = buildHttpClient();
    }


    /**
     * Keeps the application context instead of the caller's; a context passed on later calls is
     * ignored.
     */
    public static synchronized AppKeyManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppKeyManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns immediately; restoreKey and refreshIfNeeded run on the executor, and their failures
     * are only logged.
     */
    public void init() {
        executor.execute(() -> {
            try {
                restoreKey();
                refreshIfNeeded();
            } catch (Throwable t) {
                Log.w(TAG, "init fail: " + t.getClass().getSimpleName());
            }
        });
    }

    /**
     * Gates whether the local IP is sent with the fetch; the flag defaults to false when never
     * stored.
     */
    private boolean isPrivacyAccepted() {
        return XmlUtils.getInstance(context)
                .getKeyBooleanValue("USER_AGREEMENT_PRIVACY", false);
    }

    // Restores the stored key only if the keystore key pair and site id are unchanged.
    private void restoreKey() {
        AppKeyStorage store = getStorage();
        String wrappedDek = store.getWrappedDek();
        if (TextUtils.isEmpty(wrappedDek)) {
            return;
        }

        // If the alias is gone, getPublicKeyBytes returns null, the hash is null and the stored
        // key is discarded.
        String currentHash = sha256Hex(getPublicKeyBytes());
        if (currentHash == null || !currentHash.equals(store.getPubkeySha256())) {
            store.clear();
            return;
        }

        String storedSiteId = store.getSiteId();
        String siteId = StatisticsUtils.getSiteId(context);
        if (storedSiteId == null || !storedSiteId.equals(siteId)) {
            store.clear();
            return;
        }

        String dek;
        try {
            dek = unwrapDek(wrappedDek);
        } catch (Exception e) {
            Log.w(TAG, "restore dek fail: " + e.getClass().getSimpleName());
            store.clear();
            return;
        }
        // The stored kid and expiry are reused as is; refreshIfNeeded then decides whether a fetch
        // is needed.
        this.currentKey = new KeyInfo(dek, store.getKid(), store.getExpireTime());
    }

    private boolean doRefresh() {
        KeyInfo current = currentKey;
        // Checked again here because this runs later on the executor, and a refresh queued earlier
        // may already have brought a fresh key, so no network call is made.
        if (current != null && !TextUtils.isEmpty(current.kid)
                && System.currentTimeMillis() <= current.expireTime - FLUSH_THRESHOLD_MS) {
            return true;
        }

        for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++) {
            try {
                return fetchAppKey();
            } catch (KeyPermanentlyInvalidatedException | KeyUnwrapException e) {
                Log.w(TAG, "kek invalid, regenerate and refetch");
                deleteKek();
            } catch (Exception e) {
                Log.w(TAG, "fetch appkey fail: " + e.getClass().getSimpleName());
                return false;
            }
        }
        return false;
    }

    private boolean fetchAppKey() throws Exception {
        PublicKey pub = getOrCreatePublicKey();
        byte[] pubBytes = pub.getEncoded();
        String pubkeyPem = toPem(pubBytes);
        // Locale.ROOT keeps the lowercasing independent of the device language.
        String certHash = SignatureUtils.getCertSha256(context).toLowerCase(Locale.ROOT);
        String siteId = StatisticsUtils.getSiteId(context);

        HttpUrl.Builder builder = HttpUrl.get(appKeyUrl()).newBuilder()
                .addQueryParameter("siteid", siteId)
                .addQueryParameter("clientid", "1")
                .addQueryParameter("type", "android")
                .addQueryParameter("system_name", "android")
                .addQueryParameter("app_version", AppUtil.getAppCodeName(context))
                .addQueryParameter("is_ciphertext", "1")
                .addQueryParameter("modules", "common:1");
        String token = AccountUtils.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            builder.addQueryParameter("token", token);
        }
        String memberId = AccountUtils.getMemberId(context);
        if (!TextUtils.isEmpty(memberId)) {
            builder.addQueryParameter("member_id", memberId);
        }
        if (isPrivacyAccepted()) {
            builder.addQueryParameter("ip", NetworkUtil.getLocalIP(context));
        }

        // ts is in seconds and nonce is a new random UUID, so no two request bodies are alike.
        FormBody body = new FormBody.Builder()
                .add("device_id", DeviceUtils.getDeviceId(context))
                .add("pubkey", pubkeyPem)
                .add("cert_sha256", certHash)
                .add("ts", String.valueOf(System.currentTimeMillis() / 1000))
                .add("nonce", UUID.randomUUID().toString())
                .build();

        Request request = new Request.Builder()
                .url(builder.build())
                .post(body)
                .build();

        // Blocking call; it runs on the executor thread through doRefresh.
        Response response = httpClient.newCall(request).execute();
        if (!response.isSuccessful() || response.body() == null) {
            Log.w(TAG, "appkey http error: " + response.code());
            // The response is closed on this path. The success path reads the whole body with string().
            response.close();
            return false;
        }
        // string() reads the whole body and closes it.
        String content = response.body().string();

        AppKeyEntity entity;
        try {
            entity = JSON.parseObject(content, AppKeyEntity.class);
        } catch (Exception e) {
            Log.w(TAG, "appkey resp parse fail");
            return false;
        }
        // A null result is logged as bad json; otherwise the server's error text is logged.
        if (entity == null || !entity.isState()) {
            Log.w(TAG, "appkey rejected: " + (entity == null ? "bad json" : entity.getError()));
            return false;
        }

        AppKeyEntity.Common common =
                entity.getData() == null ? null : entity.getData().getCommon();
        if (common == null || TextUtils.isEmpty(common.getWrapped_dek()) || TextUtils.isEmpty(common.getKid())) {
            Log.w(TAG, "appkey resp missing wrapped_dek/kid");
            return false;
        }

        String wrappedDek = common.getWrapped_dek();
        String kid = common.getKid();
        long expireTime = toMillis(common.getExpire_time());

        // Decrypting before saving means a wrapped dek that cannot be unwrapped is never stored;
        // the exception goes up to doRefresh's retry branch.
        String dek = unwrapDek(wrappedDek);

        // Only the wrapped form is stored, together with the public key hash and site id that
        // restoreKey checks later.
        getStorage().saveKey(kid, wrappedDek, expireTime, sha256Hex(pubBytes), siteId);
        this.currentKey = new KeyInfo(dek, kid, expireTime);
        return true;
    }

    /**
     * Creates a 2048-bit RSA decrypt-only pair with OAEP and SHA-1 and no user authentication, and
     * only when the alias is absent. These settings match the cipher transformation in unwrapDek.
     */
    private PublicKey getOrCreatePublicKey() throws Exception {
        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        ks.load(null);
        if (!ks.containsAlias(KEY_ALIAS)) {
            KeyPairGenerator kpg =
                    KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
            KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_DECRYPT)
                    .setKeySize(2048)
                    .setDigests(KeyProperties.DIGEST_SHA1)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                    .setUserAuthenticationRequired(false)
                    .build();
            kpg.initialize(spec);
            kpg.generateKeyPair();
        }
        return ks.getCertificate(KEY_ALIAS).getPublicKey();
    }

    /**
     * Unlike getOrCreatePublicKey, this never generates a pair; it returns null if the alias is
     * missing or on any error.
     */
    private byte[] getPublicKeyBytes() {
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            if (!ks.containsAlias(KEY_ALIAS)) {
                return null;
            }
            return ks.getCertificate(KEY_ALIAS).getPublicKey().getEncoded();
        } catch (Exception e) {
            return null;
        }
    }

    private String unwrapDek(String wrappedDekB64)
            throws KeyUnwrapException, KeyPermanentlyInvalidatedException {
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            PrivateKey privateKey = (PrivateKey) ks.getKey(KEY_ALIAS, null);
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] raw = cipher.doFinal(Base64.decode(wrappedDekB64, Base64.DEFAULT));
            return parseDek(raw);
        } catch (KeyPermanentlyInvalidatedException e) {
            throw e;
        } catch (Exception e) {
            throw new KeyUnwrapException(e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    // Accepts a 16-byte raw key or a 32-char hex string; returns lowercase hex.
    private static String parseDek(byte[] raw) throws KeyUnwrapException {
        if (raw == null) {
            throw new KeyUnwrapException("empty dek");
        }
        // Example: the 16 bytes 0x0a, 0xff, and so on become "0aff…", 32 lowercase hex chars.
        if (raw.length == 16) {
            return toHex(raw);
        }
        if (raw.length == 32) {
            // 32 bytes are read as text, so "ABCD…" is lowercased before the check. A non-hex
            // 32-byte value, or any other length such as 24, ends in "bad dek length".
            String text = new String(raw, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
            if (text.matches("[0-9a-f]{32}")) {
                return text;
            }
        }
        throw new KeyUnwrapException("bad dek length: " + raw.length);
    }

    private void deleteKek() {
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            // With the alias gone, a later restoreKey sees no matching public key hash and clears
            // stored data.
            ks.deleteEntry(KEY_ALIAS);
        } catch (Exception e) {
            Log.w(TAG, "delete kek fail");
        }
    }

    /**
     * Storage is created lazily with double-checked locking; creating it may throw
     * IllegalStateException from AppKeyStorage.
     */
    private AppKeyStorage getStorage() {
        AppKeyStorage local = storage;
        if (local == null) {
            synchronized (this) {
                local = storage;
                if (local == null) {
                    local = new AppKeyStorage(context);
                    storage = local;
                }
            }
        }
        return local;
    }

    private static OkHttpClient buildHttpClient() {
        // Ten-second connect, read and write timeouts, a custom DNS resolver and a direct
        // connection with no proxy.
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS).dns(new RxCustomDns()).proxy(Proxy.NO_PROXY)
                .build();
    }

    private void refreshIfNeeded() {
        KeyInfo current = currentKey;
        if (current == null || TextUtils.isEmpty(current.kid)) {
            triggerRefresh();
            return;
        }
        // Example: with expireTime E, a refresh starts once now exceeds E minus 259,200,000.
        if (System.currentTimeMillis() > current.expireTime - FLUSH_THRESHOLD_MS) {
            triggerRefresh();
        }
    }

    private void triggerRefresh() {
        final CountDownLatch latch;
        synchronized (lock) {
            // While a refresh is running no new latch is made, so waiters await the latch of the
            // refresh already in progress.
            if (refreshing.get()) {
                return;
            }
            // Example: after a failure at 1,000,000, a call at 1,005,000 is skipped because 5,000
            // < 10,000; a call at 1,010,000 proceeds.
            if (System.currentTimeMillis() - lastFailureTime < IDLE_FLUSH_INTERVAL_MS) {
                return;
            }
            // The flag and the new latch are set under the lock before the task is queued, so a
            // concurrent caller sees a refresh in progress.
            refreshing.set(true);
            latch = new CountDownLatch(1);
            fetchLatch = latch;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!doRefresh()) {
                        // Only a false result records a failure time; exceptions from doRefresh
                        // still reach the finally.
                        lastFailureTime = System.currentTimeMillis();
                    }
                } finally {
                    refreshing.set(false);
                    // This run's own latch: a refresh queued meanwhile has installed its own.
                    latch.countDown();
                }
            }
        });
    }

    /**
     * Returns null if no key is in memory after waiting up to timeoutMs.
     */
    public static String getKid(long timeoutMs) {
        if (!waitForKey(timeoutMs)) {
            return null;
        }
        KeyInfo cur = instance.currentKey;
        return cur == null ? null : cur.kid;
    }

    /**
     * With a null kid or a kid matching current, returns the current dek; with a kid matching
     * previous, the previous dek. For any other kid it still returns the current dek, or null if
     * there is none.
     */
    public static String getDek(String expectedKid) {
        AppKeyManager mgr = instance;
        if (mgr == null) {
            return null;
        }
        KeyInfo current = mgr.currentKey;
        if (current != null && (expectedKid == null || expectedKid.equals(current.kid))) {
            return current.dek;
        }
        KeyInfo prev = mgr.previousKey;
        if (prev != null && expectedKid != null && expectedKid.equals(prev.kid)) {
            return prev.dek;
        }
        return current != null ? current.dek : null;
    }

    public static String getCurrentKid() {
        AppKeyManager mgr = instance;
        KeyInfo current = mgr == null ? null : mgr.currentKey;
        return current == null ? null : current.kid;
    }

    /**
     * Clears memory and encrypted storage; the keystore key pair is left in place.
     */
    public static void clearKeys() {
        AppKeyManager mgr = instance;
        if (mgr == null) {
            return;
        }
        mgr.currentKey = null;
        mgr.previousKey = null;
        mgr.getStorage().clear();
    }

    /**
     * The old key moves to previousKey so data tagged with its kid still resolves in getDek. With
     * currentKey null, the next doRefresh always fetches; if current was already null, previousKey
     * keeps its value.
     */
    public static void retireCurrentKey() {
        AppKeyManager mgr = instance;
        if (mgr == null) {
            return;
        }
        KeyInfo current = mgr.currentKey;
        if (current != null) {
            mgr.previousKey = current;
            mgr.currentKey = null;
        }
        mgr.triggerRefresh();
    }

    public static String awaitKid(long timeoutMs) {
        AppKeyManager mgr = instance;
        if (mgr == null) {
            return null;
        }
        retireCurrentKey();
        try {
            // fetchLatch is read after retireCurrentKey. If the refresh was skipped by the
            // cooldown, this latch is an earlier one that may already be at zero, and the result
            // can be null.
            mgr.fetchLatch.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return getCurrentKid();
    }

    private static boolean waitForKey(long timeoutMs) {
        AppKeyManager mgr = instance;
        if (mgr == null) {
            return false;
        }
        // Any key in memory counts, whatever its expiry.
        if (mgr.currentKey != null) {
            return true;
        }
        mgr.triggerRefresh();
        try {
            mgr.fetchLatch.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return mgr.currentKey != null;
    }

    /**
     * Null input gives null, which restoreKey treats as a hash mismatch.
     */
    private static String sha256Hex(byte[] data) {
        if (data == null) return null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return toHex(digest.digest(data));
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking keeps bytes positive; for example byte -1 becomes 255 and prints as "ff".
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    private static String toPem(byte[] der) {
        String b64 = Base64.encodeToString(der, Base64.NO_WRAP);
        StringBuilder sb = new StringBuilder();
        sb.append("-----BEGIN PUBLIC KEY-----\n");
        // Wraps the Base64 at 64 chars per line; for example 392 chars become six full lines and
        // one of 8.
        for (int i = 0; i < b64.length(); i += 64) {
            sb.append(b64, i, Math.min(i + 64, b64.length())).append('\n');
        }
        sb.append("-----END PUBLIC KEY-----");
        return sb.toString();
    }
}
