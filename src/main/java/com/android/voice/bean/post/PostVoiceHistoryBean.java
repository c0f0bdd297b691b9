package com.android.voice.bean.post;

/**
 * One element of the JSON array sent to the delete calls. dataType 1 marks a local row
 * (not a server record) on the interpretation screen.
 */
public class PostVoiceHistoryBean {

    private String id;
    private String type;
    private int dataType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
