/*
 * Static helpers that reach app-wide state through BaseApplication: its context supplies
 * resources, strings, colors and the package name, and its handler runs posted and delayed
 * runnables. Other helpers put a title, mid and ptype into a new fragment arguments bundle, start
 * DetailActivity with a file path and title, or open LoginActivity instead when
 * BaseApplication.user reports no login. A last helper switches three views between VISIBLE and
 * GONE.
 */
package com.fenriza.fb.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fenriza.fb.activity.DetailActivity;
import com.fenriza.fb.activity.LoginActivity;
import com.fenriza.fb.base.BaseApplication;

public class UIUtils {
	public static Context getContext() {
		return BaseApplication.getContext();
	}

	public static Resources getResources() {
		return getContext().getResources();
	}

	public static String getString(int id) {
		return getContext().getResources().getString(id);
	}

	public static String[] getStringArray(int id) {
		return getResources().getStringArray(id);
	}

    public static int getColor(int id) {
        return getResources().getColor(id);
    }

	/**
	 * The handler comes from BaseApplication, and post, postDelayed and removeCallbacks all use
	 * it, so removeCallbacks cancels pending runs of the same Runnable instance posted through
	 * them.
	 */
	public static Handler getMainHandler() {
		return BaseApplication.getHandler();
	}

	public static void post(Runnable r) {
		getMainHandler().post(r);
	}

	public static void postDelayed(Runnable r, long delayMillis) {
		getMainHandler().postDelayed(r, delayMillis);
	}

	public static void removeCallbacks(Runnable r) {
		getMainHandler().removeCallbacks(r);
	}

	/**
	 * Converts using densityDpi over the 160 baseline and rounds half up, e.g. at 480 dpi 30 px
	 * gives 30*160/480 + 0.5 = 10.5, truncated to 10.
	 */
	public static int px2dp(int px) {
		float density = getResources().getDisplayMetrics().densityDpi;
		return (int) (px * 160f / density + 0.5f);
	}

	/**
	 * density is a float, so density/160 keeps its fraction, e.g. at 480 dpi 10 dp gives 10*3 +
	 * 0.5 = 30.5, truncated to 30 px.
	 */
	public static int dp2px(int dp) {
		float density = getResources().getDisplayMetrics().densityDpi;
		return (int) (dp * (density / 160) + 0.5f);
	}

	public static String getPackageName() {
		return getContext().getPackageName();
	}

    /**
     * Any earlier arguments bundle is replaced, and the same fragment is returned so the call can
     * be chained.
     */
    public static Fragment setTitle(Fragment fragment , String title) {
        Bundle data = new Bundle();
        data.putString("title",title);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * The keys "mid", "ptype" and "title" must match the ones the receiving fragment reads from
     * its arguments.
     */
    public static Fragment setFragmentMid(Fragment fragment ,String title, String mid,int ptype) {
        Bundle data = new Bundle();
        data.putString("mid",mid);
        data.putInt("ptype",ptype);
        data.putString("title",title);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * With no login only LoginActivity starts, and this method does not open the web view after
     * login.
     */
    public static void isLoginToWebView(Context context ,String fileDir, String title){
        if (BaseApplication.user.noLogin()){
            Intent intent = new Intent(context,LoginActivity.class);
            context.startActivity(intent);
        }else{
            toWebView(context,fileDir,title);
        }
    }
    /**
     * The extras "fileDir" and "title" are the keys under which DetailActivity receives the path
     * and heading.
     */
    public static void toWebView(Context context , String fileDir , String title){
        Intent i = new Intent(context,DetailActivity.class);
        i.putExtra("fileDir",fileDir);
        i.putExtra("title",title);
        context.startActivity(i);
    }

    /**
     * Each flag shows a GONE view when true and hides a VISIBLE view when false; a view that is
     * INVISIBLE is left unchanged in both cases.
     */
    public static void visibleOrGone(View tv_near,View tv_minutes,View iv_close,
                                     boolean flag_near,boolean flag_minutes, boolean flag_close){
        if (flag_near){
            if (tv_near.getVisibility() == View.GONE){
                tv_near.setVisibility(View.VISIBLE);
            }
        }else{
            if (tv_near.getVisibility() == View.VISIBLE){
                tv_near.setVisibility(View.GONE);
            }
        }
        if (flag_minutes){
            if (tv_minutes.getVisibility() == View.GONE){
                tv_minutes.setVisibility(View.VISIBLE);
            }
        }else{
            if (tv_minutes.getVisibility() == View.VISIBLE){
                tv_minutes.setVisibility(View.GONE);
            }
        }
        if (flag_close){
            if (iv_close.getVisibility() == View.GONE){
                iv_close.setVisibility(View.VISIBLE);
            }
        }else{
            if (iv_close.getVisibility() == View.VISIBLE){
                iv_close.setVisibility(View.GONE);
            }
        }
    }
}
