package com.android.voice.bean;

/**
 * Request body of audio/audioData/update when a record is renamed:
 * {id, type, infos: {id, title}}.
 */
public class EditVoiceTitleBean {

    private String id;
    private String type;
    private InfosDTO infos;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setInfos(InfosDTO infos) {
        this.infos = infos;
    }

    public static class InfosDTO {

        private String id;
        private String title;

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
