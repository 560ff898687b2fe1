/*
 * Posts search criteria and maps the ship baseline records onto ShippingManagerListBean.
 * DocumentService uses the same PostSearchQueryBean request type, so a change to it affects both
 * queries.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.PostSearchQueryBean;
import com.lanravik.smartpilot.bean.ShippingManagerListBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 查询船舶基础信息列表
 */
public interface BaselineQueryService {
    @Headers({"Content-Type:application/json"})
    @POST("/api/biz/ships/baseline/query")
    Call<ShippingManagerListBean> getBaselineQueryData(@Body PostSearchQueryBean bean, @Header("x-auth-token") String token);
}
