/*
 * Runs each audio list operation by subscribing to the matching model Observable and forwarding
 * the outcome to the view. On success, the value unwrapped by BaseResponse.getResult goes to the
 * view method of the same name. On a server error, the message and type value go to getError. Each
 * Subscription is added to mRxManager. mModel is used as soon as an operation is called and mView
 * inside the callbacks, so both must be in place before any operation runs.
 */
package com.android.voice.activity.voice;

import com.android.voice.bean.AudioDataPageWithUserBean;
import com.example.mylibrary.base.BaseObserver;
import com.example.mylibrary.base.BaseResponse;

import okhttp3.RequestBody;

import rx.Subscription;

public class AIVoicePresenter extends AIVoiceContract.Presenter {
    /**
     * Left empty, so no request starts when the presenter starts.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void audioDataPageWithUser(RequestBody requestBody,String state) {
        Subscription subscription = mModel.audioDataPageWithUser(requestBody)
                .subscribe(new BaseObserver<BaseResponse<AudioDataPageWithUserBean>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<AudioDataPageWithUserBean> result) {
                        mView.audioDataPageWithUser(result.getResult(), state);
                    }

                    @Override
                    public void onServerError(String msg, int typeValue) {
                        mView.getError(msg, typeValue);
                    }
                });
        mRxManager.add(subscription);
    }


    @Override
    public void audioDataUpdate(RequestBody requestBody) {
        Subscription subscription = mModel.audioDataUpdate(requestBody)
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> result) {
                        mView.audioDataUpdate(result.getResult());
                    }

                    @Override
                    public void onServerError(String msg, int typeValue) {
                        mView.getError(msg, typeValue);
                    }
                });
        mRxManager.add(subscription);
    }

    @Override
    public void audioDataDelete(RequestBody requestBody,int collection,int position) {
        Subscription subscription = mModel.audioDataDelete(requestBody)
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> result) {
                        mView.audioDataDelete(result.getResult(),collection,position);
                    }

                    @Override
                    public void onServerError(String msg, int typeValue) {
                        mView.getError(msg, typeValue);
                    }
                });
        mRxManager.add(subscription);
    }

    @Override
    public void search(RequestBody requestBody) {
        Subscription subscription = mModel.search(requestBody)
                .subscribe(new BaseObserver<BaseResponse<AudioDataPageWithUserBean>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<AudioDataPageWithUserBean> result) {
                        // Only the unwrapped result reaches the view; unlike
                        // audioDataPageWithUser, there is no extra argument to carry back.
                        mView.search( result.getResult());
                    }

                    @Override
                    public void onServerError(String msg, int typeValue) {
                        mView.getError(msg, typeValue);
                    }
                });
        mRxManager.add(subscription);
    }
}
