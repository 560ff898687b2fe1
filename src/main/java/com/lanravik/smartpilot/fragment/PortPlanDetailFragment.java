/*
 * Shows one port work plan (a job for a ship) fetched from the server by its job id, and lets the
 * user change its work time, channel, start place and destination, then save. newInstance puts the
 * id in the arguments, onCreate copies it to mJobId, and initData sends the detail request, whose
 * callback passes the parsed Job to setupView to fill every view and keep the job. Clicks on the
 * editable rows open dialogs that write shared fields (mTime, mChannelId, mPlaceId, type), and
 * doSaveOperateInfo sends only the fields that were set. Place dialogs need the loaded job, since
 * the port id comes from it.
 */
package com.lanravik.smartpilot.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ListCallback;
import com.afollestad.materialdialogs.MaterialDialog.ListCallbackSingleChoice;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.activity.ImagePreviewActivity;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseFragment;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.bean.AnchorsListBean;
import com.lanravik.smartpilot.bean.Application;
import com.lanravik.smartpilot.bean.BerthListBean;
import com.lanravik.smartpilot.bean.ChannelBean;
import com.lanravik.smartpilot.bean.Job;
import com.lanravik.smartpilot.bean.LandPointsBean;
import com.lanravik.smartpilot.bean.Ship;
import com.lanravik.smartpilot.bean.WharfListBean;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.ToastUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick handles every registered view by switching on its id, and onDateSet receives the
 * result of the time picker that this fragment registers itself with.
 */
