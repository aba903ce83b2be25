package com.fenriza.fb.base;

import android.content.Context;
import android.view.View;

/**
 * 不是 Android 的 Fragment: 构造时即生成根布局 mRootView, 由 ViewPager 直接添加
 */
public abstract class BaseControllerFragment {
    protected Context mContext;
    public View mRootView;

    public BaseControllerFragment(Context context) {
        mContext = context;
        mRootView = initView();
    }

    protected abstract View initView();

    public void initData() {
    }
}
