/*
 * Lets the user pick a country from a list fetched from the server, with local keyword filtering.
 * getCountryList appends the response to countries. search then copies either all of it, or the
 * entries whose name contains the keyword, into SelectCountryAdapter, whose row click returns the
 * choice to the caller. Each caller of search clears the adapter first, because search only
 * appends.
 */
package com.lanravik.smartpilot.prediction;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SelectCountryActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener,View.OnClickListener{

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private SelectCountryAdapter adapter;
    private RecyclerView mRecyclerView;
    private EditText mEditKey;
    /**
     * Unfiltered list from the server. search reads it but never changes it.
     */
    private List<CountryBean> countries = new ArrayList<>();
    private int mCount = 1;
    boolean resumeFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.prediction_activity_select_country;
    }

    @Override
    public void initView() {
        setTitle("选择国家",false);
        setBack();
        mEditKey = (EditText)findViewById(R.id.search_key);
        findViewById(R.id.iv_search).setOnClickListener(this);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(false);
        // Pull-to-refresh and push-to-load are switched off here, so the list is filled from the
        // fetch and the search box.
        mPullLoadMoreRecyclerView.setPullRefreshEnable(false);
        mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
        mPullLoadMoreRecyclerView.setRefreshing(false);
        mPullLoadMoreRecyclerView.setFooterViewText("加载中...");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        mEditKey.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down runs the search. Returning false lets the EditText also handle
                // the key as usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mCount = 1;
                    adapter.clearData();
                    search();
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        adapter = new SelectCountryAdapter(this);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        // The country list is requested here. onResume only refilters what is already held in
        // countries.
        getCountryList();
    }

    private void getCountryList(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PredictionInterfaceService retrofitService = retrofit.create(PredictionInterfaceService.class);
        Call<List<CountryBean>> call = retrofitService.getCountryList(UserCacheManager.getToken());
        call.enqueue(new Callback<List<CountryBean>>(){
            @Override
            public void onResponse(Call<List<CountryBean>> call, Response<List<CountryBean>> response) {
                if(response.isSuccessful()) {
                    // Appends the whole response to countries before the adapter is touched.
                    countries.addAll(response.body());
                    if (adapter != null){
                        // If a resume has set the flag, the rows search put there are dropped
                        // first, so the adapter ends up with exactly the downloaded list.
                        if(resumeFlag){
                            adapter.clearData();
                            resumeFlag = false;
                        }
                        adapter.addAllData(countries);
                    }
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }
            }
            @Override
            public void onFailure(Call<List<CountryBean>> call, Throwable t) {
                // On failure only the loading indicator is stopped. countries stays as it was and
                // no message is shown.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    protected void onResume(){
        super.onResume();
        mCount = 1;
        resumeFlag = true;
        // Refilters the stored list with the current keyword. If the fetch has not returned yet,
        // countries may still be empty, and so is the list.
        adapter.clearData();
        search();
    }

    @Override
    public void onRefresh() {
        setRefresh();
        search();
    }

    @Override
    public void onLoadMore() {
        mCount++;
        search();
    }

    private void setRefresh(){
        adapter.clearData();
        mCount = 1;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.iv_search){
            mCount = 1;
            adapter.clearData();
            search();
        }
    }

    private void search(){
        String keyword = mEditKey.getText().toString();
        // An empty keyword shows everything. Otherwise the method keeps countries whose name
        // contains the keyword as a case-sensitive substring, so the keyword "an" keeps "Japan"
        // but not "Angola".
        if(!"".equals(keyword)) {
            List<CountryBean> result = new ArrayList<>();
            for (CountryBean country : countries) {
                if (country.getCountry().indexOf(keyword) > -1) {
                    result.add(country);
                }
            }
            adapter.addAllData(result);
        } else {
            adapter.addAllData(countries);
        }
    }
}
