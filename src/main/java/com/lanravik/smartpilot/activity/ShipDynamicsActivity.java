/*
 * Ship dynamics list built on BaseSearchActivity, which supplies the search key, time range and
 * paging fields used in the request. The response's "shipPredictions" array is parsed into
 * ShipDynamics items. Tapping an item opens ShipDynamicsDetailActivity with that ship's id.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.ShipDynamicsAdapter;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseSearchActivity;
import com.lanravik.smartpilot.bean.ShipDynamics;
import com.lanravik.smartpilot.inter.OnItemClickListener;

import java.util.List;

public class ShipDynamicsActivity extends BaseSearchActivity<ShipDynamicsAdapter> implements OnItemClickListener{

    @Override
    protected String setupTitle() {
        return "船舶动态";
    }

    @Override
    protected ShipDynamicsAdapter onCreateAdapter() {
        ShipDynamicsAdapter adapter = new ShipDynamicsAdapter(this);
        // The activity itself receives item taps through onItemClick.
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected List onParseListEntry(String response) {
        JSONObject object = JSON.parseObject(response);
        // The list is nested as the "shipPredictions" field of the response object, so it is read
        // as a string and then parsed as an array.
        String ships = object.getString("shipPredictions");
        return JSONArray.parseArray(ships, ShipDynamics.class);
    }

    @Override
    protected void sendRequestData() {
        ApiHelper.doGetShipDynamicsList(getSearchKey(),
                mBeginTime, mEndTime,
                PAGE_SIZE, PAGE_NUM, mHandler);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_employee_dynamics;
    }

    @Override
    public void onItemClick(View view) {
        // The tapped view's tag carries its ShipDynamics; when the tag is null, nothing opens.
        ShipDynamics dynamics = (ShipDynamics) view.getTag();
        if(dynamics != null){
            Intent intent = new Intent(this, ShipDynamicsDetailActivity.class);
            // The detail screen receives the item's id under the key "shipId".
            intent.putExtra("shipId", dynamics.getId());
            startActivity(intent);
        }
    }
}
