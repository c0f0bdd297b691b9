/*
 * Converts sp or dp to whole pixels by the display scale, adding 0.5 to round: 10 dp at density
 * 1.5 gives 15.
 */
package com.android.voice.web.util;

import android.content.Context;

public class DisplayUtils {

    public static int sp2px(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
