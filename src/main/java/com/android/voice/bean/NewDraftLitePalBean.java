package com.android.voice.bean;

import com.android.voice.api.MyMultiItemEntity;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * LitePal row for an unfinished recording (a draft), item type 0 in the record lists, and
 * passed to DraftActivity as the "bean" extra. id is the row id and, as a field of this
 * class, survives serialisation. photoJson holds the PhotoRectifyBean JSON; time and sort
 * are epoch milliseconds as text (time may be empty); trans is "1" for imports and "2" for
 * recordings; listId and listType, when both are set, are the id and type of the server
 * record the draft belongs to, which a delete then removes on the server. realJson holds the JSON
 * of the live transcript, a List<RecordBean.DataDTO>.
 */
public class NewDraftLitePalBean extends LitePalSupport implements MyMultiItemEntity, Serializable {

    private long id;
    private String title;
    private String photoJson;
    private String location;
    private String trans;
    private String fileId;
    private String path;
    private String duration;
    private String userId;
    private String time;
    private String listId;
    private String listType;
    private String sort;
    private String realJson;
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

    public String getPhotoJson() {
        return photoJson;
    }

    public void setPhotoJson(String photoJson) {
        this.photoJson = photoJson;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTrans() {
        return trans;
    }

    public void setTrans(String trans) {
        this.trans = trans;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getListId() {
        return listId;
    }

    public String getListType() {
        return listType;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getRealJson() {
        return realJson;
    }

    public void setRealJson(String realJson) {
        this.realJson = realJson;
    }

    public boolean isSelect() {
        return select;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
