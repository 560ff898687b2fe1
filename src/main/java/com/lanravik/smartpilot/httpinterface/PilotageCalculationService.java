/*
 * Posts a PostPilotageCalculationBean, serialized by the Retrofit instance's converter, to a URL
 * the caller supplies, and maps the reply to PilotageCalculationBean.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.PilotageCalculationBean;
import com.lanravik.smartpilot.bean.PostPilotageCalculationBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PilotageCalculationService {


    @Headers("Content-Type:application/json")
    @POST
    Call<PilotageCalculationBean> getResultState(@Url String id, @Body PostPilotageCalculationBean postPilotageBean, @Header("x-auth-token") String token);

}
