/*
 * Lets the user score a job's organization, ship and up to two wharves on star bars, then submit
 * all the scores together. The job id from the launching intent fetches the evaluation info. The
 * parsed entry sets the title from the ship's name, fills in the names, keeps each target's id and
 * shows one wharf row per wharf. The first change on each bar creates a ReputationItem holding the
 * job id, the target id and a type, and every later change updates its score and status label. The
 * confirm button requires each shown target to be rated, adds the shared remark and sends the
 * list; on success it opens the evaluated-services page for the same job.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseDetailActivity;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.bean.EvaluationEntry;
import com.lanravik.smartpilot.bean.ReputationItem;
import com.lanravik.smartpilot.utils.ToastUtils;
import com.willy.ratingbar.BaseRatingBar;

import java.util.ArrayList;
import java.util.List;

public class EvaluationServicesActivity extends BaseDetailActivity<EvaluationEntry> implements BaseRatingBar.OnRatingChangeListener, View.OnClickListener {

    private TextView mTvPilotName;
    private TextView mTvPilotState;
    private TextView mTvShipName;
    private TextView mTvShipState;
    private TextView mTvWharfName1;
    private TextView mTvWharfState1;
    private TextView mTvWharfName2;
    private TextView mTvWharfState2;
    private String mJobId;
    /**
     * These ids are filled in onRequestEntrySuccess and copied into a ReputationItem when that
     * target is first rated.
     */
    private String mOrgId;// 船代ID
    private String mShipId;// 船舶ID
    private String mWharfId1;// 码头ID
    private String mWharfId2;// 码头2的ID
    private BaseRatingBar mRatingPilot;
    private BaseRatingBar mRatingShip;
    private BaseRatingBar mRatingWharf1;
    private BaseRatingBar mRatingWharf2;
    /**
     * Labels for whole-star ratings, with index = rating - 1, so ratings 1 through 5 use indices 0
     * through 4; a zero rating gets its own label in onRatingChange.
     */
    private String[] states = {"危险","紧急","一般","良好","优秀"};

    @Override
    public void initView() {
        super.initView();
        setTitle("");
        setBack();

        // The job id drives both the info request and every ReputationItem; it is null if the
        // extra is absent.
        mJobId = getIntent().getStringExtra("jobId");

        mTvPilotName = (TextView) findViewById(R.id.tv_pilot_name);
        mRatingPilot = (BaseRatingBar) findViewById(R.id.rating_pilot);
        // All four bars share this activity as listener, and onRatingChange tells them apart by
        // view id.
        mRatingPilot.setOnRatingChangeListener(this);
        mTvPilotState = (TextView) findViewById(R.id.tv_pilot_state);

        mTvShipName = (TextView) findViewById(R.id.tv_ship_name);
        mRatingShip = (BaseRatingBar) findViewById(R.id.rating_ship);
        mRatingShip.setOnRatingChangeListener(this);
        mTvShipState = (TextView) findViewById(R.id.tv_ship_state);

        mTvWharfName1 = (TextView) findViewById(R.id.tv_wharf_name_1);
        mRatingWharf1 = (BaseRatingBar) findViewById(R.id.rating_wharf_1);
        mRatingWharf1.setOnRatingChangeListener(this);
        mTvWharfState1 = (TextView) findViewById(R.id.tv_wharf_state_1);

        mTvWharfName2 = (TextView) findViewById(R.id.tv_wharf_name_2);
        mRatingWharf2 = (BaseRatingBar) findViewById(R.id.rating_wharf_2);
        mRatingWharf2.setOnRatingChangeListener(this);
        mTvWharfState2 = (TextView) findViewById(R.id.tv_wharf_state_2);

        // The visibility of the wharf rows is set in onRequestEntrySuccess, and it later decides
        // which wharf ratings onClick demands.
        mWharfView = findViewById(R.id.ll_wharf_1);
        mWharfView2 = findViewById(R.id.ll_wharf_2);
        mEditRemark = (EditText) findViewById(R.id.edit_remark);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    protected void senRequestData() {
        ApiHelper.doGetEvaluationInfo(mJobId, mHandler);
    }

    @Override
    protected EvaluationEntry onParseEntry(String response) {
        // The title keeps the empty string set in initView when the entry or its ship is missing.
        EvaluationEntry evaluationEntry = JSON.parseObject(response, EvaluationEntry.class);
        if (evaluationEntry != null && evaluationEntry.getShip() != null) {
            setTitle(evaluationEntry.getShip().getCname());
        }
        return evaluationEntry;
    }

    @Override
    protected void onRequestEntrySuccess(EvaluationEntry entry) {

        EvaluationEntry.OrganizationInner organization = entry.getOrganization();
        if (organization != null) {
            // mOrgId names the target of the first rating bar and stays null if the organization
            // is absent.
            mOrgId = organization.getId();
            mTvPilotName.setText(organization.getName());
        }

        EvaluationEntry.ShipInner ship = entry.getShip();
        if (ship != null) {
            mTvShipName.setText(ship.getCname());
            mShipId = ship.getId();
        }

        List<EvaluationEntry.WharfInner> wharfList = entry.getWharfList();
        if (wharfList != null) {
            // One wharf shows only the first row, none hides both, and two fill both rows; a list
            // of more than two entries matches no branch, so both rows keep their earlier
            // visibility.
            if (wharfList.size() == 1) {
                mWharfView.setVisibility(View.VISIBLE);
                mWharfView2.setVisibility(View.GONE);
                EvaluationEntry.WharfInner wharfInner1 = wharfList.get(0);
                mTvWharfName1.setText(wharfInner1.getWharfName());
                mWharfId1 = wharfInner1.getWharfId();
            } else if (wharfList.size() == 0) {
                mWharfView.setVisibility(View.GONE);
                mWharfView2.setVisibility(View.GONE);
            } else if (wharfList.size() == 2) {
                mWharfView.setVisibility(View.VISIBLE);
                mWharfView2.setVisibility(View.VISIBLE);
                EvaluationEntry.WharfInner wharfInner1 = wharfList.get(0);
                mTvWharfName1.setText(wharfInner1.getWharfName());
                mWharfId1 = wharfInner1.getWharfId();

                EvaluationEntry.WharfInner wharfInner2 = wharfList.get(1);
                mTvWharfName2.setText(wharfInner2.getWharfName());
                mWharfId2 = wharfInner2.getWharfId();
            }
        } else {
            // A missing list is handled like an empty one.
            mWharfView.setVisibility(View.GONE);
            mWharfView2.setVisibility(View.GONE);
        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_evaluation_services;
    }


    @Override
    public void onRatingChange(BaseRatingBar ratingBar, float rating) {
        int id = ratingBar.getId();

        String state;
        // Zero means not rated yet, and it gets the pending label.
        if (rating == 0){
            state = "待填写";
        } else {
            // For example, rating 3.0 gives index 2 and "一般", while a half star of 2.5 truncates
            // to 2 and gives index 1.
            state = states[((int) rating - 1)];
        }
        switch (id) {
            case R.id.rating_pilot:
                // Each item is built on the first rating of its bar, and the jobId and target id
                // are copied at that moment, so rating before the entry has loaded leaves the
                // target id null; later changes only update the score.
                if (mReputationItem1 == null) {
                    mReputationItem1 = new ReputationItem();
                    mReputationItem1.setJobId(mJobId);
                    mReputationItem1.setOrgId(mOrgId);
                    mReputationItem1.setType(1);
                }
                mReputationItem1.setScore(rating);
                mTvPilotState.setText(state);
                break;
            case R.id.rating_ship:
                if (mReputationItem2 == null) {
                    mReputationItem2 = new ReputationItem();
                    mReputationItem2.setJobId(mJobId);
                    mReputationItem2.setOrgId(mShipId);
                    mReputationItem2.setType(2);
                }
                mReputationItem2.setScore(rating);
                mTvShipState.setText(state);
                break;
            case R.id.rating_wharf_1:
                if (mReputationItem3 == null) {
                    mReputationItem3 = new ReputationItem();
                    mReputationItem3.setJobId(mJobId);
                    mReputationItem3.setOrgId(mWharfId1);
                    mReputationItem3.setType(3);
                }
                mReputationItem3.setScore(rating);
                mTvWharfState1.setText(state);
                break;
            case R.id.rating_wharf_2:
                if (mReputationItem4 == null) {
                    mReputationItem4 = new ReputationItem();
                    mReputationItem4.setJobId(mJobId);
                    mReputationItem4.setOrgId(mWharfId2);
                    // Both wharf items use type 3 and differ only by wharf id.
                    mReputationItem4.setType(3);
                }
                mReputationItem4.setScore(rating);
                mTvWharfState2.setText(state);
                break;
        }

    }

    /**
     * Each item is null until its bar is first rated, and onClick reads null as not rated; an item
     * rated and then set back to zero stays non-null and is sent with score 0.
     */
    private ReputationItem mReputationItem1;
    private ReputationItem mReputationItem2;
    private ReputationItem mReputationItem3;
    private ReputationItem mReputationItem4;
    private View mWharfView;
    private View mWharfView2;
    private EditText mEditRemark;
    private Button mBtnConfirm;

    @Override
    public void onClick(View view) {
        // One remark text is shared by every submitted item.
        String remark = mEditRemark.getText().toString().trim();
        List<ReputationItem> items = new ArrayList<>();
        // Checks run in order: organization, ship, first wharf, second wharf. The first unrated
        // one shows a toast and stops without sending anything.
        if (mReputationItem1 != null) {
            mReputationItem1.setRemarks(remark);
            items.add(mReputationItem1);
        } else {
            ToastUtils.showToast("请对船代进行评价", false);
            return;

        }

        if (mReputationItem2 != null) {
            mReputationItem2.setRemarks(remark);
            items.add(mReputationItem2);
        } else {
            ToastUtils.showToast("请对船舶进行评价", false);
            return;

        }
        // Wharf ratings are required only for rows that are shown.
        if (mWharfView.getVisibility() == View.VISIBLE) {
            if (mReputationItem3 != null) {
                mReputationItem3.setRemarks(remark);
                items.add(mReputationItem3);
            } else {
                ToastUtils.showToast("请对码头进行评价", false);
                return;
            }
        }

        if (mWharfView2.getVisibility() == View.VISIBLE) {
            if (mReputationItem4 != null) {
                mReputationItem4.setRemarks(remark);
                items.add(mReputationItem4);
            } else {
                ToastUtils.showToast("请对码头进行评价", false);
                return;
            }
        }
        // mSaveHandler dismisses this dialog on either outcome.
        showProgressDialog("提交中...");
        ApiHelper.doSaveReputation(items, mSaveHandler);
    }

    private BaseHttpCallBack mSaveHandler = new BaseHttpCallBack() {

        @Override
        public void onSuccess(String response) {
            dismissProgressDialog();
            ToastUtils.showToast("评价成功", true);

            // On success the result page replaces this form: it gets the same job id, and finish()
            // removes this activity so back does not return here.
            Intent intent = new Intent(EvaluationServicesActivity.this, EvaluatedServicesActivity.class);
            intent.putExtra("jobId", mJobId);
            startActivity(intent);
            finish();
        }


        @Override
        public void onFailure(String error) {
            dismissProgressDialog();
            ToastUtils.showToast("评价失败",false);
        }
    };

}
