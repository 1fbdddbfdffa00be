/*
 * Persists one TRSUserAccount's uid, name and extras as preferences under three "com.tasdk.USER_*"
 * keys. saveUserAccount writes extras as a JSON object string, loadUserAccount rebuilds the
 * account and parses that string back into a map, and clearUserAccount removes all three keys. An
 * empty uid means there is no account: such an account is never saved, and loading returns null
 * when no uid is stored.
 */
package com.calbedor.ta.proguard.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.calbedor.ta.entity.TRSUserAccount;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户账户持久化
 */
public final class UserAccountStore {

    public static void clearUserAccount(Context context) {
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp != null) {
                // commit writes synchronously, so the keys are removed from the default
                // SharedPreferences before this returns.
                sp.edit()
                        .remove("com.tasdk.USER_UID")
                        .remove("com.tasdk.USER_NAME")
                        .remove("com.tasdk.USER_EXTRAS").commit();
            }

        }
    }

    public static TRSUserAccount loadUserAccount(Context context) {
        if (context == null) {
            return null;
        } else {
            String uid = Prefs.getString(context, "com.tasdk.USER_UID");
            if (TextUtils.isEmpty(uid)) {
                return null;
            } else {
                // Name and extras are optional: empty stored values leave the account's own
                // defaults in place.
                TRSUserAccount account = new TRSUserAccount(uid);
                String name = Prefs.getString(context, "com.tasdk.USER_NAME");
                if (!TextUtils.isEmpty(name)) {
                    account.name(name);
                }

                String extras = Prefs.getString(context, "com.tasdk.USER_EXTRAS");
                if (!TextUtils.isEmpty(extras)) {
                    // Bad JSON in extras is logged and skipped, so the account still loads with
                    // its uid and name.
                    try {
                        account.extras(parseExtras(extras));
                    } catch (Exception e) {
                        Logger.logWarn("account", "parse persisted user extras failed", e);
                    }
                }

                return account;
            }
        }
    }

    private static Map<String, Object> parseExtras(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        Map<String, Object> result = new HashMap<>();

        for(Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Values keep org.json's types, e.g. numbers as Integer, Long or Double and nested
            // objects as JSONObject rather than Map.
            result.put(key, jsonObject.get(key));
        }

        return result;
    }

    public static void saveUserAccount(Context context, TRSUserAccount account) {
        if (context != null && account != null && !TextUtils.isEmpty(account.uid())) {
            Prefs.putString(context, "com.tasdk.USER_UID", account.uid());
            String name = account.name();
            // A null name is stored as "", which loadUserAccount ignores, so no name is restored.
            Prefs.putString(context, "com.tasdk.USER_NAME", name == null ? "" : name);
            Map<String, Object> extras = account.extras();
            if (extras != null && !extras.isEmpty()) {
                try {
                    // Each map entry becomes a JSON member; e.g. {age=3} becomes {"age":3}.
                    String json = (new JSONObject(extras)).toString();
                    Prefs.putString(context, "com.tasdk.USER_EXTRAS", json);
                } catch (Exception e) {
                    Logger.logWarn("account", "persist user extras failed", e);
                    // On failure the key is set to "", so extras left by an earlier save are not
                    // reloaded.
                    Prefs.putString(context, "com.tasdk.USER_EXTRAS", "");
                }
            } else {
                // Writing "" instead of skipping the key overwrites extras left by a previously
                // saved account.
                Prefs.putString(context, "com.tasdk.USER_EXTRAS", "");
            }

        }
    }
}
