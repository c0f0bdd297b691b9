package com.android.voice.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Keywords row of the play list (item type 5); keywords is a JSON array of strings.
 */
public class KeyWordsBean implements MultiItemEntity {

    private String keywords;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    @Override
    public int getItemType() {
        return 5;
    }
}
