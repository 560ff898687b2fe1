/*
 * Shows one user's records for a chosen year and month, fetched from the server, as a list with
 * the summed amount above it. currentYear and currentMonth hold the selection; initData sets them
 * from the device calendar, the year arrows and month buttons change them, and each change calls
 * getData. getData marks the chosen month, sends a request with a "dateTime" of the form
 * year-MM-01 and the user id, and cancels any earlier request still running. currentCall holds the
 * newest request, so replies from older requests are dropped and only the newest can refill the
 * list and total.
 */
package com.lanravik.smartpilot.dispose;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.dispose.bean.PilotButieBean;
import com.lanravik.smartpilot.pilotorder.PilotOrderService;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@EActivity(R.layout.activity_person_butie)
public class PersonButieActivity extends BaseActivity {

    @ViewById
    HorizontalScrollView scrollView;
    @ViewById
    RecyclerView mRecyclerView;
    @ViewById
    TextView tv_year;
    @ViewById
    TextView tv_total;
    @ViewById
    TextView tv_month01;
    @ViewById
    TextView tv_month02;
    @ViewById
    TextView tv_month03;
    @ViewById
    TextView tv_month04;
    @ViewById
    TextView tv_month05;
    @ViewById
    TextView tv_month06;
    @ViewById
    TextView tv_month07;
    @ViewById
    TextView tv_month08;
    @ViewById
    TextView tv_month09;
    @ViewById
    TextView tv_month10;
    @ViewById
    TextView tv_month11;
    @ViewById
    TextView tv_month12;

    /**
     * Created in begin; it stays null until the views have been bound.
     */
    PilotButieAdapter adapter;
    /**
     * Formats the total with at most two decimals and no trailing zeros, so 12.50 shows as "12.5"
     * and 3.0 as "3".
     */
    private DecimalFormat df = new DecimalFormat("#.##");
    /**
     * Both selection values are only defaults until initData replaces them; currentMonth runs 1 to
     * 12, matching the month buttons' tags and the cases in getData.
     */
    private int currentYear = 2019;
    private int currentMonth = 1;
    /**
     * Newest request sent by getData; the callbacks compare against it to tell a current reply
     * from a superseded one.
     */
    private Call<List<PilotButieBean>> currentCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_person_butie;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 range the rest of this class
        // uses.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Runs once the annotated views are bound, so tv_year, mRecyclerView and scrollView are set
     * before use; it also sends the first request.
     */
    @AfterViews
    void begin() {
        setTitle("个人出海补贴记录");
        setBack();
        tv_year.setText(String.valueOf(currentYear));
        adapter = new PilotButieAdapter(this);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layout);
        mRecyclerView.setAdapter(adapter);
        getData();

