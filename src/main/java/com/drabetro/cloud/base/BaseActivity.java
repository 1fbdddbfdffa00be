package com.drabetro.cloud.base;

/**
 * The base of the app's plain screens.
 */
public abstract class BaseActivity extends BaseFragmentActivity {
}
