package com.example.mylibrary.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One modal progress dialog for the whole app.
 */
public class Loading {
    private static ProgressDialog dialog;

    public static void startLoading(Context context, String message) {
        stopLoading();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    /** Safe to call when nothing is showing. */
    public static void stopLoading() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
