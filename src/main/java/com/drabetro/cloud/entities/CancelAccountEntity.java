package com.drabetro.cloud.entities;

/**
 * EventBus event posted after the member's account is cancelled.
 */
public class CancelAccountEntity {
}
