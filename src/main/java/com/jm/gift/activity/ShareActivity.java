/*
 * Displays the card image whose path arrives in the saved_file_path extra, and offers a share
 * button and two sign-in buttons. Sign-in goes through LoginHelper, which reports back through the
 * LoginListener methods here. getPlatformInfoSuccess starts the upload of the user info, and the
 * other callbacks only show toasts. onActivityResult passes every result to the helper's
 * UMShareAPI, because the platform authorization returns to this activity as an activity result.
 */
package com.jm.gift.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jm.gift.R;
import com.jm.gift.bean.UserInfo;
import com.jm.gift.listener.LoginListener;
import com.jm.gift.util.LoginHelper;
import com.jm.gift.util.ShareUtils;
import com.jm.gift.util.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shows the saved card, shares it, and signs the user in with QQ or WeChat.
 */
public class ShareActivity extends Activity implements View.OnClickListener, LoginListener {

    private LoginHelper loginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        String path = getIntent().getStringExtra("saved_file_path");
        ((ImageView) findViewById(R.id.iv_card)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_login_qq).setOnClickListener(this);
        findViewById(R.id.btn_login_weixin).setOnClickListener(this);
        // The helper is given this activity as both context and listener, so its callbacks land in
        // the methods below.
        loginHelper = LoginHelper.getInstance(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                ShareUtils.share(this, getString(R.string.app_name), getString(R.string.share_text),
                        getString(R.string.share_url), R.drawable.ic_launcher);
                break;
            case R.id.btn_login_qq:
                loginHelper.doOauth(SHARE_MEDIA.QQ);
                break;
            case R.id.btn_login_weixin:
                loginHelper.doOauth(SHARE_MEDIA.WEIXIN);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded without checking requestCode, so every result this activity receives reaches
        // the share API.
        loginHelper.getUMShareAPI().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void platformLogin() {
        ToastUtils.showToastShort(this, "正在获取用户信息...");
    }

    @Override
    public void getPlatformInfoSuccess() {
        loginHelper.uploadUserInfo();
    }

    @Override
    public void getPlatformInfoFailure() {
        ToastUtils.showToastShort(this, "获取用户信息失败");
    }

    @Override
    public void uploadUserInfoSuccess(UserInfo userInfo) {
        ToastUtils.showToastShort(this, "登录成功，欢迎 " + userInfo.getUsername());
    }

    @Override
    public void uploadUserInfoFailure() {
        ToastUtils.showToastShort(this, "登录失败，请稍后重试");
    }
}
