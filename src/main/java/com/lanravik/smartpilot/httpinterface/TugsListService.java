/*
 * Fetches a tug list from a URL the caller supplies through @Url, sends the token as x-auth-token,
 * and returns the reply as a Gson JsonObject.
 */
package com.lanravik.smartpilot.httpinterface;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface TugsListService {
    @Headers("Content-Type:application/json")
    @GET
    Call<JsonObject> getTugsList(@Url String id, @Header("x-auth-token") String token);
}
