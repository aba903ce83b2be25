/*
 * Hosts a WebView under a visible title bar and loads a page whose path UIHelper.getHtmlUrl builds
 * from the given url. The two-argument constructor uses mWebView and web_title, which initView
 * assigns, so initView must have run first. Navigation is kept to URLs that start with the base
 * path getHtmlUrl returns for an empty url, and any SSL error cancels the load. Page scripts reach
 * the app through an AndroidtoJs2 object named "native". refreshLoginview and setJsUserinfo push
 * the current BaseApplication.user into the page by loading javascript: URLs.
 */
package com.fenriza.fb.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenriza.fb.R;
import com.fenriza.fb.activity.MainActivity;
import com.fenriza.fb.adapter.AndroidtoJs2;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.base.BaseControllerFragment;
import com.fenriza.fb.bean.Userinfo;
import com.fenriza.fb.utils.UIHelper;

public class WebViewFragment extends BaseControllerFragment {
    public WebView mWebView;
    RelativeLayout head_bg;
    TextView web_title;

    public WebViewFragment(Context context) {
        super(context);
    }
    public WebViewFragment(Context context,String url,String title) {
        super(context);
        // An empty url skips loading but still sets the title.
        if(!url.isEmpty()){
            String path = UIHelper.getHtmlUrl(mContext,url);
            mWebView.loadUrl(path);
        }
        web_title.setText(title);
    }
    @Override
    protected View initView() {
        Log.i("initView", "initView");
        View view = View.inflate(mContext, R.layout.activity_detail, null);
        mWebView = view.findViewById(R.id.webview);
        mWebView.clearHistory();

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);  // 是否开启缓存
        webSettings.setAllowFileAccess(true);
        String ua = webSettings.getUserAgentString();
        // Page scripts can find ";QAPP" at the end of navigator.userAgent.
        webSettings.setUserAgentString(ua+";QAPP");
        // Exposed to page JavaScript as window.native, built with the static
        // MainActivity.mainActivity.
        mWebView.addJavascriptInterface(new AndroidtoJs2(mContext, MainActivity.mainActivity), "native");
        mWebView.clearHistory();
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On API 17 and up, scripts in file-URL pages cannot read other files or origins, even
            // though file access itself is allowed above.
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        webSettings.setJavaScriptEnabled(true);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 如果不设置WebViewClient，请求会跳转系统浏览器
        mWebView.setWebViewClient(new WebViewClient() {//获取链接，判断是否跳转

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只在本页打开补丁包里的页面, 其它链接不加载
                if (url.startsWith(UIHelper.getHtmlUrl(mContext, ""))) {
                    view.loadUrl(url);
                }
                return true;
            }

            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {

            }

            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler,
                                           SslError error) {
                // Cancelling stops the load on any certificate error rather than proceeding.
                handler.cancel();
            }

            public void onPageFinished(WebView view, String url) {
            }
        });
        head_bg=view.findViewById(R.id.head_bg);
        head_bg.setVisibility(View.VISIBLE);
        web_title=view.findViewById(R.id.web_title);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        refreshLoginview();
    }
    public void refreshLoginview() {
        Userinfo userinfo = BaseApplication.user;
        // The page must define refreshLoginview; for pid "abc" this loads javascript:
        // refreshLoginview('abc');
        String platJs = "javascript: refreshLoginview('" + userinfo.getPid() + "');";
        mWebView.loadUrl(platJs);
    }
    public void setJsUserinfo(){
        Userinfo userinfo = BaseApplication.user;
        if(userinfo.isLogin){
            String js ="javascript: T.Storage.set(\"access_token\",\"" + userinfo.getPid() + "\")";
            mWebView.loadUrl(js);
            // The JSON object literal is built by concatenation: name, picture, favourites and
            // token are quoted strings, while diamond and coin are bare numbers; for example,
            // diamond 5 and money 10 end the text with "diamond":5,"coin":10}.
            String userinf = "{\"nick_name\":\"" + userinfo.realname + "\",\"portrait_pic\":\"" +
                    userinfo.imgurl + "\",";
            userinf += "\"football_fav\":\"" +  userinfo.football_fav + "\",";
            userinf += "\"token\":\"" + userinfo.getPid() + "\",";
            userinf += "\"basketball_fav\":\"" + userinfo.basketball_fav + "\",";
            userinf += "\"diamond\":" + userinfo.diamond + ",";
            userinf += "\"coin\":" + userinfo.money + "}";
            mWebView.loadUrl("javascript:T.Storage.set(\"userinfo\"," + userinf + ")");
        }else{
            // A logged-out user gets both storage keys set to empty strings.
            mWebView.loadUrl("javascript:T.Storage.set(\"userinfo\",'')");
            mWebView.loadUrl("javascript:T.Storage.set(\"access_token\",'')");
        }

    }

}
