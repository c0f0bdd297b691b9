/*
 * Declares the MVP contract for phone login. The Model exposes two Observable network calls that
 * take JSON request bodies, and the abstract Presenter exposes matching methods. The View receives
 * one success callback and one error callback per call. LoginPresenter connects the three by
 * subscribing to Model results and calling back into the View.
 */
package com.android.voice.activity.login;

import com.android.voice.bean.LoginBean;
import com.android.voice.bean.LoginCodeBean;
import com.example.mylibrary.base.BaseModel;
import com.example.mylibrary.base.BasePresenter;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.base.BaseView;

import okhttp3.RequestBody;

import rx.Observable;

public interface LoginContract {
    //View 层相关
    interface View extends BaseView {
        void getLoginCode(BaseResponse<LoginCodeBean> response);
        void getLoginCodeError(String msg);
        void getLoginSuccess(BaseResponse<LoginBean> loginOtherSuccess);
        void loginError(String msg);
    }


    //Model 在 Presenter 中创建
    interface  Model extends BaseModel {
        Observable<BaseResponse<LoginCodeBean>> getLoginCode(RequestBody body);
        Observable<BaseResponse<LoginBean>> login(RequestBody body);
    }


    //Presenter 中的业务
    abstract class  Presenter extends   BasePresenter<Model,View>{
        public abstract void getLoginCode(RequestBody body);
        public abstract void login(RequestBody body);
    }
}
