package com.android.voice.bean.post;

/**
 * Request body for one page of records; keys is the search text.
 */
public class PostAudioDataPageWithUserBean {

    private int current;
    private int size;
    private String userId;
    private String keys;

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }
}
