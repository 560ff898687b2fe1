/*
 * Collects the details of an anchorage job for an existing prediction and submits them as one
 * PredictionJobCreate request. initView binds the views and reads predictionId and prediction from
 * the launching Intent. initData seeds the request with those values, job type 4 and the
 * prediction's trade type. Each picker writes both a visible field and the matching request
 * property, so the request is the state they all share. These pickers are the time wheel, the
 * dictionary action sheets, the remote lists of arrival sites and anchors, and the tug screen,
 * which answers through an activity result. Draft edits are debounced to recompute air height, and
 * the submit button runs checkJob, which validates the form before addPredictionJob posts it.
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
 * Acts as its own click listener for every tappable row and as the date callback for the shared
 * time picker.
 */
public class PredictionJobCreateActivity4 extends BaseActivity implements OnDateSetListener, View.OnClickListener {
    private TimePickerDialog pickerDialog;
    /**
     * Formats air height with at most one fractional digit and no required integer digit, so 12.34
     * shows as "12.3" and 0.5 shows as ".5".
     */
    private DecimalFormat df = new DecimalFormat(".#");
    private DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Accumulates every selection on this screen; checkJob reads it for validation and
     * addPredictionJob sends it unchanged.
     */
    private PredictionJobCreate request = new PredictionJobCreate();
    private String predictionId;
    private MyPrediction prediction;
    /**
     * Sent as the job type string and passed to the tug screen, so both sides agree on the kind of
     * job.
     */
    private int jobType = 4;
    private LinearLayout lin_job4;
    private LinearLayout lin_arrive_time;
    private TextView tv_arrive_time;
    private LinearLayout lin_job_time;
    private TextView tv_job_time;
    private EditText tv_draft;
    private TextView tv_air_height;
    private Switch tv_dangerous;
    private LinearLayout lin_start_name;
    private TextView tv_start_name;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_prediction_job_create4;
    }

    @Override
    public void initView() {
        // Must run before the listener below is attached, because tv_draft is only assigned inside
        // findViewById.
        findViewById();
        String title = "新增锚泊动态";
        setTitle(title, false);
        setBack();
        tv_draft.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                //延迟800ms，如果不再输入字符，则执行该线程的run方法
                handler.postDelayed(delayRun, 800);
            }
        });
        // The launching Intent must carry the prediction extra, because initData, delayRun and
        // checkJob all dereference prediction.
        predictionId = getIntent().getStringExtra("predictionId");
        prediction = (MyPrediction) getIntent().getSerializableExtra("prediction");
    }

    @Override
    public void initData() {
        request.setPredictionId(predictionId);
        request.setJobType(String.valueOf(jobType));
        // Pre-fills the trade type from the prediction, so the trade field already has text and
        // passes its check unless the user changes it.
        request.setTradeType(prediction.getTradeType());
        tv_trade_type.setText(EnumHelper.getTradeType(prediction.getTradeType()));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_arrive_time:
                // One picker serves both time rows; selectTimeIndex tells onDateSet which field
                // the chosen time belongs to.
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
            case R.id.lin_aim_name:
                showAnchorSelectDialog();
                break;
            case R.id.lin_tug:
                // Passes the current tug text and encoded tug arrays so the tug screen can reopen
                // with the earlier choices; the result comes back in onActivityResult.
                Intent intent = new Intent(this, PredictionJobSelectTugActivity.class);
                intent.putExtra("tug_input", request.getTug_input_job());
                intent.putExtra("tug_arr_str", request.getTug_arr_str_job());
                intent.putExtra("jobType", jobType + "");
                startActivityForResult(intent, 0);
                break;
            case R.id.lin_trade_type:
                showTradeTypeDialog();
                break;
            case R.id.btn_submit:
                checkJob();
                break;
            case R.id.lin_load_name:
                showLoadNameDialog();
                break;
            case R.id.lin_load_type:
                showLoadTypeDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 is accepted; any other code, including a plain back press, leaves
        // the tug text and request fields unchanged.
        if (resultCode == 200) {
            Gson gson = new Gson();
            tv_tug.setText(data.getCharSequenceExtra("all_tug").toString());
            // The combined tug text is shown and stored, so the next tug screen launch receives
            // the same text back.
            request.setTug_input_job(data.getCharSequenceExtra("all_tug").toString());
            ArrayList<String> work_tug = data.getStringArrayListExtra("work_tug");
            ArrayList<String> hulong_tug = data.getStringArrayListExtra("hulong_tug");
            ArrayList<String> huda_tug = data.getStringArrayListExtra("huda_tug");
            ArrayList<String> ban_tug = data.getStringArrayListExtra("ban_tug");
            ArrayList<String> shouhu_tug = data.getStringArrayListExtra("shouhu_tug");
            ArrayList<String> work_tug_kao = data.getStringArrayListExtra("work_tug_kao");
            ArrayList<String> work_tug_li = data.getStringArrayListExtra("work_tug_li");
            ArrayList<String> zhudiaotou_tug = data.getStringArrayListExtra("zhudiaotou_tug");

            // Packs the eight lists in a fixed order: work, hulong, huda, ban, shouhu,
            // work_tug_li, work_tug_kao, zhudiaotou. This differs from the order they are read
            // above, and the stored JSON array of arrays follows this packing order.
            List<ArrayList<String>> tugList = new ArrayList<>();
            tugList.add(work_tug);
            tugList.add(hulong_tug);
            tugList.add(huda_tug);
            tugList.add(ban_tug);
            tugList.add(shouhu_tug);
            tugList.add(work_tug_li);
            tugList.add(work_tug_kao);
            tugList.add(zhudiaotou_tug);
            request.setTug_arr_str_job(gson.toJson(tugList));
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast, so later fields are
     * neither checked nor copied into the request. The two times are checked on the request
     * because only onDateSet sets them.
     */
    private void checkJob() {
        if (request.getArriveTime() == null) {
            ToastUtil.showToast(this, "请选择抵港时间。", Toast.LENGTH_LONG);
            return;
        }
        if (request.getApplicationTime() == null) {
            ToastUtil.showToast(this, "请选择抛锚时间。", Toast.LENGTH_LONG);
            return;
        }
        try {
            // Parses the draft again at submit time, so the value sent is current even if the 800
            // ms debounce has not fired yet. Empty or non-numeric text throws, which clears both
            // the field and request.maxDraft.
            double maxDraft = Double.parseDouble(tv_draft.getText().toString());
            request.setMaxDraft(maxDraft);
        } catch (Exception ex) {
            ToastUtil.showToast(this, "吃水输入错误。", Toast.LENGTH_LONG);
            tv_draft.setText("");
            request.setMaxDraft(null);
            return;
        }
        // Checks the displayed text rather than request fields, which is sound because each dialog
        // sets the text and the request value together.
        if (StringUtils.isNullOrEmpty(tv_start_name.getText().toString())) {
            ToastUtil.showToast(this, "请选择抵港地点", Toast.LENGTH_LONG);
            return;
        }

        if (StringUtils.isNullOrEmpty(tv_aim_name.getText().toString())) {
            ToastUtil.showToast(this, "请选择目的地", Toast.LENGTH_LONG);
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
        try {
            // Follows the same parse-or-clear rule as the draft: "12.5" becomes 12.5, while "" or
            // "abc" clears the field and stops the submit.
            double maxDraft = Double.parseDouble(tv_load_tun.getText().toString());
            request.setLoadTon(maxDraft);
        } catch (Exception ex) {
            ToastUtil.showToast(this, "载货吨输入错误。", Toast.LENGTH_LONG);
            tv_load_tun.setText("");
            request.setLoadTon(null);
            return;
        }
        if (StringUtils.isNullOrEmpty(tv_load_type.getText().toString())) {
            ToastUtil.showToast(this, "请选择装载货类型", Toast.LENGTH_LONG);
            return;
        }
        // Air draft is the ship's total height minus the submitted draft, recomputed here so it
        // matches the value just parsed; with a height of 40 and a draft of 12.5 this gives 27.5.
        request.setAirDraght(prediction.getShip().getTotalHeight() - request.getMaxDraft());
        // Maps the switch to a code: checked sends 1 and unchecked sends 2.
        request.setIsDangerous(tv_dangerous.isChecked() ? 1 : 2);
        addPredictionJob();
    }

    /**
     * Builds a fresh Retrofit client on every submit and sends the request with the cached token.
     * Retrofit on Android runs these callbacks on the main thread, so they can show toasts and
     * call finish directly.
     */
    private void addPredictionJob() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PredictionInterfaceService service = retrofit.create(PredictionInterfaceService.class);
        Call<Void> call = service.createPredictionJob(request, UserCacheManager.getToken());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only a successful response shows the toast and closes the screen. A non-success
                // response leaves the form open and shows the status code.
                if (response.isSuccessful()) {
                    ToastUtil.showToast(PredictionJobCreateActivity4.this, "提交成功", Toast.LENGTH_LONG);
                    finish();
                } else {
                    ToastUtil.showToast(PredictionJobCreateActivity4.this, "提交失败:" + response.code(), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Reached on network errors or when the call cannot complete; the form stays open,
                // so the user can retry.
                ToastUtil.showToast(PredictionJobCreateActivity4.this, "系统异常:" + t.getMessage(), Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Casting to long before multiplying avoids int overflow, because 365·24·60·60·1000 =
     * 31,536,000,000 exceeds the int maximum of 2,147,483,647.
     */
    long oneYear = (long) 365 * 24 * 60 * 60 * 1000;

    private void showTimePicker() {
        // The picker is built once and then reused, so its window of one year either side of now
        // is fixed at the first opening, not at later ones.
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

    /**
     * 0 means no pending selection, 1 means arrival time and 2 means anchoring time; onDateSet
     * resets it to 0 after each use.
     */
    private int selectTimeIndex = 0;

    /**
     * Created while the activity is constructed on the main thread, so delayRun runs on the UI
     * thread and can update views.
     */
    private Handler handler = new Handler();
    /**
     * Parses the draft, computes air height from the ship's total height and shows it. With a
     * height of 35.2 and a draft of 10, the field shows "25.2". A parse failure is swallowed, so
     * the previous air height and request values stay as they were.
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
            } catch (Exception ex) {

            }
        }
    };

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The formatted string is stored in both the view and the request, so the request carries
        // the text form that TimeUtil.format produced, not milliseconds.
        String time = TimeUtil.format(millseconds);
        // If onDateSet fires while selectTimeIndex is 0, neither field changes.
        if (selectTimeIndex == 1) {
            tv_arrive_time.setText(time);
            request.setArriveTime(time);
        } else if (selectTimeIndex == 2) {
            tv_job_time.setText(time);
            request.setApplicationTime(time);
        }
        selectTimeIndex = 0;
    }

    private void showTradeTypeDialog() {
        // Options come from the local dictionary under TradeTypeKey; the values under this key
        // must be integer strings, because the click handler parses them with Integer.parseInt.
        final List<com.lanravik.smartpilot.bean.Pair> names = DictionaryManager.getInstance().getDictionaryNames("TradeTypeKey");
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setTitle("贸易类型\n请选择贸易类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        for (final com.lanravik.smartpilot.bean.Pair pair : names) {
            dialog.addSheetItem(pair, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    tv_trade_type.setText(pair.getName());
                    request.setTradeType(Integer.parseInt(pair.getValue()));
                }
            });
        }
        dialog.show();
    }

    private void showLoadNameDialog() {
        // Cargo names come from the cargoNameList dictionary, and the chosen value is stored as a
        // string, not parsed.
        final List<com.lanravik.smartpilot.bean.Pair> names = DictionaryManager.getInstance().getDictionaryNames("cargoNameList");
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setTitle("载货名称\n请选择载货名称")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        for (final com.lanravik.smartpilot.bean.Pair pair : names) {
            dialog.addSheetItem(pair, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    tv_load_name.setText(pair.getName());
                    request.setCargoName(pair.getValue());
                }
            });
        }
        dialog.show();
    }

    private void showLoadTypeDialog() {
        // Handling types come from the NeedHandlingKey dictionary; the pair's name is shown and
        // its value is sent as cargoHandling.
        final List<com.lanravik.smartpilot.bean.Pair> names = DictionaryManager.getInstance().getDictionaryNames("NeedHandlingKey");
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setTitle("装载货\n请选择装载货类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        for (final com.lanravik.smartpilot.bean.Pair pair : names) {
            dialog.addSheetItem(pair, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    tv_load_type.setText(pair.getName());
                    request.setCargoHandling(pair.getValue());
                }
            });
        }
        dialog.show();
    }

    /**
     * Fetches the arrival-site list from the server on every opening, with no cache. A failed or
     * unsuccessful call is ignored, so no dialog appears.
     */
    private void showLongDaNaoDialog() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PredictionInterfaceService service = retrofit.create(PredictionInterfaceService.class);
        Call<List<LongDaNaoBean>> list = service.getLongDaNaoList(UserCacheManager.getToken());
        list.enqueue(new Callback<List<LongDaNaoBean>>() {
            @Override
            public void onResponse(Call<List<LongDaNaoBean>> call, Response<List<LongDaNaoBean>> response) {
                if (response.isSuccessful()) {
                    List<LongDaNaoBean> longDaNaoList = response.body();
                    displayLongDaNaoDialog(longDaNaoList);
                }
            }

            @Override
            public void onFailure(Call<List<LongDaNaoBean>> call, Throwable t) {

            }
        });
    }

    /**
     * Converts each site into a Pair of abbreviation and id, so the sheet shows the abbreviation
     * and the click handler sends the id.
     */
    private void displayLongDaNaoDialog(final List<LongDaNaoBean> longDaNaoList) {
        final List<com.lanravik.smartpilot.bean.Pair> names = new ArrayList<>();
        for (final LongDaNaoBean pair : longDaNaoList) {
            names.add(new com.lanravik.smartpilot.bean.Pair(pair.getAbbreviation(), pair.getId()));
        }
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setTitle("抵港地点\n请选择抵港地点")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        for (final com.lanravik.smartpilot.bean.Pair pair : names) {
            dialog.addSheetItem(pair, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    tv_start_name.setText(pair.getName());
                    // Start type 1 marks the start site as chosen from this list; the site id goes
                    // into startSite.
                    request.setStartType(1);
                    request.setStartSite(pair.getValue());
                }
            });
        }
        dialog.show();
    }

    /**
     * Caches the tug list together with each tug's check flag. The multi-choice dialog updates
     * this list by index, so its order must match the array shown in the dialog.
     */
    private List<Tug> selectedTugs = new ArrayList<>();

    /**
     * Fetches tugs only while the cache is empty; later openings reuse selectedTugs, so earlier
     * checks carry over.
     */
    private void showTugSelectDialog() {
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
                        TugResponse result = response.body();
                        List<Tug> tugs = result.getList();
                        // The dialog is shown before the cache is filled. This works because its
                        // listeners read selectedTugs only on a user click, and by then the two
                        // lines below have run.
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

    private AlertDialog selectTugAlertDialog;

    /**
     * Builds parallel name and check-state arrays from the given list, so index `which` in the
     * listeners refers to the same position in selectedTugs.
     */
    public void displayTugSelectDialog(final List<Tug> tugs) {
        String[] MyString = new String[tugs.size()];
        boolean[] cheackStatus = new boolean[tugs.size()];
        for (int i = 0; i < tugs.size(); i++) {
            MyString[i] = tugs.get(i).getName();
            cheackStatus[i] = tugs.get(i).isCheck();
        }
        //多选框
        AlertDialog.Builder multich = new AlertDialog.Builder(this);
        multich.setTitle("请选择拖轮");
        //多选就要setMultiChoiceItems这个函数，最后一个参数就是事件
        multich.setMultiChoiceItems(MyString, cheackStatus, new DialogInterface.OnMultiChoiceClickListener() {
            //which是index
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                selectedTugs.get(which).setCheck(isChecked);
            }
        });

        multich.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Joins the checked names with a trailing comma, for example "A,B,", and collects
                // their ids in the same order for request.tugIds.
                String tugNames = "";
                List<String> tugIds = new ArrayList<>();
                for (Tug tug : selectedTugs) {
                    if (tug.isCheck()) {
                        tugNames += tug.getName() + ",";
                        tugIds.add(tug.getTugId());
                    }
                }
                tv_tug.setText(tugNames);
                request.setTugIds(tugIds.toArray(new String[0]));
                selectTugAlertDialog.dismiss();
            }
        });
        selectTugAlertDialog = multich.create();
        selectTugAlertDialog.show();
    }

    private AlertDialog selectAnchorAlertDialog;
    private AnchorPoint selectedAnchor;

    /**
     * Fetches anchor areas once and flattens them into allAnchors; later openings reuse the
     * flattened list without a network call.
     */
    private void showAnchorSelectDialog() {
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
                        // Clearing first keeps the list from holding each anchor twice if a
                        // response arrives after the list has been filled.
                        allAnchors.clear();
                        List<AnchorArea> areas = response.body();
                        for (AnchorArea area : areas) {
                            allAnchors.addAll(area.getAnchorList());
                        }
                        displayAnchorSelectDialog(allAnchors);
                    }
                }

                @Override
                public void onFailure(Call<List<AnchorArea>> call, Throwable t) {
                    ToastUtil.showToast(PredictionJobCreateActivity4.this, "系统异常:" + t.getMessage(), Toast.LENGTH_LONG);

                }
            });
        } else {
            displayAnchorSelectDialog(allAnchors);
        }
    }

    private List<AnchorPoint> allAnchors = new ArrayList<>();

    /**
     * Shows a single-choice list with nothing preselected (-1). selectedAnchor is reset on each
     * opening, so a choice from an earlier opening cannot be submitted by pressing confirm alone.
     */
    public void displayAnchorSelectDialog(final List<AnchorPoint> anchors) {
        String[] MyString = new String[anchors.size()];
        for (int i = 0; i < anchors.size(); i++) {
            MyString[i] = anchors.get(i).getName();
        }
        //单选框
        AlertDialog.Builder multich = new AlertDialog.Builder(this);
        multich.setTitle("请选择锚地");
        selectedAnchor = null;
        multich.setSingleChoiceItems(MyString, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                selectedAnchor = anchors.get(which);
            }
        });

        multich.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 未选择锚地时不做处理
                if (selectedAnchor == null) {
                    return;
                }
                tv_aim_name.setText(selectedAnchor.getName());
                // The anchor id goes into aimSite, and aim type 1 marks the destination as an
                // anchor from this list.
                request.setAimSite(selectedAnchor.getAnchorId());
                request.setAimType(1);
                selectAnchorAlertDialog.dismiss();
            }
        });
        selectAnchorAlertDialog = multich.create();
        selectAnchorAlertDialog.show();
    }

    /**
     * Binds each view by id and routes every tappable row and the submit button to onClick, where
     * the view id selects the action.
     */
    private void findViewById() {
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
        // The submit button's background is set in code here, on top of whatever the layout
        // defines.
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

        // The load rows are registered like the others so their ids reach the same onClick switch.
        lin_load_name.setOnClickListener(this);
        lin_load_type.setOnClickListener(this);
    }
}
