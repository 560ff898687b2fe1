/*
 * Sends leave and car-use review decisions as PUTs to the resource named by the path id. The
 * decision goes in a JSON body, and the raw reply is returned for the caller to parse and close.
 */
package com.lanravik.smartpilot.httpinterface;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * 请假及用车申请审核
 */

public interface ExamineService {
    @Headers({"Content-Type:application/json"})
    @PUT("/api/biz/leaves/{path}")
    Call<ResponseBody> putExamine(@Path("path") String Id, @Body RequestBody json);

    @Headers({"Content-Type:application/json"})
    @PUT("/api/biz/appcars/{path}")
    Call<ResponseBody> putExamineCarApply(@Path("path") String carId, @Body RequestBody json);


}
