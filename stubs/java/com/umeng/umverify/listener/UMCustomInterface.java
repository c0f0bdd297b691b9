/* Stand-in for Umeng one-key login (see com.umeng.umverify.UMVerifyHelper): a custom view's click. */
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMCustomInterface {
    void onClick(Context context);
}
