/*
 * Shows the details of one of the user's job applications and lets the user cancel it with a
 * reason. newInstance stores the job id in the arguments and onCreate copies it into mJobId.
 * initView binds the layout views and registers this fragment as click listener on the cancel
 * button and the notification image. initData then requests the job detail, and mHandler parses
 * the response into a Job for setupView, which fills the screen and keeps the Job for the
 * notification preview. Cancelling runs from a reason check through a confirmation dialog to
 * ApiHelper.doCancelApply. Its callback reports RESULT_OK to the host activity and finishes it.
 */
package com.lanravik.smartpilot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.activity.ImagePreviewActivity;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseFragment;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.bean.Application;
import com.lanravik.smartpilot.bean.Job;
import com.lanravik.smartpilot.bean.Ship;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.ToastUtils;

/**
 * 我的作业详情
 */

public class ApplyDetailFragment extends BaseFragment implements View.OnClickListener {
    private ImageView mImgBack;
    private TextView mTvTitle;
    private ImageView mImgRight;
    private TextView mTvRight;
    private TextView mTvShipName;
    /**
     * Bound to R.id.tv_ship_ename in initView and filled with the application's state label.
     */
    private TextView mTvState;
    private TextView mTvArrivalTime;
    private TextView mTvCountry;
    private TextView mTvPrePort;
    private TextView mTvTargetCountry;
    private TextView mTvNextPort;
    private TextView mTvChoicePort;
    private ImageView mImgCheck;
    private TextView mTvWorkType;
    private TextView mTvTradeType;
    private TextView mTvWorkTime;
    private TextView mTvMaxWater;
    private TextView mTvGoodsName;
    private ImageView mIvNeed;
    private TextView mTvLoadOrUnload;
    private TextView mTvLoadWeight;
    private TextView mTvStartPlace;
    private TextView mTvPosition;
    private TextView mTvTu;
    private EditText mEditReason;
    private Button  mBtnCancel;

    /**
     * Job id from the arguments; it is sent with both the detail request and the cancel request.
     */
    private String mJobId;
    /**
     * Null until setupView stores the detail response; onClick checks it before opening the
     * preview.
     */
    private Job job;
    private TextView mTvAirHeight;
    private ImageView mIvNotification;
    private LinearLayout linNotification;
    public static ApplyDetailFragment  newInstance(String jobId) {
        Bundle args = new Bundle();
        args.putString("jobId", jobId);
        ApplyDetailFragment fragment = new ApplyDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments mJobId stays null and is sent as is to the requests.
        if (args != null) {
            mJobId = args.getString("jobId");
        }
    }

    @Override
    public View initView() {
        // Inflated with no parent, so the root's layout params come from the fragment container
        // later.
        View view = getLayoutInflater().inflate(R.layout.fragment_apply_detail, null, false);
        mImgBack = (ImageView) view.findViewById(R.id.img_back);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mImgRight = (ImageView) view.findViewById(R.id.img_right);
        mTvRight = (TextView) view.findViewById(R.id.tv_right);
        mTvShipName = (TextView) view.findViewById(R.id.tv_ship_name);
        mTvState = (TextView) view.findViewById(R.id.tv_ship_ename);
        mTvArrivalTime = (TextView) view.findViewById(R.id.tv_arrival_time);
        mTvCountry = (TextView) view.findViewById(R.id.tv_country);
        mTvPrePort = (TextView) view.findViewById(R.id.tv_pre_port);
        mTvTargetCountry = (TextView) view.findViewById(R.id.tv_target_country);
        mTvNextPort = (TextView) view.findViewById(R.id.tv_next_port);
        mTvChoicePort = (TextView) view.findViewById(R.id.tv_choice_port);
        mImgCheck = (ImageView) view.findViewById(R.id.img_check);
        mTvWorkType = (TextView) view.findViewById(R.id.tv_work_type);
        mTvTradeType = (TextView) view.findViewById(R.id.tv_trade_type);
        mTvWorkTime = (TextView) view.findViewById(R.id.tv_work_time);
        mTvMaxWater = (TextView) view.findViewById(R.id.tv_max_water);
        mTvGoodsName = (TextView) view.findViewById(R.id.tv_goods_name);
        mIvNeed = (ImageView) view.findViewById(R.id.iv_need);
        mTvLoadOrUnload = (TextView) view.findViewById(R.id.tv_load_or_unload);
        mTvLoadWeight = (TextView) view.findViewById(R.id.tv_load_weight);
        mTvStartPlace = (TextView) view.findViewById(R.id.tv_start_place);
        mTvPosition = (TextView) view.findViewById(R.id.tv_position);
        mTvTu = (TextView) view.findViewById(R.id.tv_tu);
        mEditReason = (EditText) view.findViewById(R.id.edit_reason);
        mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
        // Only the cancel button and the notification image use this listener, and onClick treats
        // any click other than the image as a cancel.
        mBtnCancel.setOnClickListener(this);
        mTvAirHeight = (TextView) view.findViewById(R.id.tv_air_height);
        mIvNotification = (ImageView) view.findViewById(R.id.iv_notification);
        mIvNotification.setOnClickListener(this);
        linNotification = (LinearLayout) view.findViewById(R.id.line_notification);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        sendRequestData();
    }


    private void sendRequestData() {
        ApiHelper.doGetMyWorkDetail(mJobId, mHandler);
    }

