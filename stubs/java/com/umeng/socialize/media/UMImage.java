// Stands in for the umeng share SDK's com.umeng.socialize.media.UMImage (not served): the
// picture of a share, a resource id or an image URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final Object source;

    public UMImage(Context context, int resId) {
        source = resId;
    }

    public UMImage(Context context, String url) {
        source = url;
    }

    @Override
    public String toString() {
        return String.valueOf(source);
    }
}
