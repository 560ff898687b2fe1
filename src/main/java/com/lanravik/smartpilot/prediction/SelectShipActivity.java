/*
 * Shows a paged, searchable list of ships fetched over HTTP and returns the user's choice to the
 * calling activity. getShipList asks for page mCount of 20 rows, filtered by the search box text.
 * Its callback appends the rows to SelectShipAdapter, or replaces them when resumeFlag is set.
 * Resume, pull-to-refresh, the search button and the Enter key all restart at page 1, while
 * load-more advances mCount and rolls it back if that page fails. Both exits use result code 400:
 * the add-new-ship button returns no extra, and a row tap returns the chosen ShipInfo.
 */
package com.lanravik.smartpilot.prediction;

import android.content.Intent;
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

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SelectShipActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener {

    private EditText mEditKey;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private SelectShipAdapter adapter;
    private List<ShipInfo> ships;
    /**
     * Number of the page to request, starting at 1; every restart resets it to 1.
     */
    private int mCount = 1;
    /**
     * Makes the next response, if successful, replace the list rather than append to it. The old
     * rows stay shown until that response arrives.
     */
    boolean resumeFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.prediction_activity_select_ship;
    }

    @Override
    public void initView() {

        setTitle("选择船舶", false);
        setBack();
        mEditKey = findViewById(R.id.search_key);
        findViewById(R.id.iv_search).setOnClickListener(this);
        mPullLoadMoreRecyclerView = findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("加载中...");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        mEditKey.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on the key-down half only, so one Enter press starts one search, and
                // returning false lets the key event carry on to default handling. adapter is used
                // without a null check, so initData must already have run.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mCount = 1;
                    adapter.clearData();
                    getShipList();
                }
                return false;
            }
        });
        setRightTvOnclick("添加新船", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                // This is the same code 400 that a row tap uses, but with no ship extra, so the
                // caller can tell the two apart only by that extra.
                setResult(400, mIntent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        adapter = new SelectShipAdapter(this);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
    }

    private void getShipList() {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        PredictionInterfaceService service = retrofit.create(PredictionInterfaceService.class);

        PredictionQuery query = new PredictionQuery();
        query.setPageSize(20);
        query.setPageNumber(mCount);
        // Remembers which page this request is for, so the callbacks can tell whether mCount has
        // moved on before they roll it back.
        final int page = mCount;
        query.setSearch(mEditKey.getText().toString());
        Call<ShipListResponse> call = service.getShipList(query, UserCacheManager.getToken());

        call.enqueue(new Callback<ShipListResponse>() {

            @Override
            public void onResponse(Call<ShipListResponse> call, Response<ShipListResponse> response) {

                if (response.isSuccessful()) {
                    ships = response.body().getShips();
                    if (adapter != null) {
                        if (resumeFlag) {
                            adapter.clearData();
                            resumeFlag = false;
                        }
                        adapter.addAllData(ships);
                    }
                } else {
                    resumeFlag = false;
                    // Undoes a failed load-more so the next one asks for the same page again: page
                    // 3 fails with mCount still 3, mCount drops to 2, and the next load-more
                    // requests 3 again. Page 1 is never rolled back, and if a new search has
                    // already reset mCount to 1, page 3 no longer matches and nothing changes.
                    if (mCount == page && page > 1) {
                        mCount--;
                    }
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(Call<ShipListResponse> call, Throwable t) {
                // Network and parse failures take the same rollback path as an unsuccessful HTTP
                // status.
                resumeFlag = false;
                if (mCount == page && page > 1) {
                    mCount--;
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android calls onResume after onCreate and on every return to this screen, so the first
        // page loads here and reloads each time the screen comes back into view.
        mCount = 1;
        resumeFlag = true;
        getShipList();
    }

    @Override
    public void onRefresh() {
        // Unlike a resume, a pull-to-refresh empties the list before the request is sent.
        setRefresh();
        getShipList();
    }

    @Override
    public void onLoadMore() {
        mCount++;
        getShipList();
    }

    private void setRefresh() {
        adapter.clearData();
        mCount = 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                mCount = 1;
                adapter.clearData();
                getShipList();
                break;
        }
    }
}
