package com.drabetro.cloud.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog in the given theme.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, int themeResId) {
        // A themeResId of 0 takes the context's default dialog theme.
        super(context, themeResId);
    }
}
