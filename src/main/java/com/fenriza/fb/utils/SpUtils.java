package com.fenriza.fb.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  SharedPreferences 保存数据工具类
 */
public class SpUtils {

    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;
    public SpUtils(Context context) {
        mSp = context.getSharedPreferences("fb",Context.MODE_PRIVATE);
        mEditor = mSp.edit();
    }


    /**
     * 保存字符串的值
     * @param key
     * @param value
     */
    public void putString(String key,String value) {
        mEditor.putString(key,value);
        mEditor.commit();
    }

    /**
     * 保存整型的值
     * @param key
     * @param value
     */
    public void putInt(String key,int value) {
        mEditor.putInt(key,value);
        mEditor.commit();
    }

    /**
     * 保存布尔的值
     *
     * @param key
     * @param value
     */
    public void putBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }


    /**
     * 获取字符串的值
     * @param key
     * @param defValue
     * @return
     */
    public String getString(String key, String defValue) {
        return mSp.getString(key,defValue);
    }
    /**
     * 获取整型的值
     * @param key
     * @param defValue
     * @return
     */
    public int getInt(String key, int defValue) {
        return mSp.getInt(key,defValue);
    }

    /**
     * 获取布尔的值
     *
     * @param key
     * @param defValue
     * @return
     */
    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }
}
