/*
 * Builds and submits one shifting job for the prediction passed in the launching intent. initView
 * binds the views and reads the prediction. initData then seeds the shared request with the
 * prediction id, job type, trade type and default start and aim types. After that, each picker
 * writes both a shown label and its value into that same request. Berth and anchorage lists are
 * fetched on first use and cached, and selectBerthItem, set just before a list opens, routes the
 * choice to the start or aim end. Draft typing is debounced to update the air height, and submit
 * runs checkJob, which validates in a fixed order before addPredictionJob posts the request.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Screen that creates a shifting job (移泊, jobType 2) for the prediction passed in the launching
 * intent: from a berth or an anchorage to a berth or an anchorage.
 */
public class PredictionJobCreateActivity2 extends BaseActivity implements OnDateSetListener, View.OnClickListener {

    /**
     * The row layouts are the click targets and the tv_ views show the chosen values; tv_draft and
     * tv_load_tun are typed into directly and read back as numbers.
     */
    private LinearLayout lin_job_time;
    private TextView tv_job_time;
    private EditText tv_draft;
    private TextView tv_air_height;
    private Switch tv_dangerous;
    private LinearLayout lin_side;
    private TextView tv_side;
    private LinearLayout lin_start_type;
    private TextView tv_start_type;
    private LinearLayout lin_start_name;
    private TextView tv_start_name;
    private LinearLayout lin_aim_type;
    private TextView tv_aim_type;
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
     * Built on the first tap and reused after that, so its earliest and latest dates stay the ones
     * computed at that first opening.
     */
    private TimePickerDialog pickerDialog;
    /**
     * Held so each confirm button can dismiss the dialog it belongs to; replaced every time a list
     * is shown.
     */
    private AlertDialog selectAnchorAlertDialog;
    private AlertDialog selectBerthAlertDialog;
    /**
     * Both come from the intent in initView; prediction is read in initData, delayRun and
     * checkJob, so the launcher has to supply it.
     */
    private String predictionId;
    private MyPrediction prediction;

    /**
     * Keeps at most one decimal digit for the air height label, so 32.74 shows as 32.7.
     */
    private DecimalFormat df = new DecimalFormat(".#");
    /**
     * The one request object that every picker and check writes into; addPredictionJob sends it as
     * it stands, so fields no picker touched go out unchanged.
     */
    private PredictionJobCreate request = new PredictionJobCreate();

    /**
     * Sent as a string in initData and passed to the tug screen as its jobType extra.
     */
    private int jobType = 2;  //2：移泊
    /**
     * Only the job time row sets this to 2; onDateSet stores a date only when it is 2 and then
     * resets it to 0.
     */
    private int selectTimeIndex = 0;
    /**
     * Which end the open berth or anchor list fills: 1 start, 2 aim.
     */
    private int selectBerthItem = 0;
    /**
     * Flattened caches of the berths of every wharf and the anchor points of every area; an empty
     * list means nothing is loaded yet and triggers a fetch.
     */
    private List<Berth> allBerths = new ArrayList<>();
    private List<AnchorPoint> allAnchors = new ArrayList<>();
    /**
     * Pending choices inside an open list dialog; they are cleared each time a list is built and
     * applied only when the user confirms.
     */
    private Berth selectedStartBerth;
    private Berth selectedAimBerth;
    private AnchorPoint selectedStartAnchor;
    private AnchorPoint selectedAimAnchor;
    /**
     * 3 berth, 1 anchorage; they start as the "泊位" and "锚地" labels set in initView.
     */
    private int startType = 3;
    private int aimType = 1;

    /**
     * Created with the activity on the main thread, so delayRun is posted back there and may
     * update views.
     */
    private Handler handler = new Handler();

    // 根据吃水计算空高
    private Runnable delayRun = new Runnable() {
        // Parses the draft and stores air height as ship total height minus draft, for example
        // 45.0 minus 12.3 gives 32.7; text that does not parse, such as an empty field, leaves the
        // label and request as they were.
        @Override
        public void run() {
            try {
                double draft = Double.parseDouble(tv_draft.getText().toString());
                double airHeight = prediction.getShip().getTotalHeight() - draft;
                tv_air_height.setText(df.format(airHeight));
                request.setMaxDraft(draft);
                request.setAirDraght(airHeight);
            } catch (Exception e) {
            }
        }
    };

