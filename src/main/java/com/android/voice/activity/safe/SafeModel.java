/*
 * Builds the logout call from MyApi, passing the stored token with the request body, and applies
 * the RxUtil scheduler transformer before returning the Observable.
 */
package com.android.voice.activity.safe;

import com.android.voice.api.MyApi;
import com.android.voice.bean.LoginBean;
import com.android.voice.utils.PrefsHelper;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.net.RxService;
import com.example.mylibrary.rx.RxUtil;

import okhttp3.RequestBody;

import rx.Observable;

public class SafeModel implements SafeContract.Model{
    @Override
    public Observable<BaseResponse<LoginBean>> loginOut(RequestBody requestBody) {
        // Needs a stored login, because the token is read from PrefsHelper.getLoginInfo() on every
        // call.
        return RxService.createApi(MyApi.class)
                .getLoginOut(PrefsHelper.getLoginInfo().getToken(),requestBody)
                .compose(RxUtil.rxSchedulerHelper());
    }
}
