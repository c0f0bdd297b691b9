/*
 * Declares the HTTP endpoints the app calls as a Retrofit service interface. Each method maps to
 * one request and returns an rx Observable of BaseResponse that wraps the typed result. Most
 * endpoints deal with recorded audio: uploading files whole, with a time part or in chunks,
 * getting file IDs and thumbnails, splitting audio by speaker and reading the results, and paging,
 * searching, updating and deleting transcript and translation rows. Every audio and model method
 * takes the same access-key, time-stamp and sign headers, and callers must supply them on each
 * call. The user login and logout methods take none of these headers and send JSON bodies instead;
 * logout also passes a token header.
 */
package com.android.voice.api;

import com.android.voice.activity.loginoneclick.bean.LoginOneClickBean;
import com.android.voice.bean.AIRecordDetailBean;
import com.android.voice.bean.AudioDataPageWithUserBean;
import com.android.voice.bean.AudioDataPageWithUserTranslateBean;
import com.android.voice.bean.AudioUploadBean;
import com.android.voice.bean.LoginBean;
import com.android.voice.bean.LoginCodeBean;
import com.android.voice.bean.NewAnswerCurrentBean;
import com.android.voice.bean.PutInOrderBean;
import com.android.voice.bean.RecordBean;
import com.example.mylibrary.base.BaseResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import rx.Observable;

public interface MyApi {

    /**
     * 录音上传
     */
    @Multipart
    @POST("audio/audioCount/upload")
    Observable<BaseResponse<String>> audioUpload(@Header("access-key") String key,
                                                 @Header("time-stamp") String time,
                                                 @Header("sign") String sign,
                                                 @Part MultipartBody.Part file);

    /**
     * 录音上传
     */
    @Multipart
    @POST("audio/audioCount/upload/time")
    Observable<BaseResponse<AudioUploadBean>> audioUploadTime(@Header("access-key") String key,
                                                              @Header("time-stamp") String time,
                                                              @Header("sign") String sign,
                                                              @Part MultipartBody.Part file,
                                                              @Part("time") RequestBody text);

    /**
     * 分片上传
     */
    @Multipart
    @POST("audio/audioCount/upload/chunk")
    Observable<BaseResponse<AudioUploadBean>> audioUploadTime(@Header("access-key") String key,
                                                              @Header("time-stamp") String time,
                                                              @Header("sign") String sign,
                                                              @Part MultipartBody.Part file,
                                                              @Part("time") RequestBody text,
                                                              @Part("total") RequestBody total);

    /**
     * 录音翻译上传
     */
    @Multipart
    @POST("audio/audioCount/upload/url")
    Observable<BaseResponse<String>> audioUploadTranslate(@Header("access-key") String key,
                                                          @Header("time-stamp") String time,
                                                          @Header("sign") String sign,
                                                          @Part MultipartBody.Part file);

    /**
     * 获取音频文件ID
     */
    @POST("audio/audioCount/info/fileId")
    Observable<BaseResponse<String>> infoFileId(@Header("access-key") String key,
                                                @Header("time-stamp") String time,
                                                @Header("sign") String sign,
                                                @Body RequestBody body);

    /**
     * 语音文件上传缩略图
     */
    @Multipart
    @POST("audio/audioCount/thumb/upload")
    Observable<BaseResponse<String>> thumbUploadFileId(@Header("access-key") String key,
                                                       @Header("time-stamp") String time,
                                                       @Header("sign") String sign,
                                                       @Part MultipartBody.Part fileFileId,
                                                       @Part MultipartBody.Part thumb,
                                                       @Part MultipartBody.Part image);

    /**
     * 获取GPT使用资格
     */
    @POST("audio/audioCount/checkFile")
    Observable<BaseResponse<Boolean>> checkFile(@Header("access-key") String key,
                                                @Header("time-stamp") String time,
                                                @Header("sign") String sign,
                                                @Body RequestBody body);

    /**
     * 获取翻译使用资格
     */
    @POST("audio/audioCount/checkFile")
    Observable<BaseResponse<String>> checkFileTran(@Header("access-key") String key,
                                                   @Header("time-stamp") String time,
                                                   @Header("sign") String sign,
                                                   @Body RequestBody body);

