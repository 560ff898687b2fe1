/*
 * Shows one job in two tabs: its application details and its progress, both built from the "jobId"
 * extra. When the "jobState" extra is one of four codes, an edit action opens WorkEditActivity
 * with request code 100. A RESULT_OK from that edit rebuilds both pages and passes RESULT_OK on to
 * this screen's own caller.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.fragment.ApplyDetailFragment;
import com.lanravik.smartpilot.fragment.ProgressStateFragment;

public class ApplyDetailActivity extends BaseActivity {
    private ImageView mImgBack;
    private TextView mTvTitle;
    private ImageView mImgRight;
    private TextView mTvRight;
    private TabLayout mTabLayout;
    private ViewPager mViewpager;

    private MyAdapter myAdapter;
    /**
     * Taken from the intent and passed to both fragments and to the edit screen.
     */
    private String mJobId;
    private String mJobState;

    @Override
    public int initLayout() {
        return R.layout.activity_apply_detail;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        mJobId = intent.getStringExtra("jobId");
        mJobState = intent.getStringExtra("jobState");
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mImgRight = (ImageView) findViewById(R.id.img_right);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);

        setTitle("申请详情", false);

        if(checkEditableByState(mJobState)){
            setRightTvOnclick("编辑",new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ApplyDetailActivity.this, WorkEditActivity.class);
                    intent.putExtra("jobId", mJobId);
                    startActivityForResult(intent, 100);
                }
            });
        }

        setBack();

        setupViewPager();
    }

    private boolean checkEditableByState(String state){
        // A case-insensitive match against four state codes. A null state matches none of them, so
        // it hides the edit action.
        return "DTJ".equalsIgnoreCase(state) || "DFS".equalsIgnoreCase(state)
                || "DSC".equalsIgnoreCase(state) || "DPB".equalsIgnoreCase(state);
    }

    private void setupViewPager() {
        // Tab labels come from MyAdapter.getPageTitle once the adapter is set.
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

    @Override
    public void initData() {

    }


    private class MyAdapter extends FragmentStatePagerAdapter {
        String[] titles = {"申请详情", "进度查询"};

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
                return ApplyDetailFragment.newInstance(mJobId);
            } else {
                return ProgressStateFragment.newInstance(mJobId);
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged recreate both fragments, so they load the
            // edited job again.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            // A fixed two pages, matching the two titles and the two branches of getItem.
            return 2;
        }
    }
}
