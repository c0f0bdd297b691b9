package com.android.voice.activity.translate;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Live interpretation: records with the live text and its translation (its screen is still to
 * come; TranslateAIVoiceActivity starts it with the int extra "type").
 */
public class TranslateRecordActivity extends AppCompatActivity {
}
