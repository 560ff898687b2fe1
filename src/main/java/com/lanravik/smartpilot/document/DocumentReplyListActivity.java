/*
 * Shows the replies to one document as a paged list with pull-to-refresh and load-more. The
 * document id and title come from the intent. Each request posts that id with the page number
 * mCount and appends the returned replies to DocumentReplyListAdapter. onResume and onRefresh
 * restart at page 1 and onLoadMore advances the page. rollbackPage gives a failed page back only
 * if nothing else has moved mCount since.
 */
package com.lanravik.smartpilot.document;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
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

//回复列表
public class DocumentReplyListActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener {


    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private DocumentReplyListAdapter adapter;
    /**
     * Filled from the "documentId" intent extra in initView and sent with every page request.
     */
    String documentId;
    String documentTitle;
    private List<DocumentReply> documents;
    private int mCount = 1;
    /**
     * Makes the first successful response after onResume clear the old rows before adding the new
     * ones.
     */
    boolean resumeFlag ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int initLayout() {
        return R.layout.activity_document_reply_list;
    }

    @Override
    public void initView() {
        documentId =getIntent().getStringExtra("documentId");
        documentTitle =getIntent().getStringExtra("document_title");
        setTitle(documentTitle, false);
        setBack();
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

        adapter = new DocumentReplyListAdapter(this);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
    }

    /**
     * 获取公文回复列表
     */
    private void getDocumentReplyList() {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        DocumentInterfaceService    service= retrofit.create(DocumentInterfaceService.class);
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("documentId",documentId);
        // Remembers which page this request asked for, since mCount may change before the callback
        // runs.
        final int page = mCount;
        jsonObject.addProperty("pageNumber",mCount);
        service.getDocumentReplyList(jsonObject,UserCacheManager.getToken()).enqueue(new Callback<DocumentReplyResponse>() {
            @Override
            public void onResponse(Call<DocumentReplyResponse> call, Response<DocumentReplyResponse> response) {
                if (response.isSuccessful()) {
                    // Only the latest page is held in documents; the adapter accumulates rows
                    // across pages.
                    documents = response.body().getList();
                    if(adapter!=null) {
                        if(resumeFlag){
                            adapter.clearData();
                            resumeFlag=false;
                        }
                        adapter.addAllData(documents);

                    }
                } else {
                    rollbackPage(page);
                }
                // Stops the refresh or load-more spinner whether or not the page arrived.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(Call<DocumentReplyResponse> call, Throwable t) {
                rollbackPage(page);
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCount=1;
        resumeFlag=true;
        getDocumentReplyList();
    }

    @Override
    public void onRefresh() {
        setRefresh();
        getDocumentReplyList(); // 获取数据
    }

    @Override
    public void onLoadMore() {
        mCount += 1;
        getDocumentReplyList();
    }

    private void setRefresh(){
        adapter.clearData();
        mCount = 1;
    }

    /**
     * Steps mCount back only when it still equals the failed page. If page 3 fails while mCount is
     * 3, mCount becomes 2 and the next load-more asks for page 3 again. If a refresh reset mCount
     * to 1 while page 3 was in flight, the failure leaves it at 1. Page 1 is never rolled back.
     */
    private void rollbackPage(int page){
        if (page > 1 && mCount == page) {
            mCount = page - 1;
        }
    }

    @Override
    public void onClick(View view) {
       int id=view.getId();
        switch(id){
            case R.id. iv_search:
                // Clears the rows and reloads from page 1.
                setRefresh();
                getDocumentReplyList();
                break;
        }

    }
}
