/*
 * Declares the contract for the translation recording screen. The Presenter starts a thumbnail
 * upload, an audio upload or a save of real-time translation info through the Model. The View
 * receives each result, or a failure through getError.
 */
package com.android.voice.activity.translate.web;

import com.example.mylibrary.base.BaseModel;
import com.example.mylibrary.base.BasePresenter;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.base.BaseView;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public interface TranslateRecordContract {

    interface View extends BaseView {
        void getError(String msg, int code);

        /**
         * Receives the server result together with the url the Presenter was given, which the
         * Model never sends.
         */
        void thumbUploadFileId(String fileId, String linkUrl);

        void audioUpload(String fileId);

        void realTimeInfo(String info);
    }

    interface Model extends BaseModel {
        //音频计数缩略图上传
        Observable<BaseResponse<String>> thumbUploadFileId(MultipartBody.Part source_file_id, MultipartBody.Part linkUrl, MultipartBody.Part headType);
        // 上传音频文件
        Observable<BaseResponse<String>> audioUpload(String type, String prompt, String resource, MultipartBody.Part file);
        //实时翻译信息保存
        Observable<BaseResponse<String>> realTimeTranslateInfo(RequestBody requestBody);
    }

    /**
     * The thumbnail method here takes an extra url that the Model version lacks; it is only echoed
     * back to the View.
     */
    abstract class Presenter extends BasePresenter<Model, View> {
        //音频计数缩略图上传
        public abstract void thumbUploadFileId(MultipartBody.Part source_file_id, MultipartBody.Part linkUrl, MultipartBody.Part headType, String url);
        //上传音频文件
        public abstract void audioUpload(String type, String prompt, String resource, MultipartBody.Part file);
        //实时翻译信息保存
        public abstract void realTimeTranslateInfo(RequestBody requestBody);
    }

}
