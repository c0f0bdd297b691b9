/*
 * Shows a screen with two rows and a back button; each row opens WebViewActivity with a fixed
 * document address under the extra "url" and a heading under "title", and the back button closes
 * the screen. Every tap first sends a click event through MobClickAgentUtils.clickEvent, under the
 * group "main_my" and a key for that control, and only then navigates or finishes.
 */
package com.android.voice.activity.safe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.voice.R;
import com.android.voice.activity.login.WebViewActivity;
import com.android.voice.utils.MobClickAgentUtils;
import com.example.mylibrary.base.BaseActivity;

public class XiYiActivity extends BaseActivity {
    RelativeLayout xieyi1;
    RelativeLayout xieyi2;

    @Override
    public int getLayoutId() {
        // The ids looked up in initView must exist in this layout, or findViewById returns null
        // and the following setOnClickListener call throws.
        return R.layout.xieyi;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        xieyi1 = findViewById(R.id.xieyi1);
        xieyi2 = findViewById(R.id.xieyi2);
        xieyi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext,"main_my","agreement_user");
                Intent intent = new Intent(XiYiActivity.this,WebViewActivity.class);
                // Both rows build the same kind of intent under the same two extra keys, differing
                // only in the address, heading and event key.
                intent.putExtra("url","https://docs.example/agreement/user-agreement.html");
                intent.putExtra("title","用户协议");
                startActivity(intent);
            }
        });
        xieyi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext,"main_my","agreement_private");
                Intent intent = new Intent(XiYiActivity.this,WebViewActivity.class);
                intent.putExtra("url","https://docs.example/agreement/privacy-policy.html");
                intent.putExtra("title","隐私政策");
                startActivity(intent);
            }
        });


        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext,"main_my","agreement_back");
                // finish closes this activity, so the user returns to whichever screen launched
                // it.
                finish();
            }
        });
    }
}
