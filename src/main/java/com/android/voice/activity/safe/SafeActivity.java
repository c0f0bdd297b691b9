/*
 * Account screen that shows the signed-in user's masked phone number and offers deregistration and
 * logout. Both actions open the same confirmation dialog, which differs only in its prompt text.
 * Confirming clears the stored login info, asks AppManager to finish all activities, and opens
 * OneKeyLoginActivity. The SafeContract.View callbacks do the same after a successful logout
 * response.
 */
package com.android.voice.activity.safe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.voice.MyApp;
import com.android.voice.R;
import com.android.voice.activity.loginoneclick.view.OneKeyLoginActivity;
import com.android.voice.bean.LoginBean;
import com.android.voice.utils.MobClickAgentUtils;
import com.android.voice.utils.PrefsHelper;
import com.example.mylibrary.AppManager;
import com.example.mylibrary.base.BaseActivity;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.utils.dialog.RDialog;

public class SafeActivity extends BaseActivity<SafePresenter, SafeModel> implements SafeContract.View {

    TextView tv_phone;

   
    @Override
    public int getLayoutId() {
        return R.layout.activity_safe;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        MyApp.setUrlType("1");
        
        tv_phone = findViewById(R.id.tv_phone);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext,"main_my","account_back");
                finish();
            }
        });
        // rl2 and tv_logout lead to the same confirmation flow; only the analytics event and the
        // prompt text differ.
        findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext,"main_my","account_zhu_xiao");
                delDialog("是否确定注销");
            }
        });
        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext,"main_my","account_logout");
                delDialog("是否确定退出");
            }
        });
        // Masks characters 4 to 7 of the user name, so "12345678901" becomes "123****8901"; the
        // name needs at least 11 characters for substring(7, 11).
        if (PrefsHelper.getLoginInfo() != null) {
            String string = PrefsHelper.getLoginInfo().getUserName();
            tv_phone.setText(string.substring(0, 3) + "****" + string.substring(7, 11));
        }

    }

    @Override
    public Context getContext() {
        return null;
    }


    @Override
    public void getLoginOutSuccess(BaseResponse<LoginBean> response) {
        PrefsHelper.setLoginInfo(null);
        AppManager.getAppManager().finishAllActivity();
        startActivity(new Intent(this, OneKeyLoginActivity.class));
        finish();
    }

    @Override
    public void loginOutError(String msg) {
        // An error message equal to "success" is handled like a successful logout, and any other
        // message is ignored.
        if (msg.equals("success")){
            PrefsHelper.setLoginInfo(null);
            AppManager.getAppManager().finishAllActivity();
            startActivity(new Intent(this, OneKeyLoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        
    }

    /**
     * The confirm button signs out locally without calling the presenter, with the same steps as
     * getLoginOutSuccess, and then dismisses the dialog.
     */
    private void delDialog(String hint) {
        RDialog dialog = new RDialog(mContext);
        View bindVew = LayoutInflater.from(this).inflate(R.layout.dialog_del, null);
        TextView tv_content = bindVew.findViewById(R.id.tv_content);
        TextView tv_cancel = bindVew.findViewById(R.id.tv_cancel);
        TextView tv_sure = bindVew.findViewById(R.id.tv_sure);
        tv_content.setText(hint);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext,"main_my","account_logout_cancel");
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext,"main_my","account_logout_sure");
                PrefsHelper.setLoginInfo(null);
                AppManager.getAppManager().finishAllActivity();
                Intent intent = new Intent(SafeActivity.this, OneKeyLoginActivity.class);
                startActivity(intent);
                finish();
                dialog.dismiss();

            }
        });

        // Only the cancel or confirm button closes the dialog, not a tap outside it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(bindVew);
        dialog.show();
    }

    

   
}
