/*
 * Posts a PostPlanBean to the today-plan query endpoint with the caller's token as x-auth-token.
 * The converter maps the reply straight to WorkPlanListBean, so a reply that doesn't fit that
 * shape fails during conversion rather than in the caller.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.PostPlanBean;
import com.lanravik.smartpilot.bean.WorkPlanListBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PlanService {

    @Headers("Content-Type:application/json")
    @POST("/api/biz/compose/today/plan/query")
    Call<WorkPlanListBean> getPlan(@Body PostPlanBean postPlanBean, @Header("x-auth-token") String token);

}
