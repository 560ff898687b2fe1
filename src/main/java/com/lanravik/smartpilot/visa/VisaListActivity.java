/*
 * Shows the user's visa forms in a pull-to-refresh, load-more list, fetching pages of 10 through
 * VisaInterfaceService and adding them to VisaListAdapter. mCount is the page cursor shared by
 * onResume, onRefresh, onLoadMore and the no-data tap; each one resets or advances it and then
 * calls getVisaList. The asynchronous callback appends rows, swaps to the empty view when page 1
 * is empty, or rolls the cursor back after a failed later page. It then ends the spinner.
 */
package com.lanravik.smartpilot.visa;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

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

public class VisaListActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener {
    /**
     * 1-based number of the last page requested; onLoadMore raises it before the request and
     * failure handling lowers it again.
     */
    private int mCount = 1;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private VisaListAdapter adapter;
    private LinearLayout lin_no_data;
    /**
     * Holds only the most recent page from the server; the accumulated rows live in the adapter.
     */
    private List<MyVisa> visas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_visa_list;
    }

    @Override
    public void initView() {
        setTitle("我的签证单", false);
        setBack();
        lin_no_data = (LinearLayout) findViewById(R.id.lin_no_data);
        lin_no_data.setOnClickListener(this);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);

        // Starts the refresh indicator for the first load; the callback's setPullLoadMoreCompleted
        // stops it.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("加载中...");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
    }


    @Override
    public void initData() {

        adapter = new VisaListAdapter(VisaListActivity.this);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
    }


    /**
     * 分页获取签证单列表
     */
    public void getVisaList() {

        Retrofit client = new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        VisaInterfaceService service = client.create(VisaInterfaceService.class);
        VisaQuery query = new VisaQuery();

        // Captured because mCount can move before the callback runs: if a refresh resets it to 1
        // while page 3 is in flight, the rollback below leaves it alone.
        final int page = mCount;
        query.setPageNumber(mCount);
        query.setPageSize(10);

        service.getVisaList(query, UserCacheManager.getToken()).enqueue(new Callback<VisaListBean>() {
            @Override
            public void onResponse(Call<VisaListBean> call, Response<VisaListBean> response) {
                if(response.isSuccessful()){

                    visas = response.body().getLists();

                    if (adapter != null) {
                        // onResume leaves the old rows on screen and clears them only here, once a
                        // successful reply arrives, so returning to the screen replaces the list
                        // rather than duplicating it.
                        if(resumeFlag){

                            adapter.clearData();
                            resumeFlag= false;
                        }

                        // A null or empty first page swaps the list for lin_no_data; tapping that view
                        // reloads from page 1.
                        if(visas != null && visas.size() > 0){

                            mPullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
                            lin_no_data.setVisibility(View.GONE);

                            adapter.addAllData(visas);

                        } else if (page == 1) {

                            mPullLoadMoreRecyclerView.setVisibility(View.GONE);
                            lin_no_data.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    resumeFlag = false;
                    // Undo a failed load-more only if no newer request moved the cursor: if page 3
                    // fails while mCount is still 3, it drops to 2, so the next pull asks for page
                    // 3 again.
                    if (page > 1 && mCount == page) {
                        mCount = page - 1;
                    }
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(Call<VisaListBean> call, Throwable t) {
                t.printStackTrace();
                resumeFlag = false;
                if (page > 1 && mCount == page) {
                    mCount = page - 1;
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });

    }


    /**
     * Set by onResume and consumed by the next response, which clears the adapter before adding
     * if it is successful.
     */
    boolean resumeFlag;
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first display, so the initial load starts here
        // rather than in initData.
        mCount = 1;
        resumeFlag = true;
        getVisaList();
    }

    @Override
    public void onRefresh() {
        setRefresh();
        getVisaList();
    }

    @Override
    public void onLoadMore() {
        // Advance before requesting; the callback's rollback relies on page matching this new
        // value.
        mCount++;
        getVisaList();
    }

    /**
     * Clears the rows at once, unlike onResume, so a manual pull shows an empty list until the
     * reply lands.
     */
    private void setRefresh() {
        adapter.clearData();
        mCount = 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_no_data:
                adapter.clearData();
                mCount = 1;
                getVisaList();
                break;
            default:
                break;
        }
    }

}
