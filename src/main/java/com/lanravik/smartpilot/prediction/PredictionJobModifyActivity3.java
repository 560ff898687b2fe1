/*
 * Lets the user edit an existing prediction job, passed in as the "job" intent extra, and send the
 * changes to the server. initView reads the job, binds the views and attaches a debounced watcher
 * to the draft field. initData then copies the job's fields into a PredictionJobCreate request and
 * fills the views from it, so it relies on initView having already run. After that, every picker
 * dialog and the tug activity result write two things: the text a row shows and the matching field
 * on request, which is the state all handlers share. On submit, checkJob validates the row texts,
 * fills in draft, load ton, air draught and the dangerous flag, and savePredictionJob sends
 * request under the job's id, returning result 300 when the server accepts it.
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
 * 修改动态信息
 */
public class PredictionJobModifyActivity3 extends BaseActivity implements OnDateSetListener, View.OnClickListener {
    private LinearLayout lin_job_time;//计划出发时间
    private TextView tv_job_time;//计划出发时间
    private EditText tv_draft;//最大吃水
    private TextView tv_air_height;//空距
    private Switch tv_dangerous;//是否有危险货物
    private LinearLayout lin_start_name;//起始地
    private TextView tv_start_name;//起始地

    private LinearLayout lin_start_type;//起始地类型
    private TextView tv_start_type;//起始地类型

    private LinearLayout lin_aim_name;//出口终点
    private TextView tv_aim_name;//出口终点
    private LinearLayout lin_tug;//选择拖轮
    private TextView tv_tug;//已选择拖轮
    private LinearLayout lin_trade_type;//贸易类型
    private TextView tv_trade_type;//贸易类型
    private Button btn_submit; //提交按钮

    private LinearLayout lin_load_name;//载货名称
    private TextView tv_load_name;//载货名称
    private EditText tv_load_tun;//载货吨
    private LinearLayout lin_load_type;//装卸货类型
    private TextView tv_load_type;//装卸货类型
    private LinearLayout lin_job3;

    private TimePickerDialog pickerDialog;//时间选择
    /**
     * Formats the recomputed air height with at most one fractional digit, so a computed 7.46 is
     * shown as 7.5.
     */
    private DecimalFormat df = new DecimalFormat(".#");
    private DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Job being edited; set once in initView from the "job" extra, after which only its id and
     * loaded values are read.
     */
    private PredictionJob predictionJob;
    /**
     * Body of the modify call: seeded from predictionJob in initData, then changed in place by
     * each picker and by checkJob.
     */
    private PredictionJobCreate request = new PredictionJobCreate();
    private int jobType = 3;
    /**
     * Set to 2 just before the time picker opens; onDateSet applies the picked time only while it
     * is 2 and then resets it to 0.
     */
    private int selectTimeIndex = 0; //当前选择的日期

    private AlertDialog selectTugAlertDialog;
    /**
     * Holds the tug list fetched by showTugSelectDialog, and the checked flags on these Tug
     * objects are what the multi-choice dialog edits by index.
     */
    private List<Tug> selectedTugs = new ArrayList<>(); //已经选择的拖轮

    /**
     * Berths and anchorages, flattened from the wharf and anchor-area responses, act as caches: a
     * list is fetched only while it is empty, and one successful fetch is reused for every later
     * opening.
     */
    private List<Berth> allBerths = new ArrayList<>();
    private List<AnchorPoint> allAnchors = new ArrayList<>();
    private Berth selectedBerth;//已选择的泊位
    private AlertDialog selectBerthAlertDialog;
    private AlertDialog selectAnchorAlertDialog;
    private AnchorPoint selectedAnchor;

    private int startType = 3;
    /**
     * Fixed at load time as the job's air draught plus max draft, so draft and air height always
     * sum to it; a loaded 10 + 8 gives 18, and typing a draft of 9 makes the air height 9.
     */
    private double totalHeight = 0;//最大吃水+空距

