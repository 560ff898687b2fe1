/*
 * Shows the splash layout for one second, then opens LauncherActivity and finishes itself. The
 * delayed task is kept in launchTask so onStop can cancel it while the screen is hidden and
 * onRestart can post it again with a fresh full second.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;

public class SplashActivity extends BaseActivity {
    private Runnable launchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int initLayout() {
        return R.layout.activity_splash;
    }


    @Override
    public void initView() {


        findViewById(R.id.rootView).postDelayed(launchTask = new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, LauncherActivity.class));
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (launchTask != null) {
            // Cancelling here stops the launcher from opening while the app is in the background.
            findViewById(R.id.rootView).removeCallbacks(launchTask);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (launchTask != null) {
            findViewById(R.id.rootView).postDelayed(launchTask, 1000);
        }
    }

    @Override
    public void initData() {

    }
}
