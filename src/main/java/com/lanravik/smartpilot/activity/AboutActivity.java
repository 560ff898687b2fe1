/*
 * Shows the app's display label and version name, both read from the package manager for this
 * app's own package, on a screen with a title and a back button.
 */
package com.lanravik.smartpilot.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;

/**
 * About screen opened from the "mine" menu: the app's name and version as the package manager
 * reports them.
 */
public class AboutActivity extends BaseActivity {

    private TextView tv_app_name;
    private TextView tv_version;

    @Override
    public int initLayout() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        setTitle("关于智慧引航");
        setBack();
        tv_app_name = (TextView) findViewById(R.id.tv_app_name);
        tv_version = (TextView) findViewById(R.id.tv_version);
    }

    @Override
    public void initData() {
        PackageManager pm = getPackageManager();
        // loadLabel gives the label the manifest sets for the application.
        tv_app_name.setText(getApplicationInfo().loadLabel(pm));
        // If the lookup of this package throws, the version line keeps the layout's own text and
        // only the stack trace is printed.
        try {
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            tv_version.setText("版本号：" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
