/*
 * Shows the current user's car applications as a paged list. senRequestData fetches page mPageNum
 * through ApiHelper into mHandler, onParseListEntry pulls the rows out of the response, and
 * onCreateAdapter builds an adapter that reports taps back to this activity. A tap opens
 * CarApplyDetailActivity for the tapped record's id.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.CarApplyRecordAdapter;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseListActivity;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.CarApplyRecordItem;

import java.util.List;

public class CarApplyRecordActivity extends BaseListActivity<CarApplyRecordItem>
        implements CarApplyRecordAdapter.OnItemClickListener {

    @Override
    protected void senRequestData() {
        ApiHelper.doGetCarApplyRecordList(mPageNum, mHandler);
    }

    @Override
    protected List<CarApplyRecordItem> onParseListEntry(String result) {
        // The rows sit under the "carApplications" key of the response object, so they are read as
        // a string and then parsed as a CarApplyRecordItem array.
        String items = JSON.parseObject(result).getString("carApplications");
        List<CarApplyRecordItem> list = JSON.parseArray(items, CarApplyRecordItem.class);
        return list;
    }

    @Override
    protected BaseRecyclerAdapter<CarApplyRecordItem> onCreateAdapter() {
        CarApplyRecordAdapter adapter = new CarApplyRecordAdapter(this);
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
        setTitle("车辆申请记录");
    }

    @Override
    public void onItemClick(View view) {
        // The adapter stores each row's CarApplyRecordItem as the tag of the clicked view, and
        // this cast relies on that.
        CarApplyRecordItem item = (CarApplyRecordItem) view.getTag();
        Intent intent = new Intent(this, CarApplyDetailActivity.class);
        intent.putExtra("id", item.getId());
        startActivity(intent);
    }
}
