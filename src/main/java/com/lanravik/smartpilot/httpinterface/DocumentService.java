/*
 * Posts search criteria for the document list using the same PostSearchQueryBean as
 * BaselineQueryService. The reply is mapped onto DocumentBean, and the token goes in x-auth-token.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.DocumentBean;
import com.lanravik.smartpilot.bean.PostSearchQueryBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 查询证书文档列表。
 */
public interface DocumentService {
    @Headers({"Content-Type:application/json"})
    @POST("/api/biz/documents/query")
    Call<DocumentBean> getDocument(@Body PostSearchQueryBean bean, @Header("x-auth-token") String token);
}
