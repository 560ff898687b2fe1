/*
 * Collects a car-use application and submits it. Taps on the form rows open pickers that store
 * their results in fields: a server car list sets mCardId, a dictionary sheet sets mType, one
 * shared time picker sets mBeginTime or mEndTime depending on mTempView, and a server user list
 * fills mOperateIds or mCCListIds depending on mTvUser. Each picker sets its target field before
 * it opens, so that field decides where the result goes. doSubmit checks every required value,
 * sends them in one map, and on success opens the new record's detail screen and closes this one.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.bean.CarInfo;
import com.lanravik.smartpilot.bean.Pair;
import com.lanravik.smartpilot.bean.User;
import com.lanravik.smartpilot.config.DictionaryManager;
import com.lanravik.smartpilot.dialog.ActionSheetDialog;
import com.lanravik.smartpilot.utils.ToastUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarManageActivity extends BaseActivity implements OnDateSetListener, View.OnClickListener {


    private LinearLayout mLlChoiceCar;
    private TextView mTvChoiceCar;
    private LinearLayout mLlApplyType;
    private TextView mTvApplyType;
    private EditText mEditReason;
    private LinearLayout mLlDest;
    private EditText mEditDest;
    private LinearLayout mLlNum;
    private EditText mEditNum;
    private LinearLayout mLlOperate;
    private TextView mTvOperate;
    private LinearLayout mLlCcList;
    private TextView mTvCcList;
    private Button mBtnConfirm;

    @Override
    public void initView() {
        setTitle("车辆申请");
        setBack();
        // The title-bar action opens the list of this user's earlier applications.
        setRightTvOnclick("申请记录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CarManageActivity.this, CarApplyRecordActivity.class));
            }
        });

        mLlChoiceCar = (LinearLayout) findViewById(R.id.ll_choice_car);
        mLlChoiceCar.setOnClickListener(this);
        mTvChoiceCar = (TextView) findViewById(R.id.tv_choice_car);
        mLlApplyType = (LinearLayout) findViewById(R.id.ll_apply_type);
        mLlApplyType.setOnClickListener(this);
        mTvApplyType = (TextView) findViewById(R.id.tv_apply_type);
        mLlStartTime = (LinearLayout) findViewById(R.id.ll_start_time);
        mLlStartTime.setOnClickListener(this);
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
        mLlEndTime = (LinearLayout) findViewById(R.id.ll_end_time);
        mLlEndTime.setOnClickListener(this);
        mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
        mEditReason = (EditText) findViewById(R.id.edit_reason);
        mLlDest = (LinearLayout) findViewById(R.id.ll_dest);
        mEditDest = (EditText) findViewById(R.id.edit_dest);
        mLlNum = (LinearLayout) findViewById(R.id.ll_num);
        mEditNum = (EditText) findViewById(R.id.edit_num);
        mLlOperate = (LinearLayout) findViewById(R.id.ll_operate);
        mLlOperate.setOnClickListener(this);
        mTvOperate = (TextView) findViewById(R.id.tv_operate);
        mLlCcList = (LinearLayout) findViewById(R.id.ll_cc_list);
        mLlCcList.setOnClickListener(this);
        mTvCcList = (TextView) findViewById(R.id.tv_cc_list);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    private LinearLayout mLlStartTime;
    private TextView mTvStartTime;
    private LinearLayout mLlEndTime;
    private TextView mTvEndTime;
    /**
     * Holds the time label being edited, either mTvStartTime or mTvEndTime; onClick sets it before
     * the picker opens, and onDateSet reads it.
     */
    private TextView mTempView;//临时控件，保存当前控件

    /**
     * Built on first use and then reused, so both time rows share one dialog.
     */
    private TimePickerDialog pickerDialog;


    /**
     * The range is fixed when the dialog is first built: from that moment up to tenYears later.
     * Later openings keep the same lower bound rather than moving it to the current time.
     */
    private void showTimePicker() {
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
                    .setCyclic(false)
                    .setMinMillseconds(System.currentTimeMillis())
                    .setMaxMillseconds(System.currentTimeMillis() + tenYears)
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setThemeColor(getResources().getColor(R.color.colorTabSelected))
                    .setType(Type.ALL)
                    .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorTabSelected))
                    .setWheelItemTextSize(14)
                    .build();
        }

        pickerDialog.show(getSupportFragmentManager(), "all");
    }


    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        String text = getDateToString(millseconds);
        // Only the start label's id is checked, so any other mTempView is treated as the end time.
        if (mTempView.getId() == R.id.tv_start_time) {
            mBeginTime = text;
        } else {
            mEndTime = text;
        }
        mTempView.setText(text);
    }


    /**
     * Ten 365-day years in milliseconds: 10 × 365 × 24 × 60 × 60 × 1000 = 315,360,000,000. The
     * long literals keep the product from overflowing int.
     */
    long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;
    /**
     * Minute precision in the device's default time zone; for example, 14:05 on 3 March 2024
     * becomes "2024-03-03 14:05". The server receives these strings exactly as formatted.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf.format(d);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_cad_manage;
    }

    /**
     * User ids chosen as approvers; doSubmit requires at least one.
     */
    private List<String> mOperateIds = new ArrayList<String>();
    /**
     * User ids chosen as CC recipients; they are optional and sent even when empty.
     */
    private List<String> mCCListIds = new ArrayList<String>();

    /**
     * Label of the user row last opened; createUserList uses its id to choose which id list to
     * rebuild.
     */
    private TextView mTvUser;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_apply_type:
                showLeaveTypeDialog();
                break;
            case R.id.ll_start_time:
                // mTempView must be set before the picker opens, because onDateSet writes to
                // whichever label it points at.
                mTempView = mTvStartTime;
                showTimePicker();
                break;
            case R.id.ll_end_time:
                mTempView = mTvEndTime;
                showTimePicker();
                break;
            case R.id.ll_operate:
                // Both user rows share one dialog flow; mTvUser tells createUserList which list
                // the selection belongs to, and the id list passed in marks the earlier choices.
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
            case R.id.ll_choice_car:
                showCarList();
                break;
        }
    }

    /**
     * Each tap fetches a fresh car list from the server, and the progress dialog is dismissed on
     * both success and failure.
     */
    private void showCarList() {
        showProgressDialog("加载中...");
        ApiHelper.doGetCarList(new BaseHttpCallBack() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                // The cars are under the "cars" key and are parsed into CarInfo objects for the
                // dialog.
                String carList = JSON.parseObject(result).getString("cars");
                List<CarInfo> list = JSON.parseArray(carList, CarInfo.class);
                showCarListImpl(list);
            }

            @Override
            public void onFailure(String err) {
                dismissProgressDialog();
                ToastUtils.showToast(err, false);
            }
        });
    }


    private void showCarListImpl(final List<CarInfo> carList) {
        new MaterialDialog.Builder(this)
                .title("车辆列表")
                .items(carList)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // `which` is the row's position, which matches its index in carList
                        // because the dialog was built from this same list.
                        CarInfo carInfo = carList.get(which);
                        mCardId = carInfo.getId();
                        mTvChoiceCar.setText(carInfo.getCarName());
                    }
                })
                .negativeText("取消")
                .show();
    }

    /**
     * Id of the chosen car, sent as "carId"; it stays null until a car is picked.
     */
    private String mCardId;

    //用车的开始时间
    private String mBeginTime;
    //用车的结束时间
    private String mEndTime;

    /**
     * Dictionary value of the chosen use type; it is null until a sheet item is tapped.
     */
    private String mType = null;

    /**
     * Checks run in a fixed order and the first missing value shows its own toast and returns, so
     * nothing is sent until every required value is present. For example, with a type and car
     * chosen but no start time, only the start-time toast appears.
     */
    private void doSubmit() {
        if (TextUtils.isEmpty(mType)) {
            ToastUtils.showToast("请选择用车类型", false);
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", mType);

        if (TextUtils.isEmpty(mCardId)) {
            ToastUtils.showToast("请选择车辆", false);
            return;
        }
        params.put("carId", mCardId);

        if (TextUtils.isEmpty(mBeginTime)) {
            ToastUtils.showToast("请选择用车开始时间", false);
            return;
        }
        params.put("beginTime", mBeginTime);

        if (TextUtils.isEmpty(mEndTime)) {
            ToastUtils.showToast("请选择用车结束时间", false);
            return;
        }
        params.put("endTime", mEndTime);

        String reason = mEditReason.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.showToast("请填写用车原因", false);
            return;
        }
        params.put("reason", reason);


        if (mOperateIds.size() == 0) {
            ToastUtils.showToast("请填写审批人", false);
            return;
        }
        params.put("approveUserIds", mOperateIds);

        // CC ids are added without a check, so an empty list is a valid submission.
        params.put("approveCopyIds", mCCListIds);

        String dest = mEditDest.getText().toString().trim();
        if (TextUtils.isEmpty(dest)) {
            ToastUtils.showToast("请填写目的地", false);
            return;
        }
        params.put("aimSite", dest);

        // The count is sent as the trimmed text the user typed; only emptiness is checked here.
        String num = mEditNum.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            ToastUtils.showToast("请填写人数", false);
            return;
        }
        params.put("peopleCounting", num);
        showProgressDialog("提交中...");
        // mSendHandler receives the result; its progress dialog is closed on both success and
        // failure.
        ApiHelper.doSendCarApplyRequest(params, mSendHandler);
    }

    private BaseHttpCallBack mSendHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String result) {
            dismissProgressDialog();
            ToastUtils.showToast("提交成功", true);
            Intent intent = new Intent(CarManageActivity.this, CarApplyDetailActivity.class);
            // The response's "id" is the new application's id; it opens its detail screen, and
            // finish() removes the form from the back stack.
            String id = JSON.parseObject(result).getString("id");
            intent.putExtra("id", id);
            startActivity(intent);
            finish();
        }

        @Override
        public void onFailure(String err) {
            dismissProgressDialog();
            ToastUtils.showToast(err, false);
        }
    };

    private void showUserDialog(final List<String> ids) {
        showProgressDialog("加载中...");
        ApiHelper.doGetUserList(new BaseHttpCallBack() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                if (!TextUtils.isEmpty(result)) {
                    // The user array is nested as result → list, with each level parsed
                    // separately. An empty body shows a failure toast instead of a dialog.
                    String arrays = JSON.parseObject(JSON.parseObject(result).getString("result")).getString("list");
                    List<User> list = JSON.parseArray(arrays, User.class);
                    showUserDialogImpl(list, ids);
                } else {
                    ToastUtils.showToast("获取成员列表失败", false);
                }
            }

            @Override
            public void onFailure(String err) {
                dismissProgressDialog();
                ToastUtils.showToast(err, false);
            }
        });
    }

    /**
     * Turns the saved ids back into row positions so that users picked earlier appear checked. If
     * nothing was saved, selectItems stays null and the dialog opens with no checks.
     */
    private void showUserDialogImpl(final List<User> users, List<String> ids) {
        Integer[] selectItems = null;
        if (!ids.isEmpty()) {
            List<Integer> matched = new ArrayList<Integer>();
            for (int i = 0; i < users.size(); i++) {
                int index = ids.indexOf(users.get(i).getUserId());
                if (index != -1) {
                    // Each saved id that matches a listed user adds that user's index, so earlier
                    // choices show as checked.
                    matched.add(i);
                }
            }
            selectItems = matched.toArray(new Integer[matched.size()]);
        }

        new MaterialDialog.Builder(this)
                .title("用户列表")
                .items(users)
                .itemsCallbackMultiChoice(selectItems, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] selectedArray, CharSequence[] selectedTitleArray) {
                        // The dialog reports the chosen rows as positions in users, and
                        // createUserList turns them back into ids.
                        createUserList(users, selectedArray, selectedTitleArray);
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

    /**
     * The target list is cleared and refilled, so a new pick replaces the earlier one instead of
     * adding to it. The label shows the chosen names joined by commas; for example, the list [A,
     * B] prints as "[A, B]" and becomes "A, B" once the brackets are stripped.
     */
    private void createUserList(List<User> users, Integer[] indexs, CharSequence[] sequences) {
        if (mTvUser.getId() == R.id.tv_operate) {
            mOperateIds.clear();
            createArray(users, mOperateIds, indexs);
        } else {
            mCCListIds.clear();
            createArray(users, mCCListIds, indexs);
        }
        List<CharSequence> names = Arrays.asList(sequences);
        String text = names.toString().replace("[", "").replace("]", "");
        mTvUser.setText(text);
    }

    /**
     * Each index points into the same users list the dialog showed, so that user's id is the one
     * added.
     */
    private void createArray(List<User> users, List<String> ids, Integer[] indexs) {
        for (Integer index : indexs) {
            User user = users.get(index);
            ids.add(user.getUserId());
        }
    }

    /**
     * One sheet row is built for each entry in the "CarApplyTypeKey" dictionary. A tap shows the
     * entry's name and stores its value as mType, and only that value is submitted.
     */
    private void showLeaveTypeDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("用车类型\n请选择用车类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        for (final Pair name : DictionaryManager.getInstance().getDictionaryNames("CarApplyTypeKey")) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    mTvApplyType.setText(name.getName());
                    mType = name.getValue();
                }
            });
        }
        dialog.show();
    }
}
