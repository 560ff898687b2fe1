/*
 * Retrofit interface for the schedule endpoints: three GET calls and one POST, each sending the
 * login token in the x-auth-token header. The path constants are compile-time strings, which lets
 * them be used inside the annotations.
 */
package com.lanravik.smartpilot.pilotorder;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.bean.PilotGroupUser;
import com.lanravik.smartpilot.bean.PilotOrder;
import com.lanravik.smartpilot.dispose.bean.PilotButieBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 飞行员排班对应的接口
 */

public interface PilotOrderService {


    //获取飞行员编组的命令
    String PilotGroupListUrl = "/api/biz/groups";

    //获取停牌用户列表的命令
    String PilotOfflineList = "/api/biz/groups/users";



    String UncomposeJobCount = "/api/biz//v2/compose/count";


    /**
     * The paths begin with "/", so Retrofit resolves them from the root of the host in
     * HttpUrl.BaseUrl rather than appending them to the base URL's path.
     */
    @Headers("Content-Type:application/json")
    @GET(PilotGroupListUrl)
    Call<List<PilotOrder>> getPilotGroupList(@Header("x-auth-token") String xAuthToken);

    @Headers("Content-Type:application/json")
    @GET(PilotOfflineList)
    Call<List<PilotGroupUser>> getPilotOfflineList(@Header("x-auth-token") String xAuthToken);

    /**
     * Returned as a raw JsonObject, so the caller reads fields such as "count" by name.
     */
    @Headers("Content-Type:application/json")
    @GET(UncomposeJobCount)
    Call<JsonObject> getUncomposeCount(@Header("x-auth-token") String xAuthToken);

    /**
     * 个人补贴查询接口
     * @param jsonObject
     * @param xAuthToken
     * @return
     */
    @Headers("Content-Type:application/json")
    @POST("/api/biz/chuHaiBuTie/queryPersonChuHaiBuTie")
    Call<List<PilotButieBean>> queryPilotButie(@Body JsonObject jsonObject, @Header("x-auth-token") String xAuthToken);

}
