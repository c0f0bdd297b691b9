/*
 * Drives the playback screen's requests by subscribing to the model's Observables. Each unwrapped
 * result goes to the view method of the same name; a server error's message and type value go to
 * getError. Each Subscription is added to mRxManager. getEventId and getQaId fetch a fresh id
 * without sending any of their arguments. Instead the observer captures those arguments and
 * returns them to the view with the id, so the view gets its context back once the request
 * completes.
 */
package com.android.voice.activity.voice.play;

import com.android.voice.bean.AIRecordDetailBean;
import com.android.voice.bean.PutInOrderBean;
import com.example.mylibrary.base.BaseObserver;
import com.example.mylibrary.base.BaseResponse;

import java.util.List;

import okhttp3.RequestBody;

import rx.Subscription;

public class PlayPresenter extends PlayContract.Presenter {
    @Override
    public void onStart() {

    }

    @Override
    public void getEventId(String text, long audioDataId, String qaid, String state) {
        // The model call takes none of the arguments; text, audioDataId, qaid and state survive
        // only through the anonymous observer's capture.
        Subscription subscription = mModel.getEventId()
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> result) {
                        // The argument order here defines how the view reads them.
                        mView.getEventId(result.getResult(), text, audioDataId, qaid, state);
                    }

                    @Override
                    public void onServerError(String msg, int typeValue) {
                        mView.getError(msg, typeValue);
                    }
                });
        mRxManager.add(subscription);
    }

    @Override
    public void getQaId(String eventId, String text, long audioDataId, String qaid, String state) {
        // As with getEventId, nothing is sent. The view later receives the fetched id as result
        // and the caller's qaid unchanged, so both values reach it together.
        Subscription subscription = mModel.getQaId()
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> result) {
                        // The view reads these by position. Reorder both sides together.
                        mView.getQaId(result.getResult(), eventId, text, audioDataId, qaid, state);
                    }

                    @Override
                    public void onServerError(String msg, int typeValue) {
                        mView.getError(msg, typeValue);
                    }
                });
        mRxManager.add(subscription);
    }

    @Override
    public void putInAnswerCurrent(String eventId, String qaId, RequestBody requestBody) {
        // Unlike the id fetches, eventId and qaId are sent to the model here, and nothing from
        // this call is echoed back to the view.
        Subscription subscription = mModel.putInAnswerCurrent(eventId, qaId, requestBody)
                .subscribe(new BaseObserver<BaseResponse<List<PutInOrderBean>>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<List<PutInOrderBean>> result) {
                        mView.putInAnswerCurrent(result.getResult());
                    }

                    @Override
                    public void onServerError(String msg, int typeValue) {
                        mView.getError(msg, typeValue);
                    }
                });
        mRxManager.add(subscription);
    }


    @Override
    public void audioDataUpdate(RequestBody requestBody,boolean isShow,String state) {
        // isShow and state are not sent; the view gets them back with the result, where the
        // contract names the flag isShowSave.
        Subscription subscription = mModel.audioDataUpdate(requestBody )
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> result) {
                        mView.audioDataUpdate(result.getResult(),isShow, state);
                    }

                    @Override
                    public void onServerError(String msg, int typeValue) {
                        mView.getError(msg, typeValue);
                    }
                });
        mRxManager.add(subscription);
    }
    @Override
    public void audioRoleCountResultDetail(String id) {
        // On failure the view only receives getError, with no id, so it cannot tell from that
        // callback which record's lookup failed.
        Subscription subscription = mModel.audioRoleCountResultDetail(id)
                .subscribe(new BaseObserver<BaseResponse<AIRecordDetailBean>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<AIRecordDetailBean> result) {
                        mView.audioRoleCountResultDetail(result.getResult());
                    }

                    @Override
                    public void onServerError(String msg, int typeValue) {
                        mView.getError(msg, typeValue);
                    }
                });
        mRxManager.add(subscription);
    }
}
