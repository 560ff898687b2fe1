/*
 * Posts statistics criteria with the token and gets a typed JobStatisticsBean.
 * MyWorkListService.postGetStatistics hits the same endpoint with raw request and response bodies.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.JobStatisticsBean;
import com.lanravik.smartpilot.bean.PostJobStatisticsBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 船舶工作统计
 */
public interface JobStatisticsService {
    @Headers({"Content-Type:application/json"})
    @POST("/api/biz/applications/jobStatistics")
    Call<JobStatisticsBean> getJobStatisticsData(@Body PostJobStatisticsBean bean, @Header("x-auth-token") String token);
}
