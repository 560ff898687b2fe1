package com.lanravik.smartpilot.bean;

/**
 * 当前登录用户 / 用户 (login reply, user lists); Serializable because UserCacheManager stores it with ObjectOutputStream
 */
public class User extends BaseBean {
    private String userId;
    private String userName;
    private String phone;
    private String type;
    private UserDetail detail;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public UserDetail getDetail() {
        return detail;
    }

    public void setDetail(UserDetail detail) {
        this.detail = detail;
    }

    /**
     * Label of the user pickers: the real name, or the user name when there is no detail.
     */
    @Override
    public String toString() {
        return detail != null ? detail.getRealName() : userName;
    }
}
