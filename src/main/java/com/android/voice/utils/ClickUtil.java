package com.android.voice.utils;

import android.os.SystemClock;

public class ClickUtil {
    private static final long MIN_CLICK_INTERVAL = 1000;
    private static long lastClickTime;

    /** True when this click comes too soon after the previous one and is to be ignored. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
