/*
 * Shows a full-screen walkthrough of three images in a ViewPager. init fills imageViews before the
 * adapter is set, and the page-change listener keeps currentItem in step with the shown page. The
 * touch listener closes the activity when, on the last page, a finger lifts at least a quarter of
 * the screen width to the left of where it went down.
 */
package com.lanravik.smartpilot.activity;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // imageViews must exist before the adapter is set, since getCount reads its size.
        init();
        viewPager.setAdapter(new MyPagerAdapgter());
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            float startX,startY;
            float endX,endY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        startX = motionEvent.getX();
                        startY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        endX = motionEvent.getX();
                        endY = motionEvent.getY();
                        // 获取屏幕宽度
                        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        Point outSize = new Point();
                        wm.getDefaultDisplay().getSize(outSize);
                        // measuredWidth/4 uses integer division. On a display 1080 pixels wide the
                        // threshold is 270, so on the last page a swipe from x=900 to x=600 (300
                        // pixels left) closes the screen.
                        int measuredWidth = outSize.x;

                        if(currentItem == imageViews.size() - 1){
                            if(startX - endX >= measuredWidth/4){
                                finish();
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
                            }
                        }
                        break;
                }
                // Returning false lets the ViewPager receive the same events, so ordinary paging
                // still works.
                return false;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentItem = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 设置是否全屏
     */
    private void setFullScreen(boolean enable) {
        // Sets or clears only the FLAG_FULLSCREEN bit and leaves the window's other flags as they
        // were.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_launcher;
    }

    /**
     * Each page is one of the prebuilt views and serves as its own key object. It is attached in
     * instantiateItem and detached in destroyItem, which is why isViewFromObject compares by
     * identity.
     */
    class MyPagerAdapgter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private List<View> imageViews;
    ViewPager viewPager;
    /**
     * Index of the shown page, starting at 0 and updated only by onPageSelected; the
     * swipe-to-close check compares it with the last index.
     */
    private int currentItem = 0;

    private void init() {
        imageViews = new ArrayList<View>();
        ImageView imageView1 = new ImageView(this);
        imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView1.setImageResource(R.mipmap.page_one);
        imageViews.add(imageView1);
        ImageView imageView2 = new ImageView(this);
        imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView2.setImageResource(R.mipmap.page_two);
        imageViews.add(imageView2);
        ImageView imageView3 = new ImageView(this);
        imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView3.setImageResource(R.mipmap.page_three);
        imageViews.add(imageView3);
    }

}
