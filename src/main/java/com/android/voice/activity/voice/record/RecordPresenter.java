/*
 * Runs each contract request by subscribing to the model's Observable with a BaseObserver bound to
 * the view. On success the response result goes to the matching View method, and server errors go
 * to View.getError. mModel, mView and mRxManager come from BasePresenter and are dereferenced
 * directly, so they must be set before any request method is called.
 */
package com.android.voice.activity.voice.record;

import com.example.mylibrary.base.BaseObserver;
import com.example.mylibrary.base.BaseResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscription;

public class RecordPresenter extends RecordContract.Presenter {

    @Override
    public void thumbUploadFileId(MultipartBody.Part file,
                                   MultipartBody.Part paths,
                                   MultipartBody.Part types, final String path) {
        Subscription rxSubscription = mModel.thumbUploadFileId(file, paths, types)
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // path is the caller's own final value captured by the observer, so the
                        // view learns which local file this returned id belongs to.
                        mView.thumbUploadFileId(response.getResult(), path);
                    }


                    @Override
                    public void onServerError(String message, int code) {
                        // All three requests report server errors the same way, passing message
                        // and code through unchanged.
                        mView.getError(message, code);
                    }

                });

        // The subscription is kept in mRxManager with the presenter's other subscriptions rather
        // than dropped.
        mRxManager.add(rxSubscription);
    }

    @Override
    public void audioRoleCountHandleUrl(RequestBody body) {
        Subscription rxSubscription = mModel.audioRoleCountHandleUrl(body)
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // Only this handler forwards the response status as well as the result.
                        mView.audioRoleCountHandleUrl(response.getResult(), response.getStatus());
                    }


                    @Override
                    public void onServerError(String message, int code) {
                        mView.getError(message, code);
                    }

                });

        mRxManager.add(rxSubscription);
    }

    @Override
    public void checkFile(RequestBody body) {
        Subscription rxSubscription = mModel.checkFile(body)
                .subscribe(new BaseObserver<BaseResponse<Boolean>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<Boolean> response) {
                        // The Boolean result is passed as is and may be null if the response
                        // carries none.
                        mView.checkFile(response.getResult());
                    }


                    @Override
                    public void onServerError(String message, int code) {
                        mView.getError(message, code);
                    }

                });

        mRxManager.add(rxSubscription);
    }


    /**
     * Nothing happens on start; requests begin only when the view calls one of the methods above.
     */
    @Override
    public void onStart() {

    }
}
