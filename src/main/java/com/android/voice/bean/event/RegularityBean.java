/*
 * Immutable holder of five strings (id, fileId, type, message, regularity), created only through
 * getInstance.
 */
package com.android.voice.bean.event;

public class RegularityBean {

    public final String message;
    public final String fileId;
    public final String id;
    public final String regularity;
    public final String type;

    private RegularityBean(String id,String fileId,String type,String message,String regularity){
        this.message = message;
        this.regularity = regularity;
        this.fileId = fileId;
        this.id = id;
        this.type = type;
    }

    /**
     * Parameters run id, fileId, type, message, regularity, unlike the field declaration order, so
     * callers must follow this signature rather than the fields. No argument is validated.
     */
    public static RegularityBean getInstance(String id,String fileId,String type,String message,String regularity){
        return new RegularityBean(
                id,
                fileId,
                type,
                message,
                regularity
        );
    }

}
