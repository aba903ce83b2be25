/*
 * Fills a grid with one centred, single-line TextView per string of the given array, built in code
 * with no layout file.
 */
package com.fenriza.fb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenriza.fb.utils.UIUtils;

/**
 * 搜索页的栏目关键字网格, 一格一个关键字
 */
public class MenuGridViewAdapter extends BaseAdapter {

	Context mContext;
	String[] mMenu;

	public MenuGridViewAdapter(Context mContext, String[] mMenu) {
		this.mContext = mContext;
		this.mMenu = mMenu;
	}

	@Override
	public int getCount() {
		return mMenu.length;
	}

	@Override
	public Object getItem(int position) {
		return mMenu[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are assumed to be the TextViews made below. Styling is applied only when
		// a new one is created, and only the text is reset for each position.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setTextSize(14);
			tv.setTextColor(Color.parseColor("#333333"));
			tv.setBackgroundColor(Color.parseColor("#f2f2f2"));
			// 8 dp top and bottom padding converted to pixels, with no side padding.
			tv.setPadding(0, UIUtils.dp2px(8), 0, UIUtils.dp2px(8));
		}
		tv.setText(mMenu[position]);
		return tv;
	}
}
