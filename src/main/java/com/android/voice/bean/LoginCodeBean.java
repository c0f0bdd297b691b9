/*
 * Carries only the userName field from the verification-code reply.
 */
package com.android.voice.bean;

/**
 * Reply of user/getverifycode.
 */
public class LoginCodeBean {

    private String userName;

    public String getUserName() {
        return userName;
    }
}
