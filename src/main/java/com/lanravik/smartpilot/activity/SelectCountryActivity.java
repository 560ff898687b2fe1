/*
 * Shows a searchable list of countries or ports, chosen by the intent's "type" extra: types 1, 3
 * and 5 load countries, and types 2 and 4 load the ports of the given country_code. initView sets
 * the title and search hint for the type and wires both the keyboard search action and the search
 * icon to the same local filter. initData fetches the full list once through Retrofit into
 * allCountry and creates the adapter only when a successful, non-null response arrives. Searching
 * later filters allCountry in memory and sends no new request.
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

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.SelectCountryAdapter;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.DictsKeysBean;
import com.lanravik.smartpilot.bean.PortCountry;
import com.lanravik.smartpilot.httpinterface.SearchQueryService;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SelectCountryActivity extends BaseActivity {

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    EditText et_search;
    ImageView img_search;
    /**
     * Starts empty. indexOf with an empty query returns 0, so an empty search shows every item.
     */
    String search_content="";
    private DictsKeysBean dictsKeysBean;
    private String countryCode;
    SelectCountryAdapter adapter;
    /**
     * Holds the full unfiltered response for both countries and ports. setRefresh filters a copy
     * and never changes this list.
     */
    List<PortCountry> allCountry=new ArrayList<>();
    private int selectType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Defaults to 1 (country list) when no type is passed. Any type outside 1 to 5 sets no
        // title and makes no request.
        selectType = getIntent().getIntExtra("type", 1);
        countryCode = getIntent().getStringExtra("country_code");
        et_search=(EditText) findViewById(R.id.et_search);
        img_search=(ImageView) findViewById(R.id.img_search);

        if (selectType==1){
            setTitle("选择来自国家");
            et_search.setHint("搜索国家名称");
        }else if (selectType==2){
            setTitle("选择上一港");
            et_search.setHint("搜索港口名称");
        }else if (selectType==3){
            setTitle("选择目标国家");
            et_search.setHint("搜索国家名称");
        }else if (selectType==4){
            setTitle("选择下一港");
            et_search.setHint("搜索港口名称");
        }else if (selectType==5){
            setTitle("选择国籍");
            et_search.setHint("搜索国家名称");
        }
        setBack();
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Other actions return false and
                // keep their default behavior.
                switch(actionId){
                    case EditorInfo.IME_ACTION_SEARCH:
                        closeKeyboard();
                        search_content=et_search.getText().toString().trim();
                        setRefresh();
                        return true;
                }
                return false;
            }
        });
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeKeyboard();
                search_content=et_search.getText().toString().trim();
                setRefresh();
            }
        });

        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(false);//设置是否存在竖直显示的滚动条
        mPullLoadMoreRecyclerView.setRefreshing(false);
        // Pulling to refresh and loading more are both off because the whole list arrives in one
        // response.
        mPullLoadMoreRecyclerView.setPullRefreshEnable(false);//下拉刷新
        mPullLoadMoreRecyclerView.setPushRefreshEnable(false);//上拉加载
        mPullLoadMoreRecyclerView.setFooterViewText("加载中...");
        //设置线性布局
        mPullLoadMoreRecyclerView.setLinearLayout();
    }

    @Override
    public void initData() {

        // A new Retrofit client with a Gson converter is built for each load, and the cached user
        // token is sent with each request.
        SearchQueryService apiService = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(SearchQueryService.class);
        if (selectType == 1 || selectType == 3 || selectType == 5) {
            apiService.getCountryList(UserCacheManager.getToken()).enqueue(new Callback<List<PortCountry>>() {
                @Override
                public void onResponse(Call<List<PortCountry>> call, Response<List<PortCountry>> response) {
                    // Unsuccessful replies, null bodies and network failures all leave adapter
                    // null, so later searches do nothing.
                    if (!response.isSuccessful() || response.body() == null) return;
                    Log.e("txl_", "" + response.body().toString());
                    for (int i = 0; i < response.body().size(); i++) {
                        allCountry.add(response.body().get(i));
                    }
                    // The adapter is created only here, which is why setRefresh checks it for
                    // null.
                    adapter = new SelectCountryAdapter(SelectCountryActivity.this, selectType);
                    mPullLoadMoreRecyclerView.setAdapter(adapter);
                    adapter.addAllData(allCountry);
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }

                @Override
                public void onFailure(Call<List<PortCountry>> call, Throwable t) {

                }
            });
        } else if (selectType == 2 || selectType == 4) {
            // Port types need country_code from the intent to choose which ports to fetch.
            apiService.getCountryPortList(countryCode, UserCacheManager.getToken()).enqueue(new Callback<List<PortCountry>>() {
                @Override
                public void onResponse(Call<List<PortCountry>> call, Response<List<PortCountry>> response) {
                    if (!response.isSuccessful() || response.body() == null) return;
                    Log.e("txl_", "" + response.body().toString());
                    for (int i = 0; i < response.body().size(); i++) {
                        allCountry.add(response.body().get(i));
                    }
                    adapter = new SelectCountryAdapter(SelectCountryActivity.this, selectType);
                    mPullLoadMoreRecyclerView.setAdapter(adapter);
                    adapter.addAllData(allCountry);
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }

                @Override
                public void onFailure(Call<List<PortCountry>> call, Throwable t) {

                }
            });
        }


    }

    private void setRefresh() {
        // 数据尚未加载完成时无可过滤的列表
        if (adapter == null) {
            return;
        }
        // Clears the shown rows and refills them with the matches, keeping the original order of
        // allCountry.
        adapter.clearData();
        List<PortCountry> searchList=new ArrayList<>();
        for (int i=0;i<allCountry.size();i++){
            if (selectType == 1 || selectType == 3 || selectType == 5) {
                // The match is a case-sensitive substring test: "an" matches "Japan" but not
                // "ANGOLA".
                if (allCountry.get(i).getCountry().indexOf(search_content)>-1){
                    searchList.add(allCountry.get(i));
                }
            } else if (selectType == 2 || selectType == 4) {
                // Port types match against getPortCname instead of the country name.
                if (allCountry.get(i).getPortCname().indexOf(search_content)>-1){
                    searchList.add(allCountry.get(i));
                }
            }

        }
        adapter.addAllData(searchList);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_select_country;
    }

    private void closeKeyboard(){
//隐藏软键盘
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
