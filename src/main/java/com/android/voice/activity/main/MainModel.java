/*
 * Implements the network side of the main screen. Each method obtains the MyApi service from
 * RxService, calls one endpoint, applies RxUtil.rxSchedulerHelper and returns the Observable,
 * leaving subscription to the caller. Except for audioUpload, which forwards an app id, timestamp
 * and signature it is given, each method stamps the request itself. It reads the clock once, signs
 * the HTTP method, that timestamp and the endpoint path with GetChatSign, and sends the app id,
 * timestamp and signature along with the request body. The two interpretation methods use
 * getSignTranslate and a separate app id; the rest use getSign. No state is kept between calls.
 */
package com.android.voice.activity.main;

import com.android.voice.api.MyApi;
import com.android.voice.bean.AudioDataPageWithUserBean;
import com.android.voice.bean.AudioDataPageWithUserTranslateBean;
import com.android.voice.bean.AudioUploadBean;
import com.android.voice.utils.GetChatSign;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.net.RxService;
import com.example.mylibrary.rx.RxUtil;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public class MainModel implements MainContract.Model {

    @Override
    public Observable<BaseResponse<AudioUploadBean>> audioUpload(String appId, String timestamp, String sign, MultipartBody.Part file, RequestBody data, RequestBody presidentId) {
        Observable<BaseResponse<AudioUploadBean>> observable = RxService
                .createApi(MyApi.class)
                .audioUploadTime(appId, timestamp, sign, file,data, presidentId)
                .compose(RxUtil.rxSchedulerHelper());
        return observable;
    }

    @Override
    public Observable<BaseResponse<String>> audioRoleCountHandle(RequestBody map) {
        // The clock is read once, and the same string goes into both the signature and the
        // request; a second clock read could give a different millisecond. For example, a clock
        // value of 1234567890123 becomes the string "1234567890123" in both places.
        long time = System.currentTimeMillis();
        String ts = String.valueOf(time);
        String appId = "YOUR_APP_ID";
        // The path given to getSign names the endpoint this method calls; each method signs its
        // own path with its own HTTP method.
        String sign = GetChatSign.getSign("POST", ts, "/audio/audioRoleCount/handle");
        Observable<BaseResponse<String>> observable = RxService
                .createApi(MyApi.class)
                .audioRoleCountHandleNew(appId, ts, sign, map)
                .compose(RxUtil.rxSchedulerHelper());
        return observable;
    }

    @Override
    public Observable<BaseResponse<AudioDataPageWithUserBean>> audioDataPageWithUser(RequestBody map) {
        long time = System.currentTimeMillis();
        String ts = String.valueOf(time);
        String appId = "YOUR_APP_ID";
        String sign = GetChatSign.getSign("POST", ts, "/audio/audioData/pageWithUser");
        Observable<BaseResponse<AudioDataPageWithUserBean>> observable = RxService
                .createApi(MyApi.class)
                .audioDataPageWithUser(appId, ts, sign, map)
                .compose(RxUtil.rxSchedulerHelper());
        return observable;
    }

    @Override
    public Observable<BaseResponse<String>> audioRoleCountHandleUrl(RequestBody map) {
        long time = System.currentTimeMillis();
        String ts = String.valueOf(time);
        String appId = "YOUR_APP_ID";
        String sign = GetChatSign.getSign("POST", ts, "/audio/audioRoleCount/handle/url");
        Observable<BaseResponse<String>> observable = RxService
                .createApi(MyApi.class)
                .audioRoleCountHandleUrl(appId, ts, sign, map)
                .compose(RxUtil.rxSchedulerHelper());
        return observable;
    }

    @Override
    public Observable<BaseResponse<AudioDataPageWithUserBean>> audioDataPageWithUserTotal(RequestBody map) {
        long time = System.currentTimeMillis();
        String ts = String.valueOf(time);
        String appId = "YOUR_APP_ID";
        String sign = GetChatSign.getSign("POST", ts, "/audio/audioData/pageWithUserTotal");
        Observable<BaseResponse<AudioDataPageWithUserBean>> observable = RxService
                .createApi(MyApi.class)
                .audioDataPageWithUserTotal(appId, ts, sign, map)
                .compose(RxUtil.rxSchedulerHelper());
        return observable;
    }

    @Override
    public Observable<BaseResponse<String>> audioDataDelete(RequestBody map) {
        long time = System.currentTimeMillis();
        String ts = String.valueOf(time);
        String appId = "YOUR_APP_ID";
        // This signature uses DELETE as the method, while the other getSign calls in this class
        // sign with POST.
        String sign = GetChatSign.getSign("DELETE", ts, "/audio/audioData/delete");
        Observable<BaseResponse<String>> observable = RxService
                .createApi(MyApi.class)
                .audioDataDelete(appId, ts, sign, map)
                .compose(RxUtil.rxSchedulerHelper());
        return observable;
    }

    @Override
    public Observable<BaseResponse<String>> audioDataUpdate(RequestBody map) {
        long time = System.currentTimeMillis();
        String ts = String.valueOf(time);
        String appId = "YOUR_APP_ID";
        String sign = GetChatSign.getSign("POST", ts, "/audio/audioData/update");
        Observable<BaseResponse<String>> observable = RxService
                .createApi(MyApi.class)
                .audioDataUpdate(appId, ts, sign, map)
                .compose(RxUtil.rxSchedulerHelper());
        return observable;
    }

    @Override
    public Observable<BaseResponse<AudioDataPageWithUserTranslateBean>> audioDataPageWithUserTranslateTotal(RequestBody map) {
        long time = System.currentTimeMillis();
        String ts = String.valueOf(time);
        String appId = "YOUR_APP_ID";
        String sign = GetChatSign.getSign("POST", ts, "/audio/audioData/pageWithUserTotal");
        Observable<BaseResponse<AudioDataPageWithUserTranslateBean>> observable = RxService
                .createApi(MyApi.class)
                .audioDataPageWithUserTranslateTotal(appId, ts, sign, map)
                .compose(RxUtil.rxSchedulerHelper());
        return observable;
    }

    @Override
    public Observable<BaseResponse<String>> audioDataDeleteTranslate(RequestBody map) {
        long time = System.currentTimeMillis();
        String ts = String.valueOf(time);
        // Interpretation records use their own app id and getSignTranslate instead of getSign, so
        // both the id and the signing routine differ from the other calls.
        String appId = "YOUR_TRANSLATE_APP_ID";
        String sign = GetChatSign.getSignTranslate("DELETE", ts, "/audio/audioInterpretation/delete");
        Observable<BaseResponse<String>> observable = RxService
                .createApi(MyApi.class)
                .audioDataDeleteTranslate(appId, ts, sign, map)
                .compose(RxUtil.rxSchedulerHelper());
        return observable;
    }

    @Override
    public Observable<BaseResponse<String>> audioDataUpdateTranslate(RequestBody map) {
        long time = System.currentTimeMillis();
        String ts = String.valueOf(time);
        String appId = "YOUR_TRANSLATE_APP_ID";
        // Uses the same translate signing as the delete above, but with POST and the update path.
        String sign = GetChatSign.getSignTranslate("POST", ts, "/audio/audioInterpretation/update");
        Observable<BaseResponse<String>> observable = RxService
                .createApi(MyApi.class)
                .audioDataUpdateTranslate(appId, ts, sign, map)
                .compose(RxUtil.rxSchedulerHelper());
        return observable;
    }
}
