/*
 * Fetches an organisation list from a URL the caller passes through @Url, sends the token as
 * x-auth-token, and converts the reply into OrgsListBean.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.OrgsListBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface OrgsListItemService {
    @Headers("Content-Type:application/json")
    @GET
    Call<OrgsListBean> getOrgsListData(@Url String id, @Header("x-auth-token") String token);
}
