/*
 * Tabbed employee-dynamics screen built on SimpleTabActivity, which calls the adapter, parsing and
 * request hooks defined here. Each request sends two calls with the same search key and start
 * date. The list call reports to the inherited mHandler, whose response onParseListEntry turns
 * into EmployeeDynamics items. The statistics call reports to mSateHandler, which fills two
 * counters with figures that depend on the selected tab.
 */
package com.lanravik.smartpilot.activity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.EmployeeDynamicsAdapter;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.base.SimpleTabActivity;
import com.lanravik.smartpilot.bean.EmployeeDynamics;
import com.lanravik.smartpilot.bean.EmployeeDynamicsState;
import com.lanravik.smartpilot.utils.ToastUtils;

import java.util.List;

public class EmployeeDynamicsActivity extends SimpleTabActivity<EmployeeDynamicsAdapter> {


    @Override
    protected EmployeeDynamicsAdapter onCreateAdapter() {
        return new EmployeeDynamicsAdapter(this);
    }

    @Override
    protected List onParseListEntry(String responseString) {
        // Items are read from the response's "list" field.
        JSONObject jsonObject = JSON.parseObject(responseString);
        List<EmployeeDynamics> array = JSONArray.parseArray(jsonObject.getString("list"), EmployeeDynamics
                .class);
        return array;
    }


    /**
     * Statistics callback. An empty response or a null parse result leaves the counters unchanged,
     * and a failure shows the error text in a toast.
     */
    private BaseHttpCallBack mSateHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String responseString) {
            if (!TextUtils.isEmpty(responseString)) {
                EmployeeDynamicsState state = JSON.parseObject(responseString, EmployeeDynamicsState
                        .class);
                if (null != state) {
                    setTopStateView(state);
                }
            }
        }

        @Override
        public void onFailure(String error) {
            ToastUtils.showShortToast(error);
        }
    };

    @Override
    protected void sendRequestData() {
        if (!TextUtils.isEmpty(mBeginTime)) {
            // Keeps only the text before the first space, so a value holding a date and a time
            // keeps just the date. It is written back to the field, so repeated requests send the
            // same value.
            mBeginTime = mBeginTime.split(" ")[0];
        }
        // Tab 0 sends no filter and every other tab sends "1"; the statistics call below applies
        // the same rule written the other way round.
        ApiHelper.doGetEmployeeDynamicsList(getSearchKey(), mBeginTime, (getSelectTabIndex() == 0
                ? null : "1"), PAGE_SIZE, PAGE_NUM, mHandler);
        ApiHelper.doGetEmployeeDynamicsStatistics(getSearchKey(), mBeginTime, (getSelectTabIndex() !=
                0 ? "1" : null), PAGE_SIZE, PAGE_NUM, mSateHandler);
    }

    private void setTopStateView(EmployeeDynamicsState state) {
        String in = "";
        String off = "";
        // Tab 0 shows the general at-work and leave counts, while any other tab shows the pilot
        // counts.
        if (getSelectTabIndex() == 0) {
            in = String.valueOf(state.getAtWork());
            off = String.valueOf(state.getLeave());
        } else {
            in = String.valueOf(state.getPilotAtWork());
            off = String.valueOf(state.getPilotLeave());
        }

        mTvState.setText(in);
        mTvState2.setText(off);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_employee_dynamics;
    }

    @Override
    protected String setupTitle() {
        return "员工动态";
    }
}
