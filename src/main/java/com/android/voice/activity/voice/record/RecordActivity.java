/*
 * The activity binds WebSocketService, asks the presenter to check the user, and starts recording
 * when checkFile answers. It also sends a start request when that check succeeds. Answers to the
 * start event collect recognised segments and the audio URL. Photos are captured into files,
 * uploaded, and matched back by path. stop() sends the end request and then either waits for the
 * next start-event answer or hands over at once. handOver() then runs one URL request, and
 * finishRecord() keeps a single RecordIntentBean before opening RecordFinishActivity.
 */
package com.android.voice.activity.voice.record;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import com.android.voice.MyApp;
import com.android.voice.R;
import com.android.voice.activity.voice.record.finish.RecordFinishActivity;
import com.android.voice.bean.PhotoRectifyBean;
import com.android.voice.bean.RecordBean;
import com.android.voice.bean.RecordIntentBean;
import com.android.voice.socket.SocketConstants;
import com.android.voice.socket.WebSocketService;
import com.android.voice.socket.WsListener;
import com.android.voice.socket.WsRequest;
import com.android.voice.utils.PrefsHelper;
import com.example.mylibrary.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.litepal.LitePal;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Records a meeting: streams the microphone through WebSocketService to the realtime service and
 * shows the text it recognises, uploads the photos taken meanwhile, and hands the recording to
 * RecordFinishActivity.
 */
public class RecordActivity extends BaseActivity<RecordPresenter, RecordModel> implements RecordContract.View {

