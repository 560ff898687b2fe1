/*
 * Shows the pilot dispatch list, with jobs fetched ten per page from getComposeJobList and
 * rendered by DiaoduListAdapter. The request filters on JOBCOMPOSEFLAG and STATE and sorts by
 * COMPOSETIME in ascending order. A resume or pull-to-refresh restarts from page 1, while
 * load-more advances mCount. Every path runs through getComposeJobList, which replaces the rows
 * for page 1 and appends them for later pages. A header icon leaves for a table page.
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
 * 引航调度一览
 *
 */
public class DiaoduListActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener{
	private  List<JsonObject> jobs ;
	private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
	private RecyclerView mRecyclerView;
	/**
	 * One-based page last requested. The callbacks compare it with the page captured for each
	 * request.
	 */
	private int mCount = 1;
	private DiaoduListAdapter adapter;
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
		setTitle("引航调度一览",false);
		setBack();
		// Opens ListDataActivity with the dispatch table page, its title and the diaoduview id,
		// then finishes this screen.
		setRightvImg(R.drawable.ic_table, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(DiaoduListActivity.this,ListDataActivity.class);
				intent.putExtra("url", "/static/html/wx_diaoduyilan.html");
				intent.putExtra("title", "引航调度一览表");
				intent.putExtra("item", R.id.diaoduview);
				startActivity(intent);
				finish();
			}
		});
		mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
		mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
		mRecyclerView.setVerticalScrollBarEnabled(true);
		// The spinner shows at once; each reply or failure ends it through
		// setPullLoadMoreCompleted.
		mPullLoadMoreRecyclerView.setRefreshing(true);
		mPullLoadMoreRecyclerView.setFooterViewText("加载中...");
		mPullLoadMoreRecyclerView.setLinearLayout();
		mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
	}
	@Override
	public void initData() {
		adapter=new DiaoduListAdapter(this);
		mPullLoadMoreRecyclerView.setAdapter(adapter);
	}

	/**
	 * 获取调度数据
	 */
	private void getComposeJobList() {
		 // A new client is built per request, and Gson turns the reply body into a JsonObject.
		 Retrofit retrofit = new Retrofit.Builder()
		            .baseUrl(HttpUrl.BaseUrl)
		            .addConverterFactory(GsonConverterFactory.create())
		            .build();

		ListDataInterfaceService getService = retrofit.create(ListDataInterfaceService.class);
		Call<JsonObject> call = getService.getComposeJobList(buildDiaoduQuery(), UserCacheManager.getToken());
		
		// Captured so each reply knows which page it answers, even if mCount has moved since the
		// request.
		final int page = mCount;
		call.enqueue(new Callback<JsonObject>() {

			@Override
			public void onResponse(Call<JsonObject> arg0, Response<JsonObject> response) {
				if(response.isSuccessful()){
							JsonObject body=response.body();
							List<JsonObject> jobs=new ArrayList<JsonObject>();
							// Rows come from the jobs array. A missing, null or non-array value
							// gives an empty page, which still clears the list when page 1 was
							// requested.
							if(body!=null&&body.has("jobs")&&body.get("jobs")!=null&&body.get("jobs").isJsonArray()){
								JsonArray jobsarray=body.get("jobs").getAsJsonArray();
								for(int i=0;i<jobsarray.size();i++){
									JsonObject jo=jobsarray.get(i).getAsJsonObject();
									jobs.add(jo);
								}
							}
							// Page 1 replaces the rows and later pages append, so overlapping
							// page-1 replies do not stack duplicates.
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
				// Both an error status and a failure step a load-more page back, but only while
				// mCount still equals that page. For example, if a load-more to 3 fails, mCount
				// returns to 2 and the next load-more retries page 3. If a resume set mCount to 1
				// in the meantime, it stays 1.
				if(page>1&&mCount==page){
					mCount--;
				}
				mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
			}
		});
	
	}

	/**
	 * 构建请求参数
	 */
	private JsonObject buildDiaoduQuery() {
		// Builds a body whose filters array holds two entries, one with a single filterValue and
		// one with a valueList. Sort and paging fields follow, so on the second page pageNumber is
		// 2 and pageSize is 10.
		JsonObject query=new JsonObject();
		JsonArray filters=new JsonArray();

		JsonObject jobCompose=new JsonObject();
		jobCompose.addProperty("filter","JOBCOMPOSEFLAG");
		jobCompose.addProperty("filterValue","1");

		filters.add(jobCompose);

		JsonObject composeState=new JsonObject();
		composeState.addProperty("filter","STATE");
		JsonArray state=new JsonArray();
		state.add("DTX");
		composeState.add("valueList",state);

		filters.add(composeState);

		query.add("filters",filters);
		query.addProperty("order","ASC");
		query.addProperty("sort","COMPOSETIME");
		query.addProperty("pageNumber", mCount);
		query.addProperty("pageSize", 10);
		return query;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen restarts at page 1.
		mCount = 1;
		resumeFlag=true;
		getComposeJobList();
	}
	
	@Override
	public void onRefresh() {
		// setRefresh clears the rows and resets mCount before the request.
		setRefresh();
		getComposeJobList();
	}
	@Override
	public void onLoadMore() {
		// mCount is raised before the fetch so the next page is requested; the callbacks lower it
		// again if that page fails.
		mCount++;
		getComposeJobList();
	}
	
	private void setRefresh() {
		adapter.clearData();
		mCount = 1;
	}
	
	@Override
	public void onClick(View arg0) {
		// Search clears the list and refetches the page in mCount without resetting it.
		if(arg0.getId()==R.id.iv_search){
			adapter.clearData();
			getComposeJobList();
		}
	}

}
