package com.android.voice.activity.loginoneclick.bean;

/**
 * Reply of user/oneclick/login. None of its keys is read in the commit.
 */
public class LoginOneClickBean {
}
