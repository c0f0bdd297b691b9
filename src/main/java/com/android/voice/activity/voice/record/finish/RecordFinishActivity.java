/*
 * Runs the last steps for one recorded session as a chain of network callbacks: initView takes the
 * first pending RecordIntentBean row, deletes it and saves a NewDraftLitePalBean in its place,
 * then either uploads the audio or, when a fileId extra came in, goes straight to speaker
 * separation. Each View callback stores its result in a field and fires the next presenter
 * request: upload, file id, separation, separation result, event id, QA id, keywords, minutes, and
 * finally the save. The fields carry state between the steps, so the order matters. For example,
 * answerRemarkCurrent needs mKeywords, mList and mFileId from earlier callbacks. When the save
 * succeeds, the draft row is deleted and PlayActivity opens. When any step fails, getError only
 * shows a toast, so the chain stops and the draft stays.
 */
package com.android.voice.activity.voice.record.finish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.voice.R;
import com.android.voice.activity.voice.play.PlayActivity;
import com.android.voice.bean.AudioUploadBean;
import com.android.voice.bean.NewAnswerCurrentBean;
import com.android.voice.bean.NewDraftLitePalBean;
import com.android.voice.bean.PhotoRectifyBean;
import com.android.voice.bean.RecordBean;
import com.android.voice.bean.RecordIntentBean;
import com.android.voice.bean.post.PostAnswerCurrentBean;
import com.android.voice.utils.Constants;
import com.android.voice.utils.GetChatSign;
import com.android.voice.utils.PrefsHelper;
import com.example.mylibrary.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.litepal.LitePal;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Finishes the recording handed over as the pending RecordIntentBean: uploads it unless the server
 * already holds it (fileId), separates the speakers, has the model write the keywords and the
 * minutes, and saves the record. Until the server has it, the recording stays a local draft.
 */
public class RecordFinishActivity extends BaseActivity<RecordFinishPresenter, RecordFinishModel> implements RecordFinishContract.View {

    /**
     * Media type for every JSON body this screen sends: file id lookup, both model questions and
     * the final save.
     */
    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
    private TextView tvHint;
    private RecordIntentBean mRecord;
    private PhotoRectifyBean mPhotos;
    private NewDraftLitePalBean mDraft;
    /**
     * Null or empty until known. It comes from the intent extra, or from infoFileId after an
     * upload.
     */
    private String mFileId;
    private List<RecordBean.DataDTO> mList;
    /**
     * Starts empty so audioRoleCountResult can append each segment's text directly.
     */
    private String mText = "";
    private String mEventId, mQaId, mKeywords;

