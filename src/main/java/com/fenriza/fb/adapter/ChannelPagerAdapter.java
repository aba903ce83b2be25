/*
 * Shows prebuilt fragment root views as ViewPager pages, titling each page from the channel list
 * at the same index. instantiateItem attaches a page's view and runs the fragment's initData each
 * time that page is created. destroyItem detaches the view, and the view object itself is the key
 * matched by isViewFromObject.
 */
package com.fenriza.fb.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fenriza.fb.base.BaseControllerFragment;

import java.util.List;

public class ChannelPagerAdapter extends PagerAdapter {

	/**
	 * Must hold at least as many entries as mListFg, because getPageTitle indexes it by page
	 * position.
	 */
	List<Channel> mTitles;
	List<BaseControllerFragment> mListFg;
	public ChannelPagerAdapter(List<Channel> mTitles,List<BaseControllerFragment> mListFg){
		this.mTitles = mTitles;
		this.mListFg = mListFg;
	}
	@Override
	public int getCount() {
		return mListFg.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BaseControllerFragment mFg = mListFg.get(position);
		// The root view is reused, not inflated, so it must not still sit in another parent when
		// addView runs.
		View mRootView = mFg.mRootView;
		container.addView(mRootView);//给ViewGroup添加View
		mFg.initData();
		return mRootView;//当前页
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	// After the channel editor reorders the lists, every page is placed again by its new index.
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {//返回标题
		return mTitles.get(position).title;
	}

}
