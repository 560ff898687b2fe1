/*
 * Groups requests around a work application's life, from submission and lookup to deletion, repeal
 * and cancellation. Every call returns a raw ResponseBody that the caller must parse and close,
 * and none sends an x-auth-token header. Ids go in as path segments, which Retrofit URL-encodes
 * and rejects when null.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.PostBizApplicationBean;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface MyWorkListService {
    /**
     * Each map entry becomes one query parameter, and Retrofit throws if a key or value is null.
     */
    @Headers({"Content-Type:application/json"})
    @GET("/api/biz/applications")
    Call<ResponseBody> getMyWorkList(@QueryMap Map<String, String> params);
    @Headers({"Content-Type:application/json"})
    @DELETE("/api/biz/applications/{path}")
    Call<ResponseBody> deleteWork(@Path("path") String id);
    @Headers({"Content-Type:application/json"})
    @GET("/api/biz/joblogs/{path}")
    Call<ResponseBody> GetJobLog(@Path("path") String id);

    /**
     * Same endpoint as BizApplicationService.postApplication, but with no token header and an
     * unparsed reply.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/biz/applications")
    Call<ResponseBody> postSubmitWork(@Body PostBizApplicationBean bean);
    /**
     * Same query endpoint as ApplicationsQueryService, taking a prebuilt JSON body instead of a
     * bean.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/biz/applications/query")
    Call<ResponseBody> postWorkQuery(@Body RequestBody json);
    @Headers({"Content-Type:application/json"})
    @POST("/api/biz/applications/jobStatistics")
    Call<ResponseBody> postGetStatistics(@Body RequestBody json);
    @GET("/api/biz/applications/{path}")
    @Headers({"Content-Type:application/json"})
    Call<ResponseBody> getMyWorkDetail(@Path("path") String id);
    /**
     * Sent as POST with the reason in the JSON body, despite the put prefix.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/biz/applications/repeal/{path}")
    Call<ResponseBody> putRepealApply(@Path("path") String Id, @Body RequestBody json);
    /**
     * The id picks the application in the path, and the JSON body carries the rest of the request.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/biz/applications/cancel/{path}")
    Call<ResponseBody> putCancelApply(@Path("path") String Id, @Body RequestBody json);
}
