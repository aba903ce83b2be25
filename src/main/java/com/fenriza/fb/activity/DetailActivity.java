/*
 * Hosts the web view from BaseWebView and loads a local HTML path taken from the "fileDir" extra,
 * showing or hiding header controls according to substrings in that path. initView reads the
 * extras and starts loading, and initData installs a WebViewClient that limits which links open.
 * The isEnd flag makes the first finished page run the login-view refresh and the JS user-info
 * sync once. After that, onRestart reloads when the shared login flag is set.
 */
package com.fenriza.fb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenriza.fb.R;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.base.BaseWebView;
import com.fenriza.fb.utils.UIHelper;

/**
 * FB详细活动
 */

public class DetailActivity extends BaseWebView  implements View.OnClickListener {
     ImageButton go_back;
     ImageButton go_back2;
     ImageButton right_btn;
    boolean is_show_head=false;
    public String title=null;
    TextView web_title;
    RelativeLayout head_bg;
    /**
     * Stays true until the first onPageFinished, then gates the work done in onRestart.
     */
    public boolean isEnd=true;
    TextView back_bg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected int getwebviewId() {
        return R.id.webview;
    }

    @Override
    protected void initView() {
        head_bg= findViewById(R.id.head_bg);
        go_back= findViewById(R.id.go_back);
        go_back2= findViewById(R.id.go_back2);
        go_back2.setVisibility(View.VISIBLE);
        go_back.setVisibility(View.VISIBLE);
        back_bg= findViewById(R.id.back_bg);
        back_bg.setVisibility(View.VISIBLE);
        web_title= findViewById(R.id.web_title);
        right_btn= findViewById(R.id.right_btn);

        go_back.setOnClickListener(this);
        right_btn.setOnClickListener(this);
        go_back2.setOnClickListener(this);
        Intent intent=getIntent();
        String fileDir=intent.getStringExtra("fileDir");
        title=intent.getStringExtra("title");
        // A path containing "h5game" hides the second back button and the overlay and keeps the
        // screen on. "showHead" is checked separately, so both can apply.
        if(fileDir.contains("h5game")){
            go_back2.setVisibility(View.GONE);
            back_bg.setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        web_title.setText(title);
        // The header is hidden by default, and only a "showHead" path makes it visible again
        // below.
        head_bg.setVisibility(View.GONE);
        if(fileDir.contains("showHead")){
            go_back2.setVisibility(View.GONE);
            head_bg.setVisibility(View.VISIBLE);
        }
        loadLocalHtml(fileDir);
    }

    @Override
    protected void initData() {
        //设置webViewClient
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                // Returning false lets the WebView load "subleague" or "isIframe" URLs itself. Any
                // other URL loads only if it starts with the base path from UIHelper.getHtmlUrl;
                // returning true drops the rest.
                if (url.contains("subleague") || url.contains("isIframe")) {
                    return false;
                }else {
                    // 只在本页打开补丁包里的页面, 其它链接不加载
                    if (url.startsWith(UIHelper.getHtmlUrl(DetailActivity.this, ""))) {
                        view.loadUrl(url);
                    }
                    return true;
                }

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Every SSL error cancels the load, so pages with certificate problems never
                // display.
                handler.cancel();
            }

           @Override
            public void onPageFinished(WebView view, String url) {
                back_bg.setVisibility(View.GONE);
                // Only the first finished page triggers the refresh and the user-info sync; later
                // navigations skip both.
                if (isEnd) {
                    if (url.contains("refreshView"))
                    {
                        refreshLoginview();
                    }
                    //去同步JS端local记录的app的UserInfo
                   setJsUserinfo();
                    isEnd=false;
                }
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        });
    }

    /**
     * 监听登陆后页面刷新
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs only after the first page has finished. The static isLoginRefresh flag is cleared
        // after one reload, so each setting of the flag triggers a single reload.
        if(!isEnd){
            Log.i("onRestart", mWebView.getUrl());
            String  currentUrl=mWebView.getUrl();
            if(BaseApplication.isLoginRefresh){
                mWebView.reload();
                BaseApplication.isLoginRefresh=false;
            }
            // currentUrl is read before the reload, so the refresh decision uses that earlier URL.
            if(currentUrl.contains("refreshView"))
            {
                refreshLoginview();
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.go_back :
            case R.id.go_back2 :
                finish();
                break;
        }
    }
}
