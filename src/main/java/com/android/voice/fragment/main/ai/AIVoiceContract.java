/*
 * Declares the MVP contract for an audio-data screen. The model returns Observables of server
 * responses for a paged list with user totals, for delete and for update. The presenter starts
 * each call and the view receives the result, or an error message and code.
 */
package com.android.voice.fragment.main.ai;

import com.android.voice.bean.AudioDataPageWithUserBean;
import com.example.mylibrary.base.BaseModel;
import com.example.mylibrary.base.BasePresenter;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.base.BaseView;

import okhttp3.RequestBody;

import rx.Observable;

public interface AIVoiceContract {

    interface Model extends BaseModel {
        Observable<BaseResponse<AudioDataPageWithUserBean>> audioDataPageWithUserTotal(RequestBody requestBody);
        Observable<BaseResponse<String>> audioDataDelete(RequestBody requestBody);
        Observable<BaseResponse<String>> audioDataUpdate(RequestBody requestBody);
    }

    interface View extends BaseView {
        void audioDataPageWithUserTotal(AudioDataPageWithUserBean audioDataPageWithUserBean);
        /**
         * type and position are never sent to the server; the presenter hands them back unchanged
         * with the delete result.
         */
        void audioDataDelete(String result, int type, int position);
        void audioDataUpdate(String result);
        /**
         * One error callback serves all three requests.
         */
        void getError(String message, int code);
    }

    abstract class Presenter extends BasePresenter<AIVoiceContract.Model, AIVoiceContract.View> {
        public abstract void audioDataPageWithUserTotal(RequestBody requestBody);
        public abstract void audioDataDelete(RequestBody requestBody, int type, int position);
        public abstract void audioDataUpdate(RequestBody requestBody);
    }
}