    /**
     * 365 days in milliseconds is 31,536,000,000, which is past the int range, so the first factor
     * is a long; the picker uses it as its reach into the past and the future.
     */
    long oneYear = 365L * 24 * 60 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_prediction_job_create2;
    }

    @Override
    public void initView() {
        // Views are bound first because the labels and the draft listener below need them.
        findViewById();
        setTitle("新增移泊动态", false);

        tv_start_type.setText("泊位");
        tv_aim_type.setText("锚地");
        setBack();

        // Each edit restarts an 800 ms timer, so typing 12.3 quickly runs delayRun only once, with
        // 12.3, after the last key.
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
                //延迟800ms，如果不再输入字符，则执行该线程的run方法
                handler.postDelayed(delayRun, 800);
            }
        });
        // Read after binding so that initData, which runs on these values, can use them.
        predictionId = getIntent().getStringExtra("predictionId");
        prediction = (MyPrediction) getIntent().getSerializableExtra("prediction");
    }

    @Override
    public void initData() {
        // Relies on initView having run first; startType 3 and aimType 1 go into the request so it
        // matches the labels before any type is picked.
        request.setPredictionId(predictionId);
        request.setJobType(String.valueOf(jobType));
        request.setTradeType(prediction.getTradeType());
        // The trade type is prefilled from the prediction, so the trade dialog is needed only to
        // change it.
        tv_trade_type.setText(EnumHelper.getTradeType(prediction.getTradeType()));
        request.setStartType(startType);
        request.setAimType(aimType);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the ids handled here are the ones registered in findViewById.
        switch (v.getId()) {
            case R.id.btn_submit:
                checkJob();
                break;
            case R.id.lin_job_time:
                // Marks the pick as the job time so that onDateSet accepts the result.
                selectTimeIndex = 2;
                showTimePicker();
                break;
            case R.id.lin_side:
                showSideDialog();
                break;
            case R.id.lin_start_type:
                showStartTypeDialog();
                break;
            case R.id.lin_start_name:
                // Has to be set before the list opens, because the list's handlers read it to
                // decide which end gets the choice.
                selectBerthItem = 1;
                // The current type picks the list; a type other than 1 or 3 opens nothing.
                if (startType == 1) {
                    showAnchorSelectDialog();
                } else if (startType == 3) {
                    showBerthSelectDialog();
                }
                break;
            case R.id.lin_aim_type:
                showAimTypeDialog();
                break;
            case R.id.lin_aim_name:
                selectBerthItem = 2;
                if (aimType == 1) {
                    showAnchorSelectDialog();
                } else if (aimType == 3) {
                    showBerthSelectDialog();
                }
                break;
            case R.id.lin_tug:
                // Passes the current tug text and JSON so the tug screen can show earlier choices;
                // the result comes back through onActivityResult, which checks only the result
                // code.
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
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the tug screen's confirm; the lists keep the positions the tug screen reads back.
        if (resultCode == 200) {
            Gson gson = new Gson();
            // The same summary text fills both the label and the request.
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
            // The JSON stored here is sent back as tug_arr_str the next time the tug row is
            // tapped, so a reopened tug screen gets the same eight lists in this order.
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
     * 检查数据
     */
    private void checkJob() {
        // Checks run in screen order and stop at the first failure, so one tap shows one message;
        // applicationTime is set only in onDateSet, so null means no time was picked.
        if (request.getApplicationTime() == null) {
            ToastUtil.showToast(this, "请选择移泊时间。", Toast.LENGTH_LONG);
            return;
        }

        // The draft is parsed again here rather than taken from delayRun; input such as 12..3
        // clears both the field and the request value.
        try {
            double maxDraft = Double.parseDouble(tv_draft.getText().toString());
            request.setMaxDraft(maxDraft);
        } catch (Exception e) {
            ToastUtil.showToast(this, "吃水输入错误。", Toast.LENGTH_LONG);
            tv_draft.setText("");
            request.setMaxDraft(null);
            return;
        }

        // Start and aim are checked by their shown names, and a type change blanks the name, so
        // switching the type forces a new pick.
        if (StringUtils.isNullOrEmpty(tv_start_name.getText().toString())) {
            ToastUtil.showToast(this, "请选择起始地", Toast.LENGTH_LONG);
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
        // Load tons get the same parse, clear and return handling as the draft.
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

        // Air height is recomputed from the checked draft, since a submit within 800 ms of typing
        // comes before delayRun runs; a height of 45.0 and a draft of 12.3 give 32.7.
        request.setAirDraght(prediction.getShip().getTotalHeight() - request.getMaxDraft());
        // 1 means dangerous goods and 2 means not dangerous.
        request.setIsDangerous(tv_dangerous.isChecked() ? 1 : 2);

        // Tugs, side and the air height label are not checked, so those values go out as last set.
        addPredictionJob();
    }

    /**
     * 添加动态
     */
    private void addPredictionJob() {
        // A new Retrofit client is built for each submit, with Gson mapping the request to the
        // body; the user token goes as a separate argument.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PredictionInterfaceService httpInterface = retrofit.create(PredictionInterfaceService.class);

        Call<Void> call = httpInterface.createPredictionJob(request, UserCacheManager.getToken());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only a 2xx status closes the screen; any other code shows that status, such as
                // 提交失败:500, and keeps the entries for another try.
                if (response.isSuccessful()) {
                    ToastUtil.showToast(PredictionJobCreateActivity2.this, "提交成功", Toast.LENGTH_LONG);
                    finish();
                } else {
                    ToastUtil.showToast(PredictionJobCreateActivity2.this, "提交失败:" + response.code(), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Network or conversion errors leave the screen open and show the exception
                // message.
                ToastUtil.showToast(PredictionJobCreateActivity2.this, "系统异常:" + t.getMessage(), Toast.LENGTH_LONG);
            }
        });
    }

    //region 移泊时间
    private void showTimePicker() {
        if (pickerDialog == null) {
            // Shows month, day, hour and minute wheels within one year either side of the moment
            // it is first built, and starts at that moment.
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
    public void onDateSet(TimePickerDialog timePickerDialog, long millSeconds) {
        // The formatted text is both shown and stored, so the server gets exactly the string that
        // TimeUtil produces.
        String text = TimeUtil.format(millSeconds);
        if (selectTimeIndex == 2) {
            tv_job_time.setText(text);
            request.setApplicationTime(text);
        }
        selectTimeIndex = 0;
    }
    //endregion

    private void showTradeTypeDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("贸易类型\n请选择贸易类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        // Each entry shows its name and stores its value; a trade type value has to parse as an
        // int, or the tap throws.
        List<Pair> names = DictionaryManager.getInstance().getDictionaryNames("TradeTypeKey");
        for (final Pair name : names) {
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

    private void showLoadNameDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("载货名称\n请选择载货名称")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        // Cargo name and handling values are stored as strings, unlike the trade type.
        List<Pair> names = DictionaryManager.getInstance().getDictionaryNames("cargoNameList");
        for (final Pair name : names) {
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

    private void showLoadTypeDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("装载货\n请选择装载货类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        List<Pair> names = DictionaryManager.getInstance().getDictionaryNames("NeedHandlingKey");
        for (final Pair name : names) {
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

    private void showSideDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("舷位\n请选择舷位")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        List<Pair> names = DictionaryManager.getInstance().getDictionaryNames("SideKey");
        for (final Pair name : names) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    tv_side.setText(name.getName());
                    request.setSide(name.getValue());
                }
            });
        }
        dialog.show();
    }

    //region 起始地、目的地类型
    private void showStartTypeDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("起始地类型\n请选择起始地类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        // Values 3 and 1 match the startType codes that onClick uses to choose a list.
        List<Pair> names = new ArrayList<>();
        names.add(new Pair("泊位", "3"));
        names.add(new Pair("锚地", "1"));
        for (final Pair name : names) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // A new type blanks the place picked for the old one.
                    tv_start_type.setText(name.getName());
                    tv_start_name.setText("");
                    request.setStartBerth("");
                    request.setStartSite("");
                    // startType is read back from the request so that the field and the request
                    // stay equal.
                    request.setStartType(Integer.parseInt(name.getValue()));
                    startType = request.getStartType();
                }
            });
        }
        dialog.show();
    }

    private void showAimTypeDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("目的地类型\n请选择目的地类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        List<Pair> names = new ArrayList<>();
        names.add(new Pair("泊位", "3"));
        names.add(new Pair("锚地", "1"));
        for (final Pair name : names) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // Mirrors the start type handler for the aim end: a new type blanks the aim
                    // name and its ids.
                    tv_aim_type.setText(name.getName());
                    tv_aim_name.setText("");
                    request.setAimBerth("");
                    request.setAimSite("");
                    request.setAimType(Integer.parseInt(name.getValue()));
                    aimType = request.getAimType();
                }
            });
        }
        dialog.show();
    }
    //endregion

    //region 锚地
    private void showAnchorSelectDialog() {
        // An empty cache triggers a fetch and the list opens from the response; a failure shows a
        // toast, and a non-2xx reply opens nothing and shows no message.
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
                        // Cleared before flattening so a repeated fetch does not double the
                        // entries; a reply with no anchors leaves the cache empty, so the next tap
                        // fetches again.
                        allAnchors.clear();
                        for (AnchorArea area : response.body()) {
                            allAnchors.addAll(area.getAnchorList());
                        }
                        displayAnchorSelectDialog(allAnchors);
                    }
                }

                @Override
                public void onFailure(Call<List<AnchorArea>> call, Throwable t) {
                    ToastUtil.showToast(PredictionJobCreateActivity2.this, "系统异常:" + t.getMessage(), Toast.LENGTH_LONG);

                }
            });
        } else {
            displayAnchorSelectDialog(allAnchors);
        }
    }

    public void displayAnchorSelectDialog(final List<AnchorPoint> anchors) {
        // Names are built in list order, so the dialog's which index maps straight back into
        // anchors.
        String[] items = new String[anchors.size()];
        for (int i = 0; i < anchors.size(); i++) {
            items[i] = anchors.get(i).getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("请选择锚地");
        // Both pending picks are reset so that a choice left from an earlier dialog cannot be
        // applied.
        selectedStartAnchor = null;
        selectedAimAnchor = null;
        // -1 leaves no row preselected; a tap only records the pick for the end named by
        // selectBerthItem.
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
                // Confirming without a pick changes nothing but still resets selectBerthItem and
                // closes the dialog.
                if (selectedStartAnchor != null && selectBerthItem == 1) {
                    tv_start_name.setText(selectedStartAnchor.getName());
                    request.setStartSite(selectedStartAnchor.getAnchorId());
                    // The type is set again so the request matches the list the choice came from.
                    request.setStartType(1);
                }
                if (selectedAimAnchor != null && selectBerthItem == 2) {
                    tv_aim_name.setText(selectedAimAnchor.getName());
                    request.setAimSite(selectedAimAnchor.getAnchorId());
                    request.setAimType(1);
                }
                // Reset to 0, so the next list needs a tap on a name row to pick its end again.
                selectBerthItem = 0;
                selectAnchorAlertDialog.dismiss();
            }
        });
        selectAnchorAlertDialog = builder.create();
        selectAnchorAlertDialog.show();
    }
    //endregion

    //region 泊位
    private void showBerthSelectDialog() {
        // Same lazy fetch as for anchors, flattening the berths of each wharf into one cache.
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
                        allBerths.clear();
                        for (Wharf wharf : response.body()) {
                            allBerths.addAll(wharf.getBerthList());
                        }
                        displayBerthSelectDialog(allBerths);
                    }
                }

                @Override
                public void onFailure(Call<List<Wharf>> call, Throwable t) {
                    ToastUtil.showToast(PredictionJobCreateActivity2.this, "系统异常:" + t.getMessage(), Toast.LENGTH_LONG);

                }
            });
        } else {
            displayBerthSelectDialog(allBerths);
        }
    }

    public void displayBerthSelectDialog(final List<Berth> berths) {
        // Names follow list order, so which selects the berth directly.
        String[] items = new String[berths.size()];
        for (int i = 0; i < berths.size(); i++) {
            items[i] = berths.get(i).getBerthName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("请选择泊位");
        // Cleared for the same reason as the anchor picks.
        selectedStartBerth = null;
        selectedAimBerth = null;
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (selectBerthItem == 1) {
                    selectedStartBerth = berths.get(which);
                } else if (selectBerthItem == 2) {
                    selectedAimBerth = berths.get(which);
                }
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A berth sends its own id and its wharf's id as the site.
                if (selectedStartBerth != null && selectBerthItem == 1) {
                    tv_start_name.setText(selectedStartBerth.getBerthName());
                    request.setStartBerth(selectedStartBerth.getBerthId());
                    request.setStartSite(selectedStartBerth.getWharfId());
                    // Type 3 is set here to match the berth list the choice came from.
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
        // Each cast has to match the widget type in activity_prediction_job_create2, or binding
        // throws ClassCastException.
        lin_job_time = (LinearLayout) findViewById(R.id.lin_job_time);
        tv_job_time = (TextView) findViewById(R.id.tv_job_time);
        tv_draft = (EditText) findViewById(R.id.tv_draft);
        tv_air_height = (TextView) findViewById(R.id.tv_air_height);
        tv_dangerous = (Switch) findViewById(R.id.tv_dangerous);
        lin_side = (LinearLayout) findViewById(R.id.lin_side);
        tv_side = (TextView) findViewById(R.id.tv_side);

        lin_start_type = (LinearLayout) findViewById(R.id.lin_start_type);
        tv_start_type = (TextView) findViewById(R.id.tv_start_type);
        lin_start_name = (LinearLayout) findViewById(R.id.lin_start_name);
        tv_start_name = (TextView) findViewById(R.id.tv_start_name);
        lin_aim_type = (LinearLayout) findViewById(R.id.lin_aim_type);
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

        // Every row routes to onClick above; the two number fields take typed input instead and
        // need no listener.
        lin_job_time.setOnClickListener(this);
        lin_side.setOnClickListener(this);
        lin_start_type.setOnClickListener(this);
        lin_start_name.setOnClickListener(this);
        lin_aim_type.setOnClickListener(this);
        lin_aim_name.setOnClickListener(this);
        lin_tug.setOnClickListener(this);
        lin_trade_type.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        lin_load_name.setOnClickListener(this);
        lin_load_type.setOnClickListener(this);
    }
}
