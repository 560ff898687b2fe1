package com.lanravik.smartpilot.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.zhihu.matisse.PathPickerActivity;

import java.io.File;

/**
 * Opens the image picker for a result (read back with Matisse.obtainResult / obtainPathResult)
 * and names the directory compressed images are written to.
 */
public class MatisseHelper {

    public static void doMatisse(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PathPickerActivity.class), requestCode);
    }

    /**
     * Cropping is a gesture on the device's cropper, which this build doesn't have: the picked
     * image comes back whole.
     */
    public static void doMatisseByCrop(Activity activity, int requestCode) {
        doMatisse(activity, requestCode);
    }

    /**
     * Free-style crop into fileName; as in doMatisseByCrop the picked image comes back whole, so
     * fileName goes unused.
     */
    public static void doMatisseByCropFreSytle(Activity activity, int requestCode, String fileName) {
        doMatisse(activity, requestCode);
    }

    /**
     * Directory for compressed images, created if missing.
     */
    public static String getPath() {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/com.lanravik.smartpilot/image");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
