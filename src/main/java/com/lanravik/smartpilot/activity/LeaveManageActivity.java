/*
 * Drives a leave-request form: it loads the user's remaining leave allowance, lets the user pick a
 * leave type, start and end dates, approvers and copy recipients, and submits the request. The
 * allowance arrives through the base class as a LeaveResidue. If no leave requests remain, a
 * blocking dialog closes the screen. Each date pick asks the server for the duration in days.
 * Submission checks the duration, the date order and the remaining days before the required fields
 * are validated and sent. One click handler and two shared fields, mTempView and mTvUser, decide
 * which field a picker or user dialog writes back to.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseDetailActivity;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.bean.LeaveResidue;
import com.lanravik.smartpilot.bean.Pair;
import com.lanravik.smartpilot.bean.User;
import com.lanravik.smartpilot.config.DictionaryManager;
import com.lanravik.smartpilot.dialog.ActionSheetDialog;
import com.lanravik.smartpilot.utils.TimeUtil;
import com.lanravik.smartpilot.utils.ToastUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请假
 */

public class LeaveManageActivity extends BaseDetailActivity<LeaveResidue> implements OnDateSetListener, View.OnClickListener {

    private View mLlLeaveType;
    private TextView mTvLeaveType;
    private String mType = null;
    private LinearLayout mLlStartTime;
    private TextView mTvStartTime;
    private LinearLayout mLlEndTime;
    private TextView mTvEndTime;
    private TimePickerDialog pickerDialog;
    /**
     * Set by onClick just before the shared date picker opens; onDateSet uses its id to tell a
     * start pick from an end pick.
     */
    private TextView mTempView;
    /**
     * Ten 365-day years in milliseconds (315,360,000,000), ignoring leap days; the leading 10L
     * keeps the product in long arithmetic.
     */
    long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;
    private EditText mTvDuration;
    private EditText mEditReason;
    private LinearLayout mLlOperate;
    private TextView mTvOperate;
    /**
     * Ids of the chosen approvers; sent as approveUserIds and must be non-empty to submit.
     */
    private List<String> mOperateIds = new ArrayList<>();
    private LinearLayout mLlCcList;
    private TextView mTvCcList;
    /**
     * Ids of the chosen copy recipients; sent as approveCopyIds and may be empty.
     */
    private List<String> mCCListIds = new ArrayList<>();
    /**
     * Null when no valid duration is known; otherwise the normalised integer text from the
     * duration field's watcher.
     */
    private String mDurationDays;
    /**
     * Allowance from the server; doSubmit compares the duration with its remaining days.
     */
    private LeaveResidue mEntry;
    private String mBeginTime;
    private String mEndTime;
    /**
     * Set by onClick to the approver or copy-list label; createUserList uses its id to pick which
     * id list to replace.
     */
    private TextView mTvUser;


