/*
 * Holds the scrollable container currently paired with the header and answers whether its view can
 * still scroll up.
 */
package com.fenriza.fb.view;

import android.view.View;

/**
 * 记下 HeaderViewPager 当前跟随滚动的列表，判断它是否已经滚到顶。
 */
public class HeaderScrollHelper {
    private ScrollableContainer mCurrentScrollableContainer;

    /**
     * 头部下面那个可滚动的控件（列表、RecyclerView、WebView 等）
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        mCurrentScrollableContainer = scrollableContainer;
    }

    /**
     * 没有设置列表，或列表不能再往上滚时为 true，这时往下拉才轮到头部展开
     */
    public boolean isTop() {
        // Calls getScrollableView every time, so the answer follows whatever view the container
        // returns now; canScrollVertically(-1) false means the view is at its top.
        return mCurrentScrollableContainer == null
                || !mCurrentScrollableContainer.getScrollableView().canScrollVertically(-1);
    }
}
