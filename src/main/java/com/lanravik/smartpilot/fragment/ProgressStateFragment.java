/*
 * Shows the log entries of one job in a vertical list. onCreate reads the job id from the
 * arguments, and initView binds a JobLogAdapter over an initially empty list to the RecyclerView.
 * initData then requests the logs. The success callback takes the "jobLogs" array out of the
 * response and hands the parsed entries to the adapter.
 */
package com.lanravik.smartpilot.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.JobLogAdapter;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseFragment;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.bean.JobLog;
import com.lanravik.smartpilot.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ProgressStateFragment extends BaseFragment {

    private String mJobId;
    /**
     * Starts empty so the adapter already has a list before any response arrives.
     */
    private List<JobLog> logList = new ArrayList<>();
    private JobLogAdapter mAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static ProgressStateFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("jobId", id);
        ProgressStateFragment fragment = new ProgressStateFragment();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // mJobId stays null if there is no arguments bundle, and that null is what the request
            // then sends.
            mJobId = bundle.getString("jobId");
        }
    }

    @Override
    public View initView() {
        View view = getLayoutInflater().inflate(R.layout.fragment_progress_state, null, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new JobLogAdapter(logList, this);
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        ApiHelper.doGetProgressState(mJobId, mHandler);
    }

    private BaseHttpCallBack mHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String json) {
            JSONObject jsonObject = JSON.parseObject(json);
            // Only the "jobLogs" value of the response is used. It is read back as a JSON string
            // and parsed into JobLog objects.
            String jobLogsStr = jsonObject.getString("jobLogs").toString();
            List<JobLog> list = JSON.parseArray(jobLogsStr, JobLog.class);
            mAdapter.setList(list);
        }

        @Override
        public void onFailure(String error) {
            // On failure the list keeps its current entries and only a toast appears.
            ToastUtils.showShortToast(error);
        }
    };
}
