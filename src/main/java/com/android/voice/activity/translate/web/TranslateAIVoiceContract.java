/*
 * Declares the contract for the translation audio screen: the View gets callbacks, the Model
 * returns an Observable of BaseResponse for each server call, and the Presenter, bound to one
 * Model and one View through BasePresenter, starts calls and forwards results. Each Presenter
 * method has a Model method and a View callback of the same name. Failures from any of the five
 * calls go to getError.
 */
package com.android.voice.activity.translate.web;

import com.android.voice.bean.AudioDataPageWithUserTranslateBean;
import com.example.mylibrary.base.BaseModel;
import com.example.mylibrary.base.BasePresenter;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.base.BaseView;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public interface TranslateAIVoiceContract {

    interface View extends BaseView {
        /**
         * Shared failure callback for all five calls, receiving the server message and code as
         * they come.
         */
        void getError(String msg, int code);

        void audioUpload(String fileId);

        void checkFile(String info);

        void audioDataPageWithUser(AudioDataPageWithUserTranslateBean audioDataPageWithUserTranslateBean);

        void audioDataUpdate(String info);

        void audioDataDelete(String info);


    }

    interface Model extends BaseModel {
        // 上传音频文件
        Observable<BaseResponse<String>> audioUpload(String type, String prompt, String resource, MultipartBody.Part file);
        // 检查文件
        Observable<BaseResponse<String>> checkFile(RequestBody body);
        //分页查询音频列表(翻译的)
        Observable<BaseResponse<AudioDataPageWithUserTranslateBean>> audioDataPageWithUser(RequestBody body);
        //更新音频信息(翻译的)
        Observable<BaseResponse<String>> audioDataUpdate(RequestBody body);
        //删除音频列表数据(翻译的)
        Observable<BaseResponse<String>> audioDataDelete(RequestBody body);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        //上传音频文件
        public abstract void audioUpload(String type, String prompt, String resource, MultipartBody.Part file);
        //音频计数-检查文件
        public abstract void checkFile(RequestBody body);

        //分页查询音频列表(翻译的)
        public abstract void audioDataPageWithUser(RequestBody body);

        //更新音频信息(翻译的)
        public abstract void audioDataUpdate(RequestBody body);

        //删除音频列表数据(翻译的)
        public abstract void audioDataDelete(RequestBody body);
    }

}
