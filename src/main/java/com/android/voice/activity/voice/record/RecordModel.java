/*
 * Builds each record request through MyApi from RxService, passing an app key, the current time in
 * milliseconds and a GetChatSign signature over the method, that timestamp and the endpoint path.
 * The resulting Observable is composed with RxUtil.rxSchedulerHelper before being returned to the
 * presenter.
 */
package com.android.voice.activity.voice.record;

import com.android.voice.api.MyApi;
import com.android.voice.utils.GetChatSign;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.net.RxService;
import com.example.mylibrary.rx.RxUtil;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public class RecordModel implements  RecordContract.Model {
    @Override
    public Observable<BaseResponse<String>> thumbUploadFileId(MultipartBody.Part file,
                                                              MultipartBody.Part paths,
                                                              MultipartBody.Part types) {
        // The clock is read once and the same string goes both into the request and into the
        // signature, so the two always agree; reading it twice could make them differ by a
        // millisecond.
        String timestamp = String.valueOf(System.currentTimeMillis());
        return RxService.createApi(MyApi.class)
                .thumbUploadFileId("YOUR_APP_KEY", timestamp,
                        GetChatSign.getSign("POST", timestamp,
                                "/audio/audioCount/thumb/upload"), file, paths, types)
                .compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<BaseResponse<String>> audioRoleCountHandleUrl(RequestBody body) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Each method signs the path of its own endpoint, here the role count URL handler, with
        // the same POST method and fresh timestamp.
        return RxService.createApi(MyApi.class)
                .audioRoleCountHandleUrl("YOUR_APP_KEY", timestamp,
                        GetChatSign.getSign("POST", timestamp,
                                "/audio/audioRoleCount/handle/url"), body)
                .compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<BaseResponse<Boolean>> checkFile(RequestBody body) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // checkFile follows the same pattern but yields a Boolean result instead of a String.
        return RxService.createApi(MyApi.class)
                .checkFile("YOUR_APP_KEY", timestamp,
                        GetChatSign.getSign("POST", timestamp,
                                "/audio/audioCount/checkFile"), body)
                .compose(RxUtil.rxSchedulerHelper());
    }

}
