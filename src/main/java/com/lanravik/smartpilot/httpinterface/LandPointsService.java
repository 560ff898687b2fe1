/*
 * Fetches land points from a caller-built URL with the token in x-auth-token, and maps the reply
 * onto LandPointsBean.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.LandPointsBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Url;

/**
 * 获取登离点列表
 */
public interface LandPointsService {
    @Headers({"Content-Type:application/json"})
    @GET()
    Call<LandPointsBean> getLandPoints(@Url String url, @Header("x-auth-token") String token);

}
