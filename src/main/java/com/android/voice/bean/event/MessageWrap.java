/*
 * Immutable holder for a message, a time string and a file id, created only through getInstance.
 */
package com.android.voice.bean.event;

public class MessageWrap {

    public final String message;
    public final String fileId;
    public final String time;
    private MessageWrap(String message, String time, String fileId){
        this.message = message;
        this.time = time;
        this.fileId = fileId;
    }

    /**
     * Parameters run message, time, fileId, the same order as the constructor; nothing is
     * validated.
     */
    public static MessageWrap getInstance(String message,String time,String fileId){
        return new MessageWrap(
                message,
                time,
                fileId
        );
    }

}
