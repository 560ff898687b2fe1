/*
 * Shows one leave application. The id passed in the intent is sent to the leave-detail API, and
 * the JSON reply is parsed into a LeaveRecordItem. Its fields fill the header views, and its
 * approval list goes to a RecyclerView adapter. initView must run before the reply arrives,
 * because it reads mId and creates the views and adapter that the request and success hooks use.
 */
package com.lanravik.smartpilot.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.LeaveDetailAdapter;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseDetailActivity;
import com.lanravik.smartpilot.bean.LeaveRecordItem;
import com.lanravik.smartpilot.config.DictionaryManager;

import java.util.ArrayList;
import java.util.List;

public class LeaveDetailActivity extends BaseDetailActivity<LeaveRecordItem> {

    private ImageView mIvState;
    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvTime;
    private TextView mTvLeaveType;
    private TextView mTvLeaveReason;
    private TextView mTvDuration;
    private RecyclerView mRecyclerView;

    /**
     * Record id read from the "id" intent extra; both list screens in this package put it there
     * before starting this activity.
     */
    private String mId;

    private LeaveDetailAdapter mAdapter;
    private List<LeaveRecordItem.Approve> mList = new ArrayList<>();

    @Override
    public int initLayout() {
        return R.layout.activity_leave_detail;
    }

    /**
     * Still null when the adapter is created; the applicant's user id reaches the adapter only
     * through setItems on success.
     */
    private String userId = null;


    @Override
    public void initView() {
        super.initView();

        setBack();
        setTitle("请假详情");

        mId = getIntent().getStringExtra("id");

        mIvState = (ImageView) findViewById(R.id.iv_state);
        mIvIcon = (ImageView) findViewById(R.id.iv_icon);
        mTvName = (TextView) findViewById(R.id.tv_start_name);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvDuration = (TextView) findViewById(R.id.tv_duration);
        mTvLeaveType = (TextView) findViewById(R.id.tv_leave_type);
        mTvLeaveReason = (TextView) findViewById(R.id.tv_leave_reason);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts on the empty mList; rows appear once onRequestEntrySuccess calls
        // setItems.
        mAdapter = new LeaveDetailAdapter(mList, userId);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void senRequestData() {
        ApiHelper.doGetLeaveRecordDetail(mId, mHandler);
    }

    @Override
    protected LeaveRecordItem onParseEntry(String jsonStr) {
        return JSON.parseObject(jsonStr, LeaveRecordItem.class);
    }

    @Override
    protected void onRequestEntrySuccess(LeaveRecordItem response) {
        String state = response.getState();
        // State "0" hides the badge, and "1" sets the badge drawable to level 1. Any other value,
        // null included since TextUtils.equals accepts null, sets level 2.
        if(TextUtils.equals("0", state)){
            mIvState.setVisibility(View.GONE);
        }else if(TextUtils.equals("1", state)){
            mIvState.getDrawable().setLevel(1);
        }else{
            mIvState.getDrawable().setLevel(2);
        }
        Glide.with(this).load(response.getPortraitUrl()).into(mIvIcon);
        mTvName.setText(response.getUserName());
        mTvTime.setText(response.getBeginTime() + "-" + response.getEndTime());

        // The type code is shown through the dictionary entry under LeaveTypeKey rather than as
        // the raw value.
        mTvLeaveType.setText(DictionaryManager.getInstance().getDictionayName("LeaveTypeKey",response.getType()));
        mTvLeaveReason.setText(response.getReason());
        mTvDuration.setText(response.getDuration() + "天");
        mAdapter.setItems(response.getApproveList(),response.getUserId());
    }
}
