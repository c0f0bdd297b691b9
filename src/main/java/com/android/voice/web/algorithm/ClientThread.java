/*
 * Runs one websocket client session on its own thread: run opens a FunasrWsClient at srvIp, puts a
 * map of request details into the shared static FunasrWsClient.fileT holder, then connects; stop
 * closes that client if run created it.
 */
package com.android.voice.web.algorithm;

import android.content.Context;

import com.android.voice.web.constant.ConfigConstants;
import com.android.voice.web.event.AudioResultEventSource;

import java.net.URI;
import java.util.concurrent.ConcurrentHashMap;

public class ClientThread implements Runnable {

    private static final String APP_ACCESS_KEY = "YOUR_ACCESS_KEY";
    private static final String APP_SECRET_KEY = "YOUR_SECRET_KEY";

    private volatile boolean running = true;
    String srvIp;
    String srvPort;
    String fileId;
    AudioResultEventSource source;
    /**
     * Assigned only inside run, so it stays null until then and an earlier stop does nothing.
     */
    public FunasrWsClient c;
    Context mainActivity;

    public ClientThread(String srvIp, String srvPort, String fileId, AudioResultEventSource source, Context mainActivity) {
        this.srvIp = srvIp;
        this.srvPort = srvPort;
        this.fileId = fileId;
        this.source = source;
        this.mainActivity = mainActivity;
    }


    @Override
    public void run() {
        try {
            // srvIp alone becomes the URI, so it must carry scheme, host and port; a malformed
            // value is caught below.
            String url = srvIp;
            c = new FunasrWsClient(new URI(url), mainActivity, url);

            ConcurrentHashMap<String, Object> fileT = new ConcurrentHashMap<String, Object>();
            fileT.put("wav_name", fileId);
            fileT.put("source",source);
            fileT.put("nowTime", System.currentTimeMillis());

            fileT.put("AccessKey", APP_ACCESS_KEY);
            fileT.put("SecretKey", APP_SECRET_KEY);

            c.iseof = ConfigConstants.ISEOF;
            FunasrWsClient.fileT.set(fileT);
            c.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        // Reads the field once so the null check and close act on the same client.
        FunasrWsClient c = this.c;
        if (c != null){
            c.close();
        }
    }
}
