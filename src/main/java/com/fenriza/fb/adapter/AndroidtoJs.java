/*
 * Lets JavaScript in a BaseWebView page drive that screen: closeWindow finishes it at once, while
 * openAnyView and shareView post messages tagged gotoId or shareId to the screen's timeHandler.
 * openWebUrl sends URLs containing "buyScuessMin" through openAnyView and opens every other URL in
 * a new web view.
 */
package com.fenriza.fb.adapter;

import android.os.Message;
import android.webkit.JavascriptInterface;

import com.fenriza.fb.base.BaseWebView;
import com.fenriza.fb.utils.UIUtils;

public class AndroidtoJs{

    BaseWebView bw;

    public AndroidtoJs(BaseWebView bw) {
        this.bw = bw;
    }

    // 定义JS需要调用的方法
    // 被JS调用的方法必须加入@JavascriptInterface注解

    /**
     * 交给页面的Handler打开指定界面
     * @param view
     */
    public void openAnyView(String view) {
        Message msg =  bw.timeHandler.obtainMessage();
        // The target string rides in obj, with what telling the handler which action to take.
        msg.obj = view;
        msg.what = BaseWebView.gotoId;
        bw.timeHandler.sendMessage(msg);
    }

    /**
     * 关闭
     */
    @JavascriptInterface
    public void closeWindow(){
        bw.finish();

    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void shareView(){
        Message msg =  bw.timeHandler.obtainMessage();
        msg.what = BaseWebView.shareId;
        bw.timeHandler.sendMessage(msg);

    }

    @JavascriptInterface
    public void openWebUrl(String url){

        if (url.contains("buyScuessMin")){
            openAnyView(url);
        }else{
            UIUtils.toWebView(bw,url,"");
        }



    }


}
