/*
 * Stand-in for Umeng's share and sign-in SDK, which no registry serves and which is a sign-in
 * service: it signs in no one by itself. Each platform answers from the account that a test sets
 * with setAccount (its user info, such as openid, screen_name and profile_image_url); with none
 * set the platform reports an error.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final Map<SHARE_MEDIA, Map<String, String>> accounts = new HashMap<>();

    /** For tests: the account that platform signs in with, or null for none. */
    public static void setAccount(SHARE_MEDIA platform, Map<String, String> account) {
        accounts.put(platform, account);
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 0, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 2, listener);
    }

    /** The real SDK reads the platform app's answer here; this stand-in has already answered. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        Map<String, String> account = accounts.get(platform);
        if (account == null) {
            listener.onError(platform, action, new IllegalStateException("no " + platform + " account"));
        } else {
            listener.onComplete(platform, action, new HashMap<>(account));
        }
    }
}
