package com.cmstopcloud.librarys.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog helpers.
 */
public class DialogUtils {

    private final Context context;

    private DialogUtils(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a new helper that keeps the context, which must be able to show dialogs.
     */
    public static DialogUtils getInstance(Context context) {
        return new DialogUtils(context);
    }

    /** The option picked in a dialog of options, by index. */
    public interface OnAlertDialogOptionListener {
        void onClickOption(int position);
    }

    /** The button tapped in an alert: the dialog and the button. */
    public interface OnAlertDialogListener {
        void onPositiveClick(Dialog dialog, View v);

        void onNegativeClick(Dialog dialog, View v);
    }

    /** A spinning "wait" dialog with the message (or none). */
    public Dialog createProgressDialog(String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Back and outside taps can't dismiss it, so the caller must show and dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    /** An alert with a title (or none), a message and two buttons (OK and Cancel unless named). */
    public Dialog createAlertDialog(String title, String message, String positive, String negative, OnAlertDialogListener listener) {
        // Null button texts fall back to the platform OK and Cancel. listener must be non-null
        // once a button is tapped.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive != null ? positive : context.getString(android.R.string.ok), (d, which) ->
                        listener.onPositiveClick((Dialog) d, ((AlertDialog) d).getButton(which)))
                .setNegativeButton(negative != null ? negative : context.getString(android.R.string.cancel), (d, which) ->
                        listener.onNegativeClick((Dialog) d, ((AlertDialog) d).getButton(which)))
                .create();
    }

    /** Shows a list of two options. */
    public void showAlertDialogOption(String option0, String option1, boolean cancelable, OnAlertDialogOptionListener listener) {
        // which is 0 for option0 and 1 for option1.
        new AlertDialog.Builder(context).setItems(new String[]{option0, option1}, (d, which) -> listener.onClickOption(which))
                .setCancelable(cancelable).show();
    }
}
