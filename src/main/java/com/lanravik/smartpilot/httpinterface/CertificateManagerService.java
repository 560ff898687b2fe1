/*
 * Loads a certificate list from a caller-built URL with the token header. Its reply type,
 * CertificateBean, is also returned by CertificateUserManagerService.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.CertificateBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Url;

/**
 * 证书管理列表
 */
public interface CertificateManagerService {
    @Headers({"Content-Type:application/json"})
    @GET()
    Call<CertificateBean> getCertificate(@Url String url, @Header("x-auth-token") String token);
}
