package com.drabetro.cloud.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.drabetro.cloud.entities.AccountEntity;

/**
 * The account store: the logged-in account, kept as JSON in the app's preferences.
 */
public class AccountUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    /** The logged-in account, or null when logged out. */
    public static AccountEntity getAccountEntity(Context context) {
        // Read and parsed on every call, with nothing cached, so a change made by setAccountEntity
        // shows at once.
        String json = prefs(context).getString("account", null);
        return json == null ? null : FastJsonTools.createJsonBean(json, AccountEntity.class);
    }

    public static void setAccountEntity(Context context, AccountEntity account) {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the next read sees the change.
        prefs(context).edit().putString("account", FastJsonTools.createJsonString(account)).apply();
    }

    public static boolean isLogin(Context context) {
        return getAccountEntity(context) != null;
    }

    /** The logged-in member's id, "" when logged out. */
    public static String getMemberId(Context context) {
        AccountEntity account = getAccountEntity(context);
        // A logged-in account without a member id also gives "", so "" alone does not mean logged
        // out.
        return account == null || account.getMemberid() == null ? "" : account.getMemberid();
    }

    /** The logged-in member's token, "" when logged out. */
    public static String getToken(Context context) {
        AccountEntity account = getAccountEntity(context);
        return account == null || account.getToken() == null ? "" : account.getToken();
    }

    /** The logged-in member's token at the government portal (xjzww), "" when logged out. */
    public static String getGovToken(Context context) {
        AccountEntity account = getAccountEntity(context);
        return account == null || account.getXjzww_token() == null ? "" : account.getXjzww_token();
    }
}
