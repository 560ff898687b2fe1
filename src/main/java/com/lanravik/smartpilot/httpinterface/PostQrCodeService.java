/*
 * Posts a PostQrCodeBean to the scanQrcode endpoint with the caller's token as x-auth-token. The
 * reply comes back as a Gson JsonObject for the caller to read by field name.
 */
package com.lanravik.smartpilot.httpinterface;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.bean.PostQrCodeBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PostQrCodeService {


    @Headers("Content-Type:application/json")
    @POST("/api/user/users/scanQrcode")
    Call<JsonObject> getResultState(@Body PostQrCodeBean postQrCodeBean, @Header("x-auth-token") String token);

}
