/*
 * Returns 0 as its layout id and does nothing in initView or initData.
 */
package com.lanravik.smartpilot.activity;

import com.lanravik.smartpilot.base.BaseActivity;

public class PilotActivity extends BaseActivity {
    @Override
    public int initLayout() {
        return 0;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
