package com.drabetro.cloud.entities;

/**
 * EventBus event posted after a logout.
 */
public class LoginOutEntity {
}
