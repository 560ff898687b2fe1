/*
 * Shows pilotage jobs in a pull-to-refresh list, ten per page, fetched by POSTing a JSON query
 * through Retrofit with the cached token. onResume, onRefresh and onLoadMore each set the page
 * counter mCount and then call getComposeJobList, which builds the query from mCount and hands the
 * parsed rows to DongtaiListAdapter. A response for page 1 replaces the rows and a later page
 * appends them, while a failed later page rolls mCount back. The title-bar icon swaps this screen
 * for the web table view in ListDataActivity.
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

public class DongtaiListActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener,View.OnClickListener {

	private List<JsonObject> jobs;
	boolean resumeFlag;
	private DongtaiListAdapter adapter;
	/**
	 * 1-based page number read into each query; the request callbacks roll it back when a later
	 * page fails.
	 */
	private int mCount=1;

	private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
	private RecyclerView mRecyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int initLayout() {
		return R.layout.activity_datalist_list;
	}

	@Override
	public void initView() {
		setTitle("引航动态一览", false);
		setBack();
		setRightvImg(R.drawable.ic_table, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DongtaiListActivity.this,ListDataActivity.class);
				intent.putExtra("url", "/static/html/wx_dongtaiyilan.html");
				intent.putExtra("title", "引航动态一览表");
				// Marks the dynamics entry as the current page in ListDataActivity's menu, so
				// picking it there reloads nothing.
				intent.putExtra("item", R.id.dongtaiview);
				startActivity(intent);
				// Finishing here means Back from the table does not return to this list.
				DongtaiListActivity.this.finish();
			}
		});
		mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
		mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
		mRecyclerView.setVerticalScrollBarEnabled(true);
		// The spinner stays on until the first response or failure calls setPullLoadMoreCompleted.
		mPullLoadMoreRecyclerView.setRefreshing(true);
		mPullLoadMoreRecyclerView.setFooterViewText("加载中...");
		//这里设置是否用线性显示，还是格子显示，还是瀑布流显示
		mPullLoadMoreRecyclerView.setLinearLayout();
		mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
	}

	@Override
	public void initData() {
		adapter = new DongtaiListAdapter(DongtaiListActivity.this);
		mPullLoadMoreRecyclerView.setAdapter(adapter);
	}


	private void getComposeJobList() {
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(HttpUrl.BaseUrl)
				.addConverterFactory(GsonConverterFactory.create())
				.build();
		ListDataInterfaceService service = retrofit.create(ListDataInterfaceService.class);
		JsonObject query = buildDongtaiQuery();
		Call<JsonObject> call = service.getComposeJobList(query, UserCacheManager.getToken());
		// Captured so the callback knows which page it answered, even if mCount changes before the
		// reply arrives.
		final int page = mCount;
		call.enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				if (response.isSuccessful()) {
					JsonObject data = response.body();
					List<JsonObject> list = new ArrayList<>();
					// A missing, null or non-array jobs field gives an empty list, which on page 1
					// still clears the rows.
					if (data!=null && data.has("jobs") && data.get("jobs")!=null && data.get("jobs").isJsonArray()){
						JsonArray items = data.get("jobs").getAsJsonArray();
						for (int i=0;i<items.size();i++) {
							list.add(items.get(i).getAsJsonObject());
						}
					}
					// The page number is taken when the request is sent. Page 1 replaces the rows and any
					// later page appends to them.
					if (page == 1) {
						adapter.clearData();
					}
					adapter.addAllData(list);
				} else if (page > 1 && mCount == page) {
					mCount--;
				}
				// Reached on every outcome to end the pull or load-more indicator.
				mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				if (page > 1 && mCount == page) {
					mCount--;
				}
				mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
			}
		});
	}

	private JsonObject buildDongtaiQuery(){

		JsonObject query = new JsonObject();
		JsonArray filters = new JsonArray();
		JsonObject filter = new JsonObject();
		filter.addProperty("filter", "JOBCOMPOSEFLAG");
		filter.addProperty("filterValue", "0");
		filters.add(filter);
		query.add("filters", filters);
		query.addProperty("order", "ASC");
		query.addProperty("sort", "CREATETIME");
		// Read when the query is built, so callers must set mCount before calling
		// getComposeJobList.
		query.addProperty("pageNumber", mCount);
		query.addProperty("pageSize", 10);

		return query;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads from page 1, replacing whatever pages were loaded.
		mCount = 1;
		resumeFlag = true;
		getComposeJobList();
	}

	@Override
	public void onRefresh() {
		// Rows are cleared at once, so the list stays empty until page 1 arrives.
		setRefresh();
		getComposeJobList();
	}

	@Override
	public void onLoadMore() {
		mCount++;
		getComposeJobList();
	}

	/**
	 * 清除数据刷新列表
	 */
	private void setRefresh(){
		adapter.clearData();
		mCount = 1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_search:
				adapter.clearData();
				getComposeJobList();
				break;
		}
	}
}
