/*
 * Auditor-side review calls: deciding items, and fetching job statistics, job lists and audit
 * records. The declared Content-Type header overrides the media type of each prebuilt RequestBody,
 * and every reply is a raw ResponseBody.
 */
package com.lanravik.smartpilot.httpinterface;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * 审核
 */
public interface ExamineMangeService {
    /**
     * Decides the item named by the id in the path. The JSON body carries the decision, and a null
     * id makes Retrofit throw before sending.
     */
    @Headers({"Content-Type:application/json"})
    @PUT("/api/biz/auditor/{path}")
    Call<ResponseBody> putExamine(@Path("path") String Id, @Body RequestBody json);

    @Headers({"Content-Type:application/json"})
    @PUT("/api/biz/auditor/app")
    Call<ResponseBody> putExamineByIds(@Body RequestBody json);

    @Headers({"Content-Type:application/json"})
    @POST("/api/biz/auditor/jobStatistics")
    Call<ResponseBody> postExamineState(@Body RequestBody json);

    /**
     * The job query and the record query share a body shape but hit separate auditor endpoints.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/biz/auditor/job/query")
    Call<ResponseBody> postExamineList(@Body RequestBody json);

    @Headers({"Content-Type:application/json"})
    @POST("/api/biz/auditor/query")
    Call<ResponseBody> postExamineRecordList(@Body RequestBody json);
}
