/*
 * Shows a paged, searchable ship list with two tabs: one tab queries the user's own ship library
 * through SearchQueryService, the other the full database through BaselineQueryService. initData
 * first fetches dictionary data, builds the adapter from it, and then triggers the first refresh.
 * Tab changes, searches, pull-to-refresh and onResume all restart at page 1 and re-query whichever
 * tab select_flag picks, while load-more asks for the next page. Every request shares three
 * fields: mCount is the page sent, mRequestGen lets callbacks drop superseded responses, and
 * resumeFlag makes the next accepted page replace the list rather than extend it.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.ShippingManagerAdapter;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.DictsKeysBean;
import com.lanravik.smartpilot.bean.PostSearchQueryBean;
import com.lanravik.smartpilot.bean.ShippingManagerListBean;
import com.lanravik.smartpilot.httpinterface.BaselineQueryService;
import com.lanravik.smartpilot.httpinterface.DictsKeysService;
import com.lanravik.smartpilot.httpinterface.SearchQueryService;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ShippingManagerActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {


    /**
     * Tab labels, where index 0 is the user's ship library and index 1 the ship database, matching
     * the positions checked in onTabSelected.
     */
    String[] titles = {"我的船舶库", "船舶数据库"};
    ImageView img_search;
    TextView tv_all, tv_domestic, tv_foreign;
    TabLayout tabLayout;
    LinearLayout lin_type;
    EditText et_search;
    ShippingManagerAdapter adapter;

    private DictsKeysBean dictsKeysBean;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * One-based page number sent as pageNumber with a fixed page size of 10. setRefresh and
     * onResume reset it to 1, onLoadMore raises it, and onListLoadFailed lowers it again.
     */
    private int mCount = 1;
    /**
     * Request generation that each request captures when sent. Its callbacks return early if the
     * value has changed since, and only setRefresh increments it, so load-more requests share the
     * current generation.
     */
    private int mRequestGen;
    /**
     * Set by onResume so the first accepted list response clears the adapter before adding its
     * page, then reset. onResume does not clear the adapter itself, so the old rows stay visible
     * until that response arrives.
     */
    boolean resumeFlag;
    /**
     * Picks which of the two query methods every refresh, search, resume and load-more calls.
     */
    private boolean select_flag;//我的船舶库（false）,船舶数据库（true）
    /**
     * Trimmed search text kept across refreshes and page loads. It changes only when a search is
     * submitted, so switching tabs keeps filtering by the last submitted text.
     */
    String search_content = "";


    @Override
    public int initLayout() {
        return R.layout.activity_shipping_manager;
    }

    @Override
    public void initView() {
        setTitle("船舶信息管理");
        setBack();
        // The add button opens the first ship entry screen with shipping_info_flag set to false.
        setRightvImg(R.mipmap.icon_add, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //新增船舶
                Intent intent = new Intent(ShippingManagerActivity.this, ShipInformationEntryFirstActivity.class);
                intent.putExtra("shipping_info_flag", false);
                startActivity(intent);
            }
        });


        tv_all = findViewById(R.id.tv_all);
        tv_domestic = findViewById(R.id.tv_domestic);
        tv_foreign = findViewById(R.id.tv_foreign);
        et_search = findViewById(R.id.et_search);
        tabLayout = findViewById(R.id.tabLayout);
        img_search = findViewById(R.id.img_search);
        lin_type = findViewById(R.id.lin_type);
        //添加tab选项卡
        for (int i = 0; i < titles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]));

        }
        //反射动态更改tab指示器宽度
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tabLayout, 50, 50);
            }
        });
        //监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab switch calls setRefresh before querying. That empties the list, resets
                // to page 1 and invalidates any response still pending from the other tab.
                if (tab.getPosition() == 0) {//我的船舶库
                    select_flag = false;
                    setRefresh();
                    setMineShippingManagerListData();
                } else if (tab.getPosition() == 1) {//船舶数据库
                    select_flag = true;
                    setRefresh();
                    setAllShippingManagerListData();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //搜索
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false leaves other
                // actions to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    closeKeyboard();
                    search_content = et_search.getText().toString().trim();
                    setRefresh();
                    if (select_flag) {//船舶数据库
                        setAllShippingManagerListData();
                    } else {
                        setMineShippingManagerListData();
                    }
                    return true;
                }
                return false;
            }
        });

        // The search icon repeats the editor's search-action path, so both triggers reset paging
        // and query the current tab the same way.
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeKeyboard();
                search_content = et_search.getText().toString().trim();
                setRefresh();
                if (select_flag) {//船舶数据库
                    setAllShippingManagerListData();
                } else {
                    setMineShippingManagerListData();
                }
            }
        });


        mPullLoadMoreRecyclerView = findViewById(R.id.pullLoadMoreRecyclerView);
        //获取mPullLoadMoreRecyclerView中存在的Recyclerview
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();

        mRecyclerView.setVerticalScrollBarEnabled(true);
        //显示刷新状态
        mPullLoadMoreRecyclerView.setRefreshing(true);
        //设置底部加载提示文字
        mPullLoadMoreRecyclerView.setFooterViewText("加载中...");


        //设置布局管理器
        mPullLoadMoreRecyclerView.setLinearLayout();


        //设置事件监听
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

    }

    @Override
    public void initData() {


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        DictsKeysService listService = retrofit.create(DictsKeysService.class);

        // The dictionary data is fetched first because the adapter is constructed from it, so no
        // rows can be added until this call returns.
        retrofit2.Call<DictsKeysBean> call = listService.getDictsKeysData(UserCacheManager.getToken());
        call.enqueue(new retrofit2.Callback<DictsKeysBean>() {
            @Override
            public void onResponse(retrofit2.Call<DictsKeysBean> call, retrofit2.Response<DictsKeysBean> response) {
                // The adapter receives whatever body Retrofit parsed, which is null on a
                // non-success response. onRefresh then loads page 1 into the new adapter.
                dictsKeysBean = response.body();

                adapter = new ShippingManagerAdapter(ShippingManagerActivity.this, dictsKeysBean);
                mPullLoadMoreRecyclerView.setAdapter(adapter);
                onRefresh();


            }

            // On failure the adapter stays null, so list responses skip their adapter updates, and
            // the next onRefresh starts this dictionary request again.
            @Override
            public void onFailure(retrofit2.Call<DictsKeysBean> call, Throwable t) {

            }
        });
    }

    //我的船舶库搜索成功后赋值
    private void setMineShippingManagerListData() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        SearchQueryService listService = retrofit.create(SearchQueryService.class);

        // The request is built from the shared search text and the current page, with the page
        // size always "10".
        PostSearchQueryBean postSearchQueryBean = new PostSearchQueryBean();
        postSearchQueryBean.setSearch(search_content);
        postSearchQueryBean.setPageNumber(mCount + "");
        postSearchQueryBean.setPageSize("10");

        retrofit2.Call<ShippingManagerListBean> call = listService.getSearchQueryData(postSearchQueryBean, UserCacheManager.getToken());
        final int gen = mRequestGen;
        call.enqueue(new retrofit2.Callback<ShippingManagerListBean>() {
            @Override
            public void onResponse(retrofit2.Call<ShippingManagerListBean> call, retrofit2.Response<ShippingManagerListBean> response) {
                // A response captured under an older generation belongs to a request superseded by
                // setRefresh. For example, a page requested at generation 3 is dropped once a tab
                // switch moves the counter to 4.
                if (gen != mRequestGen) {
                    return;
                }
                // adapter数据源刷新
                if (response.isSuccessful()) {

                    List list = new ArrayList<>();
                    for (int i = 0; i < response.body().getShips().size(); i++) {
                        list.add(response.body().getShips().get(i));
                    }
                    // The nationality summary row is shown and filled from the response statistics
                    // only in this tab.
                    lin_type.setVisibility(View.VISIBLE);
                    tv_all.setText("全部 " + response.body().getStatistics().getTotal());
                    tv_domestic.setText("国籍 " + response.body().getStatistics().getLocal());
                    tv_foreign.setText("外籍 " + response.body().getStatistics().getForeign());
                    // 重新一次性添加数据源
                    if (adapter != null) {
                        // Normally appends to the existing rows, which is what load-more needs;
                        // after onResume the first accepted page replaces them instead.
                        if (resumeFlag) {
                            adapter.clearData();
                            resumeFlag = false;
                        }
                        adapter.addAllData(list);
                        // The adapter is given "1" from this tab and "2" from the database tab.
                        adapter.setMine_flag("1");
                    }
                    // 加载完毕
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                } else {
                    onListLoadFailed();
                }

            }

            @Override
            public void onFailure(retrofit2.Call<ShippingManagerListBean> call, Throwable t) {
                if (gen != mRequestGen) {
                    return;
                }
                onListLoadFailed();
            }
        });
    }

    //船舶数据库搜索成功后赋值
    private void setAllShippingManagerListData() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        BaselineQueryService listService = retrofit.create(BaselineQueryService.class);

        PostSearchQueryBean postSearchQueryBean = new PostSearchQueryBean();
        postSearchQueryBean.setSearch(search_content);
        postSearchQueryBean.setPageNumber(mCount + "");
        postSearchQueryBean.setPageSize("10");
        retrofit2.Call<ShippingManagerListBean> call = listService.getBaselineQueryData(postSearchQueryBean, UserCacheManager.getToken());
        final int gen = mRequestGen;
        call.enqueue(new retrofit2.Callback<ShippingManagerListBean>() {
            @Override
            public void onResponse(retrofit2.Call<ShippingManagerListBean> call, retrofit2.Response<ShippingManagerListBean> response) {
                // adapter数据源刷新
                if (gen != mRequestGen) {
                    return;
                }
                // A non-success status or a missing body is handled like a network failure, which
                // steps the page number back.
                if (!response.isSuccessful() || response.body() == null) {
                    onListLoadFailed();
                    return;
                }
                Log.e("txl_", response.body().toString() + "");
                List list = new ArrayList<>();
                for (int i = 0; i < response.body().getShips().size(); i++) {
                    list.add(response.body().getShips().get(i));
                }

                // Hides the nationality summary, which only the own-library query fills.
                lin_type.setVisibility(View.GONE);

                // 重新一次性添加数据源
                if (adapter != null) {
                    if (resumeFlag) {
                        adapter.clearData();
                        resumeFlag = false;
                    }
                    adapter.addAllData(list);
                    adapter.setMine_flag("2");
                }
                // 加载完毕
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

            }

            @Override
            public void onFailure(retrofit2.Call<ShippingManagerListBean> call, Throwable t) {
                if (gen != mRequestGen) {
                    return;
                }
                onListLoadFailed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen reloads page 1 of the current tab. resumeFlag makes that page
        // replace the rows already shown rather than being appended.
        mCount = 1;
        resumeFlag = true;
        if (select_flag) {//船舶数据库
            setAllShippingManagerListData();
        } else {
            setMineShippingManagerListData();
        }
    }

    @Override
    public void onRefresh() {
        // Before the dictionary data has loaded there is no adapter, so the dictionary request is
        // started again. Its callback calls onRefresh once the adapter exists.
        if (adapter == null) {
            initData();
        }
        setRefresh();
        if (select_flag) {//船舶数据库
            setAllShippingManagerListData();
        } else {
            setMineShippingManagerListData();
        }
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page under the current generation, so its rows append: after page 1,
        // mCount becomes 2.
        mCount++;
        if (select_flag) {//船舶数据库
            setAllShippingManagerListData();
        } else {
            setMineShippingManagerListData();
        }
    }

    /**
     * Empties the adapter immediately and restarts paging at page 1. Responses to earlier
     * requests are ignored.
     */
    private void setRefresh() {
        // Incrementing before clearing means any callback still queued for the old generation
        // returns early instead of adding rows to the emptied list.
        mRequestGen++;
        if (adapter != null) {
            adapter.clearData();
        }
        mCount = 1;
    }

    /**
     * Undoes the page step of a failed load so scrolling again retries the same page. A failed
     * request for page 3 leaves mCount at 2, and the next onLoadMore asks for 3 again; page 1 is
     * never lowered.
     */
    private void onListLoadFailed() {
        if (mCount > 1) {
            mCount--;
        }
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
    }

    //设置tab指示器间距
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reaches the private tab strip by reflection, looking up the field slidingTabIndicator on
        // the runtime class of tabs. Every tab view in it then gets equal width through weight 1
        // and zero base width, with the given side margins.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Margins are converted from dip to pixels with the system display metrics, so at density
        // 2.0 a value of 50 dip becomes 100 px, truncated by the int cast.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is zeroed so the margins alone set the spacing around each tab view.
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }


    //收起软键盘
    private void closeKeyboard() {
        // peekDecorView returns null while the window has no decor yet, and then there is no
        // window token to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            //拿到InputMethodManager
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(ShippingManagerActivity.INPUT_METHOD_SERVICE);
            //参数一：要关闭的键盘上的View
            //参数二：状态，为0，关闭键盘
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
