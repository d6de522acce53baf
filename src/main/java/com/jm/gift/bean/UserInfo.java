package com.jm.gift.bean;

/**
 * The user that the login endpoint returns.
 */
public class UserInfo {

    private String username;

    public String getUsername() {
        return username;
    }
}
