/*
 * Two-tab detail screen for one job: a job-detail page and a progress page. Both are built by a
 * FragmentStatePagerAdapter from values read out of the intent. initView reads the extras before
 * setupViewPager, because the adapter's getItem passes those fields to the fragments it creates.
 */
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
import com.lanravik.smartpilot.fragment.ProgressStateFragment;
import com.lanravik.smartpilot.fragment.ScheduleDetailFragment;

public class ScheduleDetailActivity extends BaseActivity {

    private ImageView mImgBack, mImgRight;
    private TextView mTvTitle, mTvRight;
    private TabLayout mTabLayout;
    private ViewPager mViewpager;
    private MyAdapter myAdapter;
    private String mJobId;
    private boolean isOperate;//是否有操作权限
    private String mPortId;
    private String mAreaId;
    private String mApplicationTime;

    @Override
    public int initLayout() {
        return R.layout.activity_apply_detail;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        mJobId = intent.getStringExtra("jobId");
        mPortId = intent.getStringExtra("portId");
        // With no extra present, the operate flag defaults to true.
        isOperate = intent.getBooleanExtra("isOperate", true);
        mAreaId =intent.getStringExtra("areaId");
        mApplicationTime =intent.getStringExtra("applicationTime");
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mImgRight = (ImageView) findViewById(R.id.img_right);
        mTvRight = (TextView) findViewById(R.id.tv_right);

        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);

        setTitle("调度排班", false);
        setBack();

        // Must come after the extras are read, since the fragments are built from those fields.
        setupViewPager();
    }

    private void setupViewPager() {
        // The tab layout is attached before the adapter is set. TabLayout watches for the pager's
        // adapter change and fills its tabs from getPageTitle once the adapter arrives.
        mTabLayout.setupWithViewPager(mViewpager);
        myAdapter = new MyAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(myAdapter);
    }



    private class MyAdapter extends FragmentStatePagerAdapter {

        String[] titles = {"作业详情", "进度查询"};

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
            // Position 0 gets the detail fragment with the job, port, area, application time and
            // operate flag; every other position gets the progress fragment with the job id only.
            if (position == 0) {
                return ScheduleDetailFragment.newInstance(mJobId, isOperate, mPortId, mAreaId, mApplicationTime);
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
            // POSITION_NONE makes any notifyDataSetChanged recreate both pages rather than keep
            // the old fragments.
            return POSITION_NONE;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results on to FragmentActivity, which routes results for requests started by a
        // fragment back to that fragment.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
