/*
 * Shows a web page, with JavaScript enabled, whose address comes from the "url" intent extra. An
 * optional "title" extra replaces the layout's title text, and the finish button closes the
 * screen. LoginPhoneActivity opens it for the agreement and policy pages and passes no title
 * extra.
 */
package com.android.voice.activity.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.voice.R;
import com.example.mylibrary.base.BaseActivity;

public class WebViewActivity extends BaseActivity{

    private WebView mWebView;
    private TextView tvTitle;
    private String versionNameNow;

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        //get url
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);

        //更新title
        tvTitle = findViewById(R.id.tv_title);
        // Only a non-empty title overrides the layout text, so a missing or empty extra leaves the
        // default title in place.
        if (title != null && !title.equals("")){
            tvTitle.setText(title);
        }

        findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }



}
