/*
 * Builds the three server calls for the transfer list through the MyApi interface created by
 * RxService. Each call takes the current time in milliseconds as a timestamp. It passes the app
 * key, that timestamp and a GetChatSign signature over the HTTP method, the same timestamp and the
 * endpoint path. The signed and sent timestamps therefore always match. Each observable gets
 * RxUtil.rxSchedulerHelper.
 */
package com.android.voice.fragment.main.transfer;

import com.android.voice.api.MyApi;
import com.android.voice.bean.AudioDataPageWithUserTranslateBean;
import com.android.voice.utils.GetChatSign;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.net.RxService;
import com.example.mylibrary.rx.RxUtil;

import okhttp3.RequestBody;

import rx.Observable;

public class TransferModel implements TransferContract.Model {

    @Override
    public Observable<BaseResponse<AudioDataPageWithUserTranslateBean>> audioDataPageWithUserTranslateTotal(RequestBody requestBody) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        return RxService.createApi(MyApi.class).audioDataPageWithUserTranslateTotal("YOUR_APP_KEY", timestamp, GetChatSign.getSign("POST", timestamp, "/audio/audioData/pageWithUserTotal"), requestBody).compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<BaseResponse<String>> audioDataDelete(RequestBody requestBody) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The delete signature uses "DELETE" as its method, while the page and update calls sign
        // "POST".
        return RxService.createApi(MyApi.class).audioDataDeleteTranslate("YOUR_APP_KEY", timestamp, GetChatSign.getSign("DELETE", timestamp, "/audio/audioInterpretation/delete"), requestBody).compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<BaseResponse<String>> audioDataUpdate(RequestBody requestBody) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        return RxService.createApi(MyApi.class).audioDataUpdateTranslate("YOUR_APP_KEY", timestamp, GetChatSign.getSign("POST", timestamp, "/audio/audioInterpretation/update"), requestBody).compose(RxUtil.rxSchedulerHelper());
    }
}
