/*
 * Encodes a bitmap as JPEG at quality 100 and returns it as Base64 text with no line breaks.
 */
package com.fenriza.fb.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具类
 */
public class BitmapUtils {

    /**
     * 图片转为base64文本, 用于上传头像
     */
    public static String getIm64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
