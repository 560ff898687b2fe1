/*
 * Shows a paged list of job entries for one date and search key, both handed in by the caller as
 * intent extras. The "from" extra decides which request is sent and how the reply is parsed.
 * BaseListActivity drives the paging: it supplies the page size, page number and handler, and
 * passes the response text to onParseListEntry. Tapping a row opens a detail screen for that row's
 * job.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.PortPlanHistoryAdapter;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseListActivity;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.Job;
import com.lanravik.smartpilot.bean.JobWrapper;

import java.util.ArrayList;
import java.util.List;

public class PortPlanHistoryActivity extends BaseListActivity<JobWrapper> implements PortPlanHistoryAdapter.OnItemClickListener{


    /**
     * Date, search key and source are filled from the intent in initView and stay null until then;
     * senRequestData and onParseListEntry both read them.
     */
    private String mDate;
    private String search;
    private String from;

    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        mDate = intent.getStringExtra("date");
        search = intent.getStringExtra("search");
        from = intent.getStringExtra("from");

        setBack();
        setTitle("工作计划");

    }

    @Override
    protected void senRequestData() {
        // A "from" value other than "dispatcher" or "schedule", including a missing extra, sends
        // no request at all.
        if("dispatcher".equals(from)) {
            ApiHelper.doGetPlanHistoryList(search, mDate, PAGE_SIZE, mPageNum, mHandler);
        }else if("schedule".equals(from)){
            ApiHelper.doGetComposeHistoryList(search, mDate, PAGE_SIZE, mPageNum, mHandler);
        }
    }

    @Override
    protected List<JobWrapper> onParseListEntry(String response) {

        if("dispatcher".equals(from)) {
            JSONObject object = JSON.parseObject(response);
            List<JobWrapper> list = JSON.parseArray(object.getString("jobs"), JobWrapper.class);
            return list;
        }else if("schedule".equals(from)){
            JSONObject object = JSON.parseObject(response);
            List<JobWrapper> list = JSON.parseArray(object.getString("jobs"), JobWrapper.class);
            // The same "jobs" array is read twice: once into wrappers and once element by element
            // as Job. The i-th job goes onto the i-th wrapper, so both passes rely on the same
            // order and size.
            JSONArray jsonArray = JSON.parseObject(response).getJSONArray("jobs");

            for (int i = 0; i < jsonArray.size(); i++) {
                Job job = JSON.parseObject(jsonArray.get(i).toString(), Job.class);
                // Copies the ship held by the job's application onto the job itself.
                job.setShip(job.getApplication().getShip());

                list.get(i).setJob(job);
            }

            return list;
        }

        // An unknown source yields an empty list rather than null.
        return new ArrayList<>();
    }

    @Override
    protected BaseRecyclerAdapter<JobWrapper> onCreateAdapter() {
        PortPlanHistoryAdapter adapter = new PortPlanHistoryAdapter(this);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_port_plan_history;
    }

    @Override
    public void onItemClick(View view) {
        // Each row view carries its JobWrapper as tag. A wrapper whose job is null, which can
        // happen when a dispatcher reply has no job data, opens nothing.
        Job job = ((JobWrapper) view.getTag()).getJob();
        if(job != null) {
            Intent intent = new Intent(this, ExamineDetailActivity.class);
            intent.putExtra("isOperate", false);
            intent.putExtra("jobId", job.getJobId());
            startActivity(intent);
        }
    }
}
