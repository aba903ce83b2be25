/*
 * Lazily creates one controller fragment per tab position and keeps it in a static cache for the
 * life of the process. Every later call returns that same instance, so the pager and the tab
 * listener in ContentFragment work on shared fragments.
 */
package com.fenriza.fb.base;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;

import com.fenriza.fb.controller.NewsFragment;
import com.fenriza.fb.controller.ResultFragment;
import com.fenriza.fb.controller.VideoFragment;
import com.fenriza.fb.controller.WebViewFragment;

public class FragmentFactory {
	// 用来缓存fragement
	private static SparseArrayCompat<BaseControllerFragment> mCaches = new SparseArrayCompat<BaseControllerFragment>();

	public static BaseControllerFragment getFragment(int position,Context context) {
		BaseControllerFragment fm = null;
		// 从缓存中获取内容
		fm = mCaches.get(position);
		// On a cache hit the context argument is ignored.
		if (fm != null) {
			return fm;
		}
		// Positions match ContentFragment's index constants: 0 score, 1 data page, 2 news, 3
		// video.
		switch (position) {


			case 0:
				fm = new ResultFragment(context,0);
				break;

			case 1:
				fm = new WebViewFragment(context,"data/index.html","数据");
				break;

			case 2:
				fm = new NewsFragment(context);
				break;

			case 3:
				fm = new VideoFragment(context);
				break;
		}
		// Any other position leaves fm null, and null is stored and returned.
		mCaches.put(position, fm);
		return fm;
	}
}
