/*
 * Fetches the organisation list from the fixed /api/config/orgs/list path, sends the caller's
 * token as x-auth-token, and converts the reply into OrgsListBean.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.OrgsListBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

public interface OrgsListService {
    @Headers("Content-Type:application/json")
    @GET("/api/config/orgs/list")
    Call<OrgsListBean> getOrgsListData(@Header("x-auth-token") String token);
}
