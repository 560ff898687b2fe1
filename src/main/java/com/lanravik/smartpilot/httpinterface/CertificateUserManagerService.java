/*
 * Posts filter criteria to the certificates org list endpoint and maps the reply onto
 * CertificateBean. CertificateManagerService returns the same type, so both feed one model.
 */
package com.lanravik.smartpilot.httpinterface;

import com.lanravik.smartpilot.bean.CertificateBean;
import com.lanravik.smartpilot.bean.PostCertificateUserManagerBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 获取用户证书列表
 */
public interface CertificateUserManagerService {
    @Headers({"Content-Type:application/json"})
    @POST("/api/user/certificates/org/list")
    Call<CertificateBean> getCertificate(@Body PostCertificateUserManagerBean bean, @Header("x-auth-token") String token);
}
