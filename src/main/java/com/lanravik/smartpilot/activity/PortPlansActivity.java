/*
 * Two-tab port plan screen. Tab 0 lists pending jobs, which can be multi-selected and then built
 * or sent back with a reason; tab 1 lists dated history entries. BaseTabActivity calls
 * sendRequestData and onParseListEntry, and the selected tab picks both the endpoint and the
 * parsed bean type. The adapter therefore holds Job items on tab 0 and PortPlanHistoryBean items
 * on tab 1. The selection lives both in mSelectedItems and in each job's checked flag; the
 * select-all listener and the per-item onCheckedChanged keep the two in step. clearSelection
 * resets the selection on tab change, on resume and after a successful batch action.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.PortPlansAdapter;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.base.BaseTabActivity;
import com.lanravik.smartpilot.bean.Job;
import com.lanravik.smartpilot.bean.PortPlanHistoryBean;
import com.lanravik.smartpilot.helper.PortPlanHelper;
import com.lanravik.smartpilot.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：港口计划
 */

public class PortPlansActivity extends BaseTabActivity<PortPlansAdapter> implements PortPlansAdapter.OnItemClickListener, View.OnClickListener {


    /**
     * Bar holding select-all, the count and the back and confirm buttons; it is shown only on tab
     * 0.
     */
    private RelativeLayout mRlOperate;
    private CheckBox mCbAll;
    private TextView mTvNum;
    private Button mBtnBack;
    private Button mBtnConfirm;

    @Override
    protected String setupTitle() {
        return "港口计划";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_port_plans;
    }

