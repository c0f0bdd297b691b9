/*
 * Runs each contract request by subscribing to the model's Observable with a BaseObserver bound to
 * the view. A successful response's result goes to the matching view method, and server errors go
 * to getError. mModel, mView and mRxManager come from BasePresenter and must be set before any
 * request method is called.
 */
package com.android.voice.fragment.main.ai;

import com.android.voice.bean.AudioDataPageWithUserBean;
import com.example.mylibrary.base.BaseObserver;
import com.example.mylibrary.base.BaseResponse;

import okhttp3.RequestBody;

import rx.Subscription;

public class AIVoicePresenter extends AIVoiceContract.Presenter {

    @Override
    public void onStart() {

    }

    @Override
    public void audioDataPageWithUserTotal(RequestBody requestBody) {
        Subscription rxSubscription = mModel.audioDataPageWithUserTotal(requestBody)
                .subscribe(new BaseObserver<BaseResponse<AudioDataPageWithUserBean>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<AudioDataPageWithUserBean> response) {
                        mView.audioDataPageWithUserTotal(response.getResult());
                    }

                    @Override
                    public void onServerError(String msg, int code) {
                        mView.getError(msg, code);
                    }
                });
        // The subscription is kept in mRxManager rather than dropped, so it is held alongside the
        // presenter's other requests.
        mRxManager.add(rxSubscription);
    }

    @Override
    public void audioDataUpdate(RequestBody requestBody) {
        Subscription rxSubscription = mModel.audioDataUpdate(requestBody)
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        mView.audioDataUpdate(response.getResult());
                    }

                    @Override
                    public void onServerError(String msg, int code) {
                        mView.getError(msg, code);
                    }
                });
        mRxManager.add(rxSubscription);
    }

    @Override
    public void audioDataDelete(RequestBody requestBody, int type, int position) {
        Subscription rxSubscription = mModel.audioDataDelete(requestBody)
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // type and position are captured from the method parameters and passed
                        // through untouched, tying the result to the row and action that started
                        // the delete.
                        mView.audioDataDelete(response.getResult(), type, position);
                    }

                    @Override
                    public void onServerError(String msg, int code) {
                        mView.getError(msg, code);
                    }
                });
        mRxManager.add(rxSubscription);
    }
}
