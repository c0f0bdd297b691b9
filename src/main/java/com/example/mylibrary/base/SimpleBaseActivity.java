package com.example.mylibrary.base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Not generic on purpose: $(int) keeps its generic signature in raw subclasses of BaseActivity.
 */
public abstract class SimpleBaseActivity extends AppCompatActivity {

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) findViewById(id);
    }
}
