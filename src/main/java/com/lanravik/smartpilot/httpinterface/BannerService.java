/*
 * Loads carousel items and the latest notice. Both calls carry fixed query strings in their paths,
 * so only the token varies from call to call.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.BannerBean;
import com.lanravik.smartpilot.bean.TopMessageBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

/**
 * 获取轮播图、消息
 */
public interface BannerService {
    /**
     * The os and size values are hard-coded in the path.
     */
    @Headers({"Content-Type:application/json"})
    @GET("/api/user/caroursels?os=android&size=10")
    Call<BannerBean> getBannerData(@Header("x-auth-token") String token);

    /**
     * Page 1, page size 1 and type 2 are hard-coded here.
     */
    @Headers({"Content-Type:application/json"})
    @GET("/api/user/messages/notice?pageNumber=1&pageSize=1&type=2")
    Call<TopMessageBean> getTopMessage(@Header("x-auth-token") String token);

}
