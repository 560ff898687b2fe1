/*
 * Lists jobs awaiting approval and past approval records on two tabs, and approves a chosen set of
 * pending jobs in one request. Each data request fetches the selected tab's list plus a state
 * request with the same filters, and parsing picks the bean type by tab. On the pending tab, items
 * can be checked one at a time or all at once. Both paths keep mSelectedItems, the select-all box
 * and the count label in step. Confirming the dialog sends the set; success clears the selection
 * and reloads, as does a RESULT_OK return from the details screen.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.ExamineManageAdapter;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.base.BaseTabActivity;
import com.lanravik.smartpilot.bean.ExamineBatItem;
import com.lanravik.smartpilot.bean.ExamineRecordListBean;
import com.lanravik.smartpilot.bean.Job;
import com.lanravik.smartpilot.bean.MyWorkListBean;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ExamineManageActivity extends BaseTabActivity<ExamineManageAdapter> implements ExamineManageAdapter.OnItemClickListener, View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {

    private Button mBtnExamine;
    private View mOperateView;
    private CheckBox mCbAll;
    private TextView mTvNum;
    /**
     * This state filter is sent unchanged with every state request.
     */
    private String jobStates = "DSP";

    @Override
    public void initView() {
        super.initView();
        mBtnExamine = (Button) findViewById(R.id.btn_examine);
        mBtnExamine.setOnClickListener(this);
        mOperateView = findViewById(R.id.rl_operate);
        mCbAll = (CheckBox) findViewById(R.id.cb_all);
        mCbAll.setOnCheckedChangeListener(mOnCheckChangeListener);
        mTvNum = (TextView) findViewById(R.id.tv_num);

    }

    @Override
    protected void onTabSelected(int index) {
        super.onTabSelected(index);
        // Tab 0 is the pending list, and only it shows the batch bar and allows checking items.
        mOperateView.setVisibility(index == 0 ? View.VISIBLE:View.GONE);
        getAdapter().setCheckEnable(index == 0);
    }

    @Override
    protected ExamineManageAdapter onCreateAdapter() {
        ExamineManageAdapter adapter = new ExamineManageAdapter(this);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected List onParseListEntry(String response) {
        // The two tabs return different response shapes, so the parser follows the selected tab,
        // matching the request sent in sendRequestData.
        return getSelectTabIndex() == 0 ? JSON.parseObject(response, MyWorkListBean.class).getJobs() : JSON.parseObject(response, ExamineRecordListBean.class).getAuditorJobs();
    }

    @Override
    public Map<String, Integer> setupTabItems(Map<String, Integer> map) {
        map.put("待审", R.drawable.btn_pending_bg);
        map.put("审批记录", R.drawable.selector_examine_record);
        return map;
    }

    @Override
    protected String setupTitle() {
        return "审批办理";
    }

    @Override
    protected void sendRequestData() {
        if (getSelectTabIndex() == 0) {
            // Page size and page number come from the base class, and both list requests take the
            // same search key and time range.
            ApiHelper.doGetExamineList(getSearchKey(), mBeginTime, mEndTime, PAGE_SIZE, PAGE_NUM, mHandler);
        } else {
            ApiHelper.doGetExamineRecordList(getSearchKey(), mBeginTime, mEndTime, PAGE_SIZE, PAGE_NUM, mHandler);
        }
        // This request runs alongside the list request every time and answers through the base
        // class's mStateHandler.
        ApiHelper.doGetExamineState(getSearchKey(), mBeginTime, mEndTime,jobStates, getSelectTabIndex(), mStateHandler);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_examine_manage;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter stores the Job as the clicked view's tag.
        Job job = (Job) view.getTag();
        Intent intent = new Intent(this, ExamineDetailActivity.class);
        // Only pending-tab jobs open with operate rights, and request code 100 lets
        // onActivityResult reload after the details screen returns.
        intent.putExtra("isOperate", getSelectTabIndex() == 0);
        intent.putExtra("jobId", job.getJobId());
        startActivityForResult(intent, 100);
    }

    private CompoundButton.OnCheckedChangeListener mOnCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Select-all sets the flag on every loaded item and redraws the list. Checking also
            // adds every loaded item to the selection, and unchecking empties it.
            List<Job> items = (List<Job>) getAdapter().getItems();
            if (items != null) {
                for (Job job : items) {
                    job.setChecked(isChecked);
                    if (isChecked) {
                        ExamineBatItem examineBatItem = new ExamineBatItem();
                        examineBatItem.setJobId(job.getJobId());
                        mSelectedItems.add(examineBatItem);
                    }
                }
                getAdapter().notifyDataSetChanged();
            }
            // When checked, the label shows the number of loaded items, not the size of the set.
            if (isChecked) {
                mTvNum.setText("共计: " + items.size() + "个");
            } else {
                mTvNum.setText("共计: 0个");
                mSelectedItems.clear();
            }
        }
    };

    /**
     * Job ids chosen for batch approval. A single item change rebuilds the set from the checked
     * flags, and select-all fills or empties it.
     */
    HashSet<ExamineBatItem> mSelectedItems = new HashSet<>();

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        mSelectedItems.clear();
        List<Job> items = getAdapter().getItems();
        for (Job item : items) {
            if (item.isChecked()) {
                ExamineBatItem examineBatItem = new ExamineBatItem();
                examineBatItem.setJobId(item.getJobId());
                mSelectedItems.add(examineBatItem);
            }
        }
        // The listener is detached so that setChecked does not run select-all, which would
        // re-check every item or clear the whole selection. For example, with 3 items loaded,
        // unchecking one leaves 2 of 3, so the box unchecks while the other two stay selected. An
        // empty list gives 0 == 0 and checks the box.
        mCbAll.setOnCheckedChangeListener(null);
        mCbAll.setChecked(mSelectedItems.size() == getAdapter().getItems().size());
        mCbAll.setOnCheckedChangeListener(mOnCheckChangeListener);

        mTvNum.setText("共计: " + mSelectedItems.size() + "个");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_examine) {
            // Approval needs at least one selected job, and the dialog asks for confirmation
            // before anything is sent.
            if (mSelectedItems.size() == 0) {
                showToast("请选择要审批的申请！");
            } else {
                showConfirmDialog();
            }
        }
    }

    private void showConfirmDialog() {
        new MaterialDialog.Builder(this)
                .title("一键审批")
                .content("确认审批通过所选作业？")
                .negativeText("取消")
                .positiveText("确定")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button submits, and both buttons close the dialog.
                        if (which == DialogAction.POSITIVE) {
                            showProgressDialog("提交中...");
                            // The whole selected set goes in one request.
                            ApiHelper.doExamineByIds(mSelectedItems, mExamineHandler);
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    private BaseHttpCallBack mExamineHandler = new BaseHttpCallBack() {

        @Override
        public void onSuccess(String response) {
            dismissProgressDialog();
            showToast("审批成功");
            mSelectedItems.clear();
            // The listener is attached here, so if the box was checked this also runs select-all
            // with false, clearing every loaded item's flag.
            mCbAll.setChecked(false);
            mTvNum.setText("共计: 0个");
            // Reloads so that approved jobs leave the pending list.
            onRefresh();
        }

        @Override
        public void onFailure(String error) {
            dismissProgressDialog();
            // Shows the callback's error text as it is.
            showToast(error);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the details screen opened with code 100 returns RESULT_OK.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            onRefresh();
        }
    }
}
