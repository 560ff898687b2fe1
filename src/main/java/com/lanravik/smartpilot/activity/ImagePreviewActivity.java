/*
 * Shows one image for zooming: Glide loads the "image" intent extra into a PhotoView, and tapping
 * the photo closes the screen.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewActivity extends BaseActivity {

    private PhotoView mPhotoView;
    private String mImage;

    @Override
    public void initView() {
        setTitle("图片预览");
        setBack();
        mPhotoView = (PhotoView) findViewById(R.id.photo_view);
        Intent intent = getIntent();
        if (intent != null) {
            mImage = intent.getStringExtra("image");
        }
        Glide.with(this).load(mImage).into(mPhotoView);
        // Only taps on the photo close the preview, because the listener is set for photo taps.
        mPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_image_preview_1;
    }
}
