package com.drabetro.cloud.activities;

import com.drabetro.cloud.base.BaseFragmentActivity;

/**
 * A home screen layout; JsSdk only checks for it.
 */
public abstract class HomeAppFiveActivity extends BaseFragmentActivity {
}
