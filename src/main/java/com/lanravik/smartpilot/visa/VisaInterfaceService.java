/*
 * Declares the two Retrofit visa calls. Each one POSTs a JSON body with the token in the
 * x-auth-token header; submit expects no reply body, and the list call returns a VisaListBean.
 */
package com.lanravik.smartpilot.visa;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/****
 * 签证单接口
 */


public interface VisaInterfaceService {

    /**
     * 签证单保存
     */
    String VISA_SAVE = "/api/biz/visas/app/submit";

    @POST(VISA_SAVE)
    @Headers("Content-Type:application/json")
    Call<Void> saveVisa(@Body VisaSaveRequest visa, @Header("x-auth-token") String token);

    /**
     * 查询签证单列表
     */
    String VISA_LIST = "/api/biz/visas/getEleVisaLists";

    @POST(VISA_LIST)
    @Headers("Content-Type:application/json")
    Call<VisaListBean> getVisaList(@Body VisaQuery visaQuery, @Header("x-auth-token") String token);


}
