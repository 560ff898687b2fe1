/*
 * Declares user-account calls: fetching /api/user/users, an organisation by id, an update of the
 * user, two contact list queries, reading and editing customer organisations, the dictionary tree,
 * and a user check. None of them passes a token, and all return the raw ResponseBody for the
 * caller to parse and close.
 */
package com.lanravik.smartpilot.httpinterface;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface UserService {


    //获取个人信息
    @GET("/api/user/users")
    Call<ResponseBody> getUserList();

    //关联单位
    @GET("/api/config/orgs/{path}")
    Call<ResponseBody> checkJob(@Path("path") String id);

    //我的信息更新
    @PUT("/api/user/loginForUsers")
    @Headers("Content-Type:application/json")
    Call<ResponseBody> putUpdate(@Body RequestBody body);

    //信赖 联系人列表
    @Headers("Content-Type:application/json")
    @POST("/api/user/users/app/correspondence")
    Call<ResponseBody> getContactsList(@Body RequestBody body);

    //信赖联系人列表接口新版
    @Headers("Content-Type:application/json")
    @POST("/api/biz//book/query")
    Call<ResponseBody> getNewContactsList(@Body RequestBody body);

    //码头列表
    @GET("/api/config/customers/org")
    Call<ResponseBody> getOrganization();

    //编辑码头信息
    @PUT("/api/config/customers/{path}")
    @Headers("Content-Type:application/json")
    Call<ResponseBody> putOrganization(@Path("path") String id, @Body RequestBody body);

    //码头，航道，拖轮，泊位复选框
    @GET("/api/config/dicts/treeMap")
    @Headers("Content-Type:application/json")
    Call<ResponseBody> getMapTree();

    //注册
    @Headers("Content-Type:application/json")
    @POST("/api/user/users/check")
    Call<ResponseBody> postLogin(@Body RequestBody body);
}
