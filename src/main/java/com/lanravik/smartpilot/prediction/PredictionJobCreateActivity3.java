/*
 * Builds a form for creating one departure job and assembles it into the single
 * PredictionJobCreate request, which the screen's setters fill in before it is posted. Trade type,
 * cargo and handling choices come from local dictionaries, while destinations, berths, anchors and
 * tugs are fetched from the server with Retrofit. Berth, anchor and tug lists are kept after the
 * first successful load. The start-type choice sets startType, which decides whether the start row
 * opens the berth or the anchor list. Submitting validates the fields in a fixed order and posts
 * the request; a successful post closes the screen.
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
 * Acts as the one click listener for every row wired up in findViewById and as the time picker's
 * callback, so all user actions arrive through onClick and onDateSet.
 */
public class PredictionJobCreateActivity3 extends BaseActivity implements OnDateSetListener, View.OnClickListener {


    private LinearLayout lin_job3;
    private LinearLayout lin_job_time;
    private TextView tv_job_time;
    private EditText tv_draft;
    private TextView tv_air_height;
    private Switch tv_dangerous;
    private LinearLayout lin_start_name;
    private TextView tv_start_name;
    private LinearLayout lin_start_type;
    private TextView tv_start_type;
    private LinearLayout lin_aim_name;
    private TextView tv_aim_name;
    private LinearLayout lin_tug;
    private TextView tv_tug;

    private LinearLayout lin_trade_type;
    private TextView tv_trade_type;
    private Button btn_submit;

    private LinearLayout lin_load_name;
    private TextView tv_load_name;
    private EditText tv_load_tun;
    private LinearLayout lin_load_type;
    private TextView tv_load_type;

    /**
     * Built on first use and then reused, so its allowed range is fixed from the clock reading
     * taken when it was first built.
     */
    private TimePickerDialog pickerDialog;
    /**
     * Kept in a field so the dialog's own confirm handler can dismiss it.
     */
    private AlertDialog selectTugAlertDialog;
    private AlertDialog selectAnchorAlertDialog;
    private AlertDialog selectBerthAlertDialog;
    private String predictionId;
    /**
     * Read from the launching Intent; initData and the air-height calculations use it without a
     * null check, so the caller must supply it.
     */
    private MyPrediction prediction;

    /**
     * The pattern has no required integer digit and at most one decimal, so 17.5 shows as "17.5",
     * 18.0 as "18" and 0.5 as ".5".
     */
    private DecimalFormat df = new DecimalFormat(".#");
    private DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Accumulates every choice made on the screen; dialogs, the tug picker result and checkJob all
     * write into this one object before addPredictionJob sends it.
     */
    private PredictionJobCreate request = new PredictionJobCreate();


    /**
     * Sent to the server as a string and also handed to the tug picker.
     */
    private int jobType = 3;
    /**
     * Set to 2 only by the job-time row; onDateSet writes a picked time only while it is 2.
     */
    private int selectTimeIndex = 0;

    /**
     * Caches the server tug list after the first successful load; the check marks in the
     * multi-choice dialog are stored on these objects.
     */
    private List<Tug> selectedTugs = new ArrayList<>();
    /**
     * Berths from every wharf, flattened into one list; an empty list means nothing has loaded
     * yet.
     */
    private List<Berth> allBerths = new ArrayList<>();
    private List<AnchorPoint> allAnchors = new ArrayList<>();
    /**
     * Mirrors the request's start type, with 3 for the berth option and 1 for the anchor option;
     * it starts at 3 to match the "泊位" label set in initView.
     */
    private int startType = 3;
    /**
     * Created with the activity, so delayRun runs on the UI thread and may update views directly.
     */
    private Handler handler = new Handler();

