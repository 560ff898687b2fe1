/*
 * Creates a ship record by posting PostShipInformationBean with the token. GetBizShipsService
 * reads this same bean type and EditBizShipsService sends it.
 */
package com.lanravik.smartpilot.httpinterface;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.bean.PostShipInformationBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 提交船信息接口
 */
public interface BizShipsService {
    @Headers({"Content-Type:application/json"})
    @POST("/api/biz/ships")
    Call<JsonObject> getResultState(@Body PostShipInformationBean bean, @Header("x-auth-token") String token);

}
