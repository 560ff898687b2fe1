/*
 * Shows one job as two swipeable pages, its application details and its progress, both built from
 * the job id passed in the intent. The job state from the same intent decides whether an edit
 * action appears in the title bar, and a saved edit flows back through onActivityResult.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.fragment.MyWorkDetailFragment;
import com.lanravik.smartpilot.fragment.ProgressStateFragment;

/**
 * 申请详情
 */
public class MyWorkDetailActivity extends BaseActivity {

    private ImageView mImgBack;
    private TextView mTvTitle;
    private ImageView mImgRight;
    private TextView mTvRight;
    private TabLayout mTabLayout;
    private ViewPager mViewpager;
    private String mJobId;
    private String mJobState;
    private MyAdapter myAdapter;

    @Override
    public void initData() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_apply_detail;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // Both extras are read before the views are set up, since the edit button and the pages
        // depend on them; a missing extra leaves the field null.
        mJobId = intent.getStringExtra("jobId");
        mJobState = intent.getStringExtra("jobState");
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mImgRight = (ImageView) findViewById(R.id.img_right);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        setTitle("申请详情",false);
        setBack();
        // equalsIgnoreCase lets dtj in any letter case show the edit button, while a null state
        // simply skips it.
        if ("DTJ".equalsIgnoreCase(mJobState)){
            setRightTvOnclick("编辑", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyWorkDetailActivity.this,WorkEditActivity.class);
                    intent.putExtra("jobId",mJobId);
                    // Request code 100 is the one onActivityResult matches.
                    startActivityForResult(intent,100);
                }
            });
        }
        setupViewPager();
    }

    private void setupViewPager() {
        // The tab layout takes its labels from the adapter's getPageTitle, so the tab names come
        // from titles.
        mTabLayout.setupWithViewPager(mViewpager);
        myAdapter = new MyAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(myAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved edit rebuilds both pages, and the list that opened this screen reloads on return.
        if (requestCode == 100 && resultCode == RESULT_OK){
            myAdapter.notifyDataSetChanged();
            setResult(RESULT_OK);
        }
    }

    private class MyAdapter extends FragmentStatePagerAdapter {
        /**
         * Two titles, one per page; getPageTitle indexes this array, so positions must stay within
         * the count of 2 that getCount reports.
         */
        String[] titles = {"申请详情","进度查询"};
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            return  titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Each call makes a fresh fragment for mJobId: position 0 is the details page and any
            // other position the progress page.
            if (position == 0){//申请详情
                return MyWorkDetailFragment.newInstance(mJobId);
            }else{//进度查询
               return ProgressStateFragment.newInstance(mJobId);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * 返回POSITION_NONE，使页面在刷新时重新创建
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }


}
