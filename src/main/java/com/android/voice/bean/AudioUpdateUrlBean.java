package com.android.voice.bean;

import com.android.voice.api.MyMultiItemEntity;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal row for a recording waiting for offline transcription, item type 2 in the record
 * lists. id is the row id. info holds the PhotoRectifyBean JSON, localUrl the audio file,
 * time and sort epoch milliseconds as text, location a place name split on "-".
 */
public class AudioUpdateUrlBean extends LitePalSupport implements MyMultiItemEntity {

    private long id;
    private String title;
    private String info;
    private String location;
    private String localUrl;
    private String time;
    private String userId;
    private String sort;
    private boolean select;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public String getLocation() {
        return location;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getTime() {
        return time;
    }

    public String getUserId() {
        return userId;
    }

    public String getSort() {
        return sort;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
