/*
 * Shows a paged list of the user's leave applications, fetched page by page with mPageNum and
 * parsed from the response's "leaveApplications" array. Item clicks open either a delete screen or
 * a detail screen for that record.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.LeaveRecordAdapter;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseListActivity;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.LeaveRecordItem;

import java.util.List;

public class LeaveRecordActivity extends BaseListActivity<LeaveRecordItem> implements LeaveRecordAdapter.OnItemClickListener {

    @Override
    public void initView() {
        super.initView();
        setBack();
        setTitle("请假记录");
    }

    @Override
    protected void senRequestData() {
        ApiHelper.doGetLeaveRecordList(mPageNum,mHandler);
    }

    @Override
    protected List<LeaveRecordItem> onParseListEntry(String jsonString) {
        // Only the "leaveApplications" field is used; it is re-parsed as a LeaveRecordItem array.
        String leaveApplications = JSON.parseObject(jsonString).getString("leaveApplications");
        return JSON.parseArray(leaveApplications,LeaveRecordItem.class);
    }

    @Override
    protected BaseRecyclerAdapter<LeaveRecordItem> onCreateAdapter() {
        LeaveRecordAdapter adapter = new LeaveRecordAdapter(this);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_leave_record;
    }

    @Override
    public void onItemClick(View v) {
        // The adapter is expected to store the LeaveRecordItem as the clicked view's tag. The
        // delete button passes the whole item plus its id; any other view opens the details with
        // just the id.
        if (v.getId() == R.id.btn_delete_leave){
            LeaveRecordItem item = (LeaveRecordItem) v.getTag();
            Intent intent = new Intent(this,LeaveDeleteActivity.class);
            intent.putExtra("item",item);
            intent.putExtra("id",item.getId());
            startActivity(intent);
        }else {
            LeaveRecordItem item = (LeaveRecordItem) v.getTag();
            Intent intent = new Intent(this,LeaveDetailActivity.class);
            intent.putExtra("id",item.getId());
            startActivity(intent);
        }
    }
}
