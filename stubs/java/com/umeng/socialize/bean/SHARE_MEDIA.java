// Stands in for the umeng share SDK's com.umeng.socialize.bean.SHARE_MEDIA (not served):
// the platforms the app shares to and signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE, SINA
}
