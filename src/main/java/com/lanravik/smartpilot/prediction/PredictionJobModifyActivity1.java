/*
 * Lets the user edit an existing prediction job, passed in through the intent extra "job", and
 * saves the changes to the server. When data is initialised, the job's values are copied into one
 * PredictionJobCreate request and shown in the form. After that, each picker, dialog, the
 * debounced draft watcher and the tug selection screen overwrite both a view and the matching
 * request field. On submit, checkJob validates the form in a fixed order and re-reads the typed
 * numbers into the request. It then calls savePredictionJob, which sends the request with the job
 * id and user token and closes the screen with result code 300 on success.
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
 * Serves as its own date-set listener for the shared time picker and its own click listener for
 * every tappable row, so both callbacks dispatch on state kept in this activity's fields.
 */
public class PredictionJobModifyActivity1 extends BaseActivity implements OnDateSetListener , View.OnClickListener {

    private LinearLayout lin_job1;
    private LinearLayout lin_arrive_time;
    private TextView tv_arrive_time;
    private LinearLayout lin_job_time;
    private TextView tv_job_time;
    private EditText tv_draft;
    private TextView tv_air_height;      //空气高度 = 最大总高度totalHeight - 最大吃水
    private Switch tv_dangerous;
    private LinearLayout lin_start_name;
    private TextView tv_start_name;
    private LinearLayout lin_aim_name;
    private LinearLayout lin_side;
    private TextView tv_side;
    private TextView tv_aim_name;
    private LinearLayout lin_tug;
    private TextView tv_tug;
    private LinearLayout lin_trade_type;
    private TextView tv_trade_type;
    private LinearLayout lin_load_name;
    private TextView tv_load_name;
    private LinearLayout lin_load_type;
    private TextView tv_load_type;
    private EditText tv_load_tun;
    private Button btn_submit;

