/*
 * Binds a leave approval detail screen to the activity_leave_examine_detail layout and supplies
 * the three hooks the base detail activity declares: sending the request, parsing the reply and
 * handling success.
 */
package com.lanravik.smartpilot.activity;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseDetailActivity;
import com.lanravik.smartpilot.bean.LeaveRecordItem;

public class LeaveExamineDetailActivity extends BaseDetailActivity<LeaveRecordItem>{

    @Override
    public int initLayout() {
        return R.layout.activity_leave_examine_detail;
    }

    @Override
    protected void senRequestData() {

    }

    @Override
    protected LeaveRecordItem onParseEntry(String jsonStr) {
        return null;
    }

    @Override
    protected void onRequestEntrySuccess(LeaveRecordItem response) {

    }
}
