/*
 * Shows the user's own applications as a tabbed, searchable list, parsing each server page into
 * Job rows and routing a tapped row to one of two detail screens by its job state. The tab base
 * class drives loading through sendRequestData, which asks for per-tab counts and a page of jobs
 * in the same call. A detail screen that returns RESULT_OK makes the list refresh.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.MyApplicationAdapter;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseTabActivity;
import com.lanravik.smartpilot.bean.Job;
import com.lanravik.smartpilot.bean.MyWorkListBean;

import java.util.List;
import java.util.Map;

/**
 * 我的申请
 */
public class MyApplicationActivity extends BaseTabActivity<MyApplicationAdapter> implements MyApplicationAdapter.OnItemClickListener {
    @Override
    public void initView() {
        super.initView();
        // The right-hand title text opens the full application list, which filters by a search
        // text and a picked day instead of tabs.
        setRightTvOnclick("全部申请单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplicationActivity.this.startActivity(new Intent(MyApplicationActivity.this,MyWorkListActivity.class));
            }
        });
    }

    @Override
    protected MyApplicationAdapter onCreateAdapter() {
        MyApplicationAdapter adapter = new MyApplicationAdapter(this);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected List onParseListEntry(String data) {
        MyWorkListBean Bean = JSON.parseObject(data, MyWorkListBean.class);
        List<Job> applys = Bean.getJobs();
        return applys;
    }

    @Override
    public Map<String, Integer> setupTabItems(Map<String, Integer> tabItems) {
        tabItems.put("待审", R.drawable.btn_pending_bg);
        tabItems.put("待生成", R.drawable.btn_generated_bg);
        tabItems.put("待排班", R.drawable.btn_scheduling_bg);
        tabItems.put("作业完成", R.drawable.btn_finish_bg);

        return tabItems;
    }

    @Override
    protected void sendRequestData() {
        // Two requests go out together: the counts go to mStateHandler and the page of jobs to
        // mHandler, both filtered by the same search key, time range and selected tab index.
        ApiHelper.doGetMyWorkStatistics(getSearchKey(),mBeginTime,mEndTime, getSelectTabIndex(),mStateHandler);
        ApiHelper.doQueryMyWork(getSearchKey(), mBeginTime, mEndTime, PAGE_SIZE, PAGE_NUM, getSelectTabIndex(), mHandler);
    }

    @Override
    public void onItemClick(View view, int position) {
        Job item = (Job) view.getTag();
        Intent intent = null;
        String state = item.getJobState();
        // Jobs in state DFS, DSC or DPB open ApplyDetailActivity; any other state, including a
        // null one, opens MyWorkDetailActivity.
        if (TextUtils.equals("DFS", state) || TextUtils.equals("DSC", state) || TextUtils.equals("DPB", state))
            intent = new Intent(this, ApplyDetailActivity.class);
        else
            intent = new Intent(this, MyWorkDetailActivity.class);
        intent.putExtra("jobId", item.getJobId());
        intent.putExtra("jobState", item.getJobState());
        // Request code 100 is the one onActivityResult checks before it refreshes the list.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK){
            onRefresh();
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_application;
    }

    @Override
    protected String setupTitle() {
        return "我的申请";
    }
}
