/*
 * Sends a PostForgetPwdBean by PUT to the phone password endpoint with the caller's token as
 * x-auth-token. The reply comes back as a Gson JsonObject for the caller to inspect.
 */
package com.lanravik.smartpilot.httpinterface;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.bean.PostForgetPwdBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;

public interface PostForgetService {


    @Headers("Content-Type:application/json")
    @PUT("/api/user/users/password/phone")
    Call<JsonObject> getResultState(@Body PostForgetPwdBean postForgetPwdBean, @Header("x-auth-token") String token);

}
