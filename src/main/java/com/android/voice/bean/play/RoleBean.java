package com.android.voice.bean.play;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Speaker header row of the play lists (item type 0). image is a drawable resource id
 * (0 when unset), color a colour string for Color.parseColor, time the formatted start.
 */
public class RoleBean implements MultiItemEntity {

    private int image;
    private String name;
    private String color;
    private String role;
    private String time;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
