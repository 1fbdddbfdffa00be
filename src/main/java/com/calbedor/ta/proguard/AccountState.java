/*
 * Holds the user account, an optional location and a lazily read device code, and writes them into
 * report parameter maps through fillParams. Changes go through withAccount and withConfig, which
 * copy the state instead of editing it, so a state already handed out stays as it was. The device
 * code is read at most once per state, using the SdkState context, the first time fillParams runs.
 */
package com.calbedor.ta.proguard;

import android.content.Context;

import com.calbedor.ta.TaConfig;
import com.calbedor.ta.entity.TRSUserAccount;
import com.calbedor.ta.proguard.util.DeviceInfo;
import com.calbedor.ta.proguard.util.Logger;
import com.calbedor.ta.proguard.util.UserAccountStore;

import java.util.Map;

/**
 * 用户账号、地点与机器码的持有者。
 */
public class AccountState {
    private boolean locationResolved;
    private String deviceCode;

    private boolean locationEnabled;
    private TRSUserAccount account;
    private double[] location;

    AccountState(Context context, TaConfig config) {
        locationEnabled = config.getLocationEnabled();
        account = UserAccountStore.loadUserAccount(context);
    }

    /**
     * Does its lookup at most once; copies carry the flag along, and withConfig resets it when
     * location is enabled.
     */
    private void resolveDeviceCode(Context context) {
        if (locationResolved)
            return;

        locationResolved = true;
        deviceCode = locationEnabled ? DeviceInfo.getImei(context) : "";
    }

    /**
     * Static, so it takes the context from SdkState; a null account clears the stored one instead
     * of saving.
     */
    private static void persistAccount(TRSUserAccount account) {
        SdkState state = SdkState.getInstance();
        if (state == null || state.getContext() == null) {
            Logger.logWarn("account", "skip user account persistence: context unavailable");
            return;
        }

        Context context = state.getContext();
        if (account != null)
            UserAccountStore.saveUserAccount(context, account);
        else
            UserAccountStore.clearUserAccount(context);
    }

    /**
     * A null state writes nothing. uid and se_un are written only when there is an account, and
     * lat and lng only when there is a location. mc is always written, and it stays null if no
     * context was ever available to resolve it.
     */
    public static void fillParams(AccountState state, Map<String, Object> target) {
        if (state == null) return;

        SdkState sdk = SdkState.getInstance();
        if (sdk != null && sdk.getContext() != null)
            state.resolveDeviceCode(sdk.getContext());

        if (state.account != null) {
            target.put("uid", state.account.uid());
            target.put("se_un", state.account.name());
        }

        if (state.location != null) {
            target.put("lat", state.location[0]);
            target.put("lng", state.location[1]);
        }
        target.put("mc", state.deviceCode);
    }

    static AccountState withAccount(AccountState base, TRSUserAccount account) {
        AccountState next = new AccountState(base);
        next.account = account;
        persistAccount(account);
        return next;
    }

    /**
     * A null config returns base itself, not a copy.
     */
    static AccountState withConfig(AccountState base, TaConfig config) {
        if (config == null)
            return base;

        AccountState next = new AccountState(base);
        next.locationEnabled = config.getLocationEnabled();
        if (!next.locationEnabled) {
            next.deviceCode = "";
            next.locationResolved = true;
        } else {
            next.locationResolved = false;
        }
        return next;
    }

    /**
     * A null copy leaves every field at its default, so the account is null and the device code
     * unresolved.
     */
    private AccountState(AccountState copy) {
        if (copy == null)
            return;

        account = copy.account;
        location = copy.location;
        deviceCode = copy.deviceCode;
        locationEnabled = copy.locationEnabled;
        locationResolved = copy.locationResolved;
    }
}
