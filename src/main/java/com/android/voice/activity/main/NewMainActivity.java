package com.android.voice.activity.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.android.voice.R;
import com.android.voice.activity.dialog.FirstAgreeDialog;
import com.android.voice.activity.loginoneclick.view.OneKeyLoginActivity;
import com.android.voice.activity.safe.AboutActivity;
import com.android.voice.activity.safe.QuestReportActivity;
import com.android.voice.activity.safe.SafeActivity;
import com.android.voice.activity.safe.XiYiActivity;
import com.android.voice.activity.translate.TranslateAIVoiceActivity;
import com.android.voice.activity.voice.record.RecordActivity;
import com.android.voice.activity.voice.record.draft.DraftActivity;
import com.android.voice.bean.AudioDataPageWithUserBean;
import com.android.voice.bean.AudioDataPageWithUserTranslateBean;
import com.android.voice.bean.AudioUploadBean;
import com.android.voice.bean.NewDraftLitePalBean;
import com.android.voice.utils.PrefsHelper;
import com.example.mylibrary.base.BaseActivity;

import org.litepal.LitePal;

import java.io.File;
import java.util.List;

/**
 * The launcher and home screen. First start asks for consent; without a saved login it hands over
 * to the one-key login.
 */
public class NewMainActivity extends BaseActivity<MainPresenter, MainModel> implements MainContract.View {
    private static final String AGREED = "first_agree";
    // 录音: the record screen once the microphone may be used
    private final ActivityResultLauncher<String> mRecordLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> {
                if (granted) {
                    startActivity(RecordActivity.class);
                } else {
                    showToast("请允许录音权限，以便语音输入文字");
                }
            });

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        SharedPreferences prefs = getSharedPreferences("voice", MODE_PRIVATE);
        if (prefs.getBoolean(AGREED, false)) {
            start();
            return;
        }
        FirstAgreeDialog dialog = new FirstAgreeDialog(this);
        dialog.setsConfirm("同意", (v, sex) -> {
            prefs.edit().putBoolean(AGREED, true).apply();
            dialog.dismiss();
            start();
        }).setsCancel("不同意", v -> {
            dialog.dismiss();
            finish();
        }).show();
    }

    private void start() {
        if (PrefsHelper.getLoginInfo() == null) {
            startActivity(OneKeyLoginActivity.class);
            finish();
            return;
        }
        findViewById(R.id.ll_acount).setOnClickListener(v -> startActivity(SafeActivity.class));
        findViewById(R.id.ll_about).setOnClickListener(v -> startActivity(AboutActivity.class));
        findViewById(R.id.ll_question).setOnClickListener(v -> startActivity(QuestReportActivity.class));
        findViewById(R.id.ll_private).setOnClickListener(v -> startActivity(XiYiActivity.class));
        findViewById(R.id.ll_transfer).setOnClickListener(v -> startActivity(TranslateAIVoiceActivity.class));
        findViewById(R.id.ll_record_audio).setOnClickListener(v -> mRecordLauncher.launch(Manifest.permission.RECORD_AUDIO));
        findViewById(R.id.ll_draft).setOnClickListener(v -> openDraft());
    }

    // 草稿: the newest unfinished recording of this account
    private void openDraft() {
        List<NewDraftLitePalBean> drafts = LitePal.findAll(NewDraftLitePalBean.class);
        for (int i = drafts.size() - 1; i >= 0; i--) {
            if (PrefsHelper.getLoginInfo().getAccountId().equals(drafts.get(i).getUserId())) {
                startActivity(new Intent(this, DraftActivity.class).putExtra("bean", drafts.get(i)));
                return;
            }
        }
        showToast("暂无草稿");
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void audioUpload(AudioUploadBean audioUploadBean, long totalBlockCount, int currentBlockIndex, File fileInfo, String time) {
    }

    @Override
    public void audioRoleCountHandle(String result, String fileTime, String saveId) {
    }

    @Override
    public void audioDataPageWithUser(AudioDataPageWithUserBean result) {
    }

    @Override
    public void audioRoleCountHandleUrl(String result, int status, int id) {
    }

    @Override
    public void audioDataPageWithUserTotal(AudioDataPageWithUserBean result) {
    }

    @Override
    public void audioDataUpdate(String result) {
    }

    @Override
    public void audioDataDelete(String result, int position, int viewPosition) {
    }

    @Override
    public void getError(String result, int code) {
    }

    @Override
    public void audioDataPageWithUserTranslateTotal(AudioDataPageWithUserTranslateBean result) {
    }

    @Override
    public void audioDataDeleteTranslate(String result) {
    }

    @Override
    public void audioDataUpdateTranslate(String result) {
    }
}
