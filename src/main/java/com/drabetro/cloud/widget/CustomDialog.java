package com.drabetro.cloud.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog in the given theme, holding a view the caller sets.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        // No content view is set here; the caller sets it after construction.
        super(context, themeResId);
    }
}
