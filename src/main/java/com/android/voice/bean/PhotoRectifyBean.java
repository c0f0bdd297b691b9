package com.android.voice.bean;

import java.io.Serializable;

import java.util.List;

/**
 * Start and length of a recording and the photos taken during it. Stored as JSON in other
 * beans (photoJson, info, content) and passed as the "bean" extra.
 */
public class PhotoRectifyBean implements Serializable {

    private String recordStart;
    private String recordTime;
    private List<ImageDTO> images;

    public String getRecordStart() {
        return recordStart;
    }

    public void setRecordStart(String recordStart) {
        this.recordStart = recordStart;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public List<ImageDTO> getImages() {
        return images;
    }

    public void setImages(List<ImageDTO> images) {
        this.images = images;
    }

    /**
     * One photo. All values are text: sizes in pixels, rota in degrees, time in epoch
     * milliseconds. show_type "1" shows the original, "2" the processed image, empty
     * crops automatically; photo_type "1" is AI enhance, "2" AI HD.
     */
    public static class ImageDTO implements Serializable {

        private String image;
        private String original_image;
        private String width;
        private String height;
        private String original_width;
        private String original_height;
        private String show_type;
        private String photo_type;
        private String rota;
        private String time;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getOriginal_image() {
            return original_image;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getOriginal_width() {
            return original_width;
        }

        public String getOriginal_height() {
            return original_height;
        }

        public String getShow_type() {
            return show_type;
        }

        public void setShow_type(String show_type) {
            this.show_type = show_type;
        }

        public String getPhoto_type() {
            return photo_type;
        }

        public String getRota() {
            return rota;
        }

        public void setRota(String rota) {
            this.rota = rota;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
