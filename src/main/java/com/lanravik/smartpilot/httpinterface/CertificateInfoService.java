/*
 * Queries certificate details at a URL the caller assembles. It sends the token in x-auth-token
 * and maps the reply onto CertificateInfoBean.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.CertificateInfoBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Url;

/**
 * 证书信息查询
 */
public interface CertificateInfoService {
    @Headers({"Content-Type:application/json"})
    @GET()
    Call<CertificateInfoBean> CertificateInfoData(@Url String url, @Header("x-auth-token") String token);
}
