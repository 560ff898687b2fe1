/*
 * Describes one organization: its identity, names and contact channels, plus a nested
 * OrganizationDetail with finance and licence data. It implements Serializable, and
 * OrganizationDetail does too, because Java serialization writes every non-transient field and
 * fails with NotSerializableException on a field whose class does not implement it. OrgAgent
 * extends this class without adding members, so an agent carries exactly these fields.
 */
package com.lanravik.smartpilot.bean;

import java.io.Serializable;

/**
 * 单位（企业）信息。Cached with UserPreferences.saveObject, so it and orgInfo are Serializable.
 */
public class Organization implements Serializable {
    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape; adding,
     * removing or retyping a field changes it, and copies serialized before the change fail to
     * read back with InvalidClassException.
     */
    private String id;
    private String type;   // 单位类型
    private String name;   // 公司名称
    private String abbreviation;   // 简称
    private String address;
    private String businessPhone;
    private String email;
    private String corporateRepresentative;   // 法人代表
    private String contactInformation;
    private String contact;   // 联系人
    private String phone;
    /**
     * Null when no detail was set, so callers reading bank or licence fields must check it first.
     */
    private OrganizationDetail orgInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBusinessPhone() {
        return businessPhone;
    }

    public void setBusinessPhone(String businessPhone) {
        this.businessPhone = businessPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCorporateRepresentative() {
        return corporateRepresentative;
    }

    public void setCorporateRepresentative(String corporateRepresentative) {
        this.corporateRepresentative = corporateRepresentative;
    }

    public String getContactInformation() {
        return contactInformation;
    }

    public void setContactInformation(String contactInformation) {
        this.contactInformation = contactInformation;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public OrganizationDetail getOrgInfo() {
        return orgInfo;
    }

    public void setOrgInfo(OrganizationDetail orgInfo) {
        this.orgInfo = orgInfo;
    }
}