    private TextView tvContent, tvTime;
    private WebSocketService mService;
    private final List<RecordBean.DataDTO> mRealTimeList = new ArrayList<>();
    private final List<PhotoRectifyBean.ImageDTO> mImages = new ArrayList<>();
    // Photos still uploading, by local path
    private final Map<String, PhotoRectifyBean.ImageDTO> mUploading = new HashMap<>();
    // Where the realtime service keeps the audio streamed to it
    private String mUrl;
    private long mStartTime;
    private boolean mStopped;
    // Stopped, waiting for the service's answer to "end"
    private boolean mEnding;
    private File mPhoto;
    private ActivityResultLauncher<Uri> mCamera;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((WebSocketService.ServiceBinder) service).getService();
            // This listener handles every start-event answer, including the one that follows an
            // end request. Each answer appends its segments and replaces mUrl with the latest
            // value.
            mService.registerListener(SocketConstants.EVENT_START, new WsListener<RecordBean>() {
                @Override
                public void handleData(RecordBean data) {
                    mUrl = data.getUrl();
                    for (RecordBean.DataDTO item : data.getData()) {
                        mRealTimeList.add(item);
                        tvContent.append(item.getText() + "\n");
                    }
                    // mEnding is set only by stop() when a socket was available, so this answer is
                    // the one that call waits for.
                    if (mEnding) {
                        handOver();
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvContent = $(R.id.tv_content);
        tvTime = $(R.id.tv_time);
        // The service is started as well as bound, so it keeps running apart from the binding
        // until onDestroy stops it.
        startService(WebSocketService.createIntent(this));
        bindService(WebSocketService.createIntent(this), mConnection, BIND_AUTO_CREATE);
        mCamera = registerForActivityResult(new ActivityResultContracts.TakePicture(), this::uploadPhoto);
        $(R.id.iv_start_return).setOnClickListener(v -> finish());
        // The presenter's answer arrives in checkFile(Boolean).
        $(R.id.tv_start).setOnClickListener(v -> mPresenter.checkFile(json("userId", PrefsHelper.getLoginInfo().getAccountId())));
        $(R.id.iv_take_photo).setOnClickListener(v -> {
            // mPhoto names the file for the pending capture, and uploadPhoto reads it when the
            // camera returns. A second tap before that return replaces it.
            mPhoto = new File(MyApp.saveFile, "photo-" + System.currentTimeMillis() + ".jpg");
            mCamera.launch(FileProvider.getUriForFile(this, "com.android.voice.provider", mPhoto));
        });
        $(R.id.tv_finish).setOnClickListener(v -> stop());
    }

    /**
     * Arguments are read in pairs, key at i and value at i+1. For example, ("url", u, "userId",
     * id) builds {"url":u,"userId":id}.
     */
    private static RequestBody json(String... keyValues) {
        JsonObject body = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body.toString());
    }

    // Elapsed time as HH:mm:ss
    private static String elapsed(long ms) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // A duration is formatted as a time of day in GMT so that no zone offset is added. For
        // example, 3,725,000 ms gives 01:02:05. HH wraps after 24 hours, so 90,000,000 ms shows
        // 01:00:00.
        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return format.format(ms);
    }

    /**
     * tick() reschedules itself every second. Only removeCallbacksAndMessages in stop() and
     * onDestroy() ends the loop.
     */
    private void tick() {
        tvTime.setText(elapsed(System.currentTimeMillis() - mStartTime));
        mHandler.postDelayed(this::tick, 1000);
    }

    @Override
    public void checkFile(Boolean result) {
        // The timer and the recording layout below start whenever the service and its recorder
        // exist, whether or not this request was sent.
        if (Boolean.TRUE.equals(result) && mService != null) {
            mService.sendRecordRequest(new WsRequest(SocketConstants.EVENT_START), true);
        }
        if (mService == null || mService.recorder == null) {
            showToast("暂时无法录音，请稍后再试");
            return;
        }
        mStartTime = System.currentTimeMillis();
        $(R.id.ll_start).setVisibility(View.GONE);
        $(R.id.ll_starting).setVisibility(View.VISIBLE);
        tick();
    }

    private void uploadPhoto(Boolean taken) {
        if (!taken) {
            return;
        }
        PhotoRectifyBean.ImageDTO image = new PhotoRectifyBean.ImageDTO();
        // The time is the offset from the recording start in milliseconds, so a photo taken 90 s
        // in stores "90000".
        image.setTime(String.valueOf(System.currentTimeMillis() - mStartTime));
        mImages.add(image);
        // The entry is keyed by path because the upload answer carries that path back. mImages
        // holds the same object, so the id set later appears in finishRecord.
        mUploading.put(mPhoto.getPath(), image);
        mPresenter.thumbUploadFileId(
                MultipartBody.Part.createFormData("file", mPhoto.getName(), RequestBody.create(MediaType.parse("image/jpeg"), mPhoto)),
                MultipartBody.Part.createFormData("paths", mPhoto.getPath()),
                MultipartBody.Part.createFormData("types", "image"), mPhoto.getPath());
    }

    @Override
    public void thumbUploadFileId(String result, String path) {
        // Removing the entry lets each path be answered once. The object updated is the one
        // already listed in mImages.
        mUploading.remove(path).setImage(result);
    }

    private void stop() {
        // Once this is set, getError finishes the recording instead of only showing a toast.
        mStopped = true;
        mHandler.removeCallbacksAndMessages(null);
        mService.sendRecordRequest(new WsRequest(SocketConstants.EVENT_END), false);
        mService.closeFos();
        // The service answers "end" with the segment still open; without a socket none comes
        mEnding = mService.checkSocketAvailable();
        if (!mEnding) {
            handOver();
        }
    }

    private void handOver() {
        // The flag is cleared so that a later start-event answer does not hand over a second time.
        mEnding = false;
        // If no start-event answer ever supplied a URL, the handover continues with an empty
        // fileId.
        if (mUrl == null) {
            finishRecord("");
        } else {
            mPresenter.audioRoleCountHandleUrl(json("url", mUrl, "userId", PrefsHelper.getLoginInfo().getAccountId()));
        }
    }

    @Override
    public void audioRoleCountHandleUrl(String result, int status) {
        // status is not used; the result is passed on as the fileId.
        finishRecord(result);
    }

    // Hands the recording on as DraftActivity does: the one pending RecordIntentBean and its fileId
    private void finishRecord(String fileId) {
        PhotoRectifyBean photos = new PhotoRectifyBean();
        // The start is kept to the minute in the device zone, and the length uses the same
        // HH:mm:ss form as the timer.
        photos.setRecordStart(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(mStartTime));
        photos.setRecordTime(elapsed(System.currentTimeMillis() - mStartTime));
        photos.setImages(mImages);
        // Every stored RecordIntentBean is deleted first, so only this one is left for the next
        // screen.
        for (RecordIntentBean old : LitePal.findAll(RecordIntentBean.class)) {
            LitePal.delete(RecordIntentBean.class, old.getId());
        }
        RecordIntentBean bean = new RecordIntentBean();
        bean.setPath(mService.mRecorderPath);
        bean.setType("2");
        bean.setPhotoJson(new Gson().toJson(photos));
        bean.setTitle("录音 " + photos.getRecordStart());
        bean.setRealJson(new Gson().toJson(mRealTimeList));
        // If saving fails, the activity stays open with a toast and nothing is handed over.
        if (bean.save()) {
            Intent intent = new Intent(mContext, RecordFinishActivity.class);
            intent.putExtra("fileId", fileId);
            startActivity(intent);
            finish();
        } else {
            showToast("保存失败");
        }
    }

    @Override
    public void getError(String msg, int code) {
        showToast(msg);
        // Before stop(), an error only shows a toast. After it, any failed request still ends in
        // finishRecord with an empty fileId.
        if (mStopped) {
            finishRecord("");
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stops the timer in case stop() never ran.
        mHandler.removeCallbacksAndMessages(null);
        if (mService != null) {
            // prepareShutdown is called while the service is still bound, before the unbind and
            // the stop request.
            mService.prepareShutdown();
        }
        unbindService(mConnection);
        stopService(WebSocketService.createIntent(this));
    }
}
