/*
 * Runs the recording calls by subscribing to each Model Observable, passing the unwrapped result
 * to the matching View callback and server errors to getError. Each Subscription is added to
 * mRxManager.
 */
package com.android.voice.activity.translate.web;

import com.example.mylibrary.base.BaseObserver;
import com.example.mylibrary.base.BaseResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscription;

public class TranslateRecordPresenter extends TranslateRecordContract.Presenter {

    @Override
    public void audioUpload(String type, String prompt, String resource, MultipartBody.Part file) {
        // Assumes mModel is attached; unlike thumbUploadFileId, this method has no null check.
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
        mRxManager.add(subscription);
    }

    @Override
    public void thumbUploadFileId(MultipartBody.Part source_file_id, MultipartBody.Part linkUrl, MultipartBody.Part headType, String url) {
        // Returns silently when no model is attached, so the View then receives neither a result
        // nor an error.
        if (mModel == null) return;
        Subscription subscription = mModel.thumbUploadFileId(source_file_id, linkUrl, headType)
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> stringBaseResponse) {
                        // url is captured from the argument and returned beside the result, so a
                        // call with url X ends in thumbUploadFileId(result, X).
                        mView.thumbUploadFileId(stringBaseResponse.getResult(),url);
                    }

                    @Override
                    public void onServerError(String msg, int code) {
                        mView.getError(msg, code);
                    }
                });
        mRxManager.add(subscription);
    }

    /**
     * Empty, so nothing is requested at start.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void realTimeTranslateInfo(RequestBody requestBody) {
        Subscription subscription = mModel.realTimeTranslateInfo(requestBody)
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> stringBaseResponse) {
                        // The save result goes to realTimeInfo, whose name differs from this
                        // presenter method's.
                        mView.realTimeInfo(stringBaseResponse.getResult());
                    }

                    @Override
                    public void onServerError(String msg, int code) {
                        mView.getError(msg, code);
                    }
                });
        mRxManager.add(subscription);
    }


}
