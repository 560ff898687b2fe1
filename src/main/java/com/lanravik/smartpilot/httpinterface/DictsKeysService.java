/*
 * Loads entries for the ShipType dictionary key, which is fixed in the query string. Any other key
 * would need its own method.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.DictsKeysBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

/**
 * 获取船舶类型字典
 */
public interface DictsKeysService {
    @Headers({"Content-Type:application/json"})
    @GET("/api/config/dicts/keys?key=ShipType")
    Call<DictsKeysBean> getDictsKeysData(@Header("x-auth-token") String token);
}
