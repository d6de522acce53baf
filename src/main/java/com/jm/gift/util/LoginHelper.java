/*
 * Runs social login through the Umeng API and then registers the user with the app's server.
 * doOauth asks the platform for authorization and, on success, calls getPlatformInfo. That method
 * stores the returned profile in the default SharedPreferences before it reports success.
 * uploadUserInfo later reads those same stored keys and posts them, so it only has data to send
 * after a profile has been saved. Every outcome is reported to the LoginListener given when the
 * helper was created.
 */
package com.jm.gift.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.jm.gift.bean.UserInfo;
import com.jm.gift.listener.LoginListener;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class LoginHelper {

    private Activity mContext;
    private UMShareAPI umShareAPI;
    private static LoginHelper instance;
    private final LoginListener mLoginListener;

    private LoginHelper(Activity context, LoginListener loginListener) {
        this.mContext = context;
        umShareAPI = UMShareAPI.get(context);
        this.mLoginListener = loginListener;
    }

    public UMShareAPI getUMShareAPI() {
        return umShareAPI;
    }

    /**
     * Keeps one helper per activity: a new instance replaces the cached one only when the activity
     * differs. A second call with the same activity returns the existing helper, which keeps the
     * listener it was first given.
     */
    public static LoginHelper getInstance(Activity context, LoginListener loginListener) {
        if (instance == null || instance.mContext != context) {
            synchronized (LoginHelper.class) {
                if (instance == null || instance.mContext != context) {
                    instance = new LoginHelper(context, loginListener);
                }
            }
        }
        return instance;
    }

    /**
     * Only a completed authorization continues the flow. An error or a cancel just shows a toast,
     * and the listener is not told.
     */
    public void doOauth(SHARE_MEDIA platform) {
        LogUtil.e("点击了login********");
        umShareAPI.doOauthVerify(mContext, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                Toast.makeText(mContext, "授权成功", Toast.LENGTH_SHORT).show();
                LogUtil.e("**********platformLogin********\n" + map);
                // The listener hears of the login before the profile is requested, so it can react
                // before getPlatformInfo's result arrives.
                mLoginListener.platformLogin();
                getPlatformInfo(platform);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(mContext, "取消授权", Toast.LENGTH_SHORT).show();

            }
        });
    }

    public void getPlatformInfo(SHARE_MEDIA platform) {
        umShareAPI.getPlatformInfo(mContext, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                LogUtil.e("**********get User info********\n" + map);
                // Saving comes first and commit writes synchronously, so a listener that calls
                // uploadUserInfo from getPlatformInfoSuccess reads the new values.
                saveUserInfo(map, platform);
                mLoginListener.getPlatformInfoSuccess();
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                LogUtil.e("**********get User info  onError********\n" + throwable.getMessage());
                // Errors and cancels both end in the same failure callback.
                mLoginListener.getPlatformInfoFailure();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                LogUtil.e("**********get User info onCancel********\n");
                mLoginListener.getPlatformInfoFailure();
            }
        });
    }

    /**
     * Writes only the keys present in map, so a key that is absent keeps its old stored value. An
     * openid is stored only for QQ or WEIXIN and is ignored for any other platform. Where both key
     * forms arrive, the later check wins: with profile_image_url "a" and headimgurl "b", avatar
     * ends as "b". In the same way, nickname overrides screen_name.
     */
    private void saveUserInfo(Map<String, String> map, SHARE_MEDIA platform) {
        SharedPreferences sp = SharedPrefsUtil.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sp.edit();
        if (map.containsKey("openid")) {
            if (platform == SHARE_MEDIA.QQ) {
                editor.putString("qq_openid", map.get("openid"));
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                editor.putString("weixin_openid", map.get("openid"));
            }
        }
        if (map.containsKey("profile_image_url")) {
            editor.putString("avatar", map.get("profile_image_url"));
        }
        if (map.containsKey("headimgurl")) {
            editor.putString("avatar", map.get("headimgurl"));
        }
        if (map.containsKey("screen_name")) {
            editor.putString("username", map.get("screen_name"));
        }
        if (map.containsKey("nickname")) {
            editor.putString("username", map.get("nickname"));
        }
        editor.commit();
    }

    /**
     * Sends the stored profile as form fields of a POST. A response is parsed into UserInfo and
     * handed to uploadUserInfoSuccess, and a network error goes to uploadUserInfoFailure.
     */
    public void uploadUserInfo() {
        String url = "https://api.example/apps.php?g=app&m=public&a=login";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("onResponse:\n" + response);
                        UserInfo userInfo = new Gson().fromJson(response, UserInfo.class);
                        mLoginListener.uploadUserInfoSuccess(userInfo);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.e("volleyError:" + volleyError.toString());
                mLoginListener.uploadUserInfoFailure();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String qq_openid = SharedPrefsUtil.getString(mContext, "qq_openid");
                String weixin_openid = SharedPrefsUtil.getString(mContext, "weixin_openid");
                String username = SharedPrefsUtil.getString(mContext, "username");
                String avatar = SharedPrefsUtil.getString(mContext, "avatar");
                Map<String, String> map = new HashMap<>();
                // TextUtils.isEmpty is true for null as well as for "", so every field is sent as
                // a string, even when nothing is stored.
                map.put("username", TextUtils.isEmpty(username) ? "" : username);
                map.put("avatar", TextUtils.isEmpty(avatar) ? "" : avatar);
                map.put("qq_keyid", TextUtils.isEmpty(qq_openid) ? "" : qq_openid);
                map.put("wx_keyid", TextUtils.isEmpty(weixin_openid) ? "" : weixin_openid);
                // sina_keyid is always blank and type is always "0", since only QQ and WeChat ids
                // are ever stored.
                map.put("sina_keyid", "");
                map.put("type", "0");
                LogUtil.e(map.toString());
                return map;
            }
        };
        VolleyHelper.getInstance().getRequestQueue().add(stringRequest);
    }
}
