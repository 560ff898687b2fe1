/*
 * Posts a PostTideBean to the tide endpoint with the caller's token as x-auth-token, and converts
 * the reply directly into a TideBean.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.PostTideBean;
import com.lanravik.smartpilot.bean.TideBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface TideService {

    @Headers("Content-Type:application/json")
    @POST("/api/config/tides/tide")
    Call<TideBean> getResultState(@Body PostTideBean tideBean, @Header("x-auth-token") String token);
}
