/* Stand-in for Umeng one-key login (see com.umeng.umverify.UMVerifyHelper): a view added to the auth page. */
package com.umeng.umverify.view;

import android.view.View;

import com.umeng.umverify.listener.UMCustomInterface;

public class UMAuthRegisterViewConfig {
    final View view;
    final UMCustomInterface customInterface;

    UMAuthRegisterViewConfig(View view, UMCustomInterface customInterface) {
        this.view = view;
        this.customInterface = customInterface;
    }

    public static class Builder {
        private View view;
        private UMCustomInterface customInterface;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCustomInterface(UMCustomInterface customInterface) {
            this.customInterface = customInterface;
            return this;
        }

        public UMAuthRegisterViewConfig build() {
            return new UMAuthRegisterViewConfig(view, customInterface);
        }
    }
}
