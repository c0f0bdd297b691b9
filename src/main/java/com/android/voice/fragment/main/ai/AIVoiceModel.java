/*
 * Builds the three audio-data requests through the MyApi service. Each call takes the current time
 * in milliseconds, signs it with GetChatSign.getSign together with the HTTP method and endpoint
 * path, and sends the key, timestamp, signature and body. RxUtil.rxSchedulerHelper is then applied
 * to the resulting Observable.
 */
package com.android.voice.fragment.main.ai;

import com.android.voice.api.MyApi;
import com.android.voice.bean.AudioDataPageWithUserBean;
import com.android.voice.utils.GetChatSign;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.net.RxService;
import com.example.mylibrary.rx.RxUtil;

import okhttp3.RequestBody;

import rx.Observable;

public class AIVoiceModel implements AIVoiceContract.Model {
    @Override
    public Observable<BaseResponse<AudioDataPageWithUserBean>> audioDataPageWithUserTotal(RequestBody requestBody) {
        // The same millis string goes into the signature and into the request; taking the time
        // twice could make the two differ.
        String millis = String.valueOf(System.currentTimeMillis());
        String sign = GetChatSign.getSign("POST", millis, "/audio/audioData/pageWithUserTotal");
        return RxService.createApi(MyApi.class)
                .audioDataPageWithUserTotal("YOUR_API_KEY", millis, sign, requestBody)
                .compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<BaseResponse<String>> audioDataDelete(RequestBody requestBody) {
        String millis = String.valueOf(System.currentTimeMillis());
        // Signed with "DELETE", while the list and update calls sign with "POST". Each call signs
        // its own endpoint path.
        String sign = GetChatSign.getSign("DELETE", millis, "/audio/audioData/delete");
        return RxService.createApi(MyApi.class)
                .audioDataDelete("YOUR_API_KEY", millis, sign, requestBody)
                .compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<BaseResponse<String>> audioDataUpdate(RequestBody requestBody) {
        String millis = String.valueOf(System.currentTimeMillis());
        String sign = GetChatSign.getSign("POST", millis, "/audio/audioData/update");
        return RxService.createApi(MyApi.class)
                .audioDataUpdate("YOUR_API_KEY", millis, sign, requestBody)
                .compose(RxUtil.rxSchedulerHelper());
    }
}
