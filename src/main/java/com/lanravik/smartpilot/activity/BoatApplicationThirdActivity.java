/*
 * Final review-and-submit screen of the application. It shows the ship, the port and the trade
 * type held in the shared static bean filled by the first two steps, and lists all of its job
 * entries. On commit it posts the whole bean as JSON with the cached token. After an HTTP 2xx
 * reply it finishes the first two screens through their static references, then finishes itself.
 */
package com.lanravik.smartpilot.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.BoatApplicationFinishAdapter;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.config.ProductConfig;
import com.lanravik.smartpilot.httpinterface.BizApplicationService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BoatApplicationThirdActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView recycler_view;
    TextView tv_orgs;
    TextView tv_trade_type;
    TextView tv_port;
    ImageView img_check;
    TextView tv_commit;
    BoatApplicationFinishAdapter listadapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public int initLayout() {
        return R.layout.activity_boat_application3;
    }

    @Override
    public void initView() {
        setTitle("新增子船申请");
        setBack();
        tv_orgs=findViewById(R.id.tv_orgs);
        tv_trade_type=findViewById(R.id.tv_trade_type);
        tv_port=findViewById(R.id.tv_port);
        img_check=findViewById(R.id.img_check);
        tv_commit=findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);
        tv_orgs.setText(ProductConfig.postBizApplicationBean.getShipname());
        tv_port.setText( ProductConfig.postBizApplicationBean.getPortName());
        // The trade type label comes from the first job entry only, so the job list must hold at
        // least one entry; the second step's initData guarantees this. Any value other than "1"
        // shows the foreign-trade label.
        if (ProductConfig.postBizApplicationBean.getJobList().get(0).getTradeType().equals("1")) {
            tv_trade_type.setText("内贸");
        } else {
            tv_trade_type.setText("外贸");
        }

        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // This manager replaces the one set just above. It turns off vertical scrolling, and
        // together with the nested-scrolling setting it stops the list from scrolling on its own.
        recycler_view.setLayoutManager(new LinearLayoutManager(BoatApplicationThirdActivity.this){
            @Override
            public boolean canScrollVertically() {
                //如果你的listview是水平滑动,重写canScrollHorizontally()方法
                return false;
            }
        });
        recycler_view.setNestedScrollingEnabled(false);
        recycler_view.setHasFixedSize(true);
        recycler_view.setFocusable(false);
        listadapter = new BoatApplicationFinishAdapter(this);
        recycler_view.setAdapter(listadapter);
    }

    @Override
    public void initData() {
        // Loads every job entry from the shared bean in one call, in list order.
        listadapter.addAllData(ProductConfig.postBizApplicationBean.getJobList());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_commit:
                bizApplicationsData();
                break;
        }
    }

    /**
     * The bean is sent as the request body, serialized by the Gson converter, together with the
     * cached token. The same bean is logged as JSON first, so the log shows exactly what was sent.
     */
    private void bizApplicationsData() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        BizApplicationService service = retrofit.create(BizApplicationService.class);
        Log.e("txl_",""+new Gson().toJson(ProductConfig.postBizApplicationBean));
        Call<JsonObject> call = service.getResultState(ProductConfig.postBizApplicationBean,UserCacheManager.getToken());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.e("txl_", "" + response.body());
                // isSuccessful means an HTTP 2xx status. Any other status leaves the user on this
                // screen with no message.
                if(response.isSuccessful()){
                    showToast("上传成功");
                    // These static fields are assigned in each screen's initView and cleared in
                    // its onDestroy.
                    if (BoatApplicationFirstActivity.boatApplication1Activity != null) {
                        BoatApplicationFirstActivity.boatApplication1Activity.finish();
                    }
                    if (BoatApplicationSecondActivity.boatApplication2Activity != null) {
                        BoatApplicationSecondActivity.boatApplication2Activity.finish();
                    }
                    // This screen finishes after the earlier two, so the user returns to whatever
                    // screen came before the first step.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network errors and response conversion errors land here. The user stays on this
                // screen and can tap commit again.
                Log.e("txl_", "" + t.getMessage());
                showToast("上传失败");
            }
        });
    }
}
