/*
 * Runs each main-screen request by subscribing to the matching MainModel Observable and passing
 * the outcome to the view. Every method calls mModel, subscribes a BaseObserver built with mView,
 * and on success unwraps the response with getResult and calls the View method of the same name.
 * On a server error it calls getError, and finally it registers the Subscription with mRxManager.
 * mModel, mView and mRxManager come from BasePresenter and must be set before any request method
 * runs, because each is dereferenced without a null check. Extra arguments such as block counters,
 * list positions or record ids are captured by the observer and handed back untouched with the
 * result.
 */
package com.android.voice.activity.main;

import com.android.voice.bean.AudioDataPageWithUserBean;
import com.android.voice.bean.AudioDataPageWithUserTranslateBean;
import com.android.voice.bean.AudioUploadBean;
import com.example.mylibrary.base.BaseObserver;
import com.example.mylibrary.base.BaseResponse;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscription;

public class MainPresenter extends MainContract.Presenter {
    @Override
    public void onStart() {

    }

    @Override
    public void audioUpload(String appId, String timestamp, String sign, MultipartBody.Part file, RequestBody data, RequestBody presidentId, long totalBlockCount, int currentBlockIndex, File fileInfo, String time) {
        Subscription subscription = mModel
                .audioUpload(appId, timestamp, sign, file, data, presidentId)
                .subscribe(new BaseObserver<BaseResponse<AudioUploadBean>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<AudioUploadBean> response) {
                        // getResult() is forwarded without a check, so a success reply that
                        // carries no result reaches the view as null.
                        mView.audioUpload(response.getResult(), totalBlockCount, currentBlockIndex, fileInfo, time);
                    }

                    @Override
                    public void onServerError(String errorMsg, int code) {
                        mView.getError(errorMsg, code);
                    }
                });
        // Each request adds its Subscription to mRxManager; releasing those subscriptions is left
        // to whatever manages mRxManager.
        mRxManager.add(subscription);
    }

    @Override
    public void audioRoleCountHandle(RequestBody map, String fileTime, String saveId) {
        Subscription subscription = mModel
                .audioRoleCountHandle(map)
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        mView.audioRoleCountHandle(response.getResult(), fileTime, saveId);
                    }

                    @Override
                    public void onServerError(String errorMsg, int code) {
                        mView.getError(errorMsg, code);
                    }
                });
        mRxManager.add(subscription);
    }

    @Override
    public void audioDataPageWithUser(RequestBody map) {
        Subscription subscription = mModel
                .audioDataPageWithUser(map)
                .subscribe(new BaseObserver<BaseResponse<AudioDataPageWithUserBean>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<AudioDataPageWithUserBean> response) {
                        mView.audioDataPageWithUser(response.getResult());
                    }

                    @Override
                    public void onServerError(String errorMsg, int code) {
                        mView.getError(errorMsg, code);
                    }
                });
        mRxManager.add(subscription);
    }

    @Override
    public void audioRoleCountHandleUrl(RequestBody map, int saveId) {
        Subscription subscription = mModel
                .audioRoleCountHandleUrl(map)
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // Only this callback also forwards response.getStatus(), so the view
                        // receives the response status alongside the result.
                        mView.audioRoleCountHandleUrl(response.getResult(), response.getStatus(), saveId);
                    }

                    @Override
                    public void onServerError(String errorMsg, int code) {
                        mView.getError(errorMsg, code);
                    }
                });
        mRxManager.add(subscription);
    }

    @Override
    public void audioDataPageWithUserTotal(RequestBody map) {
        Subscription subscription = mModel
                .audioDataPageWithUserTotal(map)
                .subscribe(new BaseObserver<BaseResponse<AudioDataPageWithUserBean>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<AudioDataPageWithUserBean> response) {
                        mView.audioDataPageWithUserTotal(response.getResult());
                    }

                    @Override
                    public void onServerError(String errorMsg, int code) {
                        mView.getError(errorMsg, code);
                    }
                });
        mRxManager.add(subscription);
    }

    @Override
    public void audioDataUpdate(RequestBody map) {
        Subscription subscription = mModel
                .audioDataUpdate(map)
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        mView.audioDataUpdate(response.getResult());
                    }

                    @Override
                    public void onServerError(String errorMsg, int code) {
                        mView.getError(errorMsg, code);
                    }
                });
        mRxManager.add(subscription);
    }

    @Override
    public void audioDataDelete(RequestBody map, int position, int viewPosition) {
        Subscription subscription = mModel
                .audioDataDelete(map)
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        mView.audioDataDelete(response.getResult(), position, viewPosition);
                    }

                    @Override
                    public void onServerError(String errorMsg, int code) {
                        // A failed delete reports only the message and code, without position or
                        // viewPosition, so getError alone does not identify the row.
                        mView.getError(errorMsg, code);
                    }
                });
        mRxManager.add(subscription);
    }

    @Override
    public void audioDataPageWithUserTranslateTotal(RequestBody map) {
        Subscription subscription = mModel
                .audioDataPageWithUserTranslateTotal(map)
                .subscribe(new BaseObserver<BaseResponse<AudioDataPageWithUserTranslateBean>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<AudioDataPageWithUserTranslateBean> response) {
                        mView.audioDataPageWithUserTranslateTotal(response.getResult());
                    }

                    @Override
                    public void onServerError(String errorMsg, int code) {
                        mView.getError(errorMsg, code);
                    }
                });
        mRxManager.add(subscription);
    }

    @Override
    public void audioDataUpdateTranslate(RequestBody map) {
        Subscription subscription = mModel
                .audioDataUpdateTranslate(map)
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        mView.audioDataUpdateTranslate(response.getResult());
                    }

                    @Override
                    public void onServerError(String errorMsg, int code) {
                        mView.getError(errorMsg, code);
                    }
                });
        mRxManager.add(subscription);
    }

    @Override
    public void audioDataDeleteTranslate(RequestBody map) {
        Subscription subscription = mModel
                .audioDataDeleteTranslate(map)
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // As with the translate update, only the result string is forwarded; no
                        // request context is echoed back.
                        mView.audioDataDeleteTranslate(response.getResult());
                    }

                    @Override
                    public void onServerError(String errorMsg, int code) {
                        mView.getError(errorMsg, code);
                    }
                });
        mRxManager.add(subscription);
    }
}
