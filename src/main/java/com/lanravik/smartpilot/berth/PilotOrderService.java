/*
 * Declares the three authenticated GET calls used by the berth screens: the roster, the job count
 * as a raw JSON object, and the group users list, each sending the token in the x-auth-token
 * header.
 */
package com.lanravik.smartpilot.berth;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.bean.PilotGroupUser;
import com.lanravik.smartpilot.bean.PilotOrder;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

public interface PilotOrderService {

	/**
	 * Each path begins with a slash, so Retrofit resolves it against the host of the base URL and
	 * drops the base URL's own path.
	 */
	String PilotGroupListUrl = "/api/biz/groups";
	@GET(PilotGroupListUrl)
	@Headers("Content-Type:application/json")
	Call<List<PilotOrder>> getPilotGroupList(@Header("x-auth-token") String token);


	String UncomposeJobCount = "/api/biz//v2/compose/count";
	@GET(UncomposeJobCount)
	@Headers("Content-Type:application/json")
	Call<JsonObject> getUncomposeCount(@Header("x-auth-token") String token);

	String PilotOfflineList = "/api/biz/groups/users";
	@GET(PilotOfflineList)
	@Headers("Content-Type:application/json")
	Call<List<PilotGroupUser>> getPilotOfflineList(@Header("x-auth-token") String token);

}