public class PortPlanDetailFragment extends BaseFragment implements
		View.OnClickListener, OnDateSetListener {
	private LinearLayout mLlShipInfo;
	private LinearLayout mLlShipDetail;
	private TextView mTvMmsi;
	private TextView mTvShipNameCn;
	private TextView mTvShipNameEn;
	private TextView mTvNationality;
	private TextView mTvShipType;
	private TextView mTvBuildTime;
	private TextView mTvCorporateAgent;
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
	private View mShipDeatilView;
	private ImageView mImgBack;
	private TextView mTvTitle;
	private ImageView mImgRight;
	private TextView mTvRight;
	private TextView mTvShipName;
	private TextView mTvState;
	private TextView mTvArrivalTime;
	private TextView mTvCountry;
	private TextView mTvPrePort;
	private TextView mTvTargetCountry;
	private TextView mTvNextPort;
	private TextView mTvChoicePort;
	private TextView mTvContracts;
	private TextView mTvContractMobile;
	private TextView mTvWorkType;
	private TextView mTvTradeType;
	private TextView mTvMaxWater;
	private TextView mTvGoodsName;
	private ImageView mIvNeed;
	private TextView mTvLoadOrUnload;
	private TextView mTvLoadWeight;
	private TextView mTvWorkTime;
	private View mWorkTimeView;
	private TextView mTvChannel;
	private View mChannelView;
	private TextView mTvStartPlace;
	private View mStartPlace;
	private TextView mTvPosition;
	private View mPositionView;
	/**
	 * Points at the row (start place or destination) that the next place pick writes its name
	 * into; onClick sets it just before opening the place dialog.
	 */
	private TextView mTvPlace;
	/**
	 * Read from the arguments in onCreate; it keys the detail request, the save request and the
	 * approval request.
	 */
	private String mJobId;
	/**
	 * Stays null until the user picks a time, so the save sends no time unless one was chosen in
	 * this screen.
	 */
	private String mTime;
	/**
	 * Holds the last picked place for both the start and destination rows, so a second pick on
	 * either row replaces the first.
	 */
	private String mPlaceId;
	private String mPlaceName;
	/**
	 * Null until a channel is confirmed in the channel dialog; only then is it sent on save.
	 */
	private String mChannelId;
	private ImageView mIvNotification;
	private TextView mTvAirHeight;
	private TextView mTvTotalHeight;
	private Button mBtnSave;
	private LinearLayout linNotification;

	/**
	 * Callback for the job detail request: parses the whole response as a Job and shows it; on
	 * failure it only shows the error message.
	 */
	private BaseHttpCallBack mHandler = new BaseHttpCallBack() {
		public void onSuccess(String response) {
			Job jobs = JSON.parseObject(response, Job.class);
			setupView(jobs);
		};

		public void onFailure(String message) {
			ToastUtils.showShortToast(message);
		};
	};
	/**
	 * Image list for the picture viewer; setupView appends the certificate file to it on each
	 * call.
	 */
	List<String> list = new ArrayList<>();
	/**
	 * Creates the fragment with the job id in its arguments, so onCreate can restore it after the
	 * fragment is recreated.
	 */
	public static PortPlanDetailFragment newInstance(String jobId) {
		Bundle bundle = new Bundle();
		bundle.putString("jobId", jobId);
		PortPlanDetailFragment fragment = new PortPlanDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments mJobId stays null and the detail request is sent with a null id.
		Bundle arguments = getArguments();
		if (arguments != null) {
			mJobId = arguments.getString("jobId");
		}
	}

	@Override
	public View initView() {
		View inflate = getLayoutInflater().inflate(
				R.layout.fragment_port_plan_detail, null, false);
		mLlShipInfo = (LinearLayout) inflate.findViewById(R.id.ll_ship_info);
		mLlShipDetail = (LinearLayout) inflate
				.findViewById(R.id.ll_ship_detail);
		mTvMmsi = (TextView) inflate.findViewById(R.id.tv_mmsi);
		mTvShipNameCn = (TextView) inflate.findViewById(R.id.tv_ship_name_cn);
		mTvShipNameEn = (TextView) inflate.findViewById(R.id.tv_ship_name_en);
		mTvNationality = (TextView) inflate.findViewById(R.id.tv_nationality);
		mTvShipType = (TextView) inflate.findViewById(R.id.tv_ship_type);
		mTvBuildTime = (TextView) inflate.findViewById(R.id.tv_build_time);
		mTvShipCompany = (TextView) inflate.findViewById(R.id.tv_ship_company);
		mTvShipLength = (TextView) inflate.findViewById(R.id.tv_ship_length);
		mTvShipWidth = (TextView) inflate.findViewById(R.id.tv_ship_width);
		mTvUnloadedDraft = (TextView) inflate
				.findViewById(R.id.tv_unloaded_draft);
		mTvLoadedDraft = (TextView) inflate.findViewById(R.id.tv_loaded_draft);
		mTvTotalTon = (TextView) inflate.findViewById(R.id.tv_total_ton);
		mTvNetTon = (TextView) inflate.findViewById(R.id.tv_net_ton);
		mTvLoadTon = (TextView) inflate.findViewById(R.id.tv_load_ton);
		mTvMaxSpeed = (TextView) inflate.findViewById(R.id.tv_max_speed);
		mTvMainPower = (TextView) inflate.findViewById(R.id.tv_main_power);
		mTvBackPower = (TextView) inflate.findViewById(R.id.tv_back_power);
		mTvMouldDepth = (TextView) inflate.findViewById(R.id.tv_mould_depth);
		img_1 = (ImageView) inflate.findViewById(R.id.img_1);
		img_1.setOnClickListener(this);
		// Tapping the ship info header shows or hides the detail block; mShipDeatilView and
		// mLlShipDetail are found by the same id.
		inflate.findViewById(R.id.ll_ship_info).setOnClickListener(this);
		mShipDeatilView = inflate.findViewById(R.id.ll_ship_detail);

		mImgBack = (ImageView) inflate.findViewById(R.id.img_back);
		mTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
		mImgRight = (ImageView) inflate.findViewById(R.id.img_right);
		mTvRight = (TextView) inflate.findViewById(R.id.tv_right);
		mTvShipName = (TextView) inflate.findViewById(R.id.tv_ship_name);
		mTvState = (TextView) inflate.findViewById(R.id.tv_ship_ename);
		mTvArrivalTime = (TextView) inflate.findViewById(R.id.tv_arrival_time);
		mTvCountry = (TextView) inflate.findViewById(R.id.tv_country);
		mTvPrePort = (TextView) inflate.findViewById(R.id.tv_pre_port);
		mTvTargetCountry = (TextView) inflate
				.findViewById(R.id.tv_target_country);
		mTvNextPort = (TextView) inflate.findViewById(R.id.tv_next_port);
		mTvChoicePort = (TextView) inflate.findViewById(R.id.tv_choice_port);
		mTvCorporateAgent = (TextView) inflate.findViewById(R.id.tv_corporate_agent);
		mTvContracts = (TextView) inflate.findViewById(R.id.tv_contracts);
		mTvContractMobile = (TextView) inflate
				.findViewById(R.id.tv_contract_mobile);
		mTvContractMobile.setOnClickListener(this);
		mTvWorkType = (TextView) inflate.findViewById(R.id.tv_work_type);
		mTvTradeType = (TextView) inflate.findViewById(R.id.tv_trade_type);
		mTvMaxWater = (TextView) inflate.findViewById(R.id.tv_max_water);
		mTvGoodsName = (TextView) inflate.findViewById(R.id.tv_goods_name);
		mIvNeed = (ImageView) inflate.findViewById(R.id.iv_need);
		mTvLoadOrUnload = (TextView) inflate
				.findViewById(R.id.tv_load_or_unload);
		mTvLoadWeight = (TextView) inflate.findViewById(R.id.tv_load_weight);
		mTvWorkTime = (TextView) inflate.findViewById(R.id.tv_work_time);
		// The work time, channel, start place and destination rows are the editable parts;
		// setJobType later enables or disables the two place rows.
		mWorkTimeView = inflate.findViewById(R.id.ll_work_time);
		mWorkTimeView.setOnClickListener(this);
		mTvChannel = (TextView) inflate.findViewById(R.id.tv_channel);
		mChannelView = inflate.findViewById(R.id.ll_channel);
		mChannelView.setOnClickListener(this);
		mTvStartPlace = (TextView) inflate.findViewById(R.id.tv_start_place);
		mStartPlace = inflate.findViewById(R.id.ll_start_place);
		mStartPlace.setOnClickListener(this);
		mTvPosition = (TextView) inflate.findViewById(R.id.tv_position);
		mPositionView = inflate.findViewById(R.id.ll_position);
		mPositionView.setOnClickListener(this);
		mTvAirHeight = (TextView) inflate.findViewById(R.id.tv_air_height);
		mTvTotalHeight = (TextView) inflate.findViewById(R.id.tv_total_height);
		mIvNotification = (ImageView) inflate.findViewById(R.id.iv_notification);
		mIvNotification.setOnClickListener(this);
		linNotification = (LinearLayout) inflate.findViewById(R.id.line_notification);
		mBtnSave = (Button) inflate.findViewById(R.id.btn_save);
		mBtnSave.setOnClickListener(this);
		mTvContractMobile.setOnClickListener(this);
		return inflate;
	}

	@Override
	public void initData() {
		super.initData();
		// Sends the detail request; the views are only filled once mHandler gets the response.
		sendRequestData();
	}

	private void sendRequestData() {
		ApiHelper.doGetMyWorkDetail(mJobId, mHandler);

	}

	/**
	 * Null until the detail response arrives; the notification preview and the place dialogs check
	 * it before use.
	 */
	private Job job;

	/**
	 * Copies the job, its application and its ship into the views. It stops early, with no views
	 * filled, if the job or its application is null.
	 */
	private void setupView(Job job) {
		// Assigned before the null check, so a null response also leaves this field null and keeps
		// later place picks disabled.
		this.job = job;
		if (null == job) {
			return;
		}
		Application application = job.getApplication();
		if (application == null) {
			return;
		}
		Ship ship = job.getApplication().getShip();
		mTvMmsi.setText(ship.getMmsi());
		mTvShipNameCn.setText(ship.getCname());
		mTvShipNameEn.setText(ship.getEname());
		mTvNationality.setText(ship.getNational());
		mTvShipType.setText(ship.getTypeName());
		mTvBuildTime.setText(ship.getBuildTime());
		mTvCorporateAgent.setText(application.getAgent().getName());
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
		// The certificate image is loaded into the thumbnail and also added to the viewer list, so
		// tapping the thumbnail opens the same picture.
		Glide.with(this).load(ship.getCertificateFile()).into(img_1);
		list.add(ship.getCertificateFile());
		mTvShipName.setText(ship.getCname());
		// The state is a numeric string turned into display text by EnumHelper; an empty state
		// leaves the view unchanged.
		if (!TextUtils.isEmpty(application.getState())) {
			mTvState.setText(EnumHelper.getShipState(Integer.parseInt(application
					.getState())));

		}
		// Keeps only the text before the first space, so a value holding a date and a time shows
		// just the date part.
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
		mTvTotalHeight.setText(ship.getTotalHeight());
		mTvAirHeight.setText(job.getAirDraght());
		// Only trade type "2" has a notification image; for any other type the whole notification
		// row is hidden.
		if("2".equals(job.getTradeType())){
			Glide.with(this).load(job.getNotification()).into(mIvNotification);
		}else {
			linNotification.setVisibility(View.GONE);
		}
		// Rush goods is a flag where "1" shows the checked icon and any other value, null
		// included, shows the unchecked one.
		if (TextUtils.equals("1", job.getRushGoods())) {
			mIvNeed.setImageResource(R.mipmap.icon_check_true);
		} else {
			mIvNeed.setImageResource(R.mipmap.icon_check_false);
		}
		mTvContracts.setText(application.getAgent().getContact());
		mTvContractMobile.setText(application.getPhone());
		mTvLoadOrUnload.setText(EnumHelper.getCargoHandling(job
				.getCargoHandling()));
		mTvLoadWeight.setText(job.getLoadTon());
		mTvStartPlace.setText(job.getStartName());
		mTvPosition.setText(job.getAimName());
		mTvChannel.setText(job.getChannelName());
		// Called last so the place rows are enabled or disabled to match the job type after all
		// the text is set.
		setJobType(job.getJobType());
	}

	/**
	 * Job type "1" allows only the destination to be changed, "2" allows both places and "3"
	 * allows only the start place. Any other value leaves both rows as they were.
	 */
	private void setJobType(String jobType) {
		switch (jobType) {
		case "1":
			mStartPlace.setEnabled(false);
			mPositionView.setEnabled(true);
			break;
		case "2":
			mStartPlace.setEnabled(true);
			mPositionView.setEnabled(true);
			break;
		case "3":
			mStartPlace.setEnabled(true);
			mPositionView.setEnabled(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			showSubmitDialog();
			break;
		case R.id.img_1:
			// The viewer receives the certificate list and opens at index 0, with numbering and
			// download turned on.
			PictureConfig config = new PictureConfig.Builder()
					.setListData((ArrayList<String>) list)//图片集合
					.setPosition(0)//图片下标（从0开始）
					.setDownloadPath("pictureviewer")//图片下载保存文件夹
					.setIsShowNumber(true)//是否显示数字下标
					.needDownload(true)//是否需要下载
					.setPlacrHolder(R.mipmap.icon_image_bg)//占位符
					.build();

			ImagePagerActivity.startActivity(getActivity(), config);
			break;
		// Opens a full-screen preview of the notification image, but only once the job has loaded.
		case R.id.iv_notification:
			if (job == null) {
				break;
			}
			Intent intent = new Intent(mActivity, ImagePreviewActivity.class);
			intent.putExtra("image", job.getNotification());
			startActivity(intent);
			break;
		case R.id.ll_channel:
			showChannelDialog();
			break;
		case R.id.ll_position:
			// Sets the target row first so the place the user picks is written into the
			// destination field.
			mTvPlace = mTvPosition;
			showDriverDialog("选择目的地类型");
			break;
		case R.id.ll_ship_info:
			// Toggles the ship detail block each time the header is tapped.
			if (mShipDeatilView.getVisibility() == View.GONE) {
				mShipDeatilView.setVisibility(View.VISIBLE);
			} else {
				mShipDeatilView.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_start_place:
			mTvPlace = mTvStartPlace;
			showDriverDialog("选择起始地类型");
			break;
		case R.id.ll_work_time:
			showTimePicker();
			break;
		case R.id.tv_contract_mobile:
			// Dials through call() with the shown phone number when the field has text.
			if(mTvContractMobile.getText() != null&&!"".equals(mTvContractMobile.getText())){
				call(mTvContractMobile.getText().toString());
			}
			break;
		}
	}

	/**
	 * Fetches the channel list each time the row is tapped, with a progress dialog shown until the
	 * response or failure arrives.
	 */
	private void showChannelDialog() {
		showProgressDialog("请求中...");
		ApiHelper.doGetChannelList(new BaseHttpCallBack() {
			public void onSuccess(String response) {
				dismissProgressDialog();
				JSONObject json = JSON.parseObject(response);
				// The channels are read from the "channels" key of the response object before
				// being parsed as a list.
				List<ChannelBean> channels = JSON.parseArray(json.getString("channels"),ChannelBean.class);
				showChannelDialogImpl(channels);
			}

			public void onFailure(String message) {
				dismissProgressDialog();
				ToastUtils.showToast(message, false);
			}
		});
	}

	/**
	 * Shows the channels as a single-choice list with the first item preselected; the choice is
	 * only applied when the confirm button is pressed.
	 */
	private void showChannelDialogImpl(final List<ChannelBean> channels) {
		new MaterialDialog.Builder(mActivity)
				.title("选择航道")
				.items(channels)
				.itemsCallbackSingleChoice(0,
						new ListCallbackSingleChoice() {
							@Override
							public boolean onSelection(MaterialDialog dialog,
									View itemView, int which, CharSequence text) {
								return false;
							}
						}).negativeText("取消").positiveText("确定")
				.onAny(new SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog,
							@NonNull DialogAction which) {
						if (which == DialogAction.POSITIVE) {
							// The dialog's selected index matches the position in channels, so the
							// id and name come from the same bean.
							int selectedIndex = dialog.getSelectedIndex();
							ChannelBean bean = channels.get(selectedIndex);
							mChannelId = bean.getChannelId();
							mTvChannel.setText(bean.getName());
						}
						dialog.dismiss();
					}
				}).show();
	}

	private TimePickerDialog pickerDialog;
	/**
	 * Ten years of 365 days in milliseconds: 10 × 365 × 86,400,000 = 315,360,000,000, which is the
	 * upper limit of the picker.
	 */
	long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;

	private void showTimePicker() {
		// The picker is built once and reused, so its minimum, maximum and start time stay the
		// values taken on the first tap.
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
					.setThemeColor(
							getResources().getColor(R.color.timepicker_dialog_bg))
					.setType(Type.ALL)
					.setWheelItemTextNormalColor(
							getResources()
									.getColor(
											R.color.timetimepicker_default_text_color))
					.setWheelItemTextSelectorColor(
							getResources().getColor(R.color.colorTabSelected))
					.setWheelItemTextSize(14).build();
		}
		// Shown through the host activity's fragment manager under the tag "all".
		pickerDialog.show(getActivity().getSupportFragmentManager(), "all");
	}

	/**
	 * Formats the picked time to minute precision in the form year-month-day hour:minute, which is
	 * the text sent as "time" on save.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public String getDateToString(long time) {
		Date d = new Date(time);
		return sf.format(d);
	}

	@Override
	public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
		// Stores the formatted time for the save request and shows the same text in the work time
		// row.
		mTime = getDateToString(millseconds);
		mTvWorkTime.setText(mTime);
	}

	/**
	 * Asks for confirmation; only the confirm button triggers the save request.
	 */
	private void showSubmitDialog() {
		new MaterialDialog.Builder(getActivity())
				.title("保存信息")
				.content("确定保存该条作业信息？")
				.negativeText("取消")
				.positiveText("确定")
				.onAny(new SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog,
							@NonNull DialogAction which) {
						if (which == DialogAction.POSITIVE) {
							doSaveOperateInfo();
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Builds the save parameters from what the user changed in this screen; if nothing was
	 * changed, the map is sent empty.
	 */
	private void doSaveOperateInfo() {
		Map<String, Object> map = new HashMap<>();
		if (null != mTime) {
			map.put("time", mTime);
		}
		// type stays -1 until a place is picked. When it is 2 (a berth), the same id is put under
		// both "site" and "berth"; when it is 0 or 1, it goes only under "berth".
		if (type != -1) {
			if (type == 2) {
				map.put("site", mPlaceId);
			}
			map.put("berth", mPlaceId);
		}
		if (null != mChannelId) {
			map.put("channel", mChannelId);
		}
		showProgressDialog("保存中");
		ApiHelper.doSavePlanInfo(mJobId, map, mSaveHandler);
	}

	/**
	 * Needs the loaded job and its application for the port id, and then always starts the place
	 * choice at the wharf list.
	 */
	private void showDriverDialog(String title) {
		if (job == null || job.getApplication() == null) {
			return;
		}
		job.getJobType().equals("1");
		showPlaceDialog(2);
	}

	/**
	 * The port id comes from the loaded application, so callers must check the job first, as
	 * showDriverDialog does.
	 */
	private void showPlaceDialog(final int placeType) {//0 锚地，1,码头分点，2，码头
		showProgressDialog("加载中...");
		String portId = job.getApplication().getPortId();
		if (placeType == 0) {
			ApiHelper.doGetAnchorList(portId, mGetAnchorsListHandler);
		} else if (placeType == 1) {
			ApiHelper.doGetLandPointList(portId, mGetLandPointListHandler);
		} else {
			ApiHelper.doGetWharfList(portId, mGetWharfListHandler);
		}
	}

	/**
	 * After a successful save the host activity gets RESULT_OK and is closed, so the screen that
	 * opened it can react to the result.
	 */
	private BaseHttpCallBack mSaveHandler = new BaseHttpCallBack() {
		public void onSuccess(String response) {
			ToastUtils.showToast("保存成功！", true);
			dismissProgressDialog();
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		};

		public void onFailure(String message) {
			dismissProgressDialog();
			ToastUtils.showToast(message, false);
		};
	};

	/**
	 * Parses the anchor list and shows it in the shared pick dialog, where the items are told
	 * apart by their class.
	 */
	private BaseHttpCallBack mGetAnchorsListHandler = new BaseHttpCallBack() {
		public void onSuccess(String response) {
			List<AnchorsListBean.ListItem> anchors = JSON.parseObject(response,
					AnchorsListBean.class).getList();
			dismissProgressDialog();
			showSingleChoiceDialog1(anchors);
		};

		public void onFailure(String message) {
			dismissProgressDialog();
			ToastUtils.showShortToast(message);
		};
	};

	/**
	 * Like the anchor handler, but the items are read from the land points field of the response.
	 */
	private BaseHttpCallBack mGetLandPointListHandler = new BaseHttpCallBack() {
		public void onSuccess(String response) {
			List<LandPointsBean.ListItem> anchors = JSON.parseObject(response,
					LandPointsBean.class).getLandPoints();
			dismissProgressDialog();
			showSingleChoiceDialog1(anchors);
		};

		public void onFailure(String message) {
			dismissProgressDialog();
			ToastUtils.showShortToast(message);
		};
	};
	/**
	 * Wharves are not picked directly: this list feeds the wharf dialog, which then fetches berths
	 * for the chosen wharf.
	 */
	private BaseHttpCallBack mGetWharfListHandler = new BaseHttpCallBack() {
		public void onSuccess(String response) {
			List<WharfListBean.ListItem> anchors = JSON.parseObject(response,
					WharfListBean.class).getList();
			dismissProgressDialog();
			showSingleChoiceDialog2(anchors);
		};

		public void onFailure(String message) {
			dismissProgressDialog();
			ToastUtils.showShortToast(message);
		};
	};

	/**
	 * Used for anchors, land points and berths. A tap picks the item at once, and the kind of
	 * place is found from the item's runtime class.
	 */
	private void showSingleChoiceDialog1(final List items) {
		new MaterialDialog.Builder(mActivity).title("选择列表").items(items)
				.itemsCallback(new ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog, View view,
							int which, CharSequence text) {
						// type stores the place kind (0 anchor, 1 land point, 2 berth), so any
						// pick moves it off -1. Once it is off -1, doSaveOperateInfo sends the place id.
						Object object = items.get(which);
						if (object instanceof AnchorsListBean.ListItem) {
							type = 0;
							AnchorsListBean.ListItem listItem = (AnchorsListBean.ListItem) object;
							mPlaceId = listItem.getAnchorId();
							mPlaceName = listItem.getName();
						} else if (object instanceof LandPointsBean.ListItem){
							type = 1;
							LandPointsBean.ListItem listItem = (LandPointsBean.ListItem) object;
							mPlaceId = listItem.getId();
							mPlaceName = listItem.getName();
						}else {
							type = 2;
							BerthListBean.ListItem listItem = (BerthListBean.ListItem) object;
							mPlaceId = listItem.getBerthId();
							mPlaceName = listItem.getBerthName();
						}

						// Writes into whichever row onClick chose just before the dialog opened.
						mTvPlace.setText(mPlaceName);
					}
				}).negativeText("取消")
				.onNegative(new SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog,
							@NonNull DialogAction which) {
						dialog.dismiss();
					}
				}).show();
	}
	/**
	 * Starts at -1, meaning no place has been picked in this screen.
	 */
	private int type =-1;
	/**
	 * First step of the berth choice: the wharf picked here sets which berth list is requested
	 * next.
	 */
	private void showSingleChoiceDialog2(final List items) {
		new MaterialDialog.Builder(mActivity).title("选择码头").items(items)
				.itemsCallbackSingleChoice(0, new ListCallbackSingleChoice() {
					@Override
					public boolean onSelection(MaterialDialog dialog,
							View itemView, int which, CharSequence text) {
						int selectedIndex = dialog.getSelectedIndex();
						Object object = items.get(selectedIndex);
						WharfListBean.ListItem listItem = (WharfListBean.ListItem) object;
						String wharfId = listItem.getWharfId();
						showBoatDialog(wharfId);
						dialog.dismiss();
						// Returning true lets the selection stand; the dialog has already been
						// closed by then, and the berth request is in flight.
						return true;
					}
				}).negativeText("取消").positiveText("下一步")
				.onNegative(new SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog,
							@NonNull DialogAction which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Shows progress until the berth list for this wharf arrives.
	 */
	private void showBoatDialog(String wharfId) {
		showProgressDialog("加载中...");
		ApiHelper.doGetBerthList(wharfId, mGetBoatListHandler);
	}

	/**
	 * The berths go into the shared pick dialog, where picking one sets type to 2.
	 */
	private BaseHttpCallBack mGetBoatListHandler = new BaseHttpCallBack() {
		public void onSuccess(String response) {
			List<BerthListBean.ListItem> berths = JSON.parseObject(response,
					BerthListBean.class).getList();
			dismissProgressDialog();
			showSingleChoiceDialog1(berths);
		};

		public void onFailure(String message) {
			dismissProgressDialog();
			ToastUtils.showShortToast(message);
		};
	};

	/**
	 * Asks for confirmation and then sends an approval for this job, with the value 1 and an empty
	 * string as the other arguments.
	 */
	private void showConfirmDialog() {
		new MaterialDialog.Builder(getActivity()).content("确认通过该申请？")
				.negativeText("取消").positiveText("确定")
				.onAny(new SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog,
							@NonNull DialogAction which) {
						if (which == DialogAction.POSITIVE) {
							ApiHelper.doExamine(mJobId, 1, "", mOperateHandler);
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Result of the approval request: shows a success or error toast and closes any progress
	 * dialog.
	 */
	private BaseHttpCallBack mOperateHandler = new BaseHttpCallBack() {
		public void onSuccess(String response) {
			dismissProgressDialog();
			ToastUtils.showShortToast("操作成功");
		};

		public void onFailure(String message) {
			dismissProgressDialog();
			ToastUtils.showShortToast(message);
		};
	};

}
