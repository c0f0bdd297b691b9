package com.android.voice.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A draft recording shown by DraftActivity: its photos and its transcript segments.
 */
public class DraftBean {

    private String title;
    private String path;
    private PhotoRectifyBean bean;
    private List<RecordBean.DataDTO> list;

    /** The draft a local draft row holds: photos from its photoJson, segments from its realJson. */
    public DraftBean(NewDraftLitePalBean draft) {
        title = draft.getTitle();
        path = draft.getPath();
        bean = new Gson().fromJson(draft.getPhotoJson(), PhotoRectifyBean.class);
        list = new Gson().fromJson(draft.getRealJson(), new TypeToken<List<RecordBean.DataDTO>>() {
        }.getType());
    }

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
