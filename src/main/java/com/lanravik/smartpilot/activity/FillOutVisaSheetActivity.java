/*
 * Loads one job's visa-sheet data by the job id passed in the intent and shows its application,
 * work and visa-sheet details, then lets the user complete the sheet and save it. senRequestData
 * starts two requests: the visa info and an upload token. onParseEntry turns a response into a
 * Job, and onRequestEntrySuccess fills the views from it and seeds the pilot-timer fields and the
 * visa photo path. Clicks, the time picker, the image picker and the pilot-location screen then
 * update that shared state (mJob's times, the timer fields, mPath2, signPath). The confirm button
 * builds a nested map from it and posts a save or a modify request. Photo and signature uploads
 * both use the token that has been fetched.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lanravik.smartpilot.MyApplication;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseDetailActivity;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.Agent;
import com.lanravik.smartpilot.bean.Application;
import com.lanravik.smartpilot.bean.Job;
import com.lanravik.smartpilot.bean.PilotTimer;
import com.lanravik.smartpilot.bean.QiniuTokenBean;
import com.lanravik.smartpilot.bean.Ship;
import com.lanravik.smartpilot.bean.TugItem;
import com.lanravik.smartpilot.bean.Visa;
import com.lanravik.smartpilot.helper.MatisseHelper;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.ToastUtils;
import com.lanravik.smartpilot.utils.UriToPathUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The Job type argument ties the base detail flow to Job entries. The activity is the click
 * listener for every clickable row and the callback for the shared time picker.
 */
public class FillOutVisaSheetActivity extends BaseDetailActivity<Job> implements View.OnClickListener, OnDateSetListener {

