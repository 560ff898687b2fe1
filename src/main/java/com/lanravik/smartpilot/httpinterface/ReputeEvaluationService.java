/*
 * Declares reputation calls: an evaluation list query and save, a tag lookup by posted criteria,
 * and plain GET lists of ships, wharves and agents. Every call returns the raw ResponseBody, and
 * none takes an x-auth-token parameter.
 */
package com.lanravik.smartpilot.httpinterface;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * This postSave posts to saveEvalua, a different path from the saveReputation endpoint behind
 * MyWorkVisaService.postSave, even though the two methods share a name.
 */
public interface ReputeEvaluationService {


    //获取评价列表
    @Headers("Content-Type:application/json")
    @POST("/api/biz/reputations/getEvaluaList")
    Call<ResponseBody> getReputeEvaluationList(@Body RequestBody body);

    //保存评价列表
    @Headers("Content-Type:application/json")
    @POST("/api/biz/reputations/saveEvalua")
    Call<ResponseBody> postSave(@Body RequestBody body);

    //船舶列表
    @GET("/api/biz/reputations/getShips")
    Call<ResponseBody> getShipList();

    //单位列表
    @GET("/api/biz/reputations/getWharfs")
    Call<ResponseBody> getWharfList();

    //代理公司
    @GET("/api/biz/reputations/getAgents")
    Call<ResponseBody> getAgentList();

    //信誉评价标签
    @Headers("Content-Type:application/json")
    @POST("/api/biz/reputations/getTags")
    Call<ResponseBody> getTagList(@Body RequestBody body);
}
