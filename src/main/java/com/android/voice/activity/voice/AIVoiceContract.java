/*
 * Declares the MVP contract for the user audio list screen. The view receives results, the model
 * returns Observables that wrap each response in BaseResponse, and the presenter is a
 * BasePresenter typed on this Model and View. Each presenter operation maps to one model call and
 * one view callback of the same name, and getError is shared by every failure path. Presenter
 * arguments such as state, collection and position never reach the model, whose methods take only
 * a RequestBody; they are handed back to the view unchanged.
 */
package com.android.voice.activity.voice;

import com.android.voice.bean.AudioDataPageWithUserBean;
import com.example.mylibrary.base.BaseModel;
import com.example.mylibrary.base.BasePresenter;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.base.BaseView;

import okhttp3.RequestBody;

import rx.Observable;

public interface AIVoiceContract {

    interface View extends BaseView {
        /**
         * 分页获取用户音频数据
         */
        void audioDataPageWithUser(AudioDataPageWithUserBean result, String state);

        /**
         * 音频更新
         */
        void audioDataUpdate(String result);

        /**
         * 音频删除
         */
        void audioDataDelete(String result, int collection, int position);

        /**
         * Receives the same page bean type as audioDataPageWithUser, but with no state argument to
         * tell calls apart.
         */
        void search(AudioDataPageWithUserBean result);

        /**
         * Single failure callback for all four operations, so the view cannot tell from it alone
         * which request failed.
         */
        void getError(String msg, int typeValue);

    }

    interface Model extends BaseModel {
        /**
         * 分页获取用户音频数据
         */
        Observable<BaseResponse<AudioDataPageWithUserBean>> audioDataPageWithUser(RequestBody requestBody);

        /**
         * 音频更新
         */
        Observable<BaseResponse<String>> audioDataUpdate(RequestBody requestBody);

        /**
         * 音频删除
         */
        Observable<BaseResponse<String>> audioDataDelete(RequestBody requestBody);

        Observable<BaseResponse<AudioDataPageWithUserBean>> search(RequestBody requestBody);
    }


    abstract class Presenter extends BasePresenter<AIVoiceContract.Model, AIVoiceContract.View> {
        /**
         * 分页获取用户音频数据
         */
        public abstract void audioDataPageWithUser(RequestBody requestBody, String state);


        /**
         * 音频更新
         */
        public abstract void audioDataUpdate(RequestBody requestBody);

        /**
         * 音频删除
         */
        public abstract void audioDataDelete(RequestBody requestBody, int collection, int position);

        public abstract void search(RequestBody requestBody);
    }

}
