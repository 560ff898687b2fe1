/*
 * First-run guide made of three full-screen images in a ViewPager. Lifting a finger while the last
 * page is selected saves "_isfirst" as false and opens LoginActivity. onResume reads that flag
 * with true as the default, so after the guide has been finished every later start goes straight
 * to LoginActivity. currentItem is set by the page-change listener and read by the touch listener
 * to tell when the last page is showing.
 */
package com.lanravik.smartpilot.activity;

import android.content.Context;
import android.content.Intent;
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
import com.lanravik.smartpilot.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class LauncherActivity extends BaseActivity {
    private List<View> imageViews;
    private int currentItem = 0;

    ViewPager viewPager;


    @Override
    public void initData() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds only the FLAG_FULLSCREEN bit to the window flags and leaves the others as they are.
        setFullScreen(true);
    }

    private void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Clearing with AND-NOT removes just the fullscreen bit.
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
        }

    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        init();
        viewPager.setAdapter(new MyPagerAdapgter());
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            float startX;//定义一个变量记录手指摁下时的 x 和 y 坐标。
            float startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    /**手指摁下回调这个事件**/
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    /**手指离开屏幕回调这个事件**/
                    case MotionEvent.ACTION_UP:
                        /**记录手指松开时 x 和 y 坐标**/
                        float endX = event.getX();
                        float endY = event.getY();
                        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        final Point point = new Point();
                        wm.getDefaultDisplay().getSize(point);
                        int screenWidth = point.x;
                        /**在最后一页松开手指时进入登录页**/
                        if (currentItem == imageViews.size()-1) {
                            // An OnTouchListener runs before the ViewPager's own handling, so on
                            // the swipe that reaches the last page currentItem still holds the
                            // previous page. It takes a further touch on the last page to leave.
                            goToMainActivity();
                            overridePendingTransition(R.anim.slide_in_right,
                                    R.anim.slide_in_left);
                        }
                        break;
                }
                // Returning false passes the event on to the ViewPager, so swiping keeps working.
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

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh install has no stored value, so the default true shows the guide.
        Boolean _isfirst = (Boolean) SpUtils.get(this, "_isfirst", true);
        if (!_isfirst) {
            // This runs after initView, so the pager is built even when it is skipped at once.
            startActivity(new Intent(LauncherActivity.this, LoginActivity.class));
            finish();
        }

    }

    private void goToMainActivity() {
        // The flag is saved before leaving so that the next onResume skips the guide.
        SpUtils.put(this, "_isfirst", false);
        Intent intent = new Intent(LauncherActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * 初始化数据
     */
    private void init() {
        // The order in which the images are added is the page order.
        imageViews = new ArrayList<>();
        // 初始化引导页的3个页面
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageResource(R.mipmap.page_one);
        imageViews.add(iv);

        ImageView iv1 = new ImageView(this);
        iv1.setScaleType(ImageView.ScaleType.FIT_XY);
        iv1.setImageResource(R.mipmap.page_two);
        imageViews.add(iv1);


        ImageView iv2 = new ImageView(this);
        iv2.setScaleType(ImageView.ScaleType.FIT_XY);
        iv2.setImageResource(R.mipmap.page_three);
        imageViews.add(iv2);


    }

    class MyPagerAdapgter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is its own view, so identity is the match.
            return arg0 == arg1;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view instances are reused. destroyItem removes a view from the container
            // before it is added again.
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageViews.get(position));
        }


    }
}
