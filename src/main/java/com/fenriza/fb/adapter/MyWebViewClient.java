/*
 * Turns JavaScript on at the start and at the end of each page load. When a page finishes, it
 * injects a script that gives every img element a click handler and sends the joined src values to
 * a JavaScript object named imagelistener.
 */
package com.fenriza.fb.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient {
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onPageFinished(final WebView view, String url) {
		view.getSettings().setJavaScriptEnabled(true);
		super.onPageFinished(view, url);
		// Runs only once loading finishes, so images present then get handlers; images added to
		// the page later are not covered.
		addImageClickListener(view);//待网页加载完全后设置图片点击的监听方法
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		view.getSettings().setJavaScriptEnabled(true);
		super.onPageStarted(view, url, favicon);
	}

	//注入js函数监听
	private void addImageClickListener(WebView webView) {
		//这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
		webView.loadUrl("javascript:(function(){" +
				"var imgList = \"\";" +
				"var objs = document.getElementsByTagName(\"img\"); " +
				"for(var i=0;i<objs.length;i++)  " +
				"{" +
				"    objs[i].onclick=function()  " +
				"    {  " +
				"        window.imagelistener.openImage(this.src);  " +
				"    };" +
				"imgList = imgList+ objs[i].src+\";\";" +
				"}" +
				"window.imagelistener.getImgArray(imgList);" +
				"})()");
	}
}
