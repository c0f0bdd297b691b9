package com.android.voice.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class MobClickAgentUtils {

    /** Logs a tap under a page's event id with the control's label. */
    public static void clickEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }
}
