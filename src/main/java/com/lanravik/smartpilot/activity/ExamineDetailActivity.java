/*
 * Shows one job in two swipeable tabs, its details and its progress, both built from the job id
 * passed in the intent. The extras also carry flags for operating, driver display and visa
 * display. These flags go to the details fragment, and only the visa flag adds a share button to
 * the title bar. Sharing reads the job already loaded by the details fragment, works out how long
 * the job took and passes that with the places, ship names and user's name to ShareActivity.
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
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.Job;
import com.lanravik.smartpilot.bean.Ship;
import com.lanravik.smartpilot.fragment.ExamineDetailFragment;
import com.lanravik.smartpilot.fragment.ProgressStateFragment;
import com.lanravik.smartpilot.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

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
        // If the extras are missing, isOperate defaults to true and the other two flags to false.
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
        // Only 我的作业's 历史记录 shows the visa: the pilot's own finished job, which can be shared.
        if (isShowVisa) {
            setRightTvOnclick("分享", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            });
        }
        setupViewPager();
    }

    /**
     * Opens 分享引航时间 with the job the details tab shows; nothing happens before its details
     * have arrived. ShareActivity shows "花费" + time, so time is how long the job took.
     */
    private void share() {
        // Searches the attached fragments for the details tab, using only an ExamineDetailFragment
        // whose job has loaded.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            Job job = fragment instanceof ExamineDetailFragment ? ((ExamineDetailFragment) fragment).getJob() : null;
            if (job == null) {
                continue;
            }
            // Both times must follow this pattern, which has no seconds field.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            long minutes;
            try {
                // The millisecond difference divided by 60000 gives whole minutes; an unparsable
                // time shows a toast and opens nothing.
                minutes = (format.parse(job.getEndTime()).getTime() - format.parse(job.getStartTime()).getTime()) / 60000;
            } catch (ParseException e) {
                ToastUtils.showShortToast("作业时间有误");
                return;
            }
            Ship ship = job.getApplication().getShip();
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("jobId", mJobId);
            intent.putExtra("startPlace", job.getStartName());
            intent.putExtra("endPlace", job.getAimName());
            // For example, 08:15 to 10:45 is 150 minutes, giving "2小时30分钟", and exactly 120
            // minutes gives "2小时" with no minutes part.
            intent.putExtra("time", minutes / 60 + "小时" + (minutes % 60 == 0 ? "" : minutes % 60 + "分钟"));
            // The name comes from the cached logged-in user, not from the job.
            intent.putExtra("name", UserCacheManager.getUser().getDetail().getRealName());
            intent.putExtra("cName", ship.getCname());
            intent.putExtra("eName", ship.getEname());
            startActivity(intent);
        }
    }

    private void setupViewPager() {
        // Tab labels come from the adapter's getPageTitle.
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
     * Two fixed pages, details then progress; getCount must stay equal to the length of titles.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {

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
                // The details page gets all three flags, while the progress page needs only the
                // job id.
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
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged
            // instead of keeping the existing fragments.
            return POSITION_NONE;
        }
    }
}
