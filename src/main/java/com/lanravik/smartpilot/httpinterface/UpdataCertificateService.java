/*
 * PUTs a PostCertificateBean to a caller-supplied URL with the token as x-auth-token. Unlike
 * PostCertificateService, which POSTs the same bean to a fixed path, the target here comes
 * entirely from @Url.
 */
package com.lanravik.smartpilot.httpinterface;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.bean.PostCertificateBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface UpdataCertificateService {


    @Headers("Content-Type:application/json")
    @PUT
    Call<JsonObject> getResultState(@Url String id, @Body PostCertificateBean postCertificateBean, @Header("x-auth-token") String token);

}
