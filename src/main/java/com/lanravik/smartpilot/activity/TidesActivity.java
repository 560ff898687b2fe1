/*
 * Shows a tide lookup screen with a date row, an area row, four time/height readings, and a tab
 * that switches between a 24-hour line chart and a list. initData fetches the area list, then
 * takes its first entry and today's date as the first query and requests the tide data. Picking a
 * date or an area later reuses str_date and str_area and requests again. Each tide reply fills the
 * readings, rebuilds the chart's hour-to-height map and passes the body to the list adapter. A
 * failed reply shows the server's message as a toast.
 */
package com.lanravik.smartpilot.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.TideDataListAdapter;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.AreasBean;
import com.lanravik.smartpilot.bean.PostTideBean;
import com.lanravik.smartpilot.bean.TideBean;
import com.lanravik.smartpilot.dialog.ActionSheetDialog;
import com.lanravik.smartpilot.helper.DialogHelper;
import com.lanravik.smartpilot.httpinterface.AreasService;
import com.lanravik.smartpilot.httpinterface.TideService;
import com.lanravik.smartpilot.utils.TimeUtil;
import com.lanravik.smartpilot.view.LineChartView;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.qiniu.android.utils.StringUtils;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TidesActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lin_date, lin_area, data_view;
    private TextView tv_date, tv_area, tv_time1, tv_time2, tv_time3, tv_time4, tv_heigh1, tv_heigh2, tv_heigh3, tv_heigh4;
    private TabLayout chart_tab;
    private LineChartView lineChartView;

    private TimePickerDialog mPickerDialog;
    /**
     * Starts empty and is replaced by the server list in getAreaData; selectType builds one sheet
     * item per entry and maps the picked item back into this list.
     */
    private List<AreasBean> areasBeanList = new ArrayList<>();
    /**
     * Current query values: str_date is set to today once the area list arrives and from the
     * picker afterwards; str_area stays null until an area list with at least one entry arrives or
     * the user picks an area.
     */
    private String str_date, str_area;

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private TideDataListAdapter adapter;

    /**
     * Hex colors passed to Color.parseColor for the chart; FILL_COLOR is the line color with a 90
     * alpha prefix in #AARRGGBB form, so the filled area under the line is partly transparent.
     */
    static final String LINE_COLOR = "#AFD6F0",
            AXES_COLOR = "#000000",
            TEXT_COLOR = "#444444",
            GRIDE_COLOR = "#000000",
            FILL_COLOR = "#90AFD6F0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setTitle("潮汐查询");
        setBack();

        lin_date = findViewById(R.id.lin_date);
        tv_date = findViewById(R.id.tv_date);
        lin_area = findViewById(R.id.lin_area);
        tv_area = findViewById(R.id.tv_area);
        tv_time1 = findViewById(R.id.tv_time1);
        tv_time2 = findViewById(R.id.tv_time2);
        tv_time3 = findViewById(R.id.tv_time3);
        tv_time4 = findViewById(R.id.tv_time4);
        tv_heigh1 = findViewById(R.id.tv_heigh1);
        tv_heigh2 = findViewById(R.id.tv_heigh2);
        tv_heigh3 = findViewById(R.id.tv_heigh3);
        tv_heigh4 = findViewById(R.id.tv_heigh4);
        chart_tab = findViewById(R.id.chart_tab);

        lin_date.setOnClickListener(this);
        lin_area.setOnClickListener(this);

        lineChartView = findViewById(R.id.chart_view);
        data_view = findViewById(R.id.data_view);
        mPullLoadMoreRecyclerView = findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(false);
        // The list is used as a plain vertical list: refresh, push loading and pull refresh are
        // switched off, and the listener set below has empty bodies.
        mPullLoadMoreRecyclerView.setRefreshing(false);
        mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(false);
        mPullLoadMoreRecyclerView.setFooterViewText("加载中...");
        mPullLoadMoreRecyclerView.setLinearLayout();
        adapter = new TideDataListAdapter(this);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        //设置上下拉刷新监听
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

            }
        });
        // Empties the adapter before any data arrives, then shows today's date in zero-padded
        // year-month-day form in the date row.
        adapter.clearData();
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        String nowDate = df.format(date);
        tv_date.setText(nowDate);
        chart_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 shows the chart and hides the list container, and any other tab does the
                // reverse, so after a selection exactly one of the two is visible.
                if (tab.getPosition() == 0) {
                    lineChartView.setVisibility(View.VISIBLE);
                    data_view.setVisibility(View.GONE);
                } else {
                    lineChartView.setVisibility(View.GONE);
                    data_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    @Override
    public void initData() {
        // Only the area list is requested here; the tide request is made from its callback so that
        // it has an area to send.
        getAreaData();
    }

    /**
     * Builds a Retrofit client on the base URL with Gson parsing and requests the area list with
     * the cached token; the call runs asynchronously and its callback starts the first tide
     * request.
     */
    private void getAreaData() {
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        // Today's date is computed before the call and kept final so the callback can store it in
        // str_date.
        final String nowDate = df.format(date);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create()) //设置 Gson 为默认json解析器
                .build();
        AreasService service = retrofit.create(AreasService.class);
        Call<List<AreasBean>> call = service.getAreaData(UserCacheManager.getToken());
        call.enqueue(new Callback<List<AreasBean>>() {
            @Override
            public void onResponse(Call<List<AreasBean>> call, Response<List<AreasBean>> response) {
                // A reply without a body, such as a non-2xx reply where Retrofit leaves body()
                // null, stops here: str_date stays unset and no tide request is made.
                if (response.body() == null) {
                    return;
                }
                areasBeanList = response.body();
                str_date = nowDate;
                // With an empty list str_area keeps its earlier value, null at first, and the tide
                // request is still sent with it.
                if (areasBeanList.size() > 0) {
                    str_area = areasBeanList.get(0).getValue();
                    tv_area.setText(str_area);
                }
                getTideData(str_date, str_area);
            }

            // A network failure for the area list is ignored, so the screen is left without an
            // area and without tide data.
            @Override
            public void onFailure(Call<List<AreasBean>> call, Throwable t) {

            }
        });
    }

    /**
     * Posts the date and area as a PostTideBean with the cached token and fills the readings, the
     * chart and the list from the TideBean reply; each pick of a date or an area calls it again.
     */
    private void getTideData(final String strDate, final String strArea) {
        PostTideBean bean = new PostTideBean();
        bean.setTideDate(strDate);
        bean.setTideArea(strArea);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create()) //设置 Gson 为默认json解析器
                .build();
        TideService service = retrofit.create(TideService.class);
        Call<TideBean> call = service.getResultState(bean, UserCacheManager.getToken());
        call.enqueue(new Callback<TideBean>() {
            @Override
            public void onResponse(Call<TideBean> call, Response<TideBean> response) {
                // isSuccessful is true for HTTP 2xx; the body is then read again through
                // response.body() for every field.
                if (response.isSuccessful()) {
                    // The first time is always written; times 2 to 4 are hidden when null or
                    // empty, so a day with three readings shows only three.
                    tv_time1.setText(response.body().getTime1());
                    if (StringUtils.isNullOrEmpty(response.body().getTime2())) {
                        tv_time2.setVisibility(View.GONE);
                    } else {
                        tv_time2.setVisibility(View.VISIBLE);
                        tv_time2.setText(response.body().getTime2());
                    }
                    if (StringUtils.isNullOrEmpty(response.body().getTime3())) {
                        tv_time3.setVisibility(View.GONE);
                    } else {
                        tv_time3.setVisibility(View.VISIBLE);
                        tv_time3.setText(response.body().getTime3());
                    }
                    if (StringUtils.isNullOrEmpty(response.body().getTime4())) {
                        tv_time4.setVisibility(View.GONE);
                    } else {
                        tv_time4.setVisibility(View.VISIBLE);
                        tv_time4.setText(response.body().getTime4());
                    }

                    // Each height's visibility follows the matching time rather than the height
                    // itself, so a height row is shown exactly when its time row is.
                    tv_heigh1.setText(response.body().getHeight1());
                    if (StringUtils.isNullOrEmpty(response.body().getTime2())) {
                        tv_heigh2.setVisibility(View.GONE);
                    } else {
                        tv_heigh2.setVisibility(View.VISIBLE);
                        tv_heigh2.setText(response.body().getHeight2());
                    }
                    if (StringUtils.isNullOrEmpty(response.body().getTime3())) {
                        tv_heigh3.setVisibility(View.GONE);
                    } else {
                        tv_heigh3.setVisibility(View.VISIBLE);
                        tv_heigh3.setText(response.body().getHeight3());
                    }
                    if (StringUtils.isNullOrEmpty(response.body().getTime4())) {
                        tv_heigh4.setVisibility(View.GONE);
                    } else {
                        tv_heigh4.setVisibility(View.VISIBLE);
                        tv_heigh4.setText(response.body().getHeight4());
                    }
                    // The chart map uses zero-padded hour strings as keys, and a TreeMap sorts
                    // them as text; the padding makes text order match hour order, e.g. "09" sorts
                    // before "10" where "9" would sort after it. The values are the hourly heights
                    // turned into strings with String.valueOf.
                    TreeMap<String, String> treeMap = new TreeMap<>();
                    treeMap.put("00", String.valueOf(response.body().getHeight00()));
                    treeMap.put("01", String.valueOf(response.body().getHeight01()));
                    treeMap.put("02", String.valueOf(response.body().getHeight02()));
                    treeMap.put("03", String.valueOf(response.body().getHeight03()));
                    treeMap.put("04", String.valueOf(response.body().getHeight04()));
                    treeMap.put("05", String.valueOf(response.body().getHeight05()));
                    treeMap.put("06", String.valueOf(response.body().getHeight06()));
                    treeMap.put("07", String.valueOf(response.body().getHeight07()));
                    treeMap.put("08", String.valueOf(response.body().getHeight08()));
                    treeMap.put("09", String.valueOf(response.body().getHeight09()));
                    treeMap.put("10", String.valueOf(response.body().getHeight10()));
                    treeMap.put("11", String.valueOf(response.body().getHeight11()));
                    treeMap.put("12", String.valueOf(response.body().getHeight12()));
                    treeMap.put("13", String.valueOf(response.body().getHeight13()));
                    treeMap.put("14", String.valueOf(response.body().getHeight14()));
                    treeMap.put("15", String.valueOf(response.body().getHeight15()));
                    treeMap.put("16", String.valueOf(response.body().getHeight16()));
                    treeMap.put("17", String.valueOf(response.body().getHeight17()));
                    treeMap.put("18", String.valueOf(response.body().getHeight18()));
                    treeMap.put("19", String.valueOf(response.body().getHeight19()));
                    treeMap.put("20", String.valueOf(response.body().getHeight20()));
                    treeMap.put("21", String.valueOf(response.body().getHeight21()));
                    treeMap.put("22", String.valueOf(response.body().getHeight22()));
                    treeMap.put("23", String.valueOf(response.body().getHeight23()));
                    // Key "24" takes the hour 00 height again, so the map holds 25 points and the
                    // last point equals the first.
                    treeMap.put("24", String.valueOf(response.body().getHeight00()));

                    // Chart data and styling are set again on every reply and shown only after
                    // refreshChartView below; the text size 60 is passed to the chart view as it
                    // stands.
                    lineChartView.getLineParameters()
                            .setDrawMap(treeMap)
                            .setLineColor(Color.parseColor(LINE_COLOR))
                            .setyAxesColor(Color.parseColor(AXES_COLOR))
                            .setyAxesTextColor(Color.parseColor(TEXT_COLOR))
                            .setGridLineColor(Color.parseColor(GRIDE_COLOR))
                            .setyAxesTextSize(60) //左轴文字大小
                            .setxAxesColor(Color.parseColor(AXES_COLOR))
                            .setxAxesTextColor(Color.parseColor(TEXT_COLOR))
                            .setxAxesTextSize(60)//底轴文字大小
                            .setFillColor(Color.parseColor(FILL_COLOR))
                            .setLineVaueTextSize(60);//折线数值大小
                    lineChartView.refreshChartView();

                    // The whole TideBean goes to the list adapter, and the refresh indicator is
                    // turned off.
                    adapter.addAllData(response.body());
                    mPullLoadMoreRecyclerView.setRefreshing(false);
                } else {
                    // For a non-2xx reply the error body is parsed as JSON and its "message" field
                    // is shown as a toast; an unreadable body, non-JSON text or a missing field
                    // only prints a stack trace and nothing is shown.
                    try {
                        JSONObject errorBody = new JSONObject(response.errorBody().string());
                        String message = errorBody.getString("message");
                        Toast.makeText(TidesActivity.this, message, Toast.LENGTH_SHORT).show();

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<TideBean> call, Throwable t) {
                // Any transport failure of the tide request shows a generic network-failure toast.
                Toast.makeText(TidesActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens a year-month-day picker from DialogHelper. On confirmation the picked milliseconds are
     * formatted by TimeUtil.format2, shown in the date row and stored in str_date, and a request
     * is made at once with the current str_area.
     */
    private void selectTime() {
        mPickerDialog = DialogHelper.getInstance().createTimeDialog(this, Type.YEAR_MONTH_DAY, new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                String text = TimeUtil.format2(millseconds);
                tv_date.setVisibility(View.VISIBLE);
                tv_date.setText(text);
                str_date = text;
                getTideData(str_date, str_area);
            }
        });
        mPickerDialog.show(getSupportFragmentManager(), "time");

    }

    /**
     * Builds an action sheet with one blue item per area, in the order of areasBeanList; back
     * cannot cancel it but a touch outside dismisses it. With an empty list the sheet shows only
     * its title.
     */
    private void selectType() {
        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder().setTitle("地区\n请选择地区");
        actionSheetDialog.setCancelable(false).setCanceledOnTouchOutside(true);
        for (int i = 0; i < areasBeanList.size(); i++) {
            actionSheetDialog.addSheetItem(areasBeanList.get(i).getValue(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                @Override

                public void onClick(int which) {
                    // which is treated as 1-based: the first item gives which = 1 and index 0. The
                    // chosen value becomes both the label and str_area before a new request with
                    // the current str_date.
                    tv_area.setText(areasBeanList.get(which - 1).getValue());
                    str_area = areasBeanList.get(which - 1).getValue();
                    getTideData(str_date, str_area);
                }

            });
        }
        actionSheetDialog.show();

    }

    @Override
    public void onClick(View v) {
        // Only the date row and the area row register this activity as click listener, so any
        // other id falls to the empty default.
        switch (v.getId()) {

            case R.id.lin_date:
                selectTime();
                break;
            case R.id.lin_area:
                selectType();
                break;
            default:
                break;


        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_tides;
    }
}
