package com.android.voice.bean;

import java.util.List;

/**
 * A draft recording shown by DraftActivity: its photos and its transcript segments.
 */
public class DraftBean {

    private String title;
    private String path;
    private PhotoRectifyBean bean;
    private List<RecordBean.DataDTO> list;

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public PhotoRectifyBean getBean() {
        return bean;
    }

    public List<RecordBean.DataDTO> getList() {
        return list;
    }
}
