package com.android.voice.activity.voice.play;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.android.voice.R;
import com.android.voice.bean.AIRecordDetailBean;
import com.android.voice.bean.PutInOrderBean;
import com.example.mylibrary.base.BaseActivity;
import com.example.mylibrary.utils.Loading;
import com.example.mylibrary.utils.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * Transcript of one record: speakers, sentences, photos, AI summary, location and keywords, with
 * playback, editing and the AI tidy-up.
 */
public class PlayActivity extends BaseActivity<PlayPresenter, PlayModel> implements PlayContract.View {

    @Override
    public int getLayoutId() {
        return R.layout.activity_old_play;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public void getEventId(String result, String position, long audioDataId, String qaId, String state) {
    }

    @Override
    public void getQaId(String result, String eventId, String position, long audioDataId, String s, String state) {
    }

    @Override
    public void putInAnswerCurrent(List<PutInOrderBean> result) {
    }

    @Override
    public void audioDataUpdate(String result, boolean isShowSave, String state) {
    }

    @Override
    public void audioRoleCountResultDetail(AIRecordDetailBean result) {
    }

    @Override
    public void getError(String msg, int typeValue) {
        showToast(msg);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Hands the file to WeChat. Ends the loading indicator the exporting screen started; a null
     * or missing file (a failed export) only says so.
     */
    public static void shareWechatFriend(Context context, File file) {
        Loading.stopLoading();
        if (file == null || !file.exists()) {
            ToastUtils.showToast(context, "文件生成失败");
            return;
        }
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtils.showToast(context, "请安装微信");
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.tencent.mm");
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
