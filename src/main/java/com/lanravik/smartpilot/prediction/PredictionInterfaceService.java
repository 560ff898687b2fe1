/*
 * Declares the Retrofit endpoints for predictions, ship and tug lookups, jobs and reference lists.
 * Retrofit.create turns each method into a Call whose URL is the path constant resolved against
 * the caller's base URL, and each {name} segment is filled from the matching @Path argument. Every
 * method sends the session token in the x-auth-token header along with a JSON content type, and
 * the Gson converter added by the caller maps request bodies and replies. Methods typed Call<Void>
 * drop any reply body, so callers judge them by status code alone.
 */
package com.lanravik.smartpilot.prediction;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.dispose.bean.BoatBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface PredictionInterfaceService {

    /**
     * Each path starts with "/", so Retrofit resolves it from the host root and drops any path
     * part of the base URL.
     */
    String TUG_LIST = "/api/config/tugs/list/jCVPBF1C0wl5VTik1kJIpHDiuHpXjGct";//拖船列表

    String GET_SHIP_LIST = "/api/biz//ships/baseline/query";//获取船舶列表

    String PREDICTION_CREATE = "/api/biz/shipPredictions/addNewApp";//创建预报

    String PREDICTION_LIST = "/api/biz/shipPredictions/query";//预报列表

    /**
     * Shared by getPredictionDetail (GET) and deletePrediction (DELETE); only the method
     * annotation chooses the operation.
     */
    String PREDICTION_DETAIL = "/api/biz/shipPredictions/{predictionId}";//预报详情

    String PREDICTION_MODIFY = "/api/biz/shipPredictions/app/update/{predictionId}";//预报编辑

    String JOB_CREATE = "/api/biz/applications/app";//申请创建

    String PREDICTION_JOB_LIST = "/api/biz/applications/listJobsByPredictionId";//根据预报获取申请列表

    String JOB_DETAIL = "/api/biz/applications/{jobId}";//获取申请详情

    String JOB_MODIFY = "/api/biz/applications/app/updateJob/{jobId}";//编辑某个申请

    String WHARF_LIST = "/api/config/berth/queryBerthList";//获取码头列表

    String ANCHOR_LIST = "/api/config/anchors/queryAnchorList";//获取锚地列表

    String COUNTRY_LIST = "/api/biz/applications/countries";//国家列表

    String LONGDANAO_LIST = "/api/biz/anchors/longdanao";

    String SELECT_BOAT = "/api/config/boat/selectBoatType";//词典表

    @GET(TUG_LIST)
    @Headers("Content-Type:application/json")
    Call<TugResponse> getTugList(@Header("x-auth-token") String authority);

    @Headers("Content-Type:application/json")
    @POST(GET_SHIP_LIST)
    Call<ShipListResponse> getShipList(@Body PredictionQuery predictionQuery, @Header("x-auth-token") String authority);

    /**
     * Returns the raw Gson JsonObject rather than a typed bean, so the caller has to pick out the
     * fields it needs.
     */
    @Headers("Content-Type:application/json")
    @POST(PREDICTION_CREATE)
    Call<JsonObject> createPrediction(@Body PredictionBean predictionBean, @Header("x-auth-token") String authority);

    /**
     * predictionId fills the path segment, while predictionBean is serialized as the JSON body.
     */
    @Headers("Content-Type:application/json")
    @PUT(PREDICTION_MODIFY)
    Call<Void> updatePrediction(@Path("predictionId") String predictionId, @Body PredictionBean predictionBean, @Header("x-auth-token") String authority);

    @Headers("Content-Type:application/json")
    @POST(PREDICTION_LIST)
    Call<PredictionListBean> getPredictionList(@Body PredictionQuery query, @Header("x-auth-token") String authority);

    @GET(PREDICTION_DETAIL)
    @Headers("Content-Type:application/json")
    Call<JsonObject> getPredictionDetail(@Path("predictionId") String predictionId, @Header("x-auth-token") String authority);

    @DELETE(PREDICTION_DETAIL)
    @Headers("Content-Type:application/json")
    Call<Void> deletePrediction(@Path("predictionId") String predictionId, @Header("x-auth-token") String authority);

    @Headers("Content-Type:application/json")
    @POST(JOB_CREATE)
    Call<Void> createPredictionJob(@Body PredictionJobCreate predictionJobCreate, @Header("x-auth-token") String authority);

    @Headers("Content-Type:application/json")
    @POST(PREDICTION_JOB_LIST)
    Call<PredictionJobListBean> getPredictionJobList(@Body PredictionJobQuery predictionJobQuery, @Header("x-auth-token") String authority);

    @DELETE(JOB_DETAIL)
    @Headers("Content-Type:application/json")
    Call<Void> deleteJob(@Path("jobId") String predictionId, @Header("x-auth-token") String authority);

    @Headers("Content-Type:application/json")
    @PUT(JOB_MODIFY)
    Call<Void> modifyPredictionJob(@Path("jobId") String jobId, @Body PredictionJobCreate predictionJobCreate, @Header("x-auth-token") String authority);

    @GET(WHARF_LIST)
    @Headers("Content-Type:application/json")
    Call<List<Wharf>> getWharfList(@Header("x-auth-token") String authority);

    @GET(ANCHOR_LIST)
    @Headers("Content-Type:application/json")
    Call<List<AnchorArea>> getAnchorList(@Header("x-auth-token") String authority);

    @GET(COUNTRY_LIST)
    @Headers("Content-Type:application/json")
    Call<List<CountryBean>> getCountryList(@Header("x-auth-token") String authority);

    @Headers("Content-Type:application/json")
    @POST(LONGDANAO_LIST)
    Call<List<LongDaNaoBean>> getLongDaNaoList(@Header("x-auth-token") String authority);

    @GET(SELECT_BOAT)
    @Headers("Content-Type:application/json")
    Call<List<BoatBean>> getBoatList(@Header("x-auth-token") String authority);
}