    @Override
    public int getLayoutId() {
        return R.layout.activity_record_finish;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvHint = $(R.id.tv_hint);
        $(R.id.ll_finish).setOnClickListener(v -> finish());
        // The one pending record, taken over by a local draft
        mRecord = LitePal.findAll(RecordIntentBean.class).get(0);
        // The row is deleted as soon as it is read, and mRecord keeps its data in memory. get(0)
        // needs at least one row; when there are several, the first is taken.
        LitePal.delete(RecordIntentBean.class, mRecord.getId());
        mPhotos = new Gson().fromJson(mRecord.getPhotoJson(), PhotoRectifyBean.class);
        // A null or empty value here selects the upload branch below.
        mFileId = getIntent().getStringExtra("fileId");
        ((TextView) $(R.id.tv_title)).setText(mRecord.getTitle());
        // One timestamp serves as the draft's time and sort and as the upload's time field and
        // signature input.
        String now = String.valueOf(System.currentTimeMillis());
        mDraft = new NewDraftLitePalBean();
        mDraft.setTitle(mRecord.getTitle());
        mDraft.setPath(mRecord.getPath());
        mDraft.setPhotoJson(mRecord.getPhotoJson());
        mDraft.setRealJson(mRecord.getRealJson());
        mDraft.setFileId(mFileId);
        // "2" marks a recording rather than an import.
        mDraft.setTrans("2");
        // No place is recorded; the search reads it
        mDraft.setLocation("");
        mDraft.setUserId(PrefsHelper.getLoginInfo().getAccountId());
        mDraft.setTime(now);
        mDraft.setSort(now);
        // The draft is saved before any request, so a failed step leaves it in the local list.
        mDraft.save();
        // The recordings list shows the draft when the user comes back to it
        Constants.FINISH_TYPE = "2";
        if (TextUtils.isEmpty(mFileId)) {
            tvHint.setText("正在上传录音");
            File file = new File(mRecord.getPath());
            // The signature covers the method, the same timestamp and the upload path. The
            // multipart carries the file as audio/wav in part "file", plus the recording length as
            // a plain text part.
            mPresenter.audioUpload("YOUR_APP_KEY", now, GetChatSign.getSign("POST", now, "/audio/audioCount/upload/time"),
                    MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("audio/wav"), file)),
                    RequestBody.create(MediaType.parse("text/plain"), mPhotos.getRecordTime()));
        } else {
            separate();
        }
    }

    @Override
    public void audioUpload(AudioUploadBean result) {
        // The upload's server URL is sent as {"url": ...}, and the reply is the file id.
        JsonObject body = new JsonObject();
        body.addProperty("url", result.getUrl());
        mPresenter.infoFileId(RequestBody.create(JSON, body.toString()));
    }

    @Override
    public void infoFileId(String result) {
        mFileId = result;
        // The draft row now carries the server file id as well.
        mDraft.setFileId(result);
        mDraft.save();
        separate();
    }

    private void separate() {
        tvHint.setText("正在区分说话人");
        mPresenter.audioRoleCountHandle(mFileId, PrefsHelper.getLoginInfo().getAccountId());
    }

    @Override
    public void audioRoleCountHandle(String result) {
        // The returned string is not read; its arrival only triggers fetching the segments by
        // mFileId.
        mPresenter.audioRoleCountResult(mFileId);
    }

    @Override
    public void audioRoleCountResult(List<RecordBean.DataDTO> result) {
        // Without separated segments the live transcript is kept
        mList = result != null && !result.isEmpty() ? result
                : new Gson().fromJson(mRecord.getRealJson(), new TypeToken<List<RecordBean.DataDTO>>() {
                }.getType());
        // Each segment's text is followed by a newline. For example, segments "a" and "b" give
        // mText "a\nb\n".
        for (RecordBean.DataDTO item : mList) {
            mText += item.getText() + "\n";
        }
        tvHint.setText("正在生成AI纪要");
        // The event id and QA id are fetched one after the other, and both are needed by the two
        // answer requests.
        mPresenter.getEventId();
    }

    @Override
    public void getEventId(String result) {
        mEventId = result;
        mPresenter.getQaId();
    }

    @Override
    public void getQaId(String result) {
        // Both ids are set by this point, so question() can include them in the body.
        mQaId = result;
        // Header values must be ASCII: the transcript goes in the body, the file id as the question
        mPresenter.answerCurrent(mEventId, mQaId, mFileId, question("提取关键词"));
    }

    /**
     * Builds the answer body: event id, QA id, and the prompt followed by a newline and the whole
     * transcript. For example, prompt "P" with mText "a\nb\n" gives "P\na\nb\n".
     */
    private RequestBody question(String prompt) {
        PostAnswerCurrentBean bean = new PostAnswerCurrentBean();
        bean.setEventId(mEventId);
        bean.setQaId(mQaId);
        bean.setPrompt(prompt + "\n" + mText);
        return RequestBody.create(JSON, new Gson().toJson(bean));
    }

    @Override
    public void answerCurrent(NewAnswerCurrentBean result) {
        // Held until the minutes answer arrives, because the save needs both answers.
        mKeywords = result.getAnswer();
        mPresenter.answerRemarkCurrent(mEventId, mQaId, mFileId, question("生成会议纪要"));
    }

    @Override
    public void answerRemarkCurrent(NewAnswerCurrentBean result) {
        tvHint.setText("正在保存");
        // info takes the raw photo JSON string, and duration takes the recording length from that
        // same JSON.
        JsonObject record = new JsonObject();
        record.addProperty("fileId", mFileId);
        record.addProperty("userId", PrefsHelper.getLoginInfo().getAccountId());
        record.addProperty("title", mRecord.getTitle());
        record.addProperty("info", mRecord.getPhotoJson());
        record.addProperty("duration", mPhotos.getRecordTime());
        record.addProperty("keywords", mKeywords);
        record.addProperty("remark", result.getAnswer());
        record.addProperty("classify", "2");
        record.addProperty("trans", "2");
        // The segments go in as a JSON array, whether they came from separation or from the live
        // transcript.
        record.add("segments", new Gson().toJsonTree(mList));
        mPresenter.realTimeInfo(RequestBody.create(JSON, record.toString()));
    }

    @Override
    public void realTimeInfo(String result) {
        // The server has the record now: the draft goes, and the recordings list reloads
        LitePal.delete(NewDraftLitePalBean.class, mDraft.getId());
        Constants.FINISH_TYPE = "2";
        // PlayActivity receives the file id, title and local audio path, plus fixed trans, state
        // and startType values.
        Intent intent = new Intent(mContext, PlayActivity.class);
        intent.putExtra("fileId", mFileId);
        intent.putExtra("title", mRecord.getTitle());
        intent.putExtra("path", mRecord.getPath());
        intent.putExtra("trans", "2");
        intent.putExtra("state", "1");
        intent.putExtra("startType", "2");
        startActivity(intent);
        // Closing here keeps Back from returning to a screen whose chain has ended.
        finish();
    }

    @Override
    public void getError(String message, int code) {
        // No request follows a failure, so the chain ends here.
        showToast(message);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
