/*
 * Edits an existing prediction job and saves the changes to the server. The job arrives as the
 * "job" intent extra. initData copies its fields into the PredictionJobCreate request and fills
 * the views from it. Each picker, dialog and the tug screen result then writes both its view and
 * the matching request field. checkJob re-reads the typed numbers, derives air draft from the
 * fixed totalHeight, and hands the request to savePredictionJob, which finishes with result 300 on
 * success. initView must run before initData, because initData writes into the views that initView
 * looks up.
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
 * 修改锚泊
 */
public class PredictionJobModifyActivity4 extends BaseActivity implements OnDateSetListener, View.OnClickListener{

    /**
     * Views looked up in findViewById(). Each registered lin_ row is a click target dispatched by
     * onClick, and the tv_ beside it shows the chosen value.
     */
    private LinearLayout lin_job4;
    private LinearLayout lin_arrive_time;
    private TextView tv_arrive_time;
    private LinearLayout lin_job_time;
    private TextView tv_job_time;
    /**
     * Typing here reruns the air height calculation through delayRun once input pauses for 800 ms.
     * checkJob parses this text again on submit.
     */
    private EditText tv_draft;
    /**
     * Display only. Its value is always derived as totalHeight minus the typed draft.
     */
    private TextView tv_air_height;
    /**
     * Checked is sent as 1 and unchecked as 2. initData turns it on only when the stored value is
     * exactly 1.
     */
    private Switch tv_dangerous;
    private LinearLayout lin_start_name;
    private TextView tv_start_name;
    private LinearLayout lin_aim_name;
    private TextView tv_aim_name;
    private LinearLayout lin_tug;
    private TextView tv_tug;
    private LinearLayout lin_trade_type;
    private TextView tv_trade_type;
    private Button   btn_submit;
    private LinearLayout lin_load_name;
    private TextView tv_load_name;
    /**
     * Free-text tonnage, parsed with Double.parseDouble in checkJob.
     */
    private EditText tv_load_tun;
    private LinearLayout lin_load_type;
    private TextView tv_load_type;

    /**
     * Built on first use and then reused for both time rows, so its allowed range is fixed
     * relative to the moment of that first build.
     */
    private TimePickerDialog pickerDialog;

    /**
     * The job being edited. Its job id addresses the modify call. initView dereferences it without
     * a check, so the "job" extra must be present.
     */
    private PredictionJob predictionJob;
    private String predictionId;

    /**
     * Rounds to at most one decimal place and prints no leading zero, so 15.26 shows as "15.3" and
     * 0.46 as ".5".
     */
    private DecimalFormat df = new DecimalFormat(".#");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private  DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
    /**
     * Body sent by savePredictionJob. initData seeds every field from predictionJob, each selector
     * overwrites its own field, and checkJob overwrites maxDraft, loadTon, airDraght and
     * isDangerous from the views.
     */
    private PredictionJobCreate request = new PredictionJobCreate();
    private int jobType = 4;

