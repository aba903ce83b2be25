package com.fenriza.fb.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {

    /**
     * Plain pass-through to android.util.Log.d with the given tag and message.
     */
    public static void showLogD(String tag, String msg) {
        Log.d(tag, msg);
    }
}
