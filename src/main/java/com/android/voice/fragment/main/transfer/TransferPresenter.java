/*
 * Runs each model call with a BaseObserver built from the View. A successful response's result
 * goes to the matching View method and a server error goes to getError. Each subscription is
 * stored in mRxManager from the base presenter. For deletes, the observer captures type and
 * position and hands them back unchanged, so the View removes the confirmed row.
 */
package com.android.voice.fragment.main.transfer;

import com.android.voice.bean.AudioDataPageWithUserTranslateBean;
import com.example.mylibrary.base.BaseObserver;
import com.example.mylibrary.base.BaseResponse;

import okhttp3.RequestBody;

import rx.Subscription;

public class TransferPresenter extends TransferContract.Presenter {

    @Override
    public void audioDataPageWithUserTranslateTotal(RequestBody body) {
        Subscription subscription = mModel.audioDataPageWithUserTranslateTotal(body).subscribe(new BaseObserver<BaseResponse<AudioDataPageWithUserTranslateBean>>(mView) {
            @Override
            public void onSuccess(BaseResponse<AudioDataPageWithUserTranslateBean> baseResponse) {
                // Only getResult is passed on to the View.
                mView.audioDataPageWithUserTranslateTotal(baseResponse.getResult());
            }

            @Override
            public void onServerError(String error, int code) {
                mView.getError(error, code);
            }

        });
        // Kept in mRxManager, held by the base presenter, rather than in this class.
        mRxManager.add(subscription);
    }

    @Override
    public void audioDataUpdate(RequestBody body) {
        Subscription subscription = mModel.audioDataUpdate(body).subscribe(new BaseObserver<BaseResponse<String>>(mView) {
            @Override
            public void onSuccess(BaseResponse<String> baseResponse) {
                mView.audioDataUpdate(baseResponse.getResult());
            }

            @Override
            public void onServerError(String error, int code) {
                mView.getError(error, code);
            }

        });
        mRxManager.add(subscription);
    }

    @Override
    public void audioDataDelete(RequestBody body, int type, int position) {
        Subscription subscription = mModel.audioDataDelete(body).subscribe(new BaseObserver<BaseResponse<String>>(mView) {
            @Override
            public void onSuccess(BaseResponse<String> baseResponse) {
                mView.audioDataDelete(baseResponse.getResult(), type, position);
            }

            @Override
            public void onServerError(String error, int code) {
                mView.getError(error, code);
            }

        });
        mRxManager.add(subscription);
    }

    /**
     * Nothing starts here; requests begin only when the View calls a method.
     */
    @Override
    public void onStart() {
    }
}