    // 根据吃水计算空高
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            try {

                // Empty or non-numeric text throws here; the catch below swallows it, so the shown
                // air height and the request keep their previous values.
                double draft = Double.parseDouble(tv_draft.getText().toString());
                // Example: total height 25.0 and draft 7.5 give 17.5.
                double airHeight = prediction.getShip().getTotalHeight() - draft;
                tv_air_height.setText(df.format(airHeight));

                // Stores both values at once so the request matches what the screen shows;
                // checkJob parses the draft again and recomputes the air draft before sending.
                request.setMaxDraft(draft);
                request.setAirDraght(airHeight);

            } catch (Exception e) {
            }

        }

    };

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
        findViewById();
        setTitle("新增离泊动态", false);

        tv_start_type.setText("泊位");
        setBack();

        // Debounces draft input so the air height is recalculated once the user stops typing, not
        // on each keystroke.
        tv_draft.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // delayRun is set when the field is declared, so this check always passes and any
                // pending run is cancelled before a new one is queued.
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }

                //延迟800ms，如果不再输入字符，则执行该线程的run方法
                handler.postDelayed(delayRun, 800);
            }
        });
        // Both extras must be read here because initData and delayRun depend on prediction.
        predictionId = getIntent().getStringExtra("predictionId");
        prediction = (MyPrediction) getIntent().getSerializableExtra("prediction");
    }

    @Override
    public void initData() {
        // Presets fixed fields; the trade type comes from the prediction and can be changed later
        // through the trade-type dialog.
        request.setPredictionId(predictionId);
        request.setJobType(String.valueOf(jobType));
        request.setTradeType(prediction.getTradeType());
        tv_trade_type.setText(EnumHelper.getTradeType(prediction.getTradeType()));
        request.setAimType(1);
        // Berth as the default start type, matching startType and the label set in initView.
        request.setStartType(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Marks which field the picked time belongs to before opening the shared picker.
            case R.id.lin_job_time:
                selectTimeIndex = 2;
                showTimePicker();
                break;
            case R.id.lin_start_name:
                // Any startType other than 1 or 3 opens nothing.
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
                // Sends the current tug text and JSON groups so the picker can reopen with the
                // earlier choice; its answer comes back in onActivityResult.
                Intent intent = new Intent(this, PredictionJobSelectTugActivity.class);
                intent.putExtra("tug_input", request.getTug_input_job());
                intent.putExtra("tug_arr_str", request.getTug_arr_str_job());
                intent.putExtra("jobType", "" + jobType);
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
        // Only result code 200 is handled; any other code, including a cancel, leaves the tug
        // fields unchanged.
        if (resultCode == 200) {
            Gson gson = new Gson();
            // The combined tug text is both shown and stored so it can be passed back to the
            // picker next time.
            tv_tug.setText(data.getCharSequenceExtra("all_tug").toString());
            request.setTug_input_job(data.getCharSequenceExtra("all_tug").toString());


            ArrayList<String> workTug = data.getStringArrayListExtra("work_tug");
            ArrayList<String> hulongTug = data.getStringArrayListExtra("hulong_tug");
            ArrayList<String> hudaTug = data.getStringArrayListExtra("huda_tug");
            ArrayList<String> banTug = data.getStringArrayListExtra("ban_tug");
            ArrayList<String> shouhuTug = data.getStringArrayListExtra("shouhu_tug");
            ArrayList<String> workTugKao = data.getStringArrayListExtra("work_tug_kao");
            ArrayList<String> workTugLi = data.getStringArrayListExtra("work_tug_li");
            ArrayList<String> zhudiaotouTug = data.getStringArrayListExtra("zhudiaotou_tug");
            // The groups are stored by position, so this order is what the JSON array encodes; the
            // li group is added before the kao group.
            List<List<String>> list = new ArrayList<>();
            list.add(workTug);
            list.add(hulongTug);
            list.add(hudaTug);
            list.add(banTug);
            list.add(shouhuTug);
            list.add(workTugLi);
            list.add(workTugKao);
            list.add(zhudiaotouTug);

            // Serialized as a JSON array of string arrays.
            request.setTug_arr_str_job(gson.toJson(list));
        }
    }

    /**
     * 检查数据
     */
    private void checkJob() {
        // Validates in a fixed order and stops at the first failure with a toast; parsed numbers
        // are written into the request along the way.
        String applicationTime = request.getApplicationTime();

        // Only onDateSet sets the time, so null means no time has been picked yet.
        if (applicationTime == null) {
            ToastUtil.showToast(this, "请选择出口时间。", Toast.LENGTH_LONG);
            return;
        }

        try {
            // Parsed again here instead of relying on delayRun, because the debounce may not have
            // fired yet or may have failed silently.
            double maxDraft = Double.parseDouble(tv_draft.getText().toString());
            request.setMaxDraft(maxDraft);
        } catch (Exception e) {
            ToastUtil.showToast(this, "吃水输入错误。", Toast.LENGTH_LONG);
            // Clears the bad input and the stored value so a stale draft cannot be submitted.
            tv_draft.setText("");
            request.setMaxDraft(null);
            return;
        }

        // The start, destination, trade and cargo checks test the visible labels, which are filled
        // in only when a dialog choice is confirmed.
        if (StringUtils.isNullOrEmpty(tv_start_name.getText().toString())) {
            ToastUtil.showToast(this, "请选择起始地", Toast.LENGTH_LONG);
            return;
        }

        if (StringUtils.isNullOrEmpty(tv_aim_name.getText().toString())) {
            ToastUtil.showToast(this, "请选择出口终点", Toast.LENGTH_LONG);
            return;
        }

        if (StringUtils.isNullOrEmpty(tv_trade_type.getText().toString())) {
            ToastUtil.showToast(this, "请选择贸易类型", Toast.LENGTH_LONG);
            return;
        }

        if (StringUtils.isNullOrEmpty(tv_load_name.getText().toString())) {
            ToastUtil.showToast(this, "请选择载货名称", Toast.LENGTH_LONG);
            return;
        }

        // Same handling as the draft: a parse failure clears the field and the stored tonnage.
        try {
            double loadTon = Double.parseDouble(tv_load_tun.getText().toString());
            request.setLoadTon(loadTon);
        } catch (Exception e) {
            ToastUtil.showToast(this, "载货吨输入错误。", Toast.LENGTH_LONG);
            tv_load_tun.setText("");
            request.setLoadTon(null);
            return;
        }

        if (StringUtils.isNullOrEmpty(tv_load_type.getText().toString())) {
            ToastUtil.showToast(this, "请选择装载货类型", Toast.LENGTH_LONG);
            return;
        }


        // Recomputed from the validated draft; for total height 40.0 and draft 10.5 the air draft
        // is 29.5.
        request.setAirDraght(prediction.getShip().getTotalHeight() - request.getMaxDraft());

        // The switch maps checked to 1 and unchecked to 2.
        request.setIsDangerous(tv_dangerous.isChecked() ? 1 : 2);

        addPredictionJob();
    }


    /**
     * 添加动态
     */
    private void addPredictionJob() {
        // Builds a new Retrofit client on each call with Gson conversion, and sends the user token
        // along with the request.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PredictionInterfaceService httpInterface = retrofit.create(PredictionInterfaceService.class);

        Call<Void> call = httpInterface.createPredictionJob(request, UserCacheManager.getToken());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Retrofit calls this for any HTTP reply, so non-2xx codes arrive here too and are
                // shown with their status code.
                if (response.isSuccessful()) {
                    ToastUtil.showToast(PredictionJobCreateActivity3.this, "提交成功", Toast.LENGTH_LONG);
                    // The screen closes only after a successful post; on failure the form stays
                    // filled so the user can retry.
                    finish();
                } else {
                    ToastUtil.showToast(PredictionJobCreateActivity3.this, "提交失败:" + response.code(), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                ToastUtil.showToast(PredictionJobCreateActivity3.this, "系统异常:" + t.getMessage(), Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * 显示日期选择
     */
    private void showTimePicker() {
        // The picker is built once; later calls only show it again.
        if (pickerDialog == null) {
            TimePickerDialog.Builder builder = new TimePickerDialog.Builder()
                    .setCallBack(this).setCancelStringId("取消")
                    .setSureStringId("确定")
                    .setTitleStringId("选择时间").setYearText("年")
                    .setMonthText("月").setDayText("日").setHourText("时")
                    .setMinuteText("分")
                    .setCyclic(true)
                    .setMinMillseconds(System.currentTimeMillis() - (oneYear))
                    .setMaxMillseconds(System.currentTimeMillis() + (oneYear))
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setThemeColor(getResources().getColor(R.color.colorTabSelected))
                    .setType(Type.MONTH_DAY_HOUR_MIN).setWheelItemTextNormalColor(getResources().getColor(R.color.colorTextSecond))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorTabSelected))
                    .setWheelItemTextSize(12);
            pickerDialog = builder.build();
        }
        pickerDialog.show(getSupportFragmentManager(), "all");
    }

    /**
     * The long literal makes the product 31,536,000,000 ms; computed in int it would overflow.
     */
    long oneYear = 365l * 24 * 60 * 60 * 1000L;

    /**
     * 选择日期
     *
     * @param timePickerDialog
     * @param millSeconds
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long millSeconds) {
        // TimeUtil's formatted string is both shown and sent, so the request carries the same text
        // the user sees.
        String text = TimeUtil.format(millSeconds);

        if (selectTimeIndex == 2) {
            tv_job_time.setText(text);
            request.setApplicationTime(text);
        }

        // Resetting the index means a later callback with no row tap changes nothing.
        selectTimeIndex = 0;
    }

    /**
     * 显示贸易类型选择
     */
    private void showTradeTypeDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("贸易类型\n请选择贸易类型").setCancelable(false)
                .setCanceledOnTouchOutside(true);

        // Each dictionary pair supplies a label to show and a value to store.
        List<Pair> names = DictionaryManager.getInstance().getDictionaryNames("TradeTypeKey");
        for (Pair name : names) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    tv_trade_type.setText(name.getName());
                    // The dictionary value must be an integer string, or parseInt throws inside
                    // the click handler.
                    request.setTradeType(Integer.parseInt(name.getValue()));
                }
            });
        }
        dialog.show();
    }

    /**
     * 显示载货名称选择
     */
    private void showLoadNameDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("载货名称\n请选择载货名称").setCancelable(false)
                .setCanceledOnTouchOutside(true);

        // The cargo name's value is stored as a string, without parsing.
        List<Pair> names = DictionaryManager.getInstance().getDictionaryNames("cargoNameList");
        for (Pair name : names) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    tv_load_name.setText(name.getName());
                    request.setCargoName(name.getValue());
                }
            });
        }
        dialog.show();
    }


    /**
     * 显示装载货类型选择
     */
    private void showLoadTypeDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("装载货\n请选择装载货类型").setCancelable(false)
                .setCanceledOnTouchOutside(true);

        // Handling type options come from the "NeedHandlingKey" dictionary; the chosen value goes
        // to the cargo-handling field.
        List<Pair> names = DictionaryManager.getInstance().getDictionaryNames("NeedHandlingKey");
        for (Pair name : names) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    tv_load_type.setText(name.getName());
                    request.setCargoHandling(name.getValue());
                }
            });
        }
        dialog.show();
    }

    /**
     * 显示抵港地点选择
     */
    private void showLongDaNaoDialog() {
        // Unlike berths and anchors, destinations are fetched again each time the row is tapped.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PredictionInterfaceService httpInterface = retrofit.create(PredictionInterfaceService.class);

        Call<List<LongDaNaoBean>> call = httpInterface.getLongDaNaoList(UserCacheManager.getToken());
        call.enqueue(new Callback<List<LongDaNaoBean>>() {
            @Override
            public void onResponse(Call<List<LongDaNaoBean>> call, Response<List<LongDaNaoBean>> response) {
                if (response.isSuccessful()) {
                    // A non-2xx reply or a network failure shows no dialog and no message.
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
        List<Pair> names = new ArrayList<>();
        // Each destination's abbreviation is shown and its id is stored as the aim site.
        for (LongDaNaoBean bean : list) {
            names.add(new Pair(bean.getAbbreviation(), bean.getId()));
        }

        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("抵港地点\n请选择抵港地点").setCancelable(false)
                .setCanceledOnTouchOutside(true);

        // names is never null here; an empty server list still opens a dialog with no items.
        if (names != null && names.size() > 0) {
            for (Pair name : names) {
                dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tv_aim_name.setText(name.getName());
                        // Picking a destination also sets the aim type to 1, the same value
                        // initData presets.
                        request.setAimSite(name.getValue());
                        request.setAimType(1);
                    }
                });
            }
        }
        dialog.show();
    }


    /**
     * 显示拖轮列表选择
     */
    private void showTugSelectDialog() {

        //获取所有拖轮
        if (selectedTugs.size() == 0) {
            // Loads the tug list only when nothing is cached; otherwise the cached objects, with
            // their check marks, are shown again.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HttpUrl.BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            PredictionInterfaceService httpInterface = retrofit.create(PredictionInterfaceService.class);
            Call<TugResponse> call = httpInterface.getTugList(UserCacheManager.getToken());
            call.enqueue(new Callback<TugResponse>() {
                @Override
                public void onResponse(Call<TugResponse> call, Response<TugResponse> response) {
                    if (response.isSuccessful()) {
                        TugResponse resp = response.body();
                        List<Tug> tugs = resp.getList();
                        displayTugSelectDialog(tugs);

                        // The cache is filled after the dialog is built, and the dialog's check
                        // handler reads from this cache by index, so its indices follow this list.
                        selectedTugs.clear();
                        selectedTugs.addAll(tugs);
                    }
                }

                @Override
                public void onFailure(Call<TugResponse> call, Throwable t) {

                }
            });
        } else {
            // Reusing the cached objects keeps the earlier check marks as the dialog's initial
            // state.
            displayTugSelectDialog(selectedTugs);
        }
    }

    public void displayTugSelectDialog(List<Tug> tugs) {
        // Parallel arrays: position i holds the name and initial check state of tug i.
        String[] names = new String[tugs.size()];
        boolean[] selects = new boolean[tugs.size()];

        for (int i = 0; i < tugs.size(); i++) {
            names[i] = tugs.get(i).getName();
            selects[i] = tugs.get(i).isCheck();
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择拖轮");
        builder.setMultiChoiceItems(names, selects, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Changes are written straight onto the cached tug, so they persist even if the
                // dialog is closed without confirming.
                selectedTugs.get(which).setCheck(isChecked);
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Rebuilt from every checked tug; picking A then B gives the label "A,B," with a
                // trailing comma.
                String names = "";
                List<String> ids = new ArrayList<>();

                for (Tug tug : selectedTugs) {
                    if (tug.isCheck()) {
                        names += tug.getName() + ",";
                        ids.add(tug.getTugId());
                    }
                }

                tv_tug.setText(names);
                // Ids are stored in the same order as the names in the label.
                request.setTugIds((String[]) ids.toArray(new String[]{}));
                PredictionJobCreateActivity3.this.selectTugAlertDialog.dismiss();
            }
        });
        selectTugAlertDialog = builder.create();

        selectTugAlertDialog.show();
    }

    /**
     * 显示起始地类型。泊位、锚地
     */
    private void showStartTypeDialog() {
        // Switching type opens the matching list the next time the start row is tapped.
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("起始地类型\n请选择起始地类型").setCancelable(false)
                .setCanceledOnTouchOutside(true);

        // The pair values are the start-type codes stored in the request: 3 for berth, 1 for
        // anchor.
        List<Pair> names = new ArrayList<>();
        names.add(new Pair("泊位", "3"));
        names.add(new Pair("锚地", "1"));

        if (names != null && names.size() > 0) {
            for (Pair name : names) {
                dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tv_start_type.setText(name.getName());

                        // Clears the earlier start choice so a berth or site picked under the old
                        // type is not sent with the new type.
                        tv_start_name.setText("");
                        request.setStartBerth("");
                        request.setStartSite("");

                        request.setStartType(Integer.parseInt(name.getValue()));
                        // Read back from the request so startType and the request cannot disagree.
                        startType = request.getStartType();
                    }
                });
            }
        }
        dialog.show();
    }

    /**
     * 显示锚地列表选择
     */
    private void showAnchorSelectDialog() {
        // An empty cache triggers a load; after one successful load the list is reused.
        if (allAnchors.size() == 0) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HttpUrl.BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            PredictionInterfaceService httpInterface = retrofit.create(PredictionInterfaceService.class);
            Call<List<AnchorArea>> call = httpInterface.getAnchorList(UserCacheManager.getToken());
            call.enqueue(new Callback<List<AnchorArea>>() {
                @Override
                public void onResponse(Call<List<AnchorArea>> call, Response<List<AnchorArea>> response) {
                    if (response.isSuccessful()) {
                        List<AnchorArea> areas = response.body();
                        // Anchors from every area are flattened into one list, and dialog
                        // positions index into it.
                        allAnchors.clear();
                        for (AnchorArea area : areas) {
                            allAnchors.addAll(area.getAnchorList());
                        }
                        displayAnchorSelectDialog(allAnchors);
                    }
                }

                @Override
                public void onFailure(Call<List<AnchorArea>> call, Throwable t) {
                    ToastUtil.showToast(PredictionJobCreateActivity3.this, "系统异常:" + t.getMessage(), Toast.LENGTH_LONG);

                }
            });
        } else {
            displayAnchorSelectDialog(allAnchors);
        }
    }

    /**
     * The parameter shadows the allAnchors field; callers pass that field, so both refer to the
     * same list.
     */
    public void displayAnchorSelectDialog(List<AnchorPoint> allAnchors) {
        String[] names = new String[allAnchors.size()];

        for (int i = 0; i < allAnchors.size(); i++) {
            names[i] = allAnchors.get(i).getName();
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择锚地");
        // Captured so the click handler can look up the chosen anchor by position.
        final List<AnchorPoint> anchors = allAnchors;
        // Clears any choice left from an earlier dialog, so confirming without a pick changes
        // nothing.
        this.selectedAnchor = null;

        // -1 starts with no item selected; the selection is kept only until the confirm button
        // reads it.
        builder.setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PredictionJobCreateActivity3.this.selectedAnchor = anchors.get(which);
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming with no selection leaves the start fields as they were.
                if (PredictionJobCreateActivity3.this.selectedAnchor != null) {
                    tv_start_name.setText(selectedAnchor.getName());
                    request.setStartSite(selectedAnchor.getAnchorId());
                    request.setStartType(1);
                }

                PredictionJobCreateActivity3.this.selectAnchorAlertDialog.dismiss();
            }
        });
        selectAnchorAlertDialog = builder.create();

        selectAnchorAlertDialog.show();
    }


    /**
     * Holds the anchor picked in the current dialog until confirm; reset each time the dialog
     * opens.
     */
    private AnchorPoint selectedAnchor;

    private Berth selectedBerth;

    /**
     * 显示泊位列表选择
     */
    private void showBerthSelectDialog() {
        // Berths load once from the wharf list and are then reused, the same way anchors are.
        if (allBerths.size() == 0) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HttpUrl.BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            PredictionInterfaceService httpInterface = retrofit.create(PredictionInterfaceService.class);
            Call<List<Wharf>> call = httpInterface.getWharfList(UserCacheManager.getToken());
            call.enqueue(new Callback<List<Wharf>>() {
                @Override
                public void onResponse(Call<List<Wharf>> call, Response<List<Wharf>> response) {
                    if (response.isSuccessful()) {
                        List<Wharf> wharfs = response.body();
                        allBerths.clear();
                        // Each wharf contributes its berths in order, so dialog positions index
                        // into the combined list.
                        for (Wharf wharf : wharfs) {
                            allBerths.addAll(wharf.getBerthList());
                        }
                        displayBerthSelectDialog(allBerths);
                    }
                }

                @Override
                public void onFailure(Call<List<Wharf>> call, Throwable t) {
                    ToastUtil.showToast(PredictionJobCreateActivity3.this, "系统异常:" + t.getMessage(), Toast.LENGTH_LONG);

                }
            });
        } else {
            displayBerthSelectDialog(allBerths);
        }
    }

    public void displayBerthSelectDialog(List<Berth> allBerth) {
        String[] names = new String[allBerth.size()];

        for (int i = 0; i < allBerth.size(); i++) {
            names[i] = allBerth.get(i).getBerthName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择泊位");
        final List<Berth> berths = allBerth;
        // Reset so a berth picked in an earlier dialog cannot be confirmed by mistake.
        this.selectedBerth = null;

        builder.setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PredictionJobCreateActivity3.this.selectedBerth = berths.get(which);
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming with no selection leaves the start fields as they were.
                if (PredictionJobCreateActivity3.this.selectedBerth != null) {
                    tv_start_name.setText(selectedBerth.getBerthName());
                    request.setStartType(3);
                    // A berth start stores the berth id as the start berth and its wharf id as the
                    // start site.
                    request.setStartBerth(selectedBerth.getBerthId());
                    request.setStartSite(selectedBerth.getWharfId());
                }

                PredictionJobCreateActivity3.this.selectBerthAlertDialog.dismiss();
            }
        });
        selectBerthAlertDialog = builder.create();

        selectBerthAlertDialog.show();
    }

    /**
     * Takes no arguments, so it overloads Activity.findViewById(int) instead of overriding it; it
     * must run before any view field is used.
     */
    private void findViewById() {

        lin_job3 = (LinearLayout) findViewById(R.id.lin_job3);

        lin_job_time = (LinearLayout) findViewById(R.id.lin_job_time);
        tv_job_time = (TextView) findViewById(R.id.tv_job_time);

        tv_draft = (EditText) findViewById(R.id.tv_draft);
        tv_air_height = (TextView) findViewById(R.id.tv_air_height);
        tv_dangerous = (Switch) findViewById(R.id.tv_dangerous);

        lin_start_name = (LinearLayout) findViewById(R.id.lin_start_name);
        tv_start_name = (TextView) findViewById(R.id.tv_start_name);

        lin_start_type = (LinearLayout) findViewById(R.id.lin_start_type);
        tv_start_type = (TextView) findViewById(R.id.tv_start_type);

        lin_aim_name = (LinearLayout) findViewById(R.id.lin_aim_name);
        tv_aim_name = (TextView) findViewById(R.id.tv_aim_name);

        lin_tug = (LinearLayout) findViewById(R.id.lin_tug);
        tv_tug = (TextView) findViewById(R.id.tv_tug);

        lin_trade_type = (LinearLayout) findViewById(R.id.lin_trade_type);
        tv_trade_type = (TextView) findViewById(R.id.tv_trade_type);


        btn_submit = (Button) findViewById(R.id.btn_submit);
        // The submit button gets its background here, in code.
        btn_submit.setBackgroundResource(R.drawable.shape_btn_submit);

        lin_load_name = (LinearLayout) findViewById(R.id.lin_load_name);
        tv_load_name = (TextView) findViewById(R.id.tv_load_name);

        tv_load_tun = (EditText) findViewById(R.id.tv_load_tun);

        lin_load_type = (LinearLayout) findViewById(R.id.lin_load_type);
        tv_load_type = (TextView) findViewById(R.id.tv_load_type);


        // Every registered row and the submit button share this activity as listener, so onClick
        // tells them apart by view id.
        lin_job_time.setOnClickListener(this);
        lin_start_name.setOnClickListener(this);
        lin_start_type.setOnClickListener(this);

        lin_aim_name.setOnClickListener(this);

        lin_tug.setOnClickListener(this);
        lin_trade_type.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        lin_load_name.setOnClickListener(this);
        lin_load_type.setOnClickListener(this);
    }

}
