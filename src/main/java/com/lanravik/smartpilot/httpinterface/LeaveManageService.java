/*
 * Drives the leave workflow on the biz leaves endpoints, from working out a period's length
 * through submission, review lists and resumption. Every method returns a raw ResponseBody, and no
 * token header is declared.
 */
package com.lanravik.smartpilot.httpinterface;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 请休假
 */
public interface LeaveManageService {
    /**
     * Both times become path segments, so Retrofit percent-encodes any slash in them instead of
     * letting it split the path. A null time throws before sending.
     */
    @GET("/api/biz/leaves/days/{beginTime}/{endTime}")
    Call<ResponseBody> getLeaveDuration(@Path("beginTime") String beginTime, @Path("endTime") String endTime);

    /**
     * path selects which review list, and pageNumber pages through it.
     */
    @GET("/api/biz/leaves/list/{path}")
    Call<ResponseBody> getLeaveExamineList(@Path("path") String path, @Query("pageNumber") int pageIndex);

    @Headers({"Content-Type:application/json"})
    @POST("/api/biz/leaves")
    Call<ResponseBody> postSendLeave(@Body RequestBody json);

    /**
     * Resumption is posted as its own JSON body to a separate endpoint rather than sent as a
     * change to the leave record.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/biz/leaves/resumption")
    Call<ResponseBody> postSendLeaveDelete(@Body RequestBody json);

    @GET("/api/biz/leaves/{path}")
    Call<ResponseBody> getLeaveRecordDetail(@Path("path") String Id);


    @GET("/api/biz/leaves")
    Call<ResponseBody> getLeaveRecordList(@Query("pageNumber") int pageIndex);

    @GET("/api/biz/leaves/residue")
    Call<ResponseBody> getLeaveResidue();
}
