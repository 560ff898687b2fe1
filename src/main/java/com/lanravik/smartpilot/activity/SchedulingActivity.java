/*
 * Runs a two-tab scheduling screen: tab 0 lists jobs waiting to be scheduled, and tab 1 lists
 * scheduling history records. The inherited tab and list base fetches data through sendRequestData
 * and turns each response into rows through onParseListEntry; both branch on the selected tab
 * index. On tab 0 the user fills in crew, main pilot and tugs for each job through WorkInfoHelper
 * dialogs, saves one job, or checks several jobs to confirm them together or to roll one back.
 * Checked jobs live in mSelectedItems, which the two checked-change handlers keep in step with the
 * select-all box and the count label. Bulk confirm and rollback share mConfirmAllHandler, which
 * clears the selection and refreshes the list on success.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.SchedulingAdapter;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.base.BaseTabActivity;
import com.lanravik.smartpilot.bean.ComposeStatisBean;
import com.lanravik.smartpilot.bean.Job;
import com.lanravik.smartpilot.bean.JobCompose;
import com.lanravik.smartpilot.helper.WorkInfoHelper;
import com.lanravik.smartpilot.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 调度排班
 */
 public class SchedulingActivity extends BaseTabActivity<SchedulingAdapter> implements SchedulingAdapter.OnItemClickListener,
         View.OnClickListener{
     /**
      * Shown only while tab 0 is selected (see onTabSelected).
      */
     private RelativeLayout mRlOperate;//操作栏
     private CheckBox mCbAll;//全选
     private TextView mTvNum;//共计：0个
     private Button mBtnBack;
     private Button mBtnConfirm;

     /**
      * Select-all listener: sets the checked flag on every loaded item and redraws the list once.
      * On check it also adds every loaded item to mSelectedItems. On uncheck it empties mSelectedItems.
      */
     private CompoundButton.OnCheckedChangeListener mOnCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
             // Items can be null before the first load, in which case nothing is marked and the
             // count stays 0.
             List<Job> items = getAdapter().getItems();
             int count = 0;
             if (items != null) {
                 for (Job item : items) {
                     item.setChecked(isChecked);
                     if (isChecked) {
                         // Adding to a set means a job that is already selected is not entered a
                         // second time.
                         mSelectedItems.add(item);
                     }
                     count++;
                 }
                 // One redraw after the loop, rather than one per item.
                 getAdapter().notifyDataSetChanged();
             }
             if (isChecked) {//选择
                 mTvNum.setText("共计: " + count + "个");
             } else {//取消
                 mTvNum.setText("共计: " + 0 + "个");
                 mSelectedItems.clear();
             }
         }
     };

    @Override
    protected String setupTitle() {
        return "调度排班";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scheduling_1;
    }


    @Override
    public void initView() {
        super.initView();
        mRlOperate = (RelativeLayout) findViewById(R.id.rl_operate);
        mCbAll = (CheckBox) findViewById(R.id.cb_all);
        mCbAll.setOnCheckedChangeListener(mOnCheckChangeListener);
        mTvNum = (TextView) findViewById(R.id.tv_num);
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
        // Load-more starts enabled; onParseListEntry turns it off when a tab 0 page comes back
        // empty.
        mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
    }

    @Override
    protected SchedulingAdapter onCreateAdapter() {
        SchedulingAdapter schedulingAdapter = new SchedulingAdapter(this);
        schedulingAdapter.setOnItemClickListener(this);
        return schedulingAdapter;
    }

    @Override
    protected List onParseListEntry(String result) {
        JSONObject jsonObject= JSON.parseObject(result);

        List list;
        if(getSelectTabIndex()==1){//排班记录
            list = JSON.parseArray(jsonObject.getString("composeStatis"), ComposeStatisBean.class);
            mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
        }else{
            list = JSON.parseArray(jsonObject.getString("jobs"), Job.class);//调度排班
            // An empty pending page disables pushing to load more, so paging stops at the last
            // non-empty page.
            if(list.size()==0){
                mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
            }else{
                mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
            }
        }
        return list;
    }

    @Override
    public Map<String, Integer> setupTabItems(Map<String, Integer> items) {
        items.put("待排班", R.drawable.btn_scheduling_bg);
        items.put("排班记录", R.drawable.btn_history_bg);
        return items;
    }

    @Override
    protected void onTabSelected(int index) {
        super.onTabSelected(index);
        // The operation bar and the state view belong only to the pending tab. setType tells the
        // adapter which tab's rows it is now holding.
        mRlOperate.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        getStateView().setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        getAdapter().setType(index);
        if (index == 0) {
            mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
        } else {
            mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
        }
    }

    /**
     * 发送数据请求
     */
    @Override
    protected void sendRequestData() {
        if(getSelectTabIndex()==1){//排班记录
            // Both list requests send the search key, the time range and paging values, and reply
            // to mHandler.
            ApiHelper.doGetScheduleHistory(getSearchKey(),mBeginTime,mEndTime,PAGE_SIZE,PAGE_NUM,mHandler);
        }else{
            ApiHelper.doGetScheduleList(getSearchKey(),mBeginTime,mEndTime,PAGE_SIZE,PAGE_NUM, mHandler);//调度排班
        }
        // The statistics request runs on every fetch, whichever tab is selected, and its reply
        // goes to mStateHandler instead.
        ApiHelper.doGetSchedulingStatistics(getSearchKey(), mBeginTime, mEndTime, "DPB", mStateHandler);
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onItemClick(View v) {
        int id = v.getId();
        // The clicked view's tag carries its Job. A missing JobCompose is created first so that
        // the dialogs and the save request can write into it.
        Job job = (Job) v.getTag();
        if(job.getJobCompose()==null){
            job.setJobCompose(new JobCompose());
        }
        if (id == R.id.ll_person) {//人员
            // Child 1 of the clicked row group is the TextView that the dialog fills with the
            // chosen value.
            WorkInfoHelper.showPersonListDialog(this, job, (TextView) ((ViewGroup) v).getChildAt(1));
        } else if (id == R.id.ll_driver) {//主引航员
            // The driver dialog also receives a second view, stored on the clicked view under the
            // R.id.view tag.
            WorkInfoHelper.showDriverDialog(this, (TextView) ((ViewGroup) v).getChildAt(1), job, (View) v.getTag(R.id.view));
        } else if (id == R.id.ll_tug) {//拖轮
            WorkInfoHelper.showTugListDialog(this, job, (TextView) ((ViewGroup) v).getChildAt(1));
        } else if (id == R.id.tv_submit) {//提交
            // The row position comes from the R.id.item_position tag.
            submitWorkInfo(job, (Integer) v.getTag(R.id.item_position));
        } else {//进入详情
            Intent intent = new Intent(this, ScheduleDetailActivity.class);
            intent.putExtra("jobId", job.getJobId());
            intent.putExtra("portId", job.getJobCompose()==null?"":job.getJobCompose().getId());
            intent.putExtra("isOperate", true);
            // Requires the job's application and that application's area to be present.
            intent.putExtra("areaId", job.getApplication().getArea().getId());
            intent.putExtra("applicationTime", job.getApplicationTime());// 第一次申请时间
            // Request code 100 is matched in onActivityResult, so a successful return from the
            // detail screen reloads the list.
            startActivityForResult(intent, 100);
        }
    }

    /**
     * 保存排班信息
     * @param job
     * @param position
     */
     private void submitWorkInfo(Job job, final int position) {
         // The progress dialog is dismissed in both callbacks, so it never outlives the request.
         showProgressDialog("保存中");
         Map<String, Object> map = new HashMap<>();
         map.put("jobId", job.getJobId());
         map.put("applicationTime", job.getApplicationTime());// 第一次申请时间
         // Sends the whole JobCompose as edited by the dialogs, plus the job's tug ids.
         map.put("jobCompose", job.getJobCompose());
         map.put("tugIds", job.getTugIds());
         ApiHelper.doSaveOperateInfo(job.getJobId(), map, new BaseHttpCallBack() {
             @Override
             public void onSuccess(String result) {
                 dismissProgressDialog();
                 // On success the whole list is reloaded rather than only the edited row.
                 onRefresh();
             }

             @Override
             public void onFailure(String message) {
                 dismissProgressDialog();
                 ToastUtils.showShortToast(message);
             }
         });
     }

     @Override
     public void onItemClick2(View view) {
         ComposeStatisBean composeStatisBean = (ComposeStatisBean) view.getTag();
         Intent intent = new Intent(this, PortPlanHistoryActivity.class);
         // Passes only the text before the first space of statisTime; for "A B" that is "A", and
         // text with no space is passed whole.
         intent.putExtra("date", composeStatisBean.getStatisTime().split(" ")[0]);
         intent.putExtra("search", getSearchKey());
         intent.putExtra("from", "schedule");
         startActivity(intent);
     }

     /**
      * Shared by the select-all listener, the row handler below, the button handlers and
      * mConfirmAllHandler.
      */
     HashSet<Job> mSelectedItems = new HashSet<>();
     @Override
     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         mSelectedItems.clear();
         List<Job> data = getAdapter().getItems();
         for (Job item : data) {
             if (item.isChecked()) {
                 mSelectedItems.add(item);
             }
         }
         // The listener is detached while the select-all box is synced. Otherwise setChecked would
         // run mOnCheckChangeListener and overwrite every row's flag; for example, unchecking the
         // box after 2 of 3 rows are checked would clear all three.
         mCbAll.setOnCheckedChangeListener(null);
         mCbAll.setChecked(mSelectedItems.size() == getAdapter().getItems().size());
         mCbAll.setOnCheckedChangeListener(mOnCheckChangeListener);
         // With 2 of 3 rows checked, the box shows unchecked and the label reads 2.
         mTvNum.setText("共计: " + mSelectedItems.size() + "个");
     }



     @Override
     public void onClick(View view) {
         switch (view.getId()) {
             case R.id.btn_back:
                 // A rollback needs exactly one selected job. Both more than one and none stop
                 // with a toast.
                 if(mSelectedItems.size()>1){
                     ToastUtils.showToast("回退数不能多条！",false);
                     return;
                 }
                 if(mSelectedItems.size()==0){
                     ToastUtils.showToast("请选择要回退的作业！",false);
                     return;
                 }
                 // With exactly one element, the set's iterator yields that job.
                 showConfirmDialog2(mSelectedItems.iterator().next().getJobId());
                 break;
             case R.id.btn_confirm:
                 showConfirmDialog();
                 break;
             default:break;
         }
     }

     /**
      * Confirmation checks every selected job first and stops at the first one the adapter reports
      * as not enabled or that lacks a main pilot. No request is sent unless all of them pass.
      */
     private void showConfirmDialog() {
         if (mSelectedItems.isEmpty()) {
             ToastUtils.showToast("请至少选择一个", false);
             return;
         }
         // ids is final so the dialog callback can send it.
         final List<String> ids = new ArrayList<>();
         for (Job item : mSelectedItems) {
             if (!getAdapter().isEnabled(item)) {
                 ToastUtils.showToast("调度排班已确认，请重新选择", false);
                 return;
             }
             if(item.getJobCompose()==null||TextUtils.isEmpty(item.getJobCompose().getMainPilot())){
                 ToastUtils.showToast("请完善排班信息", false);
                 return;
             }
             ids.add(item.getJobId());
         }
         new MaterialDialog.Builder(SchedulingActivity.this)
                 .title("一键确认")
                 .content("确认一键确认所选作业")
                 .negativeText("取消")
                 .positiveText("确定")
                 .onAny(new MaterialDialog.SingleButtonCallback() {
                     @Override
                     public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                         // Only the positive button sends the request; any button closes the
                         // dialog.
                         if (which == DialogAction.POSITIVE) {
                             showProgressDialog("提交中...");
                             ApiHelper.doConfirmAll(ids, mConfirmAllHandler);

                         }
                         dialog.dismiss();
                     }
                 })
                 .show();
     }

     /**
      * Asks for a rollback reason before sending. With the false argument the dialog does not
      * accept empty input.
      */
     private void showConfirmDialog2(final String jobId) {
         new MaterialDialog.Builder(SchedulingActivity.this)
                 .title("回退排班")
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
                         if (which == DialogAction.POSITIVE) {
                             showProgressDialog("提交中...");
                             ApiHelper.doBack(dialog.getInputEditText().getText().toString(), jobId, mConfirmAllHandler);
                         }
                         dialog.dismiss();
                     }
                 })
                 .show();
     }

     /**
      * Shared by bulk confirm and rollback. On success the selection is dropped before the reload,
      * so stale jobs are not kept selected.
      */
     private BaseHttpCallBack mConfirmAllHandler = new BaseHttpCallBack() {
         @Override
         public void onSuccess(String result) {
             dismissProgressDialog();
             ToastUtils.showToast("操作成功", true);
             mSelectedItems.clear();
             onRefresh();
         }

         @Override
         public void onFailure(String message) {
             dismissProgressDialog();
             ToastUtils.showToast(message, false);
         }
     };

     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         // Only the detail screen opened with code 100 and finishing with RESULT_OK causes a
         // reload.
         if(requestCode==100&&resultCode==RESULT_OK){
             onRefresh();
         }

     }
 }
