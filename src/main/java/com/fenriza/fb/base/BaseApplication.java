/*
 * Holds app-wide static state shared across screens: the current user, the shared score data, sets
 * of read and liked ids, and flags. On start it saves the application context and a Handler and
 * restores a saved user from the "userInfo" preference.
 */
package com.fenriza.fb.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.fenriza.fb.bean.NewListData;
import com.fenriza.fb.bean.Userinfo;
import com.fenriza.fb.utils.PackageUtil;
import com.fenriza.fb.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class BaseApplication extends Application {
    public static Userinfo user = new Userinfo();
    public static BaseDataSet dataDo = new BaseDataSet();
    public static NewListData vod_news;//播报的新闻
    public static boolean is_vod_show = false;
    public static boolean isLoginRefresh = false;
    public static boolean isCheck = false;//审核中,隐藏赔率
    public static Set<String> sel_pid = new HashSet<>();//已点赞的评论
    public static Set<String> sel_item_tid = new HashSet<>();//已读的新闻
    public static Set<String> sel_item_vid = new HashSet<>();//已看的视频
    private static Context mContext;
    private static Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // Created in Application.onCreate, which runs on the main thread, so tasks posted to it
        // run there.
        mHandler = new Handler();
        // 恢复上次登录的用户(Userinfo.login 保存)
        String json = new SpUtils(this).getString("userInfo", null);
        if (json != null) {
            // Stored JSON means a previous login, so the restored user is marked as logged in.
            user = new Gson().fromJson(json, Userinfo.class);
            user.isLogin = true;
        }
    }

    public static Context getContext() {
        return mContext;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    /**
     * 版本检测结果: 本机版本高于线上发布的版本即为审核中
     */
    public static void setCheck(String reply) {
        try {
            // Needs onCreate to have run, since mContext supplies the version code. For example,
            // installed code 12 and reply version 11 give true, and equal codes give false. Bad
            // JSON leaves isCheck unchanged.
            isCheck = PackageUtil.getVersionCode(mContext) > new JSONObject(reply).getInt("version");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
