/*
 * Stand-in for Umeng's carrier one-key login SDK (com.umeng.umverify, not served): only the members
 * the app calls. It cannot reach a carrier, so every token request answers that one-key login is
 * unavailable, and no auth page is ever shown.
 */
package com.umeng.umverify;

import android.content.Context;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;

public class UMVerifyHelper {
    private UMTokenResultListener tokenListener;

    private UMVerifyHelper(UMTokenResultListener listener) {
        tokenListener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    /** Answers through the token listener: here always "carrier unreachable". */
    public void getLoginToken(Context context, int timeout) {
        if (tokenListener != null) {
            tokenListener.onTokenFailed("{\"code\":\"600008\",\"msg\":\"无法连接运营商网关，一键登录不可用\"}");
        }
    }

    /** No auth page is shown, so its views are not kept. */
    public void addAuthRegistViewConfig(String id, UMAuthRegisterViewConfig config) {
    }

    public void quitLoginPage() {
    }

    public void releasePreLoginResultListener() {
    }

    public void setAuthListener(UMTokenResultListener listener) {
        tokenListener = listener;
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removeAuthRegisterXmlConfig() {
    }
}
