/*
 * Holds one location string for a play-list row; the fixed item type 4 lets the multi-item adapter
 * choose the location layout.
 */
package com.android.voice.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Location row of the play list (item type 4).
 */
public class LocationBean implements MultiItemEntity {

    private String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public int getItemType() {
        return 4;
    }
}
