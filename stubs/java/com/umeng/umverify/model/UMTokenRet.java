/* Stand-in for Umeng one-key login (see com.umeng.umverify.UMVerifyHelper): a token reply. */
package com.umeng.umverify.model;

import com.google.gson.Gson;

public class UMTokenRet {
    private String code;
    private String token;

    public static UMTokenRet fromJson(String json) {
        return new Gson().fromJson(json, UMTokenRet.class);
    }

    /** "600000": token obtained. */
    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
