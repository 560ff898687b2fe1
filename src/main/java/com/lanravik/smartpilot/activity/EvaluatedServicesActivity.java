/*
 * Shows, read-only, the evaluations recorded for one job, whose id arrives in the "jobId" intent
 * extra. The response's "list" array is parsed into EvaluatedEntry objects, and each entry is
 * routed by its type. Type 1 fills the pilot organization row and the remark, type 2 the ship row
 * and the title, and type 3 the wharf rows. Each score of 1 to 5 appears both as stars and as a
 * label from states.
 */
package com.lanravik.smartpilot.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseDetailActivity;
import com.lanravik.smartpilot.bean.EvaluatedEntry;
import com.willy.ratingbar.BaseRatingBar;

import java.util.List;

/**
 * 评价服务 不可编辑
 * 
 */
public class EvaluatedServicesActivity extends BaseDetailActivity<List<EvaluatedEntry>> {
    private String mJobId;
    private TextView mTvPilotName;
    private BaseRatingBar mRatingPilot;
    private TextView mTvPilotState;
    private TextView mTvShipName;
    private BaseRatingBar mRatingShip;
    private TextView mTvShipState;
    private TextView mTvWharfName1;
    private BaseRatingBar mRatingWharf1;
    private TextView mTvWharfState1;
    private TextView mTvWharfName2;
    private BaseRatingBar mRatingWharf2;
    private TextView mTvWharfState2;
    private View mWharfView1;
    private View mWharfView2;
    private EditText mEditRemark;
    private Button mBtnConfirm;

    /**
     * Indexed by score - 1, so score 1 shows index 0 and score 5 shows index 4. A score outside 1
     * to 5 throws ArrayIndexOutOfBoundsException.
     */
    private String[] states = new String[] {"危险", "紧急", "一般", "良好", "优秀"};

    @Override
    public void initView() {
        super.initView();
        setTitle("向阳花(已评价)");
        setBack();

        // Read before the request is sent, and passed as is to doGetEvaluatedInfo.
        mJobId = getIntent().getStringExtra("jobId");

        mTvPilotName = findViewById(R.id.tv_pilot_name);
        mRatingPilot = findViewById(R.id.rating_pilot);
        mTvPilotState = findViewById(R.id.tv_pilot_state);

        mTvShipName = findViewById(R.id.tv_ship_name);
        mRatingShip = findViewById(R.id.rating_ship);
        mTvShipState = findViewById(R.id.tv_ship_state);

        mTvWharfName1 = findViewById(R.id.tv_wharf_name_1);
        mRatingWharf1 = findViewById(R.id.rating_wharf_1);
        mTvWharfState1 = findViewById(R.id.tv_wharf_state_1);

        mTvWharfName2 = findViewById(R.id.tv_wharf_name_2);
        mRatingWharf2 = findViewById(R.id.rating_wharf_2);
        mTvWharfState2 = findViewById(R.id.tv_wharf_state_2);

        mWharfView1 = findViewById(R.id.ll_wharf);
        mWharfView2 = findViewById(R.id.ll_wharf_1);

        mEditRemark = findViewById(R.id.edit_remark);
        // The remark only displays the type-1 entry's text. mBtnConfirm is looked up but given no
        // listener here.
        mEditRemark.setEnabled(false);
        mBtnConfirm = findViewById(R.id.btn_confirm);

    }

    @Override
    protected void senRequestData() {
        ApiHelper.doGetEvaluatedInfo(mJobId, mHandler);
    }

    @Override
    protected List<EvaluatedEntry> onParseEntry(String result) {
        // Expects a JSON object whose "list" field holds the entry array.
        JSONObject jsonObject = JSON.parseObject(result);
        String jsonArray = jsonObject.getString("list");
        return JSON.parseArray(jsonArray, EvaluatedEntry.class);
    }

    @Override
    protected void onRequestEntrySuccess(List<EvaluatedEntry> list) {
        boolean isFirst = true;

        // Both wharf rows are hidden first and shown only as type-3 entries arrive. With zero
        // wharves both stay hidden, and with one only the first row shows.
        mWharfView1.setVisibility(View.GONE);
        mWharfView2.setVisibility(View.GONE);

        // Entries are applied in list order, so a later entry of the same type overwrites an
        // earlier one. Types other than 1, 2 and 3 are ignored.
        for (EvaluatedEntry entry : list) {
            switch (entry.getType()) {
                case 1:
                    // A missing organization sets null text, so the name shows empty.
                    mTvPilotName.setText(entry.getOrg() == null ? null : entry.getOrg().getName());
                    mTvPilotState.setText(states[entry.getScore() - 1]);
                    mRatingPilot.setRating(entry.getScore());
                    mEditRemark.setText(entry.getRemarks());
                    break;
                case 2:
                    mTvShipName.setText(entry.getShip() == null ? null : entry.getShip().getCname());
                    mTvShipState.setText(states[entry.getScore() - 1]);
                    mRatingShip.setRating(entry.getScore());
                    // Replaces the title set in initView with the ship's name, or with a generic
                    // label when there is no ship.
                    if (entry.getShip() == null) {
                        setTitle("(船舶已评价)");
                    } else {
                        setTitle(entry.getShip().getCname() + " (已评价)");
                    }
                    break;
                case 3:
                    // 第一个码头显示在第一栏，其余显示在第二栏
                    if (isFirst) {
                        mWharfView1.setVisibility(View.VISIBLE);
                        mTvWharfName1.setText(
                                entry.getWharf() == null ? null : entry.getWharf().getWharfName());
                        mTvWharfState1.setText(states[entry.getScore() - 1]);
                        mRatingWharf1.setRating(entry.getScore());
                        isFirst = false;
                    } else {
                        mWharfView2.setVisibility(View.VISIBLE);
                        mTvWharfName2.setText(
                                entry.getWharf() == null ? null : entry.getWharf().getWharfName());
                        mTvWharfState2.setText(states[entry.getScore() - 1]);
                        mRatingWharf2.setRating(entry.getScore());
                    }
                    break;
            }
        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_evaluated_services;
    }
}
