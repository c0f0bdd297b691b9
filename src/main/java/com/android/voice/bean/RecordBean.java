package com.android.voice.bean;

import java.util.List;

/**
 * Gson target of each websocket message: the transcript segments the realtime service has
 * recognised since its last message, and the address where it keeps the audio streamed to it.
 */
public class RecordBean {

    private String url;
    private List<DataDTO> data;

    public String getUrl() {
        return url;
    }

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * One transcript segment. bg and ed are its start and end in milliseconds and stay null
     * when absent; some sources send beginTime and endTime instead, which the code copies
     * into bg and ed. role is the speaker number as text, name the speaker name.
     */
    public static class DataDTO {

        private String text;
        private Integer bg;
        private Integer ed;
        private String role;
        private String name;
        private String mode;
        private String translate;
        private String btime;
        private Integer beginTime;
        private Integer endTime;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Integer getBg() {
            return bg;
        }

        public void setBg(Integer bg) {
            this.bg = bg;
        }

        public Integer getEd() {
            return ed;
        }

        public void setEd(Integer ed) {
            this.ed = ed;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public String getTranslate() {
            return translate;
        }

        public void setTranslate(String translate) {
            this.translate = translate;
        }

        public String getBtime() {
            return btime;
        }

        public Integer getBeginTime() {
            return beginTime;
        }

        public Integer getEndTime() {
            return endTime;
        }
    }
}
