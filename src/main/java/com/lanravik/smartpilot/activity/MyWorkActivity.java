/*
 * Lists the user's work jobs under three tabs and lets them confirm several jobs in one step on
 * the middle tab. sendRequestData maps the selected tab index to a server state through states and
 * fetches both the counts and a page of jobs. onTabSelected and onParseListEntry show the bottom
 * operate bar only on tab index 1. The select-all box and the per-row checkboxes both feed
 * mSelectedItems, whose job ids the confirm button sends after a dialog; success clears the
 * selection and reloads.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.MyWorkAdapter;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.base.BaseTabActivity;
import com.lanravik.smartpilot.bean.Job;
import com.lanravik.smartpilot.bean.MyWorkListBean;
import com.lanravik.smartpilot.utils.ToastUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MyWorkActivity extends BaseTabActivity<MyWorkAdapter> implements View.OnClickListener, MyWorkAdapter.OnItemClickListener {
    private Button mBtnExamine;
    private View mOperateView;
    private CheckBox mCbAll;
    private TextView mTvNum;
    /**
     * Indexed by getSelectTabIndex, so its three entries line up with the three tabs: tab index 1,
     * for example, requests jobs in state AppDQR.
     */
    private String[] states = {"AppDTX","AppDQR","AppDJF"};

    /**
     * Select-all only touches jobs the adapter reports as enabled, and the count shows how many
     * were touched. Checking also adds the touched jobs to mSelectedItems, and unchecking
     * empties it.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            List<Job> jobList = (List<Job>) getAdapter().getItems();
            int count = 0;
            if (jobList != null) {
                for (Job job : jobList) {
                    if (getAdapter().isEnabled(job)){
                        job.setChecked(isChecked);
                        if (isChecked){
                            mSelectedItems.add(job.getJobId());
                        }
                        count ++;
                    }
                }
                getAdapter().notifyDataSetChanged();
            }
            if (isChecked){
                mTvNum.setText("共计: " + count + "个");
            }else{
                mTvNum.setText("共计: " + 0 + "个");
                mSelectedItems.clear();
            }
        }
    };

    /**
     * Holds job ids rather than positions; as a set it stores each id once, so checking the same
     * job twice still counts it once.
     */
    HashSet<String> mSelectedItems = new HashSet<>();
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
    protected MyWorkAdapter onCreateAdapter() {
        MyWorkAdapter adapter = new MyWorkAdapter(this);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected List onParseListEntry(String data) {
        MyWorkListBean Bean = JSON.parseObject(data, MyWorkListBean.class);
        List<Job> applys = Bean.getJobs();
        int size = Integer.parseInt(Bean.getTotal());
        // On tab index 1 the operate bar shows when the parsed page has jobs or the server reports
        // a total above zero; on every other tab it is hidden.
        if (getSelectTabIndex() == 1){
            if ((applys != null && applys.size() >0)||size >0 ){
                mOperateView.setVisibility(View.VISIBLE);
            }else{
                mOperateView.setVisibility(View.GONE);
            }
        }else{
            mOperateView.setVisibility(View.GONE);
        }
        return applys;
    }

    @Override
    public Map<String, Integer> setupTabItems(Map<String, Integer> tabItems) {
        tabItems.put("签证单", R.drawable.selector_visa_list);
        tabItems.put("未确认", R.drawable.selector_unconfirmed);
        tabItems.put("历史记录", R.drawable.selector_history);
        return tabItems;
    }

    @Override
    protected void sendRequestData() {
        ApiHelper.doGetMyWorkState(getSearchKey(), mBeginTime, mEndTime, "visa", this.getSelectTabIndex(), mStateHandler);
        // states[getSelectTabIndex()] needs the tab index to be 0, 1 or 2.
        ApiHelper.doGetMyWorkList( PAGE_SIZE, PAGE_NUM, getSearchKey(), mBeginTime, mEndTime, states[getSelectTabIndex()], mHandler);
    }


    @Override
    protected void onTabSelected(int tabIndex) {
        super.onTabSelected(tabIndex);
        // The adapter takes the tab index as its item type, so rows are drawn to match the active
        // tab.
        getAdapter().setItemType(tabIndex);
        if (tabIndex == 1){
            mOperateView.setVisibility(View.VISIBLE);
        }else{
            mOperateView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view) {
        int id = view.getId();
        Job item = (Job) view.getTag();
        if (id == R.id.tv_operate){
            Intent intent;
            String jobState = item.getJobState();
            // A job in DTX or DSH opens the visa form; isModify is false for DTX and true for DSH.
            if (TextUtils.equals("DTX", jobState) || TextUtils.equals("DSH",jobState)){
                intent = new Intent(this,FillOutVisaSheetActivity.class);
                intent.putExtra("jobId",item.getJobId());
                intent.putExtra("isModify",!TextUtils.equals("DTX",jobState));//状态为待提下为新增
                startActivityForResult(intent,100);
            }else{
                // Any other state goes to evaluation: an isRep of 0 opens the form to rate the
                // service, and any other value opens EvaluatedServicesActivity to view the rating.
                if (item.getIsRep() == 0){//= 0,去评价
                    intent = new Intent(this,EvaluationServicesActivity.class);
                }else{//已评价,查看
                    intent = new Intent(this,EvaluatedServicesActivity.class);
                }
                intent.putExtra("jobId",item.getJobId());
                startActivityForResult(intent,100);//评价
            }

        }else if (id == R.id.tv_location){
            startActivity(new Intent(this,MontoringActivity.class));//定位
        }else{//查看详情
            // Any other tapped view opens the job detail without operation buttons; the visa and
            // seal section is shown only from the history tab, index 2.
            Intent intent = new Intent(this, ExamineDetailActivity.class);
            intent.putExtra("isOperate",false);//是否可操作
            intent.putExtra("jobId",item.getJobId());
            intent.putExtra("isShowDriver",true);//是否显示驾驶监控
            intent.putExtra("isShowVisa",getSelectTabIndex() == 2);//是否显示签证签章
            startActivityForResult(intent,100);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        // The set is rebuilt from scratch on each row toggle by scanning every item's checked
        // flag, so afterwards it matches the rows exactly.
        mSelectedItems.clear();
        //获取所有选中的checkBox的id
        for (Job job:(List<Job>) getAdapter().getItems()){
            if (job.isChecked()){
                mSelectedItems.add(job.getJobId());
            }
        }
        // The select-all listener is detached while its box is set, otherwise setChecked would
        // fire it and check or clear every enabled job. Example: with three rows and all three
        // checked the box turns on; with two of three checked it turns off.
        mCbAll.setOnCheckedChangeListener(null);
        mCbAll.setChecked(mSelectedItems.size() == getAdapter().getItems().size());
        mCbAll.setOnCheckedChangeListener(mOnCheckChangeListener);
        mTvNum.setText("共计: " + mSelectedItems.size() +"个");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_examine){//确认
            // An empty selection stops here with a toast, so the confirm request is never sent
            // without ids.
            if (mSelectedItems.size() == 0){
                showToast("请选择要确认的作业！");
                return;
            }
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {
        new MaterialDialog.Builder(this).title("一键确认？")
                .negativeText("取消")
                .positiveText("确定")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button submits; the dialog is dismissed whichever
                        // button was pressed.
                        if (which == DialogAction.POSITIVE){
                            showProgressDialog("提交中...");
                            ApiHelper.doConfirmByIds(mSelectedItems,mExamineHandler);
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private BaseHttpCallBack mExamineHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String response) {
            dismissProgressDialog();
            ToastUtils.showToast("已确认收到",true);
            // The set is cleared before mCbAll is unchecked; if the box was checked, unchecking it
            // also runs the select-all listener, which clears each enabled job's checked flag.
            mSelectedItems.clear();
            mCbAll.setChecked(false);
            mTvNum.setText("共计: " + 0 + "个");
            onRefresh();
        }

        @Override
        public void onFailure(String error) {
            dismissProgressDialog();
            // On failure the selection is kept, so the user can confirm the same jobs again.
            ToastUtils.showToast(error,false);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 || resultCode == RESULT_OK){
            onRefresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_work;
    }

    @Override
    protected String setupTitle() {
        return "我的作业";
    }
}
