/*
 * Stand-in for Umeng's share and sign-in SDK, which no registry serves: a picture to share, by
 * resource id.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
