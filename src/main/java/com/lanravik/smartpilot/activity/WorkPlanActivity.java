/*
 * Shows one day's work plans as a paged, pull-to-refresh list, with three summary counts and
 * buttons to move between days. str_date holds the selected day and mCount the page number. Each
 * change of day (previous, next or picker) and each pull-down refresh goes through setRefresh: it
 * empties the adapter, goes back to page 1 and bumps mRequestId, and then getWorkPlanData asks the
 * server again. Each request keeps the mRequestId it started under, and its callbacks drop the
 * result if a refresh has happened since. That way a slow answer for an earlier day cannot be
 * appended to the new list. Load-more only moves mCount forward and appends.
 */
package com.lanravik.smartpilot.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.WorkPlanAdapter;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.PostPlanBean;
import com.lanravik.smartpilot.bean.WorkPlanListBean;
import com.lanravik.smartpilot.helper.DialogHelper;
import com.lanravik.smartpilot.httpinterface.PlanService;
import com.lanravik.smartpilot.utils.TimeUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WorkPlanActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener {
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Holds every page loaded since the last setRefresh; only setRefresh clears it.
     */
    WorkPlanAdapter adapter;
    private TextView tv_dispatcher, tv_date, tv_type1, tv_type2, tv_type3;
    private LinearLayout lin_last_day, lin_next_day;

    /**
     * Search text sent with every request.
     */
    String search_content = "";
    // Selected day, formatted as yyyy-MM-dd
    String str_date = "";
    // Current page number
    private int mCount = 1;
    // Bumped whenever the list is replaced, so responses to earlier requests are ignored
    private int mRequestId = 0;
    /**
     * Rebuilt each time the date label is tapped.
     */
    private TimePickerDialog mPickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_work_plan;
    }

    @Override
    public void initView() {
        setTitle("全部工作计划");
        setBack();
        mPullLoadMoreRecyclerView = findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // Shows the refresh spinner straight away, because the first load starts without a pull.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("加载中...");
        mPullLoadMoreRecyclerView.setLinearLayout();
        // Pull-down and scroll-to-end come back to this activity's onRefresh and onLoadMore.
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        adapter = new WorkPlanAdapter(this);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        tv_dispatcher = findViewById(R.id.tv_dispatcher);
        lin_last_day = findViewById(R.id.lin_last_day);
        lin_next_day = findViewById(R.id.lin_next_day);
        tv_type1 = findViewById(R.id.tv_type1);
        tv_type2 = findViewById(R.id.tv_type2);
        tv_type3 = findViewById(R.id.tv_type3);
        tv_date = findViewById(R.id.tv_date);
        lin_last_day.setOnClickListener(this);
        lin_next_day.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        // Sets str_date to today, so that initData's load has a day to query.
        getCurrentDate();
    }

    @Override
    public void initData() {
        getWorkPlanData(str_date);
    }

    // Loads one page of work plans for the given day
    private void getWorkPlanData(String date) {
        // A new Retrofit client is built for every request, which posts to PlanService.getPlan
        // with the cached user token.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PlanService service = retrofit.create(PlanService.class);
        PostPlanBean postPlanBean = new PostPlanBean();
        postPlanBean.setSearch(search_content);
        // Page size is fixed at 10. For example, mCount 3 sends pageNumber "3", and str_date in
        // yyyy-MM-dd form goes out as jobTime "yyyy-MM-dd 00:00".
        postPlanBean.setPageNumber(mCount + "");
        postPlanBean.setPageSize("10");
        postPlanBean.setJobTime(date + " 00:00");
        Call<WorkPlanListBean> call = service.getPlan(postPlanBean, UserCacheManager.getToken());
        // Records which list generation this request belongs to; both callbacks compare it with
        // the live mRequestId.
        final int requestId = mRequestId;
        call.enqueue(new Callback<WorkPlanListBean>() {
            @Override
            public void onResponse(Call<WorkPlanListBean> call, Response<WorkPlanListBean> response) {
                // A refresh or day change since this call started means the list it belonged to is
                // gone, so the result is dropped without touching the UI or mCount.
                if (requestId != mRequestId) {
                    return;
                }
                // Retrofit returns a null body for non-2xx responses, and such a response is
                // treated the same as a network failure.
                if (response.body() == null) {
                    onLoadFailed();
                    return;
                }
                // Appends rather than replaces. Page 1 goes into a list that setRefresh already
                // emptied, and later pages extend it.
                adapter.addAllData(response.body().getJobs());
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                // Statistics are read by position: the first three entries fill the three summary
                // labels as "name value".
                tv_type1.setText(response.body().getJobStatistics().get(0).getName() + " " + response.body().getJobStatistics().get(0).getValue());
                tv_type2.setText(response.body().getJobStatistics().get(1).getName() + " " + response.body().getJobStatistics().get(1).getValue());
                tv_type3.setText(response.body().getJobStatistics().get(2).getName() + " " + response.body().getJobStatistics().get(2).getValue());
                tv_date.setText(str_date);
            }

            @Override
            public void onFailure(Call<WorkPlanListBean> call, Throwable t) {
                if (requestId != mRequestId) {
                    return;
                }
                onLoadFailed();
            }
        });
    }

    // Steps a failed load-more back to its previous page, stops the indicators and tells the user
    private void onLoadFailed() {
        // Only a failed load-more (mCount above 1) is undone. For example, a failed page 3 puts
        // mCount back to 2, so the next load-more asks for page 3 again. A failed first page stays
        // at 1.
        if (mCount > 1) {
            mCount--;
        }
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
    }

    // Shows the date picker and reloads the list for the picked day
    private void ExamTime() {
        mPickerDialog = DialogHelper.getInstance().createTimeDialog(this, Type.YEAR_MONTH_DAY, 0, new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                // Whatever format2 returns becomes str_date, which getLastDate and getNextDate
                // later parse as year-month-day.
                String text = TimeUtil.format2(millseconds);
                str_date = text;
                tv_date.setText(text);
                // setRefresh has to run before the request, so that the new request carries the
                // bumped id and older responses are dropped.
                setRefresh();
                getWorkPlanData(str_date);
            }
        });
        mPickerDialog.show(getSupportFragmentManager(), "time");
    }

    @Override
    public void onRefresh() {
        // Same order as for a day change: start a new generation, then fetch page 1.
        setRefresh();
        getWorkPlanData(str_date);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the call because getWorkPlanData reads mCount.
        mCount++;
        // Load-more does not bump mRequestId, so its response counts as current and is appended.
        getWorkPlanData(str_date);
    }

    /**
     * Starts a new list generation. Bumping mRequestId makes every in-flight response stale, then
     * the list is emptied and paging restarts at 1. Callers run this before getWorkPlanData.
     */
    private void setRefresh() {
        mRequestId++;
        adapter.clearData();
        mCount = 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_last_day:
                getLastDate();
                break;
            case R.id.lin_next_day:
                getNextDate();
                break;
            case R.id.tv_date:
                ExamTime();
                break;
            default:
                break;
        }
    }

    /**
     * Moves the selected day back by one, then clears and reloads the list.
     */
    private void getLastDate() {
        String date = str_date;
        Calendar ca = Calendar.getInstance();
        Date curData = null;
        try {
            curData = new SimpleDateFormat("yy-MM-dd").parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ca.setTime(curData);
        int day = ca.get(Calendar.DATE);
        // Step back one day
        ca.set(Calendar.DATE, day - 1);
        // The Calendar is lenient by default, so it normalizes here. From day 1, setting day 0
        // gives the last day of the previous month, and in January that crosses into the previous
        // year.
        Date lastDate = ca.getTime();
        // Written back as yyyy-MM-dd, the same form getCurrentDate produces.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String lastDay = simpleDateFormat.format(lastDate);
        str_date = lastDay;
        setRefresh();
        getWorkPlanData(str_date);
    }

    private void getCurrentDate() {
        Date dat = new Date();
        Calendar cd = Calendar.getInstance();
        cd.setTime(dat);
        // Adding 0 days leaves the date unchanged, so str_date becomes today in yyyy-MM-dd, in the
        // device's default time zone.
        cd.add(Calendar.DATE, 0);
        Date dat1 = cd.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String lastDay = simpleDateFormat.format(dat1);
        str_date = lastDay;
    }

    /**
     * Moves the selected day forward by one, then clears and reloads the list.
     */
    private void getNextDate() {
        String date = str_date;
        Calendar ca = Calendar.getInstance();
        Date curData = null;
        try {
            curData = new SimpleDateFormat("yy-MM-dd").parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ca.setTime(curData);
        int day = ca.get(Calendar.DATE);
        // Step forward one day
        ca.set(Calendar.DATE, day + 1);

        // Leniency handles month ends here too: day 31 of a 31-day month, set to 32, rolls over to
        // day 1 of the next month.
        Date lastDate = ca.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String lastDay = simpleDateFormat.format(lastDate);
        str_date = lastDay;
        setRefresh();
        getWorkPlanData(str_date);
    }
}
