/*
 * Shows a full-screen popup holding a WebView and lets the loaded page call back into the app
 * through a JavaScript bridge registered as "native". The page is either a remote url or a local
 * page name resolved by UIHelper.getHtmlUrl. method() builds the view, sets up the WebView and
 * shows the popup; mWebView and popup are only set there, so loadLocalHtml, setJsUserinfo and the
 * close handler need it to have run first. Bridge calls run on a WebView thread, so they post
 * closeId to timeHandler, whose handleMessage dismisses the popup. reLogin rechecks the saved
 * credentials through CheckUserInfoImpl, and onCheckUser logs the user in when the check succeeds.
 */
package com.fenriza.fb.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.fenriza.fb.R;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.bean.Userinfo;
import com.fenriza.fb.inter.CheckUserInfoInter;
import com.fenriza.fb.inter.CheckUserView;
import com.fenriza.fb.inter.impl.CheckUserInfoImpl;

public class PopWebView implements PopupWindow.OnDismissListener,CheckUserView{

    public PopupWindow popup;
    Context context;
    public WebView mWebView;
    /**
     * Message code for closing the popup; sent by both bridge methods and matched in
     * handleMessage.
     */
    public static final int closeId=100;
    /**
     * Built while this object is constructed, so it handles messages on the constructing thread
     * rather than on the WebView's bridge thread.
     */
    Handler timeHandler = myHandler();
    /**
     * Receives this object as its CheckUserView, the interface that declares onCheckUser below.
     */
    CheckUserInfoInter checkUserInfo=new CheckUserInfoImpl(this);

    public PopWebView(Context context) {
        this.context = context;
    }

    /**
     * 加载本地的url
     * @param url
     */
    public void loadLocalHtml(String url) {
        // Any url containing "http" (https included) is loaded as is; anything else is taken as a
        // local page name, e.g. "a.html" becomes UIHelper.getHtmlUrl(context, "a.html"). A null
        // url throws here.
        if (url.contains("http")){
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl(UIHelper.getHtmlUrl(this.context, url));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void method(View v,String url) {
        // Urls containing "buyScuessMin" use the inflate_pop_webview layout and all others use
        // activity_detail; both layouts must contain R.id.webview.
        int layoutType=R.layout.activity_detail;
        if (url.contains("buyScuessMin")){
            layoutType=R.layout.inflate_pop_webview;
        }
        final View view = View.inflate(context, layoutType, null);

        mWebView=view.findViewById(R.id.webview);
        WebSettings settings = mWebView.getSettings();
        // The loaded page sees ";QAPP" appended to the default user agent.
        settings.setUserAgentString(settings.getUserAgentString()+";QAPP");

        settings.setJavaScriptEnabled(true);
        //启用本地存储
        settings.setDomStorageEnabled(true);
        //设置应用缓存
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        //设置应用缓存路径
        settings.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
        // Page script can then call native.closeWindow() or native.reLogin().
        mWebView.addJavascriptInterface(new AndroidtoJs3(this), "native");
        //清除历史以消除返回事件
        mWebView.clearHistory();
        //设置编码
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        //设置此参数为透明背景
        mWebView.setBackgroundColor(Color.argb(0,0,0, 0));
        loadLocalHtml(url);
        //android 版本大于等于4.2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On API 17 and up, script in file: pages may not reach other file: urls or other
            // origins.
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
        //用来拦截加载状态
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
            @Override public void onPageFinished(WebView view, String url) {
            }
            // Returning true for every url keeps the WebView from navigating by itself; the prefix
            // is the base url for an empty page name, so getHtmlUrl(context, "") + "b.html" is
            // loaded and an outside link does nothing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只在本页打开补丁包里的页面, 其它链接不加载
                if (url.startsWith(UIHelper.getHtmlUrl(context, ""))) {
                    view.loadUrl(url);
                }
                return true;
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书错误时取消加载
            }
        });
        // Full-screen in both directions; each call to method() builds a new popup and WebView and
        // replaces both fields.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置背景，点击弹出框消失
        popup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#60000000")));
        //设置可以获取集点
        popup.setFocusable(true);
        //设置点击外部可以消失
        popup.setOutsideTouchable(true);
        //设置消失监听
        popup.setOnDismissListener(this);
        //设置显示或者隐藏的动画
        popup.setAnimationStyle(R.style.PopupAnimation);

        // Anchored to the bottom of v's window with no offset; v only supplies the window.
        popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Nothing is released on dismiss; mWebView keeps the WebView until method() runs again.
     */
    @Override
    public void onDismiss() {

    }



    public class AndroidtoJs3{
        PopWebView popWebView;
        public AndroidtoJs3(PopWebView popWebView) {
            this.popWebView = popWebView;
        }

        /**
         * 关闭窗口
         */
        @JavascriptInterface
        public void closeWindow() {
            Log.i("closeWindow", "closeWindow");
            // Posted to timeHandler instead of dismissing here, because bridge calls run on a
            // WebView thread and the popup has to be dismissed on its own UI thread.
            timeHandler.sendEmptyMessage(closeId);
        }

        /**
         * 重新登录
         */
        @JavascriptInterface
        public void reLogin() {
            // Starts the credential recheck, then closes the popup right away without waiting for
            // onCheckUser.
            popWebView.reLogin();
            timeHandler.sendEmptyMessage(closeId);
        }
    }

    /**
     * 设置用户信息
     */
    public void setJsUserinfo() {
        // For a logged-in user the pid goes in as access_token and a JSON object as userinfo;
        // otherwise both keys are set to an empty string.
        final Userinfo user = BaseApplication.user;
        if (user.isLogin) {
            mWebView.loadUrl("javascript: T.Storage.set(\"access_token\",\"" + user.getPid() + "\")");
            // E.g. realname A, imgurl u, diamond 3 and money 10 give
            // {"nick_name":"A","portrait_pic":"u","diamend":3,"coin":10}.
            String userinfo="{\"nick_name\":\"" + user.realname + "\",\"portrait_pic\":\"" + user.imgurl + "\",\"diamend\":" + user.diamond + ",\"coin\":" + user.money + "}";
            mWebView.loadUrl("javascript:T.Storage.set(\"userinfo\","+userinfo+")");
        } else {
            mWebView.loadUrl("javascript:T.Storage.set(\"userinfo\",'')");
            mWebView.loadUrl("javascript:T.Storage.set(\"access_token\",'')");
        }
    }

    @Override
    public void onCheckUser(boolean isSuccess,String realName) {
        // A failed check changes nothing and leaves the stored user as it was.
        if (isSuccess) {
            BaseApplication.user.login(context,realName);
        }
    }

    /**
     * 重新登录
     */
    public void reLogin(){
        Userinfo user = BaseApplication.user;
        // Only a user already marked as logged in is rechecked, using the saved up_time, u_name
        // and u_pwd_md5.
        if (user.isLogin){
            checkUserInfo.checkUserInfo(user.up_time,user.u_name,user.u_pwd_md5);
        }
    }

    private Handler myHandler() {
        return new Handler() {
            @SuppressLint("HandlerLeak")
            public final void handleMessage(Message msg) {
                // Only closeId is handled and other codes are ignored; popup must already exist,
                // so method() must have run.
                switch (msg.what) {
                    case closeId:
                        popup.dismiss();
                        break;
                }
            }
        };
    }
}
