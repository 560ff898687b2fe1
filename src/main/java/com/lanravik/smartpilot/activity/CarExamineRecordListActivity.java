/*
 * Lists past approval records in pages. It sends the "history" filter with the page number through
 * ApiHelper, reads the same "carApplications" array and row type as CarApplyRecordActivity, and
 * uses the leave-record layout. A tapped row opens CarApplyDetailActivity with that record's id.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.CarExamineRecordAdapter;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseListActivity;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.CarApplyRecordItem;

import java.util.List;

public class CarExamineRecordListActivity extends BaseListActivity<CarApplyRecordItem>
        implements CarExamineRecordAdapter.OnItemClickListener {

    @Override
    protected void senRequestData() {
        // "history" selects records that have already been handled, while mPageNum picks the page
        // the base list is on.
        ApiHelper.doGetCarExamineList("history", mPageNum, mHandler);
    }

    @Override
    protected List<CarApplyRecordItem> onParseListEntry(String result) {
        String items = JSON.parseObject(result).getString("carApplications");
        List<CarApplyRecordItem> list = JSON.parseArray(items, CarApplyRecordItem.class);
        return list;
    }

    @Override
    protected BaseRecyclerAdapter<CarApplyRecordItem> onCreateAdapter() {
        CarExamineRecordAdapter adapter = new CarExamineRecordAdapter(this);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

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
    public void onItemClick(View view) {
        // The adapter keeps each row's CarApplyRecordItem as the tag of the clicked view; the id
        // read from it is what the detail screen requests.
        CarApplyRecordItem item = (CarApplyRecordItem) view.getTag();
        Intent intent = new Intent(this, CarApplyDetailActivity.class);
        intent.putExtra("id", item.getId());
        startActivity(intent);
    }
}