    /**
     * 吃水改变后，进行延时处理。这样子输入频繁时，不会做改变处理
     */
    private Handler handler = new Handler();
    /**
     * Runs 800 ms after the last draft edit; text that does not parse as a double is silently
     * ignored, leaving the shown air height and both request values as they were.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            try {
                double draft = Double.parseDouble(tv_draft.getText().toString());
                double airHeight = totalHeight - draft;
                tv_air_height.setText(df.format(airHeight));
                request.setMaxDraft(draft);
                request.setAirDraght(airHeight);
            } catch (Exception e) {
            }
        }
    };
    /**
     * Milliseconds in 365 days, 31,536,000,000; the long literal 365L makes the last
     * multiplication happen in long, since that product does not fit in an int.
     */
    long oneYear = 3600 * 1000 * 24 * 365L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_prediction_job_create3;
    }

    @Override
    public void initView() {
        // The screen needs the "job" extra: the next line reads from predictionJob straight away
        // and would throw if the extra were absent.
        predictionJob = (PredictionJob) getIntent().getSerializableExtra("job");
        totalHeight = predictionJob.getAirDraght() + predictionJob.getMaxDraft();
        findViewById();
        setTitle("修改离泊动态信息", false);
        // A start type of 1 shows the anchorage label and switches startType to 1; any other value
        // shows the berth label and leaves startType at 3.
        if (Integer.valueOf(1).equals(predictionJob.getStartType())) {
            startType = 1;
            tv_start_type.setText("锚地");
        } else {
            tv_start_type.setText("泊位");
        }
        setBack();
        // The listener is attached before initData sets the draft text, so loading the job also
        // schedules one delayRun that rewrites the air height through df.
        tv_draft.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (delayRun != null) {

                    //每次editText有输入的时候，先移除上一个消息，不让它执行。
                    handler.removeCallbacks(delayRun);
                }

                //延迟发消息  800毫秒后再执行
                handler.postDelayed(delayRun, 800);
            }
        });
    }

    @Override
    public void initData() {

        // Every field is copied from the loaded job so that a value the user never touches goes
        // back to the server unchanged.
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

        request.setAimSite(predictionJob.getAimSite());
        request.setAimBerth(predictionJob.getAimBerth());

        request.setCargoName(predictionJob.getCargoName());
        request.setLoadTon(predictionJob.getLoadTon());
        request.setCargoHandling(predictionJob.getCargoHandling());
        request.setTug_input_job(predictionJob.getTug_input_job());
        request.setTug_arr_str_job(predictionJob.getTug_arr_str_job());

        tv_job_time.setText(request.getApplicationTime());
        // This setText fires the draft watcher from initView; 800 ms later the air height shown is
        // totalHeight minus this draft, formatted through df.
        tv_draft.setText(String.valueOf(request.getMaxDraft()));
        tv_air_height.setText(String.valueOf(request.getAirDraght()));
        // Only a stored 1 turns the switch on; checkJob writes 1 for on and 2 for off, so any
        // other loaded value becomes 2 on submit.
        tv_dangerous.setChecked(request.getIsDangerous() == 1);

        tv_start_name.setText(predictionJob.getStartName());
        tv_aim_name.setText(predictionJob.getAimName());
        // Shows the stored tug text as it is; the structured tug selection stays in request's
        // tug_arr_str_job until onActivityResult replaces both.
        tv_tug.setText(predictionJob.getTug_input_job());
        tv_trade_type.setText(EnumHelper.getTradeType(request.getTradeType()));
        tv_load_name.setText(EnumHelper.getDictionaryName("cargoNameList", request.getCargoName()));
        // Shown unformatted, and submit parses this text back, so a loaded 12.34 t is sent as
        // 12.34 unless the user edits it.
        tv_load_tun.setText(String.valueOf(request.getLoadTon()));
        tv_load_type.setText(EnumHelper.getDictionaryName("NeedHandlingKey", request.getCargoHandling()));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the row or button clicked; each row listener is registered in
        // findViewById, and an id with no case does nothing.
        switch (v.getId()) {
            case R.id.lin_job_time:
                selectTimeIndex = 2;
                showTimePicker();
                break;

            case R.id.lin_start_name:
                // Only 1 (anchorage) and 3 (berth) open a list; any other startType makes this row
                // do nothing. startType starts at 3, becomes 1 in initView for a loaded anchorage,
                // and otherwise changes only through the start type dialog.
                if (startType == 1) {
                    showAnchorSelectDialog();
                } else if (startType == 3) {
                    showBerthSelectDialog();
                }
                break;
            case R.id.lin_start_type:
                showStartTypeDialog();
                break;
            case R.id.lin_aim_name:
                showLongDaNaoDialog();
                break;
            case R.id.lin_tug:
                // The current tug text and the JSON tug arrays are passed on so the tug screen can
                // start from the present selection; the reply comes back through onActivityResult
                // with request code 0.
                Intent intent = new Intent(this, PredictionJobSelectTugActivity.class);
                intent.putExtra("tug_input", request.getTug_input_job());
                intent.putExtra("tug_arr_str", request.getTug_arr_str_job());
                intent.putExtra("jobType", "3");
                startActivityForResult(intent, 0);
                break;
            case R.id.lin_trade_type:
                showTradeTypeDialog();
                break;
            case R.id.lin_load_name:
                showLoadNameDialog();
                break;
            case R.id.lin_load_type:
                showLoadTypeDialog();
                break;
            case R.id.btn_submit:
                checkJob();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 is read, and the request code is not checked; any other code, such
        // as a cancelled tug screen, leaves the tug text and request unchanged.
        if (resultCode == 200) {
            Gson gson = new Gson();
            // The "all_tug" extra must be present on a 200 result, since toString is called on it
            // directly; it becomes both the shown text and tug_input_job.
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
            // The order of these adds fixes each category's slot in the JSON array, from work_tug
            // at index 0 to zhudiaotou_tug at index 7; a list the result did not carry is null and
            // is written as null in its slot.
            List<ArrayList<String>> mList = new ArrayList<>();
            mList.add(work_tug);
            mList.add(hulong_tug);
            mList.add(huda_tug);
            mList.add(ban_tug);
            mList.add(shouhu_tug);
            mList.add(work_tug_li);
            mList.add(work_tug_kao);
            mList.add(zhudiaotou_tug);
            request.setTug_arr_str_job(gson.toJson(mList));
        }
    }

    /**
     * 检查动态信息
     */
    private void checkJob() {
        //出口时间,必选
        String applicationTime = request.getApplicationTime();
        // Only a null time counts as missing; the time loaded in initData or picked in onDateSet
        // passes this check.
        if (applicationTime == null) {
            ToastUtil.showToast(this, "请选择出口时间。", 1);
            return;
        }
        //设置吃水
        try {
            // Checks run in order and stop at the first failure, but any request field already set
            // before that failure, such as this draft, stays changed.
            double draft = Double.parseDouble(tv_draft.getText().toString());
            request.setMaxDraft(draft);
        } catch (Exception e) {
            ToastUtil.showToast(this, "吃水输入错误。", 1);
            tv_draft.setText("");
            // A bad draft clears both the field and request.maxDraft, so the user must type a
            // value again before a later submit can pass this step.
            request.setMaxDraft(null);
            return;
        }

        //起始地点,必选
        if (StringUtils.isNullOrEmpty(tv_start_name.getText().toString())) {
            ToastUtil.showToast(this, "请选择起始地", 1);
            return;
        }
        //出口终点,必选
        if (StringUtils.isNullOrEmpty(tv_aim_name.getText().toString())) {
            ToastUtil.showToast(this, "请选择出口终点", 1);
            return;
        }
        //选择贸易货类型,必选
        if (StringUtils.isNullOrEmpty(tv_trade_type.getText().toString())) {
            ToastUtil.showToast(this, "请选择贸易类型", 1);
            return;
        }
        //装载名称,必选
        if (StringUtils.isNullOrEmpty(tv_load_name.getText().toString())) {
            ToastUtil.showToast(this, "请选择载货名称", 1);
            return;
        }
        //载货吨必选
        try {
            double loadTun = Double.parseDouble(tv_load_tun.getText().toString());
            request.setLoadTon(loadTun);
        } catch (Exception e) {
            ToastUtil.showToast(this, "载货吨输入错误。", 1);
            tv_load_tun.setText("");
            request.setLoadTon(null);
            return;
        }
        //装载货类型,必选
        if (StringUtils.isNullOrEmpty(tv_load_type.getText().toString())) {
            ToastUtil.showToast(this, "请选择装载货类型", 1);
            return;
        }
        //==================================可选项================================
        request.setAirDraght(totalHeight - request.getMaxDraft());
        // A dangerous-goods flag of 1 means the switch is on and 2 means it is off, matching the
        // check that initData uses when loading.
        request.setIsDangerous(tv_dangerous.isChecked() ? 1 : 2);
        savePredictionJob();
    }

    /**
     * 修改预测
     */
    private void savePredictionJob() {
        // Each save builds its own Retrofit client against HttpUrl.BaseUrl with Gson conversion;
        // the call is asynchronous and its callbacks update the screen.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PredictionInterfaceService service = retrofit.create(PredictionInterfaceService.class);
        // The job id from the loaded job picks which record is changed; request carries every
        // field, not just the ones edited.
        Call<Void> voidCall = service.modifyPredictionJob(predictionJob.getJobId(), request, UserCacheManager.getToken());
        voidCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // An error status shows its code and keeps the screen open for another try.
                if (response.isSuccessful()) {
                    ToastUtil.showToast(PredictionJobModifyActivity3.this, "修改成功", 1);
                    Intent data = new Intent();
                    // Result 300 with an empty intent tells the calling screen the change was
                    // saved before this one closes.
                    setResult(300, data);
                    finish();
                } else {
                    ToastUtil.showToast(PredictionJobModifyActivity3.this, "修改失败:" + response.code(), 1);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                ToastUtil.showToast(PredictionJobModifyActivity3.this, "系统异常:" + t.getMessage(), 1);
            }
        });
    }


    /**
     * 选择时间
     */
    private void showTimePicker() {
        // The picker is built only on first use, so its allowed range is one year either side of
        // the moment it was first opened, and that range stays fixed while this screen lives.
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
        pickerDialog.show(getSupportFragmentManager(), "all");
    }


    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The formatted string is used both as the shown text and as the application time sent to
        // the server, so TimeUtil.format decides the format the server receives.
        String timeForm = TimeUtil.format(millseconds);
        if (selectTimeIndex == 2) {
            tv_job_time.setText(timeForm);
            request.setApplicationTime(timeForm);
        }
        selectTimeIndex = 0;
    }

    /**
     * 贸易类型
     */
    private void showTradeTypeDialog() {
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder()
                .setTitle("贸易类型\n请选择贸易类型")
                .setCancelable(false).setCanceledOnTouchOutside(true);
        final List<Pair> stateList = DictionaryManager.getInstance().getDictionaryNames("TradeTypeKey");
        for (final Pair name : stateList) {
            sheetDialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    tv_trade_type.setText(name.getName());
                    // The dictionary value for TradeTypeKey is parsed as an int before it is
                    // stored; the name shown comes from the same Pair, so the text and the value
                    // stay in step.
                    request.setTradeType(Integer.parseInt(name.getValue()));
                }
            });
        }
        sheetDialog.show();
    }

    /**
     * 选择货物名称类型
     */
    private void showLoadNameDialog() {
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder()
                .setTitle("载货名称\n请选择载货名称")
                .setCancelable(false).setCanceledOnTouchOutside(true);
        final List<Pair> stateList = DictionaryManager.getInstance().getDictionaryNames("cargoNameList");
        for (final Pair name : stateList) {
            sheetDialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    tv_load_name.setText(name.getName());//显示名称
                    // Cargo name is stored as the dictionary's string value, and initData turns
                    // that value back into a display name through the cargoNameList dictionary.
                    request.setCargoName(name.getValue());//提交值
                }
            });
        }
        sheetDialog.show();
    }

    /**
     * 载货类型选择
     */
    private void showLoadTypeDialog() {
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder()
                .setTitle("装载货\n请选择装载货类型")
                .setCancelable(false).setCanceledOnTouchOutside(true);
        final List<Pair> stateList = DictionaryManager.getInstance().getDictionaryNames("NeedHandlingKey");
        for (final Pair name : stateList) {
            sheetDialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    tv_load_type.setText(name.getName());
                    request.setCargoHandling(name.getValue());
                }
            });
        }
        sheetDialog.show();
    }

    /**
     * 抵港地点选择
     */
    private void showLongDaNaoDialog() {
        // The aim list is fetched on every opening with no cache; an error status or a failed call
        // opens no dialog and gives the user no message.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PredictionInterfaceService service = retrofit.create(PredictionInterfaceService.class);
        Call<List<LongDaNaoBean>> call = service.getLongDaNaoList(UserCacheManager.getToken());
        call.enqueue(new Callback<List<LongDaNaoBean>>() {
            @Override
            public void onResponse(Call<List<LongDaNaoBean>> call, Response<List<LongDaNaoBean>> response) {
                if (response.isSuccessful()) {
                    List<LongDaNaoBean> beanList = response.body();
                    displayLongDaNaoDialog(beanList);
                }
            }

            @Override
            public void onFailure(Call<List<LongDaNaoBean>> call, Throwable t) {
            }
        });

    }

    /**
     * 构建抵港地点选择
     *
     * @param longDaNaoBeanList
     */
    private void displayLongDaNaoDialog(List<LongDaNaoBean> longDaNaoBeanList) {
        List<Pair> nameList = new ArrayList<>();
        for (LongDaNaoBean bean : longDaNaoBeanList) {
            // Each entry shows the bean's abbreviation and carries its id as the value that is
            // written to aimSite.
            nameList.add(new Pair(bean.getAbbreviation(), bean.getId()));
        }
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder()
                .setTitle("抵港地点\n请选择抵港地点")
                .setCancelable(false).setCanceledOnTouchOutside(true);
        for (final Pair name : nameList) {
            sheetDialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    tv_aim_name.setText(name.getName());
                    request.setAimSite(name.getValue());
                    // Picking any entry from this list sets the aim type to 1.
                    request.setAimType(1);
                }
            });
        }
        sheetDialog.show();
    }

    /**
     * 拖轮选择
     */
    private void showTugSelectDialog() {
        // An empty selectedTugs means nothing has been fetched yet, and after the first successful
        // fetch the cached list, along with its check marks, is reused.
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
                        List<Tug> tugList = tugResponse.getList();
                        // The dialog is built before selectedTugs is refilled, which is harmless
                        // because its checkbox listener indexes selectedTugs only on a later user
                        // tap, and by then the cache holds this same list.
                        displayTugSelectDialog(tugList);
                        selectedTugs.clear();
                        selectedTugs.addAll(tugList);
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
     * 构建拖轮选择
     */
    public void displayTugSelectDialog(final List<Tug> tugs) {
        // The names and initial check states are read from the Tug objects themselves, so marks
        // set in an earlier opening reappear when the dialog opens again.
        String[] names = new String[tugs.size()];
        boolean[] checked = new boolean[tugs.size()];
        for (int i = 0; i < tugs.size(); i++) {
            names[i] = tugs.get(i).getName();
            checked[i] = tugs.get(i).isCheck();
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("请选择拖轮");
        dialog.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                selectedTugs.get(which).setCheck(isChecked);
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Builds the display text with a trailing comma, so picking tugs A and B shows
                // "A,B,", and it collects the ids of the checked tugs in list order.
                String selectedTugStr = "";
                List<String> selectedTugIds = new ArrayList<>();
                for (Tug t : selectedTugs) {
                    if (t.isCheck()) {
                        selectedTugStr += t.getName() + ",";
                        selectedTugIds.add(t.getTugId());
                    }
                }
                tv_tug.setText(selectedTugStr);
                // The selected ids are stored on request as a String array; an empty selection
                // stores an empty array and clears the shown text.
                request.setTugIds(selectedTugIds.toArray(new String[]{}));
                selectTugAlertDialog.dismiss();
            }
        });
        selectTugAlertDialog = dialog.create();
        selectTugAlertDialog.show();
    }

    /**
     * 起始地的类型
     */
    private void showStartTypeDialog() {
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder()
                .setTitle("起始地类型\n请选择起始地类型")
                .setCancelable(false).setCanceledOnTouchOutside(true);
        // Values 3 and 1 are parsed into request's start type and copied into startType, which
        // then decides whether the start row opens the berth list or the anchorage list.
        final List<Pair> stateList = new ArrayList();
        stateList.add(new Pair("泊位", "3"));
        stateList.add(new Pair("锚地", "1"));

        for (final Pair name : stateList) {
            sheetDialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    tv_start_type.setText(name.getName());
                    // Changing the type blanks the start name, berth and site, so the earlier
                    // start place cannot be submitted under the new type.
                    tv_start_name.setText("");
                    request.setStartBerth("");
                    request.setStartSite("");
                    request.setStartType(Integer.parseInt(name.getValue()));
                    startType = request.getStartType();
                }
            });
        }
        sheetDialog.show();
    }

    /**
     * 锚地选择
     */
    private void showAnchorSelectDialog() {
        // Results are flattened across all anchor areas into one list, and the dialog index maps
        // straight into that flattened list.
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
                        List<AnchorArea> areaList = response.body();
                        allAnchors.clear();
                        for (AnchorArea a : areaList) {
                            allAnchors.addAll(a.getAnchorList());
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

    /**
     * 构建锚地选择
     */
    public void displayAnchorSelectDialog(final List<AnchorPoint> anchors) {
        String[] names = new String[anchors.size()];
        for (int i = 0; i < anchors.size(); i++) {
            names[i] = anchors.get(i).getName();
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("请选择锚地");
        // Reset before each showing, so pressing OK without tapping an item leaves the start place
        // and request unchanged.
        selectedAnchor = null;
        dialog.setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedAnchor = anchors.get(which);
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // An anchorage sets only the start site, to the anchor id, and the type 1; the
                // start berth keeps whatever value it had before.
                if (selectedAnchor != null) {
                    tv_start_name.setText(selectedAnchor.getName());
                    request.setStartSite(selectedAnchor.getAnchorId());
                    request.setStartType(1);
                }
                selectAnchorAlertDialog.dismiss();
            }
        });
        selectAnchorAlertDialog = dialog.create();
        selectAnchorAlertDialog.show();
    }

    /**
     * 泊位选择
     */
    private void showBerthSelectDialog() {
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
                        List<Wharf> wharfList = response.body();
                        allBerths.clear();
                        for (Wharf w : wharfList) {
                            allBerths.addAll(w.getBerthList());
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

    /**
     * 构建泊位选择
     */
    public void displayBerthSelectDialog(final List<Berth> berths) {
        String[] names = new String[berths.size()];
        for (int i = 0; i < berths.size(); i++) {
            names[i] = berths.get(i).getBerthName();
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("请选择泊位");
        // Reset before each showing, as in the anchorage dialog, so confirming with no row tapped
        // changes nothing.
        selectedBerth = null;
        dialog.setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedBerth = berths.get(which);
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (selectedBerth != null) {
                    tv_start_name.setText(selectedBerth.getBerthName());
                    // A berth selection writes the berth id into startBerth and its wharf id into
                    // startSite, together with start type 3.
                    request.setStartType(3);
                    request.setStartBerth(selectedBerth.getBerthId());
                    request.setStartSite(selectedBerth.getWharfId());
                }
                selectBerthAlertDialog.dismiss();
            }
        });
        selectBerthAlertDialog = dialog.create();
        selectBerthAlertDialog.show();
    }

    /**
     * This takes no arguments, so the calls inside it that pass an id reach the Activity's own
     * findViewById(int), not this method.
     */
    private void findViewById() {
        lin_job3 = (LinearLayout) findViewById(R.id.lin_job3);
        //计划出发时间选择按钮
        lin_job_time = (LinearLayout) findViewById(R.id.lin_job_time);
        //计划出发时间
        tv_job_time = (TextView) findViewById(R.id.tv_job_time);
        //最大吃水
        tv_draft = (EditText) findViewById(R.id.tv_draft);
        //空距
        tv_air_height = (TextView) findViewById(R.id.tv_air_height);
        //是否有危险货物
        tv_dangerous = (Switch) findViewById(R.id.tv_dangerous);

        //起始地
        lin_start_name = (LinearLayout) findViewById(R.id.lin_start_name);
        //起始地
        tv_start_name = (TextView) findViewById(R.id.tv_start_name);

        lin_start_type = (LinearLayout) findViewById(R.id.lin_start_type);
        tv_start_type = (TextView) findViewById(R.id.tv_start_type);

        //出口终点
        lin_aim_name = (LinearLayout) findViewById(R.id.lin_aim_name);
        //出口终点
        tv_aim_name = (TextView) findViewById(R.id.tv_aim_name);
        //选择拖轮
        lin_tug = (LinearLayout) findViewById(R.id.lin_tug);
        //已选择拖轮
        tv_tug = (TextView) findViewById(R.id.tv_tug);
        //贸易货类型
        lin_trade_type = (LinearLayout) findViewById(R.id.lin_trade_type);
        tv_trade_type = (TextView) findViewById(R.id.tv_trade_type);
        //提交按钮
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // The submit button's background is set here in code rather than taken from the layout.
        btn_submit.setBackgroundResource(R.drawable.shape_btn_submit);

        //载货名称
        lin_load_name = (LinearLayout) findViewById(R.id.lin_load_name);
        //载货名称
        tv_load_name = (TextView) findViewById(R.id.tv_load_name);
        //载货吨
        tv_load_tun = (EditText) findViewById(R.id.tv_load_tun);
        //装载货类型
        lin_load_type = (LinearLayout) findViewById(R.id.lin_load_type);
        //装载货类型
        tv_load_type = (TextView) findViewById(R.id.tv_load_type);

        // Every clickable row and the submit button share this activity's onClick, which tells
        // them apart by view id.
        lin_job_time.setOnClickListener(this);
        lin_start_name.setOnClickListener(this);//起始地
        lin_start_type.setOnClickListener(this);//起始地类型
        lin_aim_name.setOnClickListener(this);//出口终点
        lin_tug.setOnClickListener(this);//选择拖轮
        lin_trade_type.setOnClickListener(this);//选择贸易货类型
        btn_submit.setOnClickListener(this);

        lin_load_name.setOnClickListener(this);//选择装载货名称
        lin_load_type.setOnClickListener(this);//选择装载货类型

    }
}
