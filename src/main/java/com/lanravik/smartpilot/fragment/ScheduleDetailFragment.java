/*
 * Loads one pilotage job by its id and shows its ship, voyage, cargo and crew details, then lets
 * an operator assign a main pilot, assistant and sub pilots, a driver, a boat, an optional
 * helicopter with a landing coordinate, and tugs, and save that as a schedule. Data flows from the
 * arguments read in onCreate through sendRequestData and mHandler into setupView, which fills the
 * views and seeds the selection fields (mainPilotId, assistants, subPilot, driverKey, boatId,
 * helicopterId). The chained list dialogs overwrite those same fields, and doSaveOperateInfo reads
 * them to build the save request. A successful save goes to doConfirm, and a successful confirm
 * closes the host activity with RESULT_OK.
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

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.activity.ImagePreviewActivity;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseFragment;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.bean.Application;
import com.lanravik.smartpilot.bean.Assistant;
import com.lanravik.smartpilot.bean.BoatItem;
import com.lanravik.smartpilot.bean.HelicopterItem;
import com.lanravik.smartpilot.bean.Job;
import com.lanravik.smartpilot.bean.JobCompose;
import com.lanravik.smartpilot.bean.PilotItem;
import com.lanravik.smartpilot.bean.Ship;
import com.lanravik.smartpilot.bean.TugItem;
import com.lanravik.smartpilot.bean.TugsListBean;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every clickable view registers this fragment as its listener, so a single onClick routes all
 * taps by view id.
 */
