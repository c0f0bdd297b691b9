package com.android.voice.bean;

/**
 * Reply of the audio upload calls (audio/audioCount/upload/time and /chunk): where the server
 * keeps the uploaded file; a /chunk reply has it once the file's last block is in.
 */
public class AudioUploadBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
