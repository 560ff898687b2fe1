/*
 * Shows the signed-in user's ship arrival forecasts in a pull-to-refresh, load-more list, with a
 * keyword search box and a title-bar action that opens the create screen. Each fetch goes through
 * getPredictionList. It posts the current page number and the search text with the cached token,
 * then appends the returned rows to PredictionListAdapter. The lifecycle, refresh, load-more and
 * search handlers share the page counter mCount and the flag resumeFlag with the asynchronous
 * callbacks. Each handler sets them before it starts a fetch.
 */
package com.lanravik.smartpilot.prediction;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.utils.ToastUtil;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PredictionListActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener,View.OnClickListener{

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private PredictionListAdapter adapter;
    private RecyclerView mRecyclerView;
    private EditText mEditKey;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * One-based page number for the next request. It is reset to 1 on resume, refresh and search,
     * and incremented by load-more.
     */
    private int mCount = 1;
    /**
     * Set on resume so the next successful response clears the rows already shown before
     * appending, replacing the list instead of doubling it. The next completed response,
     * successful or not, clears the flag.
     */
    boolean resumeFlag;
    private List<MyPrediction> predictions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_prediction_list;
    }

    @Override
    public void initView() {
        setTitle("我的申请",false);
        setBack();
        setRightTvOnclick("新增预报",new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PredictionListActivity.this,PredictionCreateActivity.class));
            }
        });
        mEditKey = (EditText)findViewById(R.id.search_key);
        findViewById(R.id.iv_search).setOnClickListener(this);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // Shows the refresh spinner straight away; the completion callbacks of getPredictionList
        // stop it.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("加载中...");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
    }

    @Override
    public void initData() {
        adapter = new PredictionListAdapter(this);
        mPullLoadMoreRecyclerView.setAdapter(adapter);

    }
    /**
     * Builds a new Retrofit client on each call and sends the query asynchronously. Retrofit
     * delivers the callbacks on the main thread, so they can touch the adapter and views directly.
     */
    public void getPredictionList(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PredictionInterfaceService retrofitService = retrofit.create(PredictionInterfaceService.class);
        PredictionQuery query = new PredictionQuery();
        query.setPageNumber(mCount);
        // Captures the page this request asked for, so a failing callback can tell whether mCount
        // still refers to it.
        final int page = mCount;
        query.setSearch(mEditKey.getText().toString());
        Call<PredictionListBean> call = retrofitService.getPredictionList(query,UserCacheManager.getToken());
        call.enqueue(new Callback<PredictionListBean>(){
            @Override
            public void onResponse(Call<PredictionListBean> call, Response<PredictionListBean> response) {
                if(response.isSuccessful()) {
                    predictions = response.body().getShipPredictions();
                    if (adapter != null){
                        if(resumeFlag){
                            adapter.clearData();
                            resumeFlag = false;
                        }
                        adapter.addAllData(predictions);
                    }
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                } else {
                    resumeFlag = false;
                    // Undoes the load-more increment so the same page is requested again next
                    // time. For example, mCount is 2, load-more makes it 3, the request fails, and
                    // it goes back to 2. Page 1 is never decremented, and if a refresh or search
                    // has reset mCount in the meantime, the value is left alone.
                    if (mCount == page && page > 1) {
                        mCount--;
                    }
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    ToastUtil.showToast(PredictionListActivity.this,"预报列表加载错误："+response.code(),1);
                }
            }
            @Override
            public void onFailure(Call<PredictionListBean> call, Throwable t) {
                // A network failure rolls back the page the same way as an error response, but
                // shows no toast.
                resumeFlag = false;
                if (mCount == page && page > 1) {
                    mCount--;
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }
    
    private void deletePrediction(String predictionId){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PredictionInterfaceService retrofitService = retrofit.create(PredictionInterfaceService.class);
        Call<Void> call = retrofitService.deletePrediction(predictionId, UserCacheManager.getToken());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if(response.isSuccessful()) {
                    getPredictionList();
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }
            }
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                ToastUtil.showToast(PredictionListActivity.this,"预报删除错误："+t.getMessage(),1);
            }
        });
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Coming back to this screen, for example from the create screen, reloads from page 1.
        // resumeFlag makes the response replace the old rows rather than append to them.
        mCount = 1;
        resumeFlag = true;
        getPredictionList();
    }

    @Override
    public void onRefresh() {
        // Clears the rows and resets to page 1 before fetching, so the refreshed list starts
        // empty.
        setRefresh();
        getPredictionList();
    }

    @Override
    public void onLoadMore() {
        // Advances the page before fetching; getPredictionList steps it back if the request fails.
        mCount++;
        getPredictionList();
    }

    private void setRefresh(){
        adapter.clearData();
        mCount = 1;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.iv_search){
            // A search restarts from page 1 with an empty list, using whatever text is currently
            // in the search box.
            mCount = 1;
            adapter.clearData();
            getPredictionList();
        }
    }
}
