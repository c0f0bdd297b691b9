/*
 * Shared base for the auth page layouts: a static factory maps a UI type to one concrete config,
 * and the base keeps the activity, its application context and the UMVerifyHelper for subclasses
 * to use. Subclasses call updateScreenSize to fill the screen size fields in dp, with width and
 * height swapped for a landscape orientation. initSwitchView builds a centred text view for them.
 * release detaches the helper's listeners and its registered view and XML configs, while onResume
 * does nothing here.
 */
package com.android.voice.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.voice.R;
import com.android.voice.utils.AppUtils;
import com.android.voice.utils.constant.Constant;
import com.umeng.umverify.UMVerifyHelper;

public abstract class BaseUIConfig implements AuthPageConfig {
    public Activity mActivity;
    public UMVerifyHelper mAuthHelper;
    public Context mContext;
    /**
     * Both size fields stay 0 until updateScreenSize runs, so subclasses must call it before
     * laying anything out from them.
     */
    public int mScreenWidthDp;
    public int mScreenHeightDp;

    /**
     * Returns null for any UI type not listed, because config starts as null and the default
     * branch assigns nothing.
     */
    public static AuthPageConfig init(Constant.UI_TYPE type, Activity activity, UMVerifyHelper authHelper) {
        AuthPageConfig config = null;
        switch (type) {
            case FULL_PORT:
                config = new FullPortConfig(activity, authHelper);
                break;
            case FULL_LAND:
                config = new FullLandConfig(activity, authHelper);
                break;
            case DIALOG_PORT:
                config = new DialogPortConfig(activity, authHelper);
                break;
            case DIALOG_LAND:
                config = new DialogLandConfig(activity, authHelper);
                break;
            case DIALOG_BOTTOM:
                config = new DialogBottomConfig(activity, authHelper);
                break;
            case CUSTOM_VIEW:
                config = new CustomViewConfig(activity, authHelper);
                break;
            case CUSTOM_XML:
                config = new CustomXmlConfig(activity, authHelper);
                break;
            // CUSTOM_GIF, CUSTOM_MOV and CUSTOM_PIC fall through to FULL_PORT_PRIVACY, so all four
            // get a FullPortPrivacyConfig.
            case CUSTOM_GIF:
            case CUSTOM_MOV:
            case CUSTOM_PIC:
            case FULL_PORT_PRIVACY:
                config = new FullPortPrivacyConfig(activity, authHelper);
                break;
            case FULL_LAND_PRIVACY:
                config = new FullLandPrivacyConfig(activity, authHelper);
                break;
            default:

        }
        return config;

    }

    public BaseUIConfig(Activity activity, UMVerifyHelper authHelper) {
        mActivity = activity;
        // The application context serves view building and size lookups, while the activity itself
        // is still needed for the window manager and the requested orientation.
        mContext = activity.getApplicationContext();
        mAuthHelper = authHelper;
    }

    /**
     * Builds a black 13sp text view showing R.string.switch_msg, 50dp tall and horizontally
     * centred in a RelativeLayout, with marginTop converted from dp to pixels. The caller must add
     * the returned view to a layout.
     */
    protected View initSwitchView(int marginTop) {
        TextView sw = new TextView(mContext);
        RelativeLayout.LayoutParams swlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.dp2px(mContext,50));
        swlp.setMargins(0, AppUtils.dp2px(mContext,marginTop), 0, 0);
        swlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        sw.setText(R.string.switch_msg);
        sw.setTextColor(Color.BLACK);
        sw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        sw.setLayoutParams(swlp);
        return sw;
    }

    /**
     * Updates mScreenWidthDp and mScreenHeightDp for the given requested orientation.
     *
     * @param orientation requested screen orientation; BEHIND uses the activity's requested orientation
     */
    protected void updateScreenSize(int orientation) {
        // Both sizes are read in pixels and converted to dp before any swap.
        int screenHeight = AppUtils.px2dp(mContext, AppUtils.getPhoneHeightPixels(mContext));
        int screenWidth = AppUtils.px2dp(mContext, AppUtils.getPhoneWidthPixels(mContext));

        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        // BEHIND is replaced by the activity's own requested orientation, so the switch below sees
        // a concrete value.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            orientation = mActivity.getRequestedOrientation();
        }
        // A fixed portrait orientation is mapped to ROTATION_180 and a fixed landscape one to
        // ROTATION_90, since only their axis matters. Any other orientation, such as unspecified
        // or sensor, keeps the display's current rotation.
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                rotation = Surface.ROTATION_180;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                rotation = Surface.ROTATION_90;
                break;
            default:
        }

        // Example: a reported 400 by 800 dp with landscape requested gives ROTATION_90, so
        // mScreenWidthDp becomes 800 and mScreenHeightDp 400. With portrait requested, both keep
        // the values as read.
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                mScreenWidthDp = screenWidth;
                mScreenHeightDp = screenHeight;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                mScreenWidthDp = screenHeight;
                mScreenHeightDp = screenWidth;
                break;
            default:
        }
    }

    @Override
    public void release() {
        // Detaches the helper's listeners by passing null and removes its custom view and XML
        // registrations. mAuthHelper must be non-null here.
        mAuthHelper.releasePreLoginResultListener();
        mAuthHelper.setAuthListener(null);
        mAuthHelper.setUIClickListener(null);
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.removeAuthRegisterXmlConfig();
    }

    /**
     * Empty, so subclasses override it only when they must react on resume.
     */
    @Override
    public void onResume() {

    }
}
