/*
 * Asks the carrier verification SDK for a login token on a full-screen portrait auth page, then
 * trades a successful token for the account at the user service. The listener handed to
 * UMVerifyHelper drives the flow: a token with code 600000 closes the page and calls login, and a
 * failure goes to toPhoneLogin. login's reply either saves the account and opens the home screen
 * or also falls back to the phone login. The page configuration is built before the token request
 * and follows the activity's resume and destroy.
 */
package com.android.voice.activity.loginoneclick.view;

import android.os.Bundle;

import com.android.voice.MyApp;
import com.android.voice.R;
import com.android.voice.activity.login.LoginPhoneActivity;
import com.android.voice.activity.loginoneclick.bean.LoginOneClickBean;
import com.android.voice.activity.main.NewMainActivity;
import com.android.voice.api.MyApi;
import com.android.voice.config.AuthPageConfig;
import com.android.voice.config.BaseUIConfig;
import com.android.voice.utils.PrefsHelper;
import com.android.voice.utils.constant.Constant;
import com.example.mylibrary.base.BaseActivity;
import com.example.mylibrary.base.BaseObserver;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.net.RxService;
import com.example.mylibrary.rx.RxUtil;
import com.google.gson.Gson;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;

import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Carrier one-key login. Without a token (no carrier, refused, or the switch link on the page) the
 * user goes on to the SMS code login.
 */
public class OneKeyLoginActivity extends BaseActivity {
    private UMVerifyHelper mAuthHelper;
    private AuthPageConfig mUIConfig;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // This must run before login sends its request, since RxService uses the base URL set
        // here; the home screen sets it back on resume.
        MyApp.setUrlType("1");
        mAuthHelper = UMVerifyHelper.getInstance(this, new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                UMTokenRet tokenRet = UMTokenRet.fromJson(ret);
                // Only code 600000 leads to login; success callbacks with any other code get no
                // action here.
                if ("600000".equals(tokenRet.getCode())) {
                    mAuthHelper.quitLoginPage();
                    login(tokenRet.getToken());
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                toPhoneLogin();
            }
        });
        // The auth page is configured before getLoginToken, which shows it; 5000 is passed as the
        // request's timeout.
        mUIConfig = BaseUIConfig.init(Constant.UI_TYPE.FULL_PORT, this, mAuthHelper);
        mUIConfig.configAuthPage();
        mAuthHelper.getLoginToken(this, 5000);
    }

    private void login(String token) {
        // The body is the JSON object {"token": "..."} with that single field.
        String json = new Gson().toJson(Collections.singletonMap("token", token));
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        RxService.createApi(MyApi.class).login(body)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(new BaseObserver<BaseResponse<LoginOneClickBean>>(null) {
                    @Override
                    public void onSuccess(BaseResponse<LoginOneClickBean> response) {
                        // The home screen checks the saved login on start, so it must be stored
                        // before that screen opens.
                        PrefsHelper.setLoginInfo(response.getData());
                        startActivity(NewMainActivity.class);
                        finish();
                    }

                    @Override
                    public void onServerError(String message, int code) {
                        // A refused token also ends on the SMS code login, and this screen
                        // finishes so that back does not return to it.
                        toPhoneLogin();
                    }
                });
    }

    private void toPhoneLogin() {
        startActivity(LoginPhoneActivity.class);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUIConfig.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUIConfig.release();
    }
}
