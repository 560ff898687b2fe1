/*
 * The request carries no user id, only the token in x-auth-token. The app privilege reply is
 * mapped onto AppPrivilegeBean.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.AppPrivilegeBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

/**
 * 获取APP权限
 */
public interface AppPrivilegeService {
    @Headers({"Content-Type:application/json"})
    @GET("/api/user/users/appPrivilege")
    Call<AppPrivilegeBean> getAppPrivilegeData(@Header("x-auth-token") String token);
}
