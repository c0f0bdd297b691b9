package com.android.voice.bean;

/**
 * Login reply, kept by PrefsHelper as the signed-in user. userName is the phone number;
 * accountId is the userId sent with list requests and stored on local rows.
 */
public class LoginBean {

    private String userName;
    private String token;
    private String accountId;

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getAccountId() {
        return accountId;
    }
}
