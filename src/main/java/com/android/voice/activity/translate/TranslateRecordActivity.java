/*
 * Records a live interpretation session and hands it to the playback screen. Binding
 * WebSocketService registers a listener that appends each recognised segment to mRealTimeList
 * through the adapter. start() begins the timer, and each photo is uploaded as it is taken. stop()
 * saves a local RecordIntentBean and uploads the recording. Two callbacks, thumbUploadFileId and
 * audioUpload, can arrive in either order; whichever finds both the recording id set and no photo
 * pending calls save(). Once the server answers realTimeInfo, or an error arrives after stop,
 * play() opens TranslatePlayActivity and finishes this screen.
 */
package com.android.voice.activity.translate;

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
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.voice.MyApp;
import com.android.voice.R;
import com.android.voice.activity.translate.web.TranslateRecordContract;
import com.android.voice.activity.translate.web.TranslateRecordModel;
import com.android.voice.activity.translate.web.TranslateRecordPresenter;
import com.android.voice.bean.PhotoRectifyBean;
import com.android.voice.bean.RecordBean;
import com.android.voice.bean.RecordIntentBean;
import com.android.voice.socket.SocketConstants;
import com.android.voice.socket.WebSocketService;
import com.android.voice.socket.WsListener;
import com.android.voice.socket.WsRequest;
import com.android.voice.utils.Constants;
import com.android.voice.utils.GetChatSign;
import com.android.voice.utils.PrefsHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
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
 * Live interpretation (extra "type": 1 Chinese source, 2 English source): streams the microphone
 * through WebSocketService to the realtime service and shows each segment it recognises with its
 * translation, uploads the photos taken meanwhile, then uploads the MP3 recording, saves the
 * session and opens it in TranslatePlayActivity. Until the server holds the session it is kept as
 * a local RecordIntentBean, which the interpretation lists show.
 */
public class TranslateRecordActivity extends BaseActivity<TranslateRecordPresenter, TranslateRecordModel> implements TranslateRecordContract.View {

