package com.android.voice.bean.play;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Remark (note) row of the play lists (item type 3).
 */
public class RemarkBean implements MultiItemEntity {

    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
