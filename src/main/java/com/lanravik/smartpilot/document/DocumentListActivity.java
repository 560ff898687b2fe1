/*
 * Shows the user's documents as a paged list with pull-to-refresh, load-more and a keyword search.
 * Each getDocumentList call posts the page number mCount and the search box text, then appends the
 * returned page to DocumentListAdapter. onResume, onRefresh and the search button reset mCount to
 * 1. onLoadMore advances it, and a failed load gives the page back. The resumeFlag set in onResume
 * makes the next successful response replace the rows instead of appending to them.
 */
package com.lanravik.smartpilot.document;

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
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

//公文管理列表
public class DocumentListActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener {


    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private EditText mEditKey;
    private DocumentListAdapter adapter;
    private List<MyDocument> documents;
    /**
     * 1-based number of the last page requested; it is sent as pageNumber and is the base for the
     * next load-more.
     */
    private int mCount = 1;
    /**
     * Set in onResume and cleared by the first successful response after it, so that response
     * clears the adapter before adding its rows; old rows stay visible until the reload arrives.
     */
    boolean resumeFlag ;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int initLayout() {
        return R.layout.activity_document_list;
    }

    @Override
    public void initView() {
        setTitle("公文管理", false);
        setBack();
        mEditKey=(EditText)findViewById(R.id.search_key);
        findViewById(R.id.iv_search).setOnClickListener(this);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);// 设置RecyclerView是否拥有垂直滚动条
        mPullLoadMoreRecyclerView.setRefreshing(true); // 主动进行下拉刷新
        mPullLoadMoreRecyclerView.setFooterViewText("加载中..."); // 设置底部加载文字提示
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this); // 设置下拉刷新、上拉加载监听
    }

    @Override
    public void initData() {

        adapter = new DocumentListAdapter(this);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
    }

    /**
     * 获取公文列表
     */
    private void getDocumentList() {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        DocumentInterfaceService    service= retrofit.create(DocumentInterfaceService.class);
        DocumentQuery documentQuery=new DocumentQuery();
        documentQuery.setPageNumber(mCount);
        // The search text is read at call time, so a load-more uses whatever is in the box then,
        // even if it was edited after the last search.
        documentQuery.setSearch(mEditKey.getText().toString());
        service.getDocumentList(documentQuery,UserCacheManager.getToken()).enqueue(new Callback<DocumentListBean>() {
            @Override
            public void onResponse(Call<DocumentListBean> call, Response<DocumentListBean> response) {
                if (response.isSuccessful()) {
                    // documents holds only the latest page; the adapter keeps the accumulated
                    // rows, and if adapter is still null the page is dropped.
                    documents = response.body().getList();
                    if(adapter!=null) {
                        if(resumeFlag){
                            adapter.clearData();
                            resumeFlag=false;
                        }
                        adapter.addAllData(documents);

                    }
                } else if (mCount > 1) {
                    mCount -= 1;
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(Call<DocumentListBean> call, Throwable t) {
                // The spinner is stopped on network failure so the list can be pulled again.
                // A failed load-more gives its page back so the same page is requested next time.
                if (mCount > 1) {
                    mCount -= 1;
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen, including the first, reloads page 1.
        mCount=1;
        resumeFlag=true;
        getDocumentList();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh clears the rows at once and asks for page 1 again.
        setRefresh();
        getDocumentList(); // 获取数据
    }

    @Override
    public void onLoadMore() {
        // Advances the page before the request; the callbacks undo this if the load fails.
        mCount += 1;
        getDocumentList();
    }

    private void setRefresh(){
        adapter.clearData();
        mCount = 1;
    }

    @Override
    public void onClick(View view) {
       int id=view.getId();
        switch(id){
            case R.id. iv_search:
                // A new search starts over: the rows are cleared and page 1 is requested with the
                // current search text.
                adapter.clearData();
                mCount = 1;
                getDocumentList();
                break;
        }

    }
}
