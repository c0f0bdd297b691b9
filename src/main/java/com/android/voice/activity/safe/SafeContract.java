/*
 * Declares the logout contract: the Model returns an Observable of the server response for a
 * request body, the Presenter starts the call, and the View receives either the response or an
 * error message.
 */
package com.android.voice.activity.safe;

import com.android.voice.bean.LoginBean;
import com.example.mylibrary.base.BaseModel;
import com.example.mylibrary.base.BasePresenter;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.base.BaseView;

import okhttp3.RequestBody;

import rx.Observable;

public interface SafeContract {
    interface Model extends BaseModel{
        Observable<BaseResponse<LoginBean>> loginOut(RequestBody requestBody);

    }

    interface View extends BaseView{

        void getLoginOutSuccess(BaseResponse<LoginBean> loginBeanBaseResponse);
        void loginOutError(String errorMessage);
    }

    abstract class Presenter extends BasePresenter<Model,View> {
        public abstract void loginOut(RequestBody requestBody);
    }
}