    /**
     * Source language from the "type" extra, defaulting to 1; it is stored in the record and
     * passed on to the player.
     */
    private int type;
    private TextView tvTime;
    private RecyclerView recycler;
    private WebSocketService mService;
    /**
     * Segments in arrival order; the adapter shares this list, so addData in the service listener
     * also grows it.
     */
    private final List<RecordBean.DataDTO> mRealTimeList = new ArrayList<>();
    private BaseQuickAdapter<RecordBean.DataDTO, BaseViewHolder> mAdapter;
    /**
     * Every photo of the session, in the order taken; mPhotos holds this same list, so ids set
     * later on these objects appear in it.
     */
    private final List<PhotoRectifyBean.ImageDTO> mImages = new ArrayList<>();
    // Photos still uploading, by local path
    private final Map<String, PhotoRectifyBean.ImageDTO> mUploading = new HashMap<>();
    /**
     * Built in stop(); null before that.
     */
    private PhotoRectifyBean mPhotos;
    // The stopped session, kept locally until the server has it
    private RecordIntentBean mRecord;
    // The uploaded recording, saved with the session once the photos' uploads have answered
    private String mFileId;
    /**
     * Wall-clock start time in ms; photo times and the elapsed display are measured from it.
     */
    private long mStartTime;
    /**
     * File the camera writes into; replaced on each shutter press and read back in uploadPhoto.
     */
    private File mPhoto;
    private ActivityResultLauncher<Uri> mCamera;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The listener uses mAdapter and recycler, which initView assigns before it calls bindService.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((WebSocketService.ServiceBinder) service).getService();
            mService.registerListener(SocketConstants.EVENT_START, new WsListener<RecordBean>() {
                @Override
                public void handleData(RecordBean data) {
                    mAdapter.addData(data.getData());
                    // Scrolls to the newest row, since addData has already appended to
                    // mRealTimeList.
                    recycler.scrollToPosition(mRealTimeList.size() - 1);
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
        return R.layout.activity_record_traslate;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Defaults to 1 when the extra is missing.
        type = getIntent().getIntExtra("type", 1);
        tvTime = $(R.id.tv_time);
        recycler = $(R.id.recycler);
        mAdapter = new BaseQuickAdapter<RecordBean.DataDTO, BaseViewHolder>(R.layout.item_translate, mRealTimeList) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, RecordBean.DataDTO item) {
                holder.setText(R.id.text1, item.getText());
                holder.setText(R.id.text2, item.getTranslate());
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(mAdapter);
        // Type 2 has the service write the recording as MP3, which the player reads
        startService(WebSocketService.createIntent(this, 2));
        bindService(WebSocketService.createIntent(this, 2), mConnection, BIND_AUTO_CREATE);
        // The TakePicture result is true only when the camera saved a picture into the given Uri.
        mCamera = registerForActivityResult(new ActivityResultContracts.TakePicture(), this::uploadPhoto);
        $(R.id.iv_start_return).setOnClickListener(v -> finish());
        $(R.id.tv_start).setOnClickListener(v -> start());
        $(R.id.iv_take_photo).setOnClickListener(v -> {
            // A timestamped name keeps each shot in its own file.
            mPhoto = new File(MyApp.saveFile, "photo-" + System.currentTimeMillis() + ".jpg");
            mCamera.launch(FileProvider.getUriForFile(this, "com.android.voice.provider", mPhoto));
        });
        $(R.id.tv_finish).setOnClickListener(v -> stop());
    }

    // Elapsed time as HH:mm:ss
    private static String elapsed(long ms) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // GMT keeps a duration from gaining the device's zone offset.
        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        // Formats the duration as a time of day, so 3725000 ms gives 01:02:05, and 24 hours or
        // more wraps back to 00.
        return format.format(ms);
    }

    /**
     * Redraws the elapsed time and posts itself again every second; stop and onDestroy end the
     * loop by clearing mHandler.
     */
    private void tick() {
        tvTime.setText(elapsed(System.currentTimeMillis() - mStartTime));
        mHandler.postDelayed(this::tick, 1000);
    }

    private void start() {
        if (mService != null) {
            mService.sendRecordRequest(new WsRequest(SocketConstants.EVENT_START), true);
        }
        // Without a bound service or its recorder, the layout stays on the start controls and the
        // timer does not begin.
        if (mService == null || mService.recorder == null) {
            showToast("暂时无法录音，请稍后再试");
            return;
        }
        mStartTime = System.currentTimeMillis();
        $(R.id.ll_start).setVisibility(View.GONE);
        $(R.id.ll_starting).setVisibility(View.VISIBLE);
        tick();
    }

    /**
     * A cancelled shot (false) adds nothing.
     */
    private void uploadPhoto(Boolean taken) {
        if (!taken) {
            return;
        }
        PhotoRectifyBean.ImageDTO image = new PhotoRectifyBean.ImageDTO();
        // Time is milliseconds into the session, the same scale PlayActivity compares with segment
        // ends when placing photos.
        image.setTime(String.valueOf(System.currentTimeMillis() - mStartTime));
        mImages.add(image);
        // The entry is keyed by the local path, which is also passed as the last argument so the
        // answer can find it.
        mUploading.put(mPhoto.getPath(), image);
        mPresenter.thumbUploadFileId(
                MultipartBody.Part.createFormData("file", mPhoto.getName(), RequestBody.create(MediaType.parse("image/jpeg"), mPhoto)),
                MultipartBody.Part.createFormData("paths", mPhoto.getPath()),
                MultipartBody.Part.createFormData("types", "image"), mPhoto.getPath());
    }

    @Override
    public void thumbUploadFileId(String fileId, String linkUrl) {
        // Fills in the id on the shared ImageDTO, so mPhotos sees it; save() runs only when the
        // recording is already uploaded and this was the last pending photo.
        mUploading.remove(linkUrl).setImage(fileId);
        if (mFileId != null && mUploading.isEmpty()) {
            save();
        }
    }

    private void stop() {
        // Stops the timer before the session end is sent.
        mHandler.removeCallbacksAndMessages(null);
        mService.sendRecordRequest(new WsRequest(SocketConstants.EVENT_END), false);
        mService.closeFos();
        mPhotos = new PhotoRectifyBean();
        // Start time is rendered with minute precision and also becomes part of the title.
        mPhotos.setRecordStart(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(mStartTime));
        mPhotos.setRecordTime(elapsed(System.currentTimeMillis() - mStartTime));
        mPhotos.setImages(mImages);
        mRecord = new RecordIntentBean();
        mRecord.setPath(mService.mRecorderPath);
        mRecord.setType(String.valueOf(type));
        mRecord.setTitle("同传 " + mPhotos.getRecordStart());
        mRecord.setPhotoJson(new Gson().toJson(mPhotos));
        mRecord.setRealJson(new Gson().toJson(mRealTimeList));
        // The record is saved before any upload, so a failed upload still leaves the session on
        // the device.
        mRecord.save();
        File file = new File(mRecord.getPath());
        String now = String.valueOf(System.currentTimeMillis());
        mPresenter.audioUpload("YOUR_TRANSLATE_APP_KEY", now, GetChatSign.getSignTranslate("POST", now, "/audio/audioCount/upload/url"),
                MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("audio/mpeg"), file)));
    }

    @Override
    public void audioUpload(String fileId) {
        // Kept so the save can wait for pending photo uploads; if none are left, the session is
        // sent at once.
        mFileId = fileId;
        if (mUploading.isEmpty()) {
            save();
        }
    }

    // The session with the addresses its photos' uploads gave
    private void save() {
        // Serialised again because the photo ids may have arrived after stop() first wrote this
        // json.
        mRecord.setPhotoJson(new Gson().toJson(mPhotos));
        mRecord.save();
        JsonObject session = new JsonObject();
        session.addProperty("userId", PrefsHelper.getLoginInfo().getAccountId());
        session.addProperty("fileId", mFileId);
        session.addProperty("title", mRecord.getTitle());
        session.addProperty("type", mRecord.getType());
        session.addProperty("content", mRecord.getPhotoJson());
        session.addProperty("model", new Gson().toJson(mRealTimeList));
        mPresenter.realTimeTranslateInfo(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), session.toString()));
    }

    @Override
    public void realTimeInfo(String info) {
        // The server has the session now and lists it: the local copy goes
        LitePal.delete(RecordIntentBean.class, mRecord.getId());
        // A shared flag that other screens can read; it is set before play() starts the next
        // activity.
        Constants.FINISH_TYPE = "3";
        play();
    }

    // Opens the session the way TranslatePlayActivity reads a live one
    private void play() {
        // The segments go through a static field rather than the Intent.
        Constants.newMRealTimeList = mRealTimeList;
        Intent intent = new Intent(mContext, TranslatePlayActivity.class);
        intent.putExtra("realList", 1);
        intent.putExtra("type", type);
        intent.putExtra("bean", mPhotos);
        intent.putExtra("path", mRecord.getPath());
        intent.putExtra("title", mRecord.getTitle());
        startActivity(intent);
        finish();
    }

    @Override
    public void getError(String msg, int code) {
        showToast(msg);
        // A session the server did not take stays local, and opens from there
        if (mRecord != null && !isFinishing()) {
            play();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (mService != null) {
            // Called while the binding still exists, before unbindService and stopService tear the
            // service down.
            mService.prepareShutdown();
        }
        unbindService(mConnection);
        stopService(WebSocketService.createIntent(this));
    }
}
