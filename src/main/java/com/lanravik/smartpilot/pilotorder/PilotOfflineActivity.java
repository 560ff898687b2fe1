/*
 * Shows the users returned by the offline-users endpoint and, above the list, the current user's
 * own order, group and name. onCreate wires a RecyclerView to a PilotOfflineAdapter, initView
 * finds the three summary text views, and initData starts one asynchronous Retrofit request. On
 * success the callback first fills the summary from the entry whose user id equals the cached id,
 * then appends the whole response to the adapter. A null body or a network failure only shows a
 * toast.
 */
package com.lanravik.smartpilot.pilotorder;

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
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 停牌的飞行员显示
 */
public class PilotOfflineActivity extends BaseActivity {


    private RecyclerView mRecyclerView;
    private PilotOfflineAdapter adapter;

    private TextView  tvMyOrder,tvMyGroup,tvMyMember;

    private int mCount = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecyclerView = findViewById(R.id.pilot_order_recycler_view);

        // A linear layout manager stacks the rows as one vertical list; the response callback
        // later calls addAllData on this adapter, so it has to be set before any response is
        // handled.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        //创建数据适配器
        adapter = new PilotOfflineAdapter(PilotOfflineActivity.this);//this为上下文Context
        mRecyclerView.setAdapter(adapter);

        setBack();

    }

    @Override
    public void initView() {
        setTitle("停牌用户一览");
        setBack();

        tvMyOrder = findViewById(R.id.tvMyOrder);
        tvMyGroup = findViewById(R.id.tvMyGroup);
        tvMyMember = findViewById(R.id.tvMyMember);

    }

    /**
     * 从List中获得用户信息
     *
     * @param listUser
     */
    private void setPilotUserList(List<PilotGroupUser> listUser) {

        // Linear search where the first entry whose userId equals the cached id wins and the loop
        // stops. Example: cached id "u2" against entries u1, u2, u2 picks the second entry. With
        // no match, including an empty list, the three summary views keep their previous text.
        String cacheUserId = UserCacheManager.getUserId();
        PilotGroupUser pilotGroupUser = null;
        for (PilotGroupUser user : listUser) {
            if (cacheUserId.equals(user.getUserId())) {
                pilotGroupUser = user;
                break;
            }
        }

        //只有找到自己值时，才显示
        if (pilotGroupUser != null) {
            tvMyOrder.setText(String.valueOf(pilotGroupUser.getOrder()));
            tvMyGroup.setText(pilotGroupUser.getGroupName());
            tvMyMember.setText(pilotGroupUser.getUserName());
        }
    }


    @Override
    public void initData() {

        getPilotOfflineList();
    }

    @Override
    public int initLayout() {
        return R.layout.activity_offline_pilot;
    }

    /**
     * 获取停牌用户列表
     */
    private void getPilotOfflineList() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PilotOrderService pilotOrderService = retrofit.create(PilotOrderService.class);

        // The cached token goes in the x-auth-token header. enqueue runs the call off the main
        // thread, and Retrofit on Android delivers both callbacks back on the main thread, which
        // is why they can touch views directly.
        Call<List<PilotGroupUser>> call = pilotOrderService.getPilotOfflineList(UserCacheManager.getToken());
        call.enqueue(new Callback<List<PilotGroupUser>>() {
            @Override
            public void onResponse(Call<List<PilotGroupUser>> call, Response<List<PilotGroupUser>> response) {


                Log.e("txl_", "" + response.body());
                //请求失败时没有数据
                if (response.body() == null) {
                    Toast.makeText(PilotOfflineActivity.this, "获取停牌用户列表失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The summary is filled before the rows are appended. addAllData appends, so
                // running this request again without clearing the adapter would repeat every row.
                setPilotUserList(response.body());

                adapter.addAllData(response.body());

            }

            @Override
            public void onFailure(Call<List<PilotGroupUser>> call, Throwable t) {
                Log.e("txl_", "getPilotOfflineList failed", t);
                Toast.makeText(PilotOfflineActivity.this, "获取停牌用户列表失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
