/*
 * Adds nothing to HorizontalScrollView; it defines only the Context constructor.
 */
package com.fenriza.fb.view;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动的页签条；ResultFragment 只把它当作字段类型。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }
}
