/*
 * Implements the recording Model by creating a MyApi client through RxService on each call and
 * applying RxUtil's scheduler transformer. The thumbnail call is signed with GetChatSign.getSign
 * and the save call with getSignTranslate, each over its own timestamp and path. The audio upload
 * sends no signature.
 */
package com.android.voice.activity.translate.web;

import com.android.voice.api.MyApi;
import com.android.voice.utils.GetChatSign;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.net.RxService;
import com.example.mylibrary.rx.RxUtil;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public class TranslateRecordModel implements TranslateRecordContract.Model {

    @Override
    public Observable<BaseResponse<String>> thumbUploadFileId(MultipartBody.Part source_file_id, MultipartBody.Part linkUrl, MultipartBody.Part headType) {
        String times = String.valueOf(System.currentTimeMillis());
        // The three multipart parts go into the request unchanged, after the key, time and
        // signature.
        return RxService.createApi(MyApi.class).thumbUploadFileId("YOUR_APP_KEY",  times,  GetChatSign.getSign("POST", times,"/audio/audioCount/thumb/upload"), source_file_id,  linkUrl,  headType).compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<BaseResponse<String>> audioUpload(String type, String prompt, String resource, MultipartBody.Part file) {
        // Goes to audioUploadTranslate, while the AI voice Model's upload uses MyApi.audioUpload.
        return RxService.createApi(MyApi.class).audioUploadTranslate(type,prompt,resource,file).compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<BaseResponse<String>> realTimeTranslateInfo(RequestBody requestBody) {
        String times = String.valueOf(System.currentTimeMillis());
        return RxService.createApi(MyApi.class).realTimeTranSlateInfo("YOUR_TRANSLATE_APP_KEY", times, GetChatSign.getSignTranslate("POST", times,
                "/audio/audioInterpretation/save"), requestBody).compose(RxUtil.rxSchedulerHelper());
    }

}
