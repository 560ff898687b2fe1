/*
 * Updates a ship record with PUT. The caller-built URL identifies the record, and the bean carries
 * the new content; GetBizShipsService returns the same bean type.
 */
package com.lanravik.smartpilot.httpinterface;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.bean.PostShipInformationBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * 修改船信息接口
 */

public interface EditBizShipsService {
    @Headers({"Content-Type:application/json"})
    @PUT()
    Call<JsonObject> editItem(@Url String url, @Body PostShipInformationBean bean, @Header("x-auth-token") String token);

}
