/*
 * Retrofit endpoints for plans and flight tasks, with paths relative to HttpUrl.BaseUrl and the
 * session token sent in the x-auth-token header on every method. The task screen uses getTaskList,
 * a GET with date, page and page-size query parameters, and sendEmail, a POST whose empty response
 * is read only for its status.
 */
package com.lanravik.smartpilot.plan;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PlanInterfaceService {
    static final String PLAN_BY_TIME="/api/biz/compose/listComposeByCreateTime";
    static final String SEND_PLAN="/api/biz/compose/jiaoguanju/shipPilot";
    static final String TASK_LIST="/api/biz/flights";
    static final String SEND_TASK_EMAIL="/api/biz/flights/email";

    @Headers("Content-Type:application/json")
    @POST(PLAN_BY_TIME)
    Call<JsonArray> getPlanByTime(@Body JsonObject data, @Header("x-auth-token") String token);


    @Headers("Content-Type:application/json")
    @POST(SEND_PLAN)
    Call<String> sendPlan(@Body JsonObject data, @Header("x-auth-token") String token);

    @GET(TASK_LIST)
    @Headers("Content-Type:application/json")
    Call<JsonObject> getTaskList(@Query("date") String date,
                                 @Query("pageNumber") int pageNumber,
                                 @Query("pageSize") int pageSize,
                                 @Header("x-auth-token") String token);

    @Headers("Content-Type:application/json")
    @POST(SEND_TASK_EMAIL)
    Call<Void> sendEmail(@Body JsonObject requestJson, @Header("x-auth-token") String token);
}