    /**
     * Separates the image-picker result from the pilot-location result (request code 200) in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE = 100;
    private RelativeLayout mToolBar;
    private ImageView mImgBack;
    private TextView mTvTitle;
    private TextView mTvRight;
    private ImageView mImgRight;
    private TextView mTvShipInfo;
    private LinearLayout mLlApplyInfo;
    private TextView mTvApplyInfo;
    private LinearLayout mLlApplyInfoSpread;
    private TextView mTvShipName;
    private TextView mTvState;
    private TextView mTvArrivalTime;
    private TextView mTvCountry;
    private TextView mTvPrePort;
    private TextView mTvTargetCountry;
    private TextView mTvNextPort;
    private TextView mTvChoicePort;
    private ImageView mImgCheck;
    private LinearLayout mLlWorkInfo;
    private TextView mTvWorkInfo;
    private LinearLayout mLlWorkInfoSpread;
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
    private LinearLayout mLlVisaSheetInfo;
    private TextView mTvVisaSheetInfo;
    private LinearLayout mLlVisaSheetInfoSpread;
    private LinearLayout mLlStartTime;
    private TextView mTvStartTime;
    private LinearLayout mLlEndTime;
    private TextView mTvEndTime;
    private View mLlTimer;
    private ImageView mIvTimer;
    private View mLlTimerInfo;
    private TextView mTvComeTime;
    private TextView mTvLeaveTime;
    private ImageView mIvCamera;
    private ImageView mSignatureView;
    private Button mBtnConfirm;
    /**
     * Null until onRequestEntrySuccess runs. The confirm button checks for null before reading it,
     * and onDateSet writes picked times into it so they go out on save.
     */
    private Job mJob;
    private String mQiNiuToken;
    private String mPath;
    /**
     * Holds the visa photo location sent as visa.visaPic. It is seeded from an existing visa, then
     * replaced by the uploaded URL after a successful upload.
     */
    private String mPath2;
    private String mStartTime;
    private String mEndTime;
    /**
     * Tells onDateSet which time row to fill. Each time row sets it just before it opens the
     * picker.
     */
    private TextView mTvTime=null;
    /**
     * Built on the first open and reused afterwards, so its allowed range stays tied to the clock
     * at that first open.
     */
    private TimePickerDialog pickerDialog;
    private String mJobId;
    /**
     * Minute precision. Seconds and milliseconds of a picked time are dropped from the text.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * An empty body or an unparsable bean leaves any earlier token in place. Only a failure is
     * reported, as a toast.
     */
    private BaseHttpCallBack mGetQiNiuTokenHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String json) {
            if (!TextUtils.isEmpty(json) ) {
                QiniuTokenBean tokenBean = JSON.parseObject(json, QiniuTokenBean.class);
                if(tokenBean != null){
                    mQiNiuToken = tokenBean.getToken();
                }
            }
        }

        @Override
        public void onFailure(String message) {
            ToastUtils.showShortToast(message);
        }
    };
    /**
     * When the permissions are granted, opens the Matisse picker with REQUEST_CODE_CHOOSE. A
     * refusal marked "always denied" opens the settings dialog with request code 300. A one-time
     * refusal does nothing.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            MatisseHelper.doMatisse(FillOutVisaSheetActivity.this, REQUEST_CODE_CHOOSE);

        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

            if (AndPermission.hasAlwaysDeniedPermission(FillOutVisaSheetActivity.this, deniedPermissions)) {
                // 用默认的提示语。
                AndPermission.defaultSettingDialog(FillOutVisaSheetActivity.this, 300).show();
            }
        }
    };
    /**
     * These six pilot-timer values are seeded from a loaded PilotTimer, replaced by the
     * PilotLocationActivity result, and sent as the pilotTimer map on confirm.
     */
    private String title;
    private String signPath;
    private String comePlace;
    private String leavePlace;
    private String leaveTime;
    private String comeTime;

    /**
     * The 10L keeps the product in long arithmetic; in int it would overflow. 10 × 365 ×
     * 86,400,000 = 315,360,000,000 ms, with leap days ignored.
     */
    long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;

    /**
     * 3 × 365 × 86,400,000 = 94,608,000,000 ms. This sets how far back the picker can go.
     */
    long threeYears = 3L * 365 * 1000 * 60 * 60 * 24L;
    /**
     * Chooses the modify or the save API on confirm and decides whether existing visa and timer
     * ids are added to the request.
     */
    private boolean mIsModify;

    /**
     * Reads the intent extras first, so mJobId is set before senRequestData uses it. Click
     * listeners go only to the two section headers, the two time rows, the timer row, the camera
     * image and the confirm button.
     */
    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        // This single id is used both to fetch the visa info and as the path argument when saving
        // or modifying.
        mJobId = intent.getStringExtra("jobId");
        mIsModify = intent.getBooleanExtra("isModify", false);
        setTitle("填写签证单");
        setBack();
        mToolBar = (RelativeLayout) findViewById(R.id.tool_bar);
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mImgRight = (ImageView) findViewById(R.id.img_right);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mTvShipInfo = (TextView) findViewById(R.id.tv_ship_info);
        mLlApplyInfo = (LinearLayout) findViewById(R.id.ll_apply_info);
        mLlApplyInfo.setOnClickListener(this);
        mTvApplyInfo = (TextView) findViewById(R.id.tv_apply_info);
        mLlApplyInfoSpread = (LinearLayout) findViewById(R.id.ll_apply_info_spread);
        mTvShipName = (TextView) findViewById(R.id.tv_ship_name);
        // The ship-state text goes into the view with id tv_ship_ename.
        mTvState = (TextView) findViewById(R.id.tv_ship_ename);
        mTvArrivalTime = (TextView) findViewById(R.id.tv_arrival_time);
        mTvCountry = (TextView) findViewById(R.id.tv_country);
        mTvPrePort = (TextView) findViewById(R.id.tv_pre_port);
        mTvTargetCountry = (TextView) findViewById(R.id.tv_target_country);
        mTvNextPort = (TextView) findViewById(R.id.tv_next_port);
        mTvChoicePort = (TextView) findViewById(R.id.tv_choice_port);
        mImgCheck = (ImageView) findViewById(R.id.img_check);
        mLlWorkInfo = (LinearLayout) findViewById(R.id.ll_work_info);
        mLlWorkInfo.setOnClickListener(this);
        mTvWorkInfo = (TextView) findViewById(R.id.tv_work_info);
        mLlWorkInfoSpread = (LinearLayout) findViewById(R.id.ll_work_info_spread);
        mTvWorkType = (TextView) findViewById(R.id.tv_work_type);
        mTvTradeType = (TextView) findViewById(R.id.tv_trade_type);
        mTvWorkTime = (TextView) findViewById(R.id.tv_work_time);
        mTvMaxWater = (TextView) findViewById(R.id.tv_max_water);
        mTvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        mIvNeed = (ImageView) findViewById(R.id.iv_need);
        mTvLoadOrUnload = (TextView) findViewById(R.id.tv_load_or_unload);
        mTvLoadWeight = (TextView) findViewById(R.id.tv_load_weight);
        mTvStartPlace = (TextView) findViewById(R.id.tv_start_place);
        mTvPosition = (TextView) findViewById(R.id.tv_position);
        mTvTu = (TextView) findViewById(R.id.tv_tu);
        mLlVisaSheetInfo = (LinearLayout) findViewById(R.id.ll_visa_sheet_info);
        mTvVisaSheetInfo = (TextView) findViewById(R.id.tv_visa_sheet_info);
        mLlVisaSheetInfoSpread = (LinearLayout) findViewById(R.id.ll_visa_sheet_info_spread);
        mLlStartTime = (LinearLayout) findViewById(R.id.ll_start_time);
        mLlStartTime.setOnClickListener(this);
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
        mLlEndTime = (LinearLayout) findViewById(R.id.ll_end_time);
        mLlEndTime.setOnClickListener(this);
        mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
        mLlTimer = findViewById(R.id.ll_timer);
        mLlTimer.setOnClickListener(this);
        mLlTimerInfo = findViewById(R.id.ll_timer_info);
        mIvTimer = (ImageView) findViewById(R.id.iv_timer);
        mTvComeTime = (TextView) findViewById(R.id.tv_come_time);
        mTvLeaveTime = (TextView) findViewById(R.id.tv_leave_time);
        mIvCamera = (ImageView) findViewById(R.id.iv_camera);
        mIvCamera.setOnClickListener(this);
        mSignatureView = (ImageView) findViewById(R.id.signature_view);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
    }



    @Override
    protected void senRequestData() {
        ApiHelper.doGetVisaInfo(mJobId, mHandler);
        ApiHelper.doGetQiNiuToken(mGetQiNiuTokenHandler);
    }

    @Override
    protected Job onParseEntry(String json) {
        Job job = JSON.parseObject(json, Job.class);
        return job;
    }

    /**
     * Expects a non-null application and ship. Integer.parseInt on the trade type throws if that
     * value is null or not a number.
     */
    @Override
    protected void onRequestEntrySuccess(Job job) {
        this.mJob = job;
        Application application = job.getApplication();
        Ship ship = job.getApplication().getShip();
        mTvShipInfo.setText(ship.getCname() + "/" + ship.getEname());
        mTvShipName.setText(ship.getCname());
        // An empty state string is skipped, so the view keeps its layout text rather than failing
        // to parse.
        if (!TextUtils.isEmpty(application.getState())) {
            mTvState.setText(EnumHelper.getShipState(Integer.parseInt(application.getState())));
        }
        mTvArrivalTime.setText(application.getArriveTime());
        mTvCountry.setText(application.getPreviousCountry());
        mTvPrePort.setText(application.getPreviousPort());
        mTvTargetCountry.setText(application.getNextCountry());
        mTvNextPort.setText(application.getNextPort());
        Agent port = application.getPort();
        if (port != null) {
            mTvChoicePort.setText(port.getName());
        }

        // Only the exact string "1" shows the checked icon. Null or any other value shows
        // unchecked.
        if (TextUtils.equals("1", job.getNeedPilot())) {
            mImgCheck.setImageResource(R.mipmap.icon_check_true);
        } else {
            mImgCheck.setImageResource(R.mipmap.icon_check_false);
        }
        mTvWorkType.setText(EnumHelper.getWorkType(job.getJobType()));
        mTvTradeType.setText(EnumHelper.getTradeType(Integer.parseInt(job.getTradeType())));
        mTvWorkTime.setText(job.getApplicationTime());
        mTvMaxWater.setText(job.getMaxDraft());
        mTvGoodsName.setText(job.getCargoName());
        if (TextUtils.equals("1", job.getRushGoods())) {
            mIvNeed.setImageResource(R.mipmap.icon_check_true);
        } else {
            mIvNeed.setImageResource(R.mipmap.icon_check_false);
        }
        mTvLoadOrUnload.setText(EnumHelper.getCargoHandling(job.getCargoHandling()));
        mTvLoadWeight.setText(job.getLoadTon());
        mTvStartPlace.setText(job.getStartName());
        mTvPosition.setText(job.getAimName());
        // Joins the tugs' toString values with commas and no trailing comma. Three tugs A, B, C
        // give "A,B,C". An empty list sets an empty string, and a null list leaves the view
        // unchanged.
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
        mTvStartTime.setText(job.getStartTime());
        mTvEndTime.setText(job.getEndTime());
        // Seeds the timer fields from the stored record, so a confirm without a new location pick
        // resends the existing values. It also reveals the timer details block.
        PilotTimer pilotTimer = job.getPilotTimer();
        if(pilotTimer != null){
            comeTime = pilotTimer.getComeTime();
            leaveTime = pilotTimer.getLeaveTime();
            comePlace = pilotTimer.getComeLocation();
            leavePlace = pilotTimer.getLeaveLocation();
            signPath = pilotTimer.getVisaPic();
            title = pilotTimer.getTimerName();
            mTvComeTime.setText(pilotTimer.getComeTime());
            mTvLeaveTime.setText(pilotTimer.getLeaveTime());
            Glide.with(this).load(pilotTimer.getVisaPic()).asBitmap().into(mSignatureView);
            mLlTimerInfo.setVisibility(View.VISIBLE);
        }
        // Keeps the stored visa picture as mPath2, so saving without a new photo resends it.
        Visa visa = job.getVisa();
        if(visa != null){
            mPath2 = visa.getVisaPic();
            Glide.with(this).load(visa.getVisaPic()).into(mIvCamera);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The extra isChoice=true is passed to PilotLocationActivity. Its result returns under
            // request code 200.
            case R.id.ll_timer:
                Intent intent = new Intent(this, PilotLocationActivity.class);
                intent.putExtra("isChoice", true);
                startActivityForResult(intent, 200);
                break;
            case R.id.iv_camera:
                cameraApply();

                break;
            case R.id.btn_confirm:
                if (mJob == null) {
                    ToastUtils.showShortToast("参数不能为空");
                    return;
                }

                Map<String, Object> map = new HashMap<>();
                map.put("jobId", mJob.getJobId());
                // The times come from mJob, which onDateSet updates, so times picked after loading
                // are the ones sent.
                map.put("startTime", mJob.getStartTime());
                map.put("endTime", mJob.getEndTime());
                //{"jobId":"xxx","visa":{"visaPic":"图片path"},"pilotTimer":{"comeTime":"到达时间","leaveTime":"离开时间","comeLocation":"到达地点","leaveLocation":"出发地点","visaPic":"签名图片path","timerName":"名字"}}

                Map<String, Object> visa = new HashMap<>();
                visa.put("visaPic", mPath2);
                // Ids are added only in modify mode. When no visa or timer exists yet, the key is
                // still put with a null value.
                if (mIsModify) {
                    visa.put("id", mJob.getVisa() == null ? null : mJob.getVisa().getId());
                }
                map.put("visa", visa);
                Map<String, Object> timer = new HashMap<>();
                if (mIsModify) {
                    timer.put("id", mJob.getPilotTimer() == null ? null : mJob.getPilotTimer().getId());
                }
                Map<String, Object> jobCompose = new HashMap<>();
                // getJobCompose() is read without a null check, so a job without a compose record
                // throws here.
                jobCompose.put("id", mJob.getJobCompose().getId());
                map.put("jobCompose",jobCompose);

                timer.put("comeTime", comeTime);
                timer.put("leaveTime", leaveTime);
                timer.put("comeLocation", comePlace);
                timer.put("leaveLocation", leavePlace);
                timer.put("visaPic", signPath);
                timer.put("timerName", title);
                map.put("pilotTimer", timer);
                // mSaveVisaHandler dismisses this dialog on both success and failure.
                showProgressDialog("保存中...");
                if(mIsModify) {
                    ApiHelper.doModifyVisaSheetInfo(mJobId, map, mSaveVisaHandler);
                }else{
                    ApiHelper.doSaveVisaSheetInfo(mJobId, map, mSaveVisaHandler);
                }

                break;
            case R.id.ll_apply_info:
                showInfo(mLlApplyInfoSpread);
                break;
            case R.id.ll_work_info:
                showInfo(mLlWorkInfoSpread);
                break;
            case R.id.ll_start_time:
                mTvTime = mTvStartTime;
                showTimePicker();
                break;
            case R.id.ll_end_time:
                mTvTime = mTvEndTime;
                showTimePicker();
                break;
        }
    }

    /**
     * On success it returns RESULT_OK to the caller and closes the screen. On failure the screen
     * stays open with the server message shown.
     */
    private BaseHttpCallBack mSaveVisaHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String json) {
            dismissProgressDialog();
            ToastUtils.showShortToast("保存成功");
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFailure(String message) {
            dismissProgressDialog();
            ToastUtils.showShortToast(message);
        }
    };

    /**
     * Asks for camera and storage together. The outcome goes to permissionListener, and the
     * rationale dialog lets the request resume after an earlier refusal.
     */
    private void cameraApply() {
        AndPermission.with(this)
                .permission(Permission.CAMERA, Permission.STORAGE)
                .callback(permissionListener)
                // rationale作用是：用户拒绝一次权限，再次申请时先征求用户同意，再打开授权对话框；
                // 这样避免用户勾选不再提示，导致以后无法申请权限。
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // 这里的对话框可以自定义，只要调用rationale.resume()就可以继续申请。
                        AndPermission.rationaleDialog(FillOutVisaSheetActivity.this, rationale).show();
                    }
                })
                .start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {

            // Only the first selected item is used. Its content URI is turned into a file path for
            // Luban.
            Uri uri = Matisse.obtainResult(data).get(0);
            String path = UriToPathUtil.getFilePathFromURI(this, uri);

            luban(path);

        } else if(requestCode == 200 && resultCode == RESULT_OK){
            // Every timer field is overwritten from the result. An extra that is missing becomes
            // null and replaces the earlier value.
            comeTime = data.getStringExtra("comeTime");
            leaveTime = data.getStringExtra("leaveTime");
            signPath = data.getStringExtra("signPath");
            comePlace = data.getStringExtra("comePlace");
            leavePlace = data.getStringExtra("leavePlace");
            title = data.getStringExtra("title");
            mTvComeTime.setText(comeTime);
            mTvLeaveTime.setText(leaveTime);
            // A signPath without "http" is treated as a bare name for a local file at
            // smartpilot/image/<signPath>.jpg under external storage, where PilotTimingActivity
            // saves it. That file is uploaded with the bare name as its key. A value containing
            // "http" is displayed as is.
            if(!signPath.contains("http")){
                File file = new File(getSavePath("smartpilot/image") + File.separator + signPath + ".jpg");
                if(file.exists()) {
                    Glide.with(this).load(file).into(mSignatureView);
                    uploadFile2(file,signPath);
                }else{
                    ToastUtils.showToast("签名图片不存在", false);
                }
            }
            else{
                Glide.with(this).load(signPath).into(mSignatureView);
            }
            // Makes the timer block visible when a first timer is chosen and no stored timer was
            // shown.
            if(mLlTimerInfo.getVisibility() == View.GONE){
                mLlTimerInfo.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Creates the file if it is absent. An IOException is only printed, and the File is returned
     * either way.
     */
    public File getSaveFile(String folderName, String fileName) {
        File file = new File(getSavePath(folderName) + File.separator + fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public String getSavePath(String folderName) {
        File file = getSaveFolder(folderName);
        return file.getAbsolutePath();
    }

    /**
     * mkdirs runs on every call to make sure the folder exists. Its return value is not checked.
     */
    public File getSaveFolder(String folderName) {
        File file = new File(getSDCardPath() + File.separator + folderName + File.separator);
        file.mkdirs();
        return file;
    }

    /**
     * The root of shared external storage. The signature files are looked up under it.
     */
    public String getSDCardPath() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        return sdcardDir.getAbsolutePath();
    }

    /**
     * Luban's ignoreBy is in kilobytes, so images under 100 KB are not compressed. Empty paths and
     * GIFs are filtered out of compression. Output goes to MatisseHelper.getPath().
     */
    private void luban(String path) {
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(MatisseHelper.getPath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {

                    @Override
                    public void onStart() {

                    }

                    // Shows the compressed file as a cropped preview before its upload finishes,
                    // so the preview can appear even if the upload later fails.
                    @Override
                    public void onSuccess(File file) {
                        mIvCamera.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                        mIvCamera.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        uploadFile(file);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Compression failure only shows a toast. mPath2 keeps its earlier value.
                        ToastUtils.showToast("压缩图片失败", false);
                    }
                }).launch();
    }

    /**
     * The key is unique per user and millisecond. User id 42 at time 1000 gives
     * "image/userSign/42/1000".
     */
    private void uploadFile(File file) {
        showProgressDialog("上传图片中...");
        String key = "image/userSign/" + UserCacheManager.getUserId() + "/" + System.currentTimeMillis();
        // Uses the token fetched in senRequestData. mGetQiNiuTokenHandler only reports failures, so
        // the token stays null if that request failed or has not returned yet.
        MyApplication.uploadManager.put(file, key, mQiNiuToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        dismissProgressDialog();
                        if (info.isOK()) {
                            // mPath2 changes only on success, so a failed upload leaves the
                            // previous picture to be sent.
                            mPath2 = "http://files.example/" + key;


                        } else {
                            ToastUtils.showToast("上传失败，请重试!", false);
                        }
                    }
                }, null);
    }

    /**
     * Uses the bare signature name as the storage key. On success signPath becomes the full URL,
     * and on failure it keeps the bare name, which is then sent on confirm.
     */
    private void uploadFile2(File file, final String path) {
        showProgressDialog("上传签名中...");
        MyApplication.uploadManager.put(file,path, mQiNiuToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        dismissProgressDialog();
                        if (info.isOK()) {
                            signPath = "http://files.example/" + key;


                        } else {
                            ToastUtils.showToast("上传失败，请重试!", false);
                        }
                    }
                }, null);
    }

    /**
     * The wheel spans from three years before to ten years after the first open. It starts at the
     * current time, and cycling is off.
     */
    private void showTimePicker(){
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
                    .setMinMillseconds(System.currentTimeMillis() - threeYears)
                    .setMaxMillseconds(System.currentTimeMillis() + tenYears)
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setThemeColor(getResources().getColor(R.color.colorTabSelected))
                    .setType(Type.ALL)
                    .setWheelItemTextNormalColor(getResources().getColor(R.color.colorTextSecond))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorTabSelected))
                    .setWheelItemTextSize(14)
                    .build();
        }
        // Shown on the support fragment manager under the tag "all".
        pickerDialog.show(getSupportFragmentManager(), "all");
    }

    /**
     * Toggles between VISIBLE and GONE. A view that is INVISIBLE becomes VISIBLE.
     */
    private void showInfo(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any target other than the start-time view counts as the end time. mJob must already be
     * loaded, because the picked text is written into it.
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        String text = getDateToString(millseconds);
        if (mTvTime.getId() == R.id.tv_start_time) {
            mStartTime = text;
            mJob.setStartTime(text);
        } else {
            mEndTime = text;
            mJob.setEndTime(text);
        }
        mTvTime.setText(text);
    }

    /**
     * Formats epoch milliseconds in the device's default time zone with the shared
     * minute-precision format.
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf.format(d);
    }



    @Override
    public int initLayout() {
        return R.layout.activity_fillout_visa_sheet;
    }

    /**
     * Returns false, which turns off the base class's refresh for this screen.
     */
    @Override
    protected boolean setRefreshEnabled() {
        return false;
    }
}
