/*
 * Handles version checks and lists versions and groups. Only the typed check sends a token; the
 * other three calls exchange raw bodies that the caller builds and parses.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.AppUpDataBean;
import com.lanravik.smartpilot.bean.PostUpDataBean;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 版本检查及版本列表
 */
public interface AppUpDataService {
    @Headers({"Content-Type:application/json"})
    @POST("/api/biz/app/versions/check")
    Call<AppUpDataBean> getAppPrivilegeData(@Body PostUpDataBean bean, @Header("x-auth-token") String token);


    /**
     * Hits the same check endpoint as the typed call above. It takes a prebuilt body, sends no
     * token and returns unparsed bytes.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/biz/app/versions/check")
    Call<ResponseBody> postVersionList(@Body RequestBody json);

    @Headers({"Content-Type:application/json"})
    @GET("/api/biz/groups")
    Call<ResponseBody> getGroupList();

    /**
     * Retrofit leaves a null platform out of the query string.
     */
    @Headers({"Content-Type:application/json"})
    @GET("/api/biz/app/versions")
    Call<ResponseBody> getVersionList(@Query("platform")String platform);
}
