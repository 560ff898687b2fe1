/*
 * Loads one ship job, passed as the JSON string extra "shipItem", into a dispatch form where its
 * job fields, its compose (tugs, boats, pilots, helicopter task) and its times can be edited.
 * begin copies shipItem into the views and into jobRequestV2 for the job and requestV2 for the
 * compose. Pickers started with request codes 1 to 5 answer through onActivityResult with result
 * code 200, while action sheets write to views and requests directly. clickSave rebuilds full
 * timestamps from the day/time fields and sends the requests with Retrofit. When changeCompose is
 * set, a confirmed rollback can undo the latest compose.
 */
package com.lanravik.smartpilot.dispose;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.Pair;
import com.lanravik.smartpilot.bean.PilotOrder;
import com.lanravik.smartpilot.dialog.ActionSheetDialog;
import com.lanravik.smartpilot.dispose.bean.JobComposeCreateRequestV2;
import com.lanravik.smartpilot.dispose.bean.ModifyJobRequestV2;
import com.lanravik.smartpilot.httpinterface.AgentCountsService;
import com.lanravik.smartpilot.httpinterface.PortPlanService;
import com.lanravik.smartpilot.prediction.PredictionJobSelectTugActivity;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.JsonUtil;
import com.lanravik.smartpilot.utils.MyTextWatcher;
import com.lanravik.smartpilot.utils.ToastUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 调度页面
 */
@EActivity(R.layout.activity_dispose)
public class DisposeActivity extends BaseActivity implements OnDateSetListener {

    @ViewById
    TextView tv_ship_name;
    @ViewById
    TextView tv_agent_name;
    @ViewById
    TextView tv_draft;
    @ViewById
    TextView tv_over_height;
    @ViewById
    TextView tv_site;
    @ViewById
    TextView tv_job_type;
    @ViewById
    CheckBox chk_dange;
    @ViewById
    TextView tv_create_time;
    @ViewById
    TextView tv_side;
    @ViewById
    TextView tv_method;
    @ViewById
    TextView tv_tug;
    @ViewById
    TextView tv_boat;
    @ViewById
    TextView tv_pilot;
    @ViewById
    CheckBox need_yes;
    @ViewById
    CheckBox need_no;

    @ViewById
    LinearLayout lin_hyper;

    @ViewById
    CheckBox chk_dispose;
    @ViewById
    TextView tv_dispose_time;
    @ViewById
    TextView tv_helicopter;

    /**
     * There are seven time rows. Each is a year TextView, a month TextView and an EditText that
     * holds day and time as dd/HHmm. begin splits one full timestamp across the three views, and
     * clickSave joins them back into one.
     */
    @ViewById
    TextView tv_arrive_year;
    @ViewById
    TextView tv_arrive_month;
    @ViewById
    EditText tv_arrive_time;

    @ViewById
    TextView tv_job_year;
    @ViewById
    TextView tv_job_month;
    @ViewById
    EditText tv_job_time;

    @ViewById
    TextView tv_boat_year;
    @ViewById
    TextView tv_boat_month;
    @ViewById
    EditText tv_boat_time;

    @ViewById
    TextView tv_load_year;
    @ViewById
    TextView tv_load_month;
    @ViewById
    EditText tv_load_time;

    @ViewById
    TextView tv_leave_year;
    @ViewById
    TextView tv_leave_month;
    @ViewById
    EditText tv_leave_time;

    @ViewById
    TextView tv_pass_start_year;
    @ViewById
    TextView tv_pass_start_month;
    @ViewById
    EditText tv_pass_start_time;

    @ViewById
    TextView tv_pass_end_year;
    @ViewById
    TextView tv_pass_end_month;
    @ViewById
    EditText tv_pass_end_time;

    @ViewById
    LinearLayout lin_rollback;

    TimePickerDialog pickerDialog;
    /**
     * This is the format for every timestamp, whether parsed from shipItem, put into a request or
     * shown as the dispose time. Any change to it must match what the server sends and expects.
     */
    DateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Shows only the day and the hour and minute, so 08:30 on the 15th becomes "15/0830". The year
     * and month go into the separate TextViews filled through yearFormat and monthFormat.
     */
    DateFormat showFormat = new SimpleDateFormat("dd/HHmm");
    DateFormat yearFormat = new SimpleDateFormat("yyyy");
    DateFormat monthFormat = new SimpleDateFormat("MM");
    /**
     * Parses a row's joined text, year + "-" + month + "-" + day/time. For example, month "03"
     * with time "15/0830" gives the 15th at 08:30 of the chosen year. A default SimpleDateFormat
     * is lenient, so a day past the end of the month rolls into the next month instead of failing.
     */
    DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd/HHmm");

    @ViewById
    LinearLayout lin_dispose_time;

    /**
     * Every shown value and every seeded request field is read from this object. It stays null
     * when the "shipItem" extra is missing or empty, and rollbackJob changes its jobCompose member
     * in place.
     */
    private JsonObject shipItem = null;
    private boolean changeCompose = false;// 改变排班

    /**
     * The compose payload: boat, load, leave and channel times, tugs, boats, pilots, helicopter
     * task, convoy flag, dispatch method and create time. updateDispose or createDispose sends it,
     * and the helicopter picker receives it as JSON.
     */
    private JobComposeCreateRequestV2 requestV2 = new JobComposeCreateRequestV2();
    /**
     * The job payload: arrive and application times, start and aim berths, agent, job type, draft,
     * side, danger flag and a copy of the tug data. updateDisposeJob sends it, and the route
     * picker receives it as JSON.
     */
    private ModifyJobRequestV2 jobRequestV2 = new ModifyJobRequestV2();
    private AlertDialog rollbackConfirm;
    /**
     * Holds the index last returned by the pilot picker, and stays -1 until the picker first
     * returns. It is handed back to the picker on the next visit.
     */
    private int selectedIndex = -1;
    /**
     * The route end names are kept apart from tv_site. A route result that changes only one end
     * can then rebuild the "start - aim" text while the other end keeps its earlier name.
     */
    private String startName;
    private String aimName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int initLayout() {
        return R.layout.activity_dispose;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // begin and the later click handlers read shipItem and changeCompose from what is set
        // here. An empty "shipItem" extra leaves shipItem null.
        String shipInfo = getIntent().getStringExtra("shipItem");
        if (!TextUtils.isEmpty(shipInfo)) {
            shipItem = new Gson().fromJson(shipInfo, JsonObject.class);
        }

        changeCompose = getIntent().getBooleanExtra("changeCompose", false);

    }

