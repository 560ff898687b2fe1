/*
 * Shows a paged, pull-to-refresh list of composed jobs fetched from the server and hands each page
 * to RizhiListAdapter. The page counter mCount is shared between the request builder and the list
 * callbacks. Resume and refresh clear the adapter and reset it to 1, load-more raises it before
 * requesting, and a failed request lowers it again. Each response's "jobs" array is appended to
 * the adapter, and the pull widget is told the load ended on every outcome. A toolbar icon swaps
 * this screen for a table view of the same data in ListDataActivity.
 */
package com.lanravik.smartpilot.listview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RizhiListActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener {
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private RizhiListAdapter adapter;
    /**
     * 1-based page number sent as pageNumber; it is read when the request body is built, so it
     * must be changed before getComposeJobList runs.
     */
    private int mCount = 1;
    private List<JsonObject> jobs;
    boolean resumeFlag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void initView() {
        setTitle("调度日志一览",false);
        setBack();
        // The right icon opens the table view and finishes this activity, so going back from the
        // table does not return to this list.
        setRightvImg(R.drawable.ic_table,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RizhiListActivity.this,ListDataActivity.class);
                intent.putExtra("url","/static/html/wx_diaodurizhi.html");
                intent.putExtra("title","调度日志一览表");
                intent.putExtra("item", R.id.rizhiview);
                startActivity(intent);
                finish();
            }
        });
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView)findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView=mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // Shows the refresh indicator immediately, because onResume starts the first request
        // without any user pull.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("加载中...");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
    }

    @Override
    public void initData() {
        // Uses mPullLoadMoreRecyclerView, so initView must already have run.
        adapter = new RizhiListAdapter(this);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
    }

    /**
     * A new Retrofit client is built per request; the response is always appended, so callers that
     * want a fresh list must clear the adapter first.
     */
    private void getComposeJobList(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ListDataInterfaceService listDataService = retrofit.create(ListDataInterfaceService.class);
        Call<JsonObject> shipCall = listDataService.getComposeJobList(buildRizhiQuery(), UserCacheManager.getToken());
        shipCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()){
                    JsonObject result = response.body();
                    List<JsonObject> rows = new ArrayList<>();
                    // A missing body, missing key or non-array value leaves rows empty, and an
                    // empty append still notifies the adapter.
                    if(result != null && result.has("jobs") && result.get("jobs") != null && result.get("jobs").isJsonArray()){
                        JsonArray jsonArray = result.get("jobs").getAsJsonArray();
                        for(int i = 0; i < jsonArray.size(); i++){
                            rows.add(jsonArray.get(i).getAsJsonObject());
                        }
                    }
                    adapter.addAllData(rows);
                }else if(mCount > 1){
                    mCount--;
                }
                // Reached on both branches so the spinner or footer always stops.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if(mCount > 1){
                    mCount--;
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    /**
     * Filters on JOBCOMPOSEFLAG equal to "1" and on STATE in a list of two codes, sorted by
     * APPLICATIONTIME descending, ten rows per page.
     */
    private JsonObject buildRizhiQuery(){
        JsonObject queryParam = new JsonObject();
        JsonArray filters = new JsonArray();
        JsonObject filter = new JsonObject();
        filter.addProperty("filter","JOBCOMPOSEFLAG");
        filter.addProperty("filterValue","1");
        filters.add(filter);
        filter = new JsonObject();
        filter.addProperty("filter","STATE");
        JsonArray stateValue = new JsonArray();
        stateValue.add("DSH");
        stateValue.add("DJF");
        filter.add("valueList", stateValue);
        filters.add(filter);
        queryParam.add("filters", filters);
        queryParam.addProperty("order", "DESC");
        queryParam.addProperty("sort", "APPLICATIONTIME");
        queryParam.addProperty("pageNumber", mCount);
        queryParam.addProperty("pageSize", 10);
        // Formats the current device time in the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        queryParam.addProperty("visaTime", dateFormat.format(new Date()));
        return queryParam;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground clears the rows and fetches page 1 again.
        setRefresh();
        resumeFlag=true;
        getComposeJobList();
    }
    @Override
    public void onRefresh() {
        setRefresh();
        getComposeJobList();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request so buildRizhiQuery sends the next page number.
        mCount ++;
        getComposeJobList();
    }

    private void setRefresh(){
        // Clearing before the reset keeps the new page 1 from being appended after old rows.
        adapter.clearData();
        mCount=1;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_datalist_list;
    }

    @Override
    public void onClick(View view) {
        // The search refetch clears rows but keeps the current mCount rather than resetting it.
        if(view.getId()== R.id.iv_search){
            adapter.clearData();
            getComposeJobList();
        }
    }
}
