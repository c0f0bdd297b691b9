/*
 * Declares the three roles for the record-finish screen: View callbacks that take parsed results,
 * a Model whose methods return rx Observables wrapping each reply in a BaseResponse, and an
 * abstract Presenter, bound to both, whose methods take the same arguments as the Model's. Nothing
 * here enforces an order; RecordFinishActivity drives the calls one callback at a time.
 */
package com.android.voice.activity.voice.record.finish;

import com.android.voice.bean.AudioUploadBean;
import com.android.voice.bean.NewAnswerCurrentBean;
import com.android.voice.bean.RecordBean;
import com.example.mylibrary.base.BaseModel;
import com.example.mylibrary.base.BasePresenter;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.base.BaseView;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

/**
 * Contract for the record-finish screen: upload, speaker separation and its result, the file id,
 * the AI answers and saving the live record. Each request's result comes back to the View
 * callback of the same name; every server error to getError.
 */
public interface RecordFinishContract {

    interface View extends BaseView {
        void audioUpload(AudioUploadBean result);

        void audioRoleCountHandle(String result);

        void audioRoleCountResult(List<RecordBean.DataDTO> result);

        void infoFileId(String result);

        void getEventId(String result);

        void getQaId(String result);

        void answerCurrent(NewAnswerCurrentBean result);

        void answerRemarkCurrent(NewAnswerCurrentBean result);

        void realTimeInfo(String result);

        void getError(String message, int code);
    }

    interface Model extends BaseModel {
        /**
         * key, time and sign go with the multipart file and text part. In RecordFinishActivity,
         * time is the same epoch-millisecond value used to compute sign.
         */
        Observable<BaseResponse<AudioUploadBean>> audioUpload(String key, String time, String sign, MultipartBody.Part file, RequestBody body);

        /**
         * RecordFinishActivity uses only the arrival of this string, not its value.
         */
        Observable<BaseResponse<String>> audioRoleCountHandle(String fileId, String userId);

        Observable<BaseResponse<List<RecordBean.DataDTO>>> audioRoleCountResult(String fileId);

        /**
         * The body is {"url": ...} with the URL from audioUpload, and the reply string becomes the
         * file id.
         */
        Observable<BaseResponse<String>> infoFileId(RequestBody body);

        Observable<BaseResponse<String>> getEventId();

        Observable<BaseResponse<String>> getQaId();

        /**
         * RecordFinishActivity passes the file id as question and puts the prompt with the
         * transcript in the JSON body. answerRemarkCurrent takes the same arguments.
         */
        Observable<BaseResponse<NewAnswerCurrentBean>> answerCurrent(String eventId, String qaId, String question, RequestBody body);

        Observable<BaseResponse<NewAnswerCurrentBean>> answerRemarkCurrent(String eventId, String qaId, String question, RequestBody body);

        /**
         * The body is the full record JSON, including keywords, minutes and segments.
         */
        Observable<BaseResponse<String>> realTimeInfo(RequestBody body);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void audioUpload(String key, String time, String sign, MultipartBody.Part file, RequestBody body);

        public abstract void audioRoleCountHandle(String fileId, String userId);

        public abstract void audioRoleCountResult(String fileId);

        public abstract void infoFileId(RequestBody body);

        public abstract void getEventId();

        public abstract void getQaId();

        public abstract void answerCurrent(String eventId, String qaId, String question, RequestBody body);

        public abstract void answerRemarkCurrent(String eventId, String qaId, String question, RequestBody body);

        public abstract void realTimeInfo(RequestBody body);
    }
}
