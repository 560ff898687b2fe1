/*
 * Shows a searchable, paged list of ships in a pull-to-refresh view. initData first fetches a
 * dictionary bean, builds the adapter from it and only then loads the first page. A search action
 * or a pull refresh calls setRefresh and then setMineShippingManagerListData. setRefresh clears
 * the list, returns to page 1 and advances mQueryGeneration. A load-more pull raises mCount before
 * requesting. Each request asks for 10 items and captures the current generation, so a response
 * that arrives after a later refresh or search is dropped.
 */
package com.lanravik.smartpilot.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.SelectedOrgsAdapter;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.DictsKeysBean;
import com.lanravik.smartpilot.bean.PostSearchQueryBean;
import com.lanravik.smartpilot.bean.ShippingManagerListBean;
import com.lanravik.smartpilot.httpinterface.DictsKeysService;
import com.lanravik.smartpilot.httpinterface.SearchQueryService;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 文件描述：已选组织
 */

public class SelectedOrgsActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener{
    EditText et_search;
    ImageView img_search;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    SelectedOrgsAdapter adapter;
    /**
     * One-based page number sent as pageNumber. setRefresh sets it back to 1, onLoadMore raises
     * it, and a failed current request lowers it, but never below 1.
     */
    private int mCount = 1;
    /**
     * Trimmed text from et_search, sent as the search field of every page request; it changes only
     * when a search action runs.
     */
    String search_content = "";
    /**
     * Advanced by setRefresh so that responses to requests sent before it are ignored.
     */
    private int mQueryGeneration = 0;

    private DictsKeysBean dictsKeysBean;

    @Override
    public int initLayout() {
        return R.layout.activity_selected_orgs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setTitle("选择船舶");
        setBack();
        et_search = (EditText) findViewById(R.id.et_search);
        img_search = (ImageView) findViewById(R.id.img_search);
        // Only the keyboard's search action starts a query; returning false for any other action
        // leaves it to default handling.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    closeKeyboard();
                    search_content = et_search.getText().toString().trim();
                    // setRefresh must run before the request so the request goes out for page 1
                    // under a new generation, which drops any page still in flight for the old
                    // text.
                    setRefresh();
                    setMineShippingManagerListData();
                    return true;
                }
                return false;
            }
        });
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                search_content = et_search.getText().toString().trim();
                setRefresh();
                setMineShippingManagerListData();

            }
        });
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // The refresh indicator shows from the start. Only setPullLoadMoreCompleted ends it.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("加载中...");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
    }

    @Override
    public void initData() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        DictsKeysService mCommonAPI = retrofit.create(DictsKeysService.class);
        Call<DictsKeysBean> mCall = mCommonAPI.getDictsKeysData(UserCacheManager.getToken());
        mCall.enqueue(new Callback<DictsKeysBean>() {
            @Override
            public void onResponse(Call<DictsKeysBean> call, Response<DictsKeysBean> response) {
                dictsKeysBean = response.body();
                // The adapter exists only after this response, so until then
                // setMineShippingManagerListData just stops the indicator and returns.
                adapter = new SelectedOrgsAdapter(SelectedOrgsActivity.this, dictsKeysBean);
                mPullLoadMoreRecyclerView.setAdapter(adapter);
                setMineShippingManagerListData();
            }

            @Override
            public void onFailure(Call<DictsKeysBean> call, Throwable t) {
                // On failure the adapter stays null, so later refreshes, searches and load-more
                // pulls only end the indicator and send no request.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                Toast.makeText(SelectedOrgsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds and sends one page request from search_content and mCount, then appends the returned
     * ships to the adapter on success.
     */
    private void setMineShippingManagerListData() {
        if (adapter == null) {
            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            return;
        }
        // Captured so the callbacks can tell if setRefresh ran since this request was sent.
        // Example: page 2 is in flight under generation 0 and the user searches, so generation
        // becomes 1 and the list is cleared; when page 2 returns, 0 != 1 and its ships are not
        // added to the new results.
        final int generation = mQueryGeneration;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        SearchQueryService mCommonAPI = retrofit.create(SearchQueryService.class);
        PostSearchQueryBean postSearchQueryBean = new PostSearchQueryBean();
        postSearchQueryBean.setSearch(search_content);
        postSearchQueryBean.setPageNumber(mCount + "");
        postSearchQueryBean.setPageSize("10");
        Call<ShippingManagerListBean> mCall = mCommonAPI.getSearchQueryData(postSearchQueryBean, UserCacheManager.getToken());
        mCall.enqueue(new Callback<ShippingManagerListBean>() {
            @Override
            public void onResponse(Call<ShippingManagerListBean> call, Response<ShippingManagerListBean> response) {
                // A stale response returns without touching the indicator; the newer request's
                // callback ends it.
                if (generation != mQueryGeneration) {
                    return;
                }
                // 非成功响应时没有响应体
                if (response.body() == null) {
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    return;
                }
                Log.e("txl_", response.body().toString() + "");
                // Copies each ship from the response into a raw list and hands it to the adapter's
                // addAllData; the list is only emptied through setRefresh.
                List ShipsBeanList = new ArrayList<>();
                for (int i = 0; i < response.body().getShips().size(); i++) {
                    ShipsBeanList.add(response.body().getShips().get(i));
                }
                adapter.addAllData(ShipsBeanList);
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(Call<ShippingManagerListBean> call, Throwable t) {
                if (generation != mQueryGeneration) {
                    return;
                }
                // Undoes the increment from onLoadMore so the next pull asks for the same page
                // again. Example: mCount 3 fails and becomes 2, and the next onLoadMore sends 3
                // again.
                if (mCount > 1) {
                    mCount--;
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }


    @Override
    public void onRefresh() {
        setRefresh();
        setMineShippingManagerListData();
    }

    @Override
    public void onLoadMore() {
        mCount++;
        setMineShippingManagerListData();
    }

    /**
     * Only resets state and sends nothing; every caller follows it with
     * setMineShippingManagerListData. The generation is raised first, so a response for the old
     * query is ignored even if it arrives while the list is being cleared.
     */
    private void setRefresh() {
        mQueryGeneration++;
        if (adapter != null) {
            adapter.clearData();
        }
        mCount = 1;
    }

    /**
     * 隐藏软键盘
     */
    private void closeKeyboard() {
        // peekDecorView returns null while the window has no decor view, and the keyboard is then
        // left as it is.
        View view = getWindow().peekDecorView();
        if (view!=null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
