/*
 * Lists every job the user has applied for, filtered by a name search and an optional single day,
 * and opens a job's detail or application screen from its row. Searching by keyboard, by the
 * search icon or by picking a date each reset paging to the first page before loading again.
 * senRequestData sends the query to mHandler, and onParseListEntry turns the reply into Job rows
 * for the list base class.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.MyWorkListAdapter;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseListActivity;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.Job;
import com.lanravik.smartpilot.bean.MyWorkListBean;

import java.util.Calendar;
import java.util.List;

public class MyWorkListActivity extends BaseListActivity<Job> implements View.OnClickListener, MyWorkListAdapter.OnItemClickListener {
    private EditText mEditName;
    private TextView mTvDate;
    private String date; /*年月日*/
    /**
     * Both stay null until a day is picked in showTimePickDialog.
     */
    private String beginTime, endTime;

    @Override
    public int intiLayout() {
        return R.layout.activity_my_work_list;
    }

    @Override
    public void initView() {
        super.initView();
        setBack();
        setTitle("全部申请");
        findViewById(R.id.iv_search).setOnClickListener(this);
        mEditName = (EditText) findViewById(R.id.edit_name);
        mEditName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action reloads from page 1 and hides the keyboard;
                // returning false leaves the event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPageNum = 1;
                    senRequestData();
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        findViewById(R.id.ll_date).setOnClickListener(this);
        mTvDate = (TextView) findViewById(R.id.tv_date);
    }

    @Override
    protected void senRequestData(){
        // The search text is read from the field at send time, and -1 is passed where the tab
        // screens pass their selected tab index.
        ApiHelper.doQueryMyWork( mEditName.getText().toString(),beginTime,endTime, PAGE_SIZE, mPageNum,-1, mHandler);
    }

    @Override
    protected List<Job> onParseListEntry(String data) {
        MyWorkListBean Bean = JSON.parseObject(data, MyWorkListBean.class);
        List<Job> applys = Bean.getJobs();
        return applys;
    }

    @Override
    protected BaseRecyclerAdapter<Job> onCreateAdapter() {
        MyWorkListAdapter adapter = new MyWorkListAdapter(this);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onClick(View v) {
        // The search icon starts again from page 1 before reloading.
        if (v.getId() == R.id.iv_search){
            mPageNum = 1;
            initData();
        }else{//日期选择
            showTimePickDialog();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        int id = view.getId();
        Job item = (Job) view.getTag();
        // The row's button opens the boat application form, passing the id under the key job_id
        // rather than jobId.
        if (id == R.id.tv_button){
            Intent intent = new Intent(this,BoatApplicationFirstActivity.class);
            intent.putExtra("job_id",""+item.getJobId());
            startActivity(intent);
        }else{
            Intent intent;
            String state = item.getJobState();
            // Here DSC and DSP open ApplyDetailActivity, and every other state, including a null
            // one, opens MyWorkDetailActivity.
            if (TextUtils.equals("DSC", state) || TextUtils.equals("DSP", state))
                intent = new Intent(this, ApplyDetailActivity.class);
            else
                intent = new Intent(this, MyWorkDetailActivity.class);
            intent.putExtra("jobId", item.getJobId());
            intent.putExtra("jobState", item.getJobState());
            startActivityForResult(intent, 100);
        }

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * 日期选择，默认选中今天
     */
    private void showTimePickDialog() {
        final Calendar ca = Calendar.getInstance();
        int mYear = ca.get(Calendar.YEAR);
        // Calendar months count from 0, so adding 1 gives the picker's 1-based month: January
        // reads as 0 and becomes 1.
        int mMonth = ca.get(Calendar.MONTH) + 1;
        int mDay = ca.get(Calendar.DAY_OF_MONTH);
        DatePicker picker = new DatePicker(this);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(ConvertUtils.toPx(this, 10));
        picker.setRangeEnd(2111, 1, 11);
        picker.setRangeStart(2016, 8, 29);

        picker.setSelectedItem(mYear, mMonth, mDay);
        picker.setResetWhileWheel(false);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The picked day becomes both the label and the query range; a day D gives
                // beginTime D 00:00 and endTime D 23:59, so the whole day is covered, and the list
                // then reloads from page 1.
                date = year + "-" + month + "-" + day;
                beginTime = date + " 00:00";
                endTime = date + " 23:59";
                mTvDate.setText(date);
                mPageNum = 1;
                initData();
            }
        });
        // While the wheels turn, the title shows the day currently selected, built from the wheel
        // that moved plus the picker's current values for the other two.
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
            }
        });
        picker.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MyWorkDetailActivity sets RESULT_OK after a saved edit, which lands here and reloads the
        // list.
        if (requestCode == 100 && resultCode == RESULT_OK){
            onRefresh();
        }
    }
}
