/*
 * Reads ship predictions and employee dynamics: one prediction by id, lists filtered by POSTed
 * JSON, and employee statistics. None of these declares a token header, and every reply is raw
 * bytes for the caller to parse.
 */
package com.lanravik.smartpilot.httpinterface;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 *船舶及船员动态查询
 */
public interface DynamicsService {
    /**
     * The id is URL-encoded into the path, and Retrofit throws before sending if it is null.
     */
    @GET("/api/biz/shipPredictions/{path}")
    Call<ResponseBody> getShipDynamic(@Path("path") String id);
    @Headers({"Content-Type:application/json"})
    @POST("/api/biz/shipPredictions/query")
    Call<ResponseBody> postShipDynamicsList(@Body RequestBody json);
    /**
     * Statistics and list queries take the same kind of prebuilt JSON body but go to separate
     * endpoints.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/biz/employee/dynamic/statistics")
    Call<ResponseBody> postEmployeeDynamicsState(@Body RequestBody json);
    @Headers({"Content-Type:application/json"})
    @POST("/api/biz/employee/dynamic/query")
    Call<ResponseBody> postEmployeeDynamicsList(@Body RequestBody json);
}
