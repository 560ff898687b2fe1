/*
 * Second step of the application: it keeps the job entries of the bean built by the first step.
 * initData creates the first entry, sets its trade type from the incoming extra, and installs a
 * new one-item job list on the bean. Each tap on the add button appends another entry to the
 * adapter and to that same bean list. The static boatApplication2Activity field lets the final
 * screen finish this one.
 */
package com.lanravik.smartpilot.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.BoatApplicationAdapter;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.bean.PostBizApplicationBean;
import com.lanravik.smartpilot.config.ProductConfig;

import java.util.ArrayList;
import java.util.List;

public class BoatApplicationSecondActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView recycler_view;
    ImageView img_add;
    BoatApplicationAdapter listadapter;
    /**
     * Assigned in initView and cleared in onDestroy only while it still points at this instance.
     */
    public static BoatApplicationSecondActivity boatApplication2Activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (boatApplication2Activity == this) {
            boatApplication2Activity = null;
        }
        super.onDestroy();
    }

    @Override
    public int initLayout() {
        return R.layout.activity_boat_application2;
    }

    @Override
    public void initView() {
        setBack();
        setTitle("新增子船申请");
        boatApplication2Activity = this;
        recycler_view = findViewById(R.id.recycler_view);
        img_add = findViewById(R.id.img_add);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        listadapter = new BoatApplicationAdapter(this);
        recycler_view.setAdapter(listadapter);
        img_add.setOnClickListener(this);
    }

    @Override
    public void initData() {
        PostBizApplicationBean.JobList jobList = new PostBizApplicationBean.JobList();
        // the previous step passes the trade type as the string "1" (domestic) or "2" (foreign)
        boolean tradeType = "1".equals(getIntent().getStringExtra("trade_type"));
        // Any value other than "1", including a missing extra, gives trade type "2". For example,
        // null gives "2".
        if (tradeType) {
            jobList.setTradeType("1");
        } else {
            jobList.setTradeType("2");
        }
        listadapter.addData(jobList);
        List<PostBizApplicationBean.JobList> jobLists = new ArrayList<>();
        jobLists.add(jobList);
        // This needs ProductConfig.postBizApplicationBean to be set by the first step. Calling it
        // again replaces the job list with a new single-entry list.
        ProductConfig.postBizApplicationBean.setJobList(jobLists);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_add:
                PostBizApplicationBean.JobList jobList = new PostBizApplicationBean.JobList();
                // With the extra absent, the default false makes needPilot "2".
                boolean isCheck = getIntent().getBooleanExtra("is_check", false);
                if (isCheck) {
                    jobList.setNeedPilot("1");
                } else {
                    jobList.setNeedPilot("2");
                }
                listadapter.addData(jobList);
                // Appends to the list installed in initData, so the bean's job list grows in step
                // with the rows added to the adapter.
                ProductConfig.postBizApplicationBean.getJobList().add(jobList);
                break;
        }
    }
}
