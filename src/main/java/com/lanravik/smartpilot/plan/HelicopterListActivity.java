/*
 * Shows the flight tasks for one chosen day and lets the user pick some of them to send by email.
 * begin() sets up the list and loads today's tasks. The date label, the date picker and the
 * previous/next controls each rewrite selectDate, refresh the label and call getTaskList again.
 * The adapter reports row taps through addJobForSend and removeJobForSend, which keep selectJobs
 * keyed by taskId. sendTask builds a default subject from that map and shows it in a dialog for
 * confirmation, and sendRequest then posts the selected ids and closes the screen if the server
 * accepts them.
 */
package com.lanravik.smartpilot.plan;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.JsonUtil;
import com.lanravik.smartpilot.utils.ToastUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@EActivity(R.layout.activity_helicopterlist_list)
public class HelicopterListActivity extends BaseActivity implements OnDateSetListener,
        PullLoadMoreRecyclerView.PullLoadMoreListener{

    private HelicopterListAdapter adapter;
    private TimePickerDialog pickerDialog;
    /**
     * Day on screen, always written through showFormat as yyyy-MM-dd and parsed back whenever a
     * day is loaded, picked or shifted.
     */
    private  String selectDate;
    /**
     * fullFormat reads the taskTime strings from the server; dateFormat is the form of the date
     * query, so a yyyy-MM-dd label becomes the same digits without dashes.
     */
    private DateFormat fullFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private DateFormat dateFormat=new SimpleDateFormat("yyyyMMdd");
    private DateFormat showFormat=new SimpleDateFormat("yyyy-MM-dd");
    /**
     * These two formats are used only to build the default email subject in sendTask.
     */
    private DateFormat emailDateFormat=new SimpleDateFormat("MMdd");
    private DateFormat emailTimeFormat=new SimpleDateFormat("HHmm");

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    TextView tv_date;

    private int mCount = 1;

    /**
     * Tasks picked for sending, keyed by taskId so that each task is held once; a HashMap keeps no
     * order, so both the subject's sample task and the order of ids in the request follow its
     * iteration order.
     */
    private  Map<String,JsonObject> selectJobs=new HashMap<>();

    /**
     * 86,400,000 ms; the day controls add it to, or subtract it from, the midnight that parsing
     * selectDate yields.
     */
    private final long ONE_DAY=24*60*60*1000;

    /**
     * Most recent list request; both callbacks compare against it, so an answer for an earlier
     * date that arrives late is dropped.
     */
    private Call<JsonObject> taskListCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initView() {
        }

    @Override
    public void initData() {
    }


    @Override
    public int initLayout() {
        return R.layout.activity_helicopterlist_list;
    }

    /**
     * Uses recyclerView and tv_date, so it may only run once views are bound; the subclass calls
     * it at the end of its view binding.
     */
    @AfterViews
    void begin(){
        setTitle("飞行任务单列表",false);
        setBack();
        setRightTv("发送");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new HelicopterListAdapter(this);
        recyclerView.setAdapter(adapter);
        selectDate=showFormat.format(new Date());
        tv_date.setText(selectDate);
        getTaskList();
    }

    /**
     * Only page 1 with pageSize 200 is ever requested, so a day with more than 200 tasks shows
     * just the first 200. If selectDate cannot be parsed, today is queried. On failure the current
     * list and selections are cleared. Only the latest request updates the list.
     */
    private void getTaskList(){
        PlanInterfaceService service= new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(PlanInterfaceService.class);
        String date;
        try {
            // Turns the yyyy-MM-dd label into the yyyyMMdd value the server expects in the date
            // query.
            date=dateFormat.format(showFormat.parse(selectDate));
        }catch (Exception e){
            date=dateFormat.format(new Date());
        }
        Call<JsonObject> call=service.getTaskList(date,1,200, UserCacheManager.getToken());
        taskListCall=call;
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Drops answers to superseded requests.
                if(call!=taskListCall){
                    return;
                }
                // A non-2xx status or an empty body both go to the shared failure path; the next
                // branch handles the success case.
                if(!(response.isSuccessful()&&response.body()!=null)){
                    clearTaskList();
                }
                if(response.isSuccessful()&&response.body()!=null){
                    // The body must hold a "tasks" array whose elements are all JSON objects; each
                    // becomes one row.
                    JsonArray jobs= response.body().get("tasks").getAsJsonArray();
                    List<JsonObject> jobList=new ArrayList<>();
                    for(int i=0;i<jobs.size();i++){
                        jobList.add(jobs.get(i).getAsJsonObject());
                    }
                    // Selections are cleared with the rows because the new JsonObject instances
                    // replace the ones the adapter had marked.
                    selectJobs.clear();
                    adapter.clearData();
                    adapter.addAllData(jobList);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if(call==taskListCall){
                    clearTaskList();
                }
            }
        });
    }

    /**
     * Empties both the rows and the selection, so no task that is no longer shown stays queued for
     * sending.
     */
    private void clearTaskList(){
        selectJobs.clear();
        adapter.clearData();
        ToastUtils.showLongToast("任务单加载失败，请重试");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCount=1;
    }

    /**
     * Pull-to-refresh reloads the same date.
     */
    @Override
    public void onRefresh() {
        setRefresh();
    }

    @Override
    public void onLoadMore() {
    }

    private void setRefresh() {
        getTaskList();
    }

    @Click(R.id.tv_date)
    void showTimePicker(){
        Date nowDate=new Date();
        try {
            nowDate=showFormat.parse(selectDate);
        }catch (Exception ex){
            // fall back to today
        }

        pickerDialog = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择日期")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(true)
                .setCurrentMillseconds(nowDate.getTime())
                .setThemeColor(getResources().getColor(R.color.colorTabSelected))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.colorTextSecond))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorTabSelected))
                .setWheelItemTextSize(12)
                .build();
        pickerDialog.show(getSupportFragmentManager(), "all");
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        selectDate=showFormat.format(new Date(millseconds));
        tv_date.setText(selectDate);
        getTaskList();
    }


    /**
     * Called by the adapter when a row is deselected; the job must carry a taskId.
     */
    public void removeJobForSend(JsonObject job){
        String taskId=job.get("taskId").getAsString();
        selectJobs.remove(taskId);
    }

    /**
     * A repeated add keeps the object stored first.
     */
    public void addJobForSend(JsonObject job){
        String taskId=job.get("taskId").getAsString();
        if(!selectJobs.containsKey(taskId)){
            selectJobs.put(taskId,job);
        }
    }

    @Click(R.id.lin_previous)
    void previousDay(){
        Date nowDate=new Date();
        try {
            nowDate=showFormat.parse(selectDate);
        }catch (Exception ex){
            // fall back to today
        }
        selectDate=showFormat.format(new Date(nowDate.getTime()-ONE_DAY));
        tv_date.setText(selectDate);
        getTaskList();
    }

    @Click(R.id.lin_next)
    void nextDay(){
        Date nowDate=new Date();
        try {
            nowDate=showFormat.parse(selectDate);
        }catch (Exception ex){
            // fall back to today
        }
        selectDate=showFormat.format(new Date(nowDate.getTime()+ONE_DAY));
        tv_date.setText(selectDate);
        getTaskList();
    }

    @Click(R.id.tv_right)
    void sendTask(){
        if(selectJobs.isEmpty()){
            ToastUtils.showLongToast("请选择需要发送邮件的任务单");
            return;
        }
        String emailTitle="";
        try {
            JsonObject obj=selectJobs.get(selectJobs.keySet().iterator().next());
            Date jobDate=fullFormat.parse(JsonUtil.getProperty(obj,"taskTime"));
            emailTitle=String.format("%1$s实报%2$s%3$s%4$d",emailDateFormat.format(new Date()),emailTimeFormat.format(jobDate)
                    ,EnumHelper.getTaskType(JsonUtil.getProperty(obj,"taskType")),selectJobs.size());

        }catch (Exception ex){
            ToastUtils.showShortToast("数据错误："+ex.getMessage());
        }
       final TaskSendDialog dialog=new TaskSendDialog(this, R.style.MyDialog,emailTitle);
        dialog.setTitle("");
        dialog.setYesOnclickListener("确定", new TaskSendDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                // Only a non-empty subject proceeds, and the text in the dialog, edited or not, is
                // what gets sent.
                if(TextUtils.isEmpty(dialog.getTitle())){
                    ToastUtils.showLongToast("请填写邮件标题");
                }else{
                    dialog.dismiss();
                    sendRequest(dialog.getTitle());
                }
            }
        });
        dialog.setNoOnclickListener("取消", new TaskSendDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * On a 2xx answer the activity finishes; a non-2xx answer or network failure only shows a
     * toast, keeping the list and selection for another try.
     */
    private void sendRequest(String emailTitle){
        PlanInterfaceService service= new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(PlanInterfaceService.class);
        JsonObject requestJson=buildRequestJson(emailTitle);
        service.sendEmail(requestJson,UserCacheManager.getToken()).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if(response.isSuccessful()){
                    ToastUtils.showToast("邮件发送成功",true);
                    finish();
                }else{
                    ToastUtils.showLongToast("发送有误，请重试");
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                ToastUtils.showLongToast("发送邮件接口调用失败。");
            }
        });
    }

    /**
     * Produces {"taskIds": [...], "title": ...}, with ids in the map's iteration order.
     */
    private JsonObject buildRequestJson(String title) {
        JsonObject obj=new JsonObject();
        JsonArray jobs=new JsonArray();
        for(String taskId:selectJobs.keySet()){
            jobs.add(taskId);
        }
        obj.add("taskIds",jobs);
        obj.addProperty("title",title);
        return obj;
    }
}
