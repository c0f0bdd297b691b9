/*
 * Builds the signed network calls behind the record-finish screen. Each method except audioUpload
 * reads the clock in milliseconds and signs the HTTP method, that time and the endpoint path with
 * GetChatSign. It then passes the app key, time and signature to the MyApi proxy from RxService.
 * Each returned Observable is composed with RxUtil.rxSchedulerHelper and handed back for the
 * presenter to subscribe to.
 */
package com.android.voice.activity.voice.record.finish;

import com.android.voice.api.MyApi;
import com.android.voice.bean.AudioUploadBean;
import com.android.voice.bean.NewAnswerCurrentBean;
import com.android.voice.bean.RecordBean;
import com.android.voice.utils.GetChatSign;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.net.RxService;
import com.example.mylibrary.rx.RxUtil;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public class RecordFinishModel implements RecordFinishContract.Model {

    @Override
    public Observable<BaseResponse<AudioUploadBean>> audioUpload(String key, String time, String sign, MultipartBody.Part file, RequestBody body) {
        // This is the only call here that makes no timestamp or signature of its own. key, time
        // and sign are forwarded exactly as given.
        return RxService.createApi(MyApi.class).audioUploadTime(key, time, sign, file, body).compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<BaseResponse<String>> audioRoleCountHandle(String fileId, String userId) {
        // The same time string must go into both the signature and the request. Reading the clock
        // twice could yield two values a millisecond apart, and then the signature would not match
        // the time sent.
        String time = String.valueOf(System.currentTimeMillis());
        // The signed path must match the request path, with fileId before userId. For example,
        // fileId "a" and userId "7" sign "/audio/audioRoleCount/handle/a/7".
        String signature = GetChatSign.getSign("GET", time, "/audio/audioRoleCount/handle/" + fileId + "/" + userId);
        // userId is used only in the path and signature here, so a value with a slash in it would
        // change the signed path.
        return RxService.createApi(MyApi.class).audioRoleCountHandle("YOUR_APP_KEY", time, signature, fileId, userId).compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<BaseResponse<List<RecordBean.DataDTO>>> audioRoleCountResult(String fileId) {
        String time = String.valueOf(System.currentTimeMillis());
        // The signed path has a fixed "king" segment before fileId, so it differs from the handle
        // path in more than one word.
        String signature = GetChatSign.getSign("GET", time, "/audio/audioRoleCount/result/king/" + fileId);
        // Only fileId varies, so two calls for the same file in the same millisecond carry
        // identical time and signature values.
        return RxService.createApi(MyApi.class).audioRoleCountResult("YOUR_APP_KEY", time, signature, fileId).compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<BaseResponse<String>> infoFileId(RequestBody body) {
        String time = String.valueOf(System.currentTimeMillis());
        // This POST path holds no ids, so the signed string is fixed apart from the time, and
        // everything specific to the request travels in body.
        String signature = GetChatSign.getSign("POST", time, "/audio/audioCount/info/fileId");
        return RxService.createApi(MyApi.class).infoFileId("YOUR_APP_KEY", time, signature, body).compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<BaseResponse<String>> getEventId() {
        String time = String.valueOf(System.currentTimeMillis());
        // Takes no arguments, so each call differs from the last only by its fresh timestamp and
        // the signature made from it.
        String signature = GetChatSign.getSign("GET", time, "/model/event/getId");
        return RxService.createApi(MyApi.class).getEventId("YOUR_APP_KEY", time, signature).compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<BaseResponse<String>> getQaId() {
        String time = String.valueOf(System.currentTimeMillis());
        String signature = GetChatSign.getSign("GET", time, "/model/qaid/getId");
        // Mirrors getEventId with a different path. The signed path must stay in step with the
        // path MyApi.getQaId requests.
        return RxService.createApi(MyApi.class).getQaId("YOUR_APP_KEY", time, signature).compose(RxUtil.rxSchedulerHelper());

    }

    @Override
    public Observable<BaseResponse<NewAnswerCurrentBean>> answerCurrent(String eventId, String qaId, String question, RequestBody body) {
        String time = String.valueOf(System.currentTimeMillis());
        // eventId, qaId and question are passed to the API but are not part of the signed path, so
        // the signature depends only on the method, the time and the fixed path.
        String signature = GetChatSign.getSign("POST", time, "/model/gpt/answer/current");
        return RxService.createApi(MyApi.class).answerCurrent("YOUR_APP_KEY", time, signature, eventId, qaId, question, body).compose(RxUtil.rxSchedulerHelper());

    }

    @Override
    public Observable<BaseResponse<NewAnswerCurrentBean>> answerRemarkCurrent(String eventId, String qaId, String question, RequestBody body) {
        String time = String.valueOf(System.currentTimeMillis());
        // Signs the same path and calls the same MyApi method as answerCurrent with the same
        // arguments, so both return the same kind of NewAnswerCurrentBean response.
        String signature = GetChatSign.getSign("POST", time, "/model/gpt/answer/current");
        return RxService.createApi(MyApi.class).answerCurrent("YOUR_APP_KEY", time, signature, eventId, qaId, question, body).compose(RxUtil.rxSchedulerHelper());

    }

    @Override
    public Observable<BaseResponse<String>> realTimeInfo(RequestBody body) {
        String time = String.valueOf(System.currentTimeMillis());
        // The signed method is POST, matching a body-carrying request. Signing with "GET" here
        // would produce a signature for a different request string.
        String signature = GetChatSign.getSign("POST", time, "/audio/audioData/realTimeInfo");
        return RxService.createApi(MyApi.class).realTimeInfo("YOUR_APP_KEY", time, signature, body).compose(RxUtil.rxSchedulerHelper());

    }
}
