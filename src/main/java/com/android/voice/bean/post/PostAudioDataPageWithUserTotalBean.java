package com.android.voice.bean.post;

/**
 * Request body for one page of records of a kind: classify "1" imports, "2" AI
 * recordings, "3" interpretations.
 */
public class PostAudioDataPageWithUserTotalBean {

    private int current;
    private int size;
    private String classify;
    private String userId;

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