    /**
     * A null result changes nothing. Otherwise the Job's application, its ship, its port and
     * arriveTime are dereferenced directly, so the response must carry all of them.
     */
    private void setupView(Job result) {
        job = result;
        if (job != null) {
            // setState does not read its argument, so every job state shows the reason box and the
            // cancel label.
            setState(job.getJobState());
            Application application = job.getApplication();
            Ship ship = job.getApplication().getShip();
            mTvShipName.setText(ship.getCname());
            // The state is parsed as a decimal integer for the label; a null or empty state leaves
            // the text as it was.
            if (!TextUtils.isEmpty(application.getState())){
                mTvState.setText(EnumHelper.getShipState(Integer.parseInt(application.getState())));
            }
            // Keeps only the part before the first space, e.g. "X Y" shows "X"; a value without a
            // space is shown whole.
            mTvArrivalTime.setText(application.getArriveTime().split(" ")[0]);
            mTvCountry.setText(job.getStartName());
            mTvPrePort.setText(application.getPreviousPort());
            mTvTargetCountry.setText(job.getAimName());
            mTvNextPort.setText(application.getNextPort());
            mTvChoicePort.setText(application.getPort().getName());
            // A needPilot of "1" shows the checked icon, and any other value, including null,
            // shows the unchecked one, as rushGoods below does.
            if (TextUtils.equals("1", job.getNeedPilot())) {
                mImgCheck.setImageResource(R.mipmap.icon_check_true);
            } else {
                mImgCheck.setImageResource(R.mipmap.icon_check_false);
            }
            mTvWorkType.setText(EnumHelper.getWorkType(job.getJobType()));
            // A null trade type leaves the text unchanged; otherwise it must be an integer string
            // for Integer.valueOf.
            if (job.getTradeType() != null) {
                mTvTradeType.setText(EnumHelper.getTradeType(Integer.valueOf(job.getTradeType())));
            }

            mTvWorkTime.setText(job.getApplicationTime());
            mTvMaxWater.setText(job.getMaxDraft());
            mTvGoodsName.setText(job.getCargoName());
            // Same rule as needPilot: "1" is checked and anything else is unchecked.
            if (TextUtils.equals("1", job.getRushGoods())) {
                mIvNeed.setImageResource(R.mipmap.icon_check_true);
            } else {
                mIvNeed.setImageResource(R.mipmap.icon_check_false);
            }
            mTvLoadOrUnload.setText(EnumHelper.getCargoHandling(job.getCargoHandling()));
            mTvLoadWeight.setText(job.getLoadTon());
            mTvStartPlace.setText(job.getStartName());
            mTvPosition.setText(job.getAimName());
            mTvAirHeight.setText(job.getAirDraght());
            // A trade type of "2" loads the notification image with Glide. Any other value,
            // including null, hides the whole notification row. Calling equals on the literal
            // keeps a null trade type from throwing.
            if("2".equals(job.getTradeType())){
                Glide.with(this).load(job.getNotification()).into(mIvNotification);
            }else{
                linNotification.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Always shows the reason input and labels the button for cancelling, whatever state is
     * passed.
     */
    private void setState(String state) {
        mEditReason.setVisibility(View.VISIBLE);
        mBtnCancel.setText("取消");
    }

    @Override
    public void onClick(View v) {
        // The preview passes the notification value as the "image" extra; before the details
        // arrive the click does nothing.
        if(v.getId() == R.id.iv_notification){
            if (job == null) {
                return;
            }
            Intent intent = new Intent(mActivity, ImagePreviewActivity.class);
            intent.putExtra("image",job.getNotification());
            startActivity(intent);
            return;
        }
        // Every other click goes down the cancel path; an empty reason stops with a toast before
        // any dialog.
        String reason = mEditReason.getText().toString();
            if (TextUtils.isEmpty(reason)) {
                ToastUtils.showShortToast("请填写理由!");
                return;
            }

            showConfirmDialog2(reason);
    }
    /**
     * onAny receives both buttons, but only the positive one sends the request; the dialog is
     * dismissed for either.
     */
    private void showConfirmDialog2(final String reason) {

        new MaterialDialog.Builder(getActivity())
                .title("取消申请")
                .content("确定取消该作业申请？")
                .negativeText("取消")
                .positiveText("确定")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            showProgressDialog("取消中...");
                            // reason is final because the callback captures it; the request reuses
                            // mJobId from the arguments.
                            ApiHelper.doCancelApply(mJobId, reason , mCancelApplyHandler);
                        }
                        dialog.dismiss();
                    }
                }).show();


    }

    /**
     * Parses the whole response as a Job and hands it to setupView, which ignores a null result.
     */
    private BaseHttpCallBack mHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String responseInfo) {
            Job job = JSON.parseObject(responseInfo, Job.class);
            setupView(job);
        }

        @Override
        public void onFailure(String s) {
            ToastUtils.showShortToast(s);
        }
    };

    private BaseHttpCallBack mCancelApplyHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String responseInfo) {
            // The progress dialog from the confirm step is closed first. setResult(-1) is
            // Activity.RESULT_OK, so the caller learns the cancellation succeeded before the
            // activity finishes.
            dismissProgressDialog();
            ToastUtils.showShortToast("取消成功");
            getActivity().setResult(-1);
            getActivity().finish();
        }

        @Override
        public void onFailure(String s) {
            // Also closes the progress dialog so it does not stay up after a failed cancel.
            dismissProgressDialog();
            ToastUtils.showShortToast(s);
        }
    };


}
