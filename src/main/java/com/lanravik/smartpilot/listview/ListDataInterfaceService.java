/*
 * Declares the two Retrofit POST endpoints for list queries; each sends a JsonObject as the JSON
 * body with the token in an x-auth-token header and returns the raw JSON response.
 */
package com.lanravik.smartpilot.listview;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ListDataInterfaceService {

	String APPLICATION_LIST = "/api/biz/shipPredictions/query";

	@Headers("Content-Type:application/json")
	@POST(APPLICATION_LIST)
	Call<JsonObject> getApplicationList(@Body JsonObject data, @Header("x-auth-token") String token);

	String COMPOSE_JOB_LIST = "/api/biz/compose/job/query";

	@Headers("Content-Type:application/json")
	@POST(COMPOSE_JOB_LIST)
	Call<JsonObject> getComposeJobList(@Body JsonObject data, @Header("x-auth-token") String token);
}
