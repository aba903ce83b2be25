/*
 * Subclass of the library grid that supplies only the layout constructor, so layouts can refer to
 * it by this package name.
 */
package com.fenriza.fb.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 分组头吸顶的网格（联赛筛选页）。点击回调里的 position 是适配器里的条目位置，
 * 组头和补位格子不算在内；setSelection 用的是含组头的网格位置。
 */
public class StickyGridHeadersGridView extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView {

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
