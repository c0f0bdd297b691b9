/*
 * Carries one MediaStore audio file between the query that fills it and the screens that list it;
 * most fields have only a setter or only a getter.
 */
package com.android.voice.bean;

/**
 * An audio file found in MediaStore. size and createTime are already formatted for display;
 * fileLength is in bytes.
 */
public class LocalAudioFileBean {

    private long id;
    private String fileName;
    private long duration;
    /**
     * Kept separately from fileName, and set only through its setter.
     */
    private String title;
    private String path;
    /**
     * Already formatted display text, while fileLength holds the raw byte count for any numeric
     * use.
     */
    private String size;
    private String createTime;
    private long fileLength;

    public void setId(long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getCreateTime() {
        // Display text, not a timestamp, so it cannot be compared numerically.
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }
}
