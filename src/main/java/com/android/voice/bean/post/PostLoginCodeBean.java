/*
 * Write-only holder: its two setters fill the user name and project number the code request sends.
 */
package com.android.voice.bean.post;

/**
 * Request body of user/getverifycode.
 */
public class PostLoginCodeBean {

    private String userName;
    private String projectNo;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }
}
