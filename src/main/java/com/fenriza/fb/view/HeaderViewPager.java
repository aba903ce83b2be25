/*
 * A vertical LinearLayout measured taller than its viewport by the header's height; it scrolls its
 * own content between 0 and that height. dispatchTouchEvent sees every event first. Once a move is
 * vertical and the header can still move that way, it cancels the children's gesture and scrolls
 * itself. When the header hits a limit, it replays the move as a new DOWN so the child list takes
 * over. A release after consuming may start a fling, which computeScroll runs through the clamped
 * scrollTo.
 */
package com.fenriza.fb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 详情页的"头部 + 评论列表"滚动容器：竖直排列，第一个子控件是头部，其余子控件在头部下面占满一屏。
 * 往上滑先把头部整个滚出去，之后才轮到下面的列表（setCurrentScrollableContainer 给出）自己滚；
 * 往下滑时列表先回到顶，再把头部拉回来。
 */
public class HeaderViewPager extends LinearLayout {
    private final HeaderScrollHelper mScrollHelper = new HeaderScrollHelper();
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    /**
     * The platform's scaled minimum and maximum fling speeds: below the minimum no fling starts,
     * and the maximum caps the measured velocity.
     */
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    private int mMaxY;// 头部能滚出去的最大距离，即头部高度
    private float mDownX, mDownY, mLastY;
    private boolean mVerticalDrag;// 这次手势是竖直拖动
    private boolean mConsuming;// 当前移动由本控件滚动头部，子控件已收到取消

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer scrollableContainer) {
        mScrollHelper.setCurrentScrollableContainer(scrollableContainer);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        // The header is measured with unspecified height to get its full natural height, which
        // becomes the scroll limit mMaxY.
        measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
        mMaxY = header.getMeasuredHeight();
        // 自身高度 = 可见高度 + 头部高度，头部滚出去后下面的内容正好占满可见区域
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + mMaxY, MeasureSpec.EXACTLY));
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamping here covers both drag scrollBy and Scroller flings: with mMaxY 400, scrollTo(0,
        // 450) stops at 400.
        super.scrollTo(x, Math.max(0, Math.min(y, mMaxY)));
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        // getActionMasked drops pointer-index bits, so pointer actions do not reach the UP/CANCEL
        // branch.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.abortAnimation();
                mDownX = x;
                mDownY = mLastY = y;
                mVerticalDrag = false;
                mConsuming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is positive when the finger moves up: going from 500 to 480 scrolls the
                // content up by 20px.
                float dy = mLastY - y;
                mLastY = y;
                if (!mVerticalDrag && Math.abs(y - mDownY) > mTouchSlop && Math.abs(y - mDownY) > Math.abs(x - mDownX)) {
                    mVerticalDrag = true;
                }
                // 上滑且头部还没滚完，或下滑、头部没完全露出且列表已在顶部：滚动头部
                boolean moveHeader = mVerticalDrag && (dy > 0 && getScrollY() < mMaxY
                        || dy < 0 && getScrollY() > 0 && mScrollHelper.isTop());
                if (moveHeader) {
                    if (!mConsuming) {
                        mConsuming = true;
                        // Children get exactly one CANCEL when the header takes over, so they drop
                        // their pressed state and their own drag.
                        dispatchCopy(ev, MotionEvent.ACTION_CANCEL);
                    }
                    scrollBy(0, (int) dy);
                    // Returning without calling super keeps this move from the children.
                    return true;
                }
                if (mConsuming) {
                    // 头部到头了，把后面的移动交还给子控件，从这里重新开始一次按下
                    mConsuming = false;
                    dispatchCopy(ev, MotionEvent.ACTION_DOWN);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The velocity is in pixels per second and capped at mMaximumVelocity.
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                float velocityY = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (mConsuming) {
                    mConsuming = false;
                    if (Math.abs(velocityY) > mMinimumVelocity) {
                        // Negated because an upward finger gives a negative velocity while scroll
                        // Y must grow; the fling stays within 0 to mMaxY.
                        mScroller.fling(0, getScrollY(), 0, (int) -velocityY, 0, 0, 0, mMaxY);
                        invalidate();
                    }
                    // The children already got CANCEL, so the UP is not passed on to them.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void dispatchCopy(MotionEvent ev, int action) {
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        super.dispatchTouchEvent(copy);
        // Only the copy is recycled; the original event stays with the caller.
        copy.recycle();
    }
}
