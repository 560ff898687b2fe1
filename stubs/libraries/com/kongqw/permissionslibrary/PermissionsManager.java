// Stand-in for the kongqw permissions library's PermissionsManager, written for this project from
// its caller (HomeFragment). checkPermissions reports authorized when all permissions are held,
// and otherwise asks the activity for the missing ones; the answer, passed in through
// recheckPermissions, gives authorized or noAuthorization. Below Android 6 there are no runtime
// permissions to check, which is reported as ignore.
package com.kongqw.permissionslibrary;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionsManager {

    private final Activity mActivity;
    private int mRequestCode = -1;

    public PermissionsManager(Activity activity) {
        mActivity = activity;
    }

    public abstract void authorized(int requestCode);

    public abstract void noAuthorization(int requestCode, String[] lacksPermissions);

    public abstract void ignore(int requestCode);

    public void checkPermissions(int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ignore(requestCode);
            return;
        }
        List<String> lacks = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                lacks.add(permission);
            }
        }
        if (lacks.isEmpty()) {
            authorized(requestCode);
        } else {
            mRequestCode = requestCode;
            ActivityCompat.requestPermissions(mActivity, lacks.toArray(new String[0]), requestCode);
        }
    }

    /** Answers only the request this manager made; other results are not its business. */
    public void recheckPermissions(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode) {
            return;
        }
        mRequestCode = -1;
        List<String> lacks = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                lacks.add(permissions[i]);
            }
        }
        if (lacks.isEmpty()) {
            authorized(requestCode);
        } else {
            noAuthorization(requestCode, lacks.toArray(new String[0]));
        }
    }
}
