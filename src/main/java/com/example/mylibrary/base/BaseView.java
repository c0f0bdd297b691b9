package com.example.mylibrary.base;

import android.content.Context;

public interface BaseView {
    /** May be null: callers must not rely on it. */
    Context getContext();
}
