/*
 * Shows a web page in landscape. The caller passes "title" and "url" as intent extras; the title
 * goes in the bar, and the page loads after the WebView's settings are applied.
 */
package com.lanravik.smartpilot.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;

public class YpWebViewActivity extends BaseActivity {
    private WebView mWebView;

    @Override
    public int initLayout() {
        return R.layout.fragment_montoring_layout;
    }

    @Override
    public void initView() {
        setTitle(getIntent().getStringExtra("title"));
        setBack();
        mWebView = findViewById(R.id.web_view);
        settingWebView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String mUrl = intent.getStringExtra("url");
        mWebView.loadUrl(mUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void settingWebView() {
        WebSettings webSetting = mWebView.getSettings();
        // With no settings object, the WebView keeps its defaults.
        if (webSetting == null) {
            return;
        }

        // JavaScript is on and both the HTTP cache and the app cache are off, so each load fetches
        // from the network. Built-in pinch zoom and a wide viewport let wide pages be scaled to
        // fit.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAppCacheEnabled(false);
        webSetting.setSavePassword(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);

        // Pages loaded from file URLs are denied access to other file URLs and to any other
        // origin. These setters exist only from API 16 on.
        if (Build.VERSION.SDK_INT >= 16) {
            webSetting.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= 16) {
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }
    }
}
