/*
 * Shows one job's details, fetched by the id given to newInstance, and offers delete, submit or
 * rollback depending on the job's state. initView inflates the layout, reads the id and binds the
 * views. initData then requests the detail, and the success callback parses a Job, stores it in
 * mJob and fills the views through setupView, whose first step, setState, decides which action
 * controls are visible. Each action asks for confirmation in a dialog before its request starts.
 * Each action's callback hides the progress dialog; on success it also sets RESULT_OK on the host
 * activity and finishes it.
 */
package com.lanravik.smartpilot.fragment;

import android.app.Activity;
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
import com.lanravik.smartpilot.bean.PostBizApplicationBean;
import com.lanravik.smartpilot.bean.Ship;
import com.lanravik.smartpilot.bean.TugItem;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyWorkDetailFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mImgBack;
    private TextView mTvTitle;
    private ImageView mImgRight;
    private TextView mTvRight;
    /**
     * Job id read from the "jobId" argument in initView; the detail, delete and rollback requests
     * all send it.
     */
    private String mJobId;
    private TextView mTvShipName;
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
    private TextView mTvTu;
    private TextView mTvAirHeight;
    private EditText editReason;
    private Button btnSubmitView;
    private Button btnDeleteView;
    private Button btnRollbackView;
    private TextView mTvLoadWeight;
    private TextView mTvStartPlace;
    private TextView mTvPosition;
    private ImageView mIvNotification;
    private LinearLayout linNotification;
    private LinearLayout linButton;
    /**
     * Last parsed job, null until the detail request succeeds. submitWork and the notification
     * preview both read from it.
     */
    private Job mJob;


    /**
     * Stores the id under the "jobId" key, which initView reads back, so both places must use the
     * same key.
     */
    public static MyWorkDetailFragment newInstance(String id) {

        Bundle args = new Bundle();
        args.putString("jobId", id);
        MyWorkDetailFragment fragment = new MyWorkDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        View view = getLayoutInflater().inflate(R.layout.fragment_my_work_detail, null, false);
        // The arguments bundle is read with no null check, so this fragment has to be created
        // through newInstance.
        mJobId = getArguments().getString("jobId");

        mImgBack = (ImageView) view.findViewById(R.id.img_back);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mImgRight = (ImageView) view.findViewById(R.id.img_right);
        mTvRight = (TextView) view.findViewById(R.id.tv_right);
        mTvShipName = (TextView) view.findViewById(R.id.tv_ship_name);
        // The mapped application state from setupView is written into the view whose id is
        // tv_ship_ename.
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
        editReason = (EditText) view.findViewById(R.id.edit_reason);

        btnSubmitView = (Button) view.findViewById(R.id.btn_submit);
        btnDeleteView = (Button) view.findViewById(R.id.btn_delete);
        btnRollbackView = (Button) view.findViewById(R.id.btn_rollback);
        // All three action buttons and the notification image use this fragment as their listener,
        // and onClick dispatches on the view id.
        btnDeleteView.setOnClickListener(this);
        btnSubmitView.setOnClickListener(this);
        btnRollbackView.setOnClickListener(this);

        mTvAirHeight = (TextView) view.findViewById(R.id.tv_air_height);
        mIvNotification = (ImageView) view.findViewById(R.id.iv_notification);

        mIvNotification.setOnClickListener(this);
        linNotification = (LinearLayout) view.findViewById(R.id.line_notification);
        linButton = (LinearLayout) view.findViewById(R.id.lin_button);
        return view;
    }

    @Override
    public void initData() {
        // The detail is loaded once here. Nothing reloads it after an action, because each
        // successful action finishes the host activity instead.
        sendRequestData();
    }

    private void sendRequestData() {
        ApiHelper.doGetMyWorkDetail(mJobId, mHandler);
    }

    /**
     * Callback for the detail request: fastjson parses the body directly into a Job, which is
     * handed to setupView. On failure only a toast is shown, and the views keep their layout
     * defaults.
     */
    private BaseHttpCallBack mHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String json) {
            Job job = JSON.parseObject(json, Job.class);
            setupView(job);
        }

        @Override
        public void onFailure(String error) {
            ToastUtils.showShortToast(error);
        }
    };

    /**
     * Sets button visibility from jobState first, then fills every text field. The job's
     * application, its ship and port, arriveTime and tradeType are read without null checks, so
     * the response must carry them.
     */
    private void setupView(Job job) {
        mJob = job;
        if (job != null) {
            setState(job.getJobState());//设置状态

            Application application = job.getApplication();
            Ship ship = job.getApplication().getShip();
            mTvShipName.setText(ship.getCname());
            // The state is mapped only when it is non-empty, and it must then be a numeric string
            // because it goes through Integer.parseInt before EnumHelper.getShipState.
            if (!TextUtils.isEmpty(application.getState())) {
                String shipState = EnumHelper.getShipState(Integer.parseInt(application.getState()));
                mTvState.setText(shipState);
            }
            // Keeps only the text before the first space: a value holding a date and a time
            // separated by a space shows just the date, and a value with no space is shown whole.
            mTvArrivalTime.setText(application.getArriveTime().split(" ")[0]);
            mTvCountry.setText(application.getPreviousCountry());
            mTvPrePort.setText(application.getPreviousPort());
            mTvTargetCountry.setText(application.getNextCountry());
            mTvNextPort.setText(application.getNextPort());
            mTvChoicePort.setText(application.getPort().getName());
            // Only the exact string "1" shows the checked icon. Any other value, including null,
            // shows the unchecked one, since TextUtils.equals accepts nulls.
            if (TextUtils.equals("1", job.getNeedPilot())) {
                mImgCheck.setImageResource(R.mipmap.icon_check_true);
            } else {
                mImgCheck.setImageResource(R.mipmap.icon_check_false);
            }

            mTvWorkType.setText(EnumHelper.getWorkType(job.getJobType()));
            // tradeType has to be a numeric string here, because it is parsed to an int and boxed
            // before the lookup.
            mTvTradeType.setText(EnumHelper.getTradeType(Integer.valueOf(Integer.parseInt(job.getTradeType()))));
            mTvWorkTime.setText(job.getApplicationTime());
            mTvMaxWater.setText(job.getMaxDraft());
            mTvGoodsName.setText(job.getCargoName());


            // Rush goods uses the same "1"-only rule as the pilot flag above.
            if (TextUtils.equals("1", job.getRushGoods())) {
                mIvNeed.setImageResource(R.mipmap.icon_check_true);
            } else {
                mIvNeed.setImageResource(R.mipmap.icon_check_false);
            }
            mTvLoadOrUnload.setText(EnumHelper.getCargoHandling(job.getCargoHandling()));
            mTvLoadWeight.setText(job.getLoadTon());
            mTvStartPlace.setText(job.getStartName());
            mTvPosition.setText(job.getAimName());

            // Tugs are joined with each TugItem's toString and a comma between items, so tugs A, B
            // and C give "A,B,C". An empty list sets an empty string, and a null list leaves the
            // text untouched.
            List<TugItem> tugList = job.getTugList();
            if (tugList != null) {

                StringBuffer buffer = new StringBuffer();
                int size = tugList.size();
                for (int i = 0; i < size; i++) {
                    buffer.append(tugList.get(i).toString());
                    if (i != size - 1) {
                        buffer.append(",");
                    }
                }
                mTvTu.setText(buffer.toString());
            }
            mTvAirHeight.setText(job.getAirDraght());
            // Only trade type "2" loads the notification image with Glide. For every other type
            // the whole notification row is hidden, so its image cannot be clicked.
            if (job.getTradeType().equals("2")) {
                Glide.with(this).load(job.getNotification()).into(mIvNotification);
            } else {
                linNotification.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Three cases: "DSP" shows the row with only the reason field and the rollback button; "DTJ"
     * shows submit and delete without the reason field; any other value, null included, hides the
     * row. Every branch sets all five views, so a later call fully replaces the earlier
     * visibility.
     */
    private void setState(String jobState) {
        if (TextUtils.equals("DSP", jobState)) { //审核中可以撤回
            linButton.setVisibility(View.VISIBLE);
            btnSubmitView.setVisibility(View.GONE);
            btnDeleteView.setVisibility(View.GONE);
            editReason.setVisibility(View.VISIBLE);
            btnRollbackView.setVisibility(View.VISIBLE);

        } else if (TextUtils.equals("DTJ", jobState)) { //待提交可以删除提交
            linButton.setVisibility(View.VISIBLE);
            btnSubmitView.setVisibility(View.VISIBLE);
            btnDeleteView.setVisibility(View.VISIBLE);
            editReason.setVisibility(View.GONE);
            btnRollbackView.setVisibility(View.GONE);

        } else { //其他状态隐藏按钮
            linButton.setVisibility(View.GONE);
            btnSubmitView.setVisibility(View.GONE);
            btnDeleteView.setVisibility(View.GONE);
            editReason.setVisibility(View.GONE);
            btnRollbackView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                new MaterialDialog.Builder(mActivity).content("确定删除该条作业？").positiveText("确认")
                        .negativeText("取消").onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            deleteWork();
                        }
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.btn_rollback:
                // Rollback is blocked until some reason text is entered, and the reason is sent
                // with mJobId.
                if (TextUtils.isEmpty(editReason.getText().toString())) {
                    ToastUtils.showShortToast("请填写理由!");
                    return;
                }
                // The progress dialog appears only after confirmation, and mRepealApplyHandler
                // hides it on either outcome.
                new MaterialDialog.Builder(getActivity()).title("撤回申请").content("确定撤回该作业申请？")
                        .negativeText("取消").positiveText("确定")
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                                @NonNull DialogAction which) {
                                if (which == DialogAction.POSITIVE) {
                                    showProgressDialog("撤回中...");
                                    ApiHelper.doRepealApply(mJobId, editReason.getText().toString(), mRepealApplyHandler);
                                }
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.iv_notification:
                // The preview needs the notification value from the loaded job, so a click before
                // the detail arrives does nothing.
                if (mJob == null) {
                    break;
                }
                Intent intent1 = new Intent(mActivity, ImagePreviewActivity.class);
                intent1.putExtra("image", mJob.getNotification());
                startActivity(intent1);
                break;
            case R.id.btn_submit:
                // submitWork reads mJob without checking it, so this path relies on the detail
                // having loaded.
                new MaterialDialog.Builder(mActivity).content("确定提交该条作业？").positiveText("确认")
                        .negativeText("取消").onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            submitWork();
                        }
                        dialog.dismiss();
                    }
                }).show();
                break;
        }

    }

    /**
     * Rollback result: on success it sets RESULT_OK on the host activity and finishes it.
     * getActivity() is null-checked because it returns null once the fragment is detached.
     */
    private BaseHttpCallBack mRepealApplyHandler = new BaseHttpCallBack() {

        @Override
        public void onSuccess(String json) {
            dismissProgressDialog();
            ToastUtils.showShortToast("撤回成功");
            Activity activity = getActivity();
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }

        @Override
        public void onFailure(String error) {
            dismissProgressDialog();
            ToastUtils.showShortToast(error);
        }
    };
    /**
     * Handles the result the same way as mRepealApplyHandler, but null-checks the inherited
     * mActivity field instead of calling getActivity().
     */
    private BaseHttpCallBack mDeleteHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String json) {
            dismissProgressDialog();
            ToastUtils.showShortToast("删除成功");
            if (mActivity != null) {
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            }
        }

        @Override
        public void onFailure(String error) {
            dismissProgressDialog();
            ToastUtils.showShortToast(error);
        }
    };


    /**
     * The progress dialog stays up until mDeleteHandler hides it in either callback.
     */
    private void deleteWork() {
        showProgressDialog("删除中...");
        ApiHelper.doDeleteWork(mJobId, mDeleteHandler);

    }

    /**
     * Rebuilds a full application payload from mJob. The application-level fields are copied one
     * by one, and the job's own fields go into a single JobList entry, so the submitted list
     * always holds exactly one job. The application's ship, area and port must be non-null.
     * jobType is turned into a string with String.valueOf, and the other values pass through as
     * read.
     */
    private void submitWork() {
        PostBizApplicationBean bean = new PostBizApplicationBean();
        Application application = mJob.getApplication();

        bean.setId(application.getId());//申请id
        bean.setShipId(application.getShipId());  //船id
        bean.setShipname(application.getShip().getCname());  //船名
        bean.setAreaId(application.getArea().getId());  //港区id
        bean.setPortId(application.getPort().getId());//港口id
        bean.setPortName(application.getPort().getName());  //港口名字
        bean.setPreviousCountry(application.getPreviousCountry());  //上一国家
        bean.setPreviousPort(application.getPreviousPort());  //上一港口
        bean.setNextCountry(application.getNextCountry());//下一国家
        bean.setNextPort(application.getNextPort());  //下一港口
        bean.setState(application.getState());  //状态
        bean.setType(application.getType());    //类型
        bean.setArriveTime(application.getArriveTime());//到港时间
        bean.setParentId(application.getParentId()); //父申请单ID

        PostBizApplicationBean.JobList list = new PostBizApplicationBean.JobList();
        list.setJobType(String.valueOf(mJob.getJobType()));  //作业类型
        list.setTradeType(mJob.getTradeType());  //贸易类型
        list.setMaxDraft(mJob.getMaxDraft());  //设置最大吃水
        list.setStartType(mJob.getStartType());  //设置出发位置类型
        list.setStartSite(mJob.getStartSite());  //设置出发位置的点id
        list.setStartBerth(mJob.getStartBerth());  //设置出发泊位
        list.setAimType(mJob.getAimType());  //设置目标地类型
        list.setAimSite(mJob.getAimSite());  //设置目标地id
        list.setAimBerth(mJob.getAimBerth());  //设置目标泊位
        list.setCargoHandling(mJob.getCargoHandling());  //设置装卸类型
        list.setRushGoods(mJob.getRushGoods());  //设置是否急货
        list.setCargoName(mJob.getCargoName());  //设置货物名
        // Tide water is sent with the rest even though no view displays it.
        list.setTideWater(mJob.getTideWater());
        list.setLoadTon(mJob.getLoadTon());  //设置吨数
        list.setRelationWharf(mJob.getRelationWharf());  //设置关联码头
        list.setTugIds(mJob.getTugIds());  //设置拖船IDs
        list.setNeedPilot(mJob.getNeedPilot());  //设置是否需要引航员
        list.setApplicationTime(mJob.getApplicationTime());  //设置申请时间
        List<PostBizApplicationBean.JobList> jobLists = new ArrayList<>();
        jobLists.add(list);

        bean.setJobList(jobLists);

        // Shown only once the payload is built; mSubmitHandler hides it on success or failure.
        showProgressDialog("提交中...");

        ApiHelper.doSubmitWork(bean, mSubmitHandler);

    }

    /**
     * On success it finishes the host activity with RESULT_OK, in the same way as the delete and
     * rollback handlers.
     */
    private BaseHttpCallBack mSubmitHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String json) {
            dismissProgressDialog();
            ToastUtils.showShortToast("提交成功！");

            if (mActivity != null) {
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            }
        }

        @Override
        public void onFailure(String error) {
            dismissProgressDialog();
            ToastUtils.showShortToast(error);

        }
    };
}
