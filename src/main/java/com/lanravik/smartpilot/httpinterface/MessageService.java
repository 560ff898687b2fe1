/*
 * Works with the user's messages through caller-built URLs: a list typed as MessageBean, a clear
 * request and an unread count, the last two as untyped JSON. Every call sends the token in
 * x-auth-token.
 */
package com.lanravik.smartpilot.httpinterface;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.bean.MessageBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 用户消息列表
 * 用户清理消息
 * 用户未读消息数量
 */
public interface MessageService {
    @Headers({"Content-Type:application/json"})
    @GET()
    Call<MessageBean> getMessageListData(@Url String url, @Header("x-auth-token") String token);
    /**
     * Posts the given JsonObject as the body to whatever URL the caller passes.
     */
    @Headers({"Content-Type:application/json"})
    @POST()
    Call<JsonObject> cleanUserMessage(@Url String url, @Body JsonObject json, @Header("x-auth-token") String token);
    /**
     * The count is read out of the JSON tree by the caller.
     */
    @Headers({"Content-Type:application/json"})
    @GET()
    Call<JsonObject> getUserMessageCount(@Url String url, @Header("x-auth-token") String token);
}
