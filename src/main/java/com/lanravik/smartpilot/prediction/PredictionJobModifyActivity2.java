/*
 * Edits an existing prediction job. The job arrives in the launching intent; its fields are copied
 * into a PredictionJobCreate request and shown in the form. The user changes fields through action
 * sheets, a time picker, berth and anchor list dialogs and a separate tug-picking activity. Each
 * change is written straight into the shared request, so on submit the body holds the loaded
 * values plus the user's edits. initView must run before initData, because it loads predictionJob
 * and binds the views that initData fills. The air draft follows the draft by subtracting it from
 * a fixed total height taken from the loaded job.
 */
package com.lanravik.smartpilot.prediction;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.Pair;
import com.lanravik.smartpilot.config.DictionaryManager;
import com.lanravik.smartpilot.dialog.ActionSheetDialog;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.TimeUtil;
import com.lanravik.smartpilot.utils.ToastUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.qiniu.android.utils.StringUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Screen that validates the request in checkJob and sends it in savePredictionJob. On success it
 * finishes with result code 300. It is its own OnDateSetListener and click listener, and routes
 * every tappable row through onClick by view id.
 */
public class PredictionJobModifyActivity2 extends BaseActivity implements OnDateSetListener, View.OnClickListener {

    /**
     * Formats to at most one decimal place with no forced integer digit. For example, 20.0 - 9.5 =
     * 10.5 gives "10.5", and 10.0 gives "10".
     */
    private DecimalFormat df = new DecimalFormat(".#");
    private DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Body sent to the modify endpoint. initData fills it from the loaded job, each picker
     * callback changes one part of it, and checkJob rewrites the draft, air draft, tonnage and
     * danger flag just before sending.
     */
    private PredictionJobCreate request = new PredictionJobCreate();

    private String predictionId;
    private MyPrediction prediction;
    /**
     * Job being edited. It supplies every initial value, the fixed total height and the jobId used
     * in the modify call.
     */
    private PredictionJob predictionJob;

    private int jobType = 2;
    /**
     * Set to 2 just before the time picker opens; onDateSet writes the picked time only while it
     * is 2, then resets it to 0.
     */
    private int selectTimeIndex = 0;
    /**
     * Tug list kept between openings of the tug dialog, so the check marks made in one opening
     * show again in the next.
     */
    private List<Tug> selectedTugs = new ArrayList<>();
    private AlertDialog selectTugAlertDialog;
    /**
     * Berths of all wharfs in one flat list. It is fetched only while empty and then reused, and
     * the dialog's item index points into it.
     */
    private List<Berth> allBerths = new ArrayList<>();
    /**
     * Anchor points of all anchor areas in one flat list. Like allBerths, it is fetched once and
     * reused.
     */
    private List<AnchorPoint> allAnchors = new ArrayList<>();
    private AlertDialog selectAnchorAlertDialog;
    /**
     * Which end the open berth or anchor dialog serves: 1 for the start, 2 for the aim, 0 for
     * none. onClick sets it before opening a dialog, and each confirm button resets it.
     */
    private int selectBerthItem = 0;
    private AlertDialog selectBerthAlertDialog;
    /**
     * Start location kind: 1 for anchor, 3 for berth. The default is replaced in initView by the
     * job's value and later changed only by the start-type sheet.
     */
    private int startType = 3;
    private int aimType = 1;
    /**
     * Pending picks inside an open berth or anchor dialog. They are applied to the request only on
     * confirm, and cleared each time a dialog is built.
     */
    private Berth selectedStartBerth;
    private Berth selectedAimBerth;
    private AnchorPoint selectedStartAnchor;
    private AnchorPoint selectedAimAnchor;

    /**
     * Built on first use and reused after that, so its time range stays the one computed at that
     * first opening.
     */
    private TimePickerDialog pickerDialog;

    /**
     * Sum of the loaded air draft and max draft, fixed for the life of the screen. A new draft d
     * gives air draft totalHeight - d.
     */
    private double totalHeight = 0;

