/*
 * Declares scheduling calls. Token-free GETs list pilots, boats, drivers and helicopters, and list
 * tugs by id. JSON posts and puts query, save, submit and void composition jobs. Each call returns
 * the raw ResponseBody for the caller to parse and close. Saves and voids put the job id in
 * {path}, which Retrofit URL-encodes.
 */
package com.lanravik.smartpilot.httpinterface;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * postHistoryList and postScheduleRecord post the same body type to the same history/statis/query
 * path, so they differ only in name. getPilotList reaches the same users/pilotage resource as
 * PilotListService, but its leading slash makes it resolve from the host root.
 */
public interface ScheduleService {

    //获取引航员列表
    @GET("/api/user/users/pilotage")
    @Headers("Content-Type:application/json")
    Call<ResponseBody> getPilotList();

    //获取艇列表
    @GET("/api/config/boat/list")
    @Headers("Content-Type:application/json")
    Call<ResponseBody> getBoatList();

    //获取司机列表
    @GET("/api/user/users/driver")
    @Headers("Content-Type:application/json")
    Call<ResponseBody> getDriverList();

    //获取直升机列表
    @GET("/api/config/helicopter/list")
    @Headers("Content-Type:application/json")
    Call<ResponseBody> getHelicopterList();

    //历史列表
    @Headers("Content-Type:application/json")
    @POST("/api/biz/compose/history/statis/query")
    Call<ResponseBody> postHistoryList(@Body RequestBody body);

    //获取拖轮列表
    @GET("/api/config/tugs/list/{path}")
    @Headers("Content-Type:application/json")
    Call<ResponseBody> getPortList(@Path("path") String id);

    //泊位等任务列表
    @Headers("Content-Type:application/json")
    @POST("/api/biz/compose/job/query")
    Call<ResponseBody> postSchedueList(@Body RequestBody body);

    //泊位等列表提交
    @Headers("Content-Type:application/json")
    @PUT("/api/biz/compose/{path}")
    Call<ResponseBody> putSave(@Path("path") String id, @Body RequestBody body);

    //泊位等提交
    @Headers("Content-Type:application/json")
    @POST("/api/biz/compose/app")
    Call<ResponseBody> postConfirmAll(@Body RequestBody body);

    //泊位等列表 返回保存
    @Headers("Content-Type:application/json")
    @POST("/api/biz/compose/history/statis/query")
    Call<ResponseBody> postScheduleRecord(@Body RequestBody body);

    //作废列表
    @Headers("Content-Type:application/json")
    @PUT("/api/biz/compose/delete/{path}")
    Call<ResponseBody> deleteById(@Path("path") String id, @Body RequestBody body);
}
