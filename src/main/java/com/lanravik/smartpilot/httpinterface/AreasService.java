/*
 * Loads tide areas with the token in x-auth-token. The body is read straight into a list of
 * AreasBean rather than into a wrapper object.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.AreasBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

/**
 * 获取潮汐区域列表
 */
public interface AreasService {
    @Headers({"Content-Type:application/json"})
    @GET("/api/config/tides/areas")
    Call<List<AreasBean>> getAreaData(@Header("x-auth-token") String token);
}
