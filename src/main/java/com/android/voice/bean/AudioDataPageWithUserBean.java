package com.android.voice.bean;

import com.android.voice.api.MyMultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's server records (pageWithUserTotal, pageWithUser, search). Only
 * records is read. It starts empty, so a reply without the key still gives a list.
 */
public class AudioDataPageWithUserBean {

    private List<RecordsDTO> records = new ArrayList<>();

    public List<RecordsDTO> getRecords() {
        return records;
    }

    /**
     * A server record, item type 1 in the record lists. info holds the PhotoRectifyBean JSON,
     * keywords a JSON array of strings, createTime and sort epoch milliseconds as text,
     * position a place name split on "-". trans is "1" for imports and "2" for recordings;
     * state is empty or "0" while unfinished, "1" when done and "3" when failed. select is
     * local list state.
     */
    public static class RecordsDTO implements MyMultiItemEntity {

        private String id;
        private String fileId;
        private String title;
        private String info;
        private String trans;
        private String state;
        private String position;
        private String keywords;
        private String sort;
        private String type;
        private String infosId;
        private String createTime;
        private String duration;
        private String filePath;
        private String classify;
        private String content;
        private String model;
        private boolean select;

        public String getId() {
            return id;
        }

        public String getFileId() {
            return fileId;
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

        public String getTrans() {
            return trans;
        }

        public String getState() {
            return state;
        }

        public String getPosition() {
            return position;
        }

        public String getKeywords() {
            return keywords;
        }

        public String getSort() {
            return sort;
        }

        public String getType() {
            return type;
        }

        public String getInfosId() {
            return infosId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDuration() {
            return duration;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getClassify() {
            return classify;
        }

        public String getContent() {
            return content;
        }

        public String getModel() {
            return model;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        @Override
        public int getItemType() {
            return 1;
        }
    }
}
