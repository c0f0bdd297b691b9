package com.android.voice.bean;

/**
 * Version check reply, parsed by Gson straight from the OkHttp body (no BaseResponse
 * envelope). code is "200" on success.
 */
public class AppUpdateInfoBean {

    private String code;
    private DataDTO data;

    public String getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    /**
     * version is a number as text and is compared with the installed version code.
     */
    public static class DataDTO {

        private String version;
        private String versionName;
        private Integer isForceUpdate;
        private String updateDescription;
        private String fileUrl;

        public String getVersion() {
            return version;
        }

        public String getVersionName() {
            return versionName;
        }

        public Integer getIsForceUpdate() {
            return isForceUpdate;
        }

        public String getUpdateDescription() {
            return updateDescription;
        }

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
