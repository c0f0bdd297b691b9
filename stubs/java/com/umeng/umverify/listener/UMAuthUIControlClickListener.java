/* Stand-in for Umeng one-key login (see com.umeng.umverify.UMVerifyHelper): auth page clicks. */
package com.umeng.umverify.listener;

public interface UMAuthUIControlClickListener {
}
