/*
 * Declares Retrofit calls for querying and confirming visas, job-state statistics, a geocoder
 * lookup whose query parameters come entirely from the caller's map, share details, and reputation
 * evaluation. Each method yields a Call that sends one request and returns the raw ResponseBody,
 * which the caller must parse and close. The JSON posts and puts take a prebuilt RequestBody, and
 * the id-based GETs put the id into the {path} segment.
 */
package com.lanravik.smartpilot.httpinterface;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The leading slash on most paths makes them resolve from the host root of the base URL. The
 * jobStatistics path has no leading slash, so it keeps the base URL's own path prefix. No method
 * here takes an x-auth-token parameter.
 */
public interface MyWorkVisaService {

    //签证
    @Headers("Content-Type:application/json")
    @POST("/api/biz/visas/query")
    Call<ResponseBody> postGetWorkList(@Body RequestBody body);

    //获取作业状态
    @Headers("Content-Type:application/json")
    @POST("api/biz/applications/jobStatistics")
    Call<ResponseBody> postGetWorkState(@Body RequestBody body);

    //签证位置确认
    @Headers("Content-Type:application/json")
    @PUT("/api/biz/visas/confirmApp")
    Call<ResponseBody> putConfirm(@Body RequestBody body);

    //地址解析
    @GET("/geocoder")
    Call<ResponseBody> getAddressByLocation(@QueryMap Map<String, String> options);

    //分享详情
    @GET("/api/biz/app/share/{path}")
    Call<ResponseBody> getShareInfo(@Path("path") String id);

    //信誉评价标签
    @GET("/api/biz/reputations/getCommonModel/{path}")
    Call<ResponseBody> getEvaluationInfo(@Path("path") String id);

    //获取信誉评价列表
    @Headers("Content-Type:application/json")
    @POST("/api/biz/reputations/getReputationList")
    Call<ResponseBody> postGetReputationList(@Body RequestBody body);

    //保存信誉评价
    @Headers("Content-Type:application/json")
    @POST("/api/biz/reputations/saveReputation")
    Call<ResponseBody> postSave(@Body RequestBody body);
}