    private BaseHttpCallBack mGetLeaveDurationHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String result) {
            // This value is provisional: setText below fires the watcher, which overwrites
            // mDurationDays with the parsed integer or null.
            mDurationDays = JSON.parseObject(result).getString("days");
            mTvDuration.setText(mDurationDays);
        }

        @Override
        public void onFailure(String message) {
            ToastUtils.showToast(message, false);
        }
    };


    @Override
    public void initView() {
        super.initView();
        setTitle("请假");
        setBack();
        setRightTvOnclick("请假记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LeaveManageActivity.this, LeaveRecordActivity.class));
            }
        });
        mLlLeaveType = findViewById(R.id.ll_leave_type);
        mLlLeaveType.setOnClickListener(this);
        mTvLeaveType = (TextView) findViewById(R.id.tv_leave_type);

        mLlStartTime = (LinearLayout) findViewById(R.id.ll_start_time);
        mLlStartTime.setOnClickListener(this);
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);

        mLlEndTime = (LinearLayout) findViewById(R.id.ll_end_time);
        mLlEndTime.setOnClickListener(this);
        mTvEndTime = (TextView) findViewById(R.id.tv_end_time);

        mTvDuration = (EditText) findViewById(R.id.tv_duration);
        mTvDuration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Keeps mDurationDays in step with manual edits and normalises them, so "07" becomes
            // "7". Empty or non-numeric text throws, and the duration is cleared.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    mDurationDays = String.valueOf(Integer.parseInt(s.toString().trim()));
                } catch (Exception e) {
                    mDurationDays = null;
                }
            }
        });
        mEditReason = (EditText) findViewById(R.id.edit_reason);

        mLlOperate = (LinearLayout) findViewById(R.id.ll_operate);
        mLlOperate.setOnClickListener(this);
        mTvOperate = (TextView) findViewById(R.id.tv_operate);

        mLlCcList = (LinearLayout) findViewById(R.id.ll_cc_list);
        mLlCcList.setOnClickListener(this);
        mTvCcList = (TextView) findViewById(R.id.tv_cc_list);

        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    protected void senRequestData() {
        ApiHelper.doGetLeaveResidue(mHandler);
    }

    @Override
    protected LeaveResidue onParseEntry(String jsonString) {
        return JSON.parseObject(jsonString, LeaveResidue.class);
    }

    @Override
    protected void onRequestEntrySuccess(LeaveResidue entry) {
        // Kept for doSubmit's check against remaining days.
        mEntry = entry;
        // A zero leave count blocks the form; the dialog can't be closed by an outside touch, and
        // its only button finishes the activity.
        if (entry.getTimesNum() == 0) {
            new MaterialDialog.Builder(this)
                    .title("请假提示")
                    .content("您的请假次数已用完！")
                    .positiveText("确定")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .canceledOnTouchOutside(false)
                    .show();
        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_leave_manage;
    }

    private void showTimePicker() {

        // Built once and reused for both fields, so its min, max and current time stay fixed at
        // the moment of the first open.
        if (pickerDialog == null) {
            pickerDialog = new TimePickerDialog.Builder()
                    .setCallBack(this)
                    .setCancelStringId("取消")
                    .setSureStringId("确定")
                    .setTitleStringId("选择时间")
                    .setYearText("年")
                    .setMonthText("月")
                    .setDayText("日")
                    .setHourText("时")
                    .setMinuteText("分")
                    .setCyclic(true)
                    .setMinMillseconds(System.currentTimeMillis())
                    .setMaxMillseconds(System.currentTimeMillis() + tenYears)
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setThemeColor(getResources().getColor(R.color.colorTabSelected))
                    .setType(Type.YEAR_MONTH_DAY)
                    .setWheelItemTextNormalColor(getResources().getColor(R.color.colorTextSecond))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorTabSelected))
                    .setWheelItemTextSize(14)
                    .build();
        }
        pickerDialog.show(getSupportFragmentManager(), "all");
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        String text = TimeUtil.format(millseconds);
        // Picking a start also fills in the end, one calendar day later at the same time of day,
        // and requests the duration for that span.
        if (mTempView.getId() == R.id.tv_start_time) {
            mBeginTime = text;
            Date date = new Date(millseconds);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            date = calendar.getTime();
            mEndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
            mTvEndTime.setText(mEndTime);
            ApiHelper.doGetLeaveDuration(mBeginTime, mEndTime, mGetLeaveDurationHandler);
        } else {
            // Reaching here needs a start, because onClick refuses the end picker while the start
            // label is empty, so mBeginTime is already set.
            mEndTime = text;
            ApiHelper.doGetLeaveDuration(mBeginTime, mEndTime, mGetLeaveDurationHandler);
        }
        // Written last so the label that opened the picker shows the chosen time.
        mTempView.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_leave_type:
                showLeaveTypeDialog();
                break;
            case R.id.ll_start_time:
                mTempView = mTvStartTime;
                showTimePicker();
                break;
            case R.id.ll_end_time:
                // The end picker needs a start first, so the duration request in onDateSet always
                // has both times.
                if (TextUtils.isEmpty(mTvStartTime.getText().toString().trim())) {
                    ToastUtils.showShortToast("请选择请假开始时间", false);
                    return;
                }
                mTempView = mTvEndTime;
                showTimePicker();
                break;
            case R.id.ll_operate:
                // mTvUser and the matching id list are set together; the list preselects entries,
                // and mTvUser later decides which list the selection replaces.
                mTvUser = mTvOperate;
                showUserDialog(mOperateIds);
                break;
            case R.id.ll_cc_list:

                mTvUser = mTvCcList;
                showUserDialog(mCCListIds);
                break;
            case R.id.btn_confirm:
                doSubmit();
                break;
        }
    }

    private void doSubmit() {
        // A missing duration clears both times, so the user must pick the range again and trigger
        // a new duration request.
        if (TextUtils.isEmpty(mDurationDays)) {
            ToastUtils.showToast("请假时长为空，请重新选择时间", false);
            mBeginTime = mEndTime = null;
            mTvEndTime.setText("");
            mTvStartTime.setText("");
            return;
        }
        // Lexicographic comparison of the label texts; an end equal to or earlier than the start
        // is rejected.
        if (mTvEndTime.getText().toString().compareTo(mTvStartTime.getText().toString()) <= 0) {
            ToastUtils.showToast("请假开始时间比结束时间大，请重新选择时间", false);
            return;
        }
        // The duration is an integer string here, because the watcher stores only parsed values.
        // If it exceeds the remaining days, the user must confirm. The wording differs when the
        // allowance is zero, for example 3 requested against 0 left, rather than 3 against 2.
        if (Integer.parseInt(mDurationDays) > mEntry.getDaysNum()) {
            if (mEntry.getDaysNum() == 0) {
                showTipDialog("本年请假天数已用完,是否继续请假？");
            } else {
                showTipDialog("本年剩余请假天数不足,是否继续请假？");
            }
        } else {
            doSubmitImpl();
        }
    }

    private void showTipDialog(final String tip) {
        new MaterialDialog.Builder(this)
                .content(tip)
                .positiveText("确定")
                .negativeText("取消")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button submits; either button closes the dialog.
                        if (which == DialogAction.POSITIVE) {
                            doSubmitImpl();
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    private void doSubmitImpl() {

        // Checks run in form order, and the first failure shows its prompt and returns before any
        // request is sent.
        if (TextUtils.isEmpty(mType)) {
            ToastUtils.showToast("请选择请假类型", false);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", mType);

        if (TextUtils.isEmpty(mBeginTime)) {
            ToastUtils.showToast("请选择请假开始时间", false);
            return;
        }
        params.put("beginTime", mBeginTime);

        if (TextUtils.isEmpty(mEndTime)) {
            ToastUtils.showToast("请选择请假结束时间", false);
            return;
        }
        params.put("endTime", mEndTime);

        params.put("duration", mDurationDays);
        String reason = mEditReason.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.showToast("请填写请假原因", false);
            return;
        }
        params.put("reason", reason);

        if (mOperateIds.size() == 0) {
            ToastUtils.showToast("请填写审批人", false);
            return;
        }

        // The lists themselves go into the map; copy recipients are optional, unlike approvers.
        params.put("approveUserIds", mOperateIds);
        params.put("approveCopyIds", mCCListIds);
        showProgressDialog("提交中...");
        ApiHelper.doSendLeaveRequest(params, mSendHandler);
    }

    private BaseHttpCallBack mSendHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String result) {
            // On success, the detail screen opens with the id from the response, and this form
            // closes.
            dismissProgressDialog();
            ToastUtils.showToast("提交成功", true);
            Intent intent = new Intent(LeaveManageActivity.this,LeaveDetailActivity.class);
            intent.putExtra("id",JSON.parseObject(result).getString("id"));
            startActivity(intent);
            finish();
        }

        @Override
        public void onFailure(String message) {
            dismissProgressDialog();
            ToastUtils.showToast(message, false);
        }
    };

    private void showUserDialog(final List<String> ids) {
        showProgressDialog("加载中...");
        ApiHelper.doGetUserList(new BaseHttpCallBack() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                if (!TextUtils.isEmpty(result)) {
                    // The user list is nested: the "result" string is parsed again, and its "list"
                    // field holds the User array.
                    String list = JSON.parseObject(result).getString("result");
                    JSONObject listResult = JSON.parseObject(list);
                    String listString = listResult.getString("list");
                    final List<User> users = JSON.parseArray(listString, User.class);
                    showUserDialogImpl(users, ids);
                } else {
                    ToastUtils.showToast("获取成员列表失败", false);
                }
            }

            @Override
            public void onFailure(String message) {
                dismissProgressDialog();
                ToastUtils.showToast(message, false);
            }
        });
    }

    private void showUserDialogImpl(final List<User> users, List<String> ids) {
        Integer[] selectIndex = null;
        // Preselects every user whose id is already in the target list; with an empty list,
        // selectIndex stays null and nothing is preselected.
        if (!ids.isEmpty()) {
            List<Integer> matched = new ArrayList<>();
            for (int i = 0; i < users.size(); i++) {
                User user = users.get(i);
                int matchId = ids.indexOf(user.getUserId());
                if (matchId != -1) {
                    matched.add(i);
                }
            }
            selectIndex = matched.toArray(new Integer[matched.size()]);
        }

        new MaterialDialog.Builder(this)
                .title("用户列表")
                .items(users)
                .itemsCallbackMultiChoice(selectIndex, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        // The indices and texts come from the dialog, in the order of users.
                        createUserList(users,which,text);
                        return false;
                    }
                })
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void createUserList(List<User> users, Integer[] indexes, CharSequence[] texts) {
        // The previous ids for that field are cleared and rebuilt from the new selection, so
        // deselected users are dropped.
        if (mTvUser.getId() == R.id.tv_operate){
            mOperateIds.clear();
            createArray(users,mOperateIds,indexes);
        }else {
            mCCListIds.clear();
            createArray(users,mCCListIds,indexes);
        }
        // Brackets are stripped from the list text, so ["A", "B"] becomes "A, B".
        mTvUser.setText(Arrays.asList(texts).toString().replace("[", "").replace("]", ""));
    }

    private void createArray(List<User> users, List<String> ids, Integer[] indexes) {
        // Each index refers to a position in users, the list the dialog was built from.
        for (Integer index : indexes) {
            User user = users.get(index);
            ids.add(user.getUserId());
        }
    }

    private void showLeaveTypeDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setTitle("请假类型\n请选择请假类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        // Items come from the "LeaveTypeKey" dictionary; each click handler captures its own Pair.
        List<Pair> dictionaryNames = DictionaryManager.getInstance().getDictionaryNames("LeaveTypeKey");
        for (final Pair name : dictionaryNames) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // The name is shown, and the value is stored in mType, which doSubmitImpl
                    // sends as "type".
                    mTvLeaveType.setText(name.getName());
                    mType = name.getValue();
                }
            });
        }
        dialog.show();
    }
}
