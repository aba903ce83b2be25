/*
 * Java side of a WebView image bridge: page script first hands over every image address as one
 * semicolon-joined string, then reports the clicked image so PhotoBrowserActivity opens.
 */
package com.fenriza.fb.adapter;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.fenriza.fb.activity.PhotoBrowserActivity;

public class MJavascriptInterface {

	private Context context;
	private String imageUrls[];

	public MJavascriptInterface(Context context) {
		this.context = context;
	}

	//调用Android中画廊的js方法
	@JavascriptInterface
	public void openImage(String img) {
		// openImage does nothing until getImgArray has stored the list.
		if (imageUrls != null) {
			Intent intent = new Intent();
			intent.putExtra("imageUrls", imageUrls);
			intent.putExtra("curImageUrl", img);
			intent.setClass(context, PhotoBrowserActivity.class);
			context.startActivity(intent);
		}
	}

	//获取有效的图片地址
	@JavascriptInterface
	public void getImgArray(String imgs) {
		imageUrls = imgs.split(";");
	}
}
