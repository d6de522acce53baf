/*
 * Stand-in for Umeng's share and sign-in SDK, which no registry serves: open() shares nothing
 * (there is no share service here) and keeps what was opened in lastOpened.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    public static ShareAction lastOpened;

    public SHARE_MEDIA[] displayList;
    public String text, title, targetUrl;
    public UMImage media;

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        targetUrl = url;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public void open() {
        lastOpened = this;
    }
}
