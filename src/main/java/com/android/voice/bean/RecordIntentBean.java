package com.android.voice.bean;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal row for a local interpretation record. photoJson holds the PhotoRectifyBean JSON
 * and realJson the JSON of a List<RecordBean.DataDTO>; type "2" marks a row made from a
 * draft. id is the row id.
 */
public class RecordIntentBean extends LitePalSupport {

    private long id;
    private String path;
    private String type;
    private String photoJson;
    private String title;
    private String realJson;

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhotoJson() {
        return photoJson;
    }

    public void setPhotoJson(String photoJson) {
        this.photoJson = photoJson;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRealJson() {
        return realJson;
    }

    public void setRealJson(String realJson) {
        this.realJson = realJson;
    }
}
