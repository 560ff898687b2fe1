/*
 * Form for ending a leave early (销假) for one leave record, whose id comes from the "id" intent
 * extra. senRequestData asks ApiHelper for the record details using the inherited mHandler.
 * onParseEntry turns the JSON text into a LeaveRecordItem, and onRequestEntrySuccess fills in the
 * read-only fields. The user picks an end date in a shared TimePickerDialog, and picks approvers
 * or cc users in a multi-choice dialog built from a freshly fetched user list. mTempView and
 * mTvUser record which row opened a dialog, so the shared callbacks know where the results go.
 * doSubmit posts the leave id, chosen end time and reason.
 */
package com.lanravik.smartpilot.activity;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseDetailActivity;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.bean.LeaveRecordItem;
import com.lanravik.smartpilot.bean.User;
import com.lanravik.smartpilot.config.DictionaryManager;
import com.lanravik.smartpilot.utils.TimeUtil;
import com.lanravik.smartpilot.utils.ToastUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 销假
 */
public class LeaveDeleteActivity extends BaseDetailActivity<LeaveRecordItem> implements OnDateSetListener,View.OnClickListener {

    private ImageView mIvState;
    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvTime;
    private TextView mTvDuration;
    private TextView mTvLeaveType;
    private TextView mTvLeaveReason;
    private LinearLayout mLlEndTime;
    private TextView mTvEndTime;
    private String userId = null;
    private LinearLayout mLlOperate;
    private TextView mTvOperate;
    private LinearLayout mLlCcList;
    private TextView mTvCcList;
    private String mId;
    private String mEndTime;
    private EditText reason;
    /**
     * The row the date picker writes into. onClick sets it just before showTimePicker.
     */
    private TextView mTempView;
    private TimePickerDialog pickerDialog;

    //审批人
    private List<String> mOperateIds = new ArrayList<>();
    //抄送人
    private List<String> mCCListIds = new ArrayList<>();
    /**
     * The row whose user dialog is open. If it is tv_operate the picks go to mOperateIds, and any
     * other row uses mCCListIds.
     */
    private TextView mTvUser;

