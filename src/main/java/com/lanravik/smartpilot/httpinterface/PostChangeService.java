/*
 * Sends a PostChangeBean by PUT to a URL the caller supplies through @Url, with the token as
 * x-auth-token, and returns the reply as a Gson JsonObject.
 */
package com.lanravik.smartpilot.httpinterface;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.bean.PostChangeBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface PostChangeService {


    @Headers("Content-Type:application/json")
    @PUT
    Call<JsonObject> getResultState(@Url String id, @Body PostChangeBean postChangeBean, @Header("x-auth-token") String token);

}
