package com.android.voice.bean;

import java.util.List;

/**
 * Reply of audio/audioRoleCount/result/audioKing/{fileId}: one record with its transcript, and
 * the body the play screen sends back to audio/audioData/update after editing. info is the
 * PhotoRectifyBean JSON, keywords a JSON array of strings, remark the AI summary, position the
 * place. paragraphs holds the segments paragraph by paragraph, each with its speaker.
 */
public class AIRecordDetailBean {

    private String id;
    private String fileId;
    private String type;
    private String title;
    private String info;
    private String position;
    private String keywords;
    private String remark;
    private String filePath;
    private List<List<RecordBean.DataDTO>> paragraphs;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPosition() {
        return position;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFilePath() {
        return filePath;
    }

    public List<List<RecordBean.DataDTO>> getParagraphs() {
        return paragraphs;
    }

    public void setParagraphs(List<List<RecordBean.DataDTO>> paragraphs) {
        this.paragraphs = paragraphs;
    }
}
