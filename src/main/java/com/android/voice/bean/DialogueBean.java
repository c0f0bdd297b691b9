package com.android.voice.bean;

/**
 * One row of the dialogue screen: text1 what a speaker said, text2 its translation. type 0 is the
 * right-hand bubble, anything else the left; noChanged keeps the two sides in their default places.
 */
public class DialogueBean {

    private int type;
    private String text1;
    private String text2;
    private boolean noChanged;

    public DialogueBean(int type, String text1, String text2, boolean noChanged) {
        this.type = type;
        this.text1 = text1;
        this.text2 = text2;
        this.noChanged = noChanged;
    }

    public int getType() {
        return type;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public boolean isNoChanged() {
        return noChanged;
    }

    public void setNoChanged(boolean noChanged) {
        this.noChanged = noChanged;
    }
}
