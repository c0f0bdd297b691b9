/*
 * Fetches one URL per call with OkHttp, off the main thread, and streams the body into saveDir
 * under the name at that index of fileNames. Each outcome is posted through a main-looper Handler,
 * so listeners may touch views. An error HTTP status, a network error and a write error all end in
 * DownloadFailure; only a fully written file ends in DownloadSuccess.
 */
package com.android.voice.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an audio file into a folder under one of the given names and reports the result on
 * the main thread.
 */
public class DownloadAudio {

    public interface DownloadAudioListener {
        /** path is the downloaded file, mB its size in MB. */
        void DownloadSuccess(String path, int mB);

        /**
         * code is the HTTP status for an unsuccessful reply, and -1 for network or write errors.
         */
        void DownloadFailure(String msg, int code);
    }

    private final DownloadAudioListener listener;
    private final String saveDir;
    private final List<String> fileNames;
    private final Handler main = new Handler(Looper.getMainLooper());

    public DownloadAudio(DownloadAudioListener listener, String saveDir, List<String> fileNames) {
        this.listener = listener;
        this.saveDir = saveDir;
        this.fileNames = fileNames;
    }

    /** Downloads url into saveDir under fileNames.get(index). */
    public void isDownloadAudio(String url, int index) {
        // index must be valid for fileNames; otherwise get throws before any request is made.
        File file = new File(saveDir, fileNames.get(index));
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null exception message into the text null rather than
                // passing null on.
                main.post(() -> listener.DownloadFailure(String.valueOf(e.getMessage()), -1));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    main.post(() -> listener.DownloadFailure(response.message(), response.code()));
                    return;
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    // Reusing onFailure makes a write error report the same way as a network
                    // error, with code -1.
                    onFailure(call, e);
                    return;
                }
                // Shifting the length right by 20 gives whole MB rounded down: 3,500,000 bytes
                // gives 3.
                main.post(() -> listener.DownloadSuccess(file.getAbsolutePath(), (int) (file.length() >> 20)));
            }
        });
    }
}
