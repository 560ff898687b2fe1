/*
 * Collects the inputs for a pilotage fee estimate, posts them to the server and shows the returned
 * fee breakdown. A ship comes back from SelectedOrgsActivity. Trade type, job type and time come
 * from on-screen pickers. The port area is picked in a two-level organisation popup, and the start
 * and destination are picked by first choosing a place type and then an item from a list fetched
 * for the chosen port. Each choice is kept in a String field, where an empty string means "not
 * chosen yet", and the commit button checks these fields before upData sends them. The choices
 * must be made in order: a job type before a port, and a port before a start or destination.
 * Picking a new job type clears the port and both places, and picking a new port clears both
 * places. Every popup shares mPopWindow and one of two RecyclerView fields, and the asynchronous
 * Retrofit callbacks swap the adapter on whichever list is currently held there.
 */
package com.lanravik.smartpilot.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.AnchorsListBean;
import com.lanravik.smartpilot.bean.BerthListBean;
import com.lanravik.smartpilot.bean.LandPointsBean;
import com.lanravik.smartpilot.bean.OrgsListBean;
import com.lanravik.smartpilot.bean.PilotageCalculationBean;
import com.lanravik.smartpilot.bean.PostPilotageCalculationBean;
import com.lanravik.smartpilot.bean.WharfListBean;
import com.lanravik.smartpilot.dialog.ActionSheetDialog;
import com.lanravik.smartpilot.helper.DialogHelper;
import com.lanravik.smartpilot.httpinterface.AnchorsListService;
import com.lanravik.smartpilot.httpinterface.BerthListService;
import com.lanravik.smartpilot.httpinterface.LandPointsService;
import com.lanravik.smartpilot.httpinterface.OrgsListItemService;
import com.lanravik.smartpilot.httpinterface.OrgsListService;
import com.lanravik.smartpilot.httpinterface.PilotageCalculationService;
import com.lanravik.smartpilot.httpinterface.WharfListService;
import com.lanravik.smartpilot.utils.TimeUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * onClick below is the single handler for every row and the commit button that initView registers,
 * and it dispatches on the view id. The nested adapters are inner classes so that their item
 * clicks can write straight into this activity's selection fields and close mPopWindow.
 */
