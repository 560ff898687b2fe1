/*
 * Shows the flight group schedule: the PilotOrder groups, the current user's order, group and
 * members, and a count from the compose-count endpoint. initData starts two independent Retrofit
 * requests. The group-list callback fills the summary and appends all groups to the
 * PilotOrderAdapter. The count callback writes tvJobCount and falls back to 0. A right-hand title
 * button opens PilotOfflineActivity.
 */
package com.lanravik.smartpilot.pilotorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.PilotOrder;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 飞行员排班情况显示
 */
public class PilotOrderActivity extends BaseActivity {


    private RecyclerView mRecyclerView;
    private PilotOrderAdapter adapter;

    private TextView tvJobCount, tvMyOrder, tvMyGroup, tvMyMember;

    private int mCount = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecyclerView = findViewById(R.id.pilot_order_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        //创建数据适配器
        adapter = new PilotOrderAdapter(PilotOrderActivity.this);//this为上下文Context
        mRecyclerView.setAdapter(adapter);

        setBack();
        // Tapping the right-hand title text opens the offline list, and request code 100 tags this
        // launch for any result that comes back.
        setRightTvOnclick("停牌列表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PilotOrderActivity.this, PilotOfflineActivity.class);
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    public void initView() {
        setTitle("排班一览");
        setBack();

        tvJobCount = findViewById(R.id.tvJobCount);
        tvMyOrder = findViewById(R.id.tvMyOrder);
        tvMyGroup = findViewById(R.id.tvMyGroup);
        tvMyMember = findViewById(R.id.tvMyMember);
    }

    /**
     * 从List中获得用户信息
     *
     * @param listPilotOrder
     */
    private void setPolotList(List<PilotOrder> listPilotOrder) {

        // A group matches when either its main pilot or its sub pilot carries the cached user id.
        // Each side is null-checked first because a group may lack one. Example: cached id "u5"
        // matches a group whose main pilot is null and whose sub pilot is "u5".
        String cacheUserId = UserCacheManager.getUserId();
        PilotOrder pilotOrder = null;
        for (PilotOrder order : listPilotOrder) {
            if ((order.getMainPilot()!= null && cacheUserId.equals(order.getMainPilot().getUserId())) ||
                    (order.getSubPilot()!=null && cacheUserId.equals(order.getSubPilot().getUserId()))) {
                pilotOrder = order;
                break;
            }
        }

        //只有找到自己值时，才显示
        if (pilotOrder != null) {
            tvMyOrder.setText(String.valueOf(pilotOrder.getOrder()));
            tvMyGroup.setText(pilotOrder.getGroupName());
            tvMyMember.setText(pilotOrder.getMember());
        }else{
            tvMyOrder.setText("停牌");
        }
    }


    @Override
    public void initData() {
        // The two requests are not ordered against each other, and either callback may run first;
        // each one writes only its own views.
        getPilotGroupList();

        getUncomposeCount();
    }

    @Override
    public int initLayout() {
        return R.layout.activity_pilot_order;
    }

    /**
     * 获取编组列表,包含正副飞行员
     */
    private void getPilotGroupList() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PilotOrderService pilotOrderService = retrofit.create(PilotOrderService.class);

        Call<List<PilotOrder>> call = pilotOrderService.getPilotGroupList(UserCacheManager.getToken());
        call.enqueue(new Callback<List<PilotOrder>>() {
            @Override
            public void onResponse(Call<List<PilotOrder>> call, Response<List<PilotOrder>> response) {


                Log.e("txl_", "" + response.body());
                //请求失败时没有数据
                if (response.body() == null) {
                    Toast.makeText(PilotOrderActivity.this, "获取编组列表失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The summary is set before the rows are appended. Because addAllData appends,
                // rerunning this request would repeat the groups.
                setPolotList(response.body());                  //修改原来编组里的用户显示

                adapter.addAllData(response.body());
            }

            @Override
            public void onFailure(Call<List<PilotOrder>> call, Throwable t) {
                Log.e("txl_", "getPilotGroupList failed", t);
                Toast.makeText(PilotOrderActivity.this, "获取编组列表失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取未配对的任务数量
     */
    private void getUncomposeCount() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PilotOrderService pilotOrderService = retrofit.create(PilotOrderService.class);

        Call<JsonObject> call = pilotOrderService.getUncomposeCount(UserCacheManager.getToken());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {


                Log.e("txl_", "" + response.body());
                Gson gson = new Gson();

                JsonObject responseBean = response.body();
                // The number is shown only when the body exists and has a "count" key, read with
                // getAsInt. A null body, a missing key, or a network failure in onFailure below
                // all show 0 instead.
                if(null != responseBean && responseBean.has("count")){

                    tvJobCount.setText(String.valueOf(responseBean.get("count").getAsInt()));
                }else{
                    tvJobCount.setText(String.valueOf(0));
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                    tvJobCount.setText(String.valueOf(0));
            }
        });
    }

}
