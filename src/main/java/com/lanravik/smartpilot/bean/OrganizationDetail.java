/*
 * Groups an organization's finance, bank and licence data, all as Strings, and is referenced from
 * Organization.orgInfo. It implements Serializable so that an Organization holding it can be
 * serialized as a whole.
 */
package com.lanravik.smartpilot.bean;

import java.io.Serializable;

/**
 * 单位的财务、银行和证照信息（Organization.orgInfo）
 */
public class OrganizationDetail implements Serializable {
    private String finance;
    private String telephone;
    /**
     * Codes and account numbers stay text so that leading zeros and any letters survive unchanged.
     */
    private String creditCode;   // 统一社会信用代码
    private String openingBank;   // 开户行
    /**
     * A String also avoids overflow: a 20-digit account number exceeds Long.MAX_VALUE, which has
     * only 19 digits.
     */
    private String bankAccount;
    /**
     * The three image fields hold addresses as given; nothing here loads or checks them.
     */
    private String businessUrl;   // 营业执照照片
    private String identityPositiveUrl;   // 身份证正面照片
    private String identityInverseUrl;   // 身份证反面照片

    public String getFinance() {
        return finance;
    }

    public void setFinance(String finance) {
        this.finance = finance;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getCreditCode() {
        return creditCode;
    }

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }

    public String getOpeningBank() {
        return openingBank;
    }

    public void setOpeningBank(String openingBank) {
        this.openingBank = openingBank;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBusinessUrl() {
        return businessUrl;
    }

    public void setBusinessUrl(String businessUrl) {
        this.businessUrl = businessUrl;
    }

    public String getIdentityPositiveUrl() {
        return identityPositiveUrl;
    }

    public void setIdentityPositiveUrl(String identityPositiveUrl) {
        this.identityPositiveUrl = identityPositiveUrl;
    }

    public String getIdentityInverseUrl() {
        return identityInverseUrl;
    }

    public void setIdentityInverseUrl(String identityInverseUrl) {
        this.identityInverseUrl = identityInverseUrl;
    }
}
