package com.lanravik.smartpilot.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseFragment;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Monitoring tab of MainActivity: the web host's monitoring page in a WebView.
 */
public class MontoringFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private WebView mWebView;

    public MontoringFragment() {
        // Required empty public constructor
    }

    public static MontoringFragment newInstance(String param1, String param2) {
        MontoringFragment fragment = new MontoringFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        View view = getLayoutInflater().inflate(R.layout.fragment_montoring_layout, null, false);
        // A tab has nothing to go back to.
        view.findViewById(R.id.img_back).setVisibility(View.GONE);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("监控");
        mWebView = (WebView) view.findViewById(R.id.web_view);
        settingWebView();
        return view;
    }

    /**
     * HttpUrl.BaseWeb is read here, after login, so the test host chosen on the login screen
     * applies. The token header goes along only when there is a token.
     */
    @Override
    public void initData() {
        String url = HttpUrl.BaseWeb + "/monitor";
        String token = UserCacheManager.getToken();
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
        // Links of the page stay inside the tab instead of opening a browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
