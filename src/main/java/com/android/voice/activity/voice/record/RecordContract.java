/*
 * Declares the record screen's contract: Model returns an Observable of BaseResponse for each of
 * three server calls, Presenter (tied to Model and View through BasePresenter) takes the same
 * request parts, and View receives each result or an error message with code.
 */
package com.android.voice.activity.voice.record;

import com.example.mylibrary.base.BaseModel;
import com.example.mylibrary.base.BasePresenter;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.base.BaseView;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public interface RecordContract {

    interface View extends BaseView {
        void thumbUploadFileId(String result, String path);

        /**
         * status carries the response status alongside the result string, so the view can act on
         * both.
         */
        void audioRoleCountHandleUrl(String result, int status);

        void checkFile(Boolean result);

        void getError(String msg, int code);

    }

    interface Model extends BaseModel {
        Observable<BaseResponse<String>> thumbUploadFileId(MultipartBody.Part file,
                                                           MultipartBody.Part paths,
                                                           MultipartBody.Part types);

        Observable<BaseResponse<String>> audioRoleCountHandleUrl(RequestBody body);

        Observable<BaseResponse<Boolean>> checkFile(RequestBody body);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        /**
         * The extra path is never passed to the model; the presenter gives it back to
         * View.thumbUploadFileId with the upload result.
         */
        public abstract void thumbUploadFileId(MultipartBody.Part file,
                                               MultipartBody.Part paths,
                                               MultipartBody.Part types, String path);

        public abstract void audioRoleCountHandleUrl(RequestBody body);

        public abstract void checkFile(RequestBody body);

    }

}
