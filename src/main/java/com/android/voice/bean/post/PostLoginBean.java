/*
 * Write-only holder: the three setters fill the code, user name and project number sent in the
 * request, and nothing here reads them back.
 */
package com.android.voice.bean.post;

/**
 * Request body of user/verifycode/login.
 */
public class PostLoginBean {

    private String checkCode;
    private String userName;
    private String projectNo;

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }
}
