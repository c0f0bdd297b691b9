/*
 * Bridges the Model and View of LoginContract for the two login requests. Each method subscribes
 * to the Model's Observable with a BaseObserver built on mView. Success goes to the View's success
 * callback and server errors go to its error callback. The subscription is then registered with
 * mRxManager. LoginPhoneActivity calls these methods from its button handlers.
 */
package com.android.voice.activity.login;

import com.android.voice.bean.LoginBean;
import com.android.voice.bean.LoginCodeBean;
import com.example.mylibrary.base.BaseObserver;
import com.example.mylibrary.base.BaseResponse;

import okhttp3.RequestBody;

import rx.Subscription;

public class LoginPresenter extends LoginContract.Presenter{
    @Override
    public void onStart() {
    }

    @Override
    public void getLoginCode(RequestBody body) {
        // A server error here goes to getLoginCodeError, which in the activity ends the code
        // button's countdown early.
        Subscription subscription = mModel.getLoginCode(body)
                .subscribe(new BaseObserver<BaseResponse<LoginCodeBean>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<LoginCodeBean> loginCodeBeanBaseResponse) {
                        mView.getLoginCode(loginCodeBeanBaseResponse);
                    }

                    @Override
                    public void onServerError(String message, int code) {
                        mView.getLoginCodeError(message);
                    }
                });

                mRxManager.add(subscription);
    }

    @Override
    public void login(RequestBody body) {
        // A server error becomes loginError, which the activity answers with a fixed message
        // rather than the server's text.
        Subscription subscription = mModel.login(body)
                .subscribe(new BaseObserver<BaseResponse<LoginBean>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<LoginBean> loginBeanBaseResponse) {
                        mView.getLoginSuccess(loginBeanBaseResponse);
                    }

                    @Override
                    public void onServerError(String message, int code) {
                        mView.loginError(message);
                    }
                });

        mRxManager.add(subscription);

    }


}
