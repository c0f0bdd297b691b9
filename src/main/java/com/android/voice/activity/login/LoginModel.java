/*
 * Implements the login Model by building the MyApi service through RxService on each call. It
 * returns the resulting Observable for either the verification-code request or the login request.
 * Both apply RxUtil.rxSchedulerHelper before returning, so LoginPresenter subscribes to a stream
 * already composed with that shared transformer.
 */
package com.android.voice.activity.login;

import com.android.voice.api.MyApi;
import com.android.voice.bean.LoginBean;
import com.android.voice.bean.LoginCodeBean;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.net.RxService;
import com.example.mylibrary.rx.RxUtil;

import okhttp3.RequestBody;

import rx.Observable;

public class LoginModel implements LoginContract.Model {
    @Override
    public Observable<BaseResponse<LoginCodeBean>> getLoginCode(RequestBody body) {
        return RxService.createApi(MyApi.class).getLoginCode(body)
                .compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<BaseResponse<LoginBean>> login(RequestBody body) {
        return RxService.createApi(MyApi.class)
                .loginNormal(body)
                .compose(RxUtil.rxSchedulerHelper());
    }

}
