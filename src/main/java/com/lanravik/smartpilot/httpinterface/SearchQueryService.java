/*
 * Supplies a country list, the ports of one country, and a ship search. Each call sends the
 * caller's token as x-auth-token and lets the converter build typed results.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.PortCountry;
import com.lanravik.smartpilot.bean.PostSearchQueryBean;
import com.lanravik.smartpilot.bean.ShippingManagerListBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SearchQueryService {


    @Headers("Content-Type:application/json")
    @GET("/api/biz/applications/countries/ports")
    Call<List<PortCountry>> getCountryPortList(@Query("countryCode") String countryCode, @Header("x-auth-token") String token);

    @Headers("Content-Type:application/json")
    @GET("/api/biz/applications/countries")
    Call<List<PortCountry>> getCountryList(@Header("x-auth-token") String token);

    /**
     * The search reply is converted straight into ShippingManagerListBean rather than returned
     * raw.
     */
    @Headers("Content-Type:application/json")
    @POST("/api/biz/ships/search/query")
    Call<ShippingManagerListBean> getSearchQueryData(@Body PostSearchQueryBean postSearchQueryBean, @Header("x-auth-token") String token);

}
