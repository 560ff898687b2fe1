/*
 * Submits a ship work application bean with the caller's token. Both calls take the same request
 * type and return the reply as a JSON tree.
 */
package com.lanravik.smartpilot.httpinterface;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.bean.PostBizApplicationBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 提交船舶工作申请
 */
public interface BizApplicationService {
    @Headers({"Content-Type:application/json"})
    @POST("/api/biz/applications")
    Call<JsonObject> postApplication(@Body PostBizApplicationBean bean, @Header("x-auth-token") String token);

    /**
     * Posts the same bean type as postApplication, only to the lashship endpoint.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/biz/applications/lashship")
    Call<JsonObject> getResultState(@Body PostBizApplicationBean bean, @Header("x-auth-token") String token);
}
