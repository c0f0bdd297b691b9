package com.android.voice.activity.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.voice.R;
import com.android.voice.activity.dialog.FirstAgreeDialog;
import com.android.voice.activity.dialogue.DialogueActivity;
import com.android.voice.activity.loginoneclick.view.OneKeyLoginActivity;
import com.android.voice.activity.safe.AboutActivity;
import com.android.voice.activity.safe.QuestReportActivity;
import com.android.voice.activity.safe.SafeActivity;
import com.android.voice.activity.safe.XiYiActivity;
import com.android.voice.activity.translate.TranslateAIVoiceActivity;
import com.android.voice.bean.AudioDataPageWithUserBean;
import com.android.voice.bean.AudioDataPageWithUserTranslateBean;
import com.android.voice.bean.AudioUploadBean;
import com.android.voice.utils.PrefsHelper;
import com.example.mylibrary.base.BaseActivity;

import java.io.File;

/**
 * The launcher and home screen. First start asks for consent; without a saved login it hands over
 * to the one-key login.
 */
public class NewMainActivity extends BaseActivity<MainPresenter, MainModel> implements MainContract.View {
    private static final String AGREED = "first_agree";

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
        findViewById(R.id.ll_dialog).setOnClickListener(v -> startActivity(DialogueActivity.class));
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
