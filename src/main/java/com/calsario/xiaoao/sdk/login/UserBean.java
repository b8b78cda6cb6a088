package com.calsario.xiaoao.sdk.login;

/**
 * A logged-in user as the account server gives it. Fields start as "", so a bean whose id and
 * name are both "" is a failed login.
 */
public class UserBean {
    /**
     * Getters give "" rather than null until a setter stores something else; the setters take null
     * as it is.
     */
    private String userId = "";
    private String userName = "";
    private String phone = "";
    private String email = "";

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
