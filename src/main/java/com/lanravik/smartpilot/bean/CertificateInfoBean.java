/*
 * Wraps one certificate in result, reusing CertificateBean.ResultItem so the list and the detail
 * views share one item type.
 */
package com.lanravik.smartpilot.bean;

/**
 * 证书详情: one certificate
 */
public class CertificateInfoBean {
    private CertificateBean.ResultItem result;

    public CertificateBean.ResultItem getResult() {
        return result;
    }

    public void setResult(CertificateBean.ResultItem result) {
        this.result = result;
    }
}
