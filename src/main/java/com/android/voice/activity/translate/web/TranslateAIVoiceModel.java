/*
 * Implements the translation audio Model by building a MyApi client through RxService on each call
 * and applying RxUtil's scheduler transformer to the returned Observable. Every call except the
 * upload sends an app key string, the current time in milliseconds and a signature. GetChatSign
 * derives that signature from the HTTP method, that same time and the endpoint path.
 */
package com.android.voice.activity.translate.web;

import com.android.voice.api.MyApi;
import com.android.voice.bean.AudioDataPageWithUserTranslateBean;
import com.android.voice.utils.GetChatSign;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.net.RxService;
import com.example.mylibrary.rx.RxUtil;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public class TranslateAIVoiceModel implements TranslateAIVoiceContract.Model {

    @Override
    public Observable<BaseResponse<String>> audioUpload(String type, String prompt, String resource, MultipartBody.Part file) {
        // The upload is the only call here sent without key, time or signature values.
        return RxService.createApi(MyApi.class).audioUpload(type,prompt,resource,file).compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<BaseResponse<AudioDataPageWithUserTranslateBean>> audioDataPageWithUser(RequestBody body) {
        // The time string is computed once so the sent value and the signed value match; two
        // currentTimeMillis calls could return different numbers.
        String times = String.valueOf(System.currentTimeMillis());
        return RxService.createApi(MyApi.class).audioDataPageWithUserTranslate("YOUR_TRANSLATE_APP_KEY",  times,  GetChatSign.getSignTranslate("POST", times,"/audio/audioInterpretation/page"),body).compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<BaseResponse<String>> audioDataDelete(RequestBody body) {
        String times = String.valueOf(System.currentTimeMillis());
        // Signed with "DELETE", while every other signed call in this class uses "POST".
        return RxService.createApi(MyApi.class).audioDataDeleteTranslate("YOUR_TRANSLATE_APP_KEY",  times,  GetChatSign.getSignTranslate("DELETE", times,"/audio/audioInterpretation/delete"),body).compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<BaseResponse<String>> audioDataUpdate(RequestBody body) {
        String times = String.valueOf(System.currentTimeMillis());
        return RxService.createApi(MyApi.class).audioDataUpdateTranslate("YOUR_TRANSLATE_APP_KEY",  times,  GetChatSign.getSignTranslate("POST", times,"/audio/audioInterpretation/update"),body).compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<BaseResponse<String>> checkFile(RequestBody body) {
        String times = String.valueOf(System.currentTimeMillis());
        // Unlike the other signed calls here, this one uses GetChatSign.getSign, a different key
        // string and an audioCount path.
        return RxService.createApi(MyApi.class).checkFileTran("YOUR_APP_KEY",  times,  GetChatSign.getSign("POST", times,"/audio/audioCount/checkFile"),body).compose(RxUtil.rxSchedulerHelper());
    }

}
