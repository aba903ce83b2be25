/*
 * Adds no behaviour to WebView; it defines only the constructor used when inflating from a layout.
 */
package com.fenriza.fb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 新闻、视频详情页的正文 WebView（布局里的 R.id.webview），设置和加载由详情页自己完成。
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
