package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.LoginType;

/**
 * EventBus event posted after a login, with the reason the login screen was opened.
 */
public class LoginAccountEntity {
    public LoginType loginType;

    /**
     * The constructor takes null unchecked, and a switch on a null loginType throws
     * NullPointerException.
     */
    public LoginAccountEntity(LoginType loginType) {
        this.loginType = loginType;
    }
}
