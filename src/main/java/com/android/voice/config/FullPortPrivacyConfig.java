package com.android.voice.config;

import android.app.Activity;

import com.umeng.umverify.UMVerifyHelper;

/**
 * Shows the same page as FullPortConfig; the app opens the one-key page as FULL_PORT only.
 */
public class FullPortPrivacyConfig extends FullPortConfig {

    public FullPortPrivacyConfig(Activity activity, UMVerifyHelper authHelper) {
        super(activity, authHelper);
    }
}
