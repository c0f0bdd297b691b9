/* Stand-in for Umeng one-key login (see com.umeng.umverify.UMVerifyHelper): the token callback. */
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    /** ret is a JSON UMTokenRet. */
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
