/*
 * Third and final screen of a supplementary declaration flow. It shows a read-only summary of the
 * shared ProductConfig.postBizApplicationBean that earlier screens filled in, and lists that
 * bean's jobs through DeclareFinishAdapter. Tapping commit posts the whole bean with the cached
 * user token through Retrofit. After a successful response it closes the first and second screens
 * through their static references, then closes itself.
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
import com.lanravik.smartpilot.adapter.DeclareFinishAdapter;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.config.DictionaryManager;
import com.lanravik.smartpilot.config.ProductConfig;
import com.lanravik.smartpilot.httpinterface.BizApplicationService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CollectionThirdActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_orgs,tv_dynamic,tv_date,tv_from_country,tv_last_station,tv_to_country,tv_next_station,tv_port,tv_commit;
    ImageView img_check;
    RecyclerView recycler_view;
    DeclareFinishAdapter listadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int initLayout() {
        return R.layout.activity_collection3;
    }

    @Override
    public void initView() {
        setTitle("补录申报");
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
        // Every displayed value is read from the shared static bean, so it must be populated
        // before this screen is built; a null bean or a null arrival time throws here.
        tv_orgs.setText(ProductConfig.postBizApplicationBean.getShipname());
        tv_dynamic.setText(DictionaryManager.getInstance().getDictionayName("ShipStateKey",ProductConfig.postBizApplicationBean.getState()));
        // Only the exact text " 00:00" is removed. A value ending in " 00:00" shows just its day
        // part, while any other time of day is left in full.
        tv_date.setText(ProductConfig.postBizApplicationBean.getArriveTime().replace(" 00:00",""));
        tv_from_country.setText(ProductConfig.postBizApplicationBean.getPreviousCountry());
        tv_last_station.setText(ProductConfig.postBizApplicationBean.getPreviousPort());
        tv_to_country.setText(ProductConfig.postBizApplicationBean.getNextCountry());
        tv_next_station.setText(ProductConfig.postBizApplicationBean.getNextPort());
        tv_port.setText(ProductConfig.postBizApplicationBean.getPortName());
        // Only the first job's needPilot flag sets the checkbox. The value "1" shows the checked
        // icon, and any other value shows the unchecked one. An empty job list or a null flag
        // throws instead.
        if(ProductConfig.postBizApplicationBean.getJobList().get(0).getNeedPilot().equals("1")){
            img_check.setImageResource(R.mipmap.icon_check_true);
        }else{
            img_check.setImageResource(R.mipmap.icon_check_false);
        }
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // This manager replaces the one set just above and stops the list from scrolling by
        // itself. Combined with disabled nested scrolling, all rows are laid out inside the
        // surrounding page.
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
        // Relies on listadapter having been created in initView, so initView must run before this.
        listadapter.addAllData(ProductConfig.postBizApplicationBean.getJobList());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_commit:
                bizApplicationsData();
                break;
        }
    }
    /**
     * Builds a Retrofit client on each submit and sends the shared bean as the request with the
     * token. The returned JSON body is never read; only the HTTP status matters.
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
                // Non-2xx responses fall through silently, with no toast, and every screen stays
                // open.
                if(response.isSuccessful()){
                    showToast("上传成功");
                    // Closes the first and second screens through their static references, which
                    // are null once a screen is destroyed.
                    if (CollectionFirstActivity.collection1Activity != null) {
                        CollectionFirstActivity.collection1Activity.finish();
                    }
                    if (CollectionSecondActivity.collection2Activity != null) {
                        CollectionSecondActivity.collection2Activity.finish();
                    }
                    finish();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Called on network or conversion errors. The screen stays open with the same
                // bean, so pressing commit again resends it unchanged.
                showToast("上传失败");
            }
        });
    }
}
