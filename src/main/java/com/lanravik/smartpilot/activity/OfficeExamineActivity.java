/*
 * Offers a menu of two office approval lists, card approvals and leave approvals, and opens the
 * matching list screen on tap.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;

public class OfficeExamineActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llCardExamine;
    private LinearLayout llLeaveExamine;

    @Override
    public int initLayout() {
        return R.layout.activity_office_examine;
    }

    @Override
    public void initView() {
        setBack();
        setTitle("办公审批");
        llCardExamine = (LinearLayout) findViewById(R.id.ll_card_examine);
        llLeaveExamine = (LinearLayout) findViewById(R.id.ll_leave_examine);
        llCardExamine.setOnClickListener(this);
        llLeaveExamine.setOnClickListener(this);
    }

    /**
     * No data is loaded here; the screen only routes to the two lists.
     */
    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the two rows use this listener, so any click that is not the card row opens the
        // leave approval list.
        if (v.getId() == R.id.ll_card_examine){
            startActivity(new Intent(this,CardExamineListActivity.class));
        }else{
            startActivity(new Intent(this,LeaveExamineListActivity.class));
        }
    }
}
