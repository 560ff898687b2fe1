/*
 * Posts a prebuilt JSON RequestBody to the record query endpoint with the caller's token in
 * x-auth-token, and returns the raw ResponseBody for the caller to parse and close.
 */
package com.lanravik.smartpilot.httpinterface;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PilotRecordService {


    @Headers("Content-Type:application/json")
    @POST("/api/biz/compose/pilotage/recordV2/query")
    Call<ResponseBody> postGetRecordList(@Body RequestBody  body, @Header("x-auth-token") String token);
}
