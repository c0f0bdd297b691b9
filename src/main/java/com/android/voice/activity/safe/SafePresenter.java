/*
 * Subscribes to the model's logout Observable and sends the outcome to the view: a success
 * response goes to getLoginOutSuccess, and a server error's message goes to loginOutError.
 */
package com.android.voice.activity.safe;

import com.android.voice.bean.LoginBean;
import com.example.mylibrary.base.BaseObserver;
import com.example.mylibrary.base.BaseResponse;

import okhttp3.RequestBody;

import rx.Subscription;

public class SafePresenter extends SafeContract.Presenter {
    
    @Override
    public void onStart() {

    }

    @Override
    public void loginOut(RequestBody requestBody) {
        // BaseObserver is given mView, and onServerError passes only the message on, dropping
        // errorCode.
        Subscription subscribe = mModel
                .loginOut(requestBody)
                .subscribe(new BaseObserver<BaseResponse<LoginBean>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<LoginBean> loginBeanBaseResponse) {
                        mView.getLoginOutSuccess(loginBeanBaseResponse);
                    }

                    @Override
                    public void onServerError(String errorMessage, int errorCode) {
                        mView.loginOutError(errorMessage);
                    }
                });
        // The subscription is handed to mRxManager along with the presenter's other subscriptions.
        mRxManager.add(subscribe);
        
    }
}
