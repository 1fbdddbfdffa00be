/*
 * Stand-in for com.flyco.roundview.RoundLinearLayout (a LinearLayout with rounded corners), which no registry
 * serves. The app uses it only as a view type, so it is a plain LinearLayout.
 */
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Unlike the library's, this draws no rounded corners or stroke.
 */
public class RoundLinearLayout extends LinearLayout {

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
