/*
 * Car-use applications: submitting one, paging through the user's own and the reviewable lists,
 * reading one record and loading the car catalogue. Every reply is a raw ResponseBody, and no call
 * declares a token header.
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

public interface CardManageService {
    @GET("/api/biz/appcars/list/{path}")
    Call<ResponseBody> getCardExamineList(@Path("path") String path, @Query("pageNumber") int pageIndex);

    @Headers({"Content-Type:application/json"})
    @POST("/api/biz/appcars")
    Call<ResponseBody> postSendCarApply(@Body RequestBody json);

    @GET("/api/biz/appcars")
    Call<ResponseBody> getCarApplyList(@Query("pageNumber") int pageIndex);

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path, whereas
     * the other paths here start at the host root.
     */
    @GET("api/config/cars/all")
    Call<ResponseBody> getCarList();

    @GET("/api/biz/appcars/{path}")
    Call<ResponseBody> getCarApplyRecordDetail(@Path("path") String carId);
}
