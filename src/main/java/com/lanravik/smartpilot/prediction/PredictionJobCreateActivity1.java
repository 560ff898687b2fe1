/*
 * Builds one berthing-job request for a prediction passed in through the launching intent, then
 * posts it to the server. Every picker, dialog and text field writes both a visible view and the
 * matching field of the shared `request` object. `checkJob` validates the form in a fixed order
 * and calls `addPredictionJob` only when every check passes. Start sites and berths are fetched
 * over Retrofit with the cached user token, and the berth list is kept after the first load. Draft
 * input is debounced through a shared `Handler`, and the computed air draft is shown as the user
 * types. Tug choices come back from a separate activity and are stored as JSON.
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
 * Implements the date callback for the shared time picker and the click callback for every form
 * row and the submit button.
 */
public class PredictionJobCreateActivity1 extends BaseActivity implements OnDateSetListener, View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_prediction_job_create1;
    }

    @Override
    public void initView() {
        // Views must be bound before the draft watcher below is attached, because `tv_draft` is
        // null until `findViewById()` runs.
        findViewById();
        setTitle("新增靠泊动态", false);
        setBack();
        tv_draft.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending run, so quick typing such as "1", "12", "12.5"
                // inside 800 ms leads to one air-draft computation, for 12.5.
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                //延迟800ms，如果不再输入字符，则执行该线程的run方法
                handler.postDelayed(delayRun, 800);
            }
        });

        // `initData` and `checkJob` dereference `prediction`, so the launching intent must carry a
        // `MyPrediction` under "prediction".
        predictionId = getIntent().getStringExtra("predictionId");
        prediction = (MyPrediction) getIntent().getSerializableExtra("prediction");
    }

    @Override
    public void initData() {
        // Presets the fields the user never edits on this screen. `jobType` is 1, and start and
        // aim types are fixed constants. The trade type is seeded from the prediction, so the
        // trade-type check in `checkJob` already passes before the user touches that row.
        request.setPredictionId(predictionId);
        request.setJobType(String.valueOf(jobType));
        request.setTradeType(prediction.getTradeType());
        request.setStartType(1);
        request.setAimType(3);
        tv_trade_type.setText(EnumHelper.getTradeType(prediction.getTradeType()));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Routes each registered row to its picker. Only the submit button leads to validation and
        // sending.
        switch (v.getId()) {
            case R.id.btn_submit:
                checkJob();
                break;
            case R.id.lin_aim_name:
                showBerthSelectDialog();
                break;
            case R.id.lin_arrive_time:
                // The two time rows share one picker, so this index tells `onDateSet` which field
                // the chosen time fills.
                selectTimeIndex = 1;
                showTimePicker();
                break;
            case R.id.lin_job_time:
                selectTimeIndex = 2;
                showTimePicker();
                break;
            case R.id.lin_start_name:
                showLongDaNaoDialog();
                break;
            case R.id.lin_side:
                showSideDialog();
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

            case R.id.lin_tug:
                // Passes the previous tug input and its JSON so the tug screen can restore the
                // earlier choice. The request code is 0.
                Intent intent = new Intent(PredictionJobCreateActivity1.this, PredictionJobSelectTugActivity.class);
                intent.putExtra("tug_input", request.getTug_input_job());
                intent.putExtra("tug_arr_str", request.getTug_arr_str_job());
                intent.putExtra("jobType", "" + jobType);
                startActivityForResult(intent, 0);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the custom result code 200 is handled, and `requestCode` is not checked. Any other
        // result code, such as the user leaving the tug screen without one, leaves the tug fields
        // as they were.
        if (resultCode == 200) {
            Gson mGson = new Gson();
            // The same "all_tug" text is shown in the row and stored as the request's tug input.
            tv_tug.setText(data.getCharSequenceExtra("all_tug").toString());
            request.setTug_input_job(data.getCharSequenceExtra("all_tug").toString());
            ArrayList<String> work_tug = data.getStringArrayListExtra("work_tug");
            ArrayList<String> hulong_tug = data.getStringArrayListExtra("hulong_tug");
            ArrayList<String> huda_tug = data.getStringArrayListExtra("huda_tug");
            ArrayList<String> ban_tug = data.getStringArrayListExtra("ban_tug");
            ArrayList<String> shouhu_tug = data.getStringArrayListExtra("shouhu_tug");
            ArrayList<String> work_tug_kao = data.getStringArrayListExtra("work_tug_kao");
            ArrayList<String> work_tug_li = data.getStringArrayListExtra("work_tug_li");
            ArrayList<String> zhudiaotou_tug = data.getStringArrayListExtra("zhudiaotou_tug");

            // The position of each list in this outer array is its meaning, so the order must stay
            // fixed. Note that `work_tug_li` comes before `work_tug_kao`. For example, one tug "A"
            // in `work_tug` and seven empty lists gives [["A"],[],[],[],[],[],[],[]].
            List<List<String>> outer = new ArrayList<>();

            outer.add(work_tug);
            outer.add(hulong_tug);
            outer.add(huda_tug);
            outer.add(ban_tug);
            outer.add(shouhu_tug);
            outer.add(work_tug_li);
            outer.add(work_tug_kao);
            outer.add(zhudiaotou_tug);
            request.setTug_arr_str_job(mGson.toJson(outer));

        }
    }

    /**
     * Stops at the first failing check with one toast, so the user fixes fields one at a time.
     * Draft and tonnage are parsed here, so an edit made less than 800 ms before submit is still
     * used.
     */
    private void checkJob() {
        // Times are set only in `onDateSet`, so null means the picker was never confirmed for that
        // field.
        if (request.getArriveTime() == null) {
            ToastUtil.showToast(this, "请选择抵港时间。", 1);
            return;
        }
        if (request.getApplicationTime() == null) {
            ToastUtil.showToast(this, "请选择靠泊时间。", 1);
            return;
        }


        // Empty or non-numeric text throws `NumberFormatException`, which clears the field and
        // resets `maxDraft`. For example, total height 40 and draft 12.5 give an air draft of
        // 27.5.
        try {
            double maxDraft = Double.parseDouble(tv_draft.getText().toString());
            double airDraft = prediction.getShip().getTotalHeight() - maxDraft;
            request.setMaxDraft(maxDraft);
            request.setAirDraght(airDraft);
        } catch (Exception e) {
            ToastUtil.showToast(this, "吃水输入错误。", 1);
            tv_draft.setText("");
            request.setMaxDraft(null);
            return;
        }
        // These checks read the visible text rather than the request, since each picker sets both
        // together.
        if (StringUtils.isNullOrEmpty(tv_start_name.getText().toString())) {
            ToastUtil.showToast(this, "请选择抵港地点", 1);
            return;
        }
        if (StringUtils.isNullOrEmpty(tv_aim_name.getText().toString())) {
            ToastUtil.showToast(this, "请选择目的地", 1);
            return;
        }

        if (StringUtils.isNullOrEmpty(tv_trade_type.getText().toString())) {
            ToastUtil.showToast(this, "请选择贸易类型", 1);
            return;
        }
        if (StringUtils.isNullOrEmpty(tv_load_name.getText().toString())) {
            ToastUtil.showToast(this, "请选择载货名称", 1);
            return;
        }
        // Same parse-or-reset handling as the draft: bad input clears the field and nulls
        // `loadTon` before returning.
        try {
            double loadTun = Double.parseDouble(tv_load_tun.getText().toString());
            request.setLoadTon(loadTun);
        } catch (Exception e) {
            ToastUtil.showToast(this, "载货吨输入错误。", 1);
            tv_load_tun.setText("");
            request.setLoadTon(null);
            return;
        }
        if (StringUtils.isNullOrEmpty(tv_load_type.getText().toString())) {
            ToastUtil.showToast(this, "请选择装载货类型", 1);
            return;
        }

        // Computes the air draft again from the draft just stored, with the same formula, right
        // before sending.
        request.setAirDraght(prediction.getShip().getTotalHeight() - request.getMaxDraft());
        // The switch maps to 1 when on and 2 when off. No third value is sent.
        request.setIsDangerous(tv_dangerous.isChecked() ? 1 : 2);
        addPredictionJob();
    }

    /**
     * Only a 2xx response shows success and closes the screen. A non-2xx response shows the status
     * code, so the user can submit again. A network failure shows the exception message.
     */
    private void addPredictionJob() {
        // A new Retrofit client is built on every submit. Each call sends the token from
        // `UserCacheManager`.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PredictionInterfaceService httpService = retrofit.create(PredictionInterfaceService.class);
        Call<Void> call = httpService.createPredictionJob(request, UserCacheManager.getToken());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    ToastUtil.showToast(PredictionJobCreateActivity1.this, "提交成功", 1);
                    // Finishing only on success keeps every input in place after a failure.
                    PredictionJobCreateActivity1.this.finish();
                } else {
                    ToastUtil.showToast(PredictionJobCreateActivity1.this, "提交失败:" + response.code(), 1);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                ToastUtil.showToast(PredictionJobCreateActivity1.this, "系统异常:" + t.getMessage(), 1);
            }
        });
    }

    //region private field

    private LinearLayout lin_job_time, lin_start_name, lin_arrive_time, lin_job1, lin_trade_type;
    private LinearLayout lin_side, lin_aim_name, lin_tug, lin_load_name, lin_load_type;
    private TextView tv_start_name, tv_arrive_time, tv_aim_name, tv_job_time, tv_trade_type, tv_side;
    private EditText tv_draft, tv_load_tun;
    private TextView tv_load_name, tv_load_type;
    private TextView tv_air_height, tv_tug;
    private Switch tv_dangerous;
    private Button btn_submit;

    //endregion
    private String predictionId;
    private MyPrediction prediction;
    /**
     * Keeps at most one decimal, with no leading zero required. For example, 27.46 shows as "27.5"
     * and 0.5 shows as ".5".
     */
    private DecimalFormat df = new DecimalFormat(".#");
    private DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private PredictionJobCreate request = new PredictionJobCreate();
    private TimePickerDialog pickerDialog;
    /**
     * Sent both in the request and to the tug screen.
     */
    private int jobType = 1;  //1：靠泊

    /**
     * 0 means no time pick is pending. `onDateSet` resets it to 0 after each use.
     */
    private int selectTimeIndex = 0; //1:抵港，2：靠泊

    /**
     * Despite the name, this holds the full fetched tug list, each tug carrying its own check
     * flag. The flags persist between dialog openings.
     */
    private List<Tug> selectedTugs = new ArrayList<>();
    private AlertDialog selectTugAlertDialog;
    /**
     * Berths of every wharf, flattened into one list. Its order matches the dialog rows by index.
     */
    private List<Berth> allBerths = new ArrayList<>();
    private AlertDialog selectBerthAlertDialog;
    /**
     * Pending single choice inside the berth dialog. It is applied only when the user confirms.
     */
    private Berth selectedBerth;

    //region 吃水转换成空距

    private Handler handler = new Handler();
    /**
     * The `Handler` is created with the activity on the main thread, so this runs there and may
     * touch views. Parse failures, such as empty text, are ignored, so the air-height view keeps
     * its last value.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            try {
                double maxDraft = Double.parseDouble(tv_draft.getText().toString());
                double airDraft = prediction.getShip().getTotalHeight() - maxDraft;
                tv_air_height.setText(df.format(airDraft));
                request.setMaxDraft(maxDraft);
                request.setAirDraght(airDraft);
            } catch (Exception e) {
            }
        }
    };
    /**
     * The long literals matter here: 365·24·60·60·1000 is 31,536,000,000, which overflows an int.
     */
    long oneYear = 365L * 24L * 60L * 60L * 1000L;
    //endregion


    //region 抵港,靠泊时间
    private void showTimePicker() {
        // The picker is built once and reused for both time fields. Its ±1 year range and initial
        // time are fixed when it is first opened.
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
        // The picker is shown through the fragment manager under the tag "all".
        pickerDialog.show(getSupportFragmentManager(), "all");
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The same formatted string is shown in the view and sent in the request.
        String dateText = TimeUtil.format(millseconds);
        if (selectTimeIndex == 1) {
            tv_arrive_time.setText(dateText);
            request.setArriveTime(dateText);
        } else if (selectTimeIndex == 2) {
            tv_job_time.setText(dateText);
            request.setApplicationTime(dateText);
        }
        // The reset keeps a later callback from overwriting a field the user did not tap.
        selectTimeIndex = 0;
    }

    //endregion

    private void showTradeTypeDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("贸易类型\n请选择贸易类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        // Options come from the dictionary under this key. The Pair's name is displayed and its
        // value is stored.
        List<Pair> tradeTypes = DictionaryManager.getInstance().getDictionaryNames("TradeTypeKey");

        for (final Pair name : tradeTypes) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            tv_trade_type.setText(name.getName());
                            // Trade type is stored as an int parsed from the value. The other
                            // dictionary pickers store the value string as is.
                            request.setTradeType(Integer.parseInt(name.getValue()));
                        }
                    });
        }

        dialog.show();
    }

    private void showLoadNameDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("载货名称\n请选择载货名称")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        // Same pattern with the cargo-name dictionary: the name goes to the view and the value to
        // `cargoName`.
        List<Pair> loadTypes = DictionaryManager.getInstance().getDictionaryNames("cargoNameList");

        for (final Pair name : loadTypes) {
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

    private void showLoadTypeDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("装载货\n请选择装载货类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        // Same pattern, storing the chosen value as the cargo handling type.
        List<Pair> loadTypes = DictionaryManager.getInstance().getDictionaryNames("NeedHandlingKey");

        for (final Pair name : loadTypes) {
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
                .setTitle("舷位\n请选择舷位")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        // Same pattern for the side, storing the value string on the request.
        List<Pair> sides = DictionaryManager.getInstance().getDictionaryNames("SideKey");

        for (final Pair name : sides) {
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

    // region 抵港地点 获取龙大脑地点列表

    private void showLongDaNaoDialog() {
        // Unlike berths, the start-site list is fetched again on every tap. A non-2xx response or
        // a failure shows nothing.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PredictionInterfaceService httpService = retrofit.create(PredictionInterfaceService.class);

        Call<List<LongDaNaoBean>> call = httpService.getLongDaNaoList(UserCacheManager.getToken());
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

    /**
     * Each bean becomes a Pair built from its abbreviation and its id. On tap, the name fills the
     * start-site view and the value becomes `startSite`.
     */
    private void displayLongDaNaoDialog(List<LongDaNaoBean> list) {
        List<Pair> pairs = new ArrayList<>();
        for (LongDaNaoBean bean : list) {
            pairs.add(new Pair(bean.getAbbreviation(), bean.getId()));
        }
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("抵港地点\n请选择抵港地点")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);

        for (final Pair name : pairs) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            tv_start_name.setText(name.getName());
                            request.setStartSite(name.getValue());
                        }
                    });
        }
        dialog.show();
    }

    //endregion  抵港地点 获取龙大脑地点列表


    //region 拖轮 选择多个拖轮

    private void showTugSelectDialog() {
        // Fetches the tugs only while the cache is empty. Later openings reuse the cached tugs
        // along with their check flags.
        if (selectedTugs.size() == 0) {//获取所有拖轮，再显示选择框
            Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            PredictionInterfaceService httpService = retrofit.create(PredictionInterfaceService.class);
            Call<TugResponse> call = httpService.getTugList(UserCacheManager.getToken());
            call.enqueue(new Callback<TugResponse>() {
                @Override
                public void onResponse(Call<TugResponse> call, Response<TugResponse> response) {
                    if (response.isSuccessful()) {
                        TugResponse tugResponse = response.body();
                        List<Tug> list = tugResponse.getList();
                        // The dialog is built from `list`, which is then copied into
                        // `selectedTugs` in the same order. The choice listener indexes
                        // `selectedTugs`, so taps map to the right tug.
                        displayTugSelectDialog(list);
                        selectedTugs.clear();
                        selectedTugs.addAll(list);
                    }
                }

                @Override
                public void onFailure(Call<TugResponse> call, Throwable t) {

                }
            });
        } else {//已经有所有拖轮的条件，直接显示弹窗
            displayTugSelectDialog(selectedTugs);
        }
    }

    public void displayTugSelectDialog(List<Tug> list) {
        // These parallel arrays give the dialog its labels and initial checks, position for
        // position with `list`.
        String[] items = new String[list.size()];
        boolean[] checkedItems = new boolean[list.size()];
        for (int i = 0; i < list.size(); i++) {
            items[i] = list.get(i).getName();
            checkedItems[i] = list.get(i).isCheck();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("请选择拖轮");
        builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // `which` indexes `selectedTugs`, not the `list` argument. This holds because
                // callers pass that cache or a list copied into it in the same order.
                Tug tug = selectedTugs.get(which);
                tug.setCheck(isChecked);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Checked names are joined with a trailing comma, so tugs A and B give "A,B,".
                // Their ids become `tugIds`.
                String tugNames = "";
                List<String> tugIds = new ArrayList<>();
                for (Tug tug : selectedTugs) {
                    if (tug.isCheck()) {
                        tugNames += tug.getName() + ",";
                        tugIds.add(tug.getTugId());
                    }
                }
                tv_tug.setText(tugNames);
                request.setTugIds(tugIds.toArray(new String[]{}));
                selectTugAlertDialog.dismiss();
            }
        });
        selectTugAlertDialog = builder.create();
        selectTugAlertDialog.show();
    }

    //endregion 拖轮


    //region 目的地 泊位
    private void showBerthSelectDialog() {
        // Fetches the wharves only while the cache is empty. A failure shows the exception
        // message.
        if (allBerths.size() == 0) {//获取所有泊位，再显示选择框
            Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            PredictionInterfaceService httpService = retrofit.create(PredictionInterfaceService.class);
            Call<List<Wharf>> call = httpService.getWharfList(UserCacheManager.getToken());
            call.enqueue(new Callback<List<Wharf>>() {
                @Override
                public void onResponse(Call<List<Wharf>> call, Response<List<Wharf>> response) {
                    if (response.isSuccessful()) {
                        // Clearing first keeps a repeat load from duplicating berths. Wharf order,
                        // then berth order, sets the dialog rows.
                        allBerths.clear();
                        for (Wharf wharf : response.body()) {
                            List<Berth> list = wharf.getBerthList();
                            allBerths.addAll(list);
                        }
                        displayBerthSelectDialog(allBerths);
                    }
                }

                @Override
                public void onFailure(Call<List<Wharf>> call, Throwable t) {
                    ToastUtil.showToast(PredictionJobCreateActivity1.this, "系统异常:" + t.getMessage(), 1);

                }
            });
        } else {//已经有所有泊位的条件，直接显示弹窗
            displayBerthSelectDialog(allBerths);
        }
    }

    public void displayBerthSelectDialog(final List<Berth> berths) {
        String[] items = new String[berths.size()];
        for (int i = 0; i < berths.size(); i++) {
            items[i] = berths.get(i).getBerthName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("请选择泊位");
        // The reset means confirming without a tap leaves the earlier destination unchanged.
        selectedBerth = null;
        // -1 opens the dialog with no row preselected.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedBerth = berths.get(which);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A confirmed berth sets both the berth id and its wharf id as the aim site.
                if (selectedBerth != null) {
                    tv_aim_name.setText(selectedBerth.getBerthName());
                    request.setAimBerth(selectedBerth.getBerthId());
                    request.setAimSite(selectedBerth.getWharfId());
                }
                selectBerthAlertDialog.dismiss();
            }
        });
        selectBerthAlertDialog = builder.create();
        selectBerthAlertDialog.show();
    }

    //endregion 泊位


    private void findViewById() {
        // Binds every form view, then registers this activity as the click listener for the rows
        // and the submit button.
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
        // The submit button's background is set in code rather than taken from the layout.
        btn_submit.setBackgroundResource(R.drawable.shape_btn_submit);

        lin_load_name = (LinearLayout) findViewById(R.id.lin_load_name);
        tv_load_name = (TextView) findViewById(R.id.tv_load_name);

        tv_load_tun = (EditText) findViewById(R.id.tv_load_tun);

        lin_load_type = (LinearLayout) findViewById(R.id.lin_load_type);
        tv_load_type = (TextView) findViewById(R.id.tv_load_type);

        // Without these registrations, taps would never reach `onClick` and its pickers.
        lin_arrive_time.setOnClickListener(this);
        lin_job_time.setOnClickListener(this);
        lin_start_name.setOnClickListener(this);
        lin_side.setOnClickListener(this);
        lin_aim_name.setOnClickListener(this);
        lin_tug.setOnClickListener(this);
        lin_trade_type.setOnClickListener(this);
        lin_side.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        lin_load_name.setOnClickListener(this);
        lin_load_type.setOnClickListener(this);

    }
}
