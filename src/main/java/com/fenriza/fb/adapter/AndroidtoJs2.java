/*
 * Gives page JavaScript three actions on its host screen: finishing the activity, opening a URL in
 * a new web view titled "title", and starting LoginActivity. The context is used to launch
 * screens, and the separate activity reference only to finish one.
 */
package com.fenriza.fb.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.fenriza.fb.activity.LoginActivity;
import com.fenriza.fb.utils.UIUtils;

public class AndroidtoJs2 {

    protected Context mContext;
    AppCompatActivity mActivity;

    public AndroidtoJs2(Context context) {
        this.mContext = context;
        // mActivity stays null when the context is not an AppCompatActivity.
        if (context instanceof AppCompatActivity) {
            this.mActivity = (AppCompatActivity) context;
        }
    }

    /**
     * 关闭activity
     */
    @JavascriptInterface
    public void closeWindow(){
        mActivity.finish();
    }


    public AndroidtoJs2(Context mContext, AppCompatActivity mActivity) {
        this.mContext = mContext;
        this.mActivity = mActivity;
    }

    @JavascriptInterface
    public void openWebUrl(String url) {
        Log.i("openWebUrl",url);
        UIUtils.toWebView(mContext, url, "title");
    }

    @JavascriptInterface
    public void login() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }
}
