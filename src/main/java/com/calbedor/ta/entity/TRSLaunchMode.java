package com.calbedor.ta.entity;

/**
 * How the app was launched; an Activity may receive it as the Serializable Intent extra "TRSLaunchMode".
 */
public enum TRSLaunchMode {
    DEFAULT,
    /**
     * AppEventTask sends the constant's name as e_lm, so renaming a constant changes the sent
     * value.
     */
    FROM_BACKGROUND
}