        // Posted with a 100 ms delay rather than run at once, so the scroll happens after this
        // method returns and the views have had a chance to lay out; months 7 to 12 scroll to the
        // right end, 1 to 6 to the left.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentMonth > 6) {
                    scrollView.fullScroll(View.FOCUS_RIGHT);
                } else {
                    scrollView.fullScroll(View.FOCUS_LEFT);
                }
            }
        }, 100);
    }

    @Click(R.id.lin_year_left)
    void minusYear() {
        // The year has no lower or upper bound, and the selected month is kept, so the same month
        // of the new year is requested.
        currentYear--;
        tv_year.setText(String.valueOf(currentYear));
        getData();
    }

    @Click(R.id.lin_year_right)
    void addYear() {
        currentYear++;
        tv_year.setText(String.valueOf(currentYear));
        getData();
    }

    @Click({R.id.lin_month01, R.id.lin_month02, R.id.lin_month03, R.id.lin_month04, R.id.lin_month05, R.id.lin_month06, R.id.lin_month07, R.id.lin_month08, R.id.lin_month09, R.id.lin_month10, R.id.lin_month11, R.id.lin_month12})
    void changeMonth(View sender) {
        // Each month button's tag holds its month number; a missing or non-numeric tag leaves this
        // at 0.
        int currentData = 0;
        try {
            currentData = Integer.parseInt(sender.getTag().toString());
        } catch (Exception e) {

        }
        // Tapping the month already selected sends no new request.
        if (currentData != currentMonth) {
            currentMonth = currentData;
            getData();
        }
    }

    void getData() {
        // All indicators are hidden first so exactly one is visible afterwards; a month outside 1
        // to 12 falls to the default case and leaves none shown.
        tv_month01.setVisibility(View.INVISIBLE);
        tv_month02.setVisibility(View.INVISIBLE);
        tv_month03.setVisibility(View.INVISIBLE);
        tv_month04.setVisibility(View.INVISIBLE);
        tv_month05.setVisibility(View.INVISIBLE);
        tv_month06.setVisibility(View.INVISIBLE);
        tv_month07.setVisibility(View.INVISIBLE);
        tv_month08.setVisibility(View.INVISIBLE);
        tv_month09.setVisibility(View.INVISIBLE);
        tv_month10.setVisibility(View.INVISIBLE);
        tv_month11.setVisibility(View.INVISIBLE);
        tv_month12.setVisibility(View.INVISIBLE);
        switch (currentMonth) {
            case 1:
                tv_month01.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_month02.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_month03.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv_month04.setVisibility(View.VISIBLE);
                break;
            case 5:
                tv_month05.setVisibility(View.VISIBLE);
                break;
            case 6:
                tv_month06.setVisibility(View.VISIBLE);
                break;
            case 7:
                tv_month07.setVisibility(View.VISIBLE);
                break;
            case 8:
                tv_month08.setVisibility(View.VISIBLE);
                break;
            case 9:
                tv_month09.setVisibility(View.VISIBLE);
                break;
            case 10:
                tv_month10.setVisibility(View.VISIBLE);
                break;
            case 11:
                tv_month11.setVisibility(View.VISIBLE);
                break;
            case 12:
                tv_month12.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PilotOrderService service = retrofit.create(PilotOrderService.class);
        JsonObject json = new JsonObject();
        // Pads single-digit months to two digits, so month 3 gives "year-03-01" and month 11 gives
        // "year-11-01".
        if (currentMonth > 9) {
            json.addProperty("dateTime", currentYear + "-" + currentMonth + "-01");
        } else {
            json.addProperty("dateTime", currentYear + "-0" + currentMonth + "-01");
        }
        json.addProperty("userId", UserCacheManager.getUserId());
        // The older call is cancelled before currentCall moves on; its failure callback then finds
        // currentCall already pointing at the new call and does nothing.
        if (currentCall != null) {
            currentCall.cancel();
        }
        Call<List<PilotButieBean>> call = service.queryPilotButie(json, UserCacheManager.getToken());
        currentCall = call;
        call.enqueue(new Callback<List<PilotButieBean>>() {
            @Override
            public void onResponse(Call<List<PilotButieBean>> call, Response<List<PilotButieBean>> response) {
                // A reply from a call that is no longer the newest is ignored, so a slow older
                // reply cannot overwrite the newer month's data.
                if (call != currentCall) {
                    return;
                }
                // A non-2xx response, like onFailure, clears the previous list and total from
                // the screen.
                if (response.isSuccessful()) {
                    List<PilotButieBean> dataList = response.body();
                    // Amounts that are null or not numeric throw and are skipped, so "10", "abc"
                    // and "2.5" total 12.5 and show as "12.5".
                    double total = 0;
                    for (PilotButieBean item : dataList) {
                        try {
                            total += Double.parseDouble(item.getPayMoney());
                        } catch (Exception e) {

                        }
                    }
                    tv_total.setText(df.format(total));
                    // addAllData appends, so the list is cleared first to replace rather than
                    // extend the previous month's rows.
                    adapter.clearData();
                    adapter.addAllData(dataList);
                } else {
                    clearShown();
                }
            }

            @Override
            public void onFailure(Call<List<PilotButieBean>> call, Throwable t) {
                if (call == currentCall) {
                    clearShown();
                }
            }
        });
    }

    /**
     * Resets the screen after a failed or unsuccessful request: the total becomes "0" (the
     * formatted zero), the list is emptied and a short "load failed" toast is shown.
     */
    private void clearShown() {
        tv_total.setText(df.format(0));
        adapter.clearData();
        adapter.notifyDataSetChanged();
        Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
    }
}
