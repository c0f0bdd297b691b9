package com.android.voice.utils.constant;

public class Constant {
    /** The layouts of the one-key login page (BaseUIConfig.init). */
    public enum UI_TYPE {
        FULL_PORT, FULL_LAND, DIALOG_PORT, DIALOG_LAND, DIALOG_BOTTOM, CUSTOM_VIEW, CUSTOM_XML,
        CUSTOM_GIF, CUSTOM_MOV, CUSTOM_PIC, FULL_PORT_PRIVACY, FULL_LAND_PRIVACY
    }
}
