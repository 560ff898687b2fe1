/*
 * Shows a monthly statistics page in a WebView, loading the path from the url extra under
 * HttpUrl.BaseWeb, with the cached token as an x-auth-token header when present. A title-bar text
 * button opens a year-month picker, and each chosen month reloads the same path with a date query
 * parameter. Links open inside the WebView, certificate failures are refused, Back walks web
 * history, and onDestroy tears the WebView down.
 */
package com.lanravik.smartpilot.listview;

import android.content.Intent;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.utils.TimeUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.qiniu.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class PilotStatsActivity extends BaseActivity implements OnDateSetListener {

    WebView mWebview;
    WebSettings mWebSettings;
    private String urlDomain = HttpUrl.BaseWeb;

    private int currentMenuId;//当前页面
    /**
     * Base path from the intent, kept so each month choice rebuilds the URL from it instead of
     * stacking query parameters.
     */
    private String path="";
    private TimePickerDialog pickerDialog;
    /**
     * 365 days in milliseconds, 31,536,000,000; the L keeps the product in long, since it exceeds
     * the int range.
     */
    long oneYear = 365L * 24 * 60 * 60 * 1000;

    @Override
    public int initLayout() {
        return R.layout.list_data_view;
    }

    @Override
    public void initView() {
        setBack();
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        path = intent.getStringExtra("url");
        currentMenuId = intent.getIntExtra("item", R.id.dongtaiview);
        setTitle(title, false);
        setRightTvOnclick("选择月份", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker();
            }
        });
        mWebview = (WebView) findViewById(R.id.web_view);
        mWebSettings = mWebview.getSettings();
        mWebSettings.setJavaScriptEnabled(true);//是否允许执行js，默认为false。设置true时，会提醒可能造成XSS漏洞
        // Zoom and wide viewport are off here, unlike the table screen.
        mWebSettings.setSupportZoom (false); //支持缩放
        mWebSettings.setBuiltInZoomControls (false);//显示缩放按钮
        mWebSettings.setUseWideViewPort (false);//调整到适合webview大小
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        loadUrl(path);

        mWebview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Clicked links stay in this WebView and load without the token header.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Pages whose certificate check fails are cancelled and not shown.
                handler.cancel();
            }
        });
    }

    private void showTimePicker() {
        // Built once and reused, so its min, max and starting month are fixed at the first open:
        // one year either side of that moment.
        if (pickerDialog==null){
            pickerDialog = new TimePickerDialog.Builder()
                    .setCallBack(this)
                    .setCancelStringId("取消")
                    .setSureStringId("确定")
                    .setTitleStringId("选择统计月份")
                    .setYearText("年")
                    .setMonthText("月")
                    .setCyclic(true)
                    .setMinMillseconds(System.currentTimeMillis() - oneYear)
                    .setMaxMillseconds(System.currentTimeMillis() + oneYear)
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setThemeColor(getResources().getColor(R.color.colorTabSelected))
                    .setType(Type.YEAR_MONTH)
                    .setWheelItemTextNormalColor(getResources().getColor(R.color.colorTextSecond))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorTabSelected))
                    .setWheelItemTextSize(12)
                    .build();
        }
        // The tag identifies the dialog fragment in the fragment manager.
        pickerDialog.show(getSupportFragmentManager(), "all");
    }

    /**
     * 时间选择器事件
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // TimeUtil.format3 turns the chosen moment into the text sent as the date parameter,
        // giving the path plus ?date= and that text.
        String date = TimeUtil.format3(millseconds);
        loadUrl(path+"?date="+date);
    }

    private void loadUrl(String url){
        String suffix = urlDomain + url;
        // With no token the page loads without extra headers.
        if(StringUtils.isNullOrEmpty(UserCacheManager.getToken())){
            mWebview.loadUrl(suffix);
        }else{
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("x-auth-token", UserCacheManager.getToken());
            mWebview.loadUrl(suffix,extraHeaders);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and leaves the screen only when none is
        // left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebview != null) {
            // The page is blanked and the view detached from its parent before destroy(), which
            // WebView expects once it is out of the view tree.
            mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebview.clearHistory();
            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroy();
    }
}
