package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.fragment.ExamineDetailFragment;
import com.lanravik.smartpilot.fragment.ProgressStateFragment;

/**
 * Job detail screen with two tabs: details and progress.
 */
public class ExamineDetailActivity extends BaseActivity {


    private ImageView mImgBack;
    private TextView mTvTitle;
    private ImageView mImgRight;
    private TextView mTvRight;
    private TabLayout mTabLayout;
    private ViewPager mViewpager;
    private MyAdapter myAdapter;
    private String mJobId;
    private boolean isOperate;
    private boolean isShowDriver;
    private boolean isShowVisa;

    @Override
    public void initView() {

        Intent intent = getIntent();
        mJobId = intent.getStringExtra("jobId");
        // When an extra is absent, operation is allowed and the driver and visa flags are off.
        isOperate = intent.getBooleanExtra("isOperate", true);
        isShowDriver = intent.getBooleanExtra("isShowDriver", false);
        isShowVisa = intent.getBooleanExtra("isShowVisa", false);

        mImgBack = (ImageView) findViewById(R.id.img_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mImgRight = (ImageView) findViewById(R.id.img_right);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);

        setTitle("作业详情", false);
        setBack();
        setupViewPager();
    }

    private void setupViewPager() {
        // The tab layout is linked before the adapter exists; it builds its tabs when the adapter
        // is set next.
        mTabLayout.setupWithViewPager(mViewpager);

        myAdapter = new MyAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(myAdapter);
    }


    @Override
    public void initData() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_apply_detail;
    }


    private class MyAdapter extends FragmentStatePagerAdapter {

        /**
         * This order must match getItem: 0 is details, 1 is progress. getCount fixes the page
         * count at two.
         */
        String[] titles = new String[]{"作业详情", "进度查询"};

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return ExamineDetailFragment.newInstance(mJobId, isOperate, isShowDriver, isShowVisa);
            } else {
                return ProgressStateFragment.newInstance(mJobId);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }


        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager rebuild its fragments whenever the adapter is notified
            // of a change, instead of reusing existing pages.
            return POSITION_NONE;
        }
    }
}
