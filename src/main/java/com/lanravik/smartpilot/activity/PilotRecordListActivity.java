/*
 * Shows a paged list of pilot records with running totals, built on BaseTabActivity. The base
 * class supplies the search key, time range, paging and tab bar. sendRequestData picks a page
 * type, which is the selected tab index or 2 when the tab bar is hidden, and asks ApiHelper for
 * that page with mHandler as the callback. Each response passes through onParseListEntry. It fills
 * the three total views from the tongJi object, updates the tab badges with the main and assistant
 * counts, and returns the list array parsed as PilotRecord items.
 */
package com.lanravik.smartpilot.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.PilotRecordAdapter;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseTabActivity;
import com.lanravik.smartpilot.bean.JobType;
import com.lanravik.smartpilot.bean.PilotRecord;
import com.lanravik.smartpilot.view.HintView;

import java.util.List;
import java.util.Map;

public class PilotRecordListActivity extends BaseTabActivity<PilotRecordAdapter> {

    private TextView tv_ship_count;//累计引领
    private TextView tv_mile_count;//累计航距
    private TextView tv_time_count;//累计引航

    @Override
    public void initView() {
        super.initView();
        tv_ship_count = findViewById(R.id.tv_ship_count);
        tv_mile_count = findViewById(R.id.tv_mile_count);
        tv_time_count = findViewById(R.id.tv_time_count);
    }

    @Override
    protected String setupTitle() {
        return "引航记录";
    }

    @Override
    protected List<PilotRecord> onParseListEntry(String responseString) {
        // The whole response is parsed here. Totals and badges are updated as a side effect before
        // the page items are returned.
        JSONObject jo = JSON.parseObject(responseString);
        String list = jo.getString("list");
        JSONObject tongJi = jo.getJSONObject("tongJi");
        updateStatisticsView(tongJi);
        String total = jo.getString("total");
        setupStateView(jo);
        return JSON.parseArray(list, PilotRecord.class);
    }

    /**
     * If the tongJi object or one of its keys is missing, the matching view keeps its previous
     * text.
     */
    private void updateStatisticsView(JSONObject tongJi) {
        if (null != tongJi) {
            if (tongJi.containsKey("numCount")) {
                tv_ship_count.setText(tongJi.getString("numCount"));
            }
            if (tongJi.containsKey("seaMileCount")) {
                tv_mile_count.setText(tongJi.getString("seaMileCount"));
            }
            if (tongJi.containsKey("timeCount")) {
                tv_time_count.setText(tongJi.getString("timeCount"));
            }
        }

    }

    /**
     * Acts only when there are exactly three entries. It writes each one as its name, a space and
     * its value into the align, leave and remove views, in that order. Any other count leaves the
     * views unchanged. One builder is reused and cleared between entries.
     */
    private void setupJobTypes(List<JobType> jobTypes) {
        if (null != jobTypes && jobTypes.size() == 3) {
            JobType jobType1 = jobTypes.get(0);
            JobType jobType2 = jobTypes.get(1);
            JobType jobType3 = jobTypes.get(2);

            StringBuilder sb = new StringBuilder();
            mTvAlign.setText(sb.append(jobType1.getName())
                    .append(" ")
                    .append(jobType1.getValue())
                    .toString());

            sb.delete(0, sb.length());
            mTvLeave.setText(sb.append(jobType2.getName())
                    .append(" ")
                    .append(jobType2.getValue())
                    .toString());

            sb.delete(0, sb.length());
            mTvRemove.setText(sb.append(jobType3.getName())
                    .append(" ")
                    .append(jobType3.getValue())
                    .toString());
        }
    }

    private void setupStateView(JSONObject jo) {
        // Badges update only while the tab bar is shown. A missing count reads as 0 through
        // getIntValue.
        if (mLlTab.getVisibility() == View.VISIBLE) {
            int mark = jo.getIntValue("mainPilotCounts");
            ((HintView) mLlTab.getChildAt(0)).setHintNum(mark);
            mark = jo.getIntValue("assistantPilotCounts");
            ((HintView) mLlTab.getChildAt(1)).setHintNum(mark);
        }
    }

    @Override
    protected void sendRequestData() {
        int pageType;
        // 0 => 正领  1=> 副领
        if (mLlTab.getVisibility() == View.VISIBLE) {
            pageType = getSelectTabIndex();
        } else {
            // When the tab bar is hidden, type 2 is sent instead of a tab index.
            pageType = 2;
        }
        ApiHelper.doGetPilotRecordList(getSearchKey(), mBeginTime, mEndTime, PAGE_SIZE, PAGE_NUM, pageType, mHandler);
    }

    @Override
    protected PilotRecordAdapter onCreateAdapter() {
        return new PilotRecordAdapter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pilot_record;
    }

    /**
     * Returns the given map unchanged, so the tabs are whatever the base class put in it.
     */
    @Override
    public Map<String, Integer> setupTabItems(Map<String, Integer> tabItems) {
        return tabItems;
    }
}
