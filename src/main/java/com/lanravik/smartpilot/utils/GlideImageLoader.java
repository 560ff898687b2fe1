package com.lanravik.smartpilot.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

/**
 * ImagePicker's image loader, backed by Glide. The path is a local file path; the view's own size
 * decides how large the image is decoded (width and height come from getMaxWidth/getMaxHeight,
 * which are unbounded unless the layout sets them).
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(path).into(imageView);
    }
}