    @AfterViews
    void begin() {
        // Fills every view from shipItem and seeds both requests with the loaded values. Fields
        // the user never touches are still sent on save.
        setTitle("调度");
        setBack();
        setRightTv("保存");

        tv_ship_name.setText(JsonUtil.getProperty(shipItem, "application", "ship", "cname"));
        tv_agent_name.setText(JsonUtil.getProperty(shipItem, "application", "agent",
                "name"));
        tv_draft.setText(JsonUtil.parseNumber(JsonUtil.getProperty(shipItem, "maxDraft")));
        tv_over_height.setText(JsonUtil.parseNumber(JsonUtil.getProperty(shipItem, "airDraght")));

        startName = JsonUtil.getProperty(shipItem, "startName");
        aimName = JsonUtil.getProperty(shipItem, "aimName");
        String site = startName + " - " + aimName;
        tv_site.setText(site);

        tv_job_type.setText(EnumHelper.getWorkType(JsonUtil
                .getProperty(shipItem, "jobType")));
        chk_dange.setChecked("1".equals(JsonUtil.getProperty(shipItem, "isDangerous")));

        // All three start as the current time. arrive and timeForPilot keep that value when their
        // parse fails, and currentDate supplies the year and month shown on any time row that has
        // no stored value.
        Date arrive = new Date();
        Date timeForPilot = new Date();
        Date currentDate = new Date();

        // If arriveTime is missing or not in fullFormat, the year and month pickers still show the
        // current year and month. The day/time text and the request's arrive time are left empty.
        try {
            arrive = fullFormat.parse(JsonUtil.getProperty(shipItem, "application", "arriveTime"));
            tv_arrive_year.setText(yearFormat.format(arrive));
            tv_arrive_month.setText(monthFormat.format(arrive));
            tv_arrive_time.setText(showFormat.format(arrive));
            jobRequestV2.setArriveTime(fullFormat.format(arrive));
        } catch (Exception ex) {
            tv_arrive_year.setText(yearFormat.format(arrive));
            tv_arrive_month.setText(monthFormat.format(arrive));
            tv_arrive_time.setText("");
            jobRequestV2.setArriveTime("");
        }
        tv_side.setText(EnumHelper
                .getSideType(JsonUtil.getProperty(shipItem, "side")));

        try {
            timeForPilot = fullFormat.parse(JsonUtil.getProperty(shipItem, "applicationTime"));
        } catch (Exception ex) {
            // 用户可能没有填写动态时间，所以用当前时间替换
            timeForPilot = new Date();
        }
        // The application time row is never empty: it shows either the stored time or the current
        // time, and in both cases jobRequestV2 gets a full timestamp here.
        tv_job_year.setText(yearFormat.format(timeForPilot));
        tv_job_month.setText(monthFormat.format(timeForPilot));
        tv_job_time.setText(showFormat.format(timeForPilot));
        jobRequestV2.setApplicationTime(fullFormat.format(timeForPilot));

        tv_create_time.setText(JsonUtil.getProperty(shipItem, "createTime"));
        tv_method.setText(EnumHelper.getMethodType(JsonUtil
                .getProperty(shipItem, "jobCompose", "method")));
        tv_tug.setText(JsonUtil
                .getProperty(shipItem, "jobCompose", "tugInput"));
        tv_boat.setText(JsonUtil.getProperty(shipItem, "jobCompose", "boatInput"));

        // For job type "3", a missing or unparsable boatTime defaults to 40 minutes before the
        // application time, because mDate keeps that value when the parse below throws. An
        // application time of 08:00 gives 07:20, shown as "dd/0720". For other job types the row
        // starts empty.
        Date mDate = null;
        if ("3".equals(JsonUtil.getProperty(shipItem, "jobType")))
            mDate = new Date(timeForPilot.getTime() - 40 * 60 * 1000);
        try {
            mDate = fullFormat.parse(JsonUtil.getProperty(shipItem, "jobCompose", "boatTime"));
        } catch (Exception ex) {
        }
        // Only a row that has a time puts it into requestV2 here. For an empty row the compose
        // time is left unset, and clickSave sets it to an empty string if the row is still empty
        // then.
        if (mDate != null) {
            tv_boat_year.setText(yearFormat.format(mDate));
            tv_boat_month.setText(monthFormat.format(mDate));
            tv_boat_time.setText(showFormat.format(mDate));
            requestV2.setBoatTime(fullFormat.format(mDate));
        } else {
            tv_boat_year.setText(yearFormat.format(currentDate));
            tv_boat_month.setText(monthFormat.format(currentDate));
            tv_boat_time.setText("");
        }

        tv_pilot.setText(JsonUtil.getProperty(shipItem, "jobCompose", "piloter"));

        mDate = null;
        // For job type "3", a missing loadTime defaults to the application time itself, with no
        // offset.
        if ("3".equals(JsonUtil.getProperty(shipItem, "jobType")))
            mDate = new Date(timeForPilot.getTime());
        try {
            mDate = fullFormat.parse(JsonUtil.getProperty(shipItem, "jobCompose", "loadTime"));
        } catch (Exception ex) {
        }
        if (mDate != null) {
            tv_load_year.setText(yearFormat.format(mDate));
            tv_load_month.setText(monthFormat.format(mDate));
            tv_load_time.setText(showFormat.format(mDate));
            requestV2.setLoadTime(fullFormat.format(mDate));
        } else {
            tv_load_year.setText(yearFormat.format(currentDate));
            tv_load_month.setText(monthFormat.format(currentDate));
            tv_load_time.setText("");
        }

        // Leave and channel times have no default, so a missing value gives an empty row in the
        // same way as the boat and load cases.
        mDate = null;
        try {
            mDate = fullFormat.parse(JsonUtil.getProperty(shipItem, "jobCompose", "jobTime"));
        } catch (Exception ex) {
        }
        if (mDate != null) {
            tv_leave_year.setText(yearFormat.format(mDate));
            tv_leave_month.setText(monthFormat.format(mDate));
            tv_leave_time.setText(showFormat.format(mDate));
            requestV2.setJobTime(fullFormat.format(mDate));
        } else {
            tv_leave_year.setText(yearFormat.format(currentDate));
            tv_leave_month.setText(monthFormat.format(currentDate));
            tv_leave_time.setText("");
        }

        mDate = null;
        try {
            mDate = fullFormat.parse(JsonUtil.getProperty(shipItem, "jobCompose", "channelStartTime"));
        } catch (Exception ex) {
        }
        if (mDate != null) {
            tv_pass_start_year.setText(yearFormat.format(mDate));
            tv_pass_start_month.setText(monthFormat.format(mDate));
            tv_pass_start_time.setText(showFormat.format(mDate));
            requestV2.setChannelStartTime(fullFormat.format(mDate));
        } else {
            tv_pass_start_year.setText(yearFormat.format(currentDate));
            tv_pass_start_month.setText(monthFormat.format(currentDate));
            tv_pass_start_time.setText("");
        }

        mDate = null;
        try {
            mDate = fullFormat.parse(JsonUtil.getProperty(shipItem, "jobCompose", "channelEndTime"));
        } catch (Exception ex) {
        }
        if (mDate != null) {
            tv_pass_end_year.setText(yearFormat.format(mDate));
            tv_pass_end_month.setText(monthFormat.format(mDate));
            tv_pass_end_time.setText(showFormat.format(mDate));
            requestV2.setChannelEndTime(fullFormat.format(mDate));
        } else {
            tv_pass_end_year.setText(yearFormat.format(currentDate));
            tv_pass_end_month.setText(monthFormat.format(currentDate));
            tv_pass_end_time.setText("");
        }

        // The extra row lin_hyper is shown only when the route text contains "龙" in either end
        // name. onActivityResult repeats this test after a route change.
        if (tv_site.getText().toString().indexOf("龙") > -1) {
            lin_hyper.setVisibility(View.VISIBLE);
        } else {
            lin_hyper.setVisibility(View.GONE);
        }

        // Seeds compose fields the user may never revisit: the boat text, the air draft and the
        // dispatch method. The air draft is converted to a double through JsonUtil.parseNumber.
        // The dispatch method is "1", the value selectMethod stores for its first choice.
        requestV2.setBoatInput(JsonUtil.getProperty(shipItem, "jobCompose", "boatInput"));
        requestV2.setAirDraght(Double.parseDouble(JsonUtil.parseNumber(JsonUtil.getProperty(shipItem, "airDraght"))));
        requestV2.setDispatchMethod("1");

        try {
            // Convoy is 1 when the loaded tug text contains "护龙" or "护大", and 2 otherwise, and the
            // two checkboxes are set to match. Any exception in this block falls back to 2 with
            // need_no checked.
            int needConvoy = 2;
            if (tv_tug.getText().toString().indexOf("护龙") > -1 || tv_tug.getText().toString().indexOf("护大") > -1) {
                needConvoy = 1;
            }
            requestV2.setNeedConvoy(needConvoy);
            if (needConvoy == 1) {
                need_yes.setChecked(true);
                need_no.setChecked(false);
            } else {
                need_yes.setChecked(false);
                need_no.setChecked(true);
            }
        } catch (Exception ex) {
            requestV2.setNeedConvoy(2);
            need_yes.setChecked(false);
            need_no.setChecked(true);
        }


        // When editing, the compose keeps its stored create time and needChangeOrder starts false.
        // When creating, chk_dispose is checked, needChangeOrder starts true and the create time
        // is now. The dispose time row is visible in both cases, and clickSave later replaces
        // needChangeOrder with the checkbox state.
        if (changeCompose) {
            requestV2.setNeedChangeOrder(false);
            lin_dispose_time.setVisibility(View.VISIBLE);
            tv_dispose_time.setText(JsonUtil.getProperty(shipItem, "jobCompose", "createTime"));
            requestV2.setCreateTime(JsonUtil.getProperty(shipItem, "jobCompose", "createTime"));
        } else {
            requestV2.setNeedChangeOrder(true);
            chk_dispose.setChecked(true);
            lin_dispose_time.setVisibility(View.VISIBLE);
            tv_dispose_time.setText(fullFormat.format(new Date()));
            requestV2.setCreateTime(fullFormat.format(new Date()));
        }

        requestV2.setPiloterName(JsonUtil.getProperty(shipItem, "jobCompose", "piloter"));
        requestV2.setTug_arr_str(JsonUtil.getProperty(shipItem, "jobCompose", "tug_arr_str"));
        requestV2.setTugInput(JsonUtil
                .getProperty(shipItem, "jobCompose", "tugInput"));

        // Each route end copies its berth, wharf and type from shipItem. A missing or non-numeric
        // type becomes 1.
        jobRequestV2.setAimBerth(JsonUtil.getProperty(shipItem, "aimBerth"));
        jobRequestV2.setAimWharf(JsonUtil.getProperty(shipItem, "aimSite"));
        try {
            jobRequestV2.setAimType(Integer.parseInt(JsonUtil.getProperty(shipItem,
                    "aimType")));
        } catch (Exception ex) {
            jobRequestV2.setAimType(1);
        }

        jobRequestV2.setStartBerth(JsonUtil.getProperty(shipItem, "startBerth"));
        jobRequestV2.setStartWharf(JsonUtil.getProperty(shipItem, "startSite"));
        try {
            jobRequestV2.setStartType(Integer.parseInt(JsonUtil.getProperty(shipItem,
                    "startType")));
        } catch (Exception ex) {
            jobRequestV2.setStartType(1);
        }
        jobRequestV2.setAgentId(JsonUtil.getProperty(shipItem, "application", "agent",
                "id"));
        jobRequestV2.setJobType(JsonUtil.getProperty(shipItem, "jobType"));
        // maxDraft passes through JsonUtil.parseNumber before Double.parseDouble. clickSave later
        // reads it again from tv_draft.
        jobRequestV2.setMaxDraft(Double.parseDouble(JsonUtil.parseNumber(JsonUtil.getProperty(shipItem,
                "maxDraft"))));
        jobRequestV2.setSide(JsonUtil.getProperty(shipItem, "side"));
        jobRequestV2.setDangerous("1".equals(JsonUtil.getProperty(shipItem, "isDangerous")));

        // jobRequestV2 carries its own copy of the tug JSON and text, and the tug picker result
        // updates it together with requestV2.
        jobRequestV2.setTug_arr_str_job(JsonUtil.getProperty(shipItem, "jobCompose", "tug_arr_str"));
        jobRequestV2.setTug_input_job(JsonUtil.getProperty(shipItem, "jobCompose", "tugInput"));

        // Helicopter fields are copied only when the compose already has a helicopterTaskId.
        // Latitude, longitude and personNum are parsed to numbers, and the row shows "shipLevel /
        // taskTime".
        if (!TextUtils.isEmpty(JsonUtil.getProperty(shipItem, "jobCompose", "helicopterTaskId"))) {
            requestV2.setTaskTime(JsonUtil.getProperty(shipItem, "jobCompose", "helicopterTask", "taskTime"));
            requestV2.setShipLevel(JsonUtil.getProperty(shipItem, "jobCompose", "helicopterTask", "shipLevel"));
            requestV2.setLatitude(Double.parseDouble(JsonUtil.getProperty(shipItem, "jobCompose", "helicopterTask", "latitude")));
            requestV2.setLongitude(Double.parseDouble(JsonUtil.getProperty(shipItem, "jobCompose", "helicopterTask", "longitude")));
            requestV2.setShipNumber(JsonUtil.getProperty(shipItem, "jobCompose", "helicopterTask", "shipOrder"));
            requestV2.setClassNumber(JsonUtil.getProperty(shipItem, "jobCompose", "helicopterTask", "classOrder"));
            requestV2.setPersonNumber(Integer.parseInt(JsonUtil.getProperty(shipItem, "jobCompose", "helicopterTask", "personNum")));
            requestV2.setComment(JsonUtil.getProperty(shipItem, "jobCompose", "helicopterTask", "person"));
            tv_helicopter.setText(requestV2.getShipLevel() + " / " + requestV2.getTaskTime());

        }

        // The rollback row is offered only when an existing compose is being edited.
        if (changeCompose) {
            lin_rollback.setVisibility(View.VISIBLE);
        }

        // mainPilot is seeded here. A pilot picker result later replaces it together with
        // piloterName and pilotGroup.
        requestV2.setMainPilot(JsonUtil.getProperty(shipItem, "jobCompose", "mainPilot"));
        requestV2.setPiloterName(JsonUtil.getProperty(shipItem, "jobCompose", "piloter"));

        // The watchers are added after every setText above, so the loaded day/time text never
        // passes through them; only later edits do.
        tv_arrive_time.addTextChangedListener(new MyTextWatcher(tv_arrive_time));
        tv_job_time.addTextChangedListener(new MyTextWatcher(tv_job_time));
        tv_boat_time.addTextChangedListener(new MyTextWatcher(tv_boat_time));
        tv_load_time.addTextChangedListener(new MyTextWatcher(tv_load_time));
        tv_leave_time.addTextChangedListener(new MyTextWatcher(tv_leave_time));
        tv_pass_start_time.addTextChangedListener(new MyTextWatcher(tv_pass_start_time));
        tv_pass_end_time.addTextChangedListener(new MyTextWatcher(tv_pass_end_time));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 is handled, so any other result, including a cancelled picker,
        // leaves views and requests unchanged. The request code tells which picker answered: 1 for
        // tugs, 2 for pilots, 3 for the helicopter, 4 for the route and 5 for boats.
        if (resultCode == 200) {
            if (requestCode == 1) {
                Gson gson = new Gson();
                tv_tug.setText(data.getCharSequenceExtra("all_tug").toString());

                ArrayList<String> work_tug = data.getStringArrayListExtra("work_tug");
                ArrayList<String> hulong_tug = data.getStringArrayListExtra("hulong_tug");
                ArrayList<String> huda_tug = data.getStringArrayListExtra("huda_tug");
                ArrayList<String> ban_tug = data.getStringArrayListExtra("ban_tug");
                ArrayList<String> shouhu_tug = data.getStringArrayListExtra("shouhu_tug");
                ArrayList<String> work_tug_li = data.getStringArrayListExtra("work_tug_li");
                ArrayList<String> work_tug_kao = data.getStringArrayListExtra("work_tug_kao");
                ArrayList<String> zhudiaotou_tug = data.getStringArrayListExtra("zhudiaotou_tug");


                // The eight tug lists are packed in a fixed order into one list, serialized as a
                // JSON array of arrays and written to both requests. Reordering the adds changes
                // the meaning of each position in what is sent.
                List<ArrayList<String>> tugs = new ArrayList<>();
                tugs.add(work_tug);
                tugs.add(hulong_tug);
                tugs.add(huda_tug);
                tugs.add(ban_tug);
                tugs.add(shouhu_tug);
                tugs.add(work_tug_li);
                tugs.add(work_tug_kao);
                tugs.add(zhudiaotou_tug);

                requestV2.setTug_arr_str(gson.toJson(tugs));
                requestV2.setTugInput(data.getCharSequenceExtra("all_tug").toString());

                jobRequestV2.setTug_arr_str_job(gson.toJson(tugs));
                jobRequestV2.setTug_input_job(data.getCharSequenceExtra("all_tug").toString());
            } else if (requestCode == 2) {
                // The pilot group comes back as a JSON array string, and each element becomes a
                // PilotOrder; a null or absent array leaves the group empty. The comment is set to
                // the pilot names, and the person count is the number of comma-separated names, so
                // "A,B,C" gives 3. An empty name string still gives 1, because splitting it yields
                // one empty element.
                selectedIndex = data.getIntExtra("selectedIndex", -1);
                tv_pilot.setText(data.getStringExtra("piloterName"));
                requestV2.setPiloterName(data.getStringExtra("piloterName"));
                String pilotGroup = data.getStringExtra("pilotGroup");
                JsonArray array = gson.fromJson(pilotGroup, JsonArray.class);
                List<PilotOrder> pilotOrders = new ArrayList<>();
                if (array != null)
                    for (int i = 0; i < array.size(); i++) {
                        PilotOrder pilotOrder = JsonUtil.parseObject(array.get(i).getAsJsonObject(), PilotOrder.class);
                        pilotOrders.add(pilotOrder);
                    }
                requestV2.setPilotGroup(pilotOrders);
                requestV2.setMainPilot(data.getStringExtra("mainPilot"));

                requestV2.setComment(requestV2.getPiloterName());
                requestV2.setPersonNumber(requestV2.getPiloterName().split(",").length);

            } else if (requestCode == 3) {
                // Latitude and longitude are replaced only when the picker returned non-empty
                // text. Otherwise they keep their previous values.
                if (!TextUtils.isEmpty(data.getStringExtra("taskLatitude")))
                    requestV2.setLatitude(Double.parseDouble(data.getStringExtra("taskLatitude")));
                if (!TextUtils.isEmpty(data.getStringExtra("taskLongitude")))
                    requestV2.setLongitude(Double.parseDouble(data.getStringExtra("taskLongitude")));
                requestV2.setShipNumber(data.getStringExtra("taskShipNumber"));
                requestV2.setClassNumber(data.getStringExtra("taskClassNumber"));
                requestV2.setPersonNumber(Integer.parseInt(data.getStringExtra("taskPersonNumber")));
                requestV2.setComment(data.getStringExtra("taskComment"));

                // Ship level and task time are kept only as a pair. If either is empty, both are
                // cleared and the row is blanked; otherwise the row shows "level / time".
                if (TextUtils.isEmpty(data.getStringExtra("taskShipLeval")) || TextUtils.isEmpty(data.getStringExtra("taskTime"))) {
                    tv_helicopter.setText("");
                    requestV2.setTaskTime("");
                    requestV2.setShipLevel("");
                } else {
                    requestV2.setTaskTime(data.getStringExtra("taskTime"));
                    requestV2.setShipLevel(data.getStringExtra("taskShipLeval"));
                    tv_helicopter.setText(requestV2.getShipLevel() + " / " + requestV2.getTaskTime());
                }

            } else if (requestCode == 4) {
                // The local startName and aimName shadow the fields. An end is copied into
                // jobRequestV2 and into this.startName or this.aimName only when its change flag
                // is true. tv_site is then rebuilt from the fields, so an unchanged end keeps its
                // earlier name.
                boolean changeStartSite = data.getBooleanExtra("changeStart", false);
                int startType = data.getIntExtra("startType", 0);
                String startWharf = data.getStringExtra("startWharf");
                String startBerth = data.getStringExtra("startBerth");
                String startName = data.getStringExtra("startName");
                boolean changeAimSite = data.getBooleanExtra("changeAim", false);
                int aimType = data.getIntExtra("aimType", 0);
                String aimWharf = data.getStringExtra("aimWharf");
                String aimBerth = data.getStringExtra("aimBerth");
                String aimName = data.getStringExtra("aimName");

                if (changeStartSite) {
                    jobRequestV2.setStartType(startType);
                    jobRequestV2.setStartWharf(startWharf);
                    jobRequestV2.setStartBerth(startBerth);
                    this.startName = startName;
                }
                if (changeAimSite) {
                    jobRequestV2.setAimType(aimType);
                    jobRequestV2.setAimWharf(aimWharf);
                    jobRequestV2.setAimBerth(aimBerth);
                    this.aimName = aimName;
                }
                String site = this.startName + " - " + this.aimName;
                tv_site.setText(site);
                if (tv_site.getText().toString().indexOf("龙") > -1) {
                    lin_hyper.setVisibility(View.VISIBLE);
                } else {
                    lin_hyper.setVisibility(View.GONE);
                }
            } else if (requestCode == 5) {
                // The returned boat text serves both as the display and as requestV2's boat input.
                tv_boat.setText(data.getCharSequenceExtra("boat_result").toString());
                requestV2.setBoatInput(data.getCharSequenceExtra("boat_result").toString());
            }
        }
    }

