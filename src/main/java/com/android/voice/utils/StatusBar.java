package com.android.voice.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

public class StatusBar {
    private final Activity activity;

    public StatusBar(Activity activity) {
        this.activity = activity;
    }

    /** colorRes is a colour resource id. */
    public void setColor(int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /** true: light text and icons on a dark bar; false: dark ones on a light bar. */
    public void setTextColor(boolean light) {
        Window window = activity.getWindow();
        int flags = window.getDecorView().getSystemUiVisibility();
        flags = light ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
