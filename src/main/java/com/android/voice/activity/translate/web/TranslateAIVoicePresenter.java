/*
 * Drives the translation audio calls. Each public method subscribes to the matching Model
 * Observable, unwraps the BaseResponse result into the View callback of the same name on success,
 * and sends server errors to View.getError. Every Subscription is added to mRxManager, so the
 * presenter holds the request handles rather than the caller. mModel and mView come from
 * BasePresenter and must be attached before any of these methods run, since none of them checks
 * for null.
 */
package com.android.voice.activity.translate.web;

import com.android.voice.bean.AudioDataPageWithUserTranslateBean;
import com.example.mylibrary.base.BaseObserver;
import com.example.mylibrary.base.BaseResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscription;

public class TranslateAIVoicePresenter extends TranslateAIVoiceContract.Presenter {


    @Override
    public void audioUpload(String type, String prompt, String resource, MultipartBody.Part file) {
        // BaseObserver is given mView, and onServerError forwards the message and code unchanged
        // to getError.
        Subscription subscription = mModel.audioUpload(type, prompt, resource, file)
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> stringBaseResponse) {
                        mView.audioUpload(stringBaseResponse.getResult());
                    }

                    @Override
                    public void onServerError(String msg, int code) {
                        mView.getError(msg, code);
                    }
                });
        // Adding to mRxManager keeps the request handle with the presenter's other subscriptions
        // instead of dropping it.
        mRxManager.add(subscription);
    }

    /**
     * Left empty, so nothing is requested when the presenter starts and the View must trigger each
     * call.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void checkFile(RequestBody body) {
        Subscription subscription = mModel.checkFile(body)
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> stringBaseResponse) {
                        mView.checkFile(stringBaseResponse.getResult());
                    }

                    @Override
                    public void onServerError(String msg, int code) {
                        mView.getError(msg, code);
                    }
                });
        mRxManager.add(subscription);
    }

    @Override
    public void audioDataPageWithUser(RequestBody body) {
        // The page request body is passed through as the caller built it, and the whole
        // AudioDataPageWithUserTranslateBean result goes to the View.
        Subscription subscription = mModel.audioDataPageWithUser(body)
                .subscribe(new BaseObserver<BaseResponse<AudioDataPageWithUserTranslateBean>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<AudioDataPageWithUserTranslateBean> stringBaseResponse) {
                        mView.audioDataPageWithUser(stringBaseResponse.getResult());
                    }

                    @Override
                    public void onServerError(String msg, int code) {
                        mView.getError(msg, code);
                    }
                });
        mRxManager.add(subscription);
    }

    @Override
    public void audioDataUpdate(RequestBody body) {
        // Update and delete return only a String result, which is handed to the View as is.
        Subscription subscription = mModel.audioDataUpdate(body)
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> stringBaseResponse) {
                        mView.audioDataUpdate(stringBaseResponse.getResult());
                    }

                    @Override
                    public void onServerError(String msg, int code) {
                        mView.getError(msg, code);
                    }
                });
        mRxManager.add(subscription);
    }

    @Override
    public void audioDataDelete(RequestBody body) {
        Subscription subscription = mModel.audioDataDelete(body)
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> stringBaseResponse) {
                        mView.audioDataDelete(stringBaseResponse.getResult());
                    }

                    @Override
                    public void onServerError(String msg, int code) {
                        mView.getError(msg, code);
                    }
                });
        mRxManager.add(subscription);
    }

}
