/*
 * Fetches the pilotage user list as a PilotListBean. Its path has no leading slash, so it resolves
 * under the base URL's own path rather than from the host root.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.PilotListBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

public interface PilotListService {
    @Headers("Content-Type:application/json")
    @GET("api/user/users/pilotage")
    Call<PilotListBean> getPilotListData(@Header("x-auth-token") String token);
}
