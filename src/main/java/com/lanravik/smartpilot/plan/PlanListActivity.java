/*
 * Shows a list of jobs for one chosen day and time slot, lets the user tick some of them, and
 * submits the ticked ones as a JSON request. The date label, the slot sheet and pull-to-refresh
 * all lead to getPlanList, which posts the day and slot as a time range and refills the adapter.
 * Ticked jobs are kept in selectJobs, keyed by jobId, filled through addJobForSend and
 * removeJobForSend and emptied on each reload. The right title action asks for confirmation, then
 * buildRequestJson turns each ticked job into a flat record and sendRequest posts them, closing
 * the screen when the server answers "true".
 */
package com.lanravik.smartpilot.plan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.dialog.ActionSheetDialog;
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
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@EActivity(R.layout.activity_planlist_list)
public class PlanListActivity extends BaseActivity
    implements OnDateSetListener, PullLoadMoreRecyclerView.PullLoadMoreListener {

  private PlanListAdapter adapter;
  private TimePickerDialog pickerDialog;
  /**
   * Formats the selected day as yyyy-MM-dd; the same text starts both ends of the request range
   * and is parsed back to preselect the picker.
   */
  private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  /**
   * Parses the job times read from the job JSON in buildRequestJson; text in any other layout
   * fails to parse, and that field is then dropped or set to null.
   */
  private DateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

  /**
   * startTime and endTime hold the HH:mm ends of the chosen slot; a start beginning with "22"
   * marks the overnight slot.
   */
  private String startTime;
  private String endTime;
  private String selectDate;
  /**
   * Output layout for submitted times: a job time of 09:05 becomes the date joined by slashes,
   * with 0905 as the last segment.
   */
  private DateFormat showFormat = new SimpleDateFormat("yyyy/MM/dd/HHmm");

  /**
   * Ticked jobs keyed by jobId, so ticking the same job twice keeps one entry; cleared whenever a
   * reload replaces the list.
   */
  private Map<String, JsonObject> selectJobs = new HashMap<>();
  AlertDialog confirmDialog;

  @ViewById RecyclerView recyclerView;
  @ViewById TextView tv_date;
  @ViewById TextView tv_time;
  @ViewById TextView tv_generate;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Runs once the views are bound; defaults to today and the first slot, 08:00-12:30, so the first
   * load matches the labels.
   */
  @AfterViews void begin() {
    setTitle("船舶动态列表", false);
    setBack();
    setRightTv("申报");
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new PlanListAdapter(this);
    recyclerView.setAdapter(adapter);
    selectDate = dateFormat.format(new Date());
    startTime = "08:00";
    endTime = "12:30";

    tv_date.setText(selectDate);
    tv_time.setText(startTime + "-" + endTime);

    getPlanList();
  }

  private void getPlanList() {
    PlanInterfaceService planInterfaceService = new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(PlanInterfaceService.class);

    JsonObject jsonObject = new JsonObject();
    // Only the 22:30-08:00 slot starts with "22"; 17:30-22:30 stays on the same day.
    if (startTime.startsWith("22")) {
      //跨天时间段，结束时间取次日
      jsonObject.addProperty("time0", selectDate + " " + startTime);
      try {
        // Adds 86,400,000 ms (24 * 3600 * 1000, small enough for int arithmetic) to midnight of
        // the selected day, so a 22:30-08:00 slot ends at 08:00 of the next day; if selectDate
        // fails to parse, the end stays on the same day.
        long time = dateFormat.parse(selectDate).getTime();
        Date newDate = new Date(time + 24 * 3600 * 1000);
        jsonObject.addProperty("time1", dateFormat.format(newDate) + " " + endTime);
      } catch (Exception ex) {
        jsonObject.addProperty("time1", selectDate + " " + endTime);
      }
    } else {
      //正常时间
      jsonObject.addProperty("time0", selectDate + " " + startTime);
      jsonObject.addProperty("time1", selectDate + " " + endTime);
    }
    // The token is read at call time, so each reload uses the token currently cached.
    Call<JsonArray> call = planInterfaceService.getPlanByTime(jsonObject, UserCacheManager.getToken());
    call.enqueue(new Callback<JsonArray>() {
      @Override public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
        // A null body, such as on an HTTP error, leaves the list and the ticks as they were.
        if (response.body() != null) {
          List<JsonObject> jsonObjects = new ArrayList<>();
          for (int i = 0; i < response.body().size(); i++) {
            jsonObjects.add(response.body().get(i).getAsJsonObject());
          }
          // Ticks are dropped before the rows are replaced, so no job from the previous range can
          // be submitted.
          selectJobs.clear();
          adapter.clearData();
          adapter.addAllData(jsonObjects);
        }
      }

      // A failed request changes nothing on screen.
      @Override public void onFailure(Call<JsonArray> call, Throwable t) {
      }
    });
  }

  @Override public void initData() {

  }

  /**
   * Same layout as the one named in the class annotation.
   */
  @Override public int initLayout() {
    return R.layout.activity_planlist_list;
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override public void initView() {

  }

  /**
   * Pull-to-refresh reloads the same day and slot.
   */
  @Override public void onRefresh() {
    setRefresh();
  }

  /**
   * Empty: the whole list arrives in one request, so there is nothing more to load.
   */
  @Override public void onLoadMore() {

  }

  private void setRefresh() {
    getPlanList();
  }

  /**
   * Opens a day-only picker positioned on the selected day, falling back to now if selectDate
   * cannot be parsed.
   */
  @Click(R.id.tv_date) void showTimePicker() {
    Date currentDate = new Date();
    try {
      currentDate = dateFormat.parse(selectDate);
    } catch (Exception ex) {
      //解析失败时使用当前日期
    }
    pickerDialog = new TimePickerDialog.Builder().setCallBack(PlanListActivity.this)
        .setCancelStringId("取消")
        .setSureStringId("确定")
        .setTitleStringId("选择日期")
        .setYearText("年")
        .setMonthText("月")
        .setDayText("日")
        .setCyclic(true)
        .setCurrentMillseconds(currentDate.getTime())
        .setThemeColor(getResources().getColor(R.color.colorTabSelected))
        .setType(Type.YEAR_MONTH_DAY)
        .setWheelItemTextNormalColor(getResources().getColor(R.color.colorTextSecond))
        .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorTabSelected))
        .setWheelItemTextSize(12)
        .build();

    pickerDialog.show(getSupportFragmentManager(), "all");
  }

  /**
   * Only the day part of the picked time is kept; the slot is unchanged and the list reloads for
   * the new day.
   */
  @Override public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
    selectDate = dateFormat.format(new Date(millseconds));
    tv_date.setText(selectDate);
    getPlanList();
  }

  @Click(R.id.tv_time) void showTimeDialog() {
    final ActionSheetDialog dialog =
        new ActionSheetDialog(this).builder().setTitle("请选择时间段").setCancelable(false).setCanceledOnTouchOutside(true);

    // Each entry is split on "-" into startTime and endTime; picking one updates the label and
    // reloads.
    String[] times = { "08:00-12:30", "12:30-17:30", "17:30-22:30", "22:30-08:00" };

    for (final String name : times) {
      dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue,
          new ActionSheetDialog.OnSheetItemClickListener() {
            @Override public void onClick(int which) {
              // The inner array shadows the outer one; name is the clicked entry, so "22:30-08:00"
              // gives start 22:30 and end 08:00.
              String[] times = name.split("-");
              startTime = times[0];
              endTime = times[1];
              tv_time.setText(name);
              getPlanList();
            }
          });
    }
    dialog.show();
  }

  /**
   * The job JSON must carry a jobId member; without one, get returns null and getAsString throws a
   * NullPointerException. Removing an id that was never added does nothing.
   */
  public void removeJobForSend(JsonObject jobInfo) {
    String jobId = jobInfo.get("jobId").getAsString();
    selectJobs.remove(jobId);
  }

  /**
   * Keeps the first object stored for an id; later calls with the same jobId do not replace it.
   */
  public void addJobForSend(JsonObject jobInfo) {
    String jobId = jobInfo.get("jobId").getAsString();
    if (!selectJobs.containsKey(jobId)) {
      selectJobs.put(jobId, jobInfo);
    }
  }

  /**
   * Refuses with a toast when nothing is ticked; otherwise asks for confirmation in a dialog that
   * the back key cannot close.
   */
  @Click(R.id.tv_right) void sendPlan() {
    if (selectJobs.isEmpty()) {
      ToastUtils.showLongToast("请选择需要申报的动态。");
      return;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(PlanListActivity.this);
    builder.setIcon(R.drawable.ic_reject);
    builder.setTitle("确认提示");
    builder.setMessage("确定向海事局申报选定的船舶动态吗？");
    builder.setCancelable(false);
    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface arg0, int arg1) {
        // The request is only queued here, so the dialog closes at once, before any answer
        // arrives.
        sendRequest();
        confirmDialog.dismiss();
      }
    });
    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface arg0, int arg1) {
        confirmDialog.dismiss();
      }
    });
    confirmDialog = builder.create();
    confirmDialog.show();
  }

  private void sendRequest() {
    new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(PlanInterfaceService.class)
        .sendPlan(buildRequestJson(), UserCacheManager.getToken())
        .enqueue(new Callback<String>() {
          @Override public void onResponse(Call<String> call, Response<String> response) {
            // Success needs both a 2xx status and a body of exactly "true"; anything else keeps
            // the screen open for a retry.
            if (response.isSuccessful() && "true".equals(response.body())) {
              // Closing the screen discards the ticked jobs along with it.
              finish();
              ToastUtils.showToast("申报成功", true);
            } else {
              ToastUtils.showLongToast("申报有误，请重试");
            }
          }

          @Override public void onFailure(Call<String> call, Throwable t) {
            ToastUtils.showLongToast("海事局申报接口调用失败。");
          }
        });
  }

  /**
   * Builds one flat record per ticked job from nested job fields, in HashMap iteration order
   * rather than list order.
   */
  private JsonObject buildRequestJson() {

    JsonObject jobListRequest = new JsonObject();
    JsonArray jobListArray = new JsonArray();
    for (JsonObject jobInfo : selectJobs.values()) {
      JsonObject item = new JsonObject();
      item.addProperty("jobId", JsonUtil.getProperty(jobInfo, "jobId"));
      item.addProperty("shipName", JsonUtil.getProperty(jobInfo, "application", "ship", "cname"));
      item.addProperty("shipEnglishName", JsonUtil.getProperty(jobInfo, "application", "ship", "ename"));
      item.addProperty("mmsi", JsonUtil.getProperty(jobInfo, "application", "ship", "mmsi"));
      item.addProperty("imo", JsonUtil.getProperty(jobInfo, "application", "ship", "imo"));
      item.addProperty("huhao", JsonUtil.getProperty(jobInfo, "application", "ship", "callNumber"));
      item.addProperty("guoji", JsonUtil.getProperty(jobInfo, "application", "ship", "national"));
      item.addProperty("daili", JsonUtil.getProperty(jobInfo, "application", "agent", "abbreviation"));
      // Numeric fields pass through JsonUtil.parseNumber, unlike the text fields around them.
      item.addProperty("length",
          JsonUtil.parseNumber(JsonUtil.getProperty(jobInfo, "application", "ship", "shipLength")));
      item.addProperty("draught", JsonUtil.parseNumber(JsonUtil.getProperty(jobInfo, "maxDraft")));
      item.addProperty("zaizhongdun",
          JsonUtil.parseNumber(JsonUtil.getProperty(jobInfo, "application", "ship", "deadWeight")));
      item.addProperty("shgd", JsonUtil.parseNumber(JsonUtil.getProperty(jobInfo, "airDraght")));
      item.addProperty("shipType", JsonUtil.getProperty(jobInfo, "application", "ship", "typeName"));
      item.addProperty("boardPort", JsonUtil.getProperty(jobInfo, "startName"));
      // Maps jobType to hxjhType: 1 or 4 give "1", 2 gives "3", 3 gives "2", and any other value
      // gives an empty string.
      String jobType = JsonUtil.getProperty(jobInfo, "jobType");
      if ("4".equals(jobType) || "1".equals(jobType)) {
        item.addProperty("hxjhType", "1");
      } else if ("2".equals(jobType)) {
        item.addProperty("hxjhType", "3");
      } else if ("3".equals(jobType)) {
        item.addProperty("hxjhType", "2");
      } else {
        item.addProperty("hxjhType", "");
      }
      item.addProperty("arriveBowei", JsonUtil.getProperty(jobInfo, "aimName"));

      String loadTime = JsonUtil.getProperty(jobInfo, "jobCompose", "loadTime");
      try {
        // A load time that does not parse leaves boardDate out of the record; arrivePlanDate below
        // behaves the same way.
        Date date = fullFormat.parse(loadTime);
        item.addProperty("boardDate", showFormat.format(date));
      } catch (Exception ex) {
      }

      String jobTime = JsonUtil.getProperty(jobInfo, "jobCompose", "jobTime");
      try {
        Date date = fullFormat.parse(jobTime);
        item.addProperty("arrivePlanDate", showFormat.format(date));
      } catch (Exception ex) {
      }
      String channelStartTime = JsonUtil.getProperty(jobInfo, "jobCompose", "channelStartTime");
      try {
        // Unlike the two fields above, an unparsable channel time is still sent, as JSON null.
        Date date = fullFormat.parse(channelStartTime);
        item.addProperty("passChannelDate", showFormat.format(date));
      } catch (Exception ex) {
        item.add("passChannelDate", null);
      }
      String channelEndTime = JsonUtil.getProperty(jobInfo, "jobCompose", "channelEndTime");
      try {
        Date date = fullFormat.parse(channelEndTime);
        item.addProperty("passChannelDate1", showFormat.format(date));
      } catch (Exception ex) {
        item.add("passChannelDate1", null);
      }

      item.addProperty("yhy", JsonUtil.getProperty(jobInfo, "jobCompose", "pilotName"));
      // jsfs is "2" when helicopterTaskId is null or empty.
      String helicopterTaskId = JsonUtil.getProperty(jobInfo, "jobCompose", "helicopterTaskId");
      if(helicopterTaskId != null && !"".equals(helicopterTaskId)){
        item.addProperty("jsfs", "1"); //直升机 1
      }else{
        item.addProperty("jsfs", "2");
      }

      jobListArray.add(item);
    }

    jobListRequest.add("jobList", jobListArray);
    // p carries the same array as jobList, Base64-encoded from its JSON text.
    String p = Base64.encodeToString(jobListArray.toString().getBytes(), Base64.DEFAULT);
    jobListRequest.addProperty("p", p);
    return jobListRequest;
  }
}
