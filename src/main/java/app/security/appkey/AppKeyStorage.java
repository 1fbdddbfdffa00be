/*
 * Stores the wrapped dek, kid, expiry, public key hash and site id in an
 * EncryptedSharedPreferences file protected by an AES-256-GCM master key. AppKeyManager writes all
 * five values together after a successful fetch. It reads them back on restore to check them
 * before unwrapping. Getters return null, or 0 for the expiry, when a value is absent.
 */
package app.security.appkey;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

public class AppKeyStorage {

    private final SharedPreferences prefs;

    public AppKeyStorage(Context context) {
        prefs = openPrefs(context);
    }

    // Throws if encrypted storage cannot be created: the key fields are never kept in plain preferences.
    private static SharedPreferences openPrefs(Context context) {
        try {
            MasterKey masterKey =
                    new MasterKey.Builder(context)
                            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                            .build();
            return EncryptedSharedPreferences.create(
                    context,
                    "dek_prefs",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (Exception e) {
            throw new IllegalStateException("encrypted key storage unavailable", e);
        }
    }

    public void saveKey(String kid, String wrappedDek, long expireTime, String pubkeySha256, String siteId) {
        // One editor writes all five values, so the set is replaced together; apply updates memory
        // at once and writes to disk in the background.
        prefs.edit()
                .putString("kid", kid)
                .putString("wrapped_dek", wrappedDek)
                .putLong("expire_time", expireTime)
                .putString("pubkey_sha256", pubkeySha256)
                .putString("site_id", siteId)
                .apply();
    }

    public String getWrappedDek() {
        return prefs.getString("wrapped_dek", null);
    }

    public String getPubkeySha256() {
        return prefs.getString("pubkey_sha256", null);
    }

    public String getSiteId() {
        return prefs.getString("site_id", null);
    }

    public String getKid() {
        return prefs.getString("kid", null);
    }

    /**
     * 0 is returned when no expiry has been stored.
     */
    public long getExpireTime() {
        return prefs.getLong("expire_time", 0L);
    }

    public void clear() {
        // Removes every entry in this preferences file, not only the five key fields.
        prefs.edit().clear().apply();
    }
}
