/*
 * Lists the jobs of one prediction and lets the user add a new job of one of four types. The
 * prediction id and prediction object arrive through the Intent and are passed unchanged to
 * whichever create screen the popup menu opens. Every fetch sends a query holding only the
 * prediction id. onResume, pull-to-refresh, load-more and the search button all call the same
 * fetch and differ only in when the old rows are dropped. The pull widget's busy state is ended
 * when each answer or failure comes back.
 */
package com.lanravik.smartpilot.prediction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PredictionJobListActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener ,View.OnClickListener{

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView; 
    private PredictionJobListAdapter adapter;
    private List<PredictionJob> jobs;
    private int mCount = 1;
    private String predictionId;
    private MyPrediction prediction;
    /**
     * Set on resume and on load-more, so the next successful response replaces the rows instead of
     * adding to them. The query has no page, so every answer is the whole list.
     */
    boolean resumeFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_prediction_job_list;
    }

    @Override
    public void initView() {
        predictionId = getIntent().getStringExtra("predictionId");
        prediction = (MyPrediction) getIntent().getSerializableExtra("prediction");
        setTitle("动态列表",false);
        setBack();
        setRightTvOnclick("新增", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu();
            }
        });

        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView)findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // Starts the spinner at once; the fetch that onResume starts ends it when its answer comes
        // back.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("加载中...");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

    }

    @Override
    public void initData() {
        // Created here so the fetch answer has somewhere to put rows; the callback adds nothing
        // while adapter is still null.
        adapter=new PredictionJobListAdapter(PredictionJobListActivity.this);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
    }


    private void showMenu() {
        // Anchored to tv_right, a view inherited from BaseActivity, so the menu opens next to it.
        PopupMenu popupMenu = new PopupMenu(PredictionJobListActivity.this, tv_right);
        //获取填充器
        MenuInflater inflater = popupMenu.getMenuInflater();
        //填充器传入到菜单（第二个参数，是菜单的实例）
        inflater.inflate(R.menu.add_prediction_job, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                //根据item的ItemId选择菜单
                switch (item.getItemId()) {
                    // All four items open their create screen with the same predictionId and
                    // prediction extras; no result is awaited, and onResume reloads the list on
                    // return.
                    case R.id.job_type_1:
                        Intent intent1=new Intent(PredictionJobListActivity.this, PredictionJobCreateActivity1.class);
                        intent1.putExtra("predictionId",predictionId);
                        intent1.putExtra("prediction",prediction);
                        startActivity(intent1);
                        break;
                    case R.id.job_type_2:
                        Intent intent2=new Intent(PredictionJobListActivity.this, PredictionJobCreateActivity2.class);
                        intent2.putExtra("predictionId",predictionId);
                        intent2.putExtra("prediction",prediction);
                        startActivity(intent2);
                        break;
                    case R.id.job_type_3:
                        Intent intent3=new Intent(PredictionJobListActivity.this, PredictionJobCreateActivity3.class);
                        intent3.putExtra("predictionId",predictionId);
                        intent3.putExtra("prediction",prediction);
                        startActivity(intent3);
                        break;
                    case R.id.job_type_4:
                        Intent intent4=new Intent(PredictionJobListActivity.this, PredictionJobCreateActivity4.class);
                        intent4.putExtra("predictionId",predictionId);
                        intent4.putExtra("prediction",prediction);
                        startActivity(intent4);
                        break;

                }
                return false;
            }
        });
        popupMenu.show();
    }

    private void getPredictionJobList(){


        // A new Retrofit client is built on every fetch.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        PredictionInterfaceService service = retrofit.create(PredictionInterfaceService.class);
        PredictionJobQuery query=new PredictionJobQuery();
        query.setPredictionId(predictionId);

        service.getPredictionJobList(query,UserCacheManager.getToken()).enqueue(new Callback<PredictionJobListBean>() {
            @Override
            public void onResponse(Call<PredictionJobListBean> call, Response<PredictionJobListBean> response) {
                if(response.isSuccessful()){
                    jobs=response.body().getJobs();
                    if(adapter!=null) {

                        // Clearing inside the callback keeps the old rows visible until the new
                        // ones arrive; resetting the flag makes only this one answer replace the
                        // rows.
                        if(resumeFlag) {
                            adapter.clearData();
                            resumeFlag=false;
                        }
                        adapter.addAllData(jobs);
                    }
                }
                // Runs after a success or an error status, and onFailure does the same after a
                // network failure, so the refresh or load-more indicator stops.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(Call<PredictionJobListBean> call, Throwable t) {
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCount = 1;
        // Resume covers the first show and each return from a create or detail screen; the flag
        // makes the answer replace the rows already shown.
        resumeFlag=true;
        getPredictionJobList();
    }

    @Override
    public void onRefresh() {
        // Refresh clears the rows at once instead of setting resumeFlag, so the list stays empty
        // until the answer arrives.
        setRefresh();
        getPredictionJobList();
    }

    @Override
    public void onLoadMore() {
        mCount ++;  
        resumeFlag=true;
        getPredictionJobList();
    }

    private void setRefresh(){
        adapter.clearData();
        mCount = 1;  
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_search:
                // Works like refresh: the rows are cleared now, then refetched with the same query
                // that holds only the prediction id.
                adapter.clearData();
                getPredictionJobList();
                break;
        }
    }
}
