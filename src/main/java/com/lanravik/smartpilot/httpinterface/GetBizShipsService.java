/*
 * Reads a ship record from a caller-built URL into PostShipInformationBean. This is the same type
 * the create and edit services send.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.PostShipInformationBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Url;

/**
 * 获取船信息接口
 */
public interface GetBizShipsService {
    @Headers({"Content-Type:application/json"})
    @GET()
    Call<PostShipInformationBean> getShipInfo(@Url String url, @Header("x-auth-token") String token);

}
