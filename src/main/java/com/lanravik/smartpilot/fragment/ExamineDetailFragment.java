/*
 * Loads one job's details from the server by its id, fills a read-only detail screen (ship
 * particulars, application, cargo, crew, timing and signature) and lets the user approve or reject
 * the job. Arguments packed by newInstance are read in onCreate, and initView binds the views and
 * shows or hides optional sections from those flags. initData starts the detail request; mHandler
 * parses the reply into a Job and setupView fills the views, keeping the job and the certificate
 * URL for later clicks. The approve and reject dialogs send doExamine, whose success handler
 * closes the host activity with RESULT_OK.
 */
package com.lanravik.smartpilot.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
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
import com.lanravik.smartpilot.bean.Assistant;
import com.lanravik.smartpilot.bean.Job;
import com.lanravik.smartpilot.bean.JobCompose;
import com.lanravik.smartpilot.bean.PilotTimer;
import com.lanravik.smartpilot.bean.Ship;
import com.lanravik.smartpilot.bean.TugItem;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ExamineDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Id of the job shown; it is sent both in the detail request and in the approve or reject
     * call.
     */
    private String mJobId;

    private LinearLayout mLlShipInfo;
    private LinearLayout mLlShipDetail;
    private TextView mTvMmsi;
    private TextView mTvShipNameCn;
    private TextView mTvShipNameEn;
    private TextView mTvNationality;
    private TextView mTvShipType;
    private TextView mTvBuildTime;
    private TextView mTvShipCompany;
    private TextView mTvShipLength;
    private TextView mTvShipWidth;
    private TextView mTvUnloadedDraft;
    private TextView mTvLoadedDraft;
    private TextView mTvTotalTon;
    private TextView mTvNetTon;
    private TextView mTvLoadTon;
    private TextView mTvMaxSpeed;
    private TextView mTvMainPower;
    private TextView mTvBackPower;
    private TextView mTvMouldDepth;
    private ImageView img_1;

    private ImageView mImgBack;

    private TextView mTvTitle;
    private ImageView mImgRight;
    private TextView mTvRight;
    private View mShipDeatilView;
    //item
    private TextView mTvShipName;
    private TextView mTvState;
    private TextView mTvArrivalTime;
    private TextView mTvCountry;
    private TextView mTvPrePort;
    private TextView mTvTargetCountry;
    private TextView mTvNextPort;
    private TextView mTvChoicePort;
    private TextView mTvCorporateAgent;
    private TextView mTvContracts;
    private TextView mTvContractMobile;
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
    private TextView mTvAirHeight;
    private TextView mTvTotalHeight;
    private TextView mTvDriver;
    private TextView mTvPerson;
    private TextView mTvTug;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mTvComeTime;
    private TextView mTvLeaveTime;
    /**
     * When false, initView hides the approve/reject bar, so this fragment is display-only.
     */
    private boolean isOperate;
    private View mSubmitView;
    private ImageView mSignatureView;
    /**
     * Decides in initView whether the driver/person/tug section is visible.
     */
    private boolean isShowDriver;
    private ImageView mIvNotification;
    private LinearLayout linNotification;
    /**
     * Decides in initView whether both the visa sheet section and the signature section are
     * visible.
     */
    private boolean isShowVisa;

    /**
     * The argument keys must match those read back in onCreate. Arguments are kept by the fragment
     * framework, so the values survive recreation.
     */
    public static ExamineDetailFragment newInstance(String jobId, boolean isOperate, boolean isShowDriver, boolean isShowVisa) {
        Bundle args = new Bundle();
        args.putString("jobId", jobId);
        args.putBoolean("isOperate", isOperate);
        args.putBoolean("isShowDriver", isShowDriver);
        args.putBoolean("isShowVisa", isShowVisa);
        ExamineDetailFragment fragment = new ExamineDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fields keep their defaults: a null job id and all three flags
        // false, which hides the submit bar and both optional sections.
        Bundle args = getArguments();
        if (args != null) {
            mJobId = args.getString("jobId");
            isOperate = args.getBoolean("isOperate");
            isShowDriver = args.getBoolean("isShowDriver");
            isShowVisa = args.getBoolean("isShowVisa");
        }
    }

    @Override
    public View initView() {
        View view = getLayoutInflater().inflate(R.layout.fragment_examine_detail, null, false);
        mLlShipInfo = view.findViewById(R.id.ll_ship_info);
        mLlShipDetail = view.findViewById(R.id.ll_ship_detail);
        mTvMmsi = view.findViewById(R.id.tv_mmsi);
        mTvShipNameCn = view.findViewById(R.id.tv_ship_name_cn);
        mTvShipNameEn = view.findViewById(R.id.tv_ship_name_en);
        mTvNationality = view.findViewById(R.id.tv_nationality);
        mTvShipType = view.findViewById(R.id.tv_ship_type);
        mTvBuildTime = view.findViewById(R.id.tv_build_time);
        mTvShipCompany = view.findViewById(R.id.tv_ship_company);
        mTvShipLength = view.findViewById(R.id.tv_ship_length);
        mTvShipWidth = view.findViewById(R.id.tv_ship_width);
        mTvUnloadedDraft = view.findViewById(R.id.tv_unloaded_draft);
        mTvLoadedDraft = view.findViewById(R.id.tv_loaded_draft);
        mTvTotalTon = view.findViewById(R.id.tv_total_ton);
        mTvNetTon = view.findViewById(R.id.tv_net_ton);
        mTvLoadTon = view.findViewById(R.id.tv_load_ton);
        mTvMaxSpeed = view.findViewById(R.id.tv_max_speed);
        mTvMainPower = view.findViewById(R.id.tv_main_power);
        mTvBackPower = view.findViewById(R.id.tv_back_power);
        mTvMouldDepth = view.findViewById(R.id.tv_mould_depth);
        img_1 = view.findViewById(R.id.img_1);
        img_1.setOnClickListener(this);
        // A tap on the ship header toggles the detail block; mLlShipDetail and mShipDeatilView
        // both hold that same ll_ship_detail view.
        view.findViewById(R.id.ll_ship_info).setOnClickListener(this);

        mShipDeatilView = view.findViewById(R.id.ll_ship_detail);

        mImgBack = view.findViewById(R.id.img_back);

        mTvTitle = view.findViewById(R.id.tv_title);
        mImgRight = view.findViewById(R.id.img_right);
        mTvRight = view.findViewById(R.id.tv_right);
        //item
        mTvShipName = view.findViewById(R.id.tv_ship_name);
        // Bound to the tv_ship_ename id, but setupView writes the application's state label into
        // it.
        mTvState = view.findViewById(R.id.tv_ship_ename);
        mTvArrivalTime = view.findViewById(R.id.tv_arrival_time);
        mTvCountry = view.findViewById(R.id.tv_country);
        mTvPrePort = view.findViewById(R.id.tv_pre_port);
        mTvTargetCountry = view.findViewById(R.id.tv_target_country);
        mTvNextPort = view.findViewById(R.id.tv_next_port);
        mTvChoicePort = view.findViewById(R.id.tv_choice_port);
        mTvCorporateAgent = view.findViewById(R.id.tv_corporate_agent);
        mTvContracts = view.findViewById(R.id.tv_contracts);
        mTvContractMobile = view.findViewById(R.id.tv_contract_mobile);
        mTvContractMobile.setOnClickListener(this);
        mTvWorkType = view.findViewById(R.id.tv_work_type);
        mTvTradeType = view.findViewById(R.id.tv_trade_type);
        mTvWorkTime = view.findViewById(R.id.tv_work_time);
        mTvMaxWater = view.findViewById(R.id.tv_max_water);
        mTvGoodsName = view.findViewById(R.id.tv_goods_name);
        mIvNeed = view.findViewById(R.id.iv_need);
        mTvLoadOrUnload = view.findViewById(R.id.tv_load_or_unload);
        mTvLoadWeight = view.findViewById(R.id.tv_load_weight);
        mTvStartPlace = view.findViewById(R.id.tv_start_place);
        mTvPosition = view.findViewById(R.id.tv_position);
        mTvAirHeight = view.findViewById(R.id.tv_air_height);
        mTvTotalHeight = view.findViewById(R.id.tv_total_height);
        mIvNotification = view.findViewById(R.id.iv_notification);
        linNotification = view.findViewById(R.id.line_notification);
        mIvNotification.setOnClickListener(this);

        view.findViewById(R.id.btn_refuse).setOnClickListener(this);
        view.findViewById(R.id.btn_agree).setOnClickListener(this);

        View driverInfoView = view.findViewById(R.id.ll_driver_info);
        mTvDriver = view.findViewById(R.id.tv_driver);
        mTvPerson = view.findViewById(R.id.tv_person);
        mTvTug = view.findViewById(R.id.tv_tug);
        // The flags read in onCreate must already be set when this runs, since visibility is
        // decided only once here and never changed later.
        if (isShowDriver) {
            driverInfoView.setVisibility(View.VISIBLE);
        } else {
            driverInfoView.setVisibility(View.GONE);
        }

        View visaSheetInfoView = view.findViewById(R.id.ll_visa_sheet_info);
        View signView = view.findViewById(R.id.ll_sign);

        if (isShowVisa) {
            visaSheetInfoView.setVisibility(View.VISIBLE);
            signView.setVisibility(View.VISIBLE);
        } else {
            visaSheetInfoView.setVisibility(View.GONE);
            signView.setVisibility(View.GONE);
        }

        mTvStartTime = view.findViewById(R.id.tv_start_time);
        mTvEndTime = view.findViewById(R.id.tv_end_time);
        mTvComeTime = view.findViewById(R.id.tv_come_time);
        mTvLeaveTime = view.findViewById(R.id.tv_leave_time);
        mSignatureView = view.findViewById(R.id.signature_view);

        mSubmitView = view.findViewById(R.id.ll_submit);
        // Only the hiding case is handled; when isOperate is true the layout's own visibility for
        // the bar is left as it is.
        if (!isOperate) {
            mSubmitView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // The request is asynchronous, so the views stay empty until mHandler.onSuccess calls
        // setupView.
        sendRequestData();
    }

    private void sendRequestData() {
        ApiHelper.doGetMyWorkDetail(mJobId, mHandler);
    }

    private void setupView(Job job) {
        // The job is stored before the null checks, so getJob and the notification click always
        // see the latest response, even a null one. With no job or no application the method
        // returns and the views stay unfilled.
        this.job = job;
        if (job == null) {
            return;
        }
        Application application = job.getApplication();
        if (application == null) {
            return;
        }
        // From here on the ship, arrival time, port and agent are expected to be present, because
        // they are dereferenced without checks.
        Ship ship = job.getApplication().getShip();
        //ship info
        mTvMmsi.setText(ship.getMmsi());
        mTvShipNameCn.setText(ship.getCname());
        mTvShipNameEn.setText(ship.getEname());
        mTvNationality.setText(ship.getNational());
        mTvShipType.setText(ship.getTypeName());
        mTvBuildTime.setText(ship.getBuildTime());
        mTvShipCompany.setText(ship.getCompany());
        mTvShipLength.setText(ship.getShipLength());
        mTvShipWidth.setText(ship.getShipWidth());
        mTvUnloadedDraft.setText(ship.getEmptyDraft());
        mTvLoadedDraft.setText(ship.getFullDraft());
        mTvTotalTon.setText(ship.getGrossTonnage());
        mTvNetTon.setText(ship.getNetTonnage());
        mTvLoadTon.setText(ship.getDeadWeight());
        mTvMaxSpeed.setText(ship.getMaxSpeed());
        mTvMainPower.setText(ship.getMainPower());
        mTvBackPower.setText(ship.getBackPower());
        mTvMouldDepth.setText(ship.getMouldDepth());
        //加载图片

        Glide.with(this).load(ship.getCertificateFile()).into(img_1);
        // Each successful response appends one more certificate URL to the viewer list; the viewer
        // opens at position 0, so the first URL added is the one shown first.
        list.add(ship.getCertificateFile());
        //item
        mTvShipName.setText(ship.getCname());
        if (!TextUtils.isEmpty(application.getState())) {
            // The state string must be numeric: an empty value is skipped, but any other
            // non-numeric text makes parseInt throw NumberFormatException.
            mTvState.setText(EnumHelper.getShipState(Integer.parseInt(application.getState())));
        }
        // Keeps only the text before the first space, e.g. "A B" shows "A"; a value with no space
        // is shown whole.
        mTvArrivalTime.setText(application.getArriveTime().split(" ")[0]);
        mTvCountry.setText(application.getPreviousCountry());
        mTvPrePort.setText(application.getPreviousPort());
        mTvTargetCountry.setText(application.getNextCountry());
        mTvNextPort.setText(application.getNextPort());
        mTvChoicePort.setText(application.getPort().getName());
        mTvWorkType.setText(EnumHelper.getWorkType(job.getJobType()));
        mTvTradeType.setText(EnumHelper.getTradeType(job.getTradeType()));
        mTvWorkTime.setText(job.getApplicationTime());
        mTvMaxWater.setText(job.getMaxDraft());
        mTvGoodsName.setText(job.getCargoName());
        // Only the exact string "1" shows the checked icon; any other value, including null, shows
        // the unchecked one.
        if (TextUtils.equals("1", job.getRushGoods())) {
            mIvNeed.setImageResource(R.mipmap.icon_check_true);
        } else {
            mIvNeed.setImageResource(R.mipmap.icon_check_false);
        }
        mTvCorporateAgent.setText(application.getAgent().getName());
        mTvContracts.setText(application.getAgent().getName());
        // This second setText replaces the agent name set just above, so the contacts field ends
        // up showing the agent's contact.
        mTvContracts.setText(application.getAgent().getContact());
        mTvContractMobile.setText(application.getPhone());
        mTvLoadOrUnload.setText(EnumHelper.getCargoHandling(job.getCargoHandling()));
        mTvLoadWeight.setText(job.getLoadTon());
        mTvStartPlace.setText(job.getStartName());
        mTvPosition.setText(job.getAimName());
        mTvTotalHeight.setText(ship.getTotalHeight());
        mTvAirHeight.setText(job.getAirDraght());
        //通知单
        if ("2".equals(job.getTradeType())) {
            Glide.with(this).load(job.getNotification()).into(mIvNotification);
        } else {
            linNotification.setVisibility(View.GONE);
        }

        List<TugItem> tugList = job.getTugList();
        if (tugList != null && tugList.size() != 0) {
            // The list's toString gives "[a, b]", and removing the brackets leaves "a, b"; e.g.
            // two items printing "T1" and "T2" show "T1, T2". Any brackets inside an item's own
            // text are removed as well. A null or empty list leaves the field unchanged.
            mTvTug.setText(tugList.toString().replace("[", "").replace("]", ""));
        }
        //jobCompose
        JobCompose jobCompose = job.getJobCompose();
        if (jobCompose != null) {
            String pilotName = jobCompose.getPilotName();
            if (!TextUtils.isEmpty(pilotName)) {
                // Builds "pilot/assistants/sub-pilots", e.g. pilot "P", assistants A1 and A2 and
                // sub-pilot S1 give "P/A1, A2/S1". Each group is added only when its list is
                // non-empty. With no pilot name the person field is not touched at all.
                StringBuffer buffer = new StringBuffer();
                buffer.append(pilotName);
                List<Assistant> assistant = jobCompose.getAssistant();
                if (assistant != null && !assistant.isEmpty()) {
                    buffer.append("/");
                    buffer.append(assistant.toString().replace("[", "").replace("]", ""));
                }
                List<Assistant> subPilot = jobCompose.getSubPilot();
                if (subPilot != null && !subPilot.isEmpty()) {
                    buffer.append("/");
                    buffer.append(subPilot.toString().replace("[", "").replace("]", ""));
                }
                mTvPerson.setText(buffer.toString());
            }

            String driverName = jobCompose.getDriverName();
            // The slash is prefixed to the boat and helicopter names whether or not a driver name
            // exists, so only boat "B" gives "/B". When all three names are empty, the field is
            // set to "".
            StringBuffer buffer = new StringBuffer();
            if (!TextUtils.isEmpty(driverName)) {
                buffer.append(driverName);
            }
            String boatName = jobCompose.getBoatName();
            if (!TextUtils.isEmpty(boatName)) {
                buffer.append("/" + boatName);
            }
            String helicopterName = jobCompose.getHelicopterName();
            if (!TextUtils.isEmpty(helicopterName)) {
                buffer.append("/" + helicopterName);
            }
            mTvDriver.setText(buffer.toString());
        }

        mTvStartTime.setText(job.getStartTime());
        mTvEndTime.setText(job.getEndTime());
        PilotTimer pilotTimer = job.getPilotTimer();
        // Arrival and departure times and the signature image are filled only when a timer record
        // exists. asBitmap loads the signature as a still bitmap into mSignatureView.
        if (pilotTimer != null) {
            mTvComeTime.setText(pilotTimer.getComeTime());
            mTvLeaveTime.setText(pilotTimer.getLeaveTime());
            Glide.with(this).load(pilotTimer.getVisaPic()).asBitmap().into(mSignatureView);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_1:
                // The cast holds because list is created as an ArrayList. If the details have not
                // arrived yet, the list is empty.
                PictureConfig config = new PictureConfig.Builder()
                        .setListData((ArrayList<String>) list)
                        .setPosition(0)
                        .setDownloadPath("pictureviewer")
                        .setIsShowNumber(true)
                        .needDownload(true)
                        .setPlacrHolder(R.mipmap.icon_image_bg)
                        .build();
                ImagePagerActivity.startActivity(getActivity(), config);
                break;
            case R.id.ll_ship_info:
                // Toggles the detail block: GONE becomes VISIBLE, and any other state, including
                // INVISIBLE, becomes GONE.
                boolean selected = mShipDeatilView.getVisibility() == View.GONE;
                if (selected) {
                    mShipDeatilView.setVisibility(View.VISIBLE);
                } else {
                    mShipDeatilView.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_contract_mobile:
                // Passes the displayed number to call only when the field has text, so an unfilled
                // field does nothing on a tap.
                if (mTvContractMobile.getText() != null && !"".equals(mTvContractMobile.getText())) {
                    call(mTvContractMobile.getText().toString());
                }
                break;
            case R.id.iv_notification:
                // The notification image can be tapped before the details arrive; with no job
                // loaded the tap is ignored.
                if (job == null) {
                    break;
                }
                //点击显示通知单详情
                Intent intent = new Intent(mActivity, ImagePreviewActivity.class);
                intent.putExtra("image", job.getNotification());
                startActivity(intent);
                break;
            case R.id.btn_refuse:
                // Rejecting asks for a reason first, while approving only asks for confirmation.
                showInputDialog();
                break;
            case R.id.btn_agree:
                showConfirmDialog();
                break;
            default:
                break;
        }
    }

    private Job job;

    /** The job shown, once its details have arrived (else null). */
    public Job getJob() {
        return job;
    }

    /**
     * Approval sends status 1 with an empty reason. The dialog is dismissed for either button, and
     * only the positive button sends the request.
     */
    private void showConfirmDialog() {
        new MaterialDialog.Builder(getActivity())
                .content("确认通过该申请？")
                .negativeText("取消")
                .positiveText("确定")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            ApiHelper.doExamine(mJobId, 1, "", mOperateHandler);
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showInputDialog() {
        // The reason field is created with empty input disallowed, so the dialog library keeps the
        // confirm button disabled until some text is typed. The input callback does nothing; the
        // text is read in onAny instead.
        new MaterialDialog.Builder(getActivity())
                .title("驳回原因")
                .input("请输入原因", null, false, new MaterialDialog.InputCallback() {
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
                            // The typed reason is sent with status 2 as the rejection.
                            String input = dialog.getInputEditText().getText().toString();
                            ApiHelper.doExamine(mJobId, 2, input, mOperateHandler);
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Receives the detail request's reply: the response JSON is mapped onto Job with fastjson, and
     * failures only show the server message, leaving the screen empty.
     */
    private BaseHttpCallBack mHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String response) {
            Job job = JSON.parseObject(response, Job.class);
            setupView(job);
        }

        @Override
        public void onFailure(String message) {
            ToastUtils.showShortToast(message);
        }
    };
    /**
     * Image URLs for the certificate viewer; setupView fills it and the img_1 click reads it.
     */
    List<String> list = new ArrayList<>();
    /**
     * Receives the approve or reject reply. On success it shows a toast, sets RESULT_OK on the
     * host activity so the launching screen can see the job was handled, then finishes that
     * activity. On failure the screen stays open, so the user can try again.
     */
    private BaseHttpCallBack mOperateHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String response) {
            // Any progress dialog is dismissed on both success and failure, before the toast is
            // shown.
            dismissProgressDialog();
            ToastUtils.showShortToast("操作成功");
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }

        @Override
        public void onFailure(String message) {
            dismissProgressDialog();
            ToastUtils.showShortToast(message);
        }
    };
}
