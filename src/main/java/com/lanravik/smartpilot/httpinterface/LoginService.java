/*
 * Posts the login bean to the user check endpoint and returns the result as a JSON tree. It sends
 * no x-auth-token header.
 */
package com.lanravik.smartpilot.httpinterface;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.bean.PostLoginBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 登录校验
 */
public interface LoginService {
    @Headers({"Content-Type:application/json"})
    @POST("/api/user/users/check")
    Call<JsonObject> getResultState(@Body PostLoginBean bean);
}
