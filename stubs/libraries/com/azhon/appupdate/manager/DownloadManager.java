// Stand-in for the azhon appupdate library's DownloadManager, written for this project. Downloading
// and installing an APK can't happen here: download() only records the requested apk url and name
// (getRequestedApkUrl/getRequestedApkName) so a caller or test can see the request.
package com.azhon.appupdate.manager;

import android.content.Context;

import com.azhon.appupdate.config.UpdateConfiguration;

public class DownloadManager {

    private static DownloadManager sInstance;

    private String mApkUrl;
    private String mApkName;
    private UpdateConfiguration mConfiguration;
    private String mRequestedApkUrl;
    private String mRequestedApkName;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        mApkUrl = apkUrl;
        return this;
    }

    public DownloadManager setApkName(String apkName) {
        mApkName = apkName;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        mConfiguration = configuration;
        return this;
    }

    public void download() {
        mRequestedApkUrl = mApkUrl;
        mRequestedApkName = mApkName;
    }

    public String getRequestedApkUrl() {
        return mRequestedApkUrl;
    }

    public String getRequestedApkName() {
        return mRequestedApkName;
    }
}
