package com.drabetro.cloud.listener;

/**
 * Why the login screen was opened; handed back with LoginAccountEntity.
 */
public enum LoginType {
    /**
     * JSSDK and JSSDK_RELOGIN set bridge logins apart from comment-reply and plain logins.
     */
    LOGIN, REPLYCOMMENT, JSSDK, JSSDK_RELOGIN
}
