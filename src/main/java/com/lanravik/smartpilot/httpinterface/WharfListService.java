/*
 * Fetches a wharf list from a caller-supplied @Url, sends the token as x-auth-token, and converts
 * the reply into WharfListBean.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.WharfListBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface WharfListService {

    @Headers("Content-Type:application/json")
    @GET
    Call<WharfListBean> getWharfList(@Url String id, @Header("x-auth-token") String token);

}
