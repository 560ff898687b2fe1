/*
 * Shows a paged list of ship records taken from the server's shipPredictions array, ten per
 * request, through an ApplicationListAdapter. initView sets up the pull-to-refresh list and a
 * header icon that leaves for a table page, and initData attaches the adapter. Every fetch goes
 * through getApplicationList, which sends the page held in mCount. When the reply arrives, page 1
 * replaces the rows and later pages are appended. onResume, onRefresh and onLoadMore all call that
 * one method and differ only in how they set mCount first.
 */
package com.lanravik.smartpilot.listview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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

/**
 * 预报申请
 *
 */
public class ApplicationListActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener{
	private  List<JsonObject> jobs ;
	private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
	private RecyclerView mRecyclerView;
	/**
	 * One-based number of the page last requested. buildApplicationQuery sends it, onLoadMore
	 * raises it, and a failed load-more lowers it again.
	 */
	private int mCount = 1;
	private ApplicationListAdapter adapter;
	boolean resumeFlag;
	
	@Override
	public int initLayout() {
		return R.layout.activity_datalist_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initView() {
		setTitle("引航申请一览",false);
		setBack();
		// The header icon opens ListDataActivity with the table page path, its title and the
		// applyview id, then finishes this activity, so Back does not return to this list.
		setRightvImg(R.drawable.ic_table, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ApplicationListActivity.this,ListDataActivity.class);
				intent.putExtra("url", "/static/html/wx_shenqingyilanbiao.html");
				intent.putExtra("title", "引航申请一览表");
				intent.putExtra("item", R.id.applyview);
				startActivity(intent);
				finish();
			}
		});
		mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
		mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
		mRecyclerView.setVerticalScrollBarEnabled(true);
		// The spinner shows from the start, and every reply or failure ends it through
		// setPullLoadMoreCompleted.
		mPullLoadMoreRecyclerView.setRefreshing(true);
		mPullLoadMoreRecyclerView.setFooterViewText("加载中...");
		mPullLoadMoreRecyclerView.setLinearLayout();
		mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
	}
	@Override
	public void initData() {
		adapter=new ApplicationListAdapter(this);
		mPullLoadMoreRecyclerView.setAdapter(adapter);
	}

	/**
	 * 获取申请数据
	 */
	private void getApplicationList() {
		 // A fresh Retrofit client and service are built for every request, on HttpUrl.BaseUrl,
		 // with Gson turning the body into a JsonObject.
		 Retrofit retrofit = new Retrofit.Builder()
		            .baseUrl(HttpUrl.BaseUrl)
		            .addConverterFactory(GsonConverterFactory.create())
		            .build();

		ListDataInterfaceService getService = retrofit.create(ListDataInterfaceService.class);
		Call<JsonObject> call = getService.getApplicationList(buildApplicationQuery(), UserCacheManager.getToken());
		
		// The page is captured now because mCount can change before the asynchronous reply
		// arrives, for example after another load-more or a resume. The callbacks judge the reply
		// by this value.
		final int page = mCount;
		call.enqueue(new Callback<JsonObject>() {

			@Override
			public void onResponse(Call<JsonObject> arg0, Response<JsonObject> response) {
				if(response.isSuccessful()){
							JsonObject body=response.body();
							List<JsonObject> jobs=new ArrayList<JsonObject>();
							// A missing, null or non-array "shipPredictions" gives an empty page,
							// which still clears the list when page 1 was requested.
							if(body!=null&&body.has("shipPredictions")&&body.get("shipPredictions")!=null&&body.get("shipPredictions").isJsonArray()){
								JsonArray jobsarray=body.get("shipPredictions").getAsJsonArray();
								for(int i=0;i<jobsarray.size();i++){
									JsonObject jo=jobsarray.get(i).getAsJsonObject();
									jobs.add(jo);
								}
							}
							// Page 1 replaces the rows, so two overlapping page-1 replies never
							// stack duplicates, while later pages append.
							if(page==1){
								adapter.clearData();
							}
							adapter.addAllData(jobs);
				}else if(page>1&&mCount==page){
					mCount--;
				}
				mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
			}
			
			@Override
			public void onFailure(Call<JsonObject> arg0, Throwable arg1) {
				// A network failure keeps the rows already shown, steps a load-more page back so it
				// is requested again, and stops the loading indicator.
				if(mCount>1){
					mCount--;
				}
				mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
			}
		});
	
	}

	/**
	 * 构建请求参数
	 */
	private JsonObject buildApplicationQuery() {
		JsonObject query=new JsonObject();
		// mCount is read at call time, so after a resume and two load-mores the query carries
		// pageNumber 3 and pageSize 10.
		query.addProperty("pageNumber", mCount);
		query.addProperty("pageSize", 10);
		return query;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen restarts at page 1, and that reply clears the old rows.
		mCount = 1;
		resumeFlag=true;
		getApplicationList();
	}
	
	@Override
	public void onRefresh() {
		// setRefresh empties the adapter and resets mCount before the fetch, so the request asks
		// for page 1.
		setRefresh();
		getApplicationList();
	}
	@Override
	public void onLoadMore() {
		// mCount is raised before the fetch so the query asks for the next page; the callbacks
		// lower it again if the request fails.
		mCount++;
		getApplicationList();
	}
	
	private void setRefresh() {
		adapter.clearData();
		mCount = 1;
	}
	
	@Override
	public void onClick(View arg0) {
		// The search icon empties the list and fetches the page in mCount as it stands, without
		// resetting it.
		if(arg0.getId()==R.id.iv_search){
			adapter.clearData();
			getApplicationList();
		}
	}

}
