/*
 * Sends the audio list, update, delete and search requests through the MyApi interface that
 * RxService creates. Every method follows the same steps. It reads the current time in
 * milliseconds as a string and signs the HTTP method, that time and the endpoint path with
 * GetChatSign. It then passes the access key, time, signature and request body to the API call and
 * composes the result with RxUtil.rxSchedulerHelper. No state is kept between calls.
 */
package com.android.voice.activity.voice;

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
    public Observable<BaseResponse<AudioDataPageWithUserBean>> audioDataPageWithUser(RequestBody requestBody) {
        // One timestamp string is used both as the request time and as a signing input, so the two
        // always agree; reading the clock twice could make them differ.
        String times = String.valueOf(System.currentTimeMillis());

        return RxService.createApi(MyApi.class)
                .audioDataPageWithUser("YOUR_ACCESS_KEY",
                        times,
                        GetChatSign.getSign("POST", times, "/audio/audioData/pageWithUser"),
                        requestBody)
                .compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<BaseResponse<String>> audioDataDelete(RequestBody requestBody) {
        // Signed with "DELETE" where the other three calls in this class sign with "POST".
        String times = String.valueOf(System.currentTimeMillis());

        return RxService.createApi(MyApi.class)
                .audioDataDelete("YOUR_ACCESS_KEY",
                        times,
                        GetChatSign.getSign("DELETE", times, "/audio/audioData/delete"),
                        requestBody)
                .compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<BaseResponse<String>> audioDataUpdate(RequestBody requestBody) {
        String times = String.valueOf(System.currentTimeMillis());

        return RxService.createApi(MyApi.class)
                .audioDataUpdate("YOUR_ACCESS_KEY",
                        times,
                        GetChatSign.getSign("POST", times, "/audio/audioData/update"),
                        requestBody)
                .compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<BaseResponse<AudioDataPageWithUserBean>> search(RequestBody requestBody) {
        // Search is signed against its own pageWithUserTotalSearch path but yields the same bean
        // type as the page listing, so both can feed the same view data.
        String times = String.valueOf(System.currentTimeMillis());

        return RxService.createApi(MyApi.class)
                .search("YOUR_ACCESS_KEY",
                        times,
                        GetChatSign.getSign("POST", times, "/audio/audioData/pageWithUserTotalSearch"),
                        requestBody)
                .compose(RxUtil.rxSchedulerHelper());
    }


}