    @Override
    public void initView() {
        predictionJob = (PredictionJob) getIntent().getSerializableExtra("job");
        // The sum stays fixed while draft is edited, so air height moves by the opposite amount.
        // For example, air 20.0 plus draft 8.5 gives 28.5, and typing 10 then yields air 18.5.
        totalHeight = predictionJob.getAirDraght() + predictionJob.getMaxDraft();
        // Must come before the watcher below and before initData, since the view fields are null
        // until looked up.
        findViewById();
        setTitle("修改锚泊动态信息",false);
        setBack();
        // Debounces draft edits so the air height is recomputed only after typing stops.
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
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                // Each change restarts the 800 ms wait. Because initData's setText on this field
                // also fires the watcher, the air height is redrawn through df shortly after the
                // screen opens.
                handler.postDelayed(delayRun, 800);
            }
        });
    }

    @Override
    public void initData() {
        // Copies every stored value into the request first, so a save without changes resends the
        // job as loaded.
        request.setJobType(predictionJob.getJobType());
        request.setTradeType(predictionJob.getTradeType());
        request.setStartType(predictionJob.getStartType());
        request.setAimType(predictionJob.getAimType());

        tv_trade_type.setText(EnumHelper.getTradeType(predictionJob.getTradeType()));

        // The arrival time is read from the job's nested application object, not from the job
        // itself.
        request.setArriveTime(predictionJob.getApplication().getArriveTime());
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

        /**特殊封装转换*/
        request.setTug_input_job(predictionJob.getTug_input_job());
        // Tug data is carried unchanged: the display text and the JSON list-of-lists that
        // onActivityResult builds. Both are handed back to the tug screen on the next open.
        request.setTug_arr_str_job(predictionJob.getTug_arr_str_job());

        tv_arrive_time.setText(request.getArriveTime());
        tv_job_time.setText(request.getApplicationTime());
        // Draft is shown unrounded, unlike air height, which goes through df.
        tv_draft.setText(String.valueOf(request.getMaxDraft()));
        tv_air_height.setText(String.valueOf(request.getAirDraght()));
        tv_dangerous.setChecked(request.getIsDangerous() == 1);
        tv_start_name.setText(predictionJob.getStartName());
        tv_aim_name.setText(predictionJob.getAimName());
        tv_tug.setText(predictionJob.getTug_input_job());

        tv_trade_type.setText(EnumHelper.getTradeType(request.getTradeType()));
        // Turns the stored cargo code into its display name from the same "cargoNameList"
        // dictionary that showLoadNameDialog lists.
        tv_load_name.setText(EnumHelper.getDictionaryName("cargoNameList",request.getCargoName()));
        // Load tons are shown in full. Submitting re-parses this text, so a stored 12.34 is saved
        // as 12.34.
        tv_load_tun.setText(String.valueOf(request.getLoadTon()));
        // Same lookup for the handling code, using the "NeedHandlingKey" dictionary that
        // showLoadTypeDialog lists.
        tv_load_type.setText(EnumHelper.getDictionaryName("NeedHandlingKey",request.getCargoHandling()));

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The two time rows set selectTimeIndex before opening the shared picker, so that
        // onDateSet knows which field the chosen time belongs to.
        switch (v.getId()){
            case R.id.lin_arrive_time:
                selectTimeIndex = 1;
                showTimePicker();
                break;
            case R.id.lin_tug:
                // Opens the tug screen with the current tug text and JSON and jobType "4", using
                // request code 0. The answer comes back in onActivityResult.
                Intent intent = new Intent(PredictionJobModifyActivity4.this, PredictionJobSelectTugActivity.class);
                intent.putExtra("tug_input",request.getTug_input_job());
                intent.putExtra("tug_arr_str",request.getTug_arr_str_job());
                intent.putExtra("jobType","4");
                startActivityForResult(intent,0);
                break;
            case R.id.lin_aim_name:
                showAnchorSelectDialog();
                break;
            case R.id.lin_start_name:
                showLongDaNaoDialog();
                break;
            case R.id.lin_job_time:
                selectTimeIndex = 2;
                showTimePicker();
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
        // Only result code 200 is handled. Back or any other code leaves the tug text and request
        // unchanged. With 200, data is read without a null check.
        if(resultCode == 200){
            Gson gson = new Gson();

            // The "all_tug" text becomes both the shown value and tug_input_job.
            tv_tug.setText(data.getCharSequenceExtra("all_tug").toString());
            request.setTug_input_job(data.getCharSequenceExtra("all_tug").toString());


            List<String> work_tug = data.getStringArrayListExtra("work_tug");
            List<String> hulong_tug = data.getStringArrayListExtra("hulong_tug");
            List<String> huda_tug = data.getStringArrayListExtra("huda_tug");
            List<String> ban_tug = data.getStringArrayListExtra("ban_tug");
            List<String> shouhu_tug =  data.getStringArrayListExtra("shouhu_tug");

            List<String> work_tug_li =  data.getStringArrayListExtra("work_tug_li");
            List<String> work_tug_kao =  data.getStringArrayListExtra("work_tug_kao");
            List<String> zhudiaotou_tug =  data.getStringArrayListExtra("zhudiaotou_tug");



            // The order of the eight lists is what ties each position in the JSON to its extra
            // key, and the tug screen receives this same string as "tug_arr_str". An absent extra
            // adds a null element, which Gson writes as null.
            List<List<String>> all = new ArrayList<>();
            all.add(work_tug);
            all.add(hulong_tug);
            all.add(huda_tug);
            all.add(ban_tug);
            all.add(shouhu_tug);

            all.add(work_tug_li);
            all.add(work_tug_kao);
            all.add(zhudiaotou_tug);


            request.setTug_arr_str_job(gson.toJson(all));
        }
    }

    /**
     * Checks run in order. The first failure shows a toast and returns, and nothing is sent.
     */
    private void checkJob(){
        // initData copies both times, so these checks fail only when the stored job had no time.
        if(request.getArriveTime() == null){
            ToastUtil.showToast(PredictionJobModifyActivity4.this, "请选择抵港时间。",Toast.LENGTH_LONG);
            return;
        }
        if(request.getApplicationTime() == null){
            ToastUtil.showToast(PredictionJobModifyActivity4.this, "请选择靠泊时间。",Toast.LENGTH_LONG);
            return;
        }
        try {
            // Draft is parsed again here because a submit within 800 ms of the last keystroke
            // would otherwise miss delayRun. Empty or non-numeric text throws, which clears both
            // the field and maxDraft.
            double  waterHeight = Double.parseDouble(tv_draft.getText().toString());
            request.setMaxDraft(waterHeight);
        }catch (Exception ex){
            ToastUtil.showToast(PredictionJobModifyActivity4.this, "吃水输入错误。",Toast.LENGTH_LONG);
            tv_draft.setText("");
            request.setMaxDraft(null);
            return;
        }

        // These checks test the displayed text, not the request fields behind it.
        if(StringUtils.isNullOrEmpty(tv_start_name.getText().toString())){
            ToastUtil.showToast(PredictionJobModifyActivity4.this, "请选择抵港地点",Toast.LENGTH_LONG);
            return;
        }
        if(StringUtils.isNullOrEmpty(tv_aim_name.getText().toString())){
            ToastUtil.showToast(PredictionJobModifyActivity4.this, "请选择目的地",Toast.LENGTH_LONG);
            return;
        }
        if(StringUtils.isNullOrEmpty(tv_trade_type.getText().toString())){
            ToastUtil.showToast(PredictionJobModifyActivity4.this, "请选择贸易类型",Toast.LENGTH_LONG);
            return;
        }

        if(StringUtils.isNullOrEmpty(tv_load_name.getText().toString())){
            ToastUtil.showToast(PredictionJobModifyActivity4.this, "请选择载货名称",Toast.LENGTH_LONG);
            return;
        }
        try {
            // Same parse-or-clear rule as the draft. For example, "12.5" sets 12.5, and "" clears
            // loadTon and stops the submit.
            double  loadTon = Double.parseDouble(tv_load_tun.getText().toString());
            request.setLoadTon(loadTon);
        }catch (Exception ex){
            ToastUtil.showToast(PredictionJobModifyActivity4.this, "载货吨输入错误。",Toast.LENGTH_LONG);
            tv_load_tun.setText("");
            request.setLoadTon(null);
            return;
        }
        if(StringUtils.isNullOrEmpty(tv_load_type.getText().toString())){
            ToastUtil.showToast(PredictionJobModifyActivity4.this, "请选择装载货类型",Toast.LENGTH_LONG);
            return;
        }

        // Unrounded, unlike the screen. A total of 28.5 with draft 10.17 sends about 18.33, while
        // the view shows "18.3".
        request.setAirDraght(totalHeight - request.getMaxDraft());
        request.setIsDangerous(tv_dangerous.isChecked() ? 1 : 2);
        savePredictionJob();
    }

    private void savePredictionJob(){
        // A new Retrofit instance is built for every save, using the shared base URL and Gson
        // conversion.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PredictionInterfaceService service = retrofit.create(PredictionInterfaceService.class);
        // Sends the job id, the whole request and the cached user token together.
        Call<Void> call = service.modifyPredictionJob(predictionJob.getJobId(), request, UserCacheManager.getToken());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if(response.isSuccessful()){
                    ToastUtil.showToast(PredictionJobModifyActivity4.this, "修改成功", Toast.LENGTH_LONG);
                    Intent jobResult = new Intent();
                    // 300 tells the caller the job was modified. A response that is not successful
                    // shows a message and keeps this screen open.
                    setResult(300, jobResult);
                    finish();
                }else{
                    ToastUtil.showToast(PredictionJobModifyActivity4.this, "修改失败:" + response.code(), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Network or conversion errors land here and show the throwable's message, and the
                // screen stays open.
                ToastUtil.showToast(PredictionJobModifyActivity4.this, "系统异常:" + t.getMessage(), Toast.LENGTH_LONG);
            }
        });


    }


    /**
     * The picker always starts at the current time, not at the value already shown in the row.
     */
    private void showTimePicker(){
        if(pickerDialog == null){
            // MONTH_DAY_HOUR_MIN shows no year wheel. The min and max are one year either side of
            // now at build time.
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
        // The fragment tag "all" is shared by both uses of the picker.
        pickerDialog.show(getSupportFragmentManager(),"all");
    }

    /**
     * 365 days in milliseconds, 31,536,000,000. The final long factor makes the last
     * multiplication run in long, since the product exceeds the int range.
     */
    long oneYear = 365*24*60*60*1000L;
    /**
     * 0 means no pending pick, 1 means arrival time and 2 means application time. It is reset
     * after every pick, so a later callback with index 0 changes nothing.
     */
    private int selectTimeIndex = 0;
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The formatted text goes into both the view and the request, so the submitted time is
        // exactly the text shown.
        String dateText = TimeUtil.format(millseconds);
        if(selectTimeIndex == 1){
            tv_arrive_time.setText(dateText);
            request.setArriveTime(dateText);
        }else if(selectTimeIndex == 2){
            tv_job_time.setText(dateText);
            request.setApplicationTime(dateText);
        }
        selectTimeIndex = 0;
    }

    /**
     * Created while the activity is constructed on the main thread, so delayRun runs on the main
     * thread and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Recomputes air height from the typed draft. Text that does not parse, such as "" or "-",
     * throws and is ignored, leaving the previous air height and request values in place.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            try{
                double draft = Double.parseDouble(tv_draft.getText().toString());
                double height = totalHeight - draft;
                tv_air_height.setText(df.format(height));
                request.setMaxDraft(draft);
                request.setAirDraght(height);
            }catch (Exception e){
            }
        }
    };

    //贸易类型选择
    private void showTradeTypeDialog(){
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setTitle("贸易类型\n请选择贸易类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        // One sheet item per dictionary entry. Tapping it sets the text and stores the entry
        // value, which must parse as an int.
        List<Pair> dicList = DictionaryManager.getInstance().getDictionaryNames("TradeTypeKey");
        for(final Pair name : dicList){
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    tv_trade_type.setText(name.getName());
                    request.setTradeType(Integer.parseInt(name.getValue()));
                }
            });
        }
        dialog.show();
    }

    //载货名称
    private void showLoadNameDialog(){
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setTitle("载货名称\n请选择载货名称")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        List<Pair> dicList = DictionaryManager.getInstance().getDictionaryNames("cargoNameList");
        for(final Pair name : dicList){
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    tv_load_name.setText(name.getName());
                    // The cargo name is stored as the dictionary value string, not the display
                    // name.
                    request.setCargoName(name.getValue());
                }
            });
        }
        dialog.show();
    }

    //装载货类型
    private void showLoadTypeDialog(){
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setTitle("装载货\n请选择装载货类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        List<Pair> dicList = DictionaryManager.getInstance().getDictionaryNames("NeedHandlingKey");
        for(final Pair name : dicList){
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    tv_load_type.setText(name.getName());
                    // The handling type likewise stores the dictionary value string.
                    request.setCargoHandling(name.getValue());
                }
            });
        }
        dialog.show();
    }


    /**
     * The start list is fetched on every click, without caching. If the response is not successful
     * or the call fails, no dialog appears.
     */
    private void showLongDaNaoDialog(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PredictionInterfaceService service = retrofit.create(PredictionInterfaceService.class);
        Call<List<LongDaNaoBean>> call = service.getLongDaNaoList(UserCacheManager.getToken());
        call.enqueue(new Callback<List<LongDaNaoBean>>() {
            @Override
            public void onResponse(Call<List<LongDaNaoBean>> call, Response<List<LongDaNaoBean>> response) {
                if(response.isSuccessful()){
                    List<LongDaNaoBean> list = response.body();
                    displayLongDaNaoDialog(list);
                }
            }

            @Override
            public void onFailure(Call<List<LongDaNaoBean>> call, Throwable t) {

            }
        });
    }

    private void displayLongDaNaoDialog(List<LongDaNaoBean> list){
        List<Pair> dictionaryNames = new ArrayList<>();
        for(LongDaNaoBean bean: list){
            // Each start site is shown by its abbreviation and identified by its id.
            dictionaryNames.add(new Pair(bean.getAbbreviation(),bean.getId()));
        }

        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setTitle("抵港地点\n请选择抵港地点")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        for(final Pair name : dictionaryNames){
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    tv_start_name.setText(name.getName());
                    // Picking any start point also sets the start type to 1, together with the
                    // chosen site id.
                    request.setStartType(1);//泊位
                    request.setStartSite(name.getValue());
                }
            });
        }
        dialog.show();
    }

    private AlertDialog selectTugAlertDialog;
    private List<Tug> selectedTugs = new ArrayList<>();
    private void showTugSelectDialog(){
        if(selectedTugs.size() == 0){
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HttpUrl.BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            PredictionInterfaceService service = retrofit.create(PredictionInterfaceService.class);
            Call<TugResponse> call = service.getTugList(UserCacheManager.getToken());
            call.enqueue(new Callback<TugResponse>() {
                @Override
                public void onResponse(Call<TugResponse> call, Response<TugResponse> response) {
                    if(response.isSuccessful()){
                        TugResponse tugResponse = response.body();
                        List<Tug> list = tugResponse.getList();
                        displayTugSelectDialog(list);
                        selectedTugs.clear();
                        selectedTugs.addAll(list);
                    }
                }

                @Override
                public void onFailure(Call<TugResponse> call, Throwable t) {

                }
            });
        }else{
            displayTugSelectDialog(selectedTugs);
        }
    }

    /**
     * Holds the pending anchor choice until OK is pressed. displayAnchorSelectDialog resets it to
     * null each time it builds the dialog.
     */
    private AnchorPoint selectedAnchor;
    private AlertDialog selectAnchorAlertDialog;
    public void displayTugSelectDialog(final List<Tug> list){
        final String[] items = new String[list.size()];
        final boolean[] isChecked = new boolean[list.size()];
        for(int i =0 ;i < list.size(); i++){
            items[i] = list.get(i).getName();
            isChecked[i] = list.get(i).isCheck();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择拖轮");
        builder.setMultiChoiceItems(items, isChecked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                selectedTugs.get(which).setCheck(isChecked);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selectTugIds = "";
                List<String> tugList = new ArrayList<>();
                for(Tug tug : selectedTugs){
                    if(tug.isCheck()){
                        selectTugIds = selectTugIds + tug.getName()+",";
                        tugList.add(tug.getTugId());
                    }
                }
                tv_tug.setText(selectTugIds);
                request.setTugIds(tugList.toArray(new String[0]));
                selectTugAlertDialog.dismiss();
            }
        });
        selectTugAlertDialog = builder.create();
        selectTugAlertDialog.show();
    }

    /**
     * Flattened cache of every anchor across all areas. It is filled once per activity and reused
     * by later opens. An empty result leaves it empty, so the next click fetches again.
     */
    private List<AnchorPoint> allAnchors = new ArrayList<>();
    private void showAnchorSelectDialog(){
        if(allAnchors.size() == 0){
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HttpUrl.BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            PredictionInterfaceService service = retrofit.create(PredictionInterfaceService.class);
            Call<List<AnchorArea>> call = service.getAnchorList(UserCacheManager.getToken());
            call.enqueue(new Callback<List<AnchorArea>>() {
                @Override
                public void onResponse(Call<List<AnchorArea>> call, Response<List<AnchorArea>> response) {
                    if(response.isSuccessful()){
                        List<AnchorArea> areas = response.body();
                        allAnchors.clear();
                        for(AnchorArea area : areas){
                            // Areas are concatenated in response order. Each dialog index maps
                            // straight back into this list.
                            allAnchors.addAll(area.getAnchorList());
                        }
                        displayAnchorSelectDialog(allAnchors);
                    }
                }

                @Override
                public void onFailure(Call<List<AnchorArea>> call, Throwable t) {

                }
            });
        }else{
            displayAnchorSelectDialog(allAnchors);
        }
    }

    public void displayAnchorSelectDialog(final List<AnchorPoint> anchors){
        final String[] items = new String[anchors.size()];
        for(int i =0 ;i < anchors.size(); i++){
            items[i] = anchors.get(i).getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择锚地");
        selectedAnchor = null;
        // -1 preselects nothing, so OK without a tap keeps the current destination.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedAnchor = anchors.get(which);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // nothing chosen: keep the previous destination
                if(selectedAnchor == null){
                    return;
                }
                tv_aim_name.setText(selectedAnchor.getName());
                // A chosen anchor sets the destination site to its id and the destination type to
                // 1.
                request.setAimSite(selectedAnchor.getAnchorId());
                request.setAimType(1);//锚地
                selectAnchorAlertDialog.dismiss();
            }
        });
        selectAnchorAlertDialog = builder.create();
        selectAnchorAlertDialog.show();
    }

    /**
     * Looks up every view and registers this activity as the click listener for the nine views
     * that onClick handles. The casts assume the layout declares these ids with these widget
     * types.
     */
    private void findViewById(){
        lin_job4 = (LinearLayout) findViewById(R.id.lin_job4);
        lin_arrive_time = (LinearLayout) findViewById(R.id.lin_arrive_time);
        tv_arrive_time = (TextView) findViewById(R.id.tv_arrive_time);
        lin_job_time = (LinearLayout) findViewById(R.id.lin_job_time);
        tv_job_time = (TextView) findViewById(R.id.tv_job_time);
        tv_draft = (EditText) findViewById(R.id.tv_draft);
        tv_air_height = (TextView) findViewById(R.id.tv_air_height);
        tv_dangerous = (Switch) findViewById(R.id.tv_dangerous);
        lin_start_name = (LinearLayout) findViewById(R.id.lin_start_name);
        tv_start_name = (TextView) findViewById(R.id.tv_start_name);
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

        lin_arrive_time.setOnClickListener(this);
        lin_job_time.setOnClickListener(this);
        lin_start_name.setOnClickListener(this);
        lin_aim_name.setOnClickListener(this);
        lin_tug.setOnClickListener(this);
        lin_trade_type.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        lin_load_name.setOnClickListener(this);
        lin_load_type.setOnClickListener(this);
    }
    private double totalHeight = 0d;
    @Override
    public int initLayout() {
        // The layout must contain every id looked up in findViewById().
        return R.layout.activity_prediction_job_create4;
    }
}
