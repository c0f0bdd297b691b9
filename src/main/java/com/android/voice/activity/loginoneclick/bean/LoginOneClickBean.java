package com.android.voice.activity.loginoneclick.bean;

import com.android.voice.bean.LoginBean;

/**
 * Reply of user/oneclick/login: the signed-in account, kept as the login like LoginBean.
 */
public class LoginOneClickBean extends LoginBean {
}
