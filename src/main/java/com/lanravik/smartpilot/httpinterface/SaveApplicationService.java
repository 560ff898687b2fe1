/*
 * Posts a PostBizApplicationBean to /api/biz/applications/save with the caller's token as
 * x-auth-token. The reply arrives as a Gson JsonObject rather than a typed bean, so callers read
 * its fields by name.
 */
package com.lanravik.smartpilot.httpinterface;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.bean.PostBizApplicationBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SaveApplicationService {


    @Headers("Content-Type:application/json")
    @POST("/api/biz/applications/save")
    Call<JsonObject> getResultState(@Body PostBizApplicationBean postBizApplicationBean, @Header("x-auth-token") String token);

}
