/*
 * Sets up the one-key login page in portrait and adds a custom view that takes the user to the
 * phone-code screen instead.
 */
package com.android.voice.config;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.android.voice.activity.login.LoginPhoneActivity;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;

/**
 * The one-key login page in full-screen portrait: the carrier's page plus a link that switches to
 * the SMS code login.
 */
public class FullPortConfig extends BaseUIConfig {

    public FullPortConfig(Activity activity, UMVerifyHelper authHelper) {
        super(activity, authHelper);
    }

    @Override
    public void configAuthPage() {
        updateScreenSize(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // The switch view is placed at half of mScreenHeightDp, which is read after
        // updateScreenSize has run for portrait.
        mAuthHelper.addAuthRegistViewConfig("switch_msg", new UMAuthRegisterViewConfig.Builder()
                .setView(initSwitchView(mScreenHeightDp / 2))
                .setCustomInterface(context -> {
                    // Order matters: open the phone-code screen first, then close the one-key page
                    // and finish this activity so back does not return to it.
                    mActivity.startActivity(new Intent(mActivity, LoginPhoneActivity.class));
                    mAuthHelper.quitLoginPage();
                    mActivity.finish();
                }).build());
    }
}
