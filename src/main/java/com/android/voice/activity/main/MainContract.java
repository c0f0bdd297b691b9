/*
 * Defines the three-way contract for the main screen's audio records. Model turns a request body
 * into a signed network call that returns an Observable of BaseResponse, Presenter subscribes to
 * that call, and View receives the unwrapped result. Each Presenter method pairs with one Model
 * method and one View callback of the same name. Any extra arguments a Presenter method takes
 * beyond the request are handed back unchanged in the View callback. Failures from every request
 * go to the single getError callback.
 */
package com.android.voice.activity.main;

import com.android.voice.bean.AudioDataPageWithUserBean;
import com.android.voice.bean.AudioDataPageWithUserTranslateBean;
import com.android.voice.bean.AudioUploadBean;
import com.example.mylibrary.base.BaseModel;
import com.example.mylibrary.base.BasePresenter;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.base.BaseView;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public interface MainContract {
    /**
     * Only audioUpload takes the app id, timestamp and signature as parameters; for the other
     * methods MainModel builds them itself from the request path.
     */
    interface Model extends BaseModel {
        //上传
        Observable<BaseResponse<AudioUploadBean>> audioUpload(String appId, String timestamp, String sign, MultipartBody.Part file, RequestBody data, RequestBody presidentId);
        //音频角色统计处理
        Observable<BaseResponse<String>> audioRoleCountHandle(RequestBody map);
        //数据分页列表查询
        Observable<BaseResponse<AudioDataPageWithUserBean>> audioDataPageWithUser(RequestBody map);
        //音频角色统计处理（url）
        Observable<BaseResponse<String>> audioRoleCountHandleUrl(RequestBody map);
        //数据分页总数查询
        Observable<BaseResponse<AudioDataPageWithUserBean>> audioDataPageWithUserTotal(RequestBody map);
        //数据删除
        Observable<BaseResponse<String>> audioDataDelete(RequestBody map);
        //数据修改
        Observable<BaseResponse<String>> audioDataUpdate(RequestBody map);
        //口译的分页列表
        Observable<BaseResponse<AudioDataPageWithUserTranslateBean>> audioDataPageWithUserTranslateTotal(RequestBody map);
        //口译删除
        Observable<BaseResponse<String>> audioDataDeleteTranslate(RequestBody map);
        //口译修改
        Observable<BaseResponse<String>> audioDataUpdateTranslate(RequestBody map);
    }

    interface View extends BaseView {
        /**
         * Receives the upload result together with the block counters, file and time that were
         * passed to Presenter.audioUpload for that request.
         */
        void audioUpload(AudioUploadBean audioUploadBean, long totalBlockCount, int currentBlockIndex, File fileInfo, String time);

        void audioRoleCountHandle(String result, String fileTime, String saveId);

        void audioDataPageWithUser(AudioDataPageWithUserBean result);

        /**
         * status is the status field of the response, and id is the value that was passed to
         * Presenter.audioRoleCountHandleUrl.
         */
        void audioRoleCountHandleUrl(String result, int status, int id);

        void audioDataPageWithUserTotal(AudioDataPageWithUserBean result);

        void audioDataUpdate(String result);

        /**
         * position and viewPosition come back exactly as they were given to
         * Presenter.audioDataDelete, so the receiver can find the matching entry.
         */
        void audioDataDelete(String result, int position, int viewPosition);

        /**
         * Shared failure path: every Presenter method sends server errors here with message and
         * code, without saying which request failed.
         */
        void getError(String result, int code);

        void audioDataPageWithUserTranslateTotal(AudioDataPageWithUserTranslateBean result);

        void audioDataDeleteTranslate(String result);

        void audioDataUpdateTranslate(String result);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void audioUpload(String appId, String timestamp, String sign, MultipartBody.Part file, RequestBody data, RequestBody presidentId, long totalBlockCount, int currentBlockIndex, File fileInfo, String time);

        public abstract void audioRoleCountHandle(RequestBody map, String fileTime, String saveId);

        public abstract void audioDataPageWithUser(RequestBody map);

        public abstract void audioRoleCountHandleUrl(RequestBody map, int id);

        public abstract void audioDataPageWithUserTotal(RequestBody map);

        public abstract void audioDataDelete(RequestBody map, int position, int viewPosition);

        public abstract void audioDataUpdate(RequestBody map);

        public abstract void audioDataPageWithUserTranslateTotal(RequestBody map);

        public abstract void audioDataDeleteTranslate(RequestBody map);

        public abstract void audioDataUpdateTranslate(RequestBody map);

    }
}