public class ScheduleDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back. Both sides must use the same
     * constants or the values arrive as null or false.
     */
    private static final String ARG_JOB_ID = "jobId";
    private static final String ARG_IS_OPERATE = "isOperate";
    private static final String ARG_PORT_ID = "portId";
    private static final String ARG_AREA_ID = "areaId";
    private static final String ARG_APPLICATION_TIME = "applicationTime";

    //主引航员
    private String mainPilotId;

    //副引航员
    private List<Assistant> assistants;

    //助理引航员
    private List<Assistant> subPilot;

    // 司机
    private String driverKey;
    //船艇id
    private String boatId;
    //直升机 id
    private String helicopterId;

    /**
     * Identifies the job both for the detail request and for the save request.
     */
    private String mJobId;
    private String mAreaId;
    private String mApplicationTime;
    /**
     * When false, initView hides the save button, so the screen is read-only and the dialogs can
     * only change what is shown.
     */
    private boolean isOperate;

    private TextView mTvShipName;
    private TextView mTvState;
    private TextView mTvArrivalTime;
    private TextView mTvCountry;
    private TextView mTvPrePort;
    private TextView mTvTargetCountry;
    private TextView mTvNextPort;
    private TextView mTvWorkType;
    private TextView mTvTradeType;
    private TextView mTvWorkTime;
    private TextView mTvMaxWater;
    private TextView mTvGoodsName;
    private TextView mTvContracts;
    private TextView mTvContractMobile;
    private TextView mTvLoadOrUnload;
    private TextView mTvLoadWeight;
    private TextView mTvStartPlace;
    private TextView mTvPosition;
    private TextView mTvPerson;
    private TextView mTvTug;
    private EditText mTvLongitude;
    private EditText mTvLongitude2;
    private EditText mTvLongitude3;
    private EditText mTvLatitude;
    private EditText mTvLatitude2;
    private EditText mTvLatitude3;
    private TextView mTvAirHeight;
    private View mShipDeatilView;
    private LinearLayout mLlShipInfo;
    private LinearLayout mLlShipDetail;
    private Button mBtnSave;
    private TextView mTvTitle;
    private ImageView mImgBack;
    private TextView mTvRight;
    private ImageView mImgRight;
    private TextView mTvChoicePort;
    private TextView mTvDriver;
    private View mLgLaView;

    private ImageView mIvNeed;
    /**
     * Sent as the id of the JobCompose built in doSaveOperateInfo.
     */
    private String mPortId;

    /**
     * Shows the ship certificate. Tapping it opens a full-screen pager over the URLs collected in
     * list.
     */
    private ImageView img_1;

    /**
     * Packs every value into the fragment's arguments Bundle instead of setting fields directly,
     * because Android keeps arguments when it re-creates a fragment.
     */
    public static ScheduleDetailFragment newInstance(String jobId, boolean isOperate, String portId, String areaId,
                                                     String applicationTime) {
        Bundle args = new Bundle();
        args.putString(ARG_JOB_ID, jobId);
        args.putBoolean(ARG_IS_OPERATE, isOperate);
        args.putString(ARG_PORT_ID, portId);
        args.putString(ARG_AREA_ID, areaId);
        args.putString(ARG_APPLICATION_TIME, applicationTime);
        ScheduleDetailFragment fragment = new ScheduleDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs when the job detail request returns. It parses the body into a Job with fastjson and
     * passes it to setupView. On failure it only shows a toast, so the views stay empty.
     */
    private BaseHttpCallBack mHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String responseInfo) {
            Job job = JSON.parseObject(responseInfo, Job.class);
            setupView(job);
        }

        @Override
        public void onFailure(String error) {
            ToastUtils.showShortToast(error);
        }
    };
    /**
     * The job that was loaded last. It is null until the detail request succeeds, which is why the
     * notification click and doSaveOperateInfo check it before using it.
     */
    private Job job;
    /**
     * Views of the collapsible ship detail panel, filled from the Ship in setupView.
     */
    private TextView mTvNationality, mTvUnloadedDraft, mTvLoadedDraft, mTvTotalTon, mTvNetTon, mTvLoadTon;
    private TextView mTvMainPower, mTvBackPower, mTvMouldDepth, mTvShipType, mTvMmsi, mTvBuildTime, mTvShipCompany;
    private TextView mTvCorporateAgent, mTvShipNameCn, mTvShipNameEn, mTvShipLength, mTvShipWidth, mTvMaxSpeed, mTvTotalHeight;
    private ImageView mIvNotification;
    private LinearLayout linNotification;


    /**
     * Restores the constructor values from the arguments. If the fragment was created without
     * arguments, the ids stay null and isOperate stays false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mJobId = arguments.getString(ARG_JOB_ID);
            isOperate = arguments.getBoolean(ARG_IS_OPERATE);
            mPortId = arguments.getString(ARG_PORT_ID);
            mAreaId = arguments.getString(ARG_AREA_ID);
            mApplicationTime = arguments.getString(ARG_APPLICATION_TIME);
        }
    }

    /**
     * Inflates the layout without a parent and binds every view. It relies on isOperate already
     * holding its argument value when it reaches the save button check.
     */
    @Override
    public View initView() {
        View view = getLayoutInflater().inflate(R.layout.fragment_schedule_detail, null, false);

        mLlShipInfo = (LinearLayout) view.findViewById(R.id.ll_ship_info);
        mLlShipDetail = (LinearLayout) view.findViewById(R.id.ll_ship_detail);
        mTvMmsi = (TextView) view.findViewById(R.id.tv_mmsi);
        mTvShipNameCn = (TextView) view.findViewById(R.id.tv_ship_name_cn);
        mTvShipNameEn = (TextView) view.findViewById(R.id.tv_ship_name_en);
        mTvNationality = (TextView) view.findViewById(R.id.tv_nationality);
        mTvShipType = (TextView) view.findViewById(R.id.tv_ship_type);
        mTvBuildTime = (TextView) view.findViewById(R.id.tv_build_time);
        mTvShipCompany = (TextView) view.findViewById(R.id.tv_ship_company);
        mTvShipLength = (TextView) view.findViewById(R.id.tv_ship_length);
        mTvShipWidth = (TextView) view.findViewById(R.id.tv_ship_width);
        mTvUnloadedDraft = (TextView) view.findViewById(R.id.tv_unloaded_draft);
        mTvLoadedDraft = (TextView) view.findViewById(R.id.tv_loaded_draft);
        mTvTotalTon = (TextView) view.findViewById(R.id.tv_total_ton);
        mTvNetTon = (TextView) view.findViewById(R.id.tv_net_ton);
        mTvLoadTon = (TextView) view.findViewById(R.id.tv_load_ton);
        mTvMaxSpeed = (TextView) view.findViewById(R.id.tv_max_speed);
        mTvMainPower = (TextView) view.findViewById(R.id.tv_main_power);
        mTvBackPower = (TextView) view.findViewById(R.id.tv_back_power);
        mTvMouldDepth = (TextView) view.findViewById(R.id.tv_mould_depth);
        img_1 = (ImageView) view.findViewById(R.id.img_1);
        img_1.setOnClickListener(this);
        mLlShipInfo.setOnClickListener(this);
        // Uses the same id as mLlShipDetail, so both fields refer to one panel. A tap on
        // ll_ship_info toggles that panel.
        mShipDeatilView = view.findViewById(R.id.ll_ship_detail);
        mImgBack = (ImageView) view.findViewById(R.id.img_back);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mImgRight = (ImageView) view.findViewById(R.id.img_right);
        mTvRight = (TextView) view.findViewById(R.id.tv_right);
        mTvShipName = (TextView) view.findViewById(R.id.tv_ship_name);   // 船名
        mTvState = (TextView) view.findViewById(R.id.tv_ship_ename); //  申请状态
        mTvArrivalTime = (TextView) view.findViewById(R.id.tv_arrival_time);  //  预抵时间
        mTvCountry = (TextView) view.findViewById(R.id.tv_country);  //  船舶来自
        mTvPrePort = (TextView) view.findViewById(R.id.tv_pre_port);
        mTvTargetCountry = (TextView) view.findViewById(R.id.tv_target_country); // 目的地
        mTvNextPort = (TextView) view.findViewById(R.id.tv_next_port);
        mTvChoicePort = (TextView) view.findViewById(R.id.tv_choice_port); // 代理申请港口
        mTvCorporateAgent = (TextView) view.findViewById(R.id.tv_corporate_agent);
        mTvContracts = (TextView) view.findViewById(R.id.tv_contracts);  // 联系人
        mTvContractMobile = (TextView) view.findViewById(R.id.tv_contract_mobile);  //  联系方式（电话）
        mTvContractMobile.setOnClickListener(this);
        mTvWorkType = (TextView) view.findViewById(R.id.tv_work_type); //  作业类型
        mTvTradeType = (TextView) view.findViewById(R.id.tv_trade_type);  // 交易类型
        mTvWorkTime = (TextView) view.findViewById(R.id.tv_work_time);
        mTvMaxWater = (TextView) view.findViewById(R.id.tv_max_water);
        mTvGoodsName = (TextView) view.findViewById(R.id.tv_goods_name);  //  货名
        mIvNeed = (ImageView) view.findViewById(R.id.iv_need);   // 是否为急货
        mTvLoadOrUnload = (TextView) view.findViewById(R.id.tv_load_or_unload);  //  装或卸
        mTvLoadWeight = (TextView) view.findViewById(R.id.tv_load_weight);  //  重量
        mTvStartPlace = (TextView) view.findViewById(R.id.tv_start_place);  // 起始位置
        mTvPosition = (TextView) view.findViewById(R.id.tv_position);   //  目标位置
        mTvPerson = (TextView) view.findViewById(R.id.tv_person);     // 引航员信息
        // The row containers are the click targets, not the text views inside them, so a tap
        // anywhere on a row opens its dialog chain.
        view.findViewById(R.id.ll_person).setOnClickListener(this);
        mTvDriver = (TextView) view.findViewById(R.id.tv_driver);
        view.findViewById(R.id.ll_driver).setOnClickListener(this);
        mTvTug = (TextView) view.findViewById(R.id.tv_tug);
        view.findViewById(R.id.ll_tug).setOnClickListener(this);
        mTvLongitude = (EditText) view.findViewById(R.id.tv_longitude);
        mTvLongitude2 = (EditText) view.findViewById(R.id.tv_longitude2);
        mTvLongitude3 = (EditText) view.findViewById(R.id.tv_longitude3);
        mTvLatitude = (EditText) view.findViewById(R.id.tv_latitude);
        mTvLatitude2 = (EditText) view.findViewById(R.id.tv_latitude2);
        mTvLatitude3 = (EditText) view.findViewById(R.id.tv_latitude3);
        // Row of degree, minute and second inputs for the helicopter position. It is shown only
        // while a helicopter is chosen.
        mLgLaView = view.findViewById(R.id.ll_lg);
        mTvAirHeight = (TextView) view.findViewById(R.id.tv_air_height);
        mTvTotalHeight = (TextView) view.findViewById(R.id.tv_total_height);
        mIvNotification = (ImageView) view.findViewById(R.id.iv_notification);
        mIvNotification.setOnClickListener(this);
        linNotification = (LinearLayout) view.findViewById(R.id.line_notification);


        mBtnSave = (Button) view.findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(this);
        // A read-only view removes the button from the layout entirely, so showSubmitDialog cannot
        // be reached.
        if (!isOperate) {
            mBtnSave.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Starts the single detail request each time the base class asks for data.
     */
    @Override
    public void initData() {
        super.initData();

        sendRequestData();
    }


    /**
     * mHandler is the callback, so the response goes to setupView.
     */
    private void sendRequestData() {
        ApiHelper.doGetMyWorkDetail(mJobId, mHandler);
    }

    /**
     * Copies the loaded job into every view and seeds the selection fields, so that saving without
     * opening any dialog resends the existing assignment.
     */
    private void setupView(Job job) {
        // Stored before the null check, so a null response also clears the previously loaded job.
        this.job = job;
        if (job != null) {

            Application application = job.getApplication();
            // Without an application there is nothing to show, and every view keeps its previous
            // or empty text.
            if (application == null) return;
            Ship ship = job.getApplication().getShip();

            // 船舶基本信息
            mTvMmsi.setText(ship.getMmsi());
            mTvShipNameCn.setText(ship.getCname());
            mTvShipNameEn.setText(ship.getEname());
            mTvNationality.setText(ship.getNational());
            mTvShipType.setText(ship.getTypeName());
            mTvBuildTime.setText(ship.getBuildTime());
            mTvShipCompany.setText(ship.getCompany());
            mTvCorporateAgent.setText(application.getAgent().getName());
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

            // Loads the certificate URL into the thumbnail and appends the same URL to list. The
            // pager opened from img_1 starts at index 0, which is this image on the first load.
            Glide.with(this).load(ship.getCertificateFile()).into(img_1);
            list.add(ship.getCertificateFile());

            mTvShipName.setText(ship.getCname());
            // The state arrives as a numeric string, is parsed to an int and mapped to a label by
            // EnumHelper. An empty state leaves the label unchanged, and a non-numeric one makes
            // parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(application.getState())) {
                mTvState.setText(EnumHelper.getShipState(Integer.parseInt(application.getState())));
            }
            // Keeps only the text before the first space, so a date-time value shows just its date
            // part. A value without a space is shown whole.
            mTvArrivalTime.setText(application.getArriveTime().split(" ")[0]);
            mTvCountry.setText(application.getPreviousCountry());
            mTvPrePort.setText(application.getPreviousPort());
            mTvTargetCountry.setText(application.getNextCountry());
            mTvNextPort.setText(application.getNextPort());
            mTvWorkType.setText(EnumHelper.getWorkType(job.getJobType()));
            mTvTradeType.setText(EnumHelper.getTradeType(job.getTradeType()));
            mTvWorkTime.setText(job.getApplicationTime());
            mTvMaxWater.setText(job.getMaxDraft());

            mTvChoicePort.setText(application.getPort().getName());
            mTvGoodsName.setText(job.getCargoName());

            // Only the exact string "1" shows a checked box. "0", null or any other value shows it
            // unchecked.
            String rushGoods = job.getRushGoods();// 0 不是急货   1 是急货
            if (TextUtils.equals("1", rushGoods)) {
                mIvNeed.setImageResource(R.mipmap.icon_check_true);
            } else {
                mIvNeed.setImageResource(R.mipmap.icon_check_false);
            }

            mTvContracts.setText(application.getAgent().getContact());
            mTvContractMobile.setText(application.getPhone());
            mTvLoadOrUnload.setText(EnumHelper.getCargoHandling(job.getCargoHandling()));
            mTvLoadWeight.setText(job.getLoadTon());
            mTvStartPlace.setText(job.getStartName());
            mTvPosition.setText(job.getAimName());
            mTvTotalHeight.setText(ship.getTotalHeight());
            mTvAirHeight.setText(job.getAirDraght());

            // Only trade type "2" has a notification image. Any other type hides the whole
            // notification row instead of leaving an empty image.
            if ("2".equals(job.getTradeType())) {
                Glide.with(this).load(job.getNotification()).into(mIvNotification);
            } else {
                linNotification.setVisibility(View.GONE);
            }

            // 拖船集合
            List<TugItem> tugList = job.getTugList();
            // List.toString gives "[a, b]" built from each item's own toString. Stripping the
            // brackets leaves "a, b". An empty or null list leaves the tug text untouched.
            if (tugList != null && tugList.size() != 0) {
                mTvTug.setText(tugList.toString().replace("[", "").replace("]", ""));
            }


            // 回显的引航员信息
            JobCompose jobCompose = job.getJobCompose();
            // Rebuilds the pilot line as main, assistants and sub pilots separated by "/", for
            // example "P/A1, A2/S1". Each list joins its names with ", ".
            if (jobCompose != null) {
                String pilotName = jobCompose.getPilotName();
                // The pilot ids and lists are seeded only when a main pilot name exists. Otherwise
                // the selection fields keep whatever the dialogs last set.
                if (!TextUtils.isEmpty(pilotName)) {
                    mainPilotId = jobCompose.getMainPilot();
                    StringBuffer sb = new StringBuffer();
                    sb.append(pilotName);

                    assistants = jobCompose.getAssistant();
                    if (assistants != null && !assistants.isEmpty()) {
                        sb.append("/");
                        sb.append(assistants.toString().replace("[", "").replace("]", ""));
                    }

                    subPilot = jobCompose.getSubPilot();
                    if (subPilot != null && !subPilot.isEmpty()) {
                        sb.append("/");
                        sb.append(subPilot.toString().replace("[", "").replace("]", ""));
                    }
                    mTvPerson.setText(sb.toString());
                }

                // The driver line reuses this StringBuffer for the boat and helicopter names. With
                // no driver but a boat it starts with "/", for example "/B".
                String driverName = jobCompose.getDriverName();
                StringBuffer sb = new StringBuffer();
                if (!TextUtils.isEmpty(driverName)) {
                    driverKey = jobCompose.getDriverKey();
                    sb.append(driverName);
                }

                String boatName = jobCompose.getBoatName();
                if (!TextUtils.isEmpty(boatName)) {
                    boatId = jobCompose.getBoatId();
                    sb.append("/" + boatName);

                }

                String helicopterName = jobCompose.getHelicopterName();
                if (!TextUtils.isEmpty(helicopterName)) {
                    helicopterId = jobCompose.getHelicopterId();
                    sb.append("/" + helicopterName);
                    // A saved helicopter means a saved position, so the coordinate row is shown
                    // for editing.
                    mLgLaView.setVisibility(View.VISIBLE);

                    // 纬度：度、分、秒
                    String helicopterLatitude = jobCompose.getHelicopterLatitude();
                    // Splits decimal degrees into whole degrees, minutes and seconds, flooring at
                    // each step. For example 31.75 gives h = 31, i = 0.75, j = floor(45.0) = 45
                    // and k = floor(0 * 60) = 0, so the fields show 31, 45 and 0.
                    if (!TextUtils.isEmpty(helicopterLatitude)) {
                        double lat = Double.parseDouble(helicopterLatitude);

                        double h = Math.floor(lat);
                        mTvLatitude.setText(String.valueOf((int) h));
                        double i = lat - h;
                        double j = Math.floor(i * 60);
                        mTvLatitude2.setText(String.valueOf((int) j));
                        double k = Math.floor((i * 60 - j) * 60);
                        mTvLatitude3.setText(String.valueOf((int) k));
                    }


                    // 经度：度、分、秒
                    String helicopterLongitude = jobCompose.getHelicopterLongitude();
                    // Same degree, minute and second split as the latitude above. For example
                    // 120.5 gives 120, 30 and 0.
                    if (!TextUtils.isEmpty(helicopterLongitude)) {
                        double lont = Double.parseDouble(helicopterLongitude);

                        double h = Math.floor(lont);
                        mTvLongitude.setText(String.valueOf((int) h));
                        double i = lont - h;
                        double j = Math.floor(i * 60);
                        mTvLongitude2.setText(String.valueOf((int) j));
                        double k = Math.floor((i * 60 - j) * 60);
                        mTvLongitude3.setText(String.valueOf((int) k));
                    }

                } else {
                    // With no saved helicopter the coordinate row is hidden, so doSaveOperateInfo
                    // skips the coordinate checks unless a helicopter is picked later.
                    mLgLaView.setVisibility(View.GONE);
                }
                // Set even when every name is empty, which clears any earlier driver text.
                mTvDriver.setText(sb.toString());

            }

        }

    }

    /**
     * Switching on view ids works here because the resource ids are compile-time constants in this
     * module.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                showSubmitDialog();
                break;

            case R.id.iv_notification:
                // The notification URL lives on the loaded job, so the tap is ignored until the
                // detail request has succeeded.
                if (job == null) {
                    break;
                }
                Intent intent = new Intent(mActivity, ImagePreviewActivity.class);
                intent.putExtra("image", job.getNotification());
                startActivity(intent);
                break;

            // Opens the pager at the first URL in list, with number indicators shown and downloads
            // into the "pictureviewer" folder. The cast holds because list is always created as an
            // ArrayList.
            case R.id.img_1:

                PictureConfig build = new PictureConfig.Builder().setListData((ArrayList<String>) list)//图片数据List<String> list

                        .setPosition(0)//图片下标（从第几张开始）

                        .setDownloadPath("pictureviewer")//图片下载文件夹地址

                        .setIsShowNumber(true)//是否显示数字下标

                        .needDownload(true) //是否支持图片下载

                        .setPlacrHolder(R.mipmap.icon_image_bg)

                        .build();

                ImagePagerActivity.startActivity(getActivity(), build);

                break;

            case R.id.tv_contract_mobile:
                // An empty phone field is ignored. Otherwise the number text is passed to call.
                if (mTvContractMobile.getText() == null || "".equals(mTvContractMobile.getText())) {
                    break;
                }
                call(mTvContractMobile.getText().toString());
                break;
            // Toggles the ship detail panel between GONE and VISIBLE. Any other visibility state,
            // such as INVISIBLE, counts as shown and is set to GONE.
            case R.id.ll_ship_info:
                if (mShipDeatilView.getVisibility() == View.GONE) {
                    mShipDeatilView.setVisibility(View.VISIBLE);
                } else {
                    mShipDeatilView.setVisibility(View.GONE);
                }
                break;
            // Starts the pilot chain: main pilot, then assistants, then sub pilots. Each step is
            // its own dialog.
            case R.id.ll_person:
                showPersonListDialog();
                break;

            // Starts the driver chain: driver, then boat, then helicopter. Each step appends its
            // name to the driver line.
            case R.id.ll_driver:
                showDriverDialog();
                break;

            case R.id.ll_tug:
                showTugListDialog();
                break;


        }
    }


    /**
     * onAny fires for both buttons, so the dialog is dismissed either way, but only the positive
     * button triggers the save.
     */
    private void showSubmitDialog() {
        new MaterialDialog.Builder(getActivity())
                .title("确认排班")
                .content("确定排班该条作业信息？")
                .negativeText("取消")
                .positiveText("确定")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            doSaveOperateInfo();
                        }
                        materialDialog.dismiss();

                    }
                })
                .show();
    }

    /**
     * 保存排班
     */
    private void doSaveOperateInfo() {
        // Request body with jobId, applicationTime and, once validated, jobCompose. Nothing is
        // sent if any check below returns early.
        Map<String, Object> map = new HashMap<>();
        map.put("jobId", mJobId);
        map.put("applicationTime", mApplicationTime);
        // The loaded job is required because its tug ids are updated below and doConfirm later
        // reads its state and id.
        if (job == null) {
            return;
        }
        // ids holds the tug ids from the last tug dialog selection and is null if that dialog was
        // never confirmed.
        job.setTugIds(ids);


        // 编辑排班信息
        JobCompose jobCompose = new JobCompose();
        // The composition is created from scratch on every save and carries mPortId as its id.
        // Every member is copied from the selection fields rather than from the loaded job.
        jobCompose.setId(mPortId);
        // A main pilot is the only person who must be chosen. Driver, boat and helicopter may stay
        // null.
        if (TextUtils.isEmpty(mainPilotId)) {
            ToastUtils.showShortToast("请选择主引航员");
            return;
        }
        // 设置主引航员 id
        jobCompose.setMainPilot(mainPilotId);
        // Marks the chosen main pilot with flag "1", the same flag value used for each assistant
        // and sub pilot.
        jobCompose.setMainPilotFlag("1");
        // 设置司机 id
        jobCompose.setDriverKey(driverKey);

        // A null list, which comes from never choosing or from clearing the selection, is passed
        // through as is.
        jobCompose.setAssistant(assistants);
        jobCompose.setSubPilot(subPilot);

        // 设置船艇
        jobCompose.setBoatId(boatId);
        // 设置直升机并设置经度纬度
        if (!TextUtils.isEmpty(helicopterId)) {
            // The coordinate is validated and sent only when a helicopter is chosen. Otherwise the
            // position inputs are ignored even if they hold text.
            jobCompose.setHelicopterId(helicopterId);
            // Each part is parsed with Integer.parseInt, so text that is not a plain integer
            // throws NumberFormatException here instead of showing a toast.
            String longgitudeStr = mTvLongitude.getText().toString();

            if (TextUtils.isEmpty(longgitudeStr)) {
                ToastUtils.showToast("经度不能为空", false);
                return;
            }

            // Only an upper bound is checked here. Latitude is capped at 90 further down.
            if (Integer.parseInt(longgitudeStr) > 360) {
                ToastUtils.showToast("经度最大值不能超过360", false);
                return;
            }

            // Minutes and seconds must be present and at most 59. The checks run in order degrees,
            // minutes, seconds and stop at the first failure.
            String longtitude2Str = mTvLongitude2.getText().toString();
            if (TextUtils.isEmpty(longtitude2Str) || Integer.parseInt(longtitude2Str) > 59) {
                ToastUtils.showToast("请输入正确的分钟", false);
                return;
            }
            String longtitude3Str = mTvLongitude3.getText().toString();
            if (TextUtils.isEmpty(longtitude3Str) || Integer.parseInt(longtitude3Str) > 59) {
                ToastUtils.showToast("请输入正确的秒", false);
                return;
            }
            if (TextUtils.isEmpty(longgitudeStr) || TextUtils.isEmpty(longtitude2Str) && TextUtils.isEmpty(longtitude3Str)) {
                ToastUtils.showShortToast("请设置经度");
                return;
            }
            // Joins degrees, minutes and seconds back into decimal degrees, plus 0.000001. For
            // example 31, 45 and 0 give 31 + 0.75 + 0 + 0.000001 = 31.750001. The small offset
            // keeps the floor-based split in setupView from landing one unit low when the sum
            // rounds just below the exact value.
            String lonStr = String.valueOf((Long.parseLong(longgitudeStr)) + Long.parseLong(longtitude2Str) / 60.0 + Long.parseLong(longtitude3Str) / 3600.0 + 0.000001);

            jobCompose.setHelicopterLongitude(lonStr);

            // Latitude goes through the same checks as longitude, but its degrees are capped at
            // 90.
            String latitudeStr = mTvLatitude.getText().toString();
            if (TextUtils.isEmpty(latitudeStr)) {
                ToastUtils.showToast("纬度不能为空", false);
                return;
            }

            if (Integer.parseInt(latitudeStr) > 90) {
                ToastUtils.showToast("纬度最大值不能超过90", false);
                return;
            }

            String latitudeStr2 = mTvLatitude2.getText().toString();
            if (TextUtils.isEmpty(latitudeStr2) || Integer.parseInt(latitudeStr2) > 59) {
                ToastUtils.showToast("请输入正确的分钟", false);
                return;
            }
            String latitudeStr3 = mTvLatitude3.getText().toString();
            if (TextUtils.isEmpty(latitudeStr3) || Integer.parseInt(latitudeStr3) > 59) {
                ToastUtils.showToast("请输入正确的秒", false);
                return;
            }
            if (TextUtils.isEmpty(latitudeStr) || TextUtils.isEmpty(latitudeStr2) && TextUtils.isEmpty(latitudeStr3)) {
                ToastUtils.showShortToast("请设置纬度");
                return;
            }
            // Same conversion as the longitude. For example 22, 30 and 36 give 22 + 0.5 + 0.01 +
            // 0.000001 = 22.510001.
            String latStr = String.valueOf((Long.parseLong(latitudeStr)) + Long.parseLong(latitudeStr2) / 60.0 + Long.parseLong(latitudeStr3) / 3600.0 + 0.000001);

            jobCompose.setHelicopterLatitude(latStr);

        }

        // The composition object is placed in the map as is, for the request layer to serialise.
        map.put("jobCompose", jobCompose);

        // The progress dialog stays up through both the save and the confirm request. Each of
        // their outcomes dismisses it.
        showProgressDialog("保存中");
        ApiHelper.doSaveOperateInfo(mJobId, map, mSaveHandler);
    }


    /**
     * Success does not close the screen here. It goes on to doConfirm, which decides whether a
     * confirm request follows.
     */
    private BaseHttpCallBack mSaveHandler = new BaseHttpCallBack() {


        @Override
        public void onSuccess(String responseInfo) {
            // The progress dialog is left open, so doConfirm or the confirm handler must dismiss
            // it.
            doConfirm();
        }

        @Override
        public void onFailure(String error) {
            dismissProgressDialog();
            ToastUtils.showShortToast(error);
        }
    };

    /**
     * 排班，确认排班
     */
    private void doConfirm() {
        // job is not null here because doSaveOperateInfo returns before sending when no job is
        // loaded.
        String jobState = job.getJobState();

        // Only a job in state "DPB" is confirmed. Any other state ends after the save with the
        // progress dialog dismissed, no toast, and the screen still open.
        if (!TextUtils.equals("DPB", jobState)) {
            dismissProgressDialog();
            return;
        }
        // The confirm call takes a list of job ids. Here it holds just this job.
        List<String> list = new ArrayList<>();
        list.add(job.getJobId());

        ApiHelper.doConfirmAll(list, mConfirmAllHandler);
    }

    /**
     * Handles the final step of scheduling. On success it reports the result to the host activity
     * and closes it.
     */
    private BaseHttpCallBack mConfirmAllHandler = new BaseHttpCallBack() {
        /**
         * 排班成功
         * @param responseInfo
         */
        @Override
        public void onSuccess(String responseInfo) {
            dismissProgressDialog();
            ToastUtils.showToast("排班成功", true);
            // The fragment may already be detached when the response arrives, in which case
            // getActivity returns null and the result is not reported.
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }

        @Override
        public void onFailure(String error) {
            dismissProgressDialog();
            ToastUtils.showToast(error, false);
        }
    };


    /**
     * Tugs are fetched for mAreaId, so the area passed to newInstance decides which tugs can be
     * picked.
     */
    private void showTugListDialog() {
        showProgressDialog("加载中...");
        ApiHelper.doGetTugList(mAreaId, mGetTugListHandler);
    }

    /**
     * Parses the response into a TugsListBean and shows its items. The progress dialog is
     * dismissed before the choice dialog opens.
     */
    private BaseHttpCallBack mGetTugListHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String responseInfo) {
            TugsListBean tugsListBean = JSON.parseObject(responseInfo, TugsListBean.class);
            List<TugsListBean.ListItem> items = tugsListBean.getList();
            dismissProgressDialog();
            showTugMuChoiceDialog(items);
        }

        @Override
        public void onFailure(String error) {
            dismissProgressDialog();
            ToastUtils.showToast(error, false);
        }
    };
    /**
     * Image URLs for the certificate pager. setupView appends to it and the img_1 click passes it
     * to PictureConfig.
     */
    List<String> list = new ArrayList<>();

    /**
     * Multi-choice dialog with no pre-checked items, so each time it opens the tug choice starts
     * empty even when tugs are already assigned.
     */
    private void showTugMuChoiceDialog(final List<TugsListBean.ListItem> items) {
        new MaterialDialog.Builder(getActivity())
                .title("拖船列表")
                .items(items)
                .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {


                        createTugList(items, which, text);

                        // The selection is read into ids and the label inside the callback, so the
                        // return value only reports back to the dialog.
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
     * Tug ids in the order they were checked. It is replaced as a whole on each tug selection and
     * stays null until the first one.
     */
    private List<String> ids;

    /**
     * Maps the checked indices back to tug ids, and shows the checked labels joined by ", ".
     */
    private void createTugList(List<TugsListBean.ListItem> items, Integer[] which, CharSequence[] text) {
        ids = new ArrayList<>();
        // Each index in which points into items, the same list the dialog displayed, so
        // items.get(i) is the tug the user checked.
        for (int i : which) {
            String tugId = items.get(i).getTugId();
            ids.add(tugId);
        }
        // Arrays.asList(...).toString gives "[T1, T2]". With the brackets stripped the field shows
        // "T1, T2".
        mTvTug.setText(Arrays.asList(text).toString().replace("[", "").replace("]", ""));
    }

    /**
     * 获取司机列表。
     */
    private void showDriverDialog() {
        // First step of the driver chain. The response handler opens the driver dialog.
        showProgressDialog("加载中...");
        ApiHelper.doGetDriverList(mGetDriverListHandler);
    }

    /**
     * The response holds its entries under a "list" key. Drivers are parsed into PilotItem, the
     * same type used for pilots.
     */
    private BaseHttpCallBack mGetDriverListHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String responseInfo) {
            JSONObject jsonObject = JSON.parseObject(responseInfo);
            // getString returns the raw JSON array text, which parseArray turns into typed items.
            List<PilotItem> items = JSON.parseArray(jsonObject.getString("list"), PilotItem.class);
            dismissProgressDialog();
            showSingleChoiceDialog1(items);
        }

        @Override
        public void onFailure(String error) {
            dismissProgressDialog();
            ToastUtils.showShortToast(error);
        }
    };

    /**
     * Nothing is preselected (-1). Picking a driver replaces the whole driver line with that name,
     * so the boat and helicopter steps append to a fresh line.
     */
    private void showSingleChoiceDialog1(final List<PilotItem> items) {
        new MaterialDialog.Builder(mActivity)
                .title("司机")
                .items(items)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // An index of -1 means nothing was picked, so driverKey and the driver
                        // line keep their earlier values.
                        if (which != -1) {
                            driverKey = items.get(which).getUserId();
                            mTvDriver.setText(text);
                        }
                        return false;
                    }
                })
                .positiveText("下一步")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // The next step opens even if no driver was picked, so the boat and
                        // helicopter can be chosen on their own.
                        showBoatDialog();
                    }
                })
                .show();
    }

    /**
     * 获取船艇列表
     */
    private void showBoatDialog() {
        // Second step of the driver chain, opened from the driver dialog's next button.
        showProgressDialog("加载中...");
        ApiHelper.doGetBoatList(mGetBoatListHandler);
    }

    /**
     * Same "list" parsing as the driver response, with the items typed as BoatItem.
     */
    private BaseHttpCallBack mGetBoatListHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String responseInfo) {
            JSONObject jsonObject = JSON.parseObject(responseInfo);
            List<BoatItem> items = JSON.parseArray(jsonObject.getString("list"), BoatItem.class);
            dismissProgressDialog();
            showSingleChoiceDialog2(items);
        }

        @Override
        public void onFailure(String error) {
            dismissProgressDialog();
            ToastUtils.showShortToast(error);
        }
    };

    /**
     * A pick appends "/" and the boat name to the driver line through setDriverText. For example
     * "D" becomes "D/B".
     */
    private void showSingleChoiceDialog2(final List<BoatItem> items) {
        new MaterialDialog.Builder(getActivity())
                .title("交通艇")
                .items(items)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        if (which != -1) {
                            // boatId is replaced only on an actual pick. Skipping the pick keeps
                            // the seeded or earlier boat.
                            boatId = items.get(which).getId();
                            setDriverText("/" + text);
                        }
                        return false;
                    }
                })
                .positiveText("下一步")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Moves on to the helicopter step whether or not a boat was picked.
                        showHelicopterDialog();
                    }
                })
                .show();
    }

    /**
     * 获取直升机列表
     */
    private void showHelicopterDialog() {
        showProgressDialog("加载中...");
        ApiHelper.doGetHelicopterList(mGetHelicopterListHandler);
    }

    private BaseHttpCallBack mGetHelicopterListHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String responseInfo) {
            JSONObject jsonObject = JSON.parseObject(responseInfo);
            List<HelicopterItem> items = JSON.parseArray(jsonObject.getString("list"), HelicopterItem.class);
            dismissProgressDialog();
            showSingleChoiceDialog3(items);
        }

        @Override
        public void onFailure(String error) {
            dismissProgressDialog();
            ToastUtils.showShortToast(error);
        }
    };


    /**
     * Last step of the driver chain. It decides whether a coordinate must be entered before
     * saving.
     */
    private void showSingleChoiceDialog3(final List<HelicopterItem> items) {
        new MaterialDialog.Builder(getActivity())
                .title("直升机")
                .items(items)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // A pick stores the id, appends "/name" to the driver line and shows the
                        // coordinate row, which makes the coordinate checks in doSaveOperateInfo
                        // apply.
                        if (which != -1) {
                            helicopterId = items.get(which).getId();
                            setDriverText("/" + text);
                            mLgLaView.setVisibility(View.VISIBLE);
                        } else {
                            // No pick clears helicopterId and hides the row, so the save sends no
                            // helicopter and skips the coordinate checks.
                            helicopterId = null;
                            mLgLaView.setVisibility(View.GONE);
                        }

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
     * Appends to the current driver text instead of replacing it, which builds lines such as
     * "D/B/H" across the chain.
     */
    private void setDriverText(CharSequence text) {
        CharSequence driverText = mTvDriver.getText();
        mTvDriver.setText(driverText.toString() + text.toString());
    }

    /**
     * First step of the pilot chain. It loads the pilot list that all three pilot dialogs share.
     */
    private void showPersonListDialog() {
        showProgressDialog("加载中...");
        ApiHelper.doGetPilotList(mGetPilotListHandler);
    }

    /**
     * The progress dialog is dismissed first, so it closes even when the list turns out empty.
     */
    private BaseHttpCallBack mGetPilotListHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String responseInfo) {
            dismissProgressDialog();
            JSONObject jsonObject = JSON.parseObject(responseInfo);
            List<PilotItem> items = JSON.parseArray(jsonObject.getString("list"), PilotItem.class);
            // With no pilots the chain stops here, with a toast and no dialog.
            if (items == null || items.isEmpty()) {
                ToastUtils.showToast("引航员列表为空", false);
                return;
            }
            showChoiceDialog(items);
        }

        @Override
        public void onFailure(String error) {
            dismissProgressDialog();
            ToastUtils.showShortToast(error);
        }
    };

    /**
     * Single choice for the main pilot. It opens on the current mainPilotId and falls back to the
     * first pilot when there is none or no match.
     */
    private void showChoiceDialog(final List<PilotItem> items) {

        // Stays 0 when there is no match. If the id occurs more than once, the last matching index
        // wins because the loop does not break.
        int pos = 0;
        if (!TextUtils.isEmpty(mainPilotId)) {
            for (int i = 0; i < items.size(); i++) {
                PilotItem pilotItem = items.get(i);
                if (TextUtils.equals(mainPilotId, pilotItem.getUserId())) {
                    pos = i;
                }
            }
        }
        // A pick sets mainPilotId and replaces the whole pilot line with that name. The assistant
        // and sub pilot steps then append to it.
        new MaterialDialog.Builder(mActivity)
                .title("主引航员")
                .items(items)
                .itemsCallbackSingleChoice(pos, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Unlike the driver dialogs there is no -1 check, because the dialog
                        // always opens with an item preselected.
                        mainPilotId = items.get(which).getUserId();
                        mTvPerson.setText(text);
                        return false;
                    }
                })
                .positiveText("下一步")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // Passes the same pilot list on, so the assistant indices refer to the
                        // same entries as the main pilot dialog.
                        showMuChoiceDialog(items);
                    }
                })
                .show();
    }

    /**
     * Second step of the pilot chain. It picks assistant pilots from the same list and writes them
     * to assistants.
     */
    private void showMuChoiceDialog(final List<PilotItem> items) {

        // Maps each saved assistant's user id to its index in the pilot list, so that the dialog
        // opens with those entries pre-checked. pos stays null when there are no saved assistants.
        // An id that matches no pilot is skipped.
        Integer[] pos = null;
        if (assistants != null) {
            int size = assistants.size();
            List<Integer> indexList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                Assistant assistant = assistants.get(i);
                for (int i1 = 0; i1 < items.size(); i1++) {
                    PilotItem pilotItem = items.get(i1);
                    if (TextUtils.equals(assistant.getUserId(), pilotItem.getUserId())) {
                        indexList.add(i1);
                        break;
                    }
                }
            }
            pos = indexList.toArray(new Integer[0]);
        }
        // The next button opens the sub pilot dialog with the same list. This handler does not
        // dismiss the dialog.
        new MaterialDialog.Builder(mActivity)
                .title("副引航员")
                .items(items)
                .itemsCallbackMultiChoice(pos, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        // An empty selection clears the assistants list and adds nothing to the
                        // shown text.
                        if (which.length != 0) {
                            createAssistant(items, which, text);
                        } else {
                            assistants = null;
                        }
                        return false;
                    }
                })
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Opens the third step while this dialog's handler is still running.
                        showMuChoiceDialog2(items);
                    }
                })
                .show();
    }

    /**
     * Appends "/" and the checked names to the pilot line, and rebuilds assistants from the
     * checked indices.
     */
    private void createAssistant(List<PilotItem> items, Integer[] which, CharSequence[] text) {

        CharSequence charSequence = mTvPerson.getText();
        StringBuffer sb = new StringBuffer(charSequence);
        if (which.length != 0) {
            sb.append("/");
        }
        // Each name is followed by the full-width comma "，". The substring below removes the last
        // one, so "P" with A1 and A2 becomes "P/A1，A2".
        for (CharSequence item : text) {
            sb.append(item).append("，");
        }
        // Cutting one character assumes at least one name was appended, which the caller ensures
        // by passing only a non-empty which.
        String s = sb.substring(0, sb.length() - 1);
        mTvPerson.setText(s);
        // Replaced as a whole, so unchecking an assistant drops it from the saved list. Each entry
        // gets the pilot's user id, real name and flag "1".
        assistants = new ArrayList<>();
        for (int w : which) {
            Assistant assistant = new Assistant();
            PilotItem item = items.get(w);
            assistant.setUserId(item.getUserId());
            assistant.setUserName(item.getDetail().getRealName());
            assistant.setUserFlag("1");
            assistants.add(assistant);
        }
    }

    /**
     * Third step of the pilot chain. It pre-checks the saved sub pilots by matching their user ids
     * against the pilot list, like the assistant dialog.
     */
    private void showMuChoiceDialog2(final List<PilotItem> items) {

        Integer[] pos = null;
        if (subPilot != null) {
            int size = subPilot.size();
            List<Integer> indexList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                Assistant assistant = subPilot.get(i);
                for (int i1 = 0; i1 < items.size(); i1++) {
                    PilotItem pilotItem = items.get(i1);
                    if (TextUtils.equals(assistant.getUserId(), pilotItem.getUserId())) {
                        indexList.add(i1);
                        break;
                    }
                }
            }
            pos = indexList.toArray(new Integer[0]);
        }
        // The positive button only dismisses. The selection itself is applied in the multi-choice
        // callback.
        new MaterialDialog.Builder(mActivity)
                .title("助理引航员")
                .items(items)
                .itemsCallbackMultiChoice(pos, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        // An empty selection clears the subPilot list and adds nothing to the shown
                        // text.
                        if (which.length != 0) {
                            createsubPilots(items, which, text);
                        } else {
                            subPilot = null;
                        }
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
     * Same as createAssistant but for subPilot, appending after the assistant names. For example
     * "P/A1" with S1 becomes "P/A1/S1".
     */
    private void createsubPilots(List<PilotItem> items, Integer[] which, CharSequence[] text) {

        CharSequence charSequence = mTvPerson.getText();
        StringBuffer sb = new StringBuffer(charSequence);
        if (which.length != 0) {
            sb.append("/");
        }
        for (CharSequence item : text) {
            sb.append(item).append("，");
        }
        // Drops the trailing "，" left by the loop. This needs at least one name, which the
        // non-empty which from the caller ensures.
        String s = sb.substring(0, sb.length() - 1);
        mTvPerson.setText(s);
        // Built fresh from the checked indices, with the pilot's user id, real name and flag "1",
        // and read by doSaveOperateInfo as the sub pilot list.
        subPilot = new ArrayList<>();
        for (int w : which) {
            Assistant assistant = new Assistant();
            PilotItem item = items.get(w);
            assistant.setUserId(item.getUserId());
            assistant.setUserName(item.getDetail().getRealName());
            assistant.setUserFlag("1");
            subPilot.add(assistant);
        }
    }

}
