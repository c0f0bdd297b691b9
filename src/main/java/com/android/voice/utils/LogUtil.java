/*
 * Thin wrapper over android.util.Log: one-argument d uses the fixed tag, and String.valueOf turns
 * a null message into the text null.
 */
package com.android.voice.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "voice";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
