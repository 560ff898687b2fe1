/*
 * Requests a verification code. Retrofit appends phone as a query parameter to the caller's URL,
 * leaving it out when null, and the reply is returned unparsed.
 */
package com.lanravik.smartpilot.httpinterface;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 注册获取验证码
 */
public interface GetCodeService {
    @Headers({"Content-Type:application/json"})
    @GET()
    Call<ResponseBody> getCodeData(@Url String url, @Query("phone") String phone,  @Header("x-auth-token") String token);
}
