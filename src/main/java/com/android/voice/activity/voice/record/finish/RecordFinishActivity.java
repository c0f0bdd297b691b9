package com.android.voice.activity.voice.record.finish;

import android.os.Bundle;

import com.android.voice.R;
import com.example.mylibrary.base.BaseActivity;

/**
 * Finishes a recording handed over as the pending RecordIntentBean.
 */
public class RecordFinishActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_record_finish;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }
}
