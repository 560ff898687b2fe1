/*
 * Shows six statistics loaded in one token-authenticated request to AgentCountsService: ship
 * count, area count, monthly and yearly job counts, and monthly and yearly fees. initView binds
 * the text views, and initData sends the request whose callback fills every view through
 * formatText.
 */
package com.lanravik.smartpilot.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.AgentCountsBean;
import com.lanravik.smartpilot.httpinterface.AgentCountsService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class StatisticalActivity extends BaseActivity {
    TextView tv_agent;
    TextView tv_area;
    TextView tv_apply_menth;
    TextView tv_apply_year;
    TextView tv_pilotage_month;
    TextView tv_pilotage_year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_statistical;
    }

    @Override
    public void initView() {
        setTitle("数据统计");
        setBack();

        tv_agent = findViewById(R.id.tv_agent);
        tv_area = findViewById(R.id.tv_area);
        tv_apply_menth = findViewById(R.id.tv_apply_menth);
        tv_apply_year = findViewById(R.id.tv_apply_year);
        tv_pilotage_month = findViewById(R.id.tv_pilotage_month);
        tv_pilotage_year = findViewById(R.id.tv_pilotage_year);
    }

    @Override
    public void initData() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        AgentCountsService listService = retrofit.create(AgentCountsService.class);

        retrofit2.Call<AgentCountsBean> call = listService.getAgentCountsData(UserCacheManager.getToken());
        call.enqueue(new retrofit2.Callback<AgentCountsBean>() {
            @Override
            public void onResponse(retrofit2.Call<AgentCountsBean> call, retrofit2.Response<AgentCountsBean> response) {

                // A null body, which Retrofit returns for non-success responses, leaves every view
                // with its layout text. A network failure does the same, since its callback is
                // empty.
                if (response.body() != null) {
                    AgentCountsBean statistics = response.body();
                    // tv_agent is filled from the ship count.
                    tv_agent.setText(formatText(statistics.getShipCount()));
                    tv_area.setText(formatText(statistics.getAreaCount()));
                    tv_apply_menth.setText(formatText(statistics.getJobForMonthCount()));
                    tv_apply_year.setText(formatText(statistics.getJobForYearCount()));
                    tv_pilotage_month.setText(formatText(statistics.getMonthFees()));
                    tv_pilotage_year.setText(formatText(statistics.getYearFees()));
                }

            }

            @Override
            public void onFailure(retrofit2.Call<AgentCountsBean> call, Throwable t) {

            }
        });
    }


    /**
     * Replaces a null or empty server value with "--" so an unset statistic shows a placeholder
     * instead of blank text. TextUtils.isEmpty treats null and "" alike, and any other string,
     * including one of spaces, is shown as it is.
     */
    private String formatText(String content) {
        if (TextUtils.isEmpty(content)) {
            return "--";
        }
        return content;
    }
}
