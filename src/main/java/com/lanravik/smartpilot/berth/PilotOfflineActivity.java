/*
 * Fetches a list of group users from the groups/users endpoint, shows them in a list and fills a
 * header with the logged-in user's entry. onCreate connects the RecyclerView to a
 * PilotOfflineAdapter, initView binds the header views, and initData starts the request. When a
 * non-null list arrives, setPilotUserList fills the header and the adapter receives the same list.
 * The asynchronous callback uses both the adapter and the header views, so both must be set before
 * a response comes back.
 */
package com.lanravik.smartpilot.berth;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.PilotGroupUser;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PilotOfflineActivity extends BaseActivity {
	private RecyclerView mRecyclerView;
	private TextView tvMyOrder;
	private TextView tvMyGroup;
	private TextView tvMyMember;
	private int mCount = 1;
	private PilotOfflineAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRecyclerView = (RecyclerView) findViewById(R.id.pilot_order_recycler_view);
		//创建默认的线性LayoutManager
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		//设置适配器
		adapter = new PilotOfflineAdapter(this);
		mRecyclerView.setAdapter(adapter);
		setBack();
	}

	public void initView() {

		setTitle("停牌用户一览");

		setBack();

		tvMyOrder = findViewById(R.id.tvMyOrder);
		tvMyGroup = findViewById(R.id.tvMyGroup);
		tvMyMember = findViewById(R.id.tvMyMember);
	}

	/**
	 * Finds the first entry whose user id equals the cached one and copies its order, group name
	 * and user name into the header; if no entry matches, the header keeps whatever text it
	 * already had.
	 */
	private void setPilotUserList(List<PilotGroupUser> tmpExercisePatients) {
		String userId = UserCacheManager.getUserId();
		PilotGroupUser curUser = null;
		for (PilotGroupUser pilotOrder : tmpExercisePatients) {
			if (userId.equals(pilotOrder.getUserId())) {
				curUser = pilotOrder;
				break;
			}
		}

		if (curUser != null) {
			tvMyOrder.setText(String.valueOf(curUser.getOrder()));
			tvMyGroup.setText(curUser.getGroupName());
			tvMyMember.setText(curUser.getUserName());
		}
	}

	public void initData() {
		getPilotOfflineList();
	}

	private void getPilotOfflineList() {
		// A new Retrofit client is built for each request, and the cached token is sent in the
		// x-auth-token header.
		Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl).addConverterFactory(GsonConverterFactory.create()).build();
		PilotOrderService request = retrofit.create(PilotOrderService.class);
		Call<List<PilotGroupUser>> call = request.getPilotOfflineList(UserCacheManager.getToken());
		call.enqueue(new retrofit2.Callback<List<PilotGroupUser>>() {
			@Override
			public void onResponse(Call<List<PilotGroupUser>> call, Response<List<PilotGroupUser>> response) {
				Log.e("txl_", "" + String.valueOf(response.body()));
				// Retrofit parses a body only for successful statuses, so a null here covers both
				// an empty payload and an HTTP error, and either case shows the same toast as a
				// network failure.
				if (response.body() == null) {
					Toast.makeText(PilotOfflineActivity.this, "获取停牌用户列表失败", Toast.LENGTH_SHORT).show();
					return;
				}
				setPilotUserList(response.body());
				// The list is appended to the adapter's existing rows, not swapped in for them.
				adapter.addAllData(response.body());
			}

			@Override
			public void onFailure(Call<List<PilotGroupUser>> call, Throwable t) {
				Log.e("txl_", "getPilotOfflineList failed", t);
				Toast.makeText(PilotOfflineActivity.this, "获取停牌用户列表失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public int initLayout() {
		return R.layout.activity_offline_pilot;
	}
}
