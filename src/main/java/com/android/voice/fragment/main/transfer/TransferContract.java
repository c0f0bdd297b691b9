/*
 * Declares the three roles of the transfer list screen. The Model returns Rx observables of server
 * responses for paging, updating and deleting records. The View receives their results or an error
 * message and code. The abstract Presenter, bound to both, takes ready JSON bodies and relays each
 * outcome.
 */
package com.android.voice.fragment.main.transfer;

import com.android.voice.bean.AudioDataPageWithUserTranslateBean;
import com.example.mylibrary.base.BaseModel;
import com.example.mylibrary.base.BasePresenter;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.base.BaseView;

import okhttp3.RequestBody;

import rx.Observable;

public interface TransferContract {

    interface Model extends BaseModel {
        Observable<BaseResponse<AudioDataPageWithUserTranslateBean>> audioDataPageWithUserTranslateTotal(RequestBody body);

        Observable<BaseResponse<String>> audioDataUpdate(RequestBody body);

        Observable<BaseResponse<String>> audioDataDelete(RequestBody body);

    }

    interface View extends BaseView {

        void audioDataPageWithUserTranslateTotal(AudioDataPageWithUserTranslateBean bean);

        void audioDataUpdate(String result);

        /**
         * type and position are not used by the server call; they are carried through so the View
         * knows which row to drop.
         */
        void audioDataDelete(String result, int type, int position);

        void getError(String error, int code);

    }

    abstract class Presenter extends BasePresenter<Model, View> {

        public abstract void audioDataPageWithUserTranslateTotal(RequestBody body);

        public abstract void audioDataUpdate(RequestBody body);

        public abstract void audioDataDelete(RequestBody body, int type, int position);
    }
}
