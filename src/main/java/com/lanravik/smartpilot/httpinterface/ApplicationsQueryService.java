/*
 * Posts a query bean for the paged ship work list with the caller's token. It returns the raw
 * ResponseBody, so the caller must parse and close it.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.PostApplicationQueryBean;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 查询船舶工作分页列表
 */
public interface ApplicationsQueryService {
    @Headers({"Content-Type:application/json"})
    @POST("/api/biz/applications/query")
    Call<ResponseBody> getSearchQueryData(@Body PostApplicationQueryBean bean, @Header("x-auth-token") String token);
}
