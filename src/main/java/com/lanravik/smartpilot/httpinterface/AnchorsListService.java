/*
 * Fetches anchorages from a URL the caller builds, sending the token in x-auth-token. Because @GET
 * is empty, that URL supplies the whole path.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.AnchorsListBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Url;

/**
 * 获取锚地列表
 */
public interface AnchorsListService {
    @Headers({"Content-Type:application/json"})
    @GET()
    Call<AnchorsListBean> getAnchorsList(@Url String url, @Header("x-auth-token") String token);
}
