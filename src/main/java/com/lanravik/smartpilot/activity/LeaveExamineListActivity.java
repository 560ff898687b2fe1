/*
 * Lists leave applications for approval, page by page, and lets the user refuse, approve or open
 * each one. The base list activity calls senRequestData with its mPageNum, and the reply's
 * leaveApplications array becomes items for a LeaveExamineAdapter. Taps come back through
 * onItemClick. Refuse and approve each open a dialog whose positive button calls
 * sendOperateRequest, and its result lands in mExamineHandler, which refreshes the list on
 * success.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.LeaveExamineAdapter;
import com.lanravik.smartpilot.adapter.LeaveRecordAdapter;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.base.BaseListActivity;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.LeaveRecordItem;
import com.lanravik.smartpilot.helper.DialogHelper;
import com.lanravik.smartpilot.utils.ToastUtils;

import java.util.List;

public class LeaveExamineListActivity extends BaseListActivity<LeaveRecordItem> implements LeaveRecordAdapter.OnItemClickListener{

    @Override
    public int intiLayout() {
        return R.layout.activity_leave_record;
    }

    @Override
    public void initView() {
        super.initView();

        setBack();
        setTitle("请假审批");
        setRightTvOnclick("审批记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LeaveExamineListActivity.this, LeaveExamineRecordListActivity.class));
            }
        });
    }

    @Override
    protected void senRequestData() {
        // The "new" filter is what separates this list from the history screen, which calls the
        // same endpoint with "history".
        ApiHelper.doGetLeaveExamineList("new", mPageNum, mHandler);
    }

    @Override
    protected List<LeaveRecordItem> onParseListEntry(String jsonStr) {
        // The reply is an object wrapping the list, so the array under leaveApplications is taken
        // out as a string and then parsed into items.
        String string = JSON.parseObject(jsonStr).getString("leaveApplications");
        return JSON.parseArray(string, LeaveRecordItem.class);
    }

    @Override
    protected BaseRecyclerAdapter<LeaveRecordItem> onCreateAdapter() {
        LeaveExamineAdapter adapter = new LeaveExamineAdapter(this);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(View v) {
        // The adapter must tag each clicked view with its LeaveRecordItem. The view id then picks
        // the action: refuse button, confirm button, or any other view, which opens the detail
        // screen with the item's id.
        LeaveRecordItem leaveRecordItem = (LeaveRecordItem) v.getTag();
        Intent intent = null;
        switch (v.getId()){
            case R.id.btn_refuse:
                doRefuse(leaveRecordItem.getId());
                break;
            case R.id.btn_confirm:
                doAgree(leaveRecordItem.getId());
                break;
            default:
                intent = new Intent(LeaveExamineListActivity.this, LeaveDetailActivity.class);
                intent.putExtra("id", leaveRecordItem.getId());
                startActivity(intent);
                break;
        }
    }

    /**
     * Asks for a refusal reason in an input dialog with allowEmptyInput false. On the positive
     * button, the trimmed text is sent with state 2.
     */
    private void doRefuse(final String id){
        new MaterialDialog.Builder(this)
                .title("请假审批")
                .input("请填写拒绝原因", null, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog materialDialog, CharSequence charSequence) {

                    }
                })
                .negativeText("取消")
                .positiveText("确定")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        // onAny fires for every button; only POSITIVE submits, and the dialog is
                        // dismissed in all cases.
                        if(dialogAction == DialogAction.POSITIVE ){
                            sendOperateRequest(id, 2, materialDialog.getInputEditText().getText().toString().trim());
                        }
                        materialDialog.dismiss();
                    }
                }).show();
    }

    /**
     * Confirms approval and, on the positive button, sends state 1 with no description.
     */
    private void doAgree(final String id){
        DialogHelper.getInstance().showConfirmDialog(LeaveExamineListActivity.this,
                "请假审批",
                "确定同意该请假？",
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        if (dialogAction == DialogAction.POSITIVE) {
                            sendOperateRequest(id, 1, null);
                        }

                        materialDialog.dismiss();
                    }
                });
    }

    /**
     * State is 1 for approval and 2 for refusal, as the two callers pass; the progress dialog
     * opened here is closed by both branches of mExamineHandler.
     */
    private void sendOperateRequest(String id, int state, String description) {
        showProgressDialog("审核中...");
        ApiHelper.doExamineLeave(id, state, description, mExamineHandler);
    }

    /**
     * Handles replies to approve and refuse requests, apart from mHandler, which serves list
     * pages. Success toasts and calls onRefresh so the list reloads; failure shows the error
     * message.
     */
    private BaseHttpCallBack mExamineHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String responseStr) {
            dismissProgressDialog();
            ToastUtils.showToast("操作成功", true);
            onRefresh();
        }

        @Override
        public void onFailure(String errorMessage) {
            dismissProgressDialog();
            ToastUtils.showToast(errorMessage, false);
        }
    };
}
