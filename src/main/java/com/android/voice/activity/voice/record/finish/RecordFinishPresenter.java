/*
 * Connects the model's Observables to the view. Each request method subscribes with a BaseObserver
 * bound to mView. On success it passes response.getResult() to the view method of the same name.
 * On a server error it sends the message and code to the shared mView.getError. Every Subscription
 * is added to the inherited mRxManager. The class keeps no state of its own and enforces no order
 * between requests, so ids such as eventId and qaId must be passed back in by the caller.
 */
package com.android.voice.activity.voice.record.finish;

import com.android.voice.bean.AudioUploadBean;
import com.android.voice.bean.NewAnswerCurrentBean;
import com.android.voice.bean.RecordBean;
import com.example.mylibrary.base.BaseObserver;
import com.example.mylibrary.base.BaseResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscription;

public class RecordFinishPresenter extends RecordFinishContract.Presenter{
    /**
     * Empty: nothing is requested when the presenter starts. Every request begins with the view
     * calling one of the methods below.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void audioUpload(String key, String time, String sign, MultipartBody.Part file, RequestBody body) {
        // The upload arguments pass through unchanged, so the caller must already have built a
        // key, time and sign that match this request.
        Subscription subscription = mModel.audioUpload(key, time, sign, file, body)
                .subscribe(new BaseObserver<BaseResponse<AudioUploadBean>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<AudioUploadBean> response) {
                        // Only getResult() reaches the view; the rest of the BaseResponse is
                        // dropped at this point.
                        mView.audioUpload(response.getResult());

                    }

                    @Override
                    public void onServerError(String message, int code) {
                        // Each request routes its errors to this one getError callback, so the
                        // view can tell which request failed only from the message or code.
                        mView.getError(message, code);
                    }
                });
        // Keeps the subscription with the presenter's other subscriptions in mRxManager rather
        // than dropping the handle after subscribing.
        mRxManager.add(subscription);
    }

    @Override
    public void audioRoleCountHandle(String fileId, String userId) {
        Subscription subscription = mModel.audioRoleCountHandle(fileId, userId)
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // The String result is forwarded without any check of its content.
                        mView.audioRoleCountHandle(response.getResult());

                    }

                    @Override
                    public void onServerError(String message, int code) {
                        mView.getError(message, code);
                    }
                });
        mRxManager.add(subscription);
    }

    @Override
    public void audioRoleCountResult(String fileId) {
        Subscription subscription = mModel.audioRoleCountResult(fileId)
                .subscribe(new BaseObserver<BaseResponse<List<RecordBean.DataDTO>>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<List<RecordBean.DataDTO>> response) {
                        // The list is forwarded as the server sent it. An empty or null result
                        // reaches the view unchecked, so the view must handle both cases.
                        mView.audioRoleCountResult(response.getResult());

                    }

                    @Override
                    public void onServerError(String message, int code) {
                        mView.getError(message, code);
                    }
                });
        mRxManager.add(subscription);

    }

    @Override
    public void infoFileId(RequestBody body) {
        Subscription subscription = mModel.infoFileId(body)
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // The String result is forwarded as is; the presenter does not parse or
                        // store it.
                        mView.infoFileId(response.getResult());

                    }

                    @Override
                    public void onServerError(String message, int code) {
                        mView.getError(message, code);
                    }
                });
        mRxManager.add(subscription);

    }

    @Override
    public void getEventId() {
        Subscription subscription = mModel.getEventId()
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // The id is not kept here. For a later answerCurrent call, the view must
                        // hold this value and pass it back as eventId.
                        mView.getEventId(response.getResult());

                    }

                    @Override
                    public void onServerError(String message, int code) {
                        mView.getError(message, code);
                    }
                });
        mRxManager.add(subscription);

    }

    @Override
    public void getQaId() {
        Subscription subscription = mModel.getQaId()
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // As with getEventId, the qaId is only handed to the view. The presenter
                        // does not remember it between calls.
                        mView.getQaId(response.getResult());

                    }

                    @Override
                    public void onServerError(String message, int code) {
                        mView.getError(message, code);
                    }
                });
        mRxManager.add(subscription);

    }

    /**
     * 创建普通回答问题异步请求
     *
     * @param eventId 事件ID
     * @param qaId 问题ID
     * @param question 转录文本
     * @param body 请求体
     */
    @Override
    public void answerCurrent(String eventId, String qaId, String question, RequestBody body) {
        // question and body go to the model unchanged. Any validation of the transcribed text has
        // to happen before this call.
        Subscription subscription = mModel.answerCurrent(eventId, qaId, question, body)
                .subscribe(new BaseObserver<BaseResponse<NewAnswerCurrentBean>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<NewAnswerCurrentBean> response) {
                        mView.answerCurrent(response.getResult());

                    }

                    @Override
                    public void onServerError(String message, int code) {
                        mView.getError(message, code);
                    }
                });
        mRxManager.add(subscription);

    }

    /**
     * 创建带备注的回答问题异步请求
     *
     * @param eventId 事件ID
     * @param qaId 问题ID
     * @param question 转录文本
     * @param body 请求体
     */
    @Override
    public void answerRemarkCurrent(String eventId, String qaId, String question, RequestBody body) {
        // The model builds the same request here as for answerCurrent. This path differs only in
        // the view callback that receives the result.
        Subscription subscription = mModel.answerRemarkCurrent(eventId, qaId, question, body)
                .subscribe(new BaseObserver<BaseResponse<NewAnswerCurrentBean>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<NewAnswerCurrentBean> response) {
                        // Delivers to answerRemarkCurrent, so the view can tell these answers
                        // apart from ordinary ones even though the request is the same.
                        mView.answerRemarkCurrent(response.getResult());

                    }

                    @Override
                    public void onServerError(String message, int code) {
                        mView.getError(message, code);
                    }
                });
        mRxManager.add(subscription);

    }

    @Override
    public void realTimeInfo(RequestBody body) {
        Subscription subscription = mModel.realTimeInfo(body)
                .subscribe(new BaseObserver<BaseResponse<String>>(mView) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // The String result is forwarded without a check, like the other string
                        // endpoints.
                        mView.realTimeInfo(response.getResult());

                    }

                    @Override
                    public void onServerError(String message, int code) {
                        mView.getError(message, code);
                    }
                });
        // Like every request above, this subscription goes into mRxManager; a method that skipped
        // this step would leave its subscription outside the manager.
        mRxManager.add(subscription);

    }
}
