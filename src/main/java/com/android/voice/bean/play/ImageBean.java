/*
 * Wraps one photo entry so a multi-type list adapter can pick its row layout from getItemType.
 */
package com.android.voice.bean.play;

import com.android.voice.bean.PhotoRectifyBean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Photo row of the play lists (item type 2).
 */
public class ImageBean implements MultiItemEntity {

    private PhotoRectifyBean.ImageDTO bean;

    public PhotoRectifyBean.ImageDTO getBean() {
        return bean;
    }

    public void setBean(PhotoRectifyBean.ImageDTO bean) {
        this.bean = bean;
    }

    /**
     * The fixed 2 sets photo rows apart from the 0, 1 and 3 of the speaker, paragraph and remark
     * rows.
     */
    @Override
    public int getItemType() {
        return 2;
    }
}
