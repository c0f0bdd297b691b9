package com.android.voice;

import android.app.Application;
import android.content.Context;

import com.example.mylibrary.net.RxService;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import org.litepal.LitePal;

import java.io.File;

public class MyApp extends Application {
    /** Where recordings and downloaded audio are written. */
    public static File saveFile;
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        LitePal.initialize(this);
        PDFBoxResourceLoader.init(this);
        saveFile = new File(getFilesDir(), "voice");
        saveFile.mkdirs();
        setUrlType("0");
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * "1" sends the following requests to the user/account service, anything else to the audio
     * service. Both addresses are settings (system properties) and default to the same server.
     */
    public static void setUrlType(String type) {
        String audio = System.getProperty("voice.server.url", "http://127.0.0.1:8080/");
        RxService.setBaseUrl("1".equals(type) ? System.getProperty("voice.user.url", audio) : audio);
    }
}
