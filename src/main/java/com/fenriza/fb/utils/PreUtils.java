/*
 * Static helpers that read and write single boolean, string, int and long values in the private
 * "config" preferences file, which they fetch again from UIUtils.getContext() on every call. Each
 * put writes one key and saves it with commit(); each get returns defValue when the key is absent.
 */
package com.fenriza.fb.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp工具类
 */

public class PreUtils {
    /**
     * Every method uses this one file, so a key written as one type must be read back as the same
     * type.
     */
    public static final String CONFIG_FILE_NAME = "config";

    /**
     * 存储一个布尔类型的数据
     */

    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = UIUtils.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        // commit() writes synchronously, so the value is saved before this method returns.
        sp.edit().putBoolean(key, value).commit();
    }

    /**
     * 获取一个布尔类型的数据
     */

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = UIUtils.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        // Throws ClassCastException if key holds a value of another type, e.g. one saved with
        // putInt.
        return sp.getBoolean(key, defValue);
    }

    /**
     * 存储一个字符串类型的数据
     */

    public static void putString(String key, String value) {
        SharedPreferences sp = UIUtils.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    /**
     * 获取一个字符串类型的数据
     */

    public static String getString(String key, String defValue) {
        SharedPreferences sp = UIUtils.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        // Returns defValue, which may be null, when the key has never been set.
        return sp.getString(key, defValue);
    }

    /**
     * 存储一个整型的数据
     */

    public static void putInt(String key, int value) {
        SharedPreferences sp = UIUtils.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }

    /**
     * 获取一个整型的数据
     */

    public static int getInt(String key, int defValue) {
        SharedPreferences sp = UIUtils.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    /**
     * 存储一个长整型的数据
     */

    public static void putLong(String key, long value) {
        SharedPreferences sp = UIUtils.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putLong(key, value).commit();
    }

    /**
     * 获取一个长整型的数据
     */

    public static long getLong(String key, long defValue) {
        SharedPreferences sp = UIUtils.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        // A key saved with putInt cannot be read here; the stored type must be long.
        return sp.getLong(key, defValue);
    }
}
