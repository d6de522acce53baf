/*
 * Opens Umeng's share panel for a title, text, link and image, and limits its targets to WeChat,
 * WeChat Moments, QQ and QZone.
 */
package com.jm.gift.util;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareUtils {

    public static SHARE_MEDIA[] getDisplayList() {
        // A new array is built on each call, so a caller may change the returned one without
        // affecting later calls.
        SHARE_MEDIA[] displaylist = {
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE
        };
        return displaylist;
    }

    /**
     * The icon int is passed to UMImage along with the activity as the shared image.
     */
    public static void share(Activity activity, String title, String content, String url, int icon) {
        new ShareAction(activity).setDisplayList(ShareUtils.getDisplayList())
                .withText(content)
                .withTitle(title)
                .withTargetUrl(url)
                .withMedia(new UMImage(activity, icon))
                .open();

    }
}
