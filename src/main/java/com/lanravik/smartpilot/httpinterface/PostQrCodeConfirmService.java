/*
 * Posts a PostQrCodeBean to the loginByQrcode endpoint with the token as x-auth-token. It uses the
 * same bean type as the scanQrcode call but targets a different path, and returns a Gson
 * JsonObject.
 */
package com.lanravik.smartpilot.httpinterface;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.bean.PostQrCodeBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PostQrCodeConfirmService {


    @Headers("Content-Type:application/json")
    @POST("/api/user/users/loginByQrcode")
    Call<JsonObject> getResultState(@Body PostQrCodeBean postQrCodeBean, @Header("x-auth-token") String token);

}
