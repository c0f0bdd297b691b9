/*
 * Runs phone-number login with a verification code through LoginPresenter. initView sizes the two
 * input hints and wires the back, agreement and policy links; initData attaches the login,
 * agreement-checkbox and get-code handlers. Requesting a code posts the phone number as JSON and
 * starts a countdown on the code button. Logging in posts the phone number and the code. The
 * presenter's callbacks then reset the countdown, show error toasts, or save the login data and
 * open NewMainActivity.
 */
package com.android.voice.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.voice.MyApp;
import com.android.voice.R;
import com.android.voice.activity.main.NewMainActivity;
import com.android.voice.bean.LoginBean;
import com.android.voice.bean.LoginCodeBean;
import com.android.voice.bean.post.PostLoginBean;
import com.android.voice.bean.post.PostLoginCodeBean;
import com.android.voice.utils.LogUtil;
import com.android.voice.utils.PrefsHelper;
import com.android.voice.utils.StatusBar;
import com.android.voice.web.util.DisplayUtils;
import com.example.mylibrary.base.BaseActivity;
import com.example.mylibrary.base.BaseResponse;
import com.example.mylibrary.utils.Logg;
import com.example.mylibrary.utils.ToastUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LoginPhoneActivity extends BaseActivity<LoginPresenter, LoginModel> implements LoginContract.View {
    protected String TAG = "LoginPhoneActivity";
    TextView ivLogin;
    CheckBox ivAgreeSelect;
    EditText etCode, etPhone;
    TextView tvCode, tv_title;
    /**
     * Starts false and is changed only by the agreement checkbox listener, so login is refused
     * until the box has been checked.
     */
    boolean isAgree;


    /**
     * Counts 59 s in 1 s steps while the code button is disabled. The shown value is truncated to
     * whole seconds, so 58700 ms left displays "(58s)".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(59000, 1000) {
        public void onTick(long millisUntilFinished) {
            String s = String.valueOf((int) (millisUntilFinished / 1000));
            tvCode.setText("(" + s + "s)");//计时中显示计时时间
            tvCode.setTextColor(Color.parseColor("#999999"));
            tvCode.setEnabled(false);
        }

        public void onFinish() {
            tvCode.setText("获取验证码");//计时结束恢复按钮
            tvCode.setTextColor(Color.parseColor("#7697EC"));
            tvCode.setEnabled(true);
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_login_phone;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        MyApp.setUrlType("1");
        ivLogin = findViewById(R.id.iv_login);
        ivAgreeSelect = findViewById(R.id.iv_agree_select);
        etCode = findViewById(R.id.et_code);
        etPhone = findViewById(R.id.et_phone);
        tvCode = findViewById(R.id.tv_code);
        tv_title = findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The size span covers the whole hint string, so only the hint is drawn at 14 sp converted
        // to pixels, while typed text keeps the field's own size. The code field hint gets the
        // same treatment below.
        SpannableString ss = new SpannableString(this.getResources().getString(R.string.login_edit_phone));//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DisplayUtils.sp2px(getContext(),14), false);//设置字体大小，单位为px
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        etPhone.setHint(ss);

        SpannableString ss2 = new SpannableString(this.getResources().getString(R.string.login_edit_code));//定义hint的值
        AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(DisplayUtils.sp2px(getContext(),14), false);//设置字体大小，单位为px
        ss2.setSpan(ass2, 0, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        etCode.setHint(ss2);
        // Runs after all view lookups, because its listeners use ivLogin, ivAgreeSelect and
        // tvCode.
        initData();

        findViewById(R.id.tv_user_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginPhoneActivity.this,WebViewActivity.class);
                intent.putExtra("url","https://docs.example/agreement/user-agreement.html");
                startActivity(intent);
            }
        });

        findViewById(R.id.tv_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginPhoneActivity.this,WebViewActivity.class);
                intent.putExtra("url","https://docs.example/agreement/privacy-policy.html");
                startActivity(intent);
            }
        });
    }

    private void initData() {

        StatusBar statusBar = new StatusBar(this);
        statusBar.setColor(R.color.transparent);
        statusBar.setTextColor(false);

        ivLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: agreement, non-empty phone, phone pattern, then the
                // code. Each failure shows a toast and stops before any request is built.
                MobclickAgent.onEvent(mContext, "login_phone", "login");
                if (!isAgree) {
                    showToast("请同意服务条款");
                } else {
                    String userName = etPhone.getText().toString().trim();
                    if (TextUtils.isEmpty(userName)) {
                        showToast("手机号不能为空");
                        return;
                    }
                    //检验手机号码
                    boolean mobileVal = checkPhoneNum(userName);
                    if (!mobileVal) {
                        showToast("请输入正确手机号");
                        return;
                    }

                    if (etCode.getText() != null && !etCode.getText().equals("")) {
                        String code = etCode.getText().toString();
                        if (code == null || code.equals("")) {
                            ToastUtils.showToast(LoginPhoneActivity.this,"请输入验证码");
                            return;
                        }
                        // The body is the Gson JSON of PostLoginBean holding the code, the trimmed
                        // phone number and projectNo "6", sent as UTF-8 JSON. The reply arrives in
                        // getLoginSuccess or loginError.
                        PostLoginBean build = new PostLoginBean();
                        build.setCheckCode(code);
                        build.setUserName(userName);
                        build.setProjectNo("6");
                        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(build));
                        mPresenter.login(body);
                    }


                }
            }
        });

        // Keeps isAgree in step with the checkbox and swaps the button drawable between the
        // selected and unselected images. Each toggle also logs an analytics event.
        ivAgreeSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                MobclickAgent.onEvent(mContext, "login_phone", "login_agreement");
                if (z){
                    isAgree = true;
                    ivAgreeSelect.setButtonDrawable(R.mipmap.login_select);
                }else{
                    isAgree = false;
                    ivAgreeSelect.setButtonDrawable(R.mipmap.login_unselect);
                }
            }
        });

        // Only checks that the phone is non-empty, not the pattern. The countdown starts right
        // after sending and keeps the button disabled for 59 s, unless the request fails.
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mContext, "login_phone", "login_code");
                String userName = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    showToast("手机号不能为空");
                    return;
                }
                // The code request carries only the trimmed phone number and projectNo "6". Its
                // outcome arrives in getLoginCode or getLoginCodeError.
                PostLoginCodeBean build = new PostLoginCodeBean();
                build.setUserName(userName);
                build.setProjectNo("6");
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(build));
                mPresenter.getLoginCode(body);
                countDownTimer.start();
            }
        });
    }


    /**
     * Accepts exactly 11 characters: "1", a second character from the bracketed set, any digit,
     * then eight more digits. For example, "13812345678" matches, "12812345678" fails on its
     * second digit, and "1381234567" fails because only seven digits follow the first three.
     */
    public static boolean checkPhoneNum(String phonenum) {
        Pattern p = Pattern.compile("^(1[3,5,8,7,4,6,9][0-9])\\d{8}$");
        Matcher m = p.matcher(phonenum);
        return m.matches();
    }

    /**
     * Returns the activity itself, which also serves as the context for the sp-to-px conversion of
     * the hints.
     */
    @Override
    public Context getContext() {
        return this;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    @Override
    public void getLoginCode(BaseResponse<LoginCodeBean> response) {
        if (response != null && response.getData() != null) {
            LoginCodeBean data = response.getData();
            Logg.i("phone:" + data.getUserName());
        }
    }

    @Override
    public void getLoginCodeError(String msg) {
        showToast("获取验证码失败");
        countDownTimer.cancel();
        countDownTimer.onFinish();
    }

    @Override
    public void getLoginSuccess(BaseResponse<LoginBean> response) {
        if (response != null && response.getMsg()!=null && !response.getMsg().equals("")){
            if (response.getMsg().equals("success")){
                ToastUtils.showToast(this, "登录成功");
            }else{
                ToastUtils.showToast(this,response.getMsg());
            }
        }

        if (response != null && response.getData() != null && !response.getData().equals("")) {
            LoginBean data = response.getData();
            PrefsHelper.setLoginInfo(data);
            LogUtil.i(TAG, "phone:" + data.getUserName());
            finish();
            startActivity(NewMainActivity.class);
        }
    }

    @Override
    public void loginError(String msg) {
        // Shows one fixed message, whatever msg the presenter passes.
        ToastUtils.showToast(this, "输入登录信息不正确，请检查");
    }
}
