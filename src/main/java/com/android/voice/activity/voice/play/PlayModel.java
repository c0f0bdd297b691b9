/*
 * Builds the signed playback requests through the MyApi interface from RxService. Each method
 * reads the clock once and uses that string as the request time. The same string is a signing
 * input, along with the HTTP method and endpoint path. Each result is composed with
 * RxUtil.rxSchedulerHelper. Four calls use one access key and the three-argument
 * GetChatSign.getSign; putInAnswerCurrent uses a separate voice key pair and the five-argument
 * overload.
 */
package com.android.voice.activity.voice.play;

import com.android.voice.api.MyApi;
import com.android.voice.bean.AIRecordDetailBean;
import com.android.voice.bean.PutInOrderBean;
import com.android.voice.utils.GetChatSign;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.net.RxService;
import com.example.mylibrary.rx.RxUtil;

import java.util.List;

import okhttp3.RequestBody;

import rx.Observable;

public class PlayModel implements PlayContract.Model {

    @Override
    public Observable<BaseResponse<String>> getEventId() {
        // No body is sent; the signature covers only "GET", the time and the fixed path, as in
        // getQaId below.
        String times = String.valueOf(System.currentTimeMillis());
        return RxService.createApi(MyApi.class)
                .getEventId("YOUR_ACCESS_KEY",
                        times,
                        GetChatSign.getSign("GET", times, "/model/event/getId"))
                .compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<BaseResponse<String>> getQaId() {
        String times = String.valueOf(System.currentTimeMillis());
        return RxService.createApi(MyApi.class)
                .getQaId("YOUR_ACCESS_KEY",
                        times,
                        GetChatSign.getSign("GET", times, "/model/qaid/getId"))
                .compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<BaseResponse<List<PutInOrderBean>>> putInAnswerCurrent(String eventId, String qaId, RequestBody requestBody) {
        String timesNew = String.valueOf(System.currentTimeMillis());
        // The voice access key is both the request key and the first signing argument, so change
        // the two together; eventId and qaId follow, then an empty string, then the body.
        return RxService.createApi(MyApi.class)
                .putInAnswerCurrent("YOUR_VOICE_ACCESS_KEY",
                        timesNew,
                        GetChatSign.getSign("YOUR_VOICE_ACCESS_KEY", "YOUR_VOICE_SECRET_KEY", "POST", timesNew, "/model/gpt/answer/current"),
                        eventId, qaId, "",
                        requestBody)

                .compose(RxUtil.rxSchedulerHelper());
    }


    /**
     * 音频更新
     */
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

    /**
     * 获取角色统计结果详情
     */
    @Override
    public Observable<BaseResponse<AIRecordDetailBean>> audioRoleCountResultDetail(String id) {
        String times = String.valueOf(System.currentTimeMillis());

        // The signed path ends with id, so id "42" gives
        // "/audio/audioRoleCount/result/audioKing/42". The same id is also passed to the API call,
        // tying the signature to the one record requested.
        return RxService.createApi(MyApi.class)
                .audioRoleCountResultDetail("YOUR_ACCESS_KEY",
                        times,
                        GetChatSign.getSign("GET", times, "/audio/audioRoleCount/result/audioKing/"+id),
                        id)
                .compose(RxUtil.rxSchedulerHelper());
    }
}