    /**
     * AI智能录音_分割音频
     */
    @POST("audio/audioRoleCount/handle")
    Observable<BaseResponse<String>> audioRoleCountHandleNew(@Header("access-key") String key,
                                                             @Header("time-stamp") String time,
                                                             @Header("sign") String sign,
                                                             @Body RequestBody body);

    /**
     * AI智能录音_分割音频
     */
    @GET("audio/audioRoleCount/handle/{fileId}/{userId}")
    Observable<BaseResponse<String>> audioRoleCountHandle(@Header("access-key") String key,
                                                          @Header("time-stamp") String time,
                                                          @Header("sign") String sign,
                                                          @Path("fileId") String path,
                                                          @Path("userId") String userId);


    /**
     * AI智能录音_分割音频
     */
    @POST("audio/audioRoleCount/handle/url")
    Observable<BaseResponse<String>> audioRoleCountHandleUrl(@Header("access-key") String key,
                                                         @Header("time-stamp") String time,
                                                         @Header("sign") String sign,
                                                         @Body RequestBody audio);


    /**
     * AI智能录音_分割后音频详情
     */
    @GET("audio/audioRoleCount/result/king/{fileId}")
    Observable<BaseResponse<List<RecordBean.DataDTO>>> audioRoleCountResult(@Header("access-key") String key,
                                                                            @Header("time-stamp") String time,
                                                                            @Header("sign") String sign,
                                                                            @Path("fileId") String fileId);

    /**
     * AI智能录音_分割后音频详情
     */
    @GET("audio/audioRoleCount/result/audioKing/{fileId}")
    Observable<BaseResponse<AIRecordDetailBean>> audioRoleCountResultDetail(@Header("access-key") String key,
                                                                            @Header("time-stamp") String time,
                                                                            @Header("sign") String sign,
                                                                            @Path("fileId") String fileId);

    /**
     * 实时允许录音更新数据(NOTES)
     */
    @POST("audio/audioData/realTimeInfo")
    Observable<BaseResponse<String>> realTimeInfo(@Header("access-key") String key,
                                                  @Header("time-stamp") String time,
                                                  @Header("sign") String sign,
                                                  @Body RequestBody body);

    /**
     * 拆分过音频实时更新(TRANS)
     */
    @POST("audio/audioInterpretation/save")
    Observable<BaseResponse<String>> realTimeTranSlateInfo(@Header("access-key") String key,
                                                           @Header("time-stamp") String time,
                                                           @Header("sign") String sign,
                                                           @Body RequestBody body);

    /**
     * 查询录音文本数据数量(NOTES)
     */
    @POST("audio/audioData/pageWithUserTotal")
    Observable<BaseResponse<AudioDataPageWithUserBean>> audioDataPageWithUserTotal(@Header("access-key") String key,
                                                                                   @Header("time-stamp") String time,
                                                                                   @Header("sign") String sign,
                                                                                   @Body RequestBody body);

    /**
     * 查询录音文本数据数量(NOTES)
     */
    @POST("audio/audioData/pageWithUserTotal")
    Observable<BaseResponse<AudioDataPageWithUserTranslateBean>> audioDataPageWithUserTranslateTotal(@Header("access-key") String key,
                                                                                                     @Header("time-stamp") String time,
                                                                                                     @Header("sign") String sign,
                                                                                                     @Body RequestBody body);

    /**
     * 录音文本数据数据查询(NOTES)
     */
    @POST("audio/audioData/pageWithUser")
    Observable<BaseResponse<AudioDataPageWithUserBean>> audioDataPageWithUser(@Header("access-key") String key,
                                                                              @Header("time-stamp") String time,
                                                                              @Header("sign") String sign,
                                                                              @Body RequestBody body);

    /**
     * 录音文本数据数据查询(NOTES)
     */
    @POST("audio/audioInterpretation/page")
    Observable<BaseResponse<AudioDataPageWithUserTranslateBean>> audioDataPageWithUserTranslate(@Header("access-key") String key,
                                                                                                @Header("time-stamp") String time,
                                                                                                @Header("sign") String sign,
                                                                                                @Body RequestBody body);

