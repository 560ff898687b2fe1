/*
 * Posts a PostCertificateBean to /api/user/certificates with the caller's token as x-auth-token.
 * The reply comes back as a Gson JsonObject, so the caller checks its fields by name.
 */
package com.lanravik.smartpilot.httpinterface;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.bean.PostCertificateBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PostCertificateService {


    @Headers("Content-Type:application/json")
    @POST("/api/user/certificates")
    Call<JsonObject> getResultState(@Body PostCertificateBean postCertificateBean, @Header("x-auth-token") String token);

}