    private LinearLayout lin_job_time;
    private LinearLayout lin_side;
    private LinearLayout lin_aim_name;
    private LinearLayout lin_tug;
    private LinearLayout lin_aim_type;
    private LinearLayout lin_trade_type;
    private LinearLayout lin_start_type;
    private LinearLayout lin_start_name;
    private Button btn_submit;
    private TextView tv_aim_name;
    private TextView tv_job_time;
    private TextView tv_start_name;
    private Switch tv_dangerous;
    private TextView tv_tug;
    private TextView tv_trade_type;
    private TextView tv_side;
    private TextView tv_air_height;
    private EditText tv_draft;
    private TextView tv_start_type;
    private TextView tv_aim_type;

    private LinearLayout lin_load_name;
    private TextView tv_load_name;
    private EditText tv_load_tun;
    private LinearLayout lin_load_type;
    private TextView tv_load_type;

    private LinearLayout lin_job2;

    /**
     * Handler created on the main thread, so delayRun runs on the UI thread and can update the
     * air-height view directly.
     */
    private Handler handler = new Handler();

    // Recomputes the air draft from the entered draft after typing pauses
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            // A text that does not parse, such as an empty field or "9.", throws here. The
            // exception is swallowed, so the view and the request keep their last values.
            try {
                double draft = Double.parseDouble(tv_draft.getText().toString());
                double air = totalHeight - draft;
                tv_air_height.setText(df.format(air));
                request.setMaxDraft(draft);
                request.setAirDraght(air);
            } catch (Exception ex) {

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        predictionJob = (PredictionJob) getIntent().getSerializableExtra("job");

        // For example, a loaded air draft of 20.5 and max draft of 9.5 give totalHeight 30.0.
        // Typing a draft of 10 later shows an air draft of 20.
        totalHeight = predictionJob.getAirDraght() + predictionJob.getMaxDraft();

        findViewById();

        setTitle("修改移泊动态信息", false);

        // The local type fields must match the loaded job so that the first tap on a name row
        // opens the right list dialog.
        startType = predictionJob.getStartType();
        aimType = predictionJob.getAimType();
        // For the start, 1 shows the anchor label and any other value the berth label. For the
        // aim, 3 shows the berth label and any other value the anchor label.
        tv_start_type.setText(startType == 1 ? "锚地" : "泊位");
        tv_aim_type.setText(aimType == 3 ? "泊位" : "锚地");

        setBack();


        // Each edit of the draft restarts an 800 ms timer, so the air draft is recomputed only
        // once typing pauses.
        tv_draft.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Removing the pending run before posting again means only the last edit in a
                // burst runs delayRun. Without it, every keystroke would trigger its own
                // recompute.
                if (delayRun != null) {
                    handler.removeCallbacks(delayRun);
                }
                handler.postDelayed(delayRun, 800);
            }
        });

        predictionId = getIntent().getStringExtra("predictionId");
        prediction = (MyPrediction) getIntent().getSerializableExtra("prediction");
    }

    @Override
    public void initData() {
        // Every field is copied up front, including ones this screen never edits, so the request
        // sends unchanged values back as they were loaded.
        request.setJobType(predictionJob.getJobType());
        request.setTradeType(predictionJob.getTradeType());
        request.setStartType(predictionJob.getStartType());
        request.setAimType(predictionJob.getAimType());
        tv_trade_type.setText(EnumHelper.getTradeType(predictionJob.getTradeType()));

        request.setApplicationTime(predictionJob.getApplicationTime());
        request.setMaxDraft(predictionJob.getMaxDraft());
        request.setAirDraght(predictionJob.getAirDraght());
        request.setIsDangerous(predictionJob.getIsDangerous());

        request.setStartSite(predictionJob.getStartSite());
        request.setStartBerth(predictionJob.getStartBerth());
        request.setSide(predictionJob.getSide());
        request.setAimSite(predictionJob.getAimSite());
        request.setAimBerth(predictionJob.getAimBerth());

        request.setCargoName(predictionJob.getCargoName());
        request.setLoadTon(predictionJob.getLoadTon());
        request.setCargoHandling(predictionJob.getCargoHandling());

        // Carrying the stored tug strings over keeps the previous tugs when the user never opens
        // the tug picker, and also lets the picker start from them.
        request.setTug_input_job(predictionJob.getTug_input_job());
        request.setTug_arr_str_job(predictionJob.getTug_arr_str_job());

        tv_job_time.setText(request.getApplicationTime());
        // Setting this text fires the draft TextWatcher, so delayRun runs about 800 ms later.
        // Because totalHeight equals air plus draft, it recomputes the loaded air draft and
        // re-shows it in df format.
        tv_draft.setText(String.valueOf(request.getMaxDraft()));
        tv_air_height.setText(String.valueOf(request.getAirDraght()));
        // Only 1 turns the switch on; any other stored value shows it off. checkJob later writes
        // back 1 or 2 from the switch.
        tv_dangerous.setChecked(request.getIsDangerous() == 1);

        tv_start_name.setText(predictionJob.getStartName());
        tv_side.setText(EnumHelper.getSideType(request.getSide()));
        tv_aim_name.setText(predictionJob.getAimName());

        tv_tug.setText(predictionJob.getTug_input_job());

        tv_trade_type.setText(EnumHelper.getTradeType(request.getTradeType()));

        // The request holds the dictionary value, and the label is looked up by that value in the
        // same dictionary that the load-name sheet lists.
        tv_load_name.setText(EnumHelper.getDictionaryName("cargoNameList", request.getCargoName()));
        // The tonnage is shown unrounded, because checkJob parses this displayed text and sends it
        // back.
        tv_load_tun.setText(String.valueOf(request.getLoadTon()));
        tv_load_type.setText(EnumHelper.getDictionaryName("NeedHandlingKey", request.getCargoHandling()));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                checkJob();
                break;
            case R.id.lin_job_time:
                // Marks the picker as opened for the job time, so onDateSet knows which field the
                // picked value belongs to.
                selectTimeIndex = 2;
                showTimePicker();
                break;
            case R.id.lin_side:
                showSideDialog();
                break;
            case R.id.lin_aim_type:
                showAimTypeDialog();
                break;
            case R.id.lin_aim_name:
                selectBerthItem = 2;
                // aimType 1 opens the anchor list and 3 opens the berth list; any other value
                // opens nothing. The field is taken from the loaded job, and after that only the
                // aim-type sheet changes it.
                if (aimType == 1) {
                    showAnchorSelectDialog();
                } else if (aimType == 3) {
                    showBerthSelectDialog();
                }
                break;
            case R.id.lin_start_name:
                selectBerthItem = 1;
                // startType 3 opens the berth list and 1 opens the anchor list. The field is taken
                // from the loaded job, and after that only the start-type sheet changes it.
                if (startType == 1) {
                    showAnchorSelectDialog();
                } else if (startType == 3) {
                    showBerthSelectDialog();
                }
                break;
            case R.id.lin_tug:
                // The current tug strings go along so the picker can restore earlier choices. The
                // answer comes back through onActivityResult.
                Intent intent = new Intent(this, PredictionJobSelectTugActivity.class);
                intent.putExtra("tug_input", request.getTug_input_job());
                intent.putExtra("tug_arr_str", request.getTug_arr_str_job());
                intent.putExtra("jobType", "2");
                startActivityForResult(intent, 0);
                break;
            case R.id.lin_trade_type:
                showTradeTypeDialog();
                break;
            case R.id.lin_start_type:
                showStartTypeDialog();
                break;
            case R.id.lin_load_name:
                showLoadNameDialog();
                break;
            case R.id.lin_load_type:
                showLoadTypeDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 applies a new tug choice; any other code leaves the tugs unchanged.
        // The request code is not checked.
        if (resultCode == 200) {
            Gson gson = new Gson();
            // The combined tug text is both shown and stored as tug_input_job, so the next launch
            // of the picker receives it back.
            tv_tug.setText(data.getCharSequenceExtra("all_tug").toString());
            request.setTug_input_job(data.getCharSequenceExtra("all_tug").toString());
            ArrayList<String> work_tug = data.getStringArrayListExtra("work_tug");
            ArrayList<String> hulong_tug = data.getStringArrayListExtra("hulong_tug");
            ArrayList<String> huda_tug = data.getStringArrayListExtra("huda_tug");
            ArrayList<String> ban_tug = data.getStringArrayListExtra("ban_tug");
            ArrayList<String> shouhu_tug = data.getStringArrayListExtra("shouhu_tug");
            ArrayList<String> work_tug_li = data.getStringArrayListExtra("work_tug_li");
            ArrayList<String> work_tug_kao = data.getStringArrayListExtra("work_tug_kao");
            ArrayList<String> zhudiaotou_tug = data.getStringArrayListExtra("zhudiaotou_tug");
            // The JSON keeps only positions, not extra names, so each list is known by its index 0
            // to 7 in this add order.
            List<ArrayList<String>> tug_list = new ArrayList<ArrayList<String>>();
            tug_list.add(work_tug);
            tug_list.add(hulong_tug);
            tug_list.add(huda_tug);
            tug_list.add(ban_tug);
            tug_list.add(shouhu_tug);
            tug_list.add(work_tug_li);
            tug_list.add(work_tug_kao);
            tug_list.add(zhudiaotou_tug);
            request.setTug_arr_str_job(gson.toJson(tug_list));
        }
    }


    /**
     * Checks the form in a fixed order and stops at the first problem with a toast, in which case
     * no request is sent. If every check passes, it saves.
     */
    private void checkJob() {
        String applyTime = request.getApplicationTime();
        // Only a missing time is rejected. The loaded job normally supplies one, so this fires
        // only when the job had none and none was picked.
        if (applyTime == null) {
            ToastUtil.showToast(this, "请选择移泊时间。", Toast.LENGTH_LONG);
            return;
        }

        // The draft is parsed again here rather than taken from delayRun, because a submit within
        // 800 ms of typing would otherwise send the previous draft and air draft.
        try {
            double draft = Double.parseDouble(tv_draft.getText().toString());
            double air = totalHeight - draft;
            tv_air_height.setText(df.format(air));
            request.setMaxDraft(draft);
            request.setAirDraght(air);
        } catch (Exception ex) {
            ToastUtil.showToast(PredictionJobModifyActivity2.this, "吃水输入错误。", Toast.LENGTH_LONG);
            // Clearing the field fires the watcher, whose parse of the empty text fails silently.
            // The draft is also set to null so a stale number cannot be sent.
            tv_draft.setText("");
            request.setMaxDraft(null);
            return;
        }

        // The displayed names are checked, not the request ids. Changing a start or aim type
        // clears the name, which forces a new location to be picked before submitting.
        if (StringUtils.isNullOrEmpty(tv_start_name.getText().toString())) {
            ToastUtil.showToast(PredictionJobModifyActivity2.this, "请选择起始地", Toast.LENGTH_LONG);
            return;
        }
        if (StringUtils.isNullOrEmpty(tv_aim_name.getText().toString())) {
            ToastUtil.showToast(PredictionJobModifyActivity2.this, "请选择目的地", Toast.LENGTH_LONG);
            return;
        }

        if (StringUtils.isNullOrEmpty(tv_trade_type.getText().toString())) {
            ToastUtil.showToast(PredictionJobModifyActivity2.this, "请选择贸易类型", Toast.LENGTH_LONG);
            return;
        }

        if (StringUtils.isNullOrEmpty(tv_load_name.getText().toString())) {
            ToastUtil.showToast(PredictionJobModifyActivity2.this, "请选择载货名称", Toast.LENGTH_LONG);
            return;
        }

        // The tonnage is parsed from the field at submit time only, because nothing else watches
        // this field. An empty field fails the parse and is rejected.
        try {
            double loadTun = Double.parseDouble(tv_load_tun.getText().toString());
            request.setLoadTon(loadTun);
        } catch (Exception ex) {
            ToastUtil.showToast(PredictionJobModifyActivity2.this, "载货吨输入错误。", Toast.LENGTH_LONG);
            tv_load_tun.setText("");
            request.setLoadTon(null);
            return;
        }

        if (StringUtils.isNullOrEmpty(tv_load_type.getText().toString())) {
            ToastUtil.showToast(PredictionJobModifyActivity2.this, "请选择装载货类型", Toast.LENGTH_LONG);
            return;
        }
        // The switch is read only here, so toggling it has no effect until submit. Checked maps to
        // 1 and unchecked to 2.
        request.setIsDangerous(tv_dangerous.isChecked() ? 1 : 2);

        savePredictionJob();
    }

    private void savePredictionJob() {

        // A new Retrofit instance with a Gson converter is built for each call. The request object
        // is serialized as the body.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        PredictionInterfaceService service = retrofit.create(PredictionInterfaceService.class);
        // The job is addressed by the loaded jobId, and the cached user token goes with each call.
        Call<Void> call = service.modifyPredictionJob(predictionJob.getJobId(), request, UserCacheManager.getToken());

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only a successful response closes the screen, returning result code 300 to the
                // caller. Any other status shows a toast and leaves the screen open.
                if (response.isSuccessful()) {
                    ToastUtil.showToast(PredictionJobModifyActivity2.this, "修改成功", Toast.LENGTH_LONG);
                    Intent intent = new Intent();
                    setResult(300, intent);
                    finish();
                } else {
                    ToastUtil.showToast(PredictionJobModifyActivity2.this, "修改失败:" + response.code(), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Reached on network or conversion errors, when no HTTP status is available. The
                // screen stays open so the user can submit again.
                ToastUtil.showToast(PredictionJobModifyActivity2.this, "系统异常:" + t.getMessage(), Toast.LENGTH_LONG);
            }
        });

    }


    /**
     * 选择移泊时间
     */
    long oneYear = 365l * 24 * 60 * 60 * 1000;

    /**
     * Shows a month-day-hour-minute picker. The window is one year (365 x 24 x 60 x 60 x 1000 =
     * 31,536,000,000 ms) either side of the moment of first opening. The long suffix on oneYear
     * keeps that product from overflowing int, whose maximum is about 2.1 billion.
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
                    .setCyclic(true)
                    .setMinMillseconds(System.currentTimeMillis() - oneYear)
                    .setMaxMillseconds(System.currentTimeMillis() + oneYear)
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setThemeColor(getResources().getColor(R.color.colorTabSelected))
                    .setType(Type.MONTH_DAY_HOUR_MIN)
                    .setWheelItemTextNormalColor(getResources().getColor(R.color.colorTextSecond))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorTabSelected))
                    .setWheelItemTextSize(12)
                    .build();
        }

        // The same dialog instance is shown each time, so its range and starting position are
        // those of its first build.
        pickerDialog.show(getSupportFragmentManager(), "all");
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long millSeconds) {
        // The formatted text is stored as-is as the application time and is also the value shown.
        String text = TimeUtil.format(millSeconds);

        if (selectTimeIndex == 2) {
            tv_job_time.setText(text);
            request.setApplicationTime(text);
        }
        selectTimeIndex = 0;
    }


    //region 显示选择贸易类型
    private void showTradeTypeDialog() {
        // Each sheet item's lambda captures its own Pair, so a tap writes that item's label to the
        // view and its value to the request. The trade type is stored as an int, so its value is
        // parsed.
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder();
        sheetDialog.setTitle("贸易类型\n请选择贸易类型").setCancelable(false).setCanceledOnTouchOutside(true);

        List<Pair> names = DictionaryManager.getInstance().getDictionaryNames("TradeTypeKey");
        for (final Pair name : names) {
            sheetDialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, (which) -> {
                tv_trade_type.setText(name.getName());
                request.setTradeType(Integer.parseInt(name.getValue()));
            });
        }

        sheetDialog.show();
    }
    //endregion

    //region 显示选择载货名称
    private void showLoadNameDialog() {
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder();
        sheetDialog.setTitle("载货名称\n请选择载货名称").setCancelable(false).setCanceledOnTouchOutside(true);

        List<Pair> names = DictionaryManager.getInstance().getDictionaryNames("cargoNameList");
        for (final Pair name : names) {
            sheetDialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, (which) -> {
                tv_load_name.setText(name.getName());
                // The cargo name is stored as the dictionary value string, and initData maps it
                // back to a label.
                request.setCargoName(name.getValue());
            });
        }

        sheetDialog.show();
    }
    //endregion

    //region 显示选择装载货类型
    private void showLoadTypeDialog() {
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder();
        sheetDialog.setTitle("装载货\n请选择装载货类型").setCancelable(false).setCanceledOnTouchOutside(true);

        List<Pair> names = DictionaryManager.getInstance().getDictionaryNames("NeedHandlingKey");
        for (final Pair name : names) {
            sheetDialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, (which) -> {
                tv_load_type.setText(name.getName());
                request.setCargoHandling(name.getValue());
            });
        }

        sheetDialog.show();
    }
    //endregion

    //region 显示选择舷位
    private void showSideDialog() {
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder();
        sheetDialog.setTitle("舷位\n请选择舷位").setCancelable(false).setCanceledOnTouchOutside(true);

        List<Pair> names = DictionaryManager.getInstance().getDictionaryNames("SideKey");
        for (final Pair name : names) {
            sheetDialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, (which) -> {
                tv_side.setText(name.getName());
                // The side is stored as the dictionary value string from the side dictionary.
                request.setSide(name.getValue());
            });
        }

        sheetDialog.show();
    }
    //endregion

    //region 显示选择拖轮
    private void showTugSelectDialog() {
        // The tug list is fetched only while the cache is empty. A failed or unsuccessful call
        // shows nothing and leaves the cache empty, so the next call tries again.
        if (selectedTugs.size() == 0) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HttpUrl.BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            PredictionInterfaceService service = retrofit.create(PredictionInterfaceService.class);
            Call<TugResponse> call = service.getTugList(UserCacheManager.getToken());

            call.enqueue(new Callback<TugResponse>() {
                @Override
                public void onResponse(Call<TugResponse> call, Response<TugResponse> response) {
                    if (response.isSuccessful()) {
                        TugResponse tugResponse = response.body();
                        List<Tug> tugs = tugResponse.getList();
                        displayTugSelectDialog(tugs);
                        selectedTugs.clear();
                        selectedTugs.addAll(tugs);
                    }
                }

                @Override
                public void onFailure(Call<TugResponse> call, Throwable t) {

                }
            });
        } else {
            displayTugSelectDialog(selectedTugs);
        }
    }

    /**
     * Builds parallel name and check arrays from the given list, so the dialog opens with each
     * tug's stored check state.
     */
    public void displayTugSelectDialog(List<Tug> tugs) {
        String[] items = new String[tugs.size()];
        boolean[] checks = new boolean[tugs.size()];
        for (int i = 0; i < tugs.size(); i++) {
            items[i] = tugs.get(i).getName();
            checks[i] = tugs.get(i).isCheck();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(PredictionJobModifyActivity2.this);
        builder.setTitle("请选择拖轮");
        builder.setMultiChoiceItems(items, checks, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i, boolean isChecked) {
                // The check state is written back into the cached list by index, so the confirm
                // button and later openings see it.
                selectedTugs.get(i).setCheck(isChecked);
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Joins the checked tugs' names with a trailing comma each, for example "A,B,",
                // and collects their ids in list order.
                String text = "";
                List<String> ids = new ArrayList<>();
                for (Tug tug : selectedTugs) {
                    if (tug.isCheck()) {
                        text += tug.getName() + ",";
                        ids.add(tug.getTugId());
                    }
                }
                tv_tug.setText(text);
                request.setTugIds(ids.toArray(new String[]{}));
                selectTugAlertDialog.dismiss();
            }
        });

        selectTugAlertDialog = builder.create();
        selectTugAlertDialog.show();
    }
    //endregion

    //region 显示选择锚地
    private void showAnchorSelectDialog() {
        // The anchors of every area are merged into one list, and item indexes in the dialog point
        // into that list.
        if (allAnchors.size() == 0) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HttpUrl.BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            PredictionInterfaceService service = retrofit.create(PredictionInterfaceService.class);
            Call<List<AnchorArea>> call = service.getAnchorList(UserCacheManager.getToken());

            call.enqueue(new Callback<List<AnchorArea>>() {
                @Override
                public void onResponse(Call<List<AnchorArea>> call, Response<List<AnchorArea>> response) {
                    if (response.isSuccessful()) {
                        List<AnchorArea> areas = response.body();
                        allAnchors.clear();
                        for (AnchorArea area : areas) {
                            allAnchors.addAll(area.getAnchorList());
                        }
                        displayAnchorSelectDialog(allAnchors);
                    }
                }

                @Override
                public void onFailure(Call<List<AnchorArea>> call, Throwable t) {

                }
            });
        } else {
            displayAnchorSelectDialog(allAnchors);
        }
    }

    public void displayAnchorSelectDialog(List<AnchorPoint> anchors) {
        String[] items = new String[anchors.size()];
        for (int i = 0; i < anchors.size(); i++) {
            items[i] = anchors.get(i).getName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(PredictionJobModifyActivity2.this);
        builder.setTitle("请选择锚地");
        // Clearing both pending picks stops a choice made in an earlier dialog from being applied
        // by this dialog's confirm.
        selectedStartAnchor = null;
        selectedAimAnchor = null;
        // With -1 nothing is preselected, so confirming without tapping an item leaves the request
        // and the view unchanged.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (selectBerthItem == 1) {
                    selectedStartAnchor = anchors.get(which);
                } else if (selectBerthItem == 2) {
                    selectedAimAnchor = anchors.get(which);
                }
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An anchor is stored as the site id with type 1. The berth id is not touched
                // here; the type sheet is what clears it.
                if (selectedStartAnchor != null && selectBerthItem == 1) {
                    tv_start_name.setText(selectedStartAnchor.getName());
                    request.setStartSite(selectedStartAnchor.getAnchorId());
                    request.setStartType(1);
                }
                if (selectedAimAnchor != null && selectBerthItem == 2) {
                    tv_aim_name.setText(selectedAimAnchor.getName());
                    request.setAimSite(selectedAimAnchor.getAnchorId());
                    request.setAimType(1);
                }
                // Resetting to 0 makes any later tap inside a stale dialog record nothing.
                selectBerthItem = 0;
                selectAnchorAlertDialog.dismiss();
            }
        });

        selectAnchorAlertDialog = builder.create();
        selectAnchorAlertDialog.show();
    }
    //endregion

    //region 显示选择起始地类型
    private void showStartTypeDialog() {
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder();
        sheetDialog.setTitle("起始地类型\n请选择起始地类型").setCancelable(false).setCanceledOnTouchOutside(true);

        // Fixed choices whose values match the type codes: "3" for berth and "1" for anchor.
        List<Pair> names = new ArrayList<>();
        names.add(new Pair("泊位", "3"));
        names.add(new Pair("锚地", "1"));
        for (final Pair name : names) {
            sheetDialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, (which) -> {
                tv_start_type.setText(name.getName());
                // Switching the type clears the name and both ids, so no location of the old kind
                // stays in the request. Syncing startType makes the next name tap open the
                // matching list.
                tv_start_name.setText("");
                request.setStartBerth("");
                request.setStartSite("");
                request.setStartType(Integer.parseInt(name.getValue()));
                startType = request.getStartType();
            });
        }

        sheetDialog.show();
    }
    //endregion

    //region 显示选择目的地类型
    private void showAimTypeDialog() {
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder();
        sheetDialog.setTitle("目的地类型\n请选择目的地类型").setCancelable(false).setCanceledOnTouchOutside(true);

        List<Pair> names = new ArrayList<>();
        names.add(new Pair("泊位", "3"));
        names.add(new Pair("锚地", "1"));
        for (final Pair name : names) {
            sheetDialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, (which) -> {
                tv_aim_type.setText(name.getName());
                // Same clearing as for the start: the old aim location is dropped and aimType is
                // kept in step for the aim-name row.
                tv_aim_name.setText("");
                request.setAimBerth("");
                request.setAimSite("");
                request.setAimType(Integer.parseInt(name.getValue()));
                aimType = request.getAimType();
            });
        }

        sheetDialog.show();
    }
    //endregion

    //region 显示选择泊位
    private void showBerthSelectDialog() {
        // Berths of every wharf are merged into one list, and a failed call shows no dialog.
        if (allBerths.size() == 0) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HttpUrl.BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            PredictionInterfaceService service = retrofit.create(PredictionInterfaceService.class);
            Call<List<Wharf>> call = service.getWharfList(UserCacheManager.getToken());

            call.enqueue(new Callback<List<Wharf>>() {
                @Override
                public void onResponse(Call<List<Wharf>> call, Response<List<Wharf>> response) {
                    if (response.isSuccessful()) {
                        List<Wharf> wharfs = response.body();
                        allBerths.clear();
                        for (Wharf wharf : wharfs) {
                            allBerths.addAll(wharf.getBerthList());
                        }
                        displayBerthSelectDialog(allBerths);
                    }
                }

                @Override
                public void onFailure(Call<List<Wharf>> call, Throwable t) {

                }
            });
        } else {
            displayBerthSelectDialog(allBerths);
        }
    }

    public void displayBerthSelectDialog(List<Berth> berths) {
        String[] items = new String[berths.size()];
        for (int i = 0; i < berths.size(); i++) {
            items[i] = berths.get(i).getBerthName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(PredictionJobModifyActivity2.this);
        builder.setTitle("请选择泊位");
        // Pending picks are cleared for the same reason as in the anchor dialog.
        selectedStartBerth = null;
        selectedAimBerth = null;
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (selectBerthItem == 1) {
                    selectedStartBerth = berths.get(which);
                }
                if (selectBerthItem == 2) {
                    selectedAimBerth = berths.get(which);
                }
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A berth is stored as its berth id plus its wharf id as the site, with type 3.
                // Anchors set only the site.
                if (selectedStartBerth != null && selectBerthItem == 1) {
                    tv_start_name.setText(selectedStartBerth.getBerthName());
                    request.setStartBerth(selectedStartBerth.getBerthId());
                    request.setStartSite(selectedStartBerth.getWharfId());
                    request.setStartType(3);
                }
                if (selectedAimBerth != null && selectBerthItem == 2) {
                    tv_aim_name.setText(selectedAimBerth.getBerthName());
                    request.setAimBerth(selectedAimBerth.getBerthId());
                    request.setAimSite(selectedAimBerth.getWharfId());
                    request.setAimType(3);
                }
                selectBerthItem = 0;
                selectBerthAlertDialog.dismiss();
            }
        });

        selectBerthAlertDialog = builder.create();
        selectBerthAlertDialog.show();
    }
    //endregion

    private void findViewById() {
        // Binds the views from the layout and registers this activity as click listener on each
        // tappable row and the submit button. The draft field and the danger switch get no click
        // listener; they are read directly.
        lin_job2 = (LinearLayout) findViewById(R.id.lin_job2);
        lin_side = (LinearLayout) findViewById(R.id.lin_side);
        lin_job_time = (LinearLayout) findViewById(R.id.lin_job_time);
        tv_job_time = (TextView) findViewById(R.id.tv_job_time);
        tv_draft = (EditText) findViewById(R.id.tv_draft);
        tv_side = (TextView) findViewById(R.id.tv_side);
        tv_air_height = (TextView) findViewById(R.id.tv_air_height);
        tv_dangerous = (Switch) findViewById(R.id.tv_dangerous);

        lin_start_name = (LinearLayout) findViewById(R.id.lin_start_name);
        tv_start_name = (TextView) findViewById(R.id.tv_start_name);
        lin_start_type = (LinearLayout) findViewById(R.id.lin_start_type);
        lin_aim_type = (LinearLayout) findViewById(R.id.lin_aim_type);
        tv_start_type = (TextView) findViewById(R.id.tv_start_type);
        tv_aim_type = (TextView) findViewById(R.id.tv_aim_type);
        lin_aim_name = (LinearLayout) findViewById(R.id.lin_aim_name);
        tv_aim_name = (TextView) findViewById(R.id.tv_aim_name);
        lin_tug = (LinearLayout) findViewById(R.id.lin_tug);
        tv_tug = (TextView) findViewById(R.id.tv_tug);
        lin_trade_type = (LinearLayout) findViewById(R.id.lin_trade_type);
        tv_trade_type = (TextView) findViewById(R.id.tv_trade_type);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setBackgroundResource(R.drawable.shape_btn_submit);

        lin_load_name = (LinearLayout) findViewById(R.id.lin_load_name);
        tv_load_name = (TextView) findViewById(R.id.tv_load_name);
        tv_load_tun = (EditText) findViewById(R.id.tv_load_tun);
        lin_load_type = (LinearLayout) findViewById(R.id.lin_load_type);
        tv_load_type = (TextView) findViewById(R.id.tv_load_type);


        lin_side.setOnClickListener(this);
        lin_job_time.setOnClickListener(this);
        lin_start_name.setOnClickListener(this);
        lin_start_type.setOnClickListener(this);
        lin_aim_type.setOnClickListener(this);
        lin_aim_name.setOnClickListener(this);
        lin_tug.setOnClickListener(this);
        lin_trade_type.setOnClickListener(this);

        btn_submit.setOnClickListener(this);

        lin_load_name.setOnClickListener(this);
        lin_load_type.setOnClickListener(this);
    }

    /**
     * The layout must contain every id that findViewById looks up, or the casts and listener calls
     * there fail.
     */
    @Override
    public int initLayout() {
        return R.layout.activity_prediction_job_create2;
    }

}
