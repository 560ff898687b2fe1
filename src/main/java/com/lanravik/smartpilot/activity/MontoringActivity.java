/*
 * Loads the web host's monitoring page into a WebView with JavaScript and zoom turned on. When a
 * login token is cached, it is sent as an "x-auth-token" header.
 */
package com.lanravik.smartpilot.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 监控: the web host's monitoring page (the page of MainActivity's monitoring tab) as a screen of
 * its own, opened from MyWorkActivity's location button.
 */
public class MontoringActivity extends BaseActivity {
    private WebView mWebView;

    @Override
    public int initLayout() {
        return R.layout.fragment_montoring_layout;
    }

    @Override
    public void initView() {
        setTitle("监控");
        setBack();
        mWebView = findViewById(R.id.web_view);
        settingWebView();
    }

    @Override
    public void initData() {
        String url = HttpUrl.BaseWeb + "/monitor";
        String token = UserCacheManager.getToken();
        // With no cached token, the page is requested without any auth header.
        if (TextUtils.isEmpty(token)) {
            mWebView.loadUrl(url);
        } else {
            Map<String, String> headers = new HashMap<>();
            headers.put("x-auth-token", token);
            mWebView.loadUrl(url, headers);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void settingWebView() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        // Every link is loaded back into this same WebView, and returning true stops any other
        // handling. These follow-up loads call loadUrl(url) alone, so they carry no x-auth-token
        // header.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
