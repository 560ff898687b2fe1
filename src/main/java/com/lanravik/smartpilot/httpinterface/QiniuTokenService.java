/*
 * Offers two GETs of the same token path. getQiniuToken sends x-auth-token and maps the reply to
 * QiniuTokenBean. getQiniuToken2 sends no auth header and returns the raw ResponseBody, which the
 * caller must parse and close.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.QiniuTokenBean;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

public interface QiniuTokenService {

    @GET("/api/biz/qiniu/token")
    @Headers("Content-Type:application/json")
    Call<QiniuTokenBean> getQiniuToken(@Header("x-auth-token") String token);

    @GET("/api/biz/qiniu/token")
    @Headers("Content-Type:application/json")
    Call<ResponseBody> getQiniuToken2();

}