    /**
     * Built lazily on the first showTimePicker call and reused afterwards, so its date range stays
     * fixed at the one computed then.
     */
    private TimePickerDialog pickerDialog;
    private PredictionJob predictionJob;
    /**
     * The pattern needs no integer digits and has one optional decimal: 10.54 formats as "10.5",
     * 3.0 as "3" and 0.5 as ".5".
     */
    private DecimalFormat df = new DecimalFormat(".#");
    private DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The single object sent on save; initData fills it from the job and every edit on the screen
     * writes into it.
     */
    private PredictionJobCreate request = new PredictionJobCreate();
    private int jobType = 1;
    private int selectTimeIndex = 0;        //1：抵港时间  2:靠泊时间
    private double  totalHeight = 0;        //总最大高度
    /**
     * Holds both the tug list fetched by showTugSelectDialog and each tug's checked state; once it
     * is non-empty it is reused instead of being fetched again.
     */
    private List<Tug> selectedTugs = new ArrayList<>();
    private AlertDialog selectTugAlertDialog;    //拖轮选择
    /**
     * 365 days in milliseconds: 365 × 24 × 3600 × 1000 = 31,536,000,000. The L suffix is needed
     * because the value is beyond int range.
     */
    long oneYear = 31536000000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The extra must be present, because the next line dereferences it straight away.
        predictionJob = (PredictionJob)getIntent().getSerializableExtra("job");
        // Total height is fixed from the loaded job, for example air height 12.0 + draft 8.0 =
        // 20.0. Later draft edits only redistribute it, so typing 9.5 gives an air height of 10.5.
        totalHeight = predictionJob.getAirDraght()+predictionJob.getMaxDraft();
        findViewById();
        setTitle("修改靠泊动态信息",false);
        setBack();
        // Draft edits are debounced through handler and delayRun rather than handled on every
        // keystroke.
        tv_draft.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Cancelling the pending run before reposting means only the last edit in a burst
                // is applied, 800 ms after typing stops.
                if (delayRun!=null){
                    handler.removeCallbacks(delayRun);
                }
                handler.postDelayed(delayRun,800);
            }
        });
    }

    @Override
    public int initLayout() {
        return R.layout.activity_prediction_job_create1;
    }

    @Override
    public void initData() {
        //必须要一开始的时候设置数据，不然可能出现修改完了之后未进行其他操作就直接保存，导致创建信息不完整
        request.setJobType(predictionJob.getJobType());
        request.setTradeType(predictionJob.getTradeType());
        request.setStartType(predictionJob.getStartType());
        request.setAimType(predictionJob.getAimType());

        tv_trade_type.setText(EnumHelper.getTradeType(predictionJob.getTradeType()));

        // The arrival time is read from the job's nested application object, while the berthing
        // time comes from the job itself.
        request.setArriveTime(predictionJob.getApplication().getArriveTime());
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
        request.setTug_input_job(predictionJob.getTug_input_job());
        request.setTug_arr_str_job(predictionJob.getTug_arr_str_job());

        tv_arrive_time.setText(request.getArriveTime());
        tv_job_time.setText(request.getApplicationTime());
        tv_draft.setText(String.valueOf(request.getMaxDraft()));
        tv_air_height.setText(String.valueOf(request.getAirDraght()));
        // Dangerous is stored as 1 for yes; checkJob writes 1 or 2 back from this switch, so the
        // mapping must stay in step.
        tv_dangerous.setChecked(request.getIsDangerous()==1);
        tv_start_name.setText(predictionJob.getStartName());
        tv_side.setText(EnumHelper.getSideType(request.getSide()));
        tv_aim_name.setText(predictionJob.getAimName());

        // The same tug text is also kept in the request, so opening the tug screen passes the
        // current selection along.
        tv_tug.setText(predictionJob.getTug_input_job());
        tv_trade_type.setText(EnumHelper.getTradeType(request.getTradeType()));
        // The lookup uses the same dictionary key as showLoadNameDialog, so the shown name matches
        // what that dialog offers.
        tv_load_name.setText(EnumHelper.getDictionaryName("cargoNameList",request.getCargoName()));
        // The tonnage is shown in full and re-parsed from this field at submit. Unless it is
        // edited, 1234.56 is shown as "1234.56" and sent back as 1234.56.
        tv_load_tun.setText(String.valueOf(request.getLoadTon()));
        tv_load_type.setText(EnumHelper.getDictionaryName("NeedHandlingKey",request.getCargoHandling()));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Created during construction on the main thread, so delayRun runs on the UI thread and may
     * update views.
     */
    private Handler handler = new Handler();
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            try {
                // An unparsable entry, such as an empty field, is silently ignored and leaves the
                // request and the air height display unchanged; checkJob reports it on submit.
                double draft = Double.parseDouble(tv_draft.getText().toString());
                double airHeight = totalHeight-draft;
                tv_air_height.setText(df.format(airHeight));
                request.setMaxDraft(draft);
                request.setAirDraght(airHeight);
            }catch (Exception e){}
        }
    };


    @Override
    public void onClick(View view) {
        // Each row id maps to one picker; the two time rows share one picker and are told apart
        // through selectTimeIndex.
        switch (view.getId()){
            case R.id.lin_arrive_time://抵港时间
                selectTimeIndex = 1;
                showTimePicker();
                break;
            case R.id.lin_job_time://靠泊时间
                selectTimeIndex = 2;
                showTimePicker();
                break;
            case R.id.lin_start_name://抵港地
                showLongDaNaoDialog();
                break;
            case R.id.lin_side:
                showSideDialog();
                break;
            case R.id.lin_aim_name:
                showBerthSelectDialog();
                break;
            case R.id.lin_tug:
                // Tug selection happens in a separate screen that is given the current tug text
                // and the tug JSON; its answer comes back through onActivityResult.
                Intent intent = new Intent(this, PredictionJobSelectTugActivity.class);
                intent.putExtra("tug_input",request.getTug_input_job());
                intent.putExtra("tug_arr_str",request.getTug_arr_str_job());   //带过去的
                intent.putExtra("jobType","1");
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
        // Only result code 200 is handled, and requestCode is not checked. Any other return, such
        // as a cancel, leaves the tug fields as they were.
        if (resultCode == 200) {
            Gson gson = new Gson();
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
            // The list position encodes the tug role: 0 work, 1 hulong, 2 huda, 3 ban, 4 shouhu, 5
            // work_li, 6 work_kao, 7 zhudiaotou. Reordering these adds changes the JSON layout
            // that is sent.
            List<List<String>> tug_data = new ArrayList<>();
            tug_data.add(work_tug);
            tug_data.add(hulong_tug);
            tug_data.add(huda_tug);
            tug_data.add(ban_tug);
            tug_data.add(shouhu_tug);
            tug_data.add(work_tug_li);
            tug_data.add(work_tug_kao);
            tug_data.add(zhudiaotou_tug);
            request.setTug_arr_str_job(gson.toJson(tug_data));   //带回来的
        }
    }

    /**
     * Checks run in form order and stop at the first failure, showing a single toast, so nothing
     * is sent until every step passes.
     */
    private void checkJob() {
        //必填项内容都有，则将request对象转为json字符串，并发送
        String arriveTime = request.getArriveTime();
        if (arriveTime==null){
            ToastUtil.showToast(this,"请选择抵港时间。",1);
            return;
        }

        String applicationTime = request.getApplicationTime();
        if (applicationTime==null){
            ToastUtil.showToast(this,"请选择靠泊时间。",1);
            return;
        }

        // Draft and air height are recomputed here so a save made within the 800 ms debounce still
        // sends the typed draft.
        try {
            double draft = Double.parseDouble(tv_draft.getText().toString());
            double airHeight = totalHeight-draft;
            request.setMaxDraft(draft);
            request.setAirDraght(airHeight);
        }catch (Exception e){
            ToastUtil.showToast(this,"吃水输入错误。",1);
            tv_draft.setText("");
            // Clearing both the field and the request value forces the user to re-enter the draft
            // before a later submit can succeed.
            request.setMaxDraft(null);
            return;
        }

        // Place, destination, trade type and cargo checks read the displayed text rather than the
        // request ids, so any non-empty label counts as chosen.
        String startName = tv_start_name.getText().toString();
        if (StringUtils.isNullOrEmpty(startName)){
            ToastUtil.showToast(this,"请选择抵港地点",1);
            return;
        }

        String aimName = tv_aim_name.getText().toString();
        if (StringUtils.isNullOrEmpty(aimName)){
            ToastUtil.showToast(this,"请选择目的地",1);
            return;
        }

        String tradeType = tv_trade_type.getText().toString();
        if (StringUtils.isNullOrEmpty(tradeType)){
            ToastUtil.showToast(this,"请选择贸易类型",1);
            return;
        }

        String loadName = tv_load_name.getText().toString();
        if (StringUtils.isNullOrEmpty(loadName)){
            ToastUtil.showToast(this,"请选择载货名称",1);
            return;
        }

        // Tonnage is read from the field here, so an unparsable entry such as "12t" blocks the
        // save and clears the field.
        try {
            double loadTon = Double.parseDouble(tv_load_tun.getText().toString());
            request.setLoadTon(loadTon);
        }catch (Exception e){
            ToastUtil.showToast(this,"载货吨输入错误。",1);
            tv_load_tun.setText("");
            request.setLoadTon(null);
            return;
        }

        String loadType = tv_load_type.getText().toString();
        if (StringUtils.isNullOrEmpty(loadType)){
            ToastUtil.showToast(this,"请选择装载货类型",1);
            return;
        }

        // The switch maps to 1 when on and 2 when off, which is the inverse of the check in
        // initData.
        request.setIsDangerous(tv_dangerous.isChecked()?1:2);
        savePredictionJob();

    }


    /**
     * A new Retrofit client is built on each call. If the HTTP response is not successful, a toast
     * with the status code is shown and the screen stays open. A network failure reaches the toast
     * in onFailure.
     */
    private void savePredictionJob() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PredictionInterfaceService service = retrofit.create(PredictionInterfaceService.class);
        Call<Void> call = service.modifyPredictionJob(predictionJob.getJobId(),request,UserCacheManager.getToken());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()){
                    ToastUtil.showToast(PredictionJobModifyActivity1.this,"修改成功",1);
                    Intent intent = new Intent();
                    // Result code 300 tells the calling screen that the job was changed.
                    setResult(300,intent);
                    finish();
                }else {
                    ToastUtil.showToast(PredictionJobModifyActivity1.this,"修改失败:"+response.code(),1);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                ToastUtil.showToast(PredictionJobModifyActivity1.this,"系统异常:"+t.getMessage(),1);
            }
        });
    }


    private void showTimePicker(){
        // The range is one year either side of the time of first opening, for example from noon
        // today minus 365 days to noon today plus 365 days. Later openings keep that range.
        if (pickerDialog==null) {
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
                    .setWheelItemTextSize(12).build();
        }
        pickerDialog.show(getSupportFragmentManager(), "all");
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        String time = TimeUtil.format(millseconds);
        // selectTimeIndex, set by onClick before the picker opens, decides which time the chosen
        // value fills.
        if (selectTimeIndex==1){
            tv_arrive_time.setText(time);
            request.setArriveTime(time);
        }else if (selectTimeIndex==2){
            tv_job_time.setText(time);
            request.setApplicationTime(time);
        }
        // Resetting to 0 means a date callback without a preceding row tap changes nothing.
        selectTimeIndex = 0;
    }

    private void showTradeTypeDialog(){
        // Each dictionary dialog below follows the same pattern: one sheet item per Pair, and a
        // tap writes the label to the view and the value to the request.
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("贸易类型\n请选择贸易类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        List<Pair> tradeTypes = DictionaryManager.getInstance().getDictionaryNames("TradeTypeKey");
        for (final Pair name : tradeTypes) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            tv_trade_type.setText(name.getName());
                            // The dictionary value is a string but is stored here as a number, so
                            // it must hold digits.
                            request.setTradeType(Integer.parseInt(name.getValue()));
                        }
                    });
        }
        dialog.show();
    }

    private void showLoadNameDialog(){
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("载货名称\n请选择载货名称")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        // Uses the same "cargoNameList" key as initData's name lookup, so chosen values and shown
        // names agree.
        List<Pair> tradeTypes = DictionaryManager.getInstance().getDictionaryNames("cargoNameList");
        for (final Pair name : tradeTypes) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            tv_load_name.setText(name.getName());
                            request.setCargoName(name.getValue());
                        }
                    });
        }
        dialog.show();
    }

    private void showLoadTypeDialog(){
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("装载货\n请选择装载货类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        // Uses the "NeedHandlingKey" dictionary, the same one initData uses to display the stored
        // handling value.
        List<Pair> tradeTypes = DictionaryManager.getInstance().getDictionaryNames("NeedHandlingKey");
        for (final Pair name : tradeTypes) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            tv_load_type.setText(name.getName());
                            request.setCargoHandling(name.getValue());
                        }
                    });
        }
        dialog.show();
    }

    private void showSideDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("船位\n请选择船位")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        // Side values come from the "SideKey" dictionary, which EnumHelper.getSideType is also
        // used to display in initData.
        List<Pair> tradeTypes = DictionaryManager.getInstance().getDictionaryNames("SideKey");
        for (final Pair name : tradeTypes) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            tv_side.setText(name.getName());
                            request.setSide(name.getValue());
                        }
                    });
        }
        dialog.show();
    }

    private void showLongDaNaoDialog() {
        // The arrival place list is fetched on every tap without caching. An unsuccessful response
        // or a network failure shows no dialog and no message.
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
                    List<LongDaNaoBean> list = response.body();
                    displayLongDaNaoDialog(list);
                }
            }
            @Override
            public void onFailure(Call<List<LongDaNaoBean>> call, Throwable t) {
            }
        });
    }

    private void displayLongDaNaoDialog(List<LongDaNaoBean> list) {
        List<Pair> tradeTypes = new ArrayList<>();
        for (LongDaNaoBean longDaNaoBean : list) {
            // Each entry shows the place abbreviation and carries the place id as its value.
            Pair pair = new Pair(longDaNaoBean.getAbbreviation(), longDaNaoBean.getId());
            tradeTypes.add(pair);
        }
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("抵港地点\n请选择抵港地点")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        for (final Pair name : tradeTypes) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            tv_start_name.setText(name.getName());
                            // Only the start site is set here; the start berth loaded in initData
                            // is left unchanged.
                            request.setStartSite(name.getValue());
                        }
                    });
        }
        dialog.show();
    }



    private void showTugSelectDialog() {
        // An empty list means nothing has been fetched yet, or the last fetch returned no tugs, so
        // the server is asked again.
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
                        // The dialog is shown before selectedTugs is filled, but in the same
                        // main-thread callback, so the list is ready before any checkbox tap reads
                        // it by index.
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


    public void displayTugSelectDialog(final List<Tug> tugs) {
        // The labels and initial checks are copied from each tug's name and stored check flag, so
        // a reopened dialog shows earlier choices.
        final String[] items = new String[tugs.size()];
        final boolean[] checkedItems=new boolean[tugs.size()];
        for (int i = 0; i < tugs.size(); i++) {
            items[i] = tugs.get(i).getName();
            checkedItems[i] = tugs.get(i).isCheck();
        }
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("请选择拖轮");
        builder.setMultiChoiceItems(items,checkedItems,new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Check state is written straight into the shared tug objects, so it persists even
                // if the dialog is dismissed without confirming.
                selectedTugs.get(which).setCheck(isChecked);
            }
        });
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The tug names are joined with a trailing comma, for example "A,B,"; the
                        // ids of the same checked tugs go to the request in list order.
                        String tugString = "";
                        List<String> ids = new ArrayList<>();
                        for (Tug tug:selectedTugs){
                            if (tug.isCheck()) {
                                tugString += tug.getName()+",";
                                ids.add(tug.getTugId());
                            }
                        }
                        tv_tug.setText(tugString);
                        request.setTugIds(ids.toArray(new String[0]));
                        selectTugAlertDialog.dismiss();
                    }
                });
        selectTugAlertDialog = builder.create();
        selectTugAlertDialog.show();
    }


    private List<Berth> allBerths = new ArrayList<>();
    private AlertDialog selectBerthAlertDialog;    //选择泊位
    private Berth selectedBerth;
    private void showBerthSelectDialog() {
        // Berths are fetched once and kept in allBerths; an empty result leaves the list empty, so
        // the next tap fetches again.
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
                        // Berths from every wharf are flattened into one list, so the dialog shows
                        // no wharf grouping.
                        for (Wharf wharf:wharfs){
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


    public void displayBerthSelectDialog(final List<Berth> berths) {
        String[] items = new String[berths.size()];
        for (int i = 0; i < berths.size(); i++) {
            items[i] = berths.get(i).getBerthName();
        }
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("请选择泊位");
        // Reset before every showing so that confirming without a choice keeps the earlier
        // destination.
        selectedBerth = null;
        builder.setSingleChoiceItems(items,-1,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedBerth = berths.get(which);
            }
        });
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Confirming with no row chosen leaves the view and the request unchanged.
                        if (selectedBerth!=null) {
                            String name = selectedBerth.getBerthName();
                            tv_aim_name.setText(name);
                            request.setAimBerth(selectedBerth.getBerthId());
                            // The destination site is taken from the berth's wharf, which keeps
                            // berth and site consistent with each other.
                            request.setAimSite(selectedBerth.getWharfId());
                        }
                        selectBerthAlertDialog.dismiss();
                    }
                });

        selectBerthAlertDialog = builder.create();
        selectBerthAlertDialog.show();
    }


    /**
     * Binds every view field and registers this activity as the click listener. It must run before
     * anything reads the views, which initView ensures by calling it first.
     */
    private void findViewById() {
        lin_job1 = (LinearLayout) findViewById(R.id.lin_job1);
        lin_arrive_time = (LinearLayout) findViewById(R.id.lin_arrive_time);
        tv_arrive_time = (TextView) findViewById(R.id.tv_arrive_time);
        lin_job_time = (LinearLayout) findViewById(R.id.lin_job_time);
        tv_job_time = (TextView) findViewById(R.id.tv_job_time);

        tv_draft = (EditText) findViewById(R.id.tv_draft);
        tv_air_height = (TextView) findViewById(R.id.tv_air_height);
        tv_dangerous = (Switch) findViewById(R.id.tv_dangerous);

        lin_start_name = (LinearLayout) findViewById(R.id.lin_start_name);
        tv_start_name = (TextView) findViewById(R.id.tv_start_name);
        lin_side = (LinearLayout) findViewById(R.id.lin_side);
        tv_side = (TextView) findViewById(R.id.tv_side);
        lin_aim_name = (LinearLayout) findViewById(R.id.lin_aim_name);
        tv_aim_name = (TextView) findViewById(R.id.tv_aim_name);

        lin_tug = (LinearLayout) findViewById(R.id.lin_tug);
        tv_tug = (TextView) findViewById(R.id.tv_tug);
        lin_trade_type = (LinearLayout) findViewById(R.id.lin_trade_type);
        tv_trade_type = (TextView) findViewById(R.id.tv_trade_type);
        lin_side = (LinearLayout) findViewById(R.id.lin_side);
        tv_side = (TextView) findViewById(R.id.tv_side);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setBackgroundResource(R.drawable.shape_btn_submit);

        lin_load_name = (LinearLayout) findViewById(R.id.lin_load_name);
        tv_load_name = (TextView) findViewById(R.id.tv_load_name);
        tv_load_tun = (EditText) findViewById(R.id.tv_load_tun);
        lin_load_type = (LinearLayout) findViewById(R.id.lin_load_type);
        tv_load_type = (TextView) findViewById(R.id.tv_load_type);


        // Only these rows and the submit button are wired to onClick; the draft, air height,
        // tonnage and dangerous views are edited in place.
        lin_arrive_time.setOnClickListener(this);
        lin_job_time.setOnClickListener(this);
        lin_start_name.setOnClickListener(this);
        lin_side.setOnClickListener(this);
        lin_aim_name.setOnClickListener(this);


        lin_tug.setOnClickListener(this);
        lin_trade_type.setOnClickListener(this);

        btn_submit.setOnClickListener(this);
        lin_load_name.setOnClickListener(this);
        lin_load_type.setOnClickListener(this);
    }
}
