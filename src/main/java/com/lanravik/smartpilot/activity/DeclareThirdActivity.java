/*
 * Final review step of the declaration flow. It fills read-only summary views and a job list from
 * the shared postBizApplicationBean, then posts that bean when commit is tapped. isCommitting
 * blocks repeated submits while a request is in flight. On success all three declaration screens
 * are finished; on an error response the server's message is shown and commit is enabled again.
 */
package com.lanravik.smartpilot.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.DeclareFinishAdapter;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.config.DictionaryManager;
import com.lanravik.smartpilot.httpinterface.BizApplicationService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static com.lanravik.smartpilot.config.ProductConfig.postBizApplicationBean;

public class DeclareThirdActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_orgs;
    TextView tv_dynamic;
    TextView tv_date;
    TextView tv_from_country;
    TextView tv_last_station;
    TextView tv_to_country;
    TextView tv_next_station;
    TextView tv_port;
    ImageView img_check;
    RecyclerView recycler_view;
    TextView tv_commit;

    DeclareFinishAdapter listadapter;
    /**
     * Same meaning as in DeclareSecondActivity: 0 is a new declaration and 2 is supplementary;
     * other values leave the title unset.
     */
    private int declareType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        declareType = getIntent().getIntExtra("declareType", 0);
        if (declareType == 0) {
            setTitle("新增进出港申报");
        } else if (declareType == 2) {
            setTitle("补录申报");
        }
        // Reset on each view setup so a fresh screen always starts able to submit.
        isCommitting = false;
        setBack();
        tv_orgs = (TextView) findViewById(R.id.tv_orgs);
        tv_dynamic = (TextView) findViewById(R.id.tv_dynamic);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_from_country = (TextView) findViewById(R.id.tv_from_country);
        tv_last_station = (TextView) findViewById(R.id.tv_last_station);
        tv_to_country = (TextView) findViewById(R.id.tv_to_country);
        tv_next_station = (TextView) findViewById(R.id.tv_next_station);
        tv_port = (TextView) findViewById(R.id.tv_port);
        img_check = (ImageView) findViewById(R.id.img_check);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);

        tv_orgs.setText(postBizApplicationBean.getShipname());
        // The raw state code is mapped to its display name through the "ShipStateKey" dictionary.
        tv_dynamic.setText(DictionaryManager.getInstance()
                .getDictionayName("ShipStateKey", postBizApplicationBean.getState()));
        // Strips a " 00:00" time suffix so a midnight time shows the date only; any other time
        // stays visible.
        tv_date.setText(postBizApplicationBean.getArriveTime().replace(" 00:00", ""));
        tv_from_country.setText(postBizApplicationBean.getPreviousCountry());
        tv_last_station.setText(postBizApplicationBean.getPreviousPort());
        tv_to_country.setText(postBizApplicationBean.getNextCountry());
        tv_next_station.setText(postBizApplicationBean.getNextPort());
        tv_port.setText(postBizApplicationBean.getPortName());
        // Assumes the job list has at least one entry. Only the first entry's pilot flag sets the
        // icon, "1" meaning checked; the previous step gives every entry the same flag.
        if (postBizApplicationBean.getJobList().get(0).getNeedPilot().equals("1")) {
            img_check.setImageResource(R.mipmap.icon_check_true);
        } else {
            img_check.setImageResource(R.mipmap.icon_check_false);
        }

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // This replaces the manager set just above with one that refuses vertical scrolling.
        // Together with nested scrolling turned off, the list never scrolls by itself.
        recycler_view.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recycler_view.setNestedScrollingEnabled(false);
        recycler_view.setHasFixedSize(true);
        recycler_view.setFocusable(false);
        listadapter = new DeclareFinishAdapter(this);
        recycler_view.setAdapter(listadapter);
    }

    @Override
    public void initData() {
        // Shows the same job list that will be submitted.
        listadapter.addAllData(postBizApplicationBean.getJobList());
    }

    /**
     * True from the start of a submit until a failure resets it; it stays true after success while
     * the screen finishes.
     */
    private boolean isCommitting = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit:
                // While a submit is in flight, further taps only show a wait message.
                if (isCommitting) {
                    showToast("正在申报，请稍候...");
                } else {
                    bizApplicationsData();
                }
                break;
        }
    }

    /**
     * 上传申请数据
     */
    private synchronized void bizApplicationsData() {
        // The flag is set before the request is built so a second tap cannot start another one.
        isCommitting = true;

        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        BizApplicationService mBizApplicationService = mRetrofit.create(BizApplicationService.class);
        // Logs the full request body as JSON at error level.
        Log.e("txl_", "" + (new Gson().toJson(postBizApplicationBean)));
        // Sends the whole shared bean as the request body, along with the user's token.
        Call<JsonObject> call = mBizApplicationService.postApplication(postBizApplicationBean, UserCacheManager.getToken());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    showToast("上传成功");
                    // Each static reference is null if its screen is already gone. Finishing the
                    // earlier screens returns the user past the entire flow.
                    if (DeclareFirstActivity.declare1Activity != null) {
                        DeclareFirstActivity.declare1Activity.finish();
                    }
                    if (DeclareSecondActivity.declare2Activity != null) {
                        DeclareSecondActivity.declare2Activity.finish();
                    }
                    DeclareThirdActivity.this.finish();
                } else {
                    try {
                        // The error body is parsed with fastjson and its "message" field is shown.
                        // A null error body or unparsable text throws and falls to the generic
                        // toast. Both paths re-enable commit.
                        JSONObject jsonObject = JSON.parseObject(response.errorBody().string(), JSONObject.class);
                        showToast(jsonObject.getString("message"));
                        isCommitting = false;
                    } catch (Exception e) {
                        showToast("系统异常，请稍后再试或联系客服。");
                        isCommitting = false;
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showToast("系统异常，请稍后再试。");
                // Network failure also re-enables commit so the user can retry.
                isCommitting = false;
            }
        });
    }

    @Override
    public int initLayout() {
        return R.layout.activity_declare3;
    }
}
