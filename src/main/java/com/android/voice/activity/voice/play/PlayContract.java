/*
 * Declares the MVP contract for the playback screen. It covers the event and QA id requests, a
 * dialogue answer request, audio updates and a role count detail lookup. The model returns
 * BaseResponse Observables. The presenter, a BasePresenter on this Model and View, calls one model
 * method per operation and reports to the matching view method or to getError. The model's two id
 * calls take no arguments, so the presenter's text, audioDataId, qaid and state exist only to be
 * returned to the view together with the new id.
 */
package com.android.voice.activity.voice.play;

import com.android.voice.bean.AIRecordDetailBean;
import com.android.voice.bean.PutInOrderBean;
import com.example.mylibrary.base.BaseModel;
import com.example.mylibrary.base.BasePresenter;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.base.BaseView;

import java.util.List;

import okhttp3.RequestBody;

import rx.Observable;

public interface PlayContract {

    interface View extends BaseView {


        /**
         * Filled positionally by PlayPresenter.getEventId.
         */
        void getEventId(String result, String text, long audioDataId, String qaId, String state);

        /**
         * Filled positionally by PlayPresenter.getQaId.
         */
        void getQaId(String result, String eventId, String text, long audioDataId, String qaId, String state);

        /**
         * Receives the whole list unwrapped from the answer response; nothing from the request is
         * echoed back here.
         */
        void putInAnswerCurrent(List<PutInOrderBean> result);

        /**
         * 音频更新
         */
        void audioDataUpdate(String result, boolean isShowSave, String state);



        /**
         * Gets the detail for one record id; the id itself is not passed back, so the view must
         * know which record it asked for.
         */
        void audioRoleCountResultDetail(AIRecordDetailBean result);

        /**
         * Shared failure callback for all five operations, carrying only the server message and
         * type value.
         */
        void getError(String msg, int typeValue);

    }

    interface Model extends BaseModel {

        /**
         * 获取事件id
         */
        Observable<BaseResponse<String>> getEventId();

        /**
         * 获取问答id
         */
        Observable<BaseResponse<String>> getQaId();

        /**
         * 输入对话
         */
        Observable<BaseResponse<List<PutInOrderBean>>> putInAnswerCurrent(String eventId, String qaId, RequestBody requestBody);

        /**
         * 音频更新
         */
        Observable<BaseResponse<String>> audioDataUpdate(RequestBody requestBody);

        /**
         * 获取角色统计结果详情
         */
        Observable<BaseResponse<AIRecordDetailBean>> audioRoleCountResultDetail(String id);


    }


    abstract class Presenter extends BasePresenter<Model, View> {
        /**
         * qaid is the caller's value and is not sent anywhere; it comes back to the view beside
         * the fetched event id.
         */
        public abstract void getEventId(String text, long audioDataId, String qaid, String state);

        /**
         * The view receives the newly fetched id as result and this qaid argument as a separate
         * value, so the two can differ.
         */
        public abstract void getQaId(String eventId, String text, long audioDataId, String qaid, String state);


        /**
         * 输入对话
         */
        public abstract void putInAnswerCurrent(String eventId, String qaId, RequestBody requestBody);

        /**
         * 音频更新
         */
        public abstract void audioDataUpdate(RequestBody requestBody,boolean isShow,String state);


        /**
         * 获取角色统计结果详情
         */
        public abstract void audioRoleCountResultDetail(String id);


    }

}