    /**
     * Both outcomes close the progress dialog that doSubmit opened. Only success leaves the
     * screen.
     */
    private BaseHttpCallBack mSendHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String s) {
            dismissProgressDialog();
            ToastUtils.showToast("提交成功",true);
            finish();
        }

        @Override
        public void onFailure(String message) {
            dismissProgressDialog();
            ToastUtils.showToast(message,false);
        }
    };
    @Override
    public void initView() {
        super.initView();
        setBack();
        setTitle("销假");

        mId=getIntent().getStringExtra("id");
        mIvState = (ImageView) findViewById(R.id.iv_state);
        mIvIcon = (ImageView) findViewById(R.id.iv_icon);
        mTvName = (TextView) findViewById(R.id.tv_start_name);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvDuration = (TextView) findViewById(R.id.tv_duration);
        mTvLeaveType = (TextView) findViewById(R.id.tv_leave_type);
        mTvLeaveReason = (TextView) findViewById(R.id.tv_leave_reason);
        reason = (EditText) findViewById(R.id.delete_reason) ;
        mLlEndTime = (LinearLayout) findViewById(R.id.ll_end_time);
        mLlEndTime.setOnClickListener(this);
        mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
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
        // mHandler comes from BaseDetailActivity, and the text it receives is the input to
        // onParseEntry.
        ApiHelper.doGetLeaveRecordDetail(mId,mHandler);
    }

    @Override
    protected LeaveRecordItem onParseEntry(String s) {
        return  JSON.parseObject(s,LeaveRecordItem.class);
    }
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        String s = TimeUtil.format(millseconds);
        // Only the end-time row also stores the value in mEndTime, the field doSubmit sends. The
        // text is still written to whichever view mTempView points at.
        if (mTempView.getId() == R.id.tv_end_time) {
            mEndTime = s;
        }
        mTempView.setText(s);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_end_time:
                mTempView = mTvEndTime;
                showTimePicker();
                break;
            case R.id.ll_operate:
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
            default:
                break;
        }

    }

    private void doSubmit() {
        Map<String, String> map = new HashMap<>();
        map.put("leaveId", mId);
        // mEndTime holds the last date chosen in the picker.
        map.put("resumptionTime", mEndTime);
        map.put("resumptionReason", reason.getText().toString());
        // Both keys carry the same reason text.
        map.put("remarks",reason.getText().toString());
        showProgressDialog("提交中...");
        ApiHelper.doSendLeaveDeleteRequest(map, mSendHandler);
    }

    private void showUserDialog(final List<String> ids) {
        // Both callbacks below close this progress dialog.
        showProgressDialog("加载中...");
        ApiHelper.doGetUserList(new BaseHttpCallBack() {
            @Override
            public void onSuccess(String json) {
                dismissProgressDialog();
                if (!TextUtils.isEmpty(json)) {
                    // The expected shape is {"result":{"list":[...]}}. result is read as a string
                    // and parsed again before list is taken out as the user array.
                    JSONObject parseObject = JSON.parseObject(json);
                    JSONObject result = JSON.parseObject(parseObject.getString("result"));
                    String list = result.getString("list");
                    final List<User> users = JSON.parseArray(list, User.class);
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

    private void showUserDialogImpl(final List<User> users, final List<String> ids) {
        // null means nothing is preselected, which is the case when ids is empty.
        Integer[] initSelectIndex = null;
        if (!ids.isEmpty()) {
            //拿到需要init的select的index
            List<Integer> selected = new ArrayList<>();
            // Indices follow the order of users. For example, users [u1,u2,u3] with ids [u3,u1]
            // give the preselection [0,2].
            for (int i = 0; i < users.size(); ++i) {
                int index = ids.indexOf(users.get(i).getUserId());
                if (index != -1) {
                    selected.add(i);
                }
            }
            initSelectIndex = selected.toArray(new Integer[selected.size()]);
        }
        new MaterialDialog.Builder(this)
                .title("用户列表")
                .items(users)
                .itemsCallbackMultiChoice(initSelectIndex, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        // Each callback rebuilds the id list for the row in mTvUser from the
                        // chosen indices.
                        createUserList(users, which, text);
                        return false;
                    }
                })
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void createUserList(List<User> users, Integer[] which, CharSequence[] text) {
        // The list is replaced, not added to. It is cleared and refilled from which.
        if (mTvUser.getId() == R.id.tv_operate) {
            mOperateIds.clear();
            createArray(users, mOperateIds, which);
        } else {
            mCCListIds.clear();
            createArray(users, mCCListIds, which);
        }
        // The list text "[A, B]" has its brackets stripped, so the row shows "A, B".
        mTvUser.setText(Arrays.asList(text).toString().replace("[", "").replace("]", ""));
    }

    private void createArray(List<User> users, List<String> ids, Integer[] which) {
        // which holds positions in users, and each one is mapped to that user's id.
        for (Integer index : which) {
            ids.add(users.get(index).getUserId());
        }
    }
    /**
     * Ten 365-day years in milliseconds, 10 × 365 × 86,400,000 = 315,360,000,000. Leap days are
     * not counted.
     */
    long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;
    private void showTimePicker() {
        // The dialog is built only once, so the minimum, maximum and start time stay fixed at the
        // values from the first opening. Later openings reuse it.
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
    protected void onRequestEntrySuccess(LeaveRecordItem entry) {
        String state = entry.getState();
        // TextUtils.equals accepts null. "0" hides the badge, "1" selects drawable level 1, and
        // any other value, null included, selects level 2.
        if (TextUtils.equals("0", state)) {
            mIvState.setVisibility(View.GONE);
        } else if (TextUtils.equals("1", state)) {
            mIvState.getDrawable().setLevel(1);
        } else {
            mIvState.getDrawable().setLevel(2);
        }
        Glide.with(this).load(entry.getPortraitUrl()).into(mIvIcon);
        mTvName.setText(entry.getUserName());
        // The start and end times are joined with a hyphen, as in "begin-end".
        mTvTime.setText(entry.getBeginTime() + "-" + entry.getEndTime());
        // The type code is turned into a display name through the "LeaveTypeKey" dictionary.
        mTvLeaveType.setText(DictionaryManager.getInstance().getDictionayName("LeaveTypeKey", entry.getType()));
        mTvLeaveReason.setText(entry.getReason());
        // The duration is shown with the day unit 天 appended.
        mTvDuration.setText(entry.getDuration()+"天");
    }
    @Override
    public int initLayout() {
        return R.layout.activity_leave_delete;
    }
}
