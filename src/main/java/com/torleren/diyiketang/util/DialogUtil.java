/*
 * Builds AlertDialogs and indeterminate ProgressDialogs, shows them at once and returns them so
 * the caller can dismiss them later. Showing needs a Context that can host a window, such as an
 * Activity, and it must run on the main thread. The short progress overload delegates with
 * cancelable set to true.
 */
package com.torleren.diyiketang.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirmation and progress dialogs. Each method shows the dialog it builds.
 */
public class DialogUtil {

    /**
     * Two-button dialog. An iconId of -1 shows no icon; a null listener just closes the dialog.
     */
    public static AlertDialog createDialog(Context context, int iconId, String title, String msg,
            String okText, String cancelText, DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // -1 is the sentinel for no icon; any other value goes to setIcon as a resource id.
        if (iconId != -1) {
            builder.setIcon(iconId);
        }
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(okText, okListener);
        builder.setNegativeButton(cancelText, cancelListener);
        // show() creates and displays the dialog in one step, and returns it.
        return builder.show();
    }

    /**
     * One-button dialog.
     */
    public static AlertDialog createDialog(Context context, String title, String msg, String okText,
            DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(okText, okListener);
        return builder.show();
    }

    /**
     * Cancelable progress dialog; the listener (may be null) hears the cancel.
     */
    public static ProgressDialog showProgressDialog(Context context, String msg,
            DialogInterface.OnCancelListener cancelListener) {
        // Always cancelable, so the back key dismisses it and calls the listener.
        return showProgressDialog(context, msg, true, cancelListener);
    }

    public static ProgressDialog showProgressDialog(Context context, String msg, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        // Touches outside never cancel, even when cancelable is true; only the back key can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
