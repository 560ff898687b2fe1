/*
 * Lists past leave approvals page by page, using the same endpoint as the pending list with the
 * "history" filter and parsing the leaveApplications array from the reply. Tapping any row opens
 * the leave detail screen for that item's id; this screen offers no approve or refuse actions.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.LeaveExamineRecordAdapter;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseListActivity;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.LeaveRecordItem;

import java.util.List;

public class LeaveExamineRecordListActivity extends BaseListActivity<LeaveRecordItem> implements LeaveExamineRecordAdapter.OnItemClickListener{

    @Override
    public int intiLayout() {
        return R.layout.activity_leave_record;
    }

    @Override
    public void initView() {
        super.initView();

        setBack();
        setTitle("审批记录");
    }

    @Override
    protected void senRequestData() {
        // Only the "history" filter differs from the pending list's request.
        ApiHelper.doGetLeaveExamineList("history", mPageNum, mHandler);
    }

    @Override
    protected List<LeaveRecordItem> onParseListEntry(String jsonStr) {
        String string = JSON.parseObject(jsonStr).getString("leaveApplications");
        return JSON.parseArray(string, LeaveRecordItem.class);
    }

    @Override
    protected BaseRecyclerAdapter<LeaveRecordItem> onCreateAdapter() {
        LeaveExamineRecordAdapter adapter = new LeaveExamineRecordAdapter(this);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(View v) {
        // Every click, whatever the view id, falls to the default branch. The view's tag must hold
        // the LeaveRecordItem whose id is passed as the "id" extra that LeaveDetailActivity reads.
        LeaveRecordItem leaveRecordItem = (LeaveRecordItem) v.getTag();
        Intent intent = null;
        switch (v.getId()){
            default:
                intent = new Intent(LeaveExamineRecordListActivity.this, LeaveDetailActivity.class);
                intent.putExtra("id", leaveRecordItem.getId());
                startActivity(intent);
                break;
        }
    }
}
