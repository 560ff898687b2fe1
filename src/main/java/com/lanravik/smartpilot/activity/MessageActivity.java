/*
 * Shows the signed-in user's notification list in pages of 10. mCount holds the page number:
 * pull-to-refresh clears the adapter and resets it to 1, and load-more increments it. Each
 * successful fetch appends the returned list to the adapter. A failed reply, or one with no body,
 * steps mCount back by one (never below 1), so the next load-more asks for the same page again.
 */
package com.lanravik.smartpilot.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.MessageAdapter;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.MessageBean;
import com.lanravik.smartpilot.httpinterface.MessageService;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MessageActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    private RecyclerView mRecyclerView;
    private MessageAdapter adapter;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Page number starting at 1, sent as pageNumber.
     */
    private int mCount = 1;

    private List<MessageBean> listbean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {

        setTitle("通知");
        setBack();

        mPullLoadMoreRecyclerView = findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("加载中...");
        mPullLoadMoreRecyclerView.setLinearLayout();

        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        adapter = new MessageAdapter(this);
        mPullLoadMoreRecyclerView.setAdapter(adapter);

    }

    @Override
    public void initData() {
        getData();
    }

    public void getData() {
        getMessageData();
    }


    private void getMessageData() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        MessageService service = retrofit.create(MessageService.class);


        Log.e("txl_", HttpUrl.BaseUrl + "/api/user/messages?pageNumber=" + mCount + "&pageSize=" + 10 );
        // A path relative to the base address with a fixed page size of 10; after two load-mores
        // it asks for pageNumber=3&pageSize=10. The cached token is sent with it.
        String url = "/api/user/messages?pageNumber=" + mCount + "&pageSize=" + 10 ;
        Call<MessageBean> call = service.getMessageListData(url, UserCacheManager.getToken());
        call.enqueue(new Callback<MessageBean>() {
            @Override
            public void onResponse(Call<MessageBean> call, Response<MessageBean> response) {
                MessageBean body = response.body();
                if (body == null) {
                    // Undoes the increment made by onLoadMore; on page 1 there is nothing to undo.
                    if (mCount > 1) mCount--;
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    Toast.makeText(MessageActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.e("txl_", body.toString() + "");
                adapter.addAllData(body.getList());
                // Ends the refresh or load-more spinner whatever the outcome, so the list can be
                // pulled again.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

            }

            @Override
            public void onFailure(Call<MessageBean> call, Throwable t) {
                if (mCount > 1) mCount--;
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                Toast.makeText(MessageActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onRefresh() {
        setRefresh();
        getData();
    }

    @Override
    public void onLoadMore() {
        mCount++;
        getData();
    }

    /**
     * The list is cleared before the request goes out, so it stays empty until the first page
     * arrives.
     */
    private void setRefresh() {


        adapter.clearData();
        mCount = 1;
    }
    @Override
    public int initLayout() {
        return R.layout.activity_message;
    }
}