    @Override
    public void initView() {
        super.initView();

        mRlOperate = findViewById(R.id.rl_operate);
        mCbAll = findViewById(R.id.cb_all);
        // The listener is set here and detached briefly wherever code sets the box itself, so that
        // programmatic changes do not rewrite the item flags.
        mCbAll.setOnCheckedChangeListener(mOnCheckChangeListener);
        mTvNum = findViewById(R.id.tv_num);
        mBtnBack = findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    protected PortPlansAdapter onCreateAdapter() {
        PortPlansAdapter adapter = new PortPlansAdapter(this);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected List onParseListEntry(String response) {

        // Tab 1 replies are read from "history"; any other tab is read from "jobs".
        if(getSelectTabIndex() == 1){
            JSONObject jsonObject = JSON.parseObject(response);
            List<PortPlanHistoryBean> list = JSON.parseArray(jsonObject.getString("history"), PortPlanHistoryBean.class);
            return list;
        }

        JSONObject jsonObject = JSON.parseObject(response);
        List<Job> list = JSON.parseArray(jsonObject.getString("jobs"), Job.class);

        return list;
    }

    @Override
    public Map<String, Integer> setupTabItems(Map<String, Integer> itemsMap) {
        itemsMap.put("待生成计划",R.drawable.btn_scheduling_bg);
        itemsMap.put("历史记录",R.drawable.btn_history_bg);
        return itemsMap;
    }

    @Override
    protected void sendRequestData() {
        if(getSelectTabIndex() == 0) {
            ApiHelper.doGetPortPlanList(getSearchKey(), mBeginTime, mEndTime, PAGE_SIZE, PAGE_NUM, mHandler);
        }else{
            ApiHelper.doGetPortPlanHistoryList(getSearchKey(), mBeginTime, mEndTime, PAGE_SIZE, PAGE_NUM, mHandler);
        }

        // The statistics request is sent on every load, whatever the tab, with a fixed "DSC"
        // argument and its own handler.
        ApiHelper.doGetPortStatics(getSearchKey(), mBeginTime, mEndTime,"DSC",mStateHandler);
    }

    @Override
    protected void onTabSelected(int position) {
        super.onTabSelected(position);
        // The selection is cleared before the view type changes, since tab 1 items are not jobs.
        clearSelection();
        getAdapter().setItemViewType(position);
        // The state view and the operate bar belong to the pending tab only.
        getStateView().setVisibility(position == 0 ? View.VISIBLE:View.GONE);
        mRlOperate.setVisibility(position == 0 ? View.VISIBLE:View.GONE);
    }



    @Override
    public void onItemClick(View view) {
        // Channel taps are handled before the tab check. The tag is the row's Job, and the picked
        // channel is saved for that job.
        if(view.getId() == R.id.tv_channel){
            final Job tag = (Job)view.getTag();

            PortPlanHelper.showChannelDialog(this, new PortPlanHelper.OnHelperCallback() {
                @Override
                public void onCallback(String channel) {
                    doSaveOperateInfo(tag.getJobId(), channel);
                }
            });
            return;
        }
        if(getSelectTabIndex() == 0) {
            Job job = (Job) view.getTag();
            Intent intent = new Intent(this, PortPlanDetailActivity.class);
            intent.putExtra("jobId", job.getJobId());
            startActivity(intent);
        }else{
            PortPlanHistoryBean portPlanHistoryBean = (PortPlanHistoryBean) view.getTag();

            Intent intent = new Intent(this, PortPlanHistoryActivity.class);
            intent.putExtra("search",getSearchKey());
            // Keeps only the text before the first space, so a value shaped like "day time" passes
            // "day". The "dispatcher" source makes the history screen use the plan-history request
            // and flat parsing.
            intent.putExtra("date",portPlanHistoryBean.getDate().split(" ")[0]);
            intent.putExtra("from","dispatcher");

            startActivity(intent);
        }
    }


    /**
     * Only the channel is sent in the map. The progress dialog stays up until mSaveHandler gets a
     * reply.
     */
    private void doSaveOperateInfo(final String jobId, String channel){
        Map<String,Object> map = new HashMap<>();
        map.put("channel",channel);

        showProgressDialog("保存中");
        ApiHelper.doSavePlanInfo(jobId,map,mSaveHandler);
    }

    private BaseHttpCallBack mSaveHandler = new BaseHttpCallBack(){

        @Override
        public void onSuccess(String value) {
            ToastUtils.showToast("保存成功！", true);
            dismissProgressDialog();
            // A save refreshes the list but leaves the current selection as it is.
            onRefresh();
        }


        @Override
        public void onFailure(String result) {
            dismissProgressDialog();
            ToastUtils.showToast(result, false);
        }

    };


    /**
     * The select-all box rewrites the checked flag of every loaded item. When checked, the count
     * shows the full list size and every loaded item is selected. When unchecked, it shows 0 and
     * the selection set is cleared.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Items are read as jobs; the box sits in the operate bar, which is only visible on
            // tab 0.
            List<Job> list = getAdapter().getItems();

            if(list != null){
                for(Job job : list){
                    job.setChecked(isChecked);
                }

                getAdapter().notifyDataSetChanged();
            }

            if(isChecked){
                mSelectedItems.clear();
                if(list != null){
                    mSelectedItems.addAll(list);
                }
                mTvNum.setText("共计: " + (list == null ? 0 : list.size()) + "个");
            }else{
                mTvNum.setText("共计: " + 0 + "个");
                mSelectedItems.clear();
            }


        }
    };

    /**
     * Batch actions collect ids from this set, so the id order follows set iteration, not list
     * order.
     */
    HashSet<Job> mSelectedItems = new HashSet<>();

    /**
     * Called by the adapter when one item's check changes. It rebuilds the set from every item's
     * flag instead of adding or removing a single job, so the set always matches the list.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        mSelectedItems.clear();
        for(Job job : (List<Job>) getAdapter().getItems()){
            if(job.isChecked()){
                mSelectedItems.add(job);
            }
        }

        // The listener is detached so that updating the box does not rewrite every item's flag.
        // With 3 items all checked, the box becomes checked; unchecking one gives 2 ≠ 3, so the
        // box unchecks and the other two stay checked. An empty list gives 0 == 0 and checks the
        // box.
        mCbAll.setOnCheckedChangeListener(null);
        mCbAll.setChecked(mSelectedItems.size() == getAdapter().getItems().size());
        mCbAll.setOnCheckedChangeListener(mOnCheckChangeListener);

        mTvNum.setText("共计: " + mSelectedItems.size() + "个");

    }

    @Override
    public void onClick(View v) {

        // Back sends the selected plans back with a reason; confirm builds them.
        switch (v.getId()){
            case R.id.btn_back:
                showConfirmDialog2();
                break;
            case R.id.btn_confirm:
                showConfirmDialog();
                break;
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // On every return to the screen, such as coming back from the detail screen, the selection
        // is reset and the list reloaded.
        clearSelection();
        onRefresh();
    }

    /**
     * Resets the set, the select-all box and the count. The listener is detached so that
     * unchecking the box does not fire the select-all logic.
     */
    private void clearSelection(){
        mSelectedItems.clear();
        mCbAll.setOnCheckedChangeListener(null);
        mCbAll.setChecked(false);
        mCbAll.setOnCheckedChangeListener(mOnCheckChangeListener);
        mTvNum.setText("共计: " + 0 + "个");
    }


    /**
     * Shared by the build and send-back actions. Success clears the selection and reloads the
     * list; failure shows the server message.
     */
    private BaseHttpCallBack mConfirmAllHandler = new BaseHttpCallBack() {

        @Override
        public void onSuccess(String response) {
            dismissProgressDialog();
            ToastUtils.showToast("操作成功",true);
            clearSelection();
            onRefresh();
        }

        @Override
        public void onFailure(String message) {
            dismissProgressDialog();
            ToastUtils.showToast(message, false);
        }
    };

    private void showConfirmDialog(){

        // An empty selection is rejected with a toast before any dialog opens.
        if(mSelectedItems.isEmpty()) {
            ToastUtils.showToast("必须选择一条计划", false);
            return ;
        }

        // The ids are captured now, so the dialog submits this list even if the selection changes
        // while it is open.
        final List<String> ids = new ArrayList<>();
        for(Job a : mSelectedItems){
            ids.add(a.getJobId());
        }

        new MaterialDialog.Builder(this)
                .title("一键生成")
                .content("确认一键生成所选计划")
                .negativeText("取消")
                .positiveText("确定")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // Only the positive button submits; any button closes the dialog.
                        if(which == DialogAction.POSITIVE){
                            showProgressDialog("提交中...");
                            ApiHelper.doBuildAllPlan(ids, mConfirmAllHandler);
                        }

                        dialog.dismiss();

                    }
                }).show();
    }



    private void showConfirmDialog2(){

        if(mSelectedItems.isEmpty()) {
            ToastUtils.showToast("请选择回退的计划", false);
            return ;
        }

        final List<String> ids = new ArrayList<>();
        for(Job a : mSelectedItems){
            ids.add(a.getJobId());
        }

        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .title("回退计划")
                .input("请输入回退理由", null, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                    }
                })
                .negativeText("取消")
                .positiveText("确定")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        if(which == DialogAction.POSITIVE){
                            showProgressDialog("提交中...");
                            EditText editText = dialog.getInputEditText();

                            // The entered reason is sent together with the captured ids.
                            ApiHelper.doBackPlan(editText.getText().toString(),ids,mConfirmAllHandler);
                        }

                        dialog.dismiss();

                    }
                }).build();
        materialDialog.show();
    }

}
