/*
 * Lists the vehicle applications waiting for approval and lets the approver accept or refuse each
 * one. Paging and list display come from BaseListActivity: this class supplies the request, the
 * parser and the adapter. A tap is routed by the clicked view's id. The confirm button leads to a
 * confirm dialog and then state 1. The refuse button leads to a dialog where a reason must be
 * typed and then state 2. Any other tap opens the detail screen. A finished approval request
 * always dismisses the progress dialog, and on success the list is refreshed.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.CarExamineAdapter;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.base.BaseListActivity;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.CarApplyRecordItem;
import com.lanravik.smartpilot.helper.DialogHelper;
import com.lanravik.smartpilot.utils.ToastUtils;

import java.util.List;

/**
 * 车辆申请审批
 * Package : com.lanravik.smartpilot.activity
 */

public class CardExamineListActivity extends BaseListActivity<CarApplyRecordItem> implements CarExamineAdapter.OnItemClickListener {

    @Override
    public void initView() {
        super.initView();
        setBack();
        setTitle("车辆申请审批");
        // The right-hand title text opens the list of approvals already handled.
        setRightTvOnclick("审批记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CardExamineListActivity.this, CarExamineRecordListActivity.class));
            }
        });
    }

    /**
     * Asks for the current page, mPageNum, of the newest applications; the result goes to
     * mHandler.
     */
    @Override
    protected void senRequestData() {
        //new ：表示获取最新数据
        ApiHelper.doGetCarExamineList("new", mPageNum, mHandler);
    }

    @Override
    protected List<CarApplyRecordItem> onParseListEntry(String s) {
        // The response is a JSON object whose list sits under "carApplications"; for example,
        // {"carApplications":[{…},{…}]} yields two items.
        JSONObject jsonObject = JSON.parseObject(s);
        return JSON.parseArray(jsonObject.getString("carApplications"), CarApplyRecordItem.class);
    }

    @Override
    protected BaseRecyclerAdapter<CarApplyRecordItem> onCreateAdapter() {
        CarExamineAdapter adapter = new CarExamineAdapter(this);
        // The activity itself takes the clicks, so onItemClick handles both buttons and taps on
        // the row.
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(View view) {
        // The adapter must store the record as the clicked view's tag; the cast and getId rely on
        // it.
        CarApplyRecordItem item = (CarApplyRecordItem)view.getTag();
        switch (view.getId()) {
            case R.id.btn_confirm:
                doAgree(item.getId());
                break;
            case R.id.btn_refuse:
                doRefuse(item.getId());
                break;
            // Any id other than the two buttons, including the row itself, opens the detail screen
            // with the record id under "id".
            default:
                Intent intent = new Intent(this,  CarApplyDetailActivity .class);
                intent.putExtra("id", item.getId());
                startActivity(intent);
                break;
        }
    }

    /**
     * 拒绝审批
     *
     * @param id id
     */
    private void doRefuse(final String id) {
        new MaterialDialog.Builder(this)
                .title("车辆审批")
                .input("请填写拒绝原因", null, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                    }
                })
                .negativeText("取消")
                .positiveText("确定")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button sends the refusal; the reason is trimmed. Every
                        // button closes the dialog.
                        if (which == DialogAction.POSITIVE) {
                            sendOperateRequest(id, 2, dialog.getInputEditText().getText().toString().trim());
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 同意申请
     *
     * @param id id
     */
    private void doAgree(final String id) {
        DialogHelper.getInstance().showConfirmDialog(this, "车辆审批", "确定同意该申请？", new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (which == DialogAction.POSITIVE) {
                    // Agreement carries no reason, so null is passed.
                    sendOperateRequest(id, 1, null);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 发送审核请求
     *
     * @param id    登记id
     * @param state 审核状态 ,1：同意；2：拒绝
     */
    private void sendOperateRequest(String id, int state, String refuseReason) {
        // The progress dialog stays up until mExamineHandler's onSuccess or onFailure dismisses
        // it.
        showProgressDialog("审核中...");
        ApiHelper.doExamineCardApply(id, state, refuseReason, mExamineHandler);
    }

    private BaseHttpCallBack mExamineHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String responseString) {
            dismissProgressDialog();
            ToastUtils.showToast("操作成功", true);
            // Reloads the list so the handled application shows its new state.
            onRefresh();
        }

        @Override
        public void onFailure(String errorMsg) {
            dismissProgressDialog();
            ToastUtils.showToast(errorMsg, false);
        }
    };

    @Override
    public int intiLayout() {
        return R.layout.activity_leave_record;
    }

}
