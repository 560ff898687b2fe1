/*
 * Deletes a ship record at a caller-built URL. There is no path parameter, so the record's id must
 * already be in that URL.
 */
package com.lanravik.smartpilot.httpinterface;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Url;

/**
 * 删除船信息接口
 */
public interface DeleteBizShipsService {
    @Headers({"Content-Type:application/json"})
    @DELETE()
    Call<JsonObject> deleteItem(@Url String url, @Header("x-auth-token") String token);

}
