package com.jm.gift.bean;

/**
 * The user that the login endpoint returns.
 */
public class UserInfo {

    private String code;
    private String uid;
    private String username;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }
}
