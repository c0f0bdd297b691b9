/*
 * Writes info messages under the log tag "Logg"; a null message is logged as "null".
 */
package com.example.mylibrary.utils;

import android.util.Log;

public class Logg {

    public static void i(String msg) {
        Log.i("Logg", String.valueOf(msg));
    }
}
