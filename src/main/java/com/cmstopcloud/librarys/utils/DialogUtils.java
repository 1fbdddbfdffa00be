package com.cmstopcloud.librarys.utils;

/**
 * Dialog helpers.
 */
public class DialogUtils {

    /** The option picked in a dialog of options, by index. */
    public interface OnAlertDialogOptionListener {
        void onClickOption(int position);
    }
}
