/*
 * Two small helpers: one reads the installed package's version code, the other focuses a text
 * field and asks the input method to show its keyboard.
 */
package com.example.mylibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class AppUtils {

    public static int getAppVersionCode(Context context) {
        try {
            // The long version code is narrowed to int, so its upper 32 bits are dropped; 0 is
            // returned when the package lookup fails.
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Focuses the field and shows the soft keyboard for it. */
    public static void openSoftInput(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
