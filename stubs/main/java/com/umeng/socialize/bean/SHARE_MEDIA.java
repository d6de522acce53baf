/*
 * Stand-in for Umeng's share and sign-in SDK, which no registry serves: the platforms com.jm.gift
 * names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
