/*
 * Builds and shows one-button alert dialogs on the given context: a fixed no-connection dialog, an
 * error dialog with a title, and an untitled message. The OK button has no listener, so it only
 * dismisses.
 */
package com.melrelin.vdp.util;

import android.app.AlertDialog;
import android.content.Context;

import net.pelretor.appusers.R;

public class DialogHelper {

    /**
     * Should be an Activity, because showing a dialog needs a window.
     */
    private final Context context;

    public DialogHelper(Context context) {
        this.context = context;
    }

    public void showNoConnection() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_no_connection_title)
                .setMessage(R.string.dialog_no_connection)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showError(String message) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_error_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showMessage(String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
