/*
 * Shows the duty roster as a list of group entries, fills a header with the logged-in user's place
 * in it, and shows a job count fetched from a second endpoint. onCreate connects the RecyclerView
 * to a PilotOrderAdapter and adds a title-bar action that opens PilotOfflineActivity. initView
 * binds the header views, and initData fires the roster and count requests at the same time. The
 * two callbacks write to separate views, so their arrival order does not matter, but both need
 * initView to have run first.
 */
package com.lanravik.smartpilot.berth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.PilotOrder;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PilotOrderActivity extends BaseActivity {
	private RecyclerView mRecyclerView;
	private TextView tvMyOrder;
	private TextView tvJobCount;
	private TextView tvMyGroup;
	private TextView tvMyMember;
	private int mCount = 1;
	private PilotOrderAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRecyclerView = (RecyclerView) findViewById(R.id.pilot_order_recycler_view);
		//创建默认的线性LayoutManager
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		//设置适配器
		adapter = new PilotOrderAdapter(this);
		mRecyclerView.setAdapter(adapter);
		setBack();
		// The title-bar button opens the offline users screen for a result, with request code 100.
		setRightTvOnclick("停牌列表", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PilotOrderActivity.this, PilotOfflineActivity.class);
				startActivityForResult(intent, 100);
			}
		});

	}


	public void initView(){

		setTitle("排班一览");

		setBack();

		tvJobCount=findViewById(R.id.tvJobCount);
		tvMyOrder=findViewById(R.id.tvMyOrder);
		tvMyGroup=findViewById(R.id.tvMyGroup);
		tvMyMember=findViewById(R.id.tvMyMember);
	}

	/**
	 * An entry matches when its main pilot or its sub pilot has the cached user id, with the main
	 * pilot checked first, and the first matching entry wins. With no match, the order field shows
	 * 停牌 and the group and member fields keep their previous text.
	 */
	private void setPolotList(List<PilotOrder> tmpExercisePatients){
		String userId = UserCacheManager.getUserId();
		PilotOrder pilotOrder = null;
		for(PilotOrder temp : tmpExercisePatients){
			if(null!=temp.getMainPilot()&&userId.equals(temp.getMainPilot().getUserId())){
				pilotOrder = temp;
				break;
			}
			if(null!=temp.getSubPilot()&&userId.equals(temp.getSubPilot().getUserId())){
				pilotOrder = temp;
				break;
			}
		}

		if(null!=pilotOrder){
			tvMyOrder.setText(String.valueOf(pilotOrder.getOrder()));
			tvMyGroup.setText(pilotOrder.getGroupName());
			tvMyMember.setText(pilotOrder.getMember());
		}else {
			tvMyOrder.setText("停牌");
		}
	}

	public void initData() {
		getPilotGroupList();
		getUncomposeCount();
	}

	private void getPilotGroupList(){
		Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl).addConverterFactory(GsonConverterFactory.create()).build();
		PilotOrderService request = retrofit.create(PilotOrderService.class);
		Call<List<PilotOrder>> call = request.getPilotGroupList(UserCacheManager.getToken());
		call.enqueue(new retrofit2.Callback<List<PilotOrder>>() {
			@Override
			public void onResponse(Call<List<PilotOrder>> call, Response<List<PilotOrder>> response) {
				Log.e("txl_", "" + String.valueOf(response.body()));
				// A null body, which Retrofit also gives for a non-success status, leaves both the
				// header and the list unchanged.
				if (response.body() == null) {
					return;
				}
				setPolotList(response.body());
				// Each successful response is appended to the adapter's rows rather than replacing
				// them.
				adapter.addAllData(response.body());
			}

			@Override
			public void onFailure(Call<List<PilotOrder>> call, Throwable t) {
			}
		});
	}

	private void getUncomposeCount(){
		Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl).addConverterFactory(GsonConverterFactory.create()).build();
		PilotOrderService request = retrofit.create(PilotOrderService.class);
		Call<JsonObject> call = request.getUncomposeCount(UserCacheManager.getToken());
		call.enqueue(new retrofit2.Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				Log.e("txl_", "" + String.valueOf(response.body()));
				Gson gson = new Gson();
				JsonObject tmp2 = response.body();
				// The field shows 0 when the body is null or has no count key; otherwise the value
				// is read with getAsInt.
				if(null!=tmp2&&tmp2.has("count")){
					tvJobCount.setText(String.valueOf(tmp2.get("count").getAsInt()));
				}else{
					tvJobCount.setText(String.valueOf(0));
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				// A network or parse failure also shows 0, so the same value appears for an error
				// and for an empty count.
				tvJobCount.setText(String.valueOf(0));
			}
		});
	}


	@Override
	public int initLayout() {
		return R.layout.activity_pilot_order;
	}
}
