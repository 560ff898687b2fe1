/*
 * Declares dispatcher and composition calls. One group does id-keyed GET lookups of anchors,
 * berths, landing points and wharves through {path}, plus the channel list. Another does history
 * queries by date and plan list, statistics, build, rollback and save requests. These first calls
 * take a prebuilt RequestBody and no token. The v2 compose calls at the end take typed request
 * objects or a Gson JsonObject, fill {job_id}, and send the caller's token as x-auth-token. Every
 * call returns the raw ResponseBody, which the caller parses and closes.
 */
package com.lanravik.smartpilot.httpinterface;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.dispose.bean.JobComposeCreateRequestV2;
import com.lanravik.smartpilot.dispose.bean.ModifyJobRequestV2;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * createDispose and updateDispose send the same JobComposeCreateRequestV2 to the same
 * v2/compose/{job_id} path and differ only in POST versus PUT. updateDisposeJob instead PUTs a
 * ModifyJobRequestV2 to v2/applications/{job_id}. postBackPlan POSTs to dispatcher/jobs/rollback
 * with no id in its URL, whereas rollbackCompose PUTs a JsonObject to
 * v2/compose/rollback/{job_id}.
 */
public interface PortPlanService {


    //获取关联的抛錨点列表
    @GET("/api/config/anchors/list/{path}")
    Call<ResponseBody> getAnchorList(@Path("path") String id);

    //获取关联的泊位列表
    @GET("/api/config/berth/list/{path}")
    Call<ResponseBody> getBerthList(@Path("path") String id);

    //获取国内港口列表
    @GET("/api/config/channels")
    Call<ResponseBody> getChannelList();

    //获取调配历史记录列表
    @Headers("Content-Type:application/json")
    @POST("/api/biz/compose/history/query")
    Call<ResponseBody> getComposeHistoryListByDate(@Body RequestBody body);

    //获取关联的上岸点列表
    @GET("/api/config/landPoints/list/{path}")
    Call<ResponseBody> getLandPointList(@Path("path") String id);


    //获取调度员历史记录列表
    @Headers("Content-Type:application/json")
    @POST("/api/biz/dispatcher/app/history")
    Call<ResponseBody> getPlanHistoryList(@Body RequestBody body);

    //获取调度员历史记录列表
    @Headers("Content-Type:application/json")
    @POST("/api/biz/dispatcher/history/query")
    Call<ResponseBody> getPlanHistoryListByDate(@Body RequestBody body);

    //获取关联的码头列表
    @GET("/api/config/wharf/list/{path}")
    Call<ResponseBody> getWharfList(@Path("path") String id);


    //调度员封面回退
    @Headers("Content-Type:application/json")
    @POST("/api/biz/dispatcher/jobs/rollback")
    Call<ResponseBody> postBackPlan(@Body RequestBody body);

    //生成调配方案
    @Headers("Content-Type:application/json")
    @POST("/api/biz/dispatcher/jobs/createPlan")
    Call<ResponseBody> postBuildPlan(@Body RequestBody body);

    //获取计划列表
    @Headers("Content-Type:application/json")
    @POST("/api/biz/dispatcher/jobs/query")
    Call<ResponseBody> postPlanList(@Body RequestBody body);

    //获取计划列表队列统计
    @Headers("Content-Type:application/json")
    @POST("/api/biz/applications/jobStatistics")
    Call<ResponseBody> postPlanStatics(@Body RequestBody body);

    //保存计划输入项
    @Headers("Content-Type:application/json")
    @PUT("/api/biz/dispatcher/jobs/{path}")
    Call<ResponseBody> putSave(@Path("path") String id, @Body RequestBody body);

    //调度员封面保存
    @Headers("Content-Type:application/json")
    @POST("/api/biz/v2/compose/{job_id}")
    Call<ResponseBody> createDispose(@Path("job_id") String id, @Body JobComposeCreateRequestV2 body, @Header("x-auth-token") String token);

    //调度员封面回退
    @Headers("Content-Type:application/json")
    @PUT("/api/biz/v2/compose/rollback/{job_id}")
    Call<ResponseBody> rollbackCompose(@Path("job_id") String id, @Body JsonObject body, @Header("x-auth-token") String token);

    //调度员封面保存
    @Headers("Content-Type:application/json")
    @PUT("/api/biz/v2/compose/{job_id}")
    Call<ResponseBody> updateDispose(@Path("job_id") String id, @Body JobComposeCreateRequestV2 body, @Header("x-auth-token") String token);

    //调度员封面保存
    @Headers("Content-Type:application/json")
    @PUT("/api/biz/v2/applications/{job_id}")
    Call<ResponseBody> updateDisposeJob(@Path("job_id") String id, @Body ModifyJobRequestV2 body, @Header("x-auth-token") String token);
}
