/*
 * Fetches berths from a caller-built URL, so any filter must already be in that string. The token
 * goes in x-auth-token.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.BerthListBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Url;

/**
 * 获取泊位列表
 */
public interface BerthListService {
    @Headers({"Content-Type:application/json"})
    @GET()
    Call<BerthListBean> getBerthList(@Url String url, @Header("x-auth-token") String token);
}
