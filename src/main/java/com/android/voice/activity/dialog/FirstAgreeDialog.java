/*
 * Shows a first-run consent dialog that cannot be cancelled. Its body text has two tappable,
 * colored phrases, and each opens WebViewActivity with an agreement address. The confirm and
 * cancel buttons pass their clicks on to listeners supplied by the caller. The chained setters
 * only store values; onCreate, which runs when the dialog is first shown, reads them to label the
 * buttons and sizes the window to 80% of the screen width.
 */
package com.android.voice.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.voice.R;
import com.android.voice.activity.login.WebViewActivity;

/**
 * 自定义Dialog
 */
public class FirstAgreeDialog extends Dialog {

    private TextView mCancel;
    private TextView mConfirm;
    /**
     * Button labels stored by the setters; a null label keeps the layout's own text. They are read
     * only in onCreate, so they must be set before the dialog is first shown.
     */
    private String sCancel;
    private String sConfirm;

    private View.OnClickListener cancelListener;
    private ConfirmListener confirmListenerNew;
    private View.OnClickListener confirmListener;
    private TextView textview;

    // 《用户协议》和《隐私权政策》的位置与下方 setSpan 的下标对应
    private static String TEXT = "欢迎使用 星辰语音王！\n星辰一贯重视用户个人信息保护，您可以通过《用户协议》和《隐私权政策》了解我们为您提供的服务，以及我们收集、使用个人信息的范围、方式和目的。\n请您仔细阅读并充分理解前述协议和以下特别说明，在点击“同意”后开始使用：\n1、为向您提语音王相关功能或服务，我们会收集、使用您的必要信息；\n2、未经您的同意，我们不会从第三方获取、共享或对外提供您的个人信息；\n3、您可以查询、更正、删除您的个人信息、我们提供账户注销途径；\n4、摄像头、麦克风、相册、GPS等敏感权限均不会默认开启，只有经过您明示授权的前提下才会为实现某项功能或服务时使用";

    /**
     * Passed to ConfirmListener on confirm; only setDefaultSex changes it.
     */
    private String sex = "男";

    public FirstAgreeDialog(Context context) {
        super(context);
    }

    public FirstAgreeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * 设置默认性别
     */
    public FirstAgreeDialog setDefaultSex(String sex) {
        this.sex = sex;
        return this;
    }

    /**
     * 设置确定点击按钮的显示内容和监听
     */
    public FirstAgreeDialog setsConfirm(String text, ConfirmListener listener) {
        // The listener is read when the button is clicked, so replacing it after the dialog is
        // shown still takes effect, unlike the label.
        this.sConfirm = text;
        this.confirmListenerNew = listener;
        return this;
    }

    public FirstAgreeDialog setsCancel(String text, View.OnClickListener listener) {
        this.sCancel = text;
        this.cancelListener = listener;
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_first_agree);

        // A transparent window background, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The back key and taps outside cannot close the dialog, and neither click handler below
        // dismisses it, so the supplied listeners decide when it closes.
        setCancelable(false);

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        // For a display 1080 pixels wide, lp.width becomes 864.
        lp.width = (int) (point.x * 0.8);
        getWindow().setAttributes(lp);

        mCancel = findViewById(R.id.cancel);
        mConfirm = findViewById(R.id.confirm);
        if (sCancel != null)
            mCancel.setText(sCancel);
        if (sConfirm != null)
            mConfirm.setText(sConfirm);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, tapping confirm does nothing; otherwise the listener gets
                // the view and the stored sex value.
                if (confirmListenerNew != null)
                    confirmListenerNew.onClick(v, sex);
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null)
                    cancelListener.onClick(v);
            }
        });
        textview = findViewById(R.id.text_main);
        SpannableStringBuilder spannable = new SpannableStringBuilder(TEXT);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#5176FF"));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#5176FF"));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens WebViewActivity with the user-agreement address under the "url" extra,
                // which the activity reads under that key.
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                String url = "https://agreements.example/agreement/user-service.html";
                intent.putExtra("url", url);
                getContext().startActivity(intent);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                String url = "https://agreements.example/agreement/privacy.html";
                intent.putExtra("url", url);
                getContext().startActivity(intent);
            }
        };
        //让指定位置超链接
        spannable.setSpan(clickableSpan, 32, 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The spans use end-exclusive character indices into TEXT. 《用户协议》 covers 32 to 37: the
        // first line is 12 characters including its newline, and the next 20 characters come
        // before it. 《隐私权政策》 covers 39 to 45, after the single 和. Editing TEXT before these
        // phrases shifts them, so all four setSpan calls must be updated to match.
        spannable.setSpan(clickableSpan2, 39, 46, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(colorSpan, 32, 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(colorSpan2, 39, 46, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpans.
        textview.setMovementMethod(LinkMovementMethod.getInstance());

        textview.setText(spannable);
    }

    /**
     * The confirm callback; it receives the clicked view and the sex value stored in the dialog.
     */
    public interface ConfirmListener {
        void onClick(View view, String sex);
    }

}
