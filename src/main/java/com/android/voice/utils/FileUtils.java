package com.android.voice.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /** The app's folder for exported files, ending in a separator. */
    public static String getAppPath(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath() + File.separator;
    }
}
