package com.android.voice.activity.voice.record.finish;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Finishes a recording: upload, speaker separation and summary (its screen is still to come).
 */
public class RecordFinishActivity extends AppCompatActivity {
}
