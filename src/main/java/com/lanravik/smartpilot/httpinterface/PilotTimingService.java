/*
 * Declares calls that read and change pilot timing and visa records: two GETs fetch timing or visa
 * details by id, and the other three send a JSON RequestBody. The id fills the {path} segment,
 * which Retrofit URL-encodes, so an id that contains a slash stays a single segment.
 */
package com.lanravik.smartpilot.httpinterface;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * postModifyVisaInfo sends a PUT to modify/{path}, and postSaveVisaInfo sends a POST to
 * submit/{path}. putTiming carries no id in its URL, so its target can only come from the body.
 */
public interface PilotTimingService {

    //引航计时
    @GET("/api/biz/visas/pilotTimer/{path}")
    @Headers("Content-Type:application/json")
    Call<ResponseBody> getPilotTimingInfo(@Path("path") String id);

    //签证详情
    @GET("/api/biz/visas/check/{path}")
    @Headers("Content-Type:application/json")
    Call<ResponseBody> getVisaInfo(@Path("path") String id);

    //保存签证信息
    @PUT("/api/biz/visas/modify/{path}")
    @Headers("Content-Type:application/json")
    Call<ResponseBody> postModifyVisaInfo(@Path("path") String id, @Body RequestBody body);

    //修改签证信息
    @POST("/api/biz/visas/submit/{path}")
    @Headers("Content-Type:application/json")
    Call<ResponseBody> postSaveVisaInfo(@Path("path") String id, @Body RequestBody body);

    //引航计时修改
    @Headers("Content-Type:application/json")
    @PUT("/api/biz/visas/modifyPilotTimer")
    Call<ResponseBody> putTiming(@Body RequestBody body);
}
