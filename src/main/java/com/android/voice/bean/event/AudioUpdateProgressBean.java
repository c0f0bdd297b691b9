/*
 * Immutable snapshot of progress: a message, a total block count, the current block and a time
 * string.
 */
package com.android.voice.bean.event;

public class AudioUpdateProgressBean {

    public final String message;
    public final long totalBlock;
    public final int currentBlock;
    public final String time;

    private AudioUpdateProgressBean(String message,long totalBlock,int currentBlock,String time){
        this.message = message;
        this.totalBlock = totalBlock;
        this.currentBlock = currentBlock;
        this.time = time;
    }

    /**
     * Returns a new object on each call. No argument is checked, so nulls or a currentBlock above
     * totalBlock pass through unchanged. totalBlock is a long while currentBlock is an int.
     */
    public static AudioUpdateProgressBean getInstance(String message,long totalBlock,int currentBlock,String time){
        return new AudioUpdateProgressBean(
                message,
                totalBlock,
                currentBlock,
                time
        );
    }

}