    /**
     * 录音文本数据搜索
     */
    @POST("audio/audioData/pageWithUserTotalSearch")
    Observable<BaseResponse<AudioDataPageWithUserBean>> search(@Header("access-key") String key,
                                                               @Header("time-stamp") String time,
                                                               @Header("sign") String sign,
                                                               @Body RequestBody body);

    /**
     * 录音文本数据更新(NOTES)
     */
    @POST("audio/audioData/update")
    Observable<BaseResponse<String>> audioDataUpdate(@Header("access-key") String key,
                                                     @Header("time-stamp") String time,
                                                     @Header("sign") String sign,
                                                     @Body RequestBody body);

    /**
     * 录音文本翻译更新(NOTES)
     */
    @POST("audio/audioInterpretation/update")
    Observable<BaseResponse<String>> audioDataUpdateTranslate(@Header("access-key") String key,
                                                              @Header("time-stamp") String time,
                                                              @Header("sign") String sign,
                                                              @Body RequestBody body);

    /**
     * 录音文本数据删除(NOTES)
     */
    @HTTP(hasBody = true, method = "DELETE", path = "audio/audioData/delete")
    Observable<BaseResponse<String>> audioDataDelete(@Header("access-key") String key,
                                                     @Header("time-stamp") String time,
                                                     @Header("sign") String sign,
                                                     @Body RequestBody body);

    /**
     * 录音文本翻译删除
     */
    @HTTP(hasBody = true, method = "DELETE", path = "audio/audioInterpretation/delete")
    Observable<BaseResponse<String>> audioDataDeleteTranslate(@Header("access-key") String key,
                                                              @Header("time-stamp") String time,
                                                              @Header("sign") String sign,
                                                              @Body RequestBody body);

    /***
     * GPT问答
     */
    @POST("model/gpt/answer/current")
    Observable<BaseResponse<NewAnswerCurrentBean>> answerCurrent(@Header("access-key") String key,
                                                                 @Header("time-stamp") String time,
                                                                 @Header("sign") String sign,
                                                                 @Header("userId") String userId,
                                                                 @Header("userName") String userName,
                                                                 @Header("fileId") String fileId,
                                                                 @Body RequestBody body);
    /***
     * GPT文件拼接
     */
    @POST("model/gpt/answer/current")
    Observable<BaseResponse<List<PutInOrderBean>>> putInAnswerCurrent(@Header("access-key") String key,
                                                                      @Header("time-stamp") String time,
                                                                      @Header("sign") String sign,
                                                                      @Header("userId") String userId,
                                                                      @Header("userName") String userName,
                                                                      @Header("fileId") String fileId,
                                                                      @Body RequestBody body);

    /***
     * 获取知识库ID
     */
    @GET("model/qaid/getId")
    Observable<BaseResponse<String>> getQaId(@Header("access-key") String key,
                                                @Header("time-stamp") String time,
                                                @Header("sign") String sign);

    /***
     * 获取知识库问题ID
     */
    @GET("model/event/getId")
    Observable<BaseResponse<String>> getEventId(@Header("access-key") String key,
                                             @Header("time-stamp") String time,
                                             @Header("sign") String sign);


    /**
     * Fetches a LoginCodeBean from user/getverifycode. Like loginNormal and login, it sends no
     * access-key, time-stamp or sign headers, only the fixed JSON Content-type header, so the
     * RequestBody passed in should hold JSON. The reply is parsed into LoginCodeBean inside
     * BaseResponse.
     */
    @Headers("Content-type:application/json")
    @POST("user/getverifycode")
    Observable<BaseResponse<LoginCodeBean>> getLoginCode(@Body RequestBody body);

    /**
     * 常规登录
     */
    @Headers("Content-type:application/json")
    @POST("user/verifycode/login")
    Observable<BaseResponse<LoginBean>> loginNormal(@Body RequestBody body);

    /**
     * 退出登录
     */
    @Headers("Content-type:application/json")
    @POST("user/logout")
    Observable<BaseResponse<LoginBean>> getLoginOut(@Header("token") String key,
                                                    @Body RequestBody body);

    /**
     * 一键登录
     */
    @Headers("Content-type:application/json")
    @POST("user/oneclick/login")
    Observable<BaseResponse<LoginOneClickBean>> login(@Body RequestBody body);
}
