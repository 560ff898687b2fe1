/*
 * Shows the details of one car application: initView reads the application id from the launching
 * Intent and sets up the views and the approval list, senRequestData asks ApiHelper for that
 * record with mHandler, onParseEntry turns the response text into a CarApplyRecordItem, and
 * onRequestEntrySuccess fills the views from it. senRequestData relies on mId, which only initView
 * sets, so the request must come after initView.
 */
package com.lanravik.smartpilot.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.CarApplyDetailAdapter;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseDetailActivity;
import com.lanravik.smartpilot.bean.CarApplyRecordItem;
import com.lanravik.smartpilot.config.DictionaryManager;

import java.util.ArrayList;
import java.util.List;

public class CarApplyDetailActivity extends BaseDetailActivity<CarApplyRecordItem> {

    /**
     * Stays null here, so the adapter starts without a user id; the applicant's id reaches it
     * later through setItems.
     */
    private String userId = null;
    private ImageView mIvState;
    private TextView mTvChoiceCar;
    private TextView mTvType;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mTvReason;
    private TextView mTvDest;
    private TextView mTvNum;
    private RecyclerView mRecyclerView;
    private CarApplyDetailAdapter mAdapter;
    /**
     * Starts empty; the approval rows arrive through mAdapter.setItems once the record has loaded.
     */
    private List<CarApplyRecordItem.Approve> mList = new ArrayList<>();
    /**
     * Id from the Intent's "id" extra; it is null if the launching Intent carried no such extra.
     */
    private String mId;

    @Override
    protected void senRequestData() {
        ApiHelper.doGetCarApplyRecordDetail(mId, mHandler);
    }

    @Override
    protected CarApplyRecordItem onParseEntry(String result) {
        return JSON.parseObject(result, CarApplyRecordItem.class);
    }

    @Override
    public void initView() {
        super.initView();
        setBack();
        setTitle("车辆申请详情");
        // Both CarApplyRecordActivity and CarExamineRecordListActivity put the record id under
        // this "id" key.
        mId = getIntent().getStringExtra("id");

        mIvState = (ImageView) findViewById(R.id.iv_state);
        mIvState = (ImageView) findViewById(R.id.iv_state);
        mTvChoiceCar = (TextView) findViewById(R.id.tv_choice_car);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
        mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
        mTvReason = (TextView) findViewById(R.id.tv_reason);
        mTvDest = (TextView) findViewById(R.id.tv_dest);
        mTvNum = (TextView) findViewById(R.id.tv_num);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CarApplyDetailAdapter(mList, userId);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onRequestEntrySuccess(CarApplyRecordItem item) {
        String state = item.getState();
        // State "0" hides the status icon, "1" sets its drawable to level 1, and any other value,
        // null included, sets level 2; for example "3" gives level 2.
        if (TextUtils.equals("0", state)) {
            mIvState.setVisibility(View.GONE);
        } else if (TextUtils.equals("1", state)) {
            mIvState.getDrawable().setLevel(1);
        } else {
            mIvState.getDrawable().setLevel(2);
        }

        mTvChoiceCar.setText(item.getCarName());
        mTvStartTime.setText(item.getBeginTime());
        // Turns the stored type code into its display name using the same "CarApplyTypeKey"
        // dictionary that CarManageActivity offers as choices.
        mTvType.setText(DictionaryManager.getInstance().getDictionayName("CarApplyTypeKey",item.getType()));
        mTvEndTime.setText(item.getEndTime());
        mTvReason.setText(item.getReason());
        mTvDest.setText(item.getAimSite());
        mTvNum.setText(item.getPeopleCounting());

        // Passes the approval steps together with the applicant's user id, replacing the empty
        // list the adapter was built with.
        mAdapter.setItems(item.getApproveList(),item.getUserId());
    }

    @Override
    public int initLayout() {
        return R.layout.activity_car_apply_detail;
    }
}
