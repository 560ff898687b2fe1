/*
 * A BaseActivity subclass whose initView and initData do nothing and whose initLayout returns 0.
 */
package com.lanravik.smartpilot.activity;

import com.lanravik.smartpilot.base.BaseActivity;

public class VisaSheetListActivity extends BaseActivity {
    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public int initLayout() {
        return 0;
    }
}
