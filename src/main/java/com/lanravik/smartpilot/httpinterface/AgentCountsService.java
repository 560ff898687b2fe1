/*
 * Two GET calls to fixed endpoints. Each puts the caller's token in the x-auth-token header, and
 * nothing is sent until the returned Call is executed or enqueued.
 */
package com.lanravik.smartpilot.httpinterface;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.bean.AgentCountsBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

/**
 * 返回值：AgentCountsBean
 */
public interface AgentCountsService {
    @Headers({"Content-Type:application/json"})
    @GET("/api/biz/agentCounts")
    Call<AgentCountsBean> getAgentCountsData(@Header("x-auth-token") String token);

    /**
     * The agency list comes back as an untyped JSON tree, so the caller reads its fields by name.
     */
    @Headers({"Content-Type:application/json"})
    @GET("/api/config/agencyCompany/selectAgencyLists")
    Call<JsonObject> getAgentList(@Header("x-auth-token") String token);
}