    /**
     * 保存
     */
    @Click(R.id.tv_right)
    void clickSave() {
        // A non-numeric draft text keeps the maxDraft value set in begin.
        try {
            jobRequestV2.setMaxDraft(Double.parseDouble(tv_draft.getText().toString()));
        } catch (Exception ex) {

        }

        // Each row below joins its year, month and day/time text and parses the result with
        // inputFormat. Year Y, month "03" and "15/0830" become "Y-03-15 08:30", while an empty or
        // malformed row sends an empty string.
        try {
            String timeStr = tv_arrive_year.getText().toString() + "-" + tv_arrive_month.getText().toString() + "-" + tv_arrive_time.getText().toString();
            Date time = inputFormat.parse(timeStr);
            jobRequestV2.setArriveTime(fullFormat.format(time));
        } catch (Exception ex) {
            jobRequestV2.setArriveTime("");
        }

        try {
            String timeStr = tv_boat_year.getText().toString() + "-" + tv_boat_month.getText().toString() + "-" + tv_boat_time.getText().toString();
            Date time = inputFormat.parse(timeStr);
            requestV2.setBoatTime(fullFormat.format(time));
        } catch (Exception ex) {
            requestV2.setBoatTime("");
        }

        // 动态时间直接保存
        try {
            // Unlike the other rows, a failed parse here keeps the application time set in begin
            // instead of clearing it.
            String timeStr = tv_job_year.getText().toString() + "-" + tv_job_month.getText().toString() + "-" + tv_job_time.getText().toString();
            Date time = inputFormat.parse(timeStr);
            jobRequestV2.setApplicationTime(fullFormat.format(time));
        } catch (Exception ex) {
        }

        try {
            String timeStr = tv_load_year.getText().toString() + "-" + tv_load_month.getText().toString() + "-" + tv_load_time.getText().toString();
            Date time = inputFormat.parse(timeStr);
            requestV2.setLoadTime(fullFormat.format(time));
        } catch (Exception ex) {
            requestV2.setLoadTime("");
        }

        try {
            String timeStr = tv_leave_year.getText().toString() + "-" + tv_leave_month.getText().toString() + "-" + tv_leave_time.getText().toString();
            Date time = inputFormat.parse(timeStr);
            requestV2.setJobTime(fullFormat.format(time));
        } catch (Exception ex) {
            requestV2.setJobTime("");
        }

        try {
            String timeStr = tv_pass_start_year.getText().toString() + "-" + tv_pass_start_month.getText().toString() + "-" + tv_pass_start_time.getText().toString();
            Date time = inputFormat.parse(timeStr);
            requestV2.setChannelStartTime(fullFormat.format(time));
        } catch (Exception ex) {
            requestV2.setChannelStartTime("");
        }
        try {
            String timeStr = tv_pass_end_year.getText().toString() + "-" + tv_pass_end_month.getText().toString() + "-" + tv_pass_end_time.getText().toString();
            Date time = inputFormat.parse(timeStr);
            requestV2.setChannelEndTime(fullFormat.format(time));
        } catch (Exception ex) {
            requestV2.setChannelEndTime("");
        }

        // The checkbox decides needChangeOrder at save time, replacing the value begin chose.
        requestV2.setNeedChangeOrder(chk_dispose.isChecked());

        // With no pilot entered, only the job's own fields go through updateDisposeJob and no
        // compose is created or updated. The success toast and finish() run only on a 2xx response.
        if (TextUtils.isEmpty(tv_pilot.getText())) {
            // 没有引航员时只更新动态信息
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HttpUrl.BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            PortPlanService service = retrofit.create(PortPlanService.class);

            Call<ResponseBody> call = service.updateDisposeJob(JsonUtil.getProperty(shipItem, "jobId"), jobRequestV2, UserCacheManager.getToken());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        ToastUtils.showToast("保存成功", true);
                        finish();
                    } else {
                        ToastUtils.showLongToast("保存失败");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ToastUtils.showLongToast("保存失败");
                }
            });
        } else {
            // When pilots are entered, the compose is sent first, and updateJob runs only after a
            // 2xx response. If the compose call fails, the job fields are not saved.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HttpUrl.BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            PortPlanService service = retrofit.create(PortPlanService.class);
            // changeCompose picks updateDispose for an existing compose or createDispose for a new
            // one. Both send the same requestV2 for this jobId.
            if (changeCompose) {
                Call<ResponseBody> call = service.updateDispose(JsonUtil.getProperty(shipItem, "jobId"), requestV2, UserCacheManager.getToken());
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            ToastUtils.showToast("保存成功", true);
                            updateJob();
                            finish();
                        } else {
                            ToastUtils.showLongToast("保存失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ToastUtils.showLongToast("保存失败");
                    }
                });
            } else {
                Call<ResponseBody> call = service.createDispose(JsonUtil.getProperty(shipItem, "jobId"), requestV2, UserCacheManager.getToken());
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            ToastUtils.showToast("保存成功", true);
                            updateJob();
                            finish();
                        } else {
                            ToastUtils.showLongToast("保存失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ToastUtils.showLongToast("保存失败");
                    }
                });
            }
        }
    }

    /**
     * Sends jobRequestV2 for this job without waiting. A failed result is reported by a toast, and the activity
     * finishes right after it is enqueued.
     */
    private void updateJob() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        PortPlanService service = retrofit.create(PortPlanService.class);

        Call<ResponseBody> call = service.updateDisposeJob(JsonUtil.getProperty(shipItem, "jobId"), jobRequestV2, UserCacheManager.getToken());
        // Only failures are reported here. On success there is no toast, because the caller has
        // already shown the save toast before calling updateJob.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    ToastUtils.showLongToast("动态信息保存失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtils.showLongToast("动态信息保存失败");
            }
        });
    }

    @Click(R.id.lin_ship)
    void clickShipNameLine() {
        // Opens the ship screen with the whole shipItem JSON. It is started without a request
        // code, so nothing it changes comes back here.
        Intent intent = new Intent(this, DisposeShipActivity_.class);
        intent.putExtra("shipItem", shipItem.toString());
        startActivity(intent);
    }

    @Click(R.id.lin_tug_layout)
    void selectTug() {
        // The tug picker is seeded from the tug values loaded into shipItem, not from requestV2,
        // and is always given job type "1". Its answer arrives with request code 1.
        Intent intent = new Intent(this, PredictionJobSelectTugActivity.class);
        intent.putExtra("tug_input", JsonUtil.getProperty(shipItem, "jobCompose", "tugInput"));
        intent.putExtra("tug_arr_str", JsonUtil.getProperty(shipItem, "jobCompose", "tug_arr_str"));
        intent.putExtra("jobType", "1");
        startActivityForResult(intent, 1);
    }

    @Click(R.id.lin_pilot_layout)
    void selectPilot() {
        // Passes the current names, the current pilot group as JSON and selectedIndex. If the
        // group is null, Gson writes it as the text "null".
        Intent intent = new Intent(this, SelectPilotActivity_.class);
        intent.putExtra("piloterName", tv_pilot.getText().toString());
        intent.putExtra("pilotGroup", gson.toJson(requestV2.getPilotGroup()));
        intent.putExtra("selectedIndex", selectedIndex);
        startActivityForResult(intent, 2);
    }

    @Click(R.id.lin_helicopter)
    void selectHelicopter() {
        Intent intent = new Intent(this, SelectHelicopterActivity_.class);
        // The helicopter picker gets the whole compose as JSON, plus the application time and job
        // type from shipItem. Its answer arrives with request code 3.
        intent.putExtra("composeRequest", gson.toJson(requestV2));
        intent.putExtra("jobTime", JsonUtil.getProperty(shipItem, "applicationTime"));
        intent.putExtra("jobType", JsonUtil.getProperty(shipItem, "jobType"));
        startActivityForResult(intent, 3);
    }

    @Click(R.id.lin_route)
    void selectRoute() {
        // Sends the current end names and the job request as JSON. The answer, with request code
        // 4, says which ends changed.
        Intent intent = new Intent(this, SelectRouteActivity_.class);
        intent.putExtra("startName", startName);
        intent.putExtra("aimName", aimName);
        intent.putExtra("jobRequestV2", gson.toJson(jobRequestV2));
        startActivityForResult(intent, 4);
    }

    @Click(R.id.tv_boat_layout)
    void selectBoat() {
        Intent intent = new Intent(this,
                ComposeJobSelectBoatActivity.class);
        intent.putExtra("boat_input", tv_boat.getText().toString());
        startActivityForResult(intent, 5);
    }


    @Click(R.id.lin_agent_name)
    void clickAgentName() {
        // Fetches the agent list on every click of the row and shows the names in an action sheet.
        // A pick updates the shown name and jobRequestV2's agent id, while a null body or a failed
        // call shows nothing.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        AgentCountsService agentCountsService = retrofit
                .create(AgentCountsService.class);
        Call<JsonObject> call = agentCountsService.getAgentList(UserCacheManager.getToken());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null) {
                    List<Pair> pairs = new ArrayList<Pair>();

                    // Each dataList entry must carry "name" and "id" string members, which become
                    // the label and the stored value of one Pair.
                    JsonArray dataList = response.body().getAsJsonArray("dataList");
                    for (int i = 0; i < dataList.size(); i++) {
                        JsonObject item = dataList.get(i).getAsJsonObject();
                        pairs.add(new Pair(item.get("name").getAsString(), item.get("id").getAsString()));
                    }

                    final ActionSheetDialog dialog = new ActionSheetDialog(DisposeActivity.this)
                            .builder()
                            .setTitle("选择代理公司")
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true);

                    for (final Pair pair : pairs) {
                        dialog.addSheetItem(pair.getName(),
                                ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tv_agent_name.setText(pair.getName());
                                        jobRequestV2.setAgentId(pair.getValue());
                                    }
                                });
                    }
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    @Click(R.id.lin_job_type)
    void clickJobType() {
        // Job types come from EnumHelper as name/value pairs. The name is shown, and the value
        // goes into jobRequestV2.
        final List<Pair> pairs = EnumHelper.getKeyPair("JobTypeKey");

        final ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("选择动态类型")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);

        for (final Pair pair : pairs) {
            dialog.addSheetItem(pair.getName(),
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            tv_job_type.setText(pair.getName());
                            jobRequestV2.setJobType(pair.getValue());
                        }
                    });
        }

        dialog.show();
    }

    @Click(R.id.lin_side)
    void clickSideType() {
        // Follows the same pattern as clickJobType, using the side pairs, and stores the value as
        // jobRequestV2's side.
        final List<Pair> pairs = EnumHelper.getKeyPair("SideKey");

        final ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("选择舷位")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);

        for (final Pair pair : pairs) {
            dialog.addSheetItem(pair.getName(),
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            tv_side.setText(pair.getName());
                            jobRequestV2.setSide(pair.getValue());
                        }
                    });
        }

        dialog.show();
    }

    /**
     * 指派方式
     */
    @Click(R.id.lin_dispatch_method)
    void selectMethod() {
        // Offers two fixed choices. The stored dispatch method is the dialog's which plus one, so
        // which 0 stores "1" and which 1 stores "2"; begin sets "1" before any choice is made.
        final String[] methods = {"正常排班", "特派"};
        final ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("选择指派方式")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);

        for (final String method : methods) {
            dialog.addSheetItem(method,
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            tv_method.setText(method);
                            requestV2.setDispatchMethod(String.valueOf(which + 1));
                        }
                    });
        }

        dialog.show();
    }

    @Click(R.id.lin_yes)
    void needYes() {
        // Clicking either row sets the other box to the opposite of this one. Convoy is stored as
        // 1 when need_yes is checked and as 2 otherwise, so the two boxes never agree after a
        // click.
        need_no.setChecked(!need_yes.isChecked());
        requestV2.setNeedConvoy(need_yes.isChecked() ? 1 : 2);
    }

    @Click(R.id.lin_no)
    void needNo() {
        need_yes.setChecked(!need_no.isChecked());
        requestV2.setNeedConvoy(need_yes.isChecked() ? 1 : 2);
    }

    @Click(R.id.chk_dange)
    void setDanger() {
        // A checkbox toggles before its click handler runs, so the request follows the state now
        // shown.
        jobRequestV2.setDangerous(chk_dange.isChecked());
    }

    // =============================数字选择逻辑================================
    @Click(R.id.lin_arrive_year)
    void selectArriveYear() {
        // Every year and month row hands its own TextView to showYearDialog or showMonthDialog. A
        // picked value takes effect only when clickSave joins that row.
        showYearDialog(tv_arrive_year);
    }

    @Click(R.id.lin_arrive_month)
    void selectArriveMonth() {
        showMonthDialog(tv_arrive_month);
    }

    @Click(R.id.lin_job_year)
    void selectJobYear() {
        showYearDialog(tv_job_year);
    }

    @Click(R.id.lin_job_month)
    void selectJobMonth() {
        showMonthDialog(tv_job_month);
    }

    @Click(R.id.lin_boat_year)
    void selectBoatYear() {
        showYearDialog(tv_boat_year);
    }

    @Click(R.id.lin_boat_month)
    void selectBoatMonth() {
        showMonthDialog(tv_boat_month);
    }

    @Click(R.id.lin_load_year)
    void selectLoadYear() {
        showYearDialog(tv_load_year);
    }

    @Click(R.id.lin_load_month)
    void selectLoadMonth() {
        showMonthDialog(tv_load_month);
    }

    @Click(R.id.lin_leave_year)
    void selectLeaveYear() {
        showYearDialog(tv_leave_year);
    }

    @Click(R.id.lin_leave_month)
    void selectLeaveMonth() {
        showMonthDialog(tv_leave_month);
    }

    @Click(R.id.lin_start_year)
    void selectStartYear() {
        showYearDialog(tv_pass_start_year);
    }

    @Click(R.id.lin_start_month)
    void selectStartMonth() {
        showMonthDialog(tv_pass_start_month);
    }

    @Click(R.id.lin_end_year)
    void selectEndYear() {
        showYearDialog(tv_pass_end_year);
    }

    @Click(R.id.lin_end_month)
    void selectEndMonth() {
        showMonthDialog(tv_pass_end_month);
    }

    @Click(R.id.tv_rollback_dispose)
    void rollbackDispose() {
        // The confirmation is stored in rollbackConfirm before it is shown, because both button
        // handlers dismiss it through that field. Only the positive button goes on to rollbackJob.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("请确认撤销");
        alertDialog.setMessage("是否确定撤销这个动态的排班？\n只能撤销最后一次排班，撤销后引航员排班顺序也会恢复。");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rollbackConfirm.dismiss();
                rollbackJob();
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rollbackConfirm.dismiss();
            }
        });
        rollbackConfirm = alertDialog.create();
        rollbackConfirm.show();
    }

    private void showYearDialog(final TextView view) {
        // Offers five years centred on the current one, so in year N the choices run from N-2 to
        // N+2.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        List<String> years = new ArrayList<>();
        years.add(String.valueOf(currentYear - 2));
        years.add(String.valueOf(currentYear - 1));
        years.add(String.valueOf(currentYear));
        years.add(String.valueOf(currentYear + 1));
        years.add(String.valueOf(currentYear + 2));

        final ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("选择年份")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);

        for (final String year : years) {
            dialog.addSheetItem(year,
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            view.setText(year);
                        }
                    });
        }

        dialog.show();
    }

    private void showMonthDialog(final TextView view) {
        // Months are two-digit strings, so the joined text matches the MM part of inputFormat.
        final String[] months = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10",
                "11", "12"};

        final ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("选择月份")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);

        for (final String month : months) {
            dialog.addSheetItem(month,
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            view.setText(month);
                        }
                    });
        }

        dialog.show();
    }

    @Click(R.id.lin_dispose_time)
    void showTimePicker() {
        // The picker starts at the current time, shows every field from year to minute and does
        // not wrap. This activity is the callback, so a confirmed choice arrives in onDateSet.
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
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.colorTabSelected))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorTabSelected))
                .setWheelItemTextSize(12)
                .build();

        pickerDialog.show(getSupportFragmentManager(), "all");
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The chosen millis become both the dispose time text and the compose create time, each in
        // fullFormat.
        String format = fullFormat.format(new Date(millseconds));
        tv_dispose_time.setText(format);
        requestV2.setCreateTime(format);
    }

    private void rollbackJob() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        PortPlanService service = retrofit.create(PortPlanService.class);

        // getAsJsonObject returns the object held inside shipItem. composeId and taskId are
        // therefore added to shipItem's own jobCompose before it is sent as the rollback body.
        JsonObject compose = shipItem.getAsJsonObject("jobCompose");
        compose.addProperty("composeId", JsonUtil.getProperty(shipItem, "jobCompose", "id"));
        compose.addProperty("taskId", JsonUtil.getProperty(shipItem, "jobCompose", "helicopterTaskId"));

        Call<ResponseBody> call = service.rollbackCompose(
                JsonUtil.getProperty(shipItem, "jobId"),
                compose,
                UserCacheManager.getToken());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On success the activity closes. On an error response, the server's "message" is
                // shown if the body is JSON with that member, and no toast appears if it lacks
                // one. An unreadable body falls back to a generic message.
                if (response.isSuccessful()) {
                    ToastUtils.showLongToast("撤销成功");
                    finish();
                } else {
                    try {
                        JsonObject jsonObject = gson.fromJson(response.errorBody().string(), JsonObject.class);
                        if (jsonObject.has("message")) {
                            ToastUtils.showLongToast(jsonObject.get("message").getAsString());
                        }
                    } catch (Exception ex) {
                        ToastUtils.showLongToast("撤销出错");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtils.showLongToast("撤销时接口异常，请稍候再试或在web端进行。");
            }
        });
    }
}
