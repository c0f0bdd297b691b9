package com.android.voice.utils;

import android.content.Context;

import com.android.voice.web.util.DisplayUtils;

/**
 * Screen measures for the app's own views.
 */
public class UIUtils {

    public static int dip2px(Context context, int dp) {
        return DisplayUtils.dp2px(context, dp);
    }
}
