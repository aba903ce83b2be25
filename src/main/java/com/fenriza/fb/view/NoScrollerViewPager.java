/*
 * Overrides both ViewPager touch hooks to return false, so only code can change pages.
 */
package com.fenriza.fb.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手指左右滑动的 ViewPager，只能由代码 setCurrentItem 切换页面；
 * 触摸事件全部留给页面里的控件。
 */
public class NoScrollerViewPager extends ViewPager {

    public NoScrollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also passes unclaimed touches up to the parent instead of keeping them
        // here.
        return false;
    }
}
