package com.lanravik.smartpilot;

import android.app.Application;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

/**
 * The app's Application: a static handle on itself (UserPreferences reads its preferences through
 * it) and the Qiniu upload manager the picture screens share.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static UploadManager uploadManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The system property "qiniu.up.host" (e.g. "http://127.0.0.1:1234") sends the form uploads
        // to that host over plain http instead of Qiniu's own upload hosts.
        String upHost = System.getProperty("qiniu.up.host");
        if (upHost != null && upHost.length() > 0) {
            // FixedZone takes host[:port] and puts the scheme in front itself.
            String domain = upHost.replaceFirst("^https?://", "");
            Configuration config = new Configuration.Builder()
                    .zone(new FixedZone(new String[]{domain}))
                    .useHttps(false)
                    .build();
            uploadManager = new UploadManager(config);
        } else {
            uploadManager = new UploadManager();
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }
}
