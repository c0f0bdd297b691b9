package com.android.voice.bean;

import com.android.voice.api.MyMultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of interpretation (translation) records (pageWithUserTotal with classify "3",
 * audioInterpretation/page). Only records is read; it starts empty.
 */
public class AudioDataPageWithUserTranslateBean {

    private List<RecordsDTO> records = new ArrayList<>();

    public List<RecordsDTO> getRecords() {
        return records;
    }

    /**
     * An interpretation record, item type 3 in the search list. content holds the
     * PhotoRectifyBean JSON and model the JSON of a List<RecordBean.DataDTO>. dataType is 1 for
     * a local RecordIntentBean row and 0 for a server record. The whole object is also sent as
     * the update request body.
     */
    public static class RecordsDTO implements MyMultiItemEntity {

        private String id;
        private String filePath;
        private String title;
        private String content;
        private String model;
        private String type;
        private String sort;
        private int dataType;
        private boolean select;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSort() {
            return sort;
        }

        public int getDataType() {
            return dataType;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        @Override
        public int getItemType() {
            return 3;
        }
    }
}