public class PilotageCalculationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tappable rows, plus the result block and its fee rows. upData shows or hides each fee row
     * depending on whether the server sent that fee.
     */
    LinearLayout lin_trade_type;
    LinearLayout lin_orgs;
    LinearLayout lin_work_type;
    LinearLayout lin_date;
    LinearLayout lin_port;
    LinearLayout lin_start_place;
    LinearLayout lin_end_place;
    LinearLayout lin_result;
    LinearLayout lin_nigthtFees;
    LinearLayout lin_overSeamileFees;
    LinearLayout lin_shiftingFees;
    LinearLayout lin_holidayFees;

    /**
     * Arrow icons beside each picker row. The reset code sets img_port, img_start_place and
     * img_end_place visible again whenever their selection is cleared.
     */
    ImageView img_trade_type;
    ImageView img_orgs;
    ImageView img_work_type;
    ImageView img_date;
    ImageView img_port;
    ImageView img_start_place;
    ImageView img_end_place;

    /**
     * Labels for the chosen values, followed by the result labels that upData fills from the
     * server response.
     */
    TextView tv_trade_type;
    TextView tv_orgs;
    TextView tv_work_type;
    TextView tv_date;
    TextView tv_port;
    TextView tv_start_place;
    TextView tv_end_place;
    TextView tv_commit;
    TextView tv_pilotageFees;
    TextView tv_nigthtFees;
    TextView tv_overSeamileFees;
    TextView tv_shiftingFees;
    TextView tv_holidayFees;
    TextView tv_total;
    TextView tv_pilotageFees_type;
    TextView tv_nigthtFeesLabel;
    TextView tv_holidayFeesLabel;

    /**
     * Holds only the most recently created popup, whether the port popup or a place popup. Adapter
     * item clicks and close buttons dismiss whatever popup is stored here at the moment of the
     * tap.
     */
    PopupWindow mPopWindow;
    /**
     * recycler_view is the list inside the place popup: the anchor, landing-point, wharf and berth
     * fetches each put a new adapter on it. recycler_views is the list inside the port popup,
     * which getOrgsDataForId reuses for the second organisation level.
     */
    RecyclerView recycler_view;
    RecyclerView recycler_views;

    /**
     * Selection state checked by the commit button, with empty meaning "not chosen". tradeType is
     * "1" or "2", and workType is "1", "2" or "3" as set by the dialogs. date is the
     * TimeUtil-formatted picker time. startSite and aimBerth each hold the id of an anchorage,
     * landing point or berth, depending on the place type chosen.
     */
    String tradeType = "";
    String workType = "";
    String date = "";
    String startSite = "";
    String aimBerth = "";
    /**
     * Top-level organisation list loaded once by initData. It stays null until that response
     * arrives; if the port popup opens before then, its list is left empty.
     */
    OrgsListBean orgsListBean;
    /**
     * Adapters and data for the two levels of the port popup. The detail pair is rebuilt every
     * time a top-level organisation is tapped.
     */
    OrgsDetailListAdapter listdetailadapter;
    OrgsListAdapter listadapter;
    OrgsListBean orgsDetailListBean;

    /**
     * parent_id is assigned when a top-level organisation is tapped and is sent as stationId.
     * port_id is the id of the second-level organisation chosen as port. It is the last path
     * segment of the anchor, landing-point and wharf list URLs, and while it is empty the start
     * and destination dialogs refuse to open.
     */
    String parent_id = "";
    String port_id = "";

    /**
     * Ship id returned by SelectedOrgsActivity; while it stays empty the commit button shows a
     * toast instead of sending.
     */
    String ship_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_pilotage_calculation;
    }
    /**
     * Binds every view once and registers this activity as the click listener on the picker rows
     * and the commit button. The result rows get no listener because they only display values.
     */
    @Override
    public void initView() {
        setTitle("引航费试算");
        setBack();
        lin_trade_type = (LinearLayout) findViewById(R.id.lin_trade_type);
        tv_trade_type = (TextView) findViewById(R.id.tv_trade_type);
        img_trade_type = (ImageView) findViewById(R.id.img_trade_type);

        lin_orgs = (LinearLayout) findViewById(R.id.lin_orgs);
        tv_orgs = (TextView) findViewById(R.id.tv_orgs);
        img_orgs = (ImageView) findViewById(R.id.img_orgs);

        lin_work_type = (LinearLayout) findViewById(R.id.lin_work_type);
        tv_work_type = (TextView) findViewById(R.id.tv_work_type);
        img_work_type = (ImageView) findViewById(R.id.img_work_type);

        lin_date = (LinearLayout) findViewById(R.id.lin_date);
        tv_date = (TextView) findViewById(R.id.tv_date);
        img_date = (ImageView) findViewById(R.id.img_date);

        lin_port = (LinearLayout) findViewById(R.id.lin_port);
        tv_port = (TextView) findViewById(R.id.tv_port);
        img_port = (ImageView) findViewById(R.id.img_port);

        lin_start_place = (LinearLayout) findViewById(R.id.lin_start_place);
        tv_start_place = (TextView) findViewById(R.id.tv_start_place);
        img_start_place = (ImageView) findViewById(R.id.img_start_place);

        lin_end_place = (LinearLayout) findViewById(R.id.lin_end_place);
        tv_end_place = (TextView) findViewById(R.id.tv_end_place);
        img_end_place = (ImageView) findViewById(R.id.img_end_place);
        tv_commit = (TextView) findViewById(R.id.tv_commit);

        tv_pilotageFees = (TextView) findViewById(R.id.tv_pilotageFees);
        tv_nigthtFees = (TextView) findViewById(R.id.tv_nigthtFees);
        tv_nigthtFeesLabel = (TextView) findViewById(R.id.tv_nigthtFeesLabel);
        tv_overSeamileFees = (TextView) findViewById(R.id.tv_overSeamileFees);
        tv_shiftingFees = (TextView) findViewById(R.id.tv_shiftingFees);
        tv_holidayFees = (TextView) findViewById(R.id.tv_holidayFees);
        tv_holidayFeesLabel = (TextView) findViewById(R.id.tv_holidayFeesLabel);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_pilotageFees_type = (TextView) findViewById(R.id.tv_pilotageFees_type);
        lin_result = (LinearLayout) findViewById(R.id.lin_result);
        lin_nigthtFees = (LinearLayout) findViewById(R.id.lin_nigthtFees);
        lin_overSeamileFees = (LinearLayout) findViewById(R.id.lin_overSeamileFees);
        lin_shiftingFees = (LinearLayout) findViewById(R.id.lin_shiftingFees);
        lin_holidayFees = (LinearLayout) findViewById(R.id.lin_holidayFees);
        lin_orgs.setOnClickListener(this);
        lin_trade_type.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        lin_work_type.setOnClickListener(this);
        lin_date.setOnClickListener(this);
        lin_port.setOnClickListener(this);
        lin_start_place.setOnClickListener(this);
        lin_end_place.setOnClickListener(this);

    }

    /**
     * Starts the top-level organisation fetch early, so that the list is usually already loaded by
     * the time the user opens the port popup.
     */
    @Override
    public void initData() {
        getOrgsData();
    }

    /**
     * Builds a Retrofit client on HttpUrl.BaseUrl with a Gson converter and requests the
     * organisation list with the cached token. A null body, such as from an error status, leaves
     * orgsListBean untouched. No view is updated here, because the port popup reads the field when
     * it opens.
     */
    private void getOrgsData() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        OrgsListService service = retrofit.create(OrgsListService.class);
        Call<OrgsListBean> call = service.getOrgsListData(UserCacheManager.getToken());

        call.enqueue(new retrofit2.Callback<OrgsListBean>() {
            @Override
            public void onResponse(Call<OrgsListBean> call, Response<OrgsListBean> response) {
                if (response.body() == null) return;
                Log.e("txl_", "" + response.body().toString());
                orgsListBean = response.body();
            }

            @Override
            public void onFailure(Call<OrgsListBean> call, Throwable t) {

            }
        });
    }


    /**
     * lin_orgs opens ship selection with request code 100, which onActivityResult matches. The
     * other picker rows each open a dialog or popup, and tv_commit validates the selections before
     * sending.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_orgs:
                startActivityForResult(new Intent(PilotageCalculationActivity.this, SelectedOrgsActivity.class), 100);
                break;
            case R.id.lin_trade_type:
                tradeTypeDialog();
                break;
            case R.id.tv_commit:
                // The fields are checked in a fixed order and only the first empty one is
                // reported. For example, with a ship and trade type chosen but no job type, the
                // toast asks for the job type even if the time and places are also missing. trim()
                // makes a value of only spaces count as missing.
                if (ship_id.trim().equals("")) {
                    showToast("请选择船舶");
                } else if (tradeType.trim().equals("")) {
                    showToast("请选择贸易类型");
                } else if (workType.trim().equals("")) {
                    showToast("请选择作业类型");
                } else if (date.trim().equals("")) {
                    showToast("请选择预作业时间");
                } else if (startSite.trim().equals("")) {
                    showToast("请选择起始地");
                } else if (aimBerth.trim().equals("")) {
                    showToast("请选择目的地");
                } else
                    upData();
                break;
            case R.id.lin_work_type:
                workTypeDialog();
                break;
            case R.id.lin_date:
                selectTime();
                break;
            case R.id.lin_port:
                showPopupWindow();
                break;
            case R.id.lin_start_place:
                startPlaceDialog();
                break;
            case R.id.lin_end_place:
                endPlaceDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the six selections into the request body. The job type code goes into jobType and the
     * picker time goes into applicationTime.
     */
    private void upData() {
        PostPilotageCalculationBean postdata = new PostPilotageCalculationBean();
        postdata.setTradeType(tradeType);
        postdata.setJobType(workType);
        postdata.setApplicationTime(date);
        postdata.setStartSite(startSite);
        postdata.setAimBerth(aimBerth);
        postdata.setStationId(parent_id);

        // A new Retrofit instance is built on every call, as it is in each fetch method in this
        // class.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PilotageCalculationService service = retrofit.create(PilotageCalculationService.class);
        Log.e("txl_", "/api/biz/chargings/getCalculatorResult/"+ship_id);
        Log.e("txl_", "" + new Gson().toJson(postdata));
        // ship_id is appended to the path as the last segment. onClick checks that a ship has been
        // picked before calling here. stationId carries
        // parent_id, which comes from the first-level organisation tapped, not from the port
        // itself.
        Call<PilotageCalculationBean> call = service.getResultState("/api/biz/chargings/getCalculatorResult/"+ship_id,postdata, UserCacheManager.getToken());

        call.enqueue(new retrofit2.Callback<PilotageCalculationBean>() {
            @Override
            public void onResponse(Call<PilotageCalculationBean> call, Response<PilotageCalculationBean> response) {
                // On success, each optional fee row is shown only when its value is non-empty. For
                // example, a response with pilotageFees "1200" and an empty shiftingFees shows the
                // pilotage row and hides the shifting row. The total is always written.
                if (response.isSuccessful()) {
                    lin_result.setVisibility(View.VISIBLE);
                    // The total comes from the top level of the body, while the individual fees
                    // come from the nested map object.
                    String str = response.body().getTotalFees();
                    PilotageCalculationBean.Map c = response.body().getMap();
                    // TextUtils.isEmpty treats null and "" alike, so a fee the server omits hides
                    // its row in the same way as an empty one.
                    if(TextUtils.isEmpty(c.getPilotageFees())){
                        tv_pilotageFees_type.setVisibility(View.GONE);
                        tv_pilotageFees.setVisibility(View.GONE);
                    }else {
                        tv_pilotageFees_type.setVisibility(View.VISIBLE);
                        tv_pilotageFees.setVisibility(View.VISIBLE);

                        tv_pilotageFees.setText(c.getPilotageFees());
                    }

                    if(TextUtils.isEmpty(c.getShiftingFees())){
                        lin_shiftingFees.setVisibility(View.GONE);
                    }else {
                        lin_shiftingFees.setVisibility(View.VISIBLE);
                        tv_shiftingFees.setText(c.getShiftingFees());
                    }

                    if(TextUtils.isEmpty(c.getNigthtFees())){
                        lin_nigthtFees.setVisibility(View.GONE);
                    }else {
                        lin_nigthtFees.setVisibility(View.VISIBLE);
                        tv_nigthtFees.setText(c.getNigthtFees());
                        // Job type "2" is the 移泊 choice, so the night surcharge label names the
                        // shifting fee as its base; every other job type names the basic pilotage
                        // fee. Only the label changes, because the amount comes from the server.
                        if("2".equals(workType)){
                            tv_nigthtFeesLabel.setText("夜班加收费用（移泊费*0.45）");
                        }else {
                            tv_nigthtFeesLabel.setText("夜班加收费用（基本引航费*0.45）");
                        }
                    }

                    if(TextUtils.isEmpty(c.getHolidayFees())){
                        lin_holidayFees.setVisibility(View.GONE);
                    }else {
                        lin_holidayFees.setVisibility(View.VISIBLE);
                        tv_holidayFees.setText(c.getHolidayFees());
                        // Uses the same job-type rule as the night surcharge label, here applied
                        // to the holiday allowance label.
                        if("2".equals(workType)){
                            tv_holidayFeesLabel.setText("节假日补贴（移泊费*0.45）");
                        }else {
                            tv_holidayFeesLabel.setText("节假日补贴（基本引航费*0.45）");
                        }
                    }

                    if(TextUtils.isEmpty(c.getOverSeamileFees())){
                        lin_overSeamileFees.setVisibility(View.GONE);
                    }else {
                        lin_overSeamileFees.setVisibility(View.VISIBLE);
                        tv_overSeamileFees.setText(c.getOverSeamileFees());
                    }



                    tv_total.setText(str);
                } else {
                    // On a non-2xx status, reads the raw error body, takes its "message" field and
                    // shows it in a toast. If the body cannot be read or is not JSON with a
                    // message, the exception is only printed and the user sees nothing.
                    String error = null;
                    try {
                        error = response.errorBody().string();
                        String errorstr = new JSONObject(error).getString("message");
                        Toast.makeText(PilotageCalculationActivity.this, errorstr, Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<PilotageCalculationBean> call, Throwable t) {

            }
        });
    }

    /**
     * The two choices store "1" and "2" in tradeType and show the chosen label.
     */
    private void tradeTypeDialog() {
        new ActionSheetDialog(this).builder()
                .setTitle("贸易类型\n请选择贸易类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("内贸", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tv_trade_type.setVisibility(View.VISIBLE);
                        tv_trade_type.setText("内贸");
                        tradeType = "1";
                    }
                })
                .addSheetItem("外贸", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tv_trade_type.setVisibility(View.VISIBLE);
                        tv_trade_type.setText("外贸");
                        tradeType = "2";
                    }
                }).show();
    }
    /**
     * Each job type stores its code ("1", "2" or "3") and clears the port, start and destination,
     * both on screen and in the fields. This is needed because the place types offered in
     * startPlaceDialog and endPlaceDialog depend on the job type, so earlier picks may no longer
     * be allowed.
     */
    private void workTypeDialog() {
        new ActionSheetDialog(this).builder()
                .setTitle("作业类型\n请选择作业类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("靠泊", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tv_work_type.setText("靠泊");
                        workType = "1";
                        tv_port.setText("");
                        tv_start_place.setText("");
                        tv_end_place.setText("");
                        img_port.setVisibility(View.VISIBLE);
                        img_start_place.setVisibility(View.VISIBLE);
                        img_end_place.setVisibility(View.VISIBLE);
                        startSite="";
                        aimBerth="";
                        // Clearing port_id forces the port to be picked again before the start or
                        // destination dialogs will open.
                        port_id="";
                    }
                })
                .addSheetItem("移泊", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tv_work_type.setText("移泊");
                        workType = "2";
                        tv_port.setText("");
                        tv_start_place.setText("");
                        tv_end_place.setText("");
                        img_port.setVisibility(View.VISIBLE);
                        img_start_place.setVisibility(View.VISIBLE);
                        img_end_place.setVisibility(View.VISIBLE);
                        startSite="";
                        aimBerth="";
                        port_id="";
                    }
                })
                .addSheetItem("离泊", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tv_work_type.setText("离泊");
                        workType = "3";
                        tv_port.setText("");
                        tv_start_place.setText("");
                        tv_end_place.setText("");
                        img_port.setVisibility(View.VISIBLE);
                        img_start_place.setVisibility(View.VISIBLE);
                        img_end_place.setVisibility(View.VISIBLE);
                        startSite="";
                        aimBerth="";
                        port_id="";
                    }
                }).show();
    }

    /**
     * Kept in a field so that the picker created by the most recent tap is the one shown.
     */
    private TimePickerDialog mPickerDialog;

    /**
     * Offers month, day, hour and minute. The chosen epoch milliseconds are formatted by TimeUtil,
     * and that string is both displayed and sent as applicationTime.
     */
    private void selectTime() {
        mPickerDialog = DialogHelper.getInstance().createTimeDialog(this, Type.MONTH_DAY_HOUR_MIN, new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                String text = TimeUtil.format(millseconds);
                date = text;
                tv_date.setVisibility(View.VISIBLE);
                tv_date.setText(date);
            }
        });
        mPickerDialog.show(getSupportFragmentManager(), "time");
    }

    /**
     * Port picker. It refuses to open until a job type is set. It then opens a fixed-height popup
     * listing the top-level organisations. Tapping one of them replaces the adapter on
     * recycler_views with that organisation's children, and tapping a child sets the port.
     */
    private void showPopupWindow() {
        if(workType.equals("")){
            Toast.makeText(PilotageCalculationActivity.this, "请先选择作业类型", Toast.LENGTH_SHORT).show();
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_port_layout, null);
        mPopWindow = new PopupWindow(contentView);
        mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // With focus set, the popup takes touch and key input, so tapping outside or pressing back
        // can close it, which also runs the dismiss listener.
        mPopWindow.setFocusable(true);
        mPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Height is a fixed 1000 pixels rather than a wrap or match value.
        mPopWindow.setHeight(1000);
        mPopWindow.setFocusable(true);

        // Dims the whole activity window while the popup is open; the dismiss listener below
        // undoes this.
        setBackgroundAlpha(0.5f, this);

        TextView tv_close = (TextView) contentView.findViewById(R.id.tv_close);

        recycler_views = (RecyclerView) contentView.findViewById(R.id.recycler_view);


        recycler_views.setLayoutManager(new LinearLayoutManager(this));
        recycler_views.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // showAtLocation only uses lin_date for its window token, and Gravity.BOTTOM with zero
        // offsets pins the popup to the bottom of that window.
        mPopWindow.showAtLocation(lin_date, Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 在dismiss中恢复透明度
                setBackgroundAlpha(1f, PilotageCalculationActivity.this);
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        // A fresh adapter is created on each open, so the list always shows the first level again,
        // even if the second level was showing last time.
        listadapter = new OrgsListAdapter(this);
        recycler_views.setAdapter(listadapter);
        listadapter.clearData();
        if (orgsListBean != null) listadapter.addAllData(orgsListBean.getOrganizations());

    }

    /**
     * Start-place type picker; it needs port_id because every list it leads to is fetched per
     * port. The types offered depend on workType. "1" (靠泊) offers 锚地 or 登轮点. "3" (离泊) offers only
     * 泊位. "4" offers only 锚地. Anything else, including "2" (移泊), offers all three. Each choice
     * opens showAddPopupWindow with flag true, so the pick goes into startSite.
     */
    private void startPlaceDialog() {
        if(port_id.equals("")){
            Toast.makeText(PilotageCalculationActivity.this, "请先选择港区", Toast.LENGTH_SHORT).show();
            return;
        }
        ActionSheetDialog a = new ActionSheetDialog(this);
        a.builder().setTitle("起始地类型\n请选择起始地类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        // For example, with workType "3" the sheet shows a single 泊位 item, which leads to a wharf
        // list and then a berth list.
        if(workType.equals("1")){
            a.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    showAddPopupWindow(tv_start_place,img_start_place,"锚地",true);
                }
            });
            a.addSheetItem("登轮点", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    showAddPopupWindow(tv_start_place,img_start_place,"登轮点",true);
                }
            });

        }else if(workType.equals("3")){
            a.addSheetItem("泊位", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    showAddPopupWindow(tv_start_place,img_start_place,"泊位",true);
                }
            });

        }else if (workType.equals("4")){
            a.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    showAddPopupWindow(tv_start_place,img_start_place,"锚地",true);
                }
            });
        }else {
            a.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    showAddPopupWindow(tv_start_place,img_start_place,"锚地",true);
                }
            });
            a.addSheetItem("登轮点", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    showAddPopupWindow(tv_start_place,img_start_place,"登轮点",true);
                }
            });
            a.addSheetItem("泊位", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    showAddPopupWindow(tv_start_place,img_start_place,"泊位",true);
                }
            });
        }

        a.show();

    }

    /**
     * Destination-type picker, the mirror of startPlaceDialog, with flag false so that picks go
     * into aimBerth. "1" offers only 泊位. "3" offers 锚地 or 登轮点. "4" offers only 锚地. Any other code
     * offers all three.
     */
    private void endPlaceDialog() {
        if(port_id.equals("")){
            Toast.makeText(PilotageCalculationActivity.this, "请先选择港区", Toast.LENGTH_SHORT).show();
            return;
        }
        ActionSheetDialog a = new ActionSheetDialog(this)
                .builder().setTitle("目的地类型\n请选择目的地类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);

        if(workType.equals("1")){
            a.addSheetItem("泊位", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    showAddPopupWindow(tv_end_place,img_end_place,"泊位",false);
                }
            });

        }else if(workType.equals("3")){
            a.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    showAddPopupWindow(tv_end_place,img_end_place,"锚地",false);
                }
            });
            a.addSheetItem("登轮点", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    showAddPopupWindow(tv_end_place,img_end_place,"登轮点",false);
                }
            });

        }else if(workType.equals("4")) {
            a.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    showAddPopupWindow(tv_end_place,img_end_place,"锚地",false);
                }
            });
        }else {
            a.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    showAddPopupWindow(tv_end_place,img_end_place,"锚地",false);
                }
            });
            a.addSheetItem("登轮点", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    showAddPopupWindow(tv_end_place,img_end_place,"登轮点",false);
                }
            });
            a.addSheetItem("泊位", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    showAddPopupWindow(tv_end_place,img_end_place,"泊位",false);
                }
            });
        }

        a.show();

    }

    /**
     * Opens the place popup and starts the list fetch that matches the chosen type. The parameters
     * named tv_start_place and img_start_place hide the fields of the same name and hold the start
     * views or the end views, depending on the caller. The popup opens empty and is filled when
     * the fetch callback installs an adapter on recycler_view.
     */
    private void showAddPopupWindow(TextView tv_start_place ,ImageView img_start_place,String name, boolean start_or_end_falg) {

        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_port_layout, null);
        mPopWindow = new PopupWindow(contentView);
        mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopWindow.setFocusable(true);
        mPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopWindow.setHeight(1000);
        mPopWindow.setFocusable(true);

        setBackgroundAlpha(0.5f, this);

        TextView tv_close = (TextView) contentView.findViewById(R.id.tv_close);

        // The place list is stored in recycler_view, separate from the port popup's
        // recycler_views, so that the fetch callbacks write into this popup.
        recycler_view = (RecyclerView) contentView.findViewById(R.id.recycler_view);


        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        mPopWindow.showAtLocation(tv_start_place, Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 在dismiss中恢复透明度
                setBackgroundAlpha(1f, PilotageCalculationActivity.this);
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        // Both branches make the same calls; the flag is passed on unchanged and later decides
        // whether the tapped item is written to startSite or to aimBerth. Any name other than 锚地
        // or 登轮点, which in practice is 泊位, goes to the wharf list first.
        if(start_or_end_falg){
            if(name.equals("锚地")){
                AnchorsList(tv_start_place,img_start_place, start_or_end_falg);
            }else if(name.equals("登轮点")){
                LandPointsList(tv_start_place,img_start_place, start_or_end_falg);
            }else {
                WharfList(tv_start_place,img_start_place, start_or_end_falg);
            }
        }else {
            if(name.equals("锚地")){
                AnchorsList(tv_start_place,img_start_place, start_or_end_falg);
            }else if(name.equals("登轮点")){
                LandPointsList(tv_start_place,img_start_place, start_or_end_falg);
            }else {
                WharfList(tv_start_place,img_start_place, start_or_end_falg);
            }
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    public static void setBackgroundAlpha(float bgAlpha, Context context) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }


    /**
     * Fetches /api/config/anchors/list/{port_id}. On a non-null body it installs a new adapter on
     * whatever recycler_view currently holds, bound to the target label and the start/end flag. A
     * null body leaves the popup empty.
     */
    private void AnchorsList(TextView tv_start_place ,ImageView img_start_place,boolean start_or_end_flag) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        AnchorsListService service = retrofit.create(AnchorsListService.class);
        Call<AnchorsListBean> call = service.getAnchorsList("/api/config/anchors/list/"+port_id, UserCacheManager.getToken());

        call.enqueue(new retrofit2.Callback<AnchorsListBean>() {
            @Override
            public void onResponse(Call<AnchorsListBean> call, Response<AnchorsListBean> response) {

                if (response.body() == null) return;
                AnchorsListAdapter listadapter = new AnchorsListAdapter(PilotageCalculationActivity.this,start_or_end_flag,tv_start_place,img_start_place);
                recycler_view.setAdapter(listadapter);
                listadapter.clearData();
                listadapter.addAllData(response.body().getList());
            }

            @Override
            public void onFailure(Call<AnchorsListBean> call, Throwable t) {

            }
        });
    }

    /**
     * Same flow as AnchorsList, but it calls the landing-points endpoint for the current port_id
     * and reads getLandPoints() from the body.
     */
    private void LandPointsList(TextView tv_start_place ,ImageView img_start_place,boolean start_or_end_flag) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        LandPointsService service = retrofit.create(LandPointsService.class);
        Call<LandPointsBean> call = service.getLandPoints("/api/config/landPoints/list/"+port_id, UserCacheManager.getToken());

        call.enqueue(new retrofit2.Callback<LandPointsBean>() {
            @Override
            public void onResponse(Call<LandPointsBean> call, Response<LandPointsBean> response) {

                if (response.body() == null) return;
                LandPointsAdapter listadapter = new LandPointsAdapter(PilotageCalculationActivity.this,start_or_end_flag,tv_start_place,img_start_place);
                recycler_view.setAdapter(listadapter);
                listadapter.clearData();
                listadapter.addAllData(response.body().getLandPoints());
            }

            @Override
            public void onFailure(Call<LandPointsBean> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches the wharves of the current port. Tapping a wharf does not finish the pick: it loads
     * that wharf's berths into the same popup list.
     */
    private void WharfList(TextView tv_start_place ,ImageView img_start_place,boolean start_or_end_flag) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        WharfListService service = retrofit.create(WharfListService.class);
        Call<WharfListBean> call = service.getWharfList("/api/config/wharf/list/"+port_id, UserCacheManager.getToken());

        call.enqueue(new retrofit2.Callback<WharfListBean>() {
            @Override
            public void onResponse(Call<WharfListBean> call, Response<WharfListBean> response) {
                if (response.body() == null) return;
                Log.e("txl_", "" + response.body().toString());
                WharfListAdapter listadapter = new WharfListAdapter(PilotageCalculationActivity.this,start_or_end_flag,tv_start_place,img_start_place);
                recycler_view.setAdapter(listadapter);
                listadapter.clearData();
                listadapter.addAllData(response.body().getList());
            }

            @Override
            public void onFailure(Call<WharfListBean> call, Throwable t) {

            }
        });
    }

    /**
     * Lists wharves by name. Its item click goes one level deeper through BerthListforId and keeps
     * the popup open, passing along the target label, the icon and the start/end flag.
     */
    public class WharfListAdapter extends RecyclerView.Adapter {
        private Context context;
        private LayoutInflater mLayoutInflater;
        private List<WharfListBean.ListItem> mDatalist = new ArrayList<>();
        private TextView textView;
        private ImageView imageView;
        private boolean start_or_end_flag;
        public WharfListAdapter(Context context,boolean start_or_end_flag,TextView textView ,ImageView imageView) {
            this.context = context;
            this.start_or_end_flag = start_or_end_flag;
            this.textView = textView;
            this.imageView = imageView;
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Appends to the existing items; callers call clearData first so that only the latest
         * response is shown. A null list makes ArrayList.addAll throw NullPointerException.
         */
        public void addAllData(List<WharfListBean.ListItem> list) {
            mDatalist.addAll(list);
            notifyDataSetChanged();
        }

        public void clearData() {
            mDatalist.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // Every adapter in this class inflates the same orgs_item_layout row. attachToRoot is
            // false because RecyclerView attaches the view itself.
            return new ViewHolder(mLayoutInflater.inflate(R.layout.orgs_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder holder1 = (ViewHolder) holder;
            holder1.tv_item.setText(mDatalist.get(position).getWharfName());
            // The listener reads the item at the position captured when the row was bound.
            holder1.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BerthListforId(mDatalist.get(position).getWharfId(),textView,imageView,start_or_end_flag);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatalist.size();
        }

        /**
         * Field initialisers in a subclass run after super(itemView) has set itemView, so these
         * lookups find the inflated row's children.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
            TextView tv_item = (TextView) itemView.findViewById(R.id.tv_item);

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Landing-point list. A tap writes the point's name to the target label and its id to
     * startSite when the flag is true, or to aimBerth when it is false, then closes the popup.
     */
    public class LandPointsAdapter extends RecyclerView.Adapter {
        private Context context;
        private LayoutInflater mLayoutInflater;
        private List<LandPointsBean.ListItem> LandPointlists = new ArrayList<>();
        private TextView textView;
        private ImageView imageView;
        private boolean start_or_end_flag;
        public LandPointsAdapter(Context context,boolean start_or_end_flag,TextView textView ,ImageView imageView) {
            this.context = context;
            this.start_or_end_flag = start_or_end_flag;
            this.textView = textView;
            this.imageView = imageView;
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Appends, as in WharfListAdapter; LandPointsList clears the list first.
         */
        public void addAllData(List<LandPointsBean.ListItem> list) {
            LandPointlists.addAll(list);
            notifyDataSetChanged();
        }

        public void clearData() {
            LandPointlists.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.orgs_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder holder1 = (ViewHolder) holder;
            holder1.tv_item.setText(LandPointlists.get(position).getName());
            holder1.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(start_or_end_flag){
                        textView.setText(LandPointlists.get(position).getName());
                        textView.setVisibility(View.VISIBLE);
                        startSite = LandPointlists.get(position).getId();
                    }else {
                        textView.setText(LandPointlists.get(position).getName());
                        textView.setVisibility(View.VISIBLE);
                        aimBerth = LandPointlists.get(position).getId();
                    }
                    mPopWindow.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return LandPointlists.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
            TextView tv_item = (TextView) itemView.findViewById(R.id.tv_item);

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Anchorage list. It works like LandPointsAdapter, but stores getAnchorId() as the selected
     * place id.
     */
    public class AnchorsListAdapter extends RecyclerView.Adapter {
        private Context context;
        private LayoutInflater mLayoutInflater;
        private List<AnchorsListBean.ListItem> Anchorslist = new ArrayList<>();
        private TextView textView;
        private ImageView imageView;
        private boolean start_or_end_flag;
        public AnchorsListAdapter(Context context,boolean start_or_end_flag,TextView textView ,ImageView imageView) {
            this.context = context;
            this.start_or_end_flag = start_or_end_flag;
            this.textView = textView;
            this.imageView = imageView;
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Appends to the list; AnchorsList clears it first.
         */
        public void addAllData(List<AnchorsListBean.ListItem> list) {
            Anchorslist.addAll(list);
            notifyDataSetChanged();
        }

        public void clearData() {
            Anchorslist.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.orgs_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder holder1 = (ViewHolder) holder;
            holder1.tv_item.setText(Anchorslist.get(position).getName());
            holder1.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(start_or_end_flag){
                        textView.setText(Anchorslist.get(position).getName());
                        textView.setVisibility(View.VISIBLE);
                        startSite = Anchorslist.get(position).getAnchorId();
                    }else {
                        textView.setText(Anchorslist.get(position).getName());
                        textView.setVisibility(View.VISIBLE);
                        aimBerth = Anchorslist.get(position).getAnchorId();
                    }
                    mPopWindow.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return Anchorslist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
            TextView tv_item = (TextView) itemView.findViewById(R.id.tv_item);

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }


    /**
     * Fetches /api/config/berth/list/{wharf id}. It replaces the wharf adapter on recycler_view
     * with a berth adapter, so the same open popup now lists that wharf's berths. The target label
     * and the flag pass through unchanged.
     */
    private void BerthListforId(String id,TextView textView ,ImageView imageView,boolean start_or_end_flag) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        BerthListService service = retrofit.create(BerthListService.class);
        Call<BerthListBean> call = service.getBerthList("/api/config/berth/list/"+id, UserCacheManager.getToken());

        call.enqueue(new retrofit2.Callback<BerthListBean>() {
            @Override
            public void onResponse(Call<BerthListBean> call, Response<BerthListBean> response) {
                if (response.body() == null) return;
                Log.e("txl_", "" + response.body().toString());
                BerthListAdapter listadapter = new BerthListAdapter(PilotageCalculationActivity.this,start_or_end_flag,textView,imageView);
                recycler_view.setAdapter(listadapter);
                listadapter.clearData();
                listadapter.addAllData(response.body().getList());
            }

            @Override
            public void onFailure(Call<BerthListBean> call, Throwable t) {

            }
        });
    }

    /**
     * Berth list, the last step of a 泊位 pick. A tap writes the berth name and id into the start or
     * destination fields according to the flag, then closes the popup.
     */
    public class BerthListAdapter extends RecyclerView.Adapter {
        private Context context;
        private LayoutInflater mLayoutInflater;
        private List<BerthListBean.ListItem> BerthList = new ArrayList<>();
        private TextView textView;
        private ImageView imageView;
        private boolean start_or_end_flag;
        public BerthListAdapter(Context context,boolean start_or_end_flag,TextView textView ,ImageView imageView) {
            this.context = context;
            this.start_or_end_flag = start_or_end_flag;
            this.textView = textView;
            this.imageView = imageView;
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Appends to the list; BerthListforId clears it first.
         */
        public void addAllData(List<BerthListBean.ListItem> list) {
            BerthList.addAll(list);
            notifyDataSetChanged();
        }

        public void clearData() {
            BerthList.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.orgs_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder holder1 = (ViewHolder) holder;
            holder1.tv_item.setText(BerthList.get(position).getBerthName());
            holder1.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(start_or_end_flag){
                        textView.setText(BerthList.get(position).getBerthName());
                        textView.setVisibility(View.VISIBLE);
                        startSite = BerthList.get(position).getBerthId();
                    }else {
                        textView.setText(BerthList.get(position).getBerthName());
                        textView.setVisibility(View.VISIBLE);
                        aimBerth = BerthList.get(position).getBerthId();
                    }
                    mPopWindow.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return BerthList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
            TextView tv_item = (TextView) itemView.findViewById(R.id.tv_item);

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }



    /**
     * Loads the children of the given organisation and shows them in the port popup's
     * recycler_views in place of the top-level list. It keeps the response in orgsDetailListBean.
     */
    public void getOrgsDataForId(String id) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        OrgsListItemService service = retrofit.create(OrgsListItemService.class);
        Call<OrgsListBean> call = service.getOrgsListData("/api/config/orgs/list/" + id, UserCacheManager.getToken());
        call.enqueue(new retrofit2.Callback<OrgsListBean>() {
            @Override
            public void onResponse(Call<OrgsListBean> call, Response<OrgsListBean> response) {
                if (response.body() == null) return;
                Log.e("txl_", "" + response.body().toString());
                orgsDetailListBean = response.body();
                listdetailadapter = new OrgsDetailListAdapter(PilotageCalculationActivity.this);
                recycler_views.setAdapter(listdetailadapter);
                listdetailadapter.clearData();
                listdetailadapter.addAllData(orgsDetailListBean.getOrganizations());
            }

            @Override
            public void onFailure(Call<OrgsListBean> call, Throwable t) {

            }
        });
    }

    /**
     * First level of the port popup. A tap requests that organisation's children and records its
     * parent. The request is enqueued first, but parent_id is set in the same click handler,
     * before Retrofit can deliver the response on the main thread.
     */
    public class OrgsListAdapter extends RecyclerView.Adapter {
        private Context context;
        private LayoutInflater mLayoutInflater;
        private List<OrgsListBean.Organizations> mDatalist = new ArrayList<>();

        public OrgsListAdapter(Context context) {
            this.context = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Appends; showPopupWindow clears the list first and skips the add when the top-level list
         * has not loaded yet.
         */
        public void addAllData(List<OrgsListBean.Organizations> list) {
            mDatalist.addAll(list);
            notifyDataSetChanged();
        }

        public void clearData() {
            mDatalist.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.orgs_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder holder1 = (ViewHolder) holder;
            holder1.tv_item.setText(mDatalist.get(position).getName());
            holder1.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOrgsDataForId(mDatalist.get(position).getId());
                    parent_id = mDatalist.get(position).getParent();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatalist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
            TextView tv_item = (TextView) itemView.findViewById(R.id.tv_item);

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Second level of the port popup, where the final port is picked. Choosing a port clears the
     * start and destination, both on screen and in the fields, because the place lists are fetched
     * per port_id and earlier picks may not belong to the new port.
     */
    public class OrgsDetailListAdapter extends RecyclerView.Adapter {
        private Context context;
        private LayoutInflater mLayoutInflater;
        private List<OrgsListBean.Organizations> mDatalist = new ArrayList<>();

        public OrgsDetailListAdapter(Context context) {
            this.context = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Appends; getOrgsDataForId clears the list first.
         */
        public void addAllData(List<OrgsListBean.Organizations> list) {
            mDatalist.addAll(list);
            notifyDataSetChanged();
        }

        public void clearData() {
            mDatalist.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.orgs_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder holder1 = (ViewHolder) holder;
            holder1.tv_item.setText(mDatalist.get(position).getName());
            holder1.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWindow.dismiss();
                    tv_port.setVisibility(View.VISIBLE);
                    tv_port.setText(mDatalist.get(position).getName());
                    port_id = mDatalist.get(position).getId();
                    tv_start_place.setText("");
                    tv_end_place.setText("");
                    img_start_place.setVisibility(View.VISIBLE);
                    img_end_place.setVisibility(View.VISIBLE);
                    startSite="";
                    aimBerth="";
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatalist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
            TextView tv_item = (TextView) itemView.findViewById(R.id.tv_item);

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Accepts only request code 100, from the lin_orgs tap, together with result code 100. Any
     * other result, such as the user backing out, leaves the current ship and ship_id unchanged.
     * When both codes match, the ship name and id are read from the select_ship_name and
     * select_ship_id extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==100&&resultCode==100){
            tv_orgs.setVisibility(View.VISIBLE);
            tv_orgs.setText(data.getStringExtra("select_ship_name"));
            ship_id = data.getStringExtra("select_ship_id");


        }
    }



}
