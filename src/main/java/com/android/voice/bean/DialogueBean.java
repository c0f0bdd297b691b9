package com.android.voice.bean;

/**
 * One row of the dialogue screen. type 0 is the right-hand bubble, anything else the left;
 * noChanged keeps the two sides in their default places.
 */
public class DialogueBean {

    private int type;
    private String text1;
    private String text2;
    private boolean noChanged;

    public int getType() {
        return type;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    public boolean isNoChanged() {
        return noChanged;
    }
}
