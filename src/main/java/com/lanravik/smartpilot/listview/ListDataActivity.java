/*
 * Shows server-rendered list tables in a landscape WebView, loading paths under HttpUrl.BaseWeb
 * and sending the cached token as an x-auth-token header when one exists. The caller passes the
 * title, the page path, which menu entry is current, and whether to show the more menu. That popup
 * menu switches among six tables by changing the title and calling loadUrl, and it tracks the
 * current entry so choosing it again is ignored. Back steps through web history before leaving,
 * and onDestroy tears the WebView down.
 */
package com.lanravik.smartpilot.listview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.support.v7.widget.PopupMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.qiniu.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ListDataActivity extends BaseActivity {

    WebView mWebview;
    WebSettings mWebSettings;
    private String urlDomain = HttpUrl.BaseWeb;

    /**
     * Menu item id of the table on screen; showMenu compares it with the chosen item.
     */
    private int currentMenuId;//当前页面

    @Override
    public int initLayout() {
        return R.layout.list_data_view;
    }

    @Override
    public void initView() {
        setBack();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");
        // The int extra is turned into text and defaults to 1 when absent, so the more menu is
        // shown unless the caller passes another value.
        String moreFlag = intent.getIntExtra("more",1)+"";
        // Without an item extra, the dynamics table counts as current.
        currentMenuId = intent.getIntExtra("item", R.id.dongtaiview);
        setTitle(title, false);
        if("1".equals(moreFlag)) setRightvImg(R.mipmap.icon_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu();
            }
        });
        mWebview = (WebView) findViewById(R.id.web_view);
        mWebSettings = mWebview.getSettings();
        mWebSettings.setJavaScriptEnabled(true);//是否允许执行js，默认为false。设置true时，会提醒可能造成XSS漏洞
        mWebSettings.setSupportZoom (true); //支持缩放
        mWebSettings.setBuiltInZoomControls (true);//显示缩放按钮
        mWebSettings.setUseWideViewPort (true);//调整到适合webview大小
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        loadUrl(url);

        mWebview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links clicked in the page load in this WebView instead of an outside browser;
                // these loads carry no x-auth-token header, since they skip loadUrl below.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses any page whose certificate check fails, so that page stays
                // unloaded.
                handler.cancel();
            }
        });
    }

    private void showMenu() {
        PopupMenu popupMenu = new PopupMenu(ListDataActivity.this, img_right);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.web_view_urls, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Choosing the table already shown neither reloads nor retitles.
                if(id != currentMenuId){
                    switch (id){
                        case R.id.dongtaiview:
                            setTitle("引航动态一览表", false);
                            loadUrl("/static/html/wx_dongtaiyilan.html");
                            break;
                        case R.id.applyview:
                            setTitle("引航申请一览表", false);
                            loadUrl("/static/html/wx_shenqingyilanbiao.html");
                            break;
                        case R.id.boweiview:
                            setTitle("泊位一览表", false);
                            loadUrl("/html/bowei");
                            break;
                        case R.id.maodiview:
                            setTitle("锚地一览表", false);
                            loadUrl("/html/maodi");
                            break;
                        case R.id.diaoduview:
                            setTitle("引航调度一览表", false);
                            loadUrl("/static/html/wx_diaoduyilan.html");
                            break;
                        case R.id.rizhiview:
                            setTitle("调度日志一览表", false);
                            loadUrl("/static/html/wx_diaodurizhi.html");
                            break;
                    }
                    // Updated after the switch, so any id outside the six cases still becomes
                    // current.
                    currentMenuId = id;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    private void loadUrl(String url){
        // url is a path appended directly to urlDomain with no separator added; every caller here
        // passes one starting with a slash.
        String suffix = urlDomain + url;
        // An empty or absent token loads the page with no extra headers.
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
        // Back first walks the WebView's own history; only at its start does the activity handle
        // the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebview != null) {
            // The page and history are blanked before the view is detached and destroyed, and
            // destroy() is called only after removal from the parent, as WebView requires.
            mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebview.clearHistory();
            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroy();
    }
}
