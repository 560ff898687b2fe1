/*
 * Shows a port plan job in two swipeable tabs, a job detail page and a progress page, both built
 * from the jobId intent extra. The tab strip is bound to the pager, and the adapter creates each
 * page's fragment when the pager asks for it.
 */
package com.lanravik.smartpilot.activity;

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
import com.lanravik.smartpilot.fragment.PortPlanDetailFragment;
import com.lanravik.smartpilot.fragment.ProgressStateFragment;

public class PortPlanDetailActivity extends BaseActivity {


    private ImageView mImgBack;
    private TextView mTvTitle;
    private ImageView mImgRight;
    private TextView mTvRight;
    private TabLayout mTabLayout;
    private ViewPager mViewpager;
    private MyAdapter myAdapter;
    private String mAreaId;
    private String mPortId;
    private String mJobId;
    private String mApplicationTime;
    private boolean isOperate;

    @Override
    public void initView() {
        // Read before setupViewPager because getItem passes it to both fragments; a missing extra
        // gives null.
        mJobId = getIntent().getStringExtra("jobId");
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mImgRight = (ImageView) findViewById(R.id.img_right);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        setTitle("港口计划", false);
        setBack();
        setupViewPager();
    }


    private void setupViewPager() {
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

    /**
     * The titles array fixes both the page count and the tab labels. Position 0 is the detail
     * page, and any other position is the progress page.
     */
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
            if (position == 0) {
                return PortPlanDetailFragment.newInstance(mJobId);
            } else {
                return ProgressStateFragment.newInstance(mJobId);
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * POSITION_NONE marks every page as changed, so any notifyDataSetChanged call makes the
         * pager rebuild both fragments.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
