/*
 * Callbacks that report each stage of platform login and of uploading the user's profile.
 */
package com.jm.gift.listener;

import com.jm.gift.bean.UserInfo;

public interface LoginListener {
    void platformLogin();
    void getPlatformInfoSuccess();
    void getPlatformInfoFailure();
    void uploadUserInfoSuccess(UserInfo userInfo);
    void uploadUserInfoFailure();
}
