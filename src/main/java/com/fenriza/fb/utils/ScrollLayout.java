/*
 * A ViewGroup that lays its children side by side, each as wide as itself, and pages by scrolling
 * its own content horizontally. mCurScreen holds the current page. snapToScreen clamps a target,
 * starts a Scroller animation and notifies the listener, and computeScroll drives that animation
 * frame by frame. When mIsScroll is true, touch paging is split in two. onInterceptTouchEvent
 * takes mainly horizontal drags away from the children. onTouchEvent follows the finger, then on
 * release picks a page from fling speed or the nearest position.
 */
package com.fenriza.fb.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向并排的多个页面，每页和自己一样宽。snapToScreen 滑到指定页并通知 OnViewChangeListener；
 * setIsScroll(true) 时也能用手指左右滑动翻页。
 */
public class ScrollLayout extends ViewGroup {
    private static final int SNAP_VELOCITY = 600;// 快速滑动翻页的速度（像素/秒）

    private final Scroller mScroller;
    /**
     * The platform's minimum finger travel, in pixels, before a drag can count as horizontal
     * paging.
     */
    private final int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    private int mCurScreen;
    private boolean mIsScroll = true;
    /**
     * mDownX and mDownY are the gesture's start point for the intercept test; mLastX is the
     * previous X used for step-by-step scrolling.
     */
    private float mDownX, mDownY, mLastX;
    private OnViewChangeListener mOnViewChangeListener;

    public interface OnViewChangeListener {
        void OnViewChange(int view);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIsScroll(boolean isScroll) {
        mIsScroll = isScroll;
    }

    public void SetOnViewChangeListener(OnViewChangeListener listener) {
        mOnViewChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Each child is forced to exactly this view's width and keeps the parent's height
            // spec.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
        setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // For example, a width of 1080 with three children puts their left edges at 0, 1080
            // and 2160.
            child.layout(left, 0, left + width, child.getMeasuredHeight());
            left += width;
        }
        // 尺寸变了（或第一次布局）时停在当前页上
        if (mScroller.isFinished()) {
            // This runs only when no animation is in progress, so a running snap is not cut short.
            scrollTo(mCurScreen * width, 0);
        }
    }

    /**
     * 滑到第 whichScreen 页（越界时取最近的一页），并通知监听者
     */
    public void snapToScreen(int whichScreen) {
        // With three children, -1 clamps to 0 and 5 to 2; with no children the inner min gives -1
        // and max turns it into 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        // The duration in milliseconds equals the distance in pixels, so a 1080px move takes
        // 1080ms and a zero move ends at once.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
        // mCurScreen changes before the animation ends, and the listener is told on every call,
        // even when the page stays the same.
        mCurScreen = whichScreen;
        invalidate();
        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.OnViewChange(mCurScreen);
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation is done, which ends the
        // postInvalidate loop.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mIsScroll) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // mLastX is set here too because after interception onTouchEvent gets no DOWN and
                // scrolls on from this X.
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // 横向移动超过阈值且比纵向多，才拦下来翻页，否则交给页面里的列表
                return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
        }
        // DOWN and other actions return false, so children still receive the press until a
        // horizontal drag is detected.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsScroll) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.abortAnimation();
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int maxX = (getChildCount() - 1) * getWidth();
                // Moving the finger left raises the scroll X: scrollX 0, last X 500, new X 450
                // gives 50.
                int x = (int) (getScrollX() + mLastX - ev.getX());
                // The result is clamped to between 0 and the last page's offset, so the edges
                // cannot be dragged past.
                scrollTo(Math.max(0, Math.min(x, maxX)), 0);
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 1000 gives the velocity in pixels per second, the unit SNAP_VELOCITY uses.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                // Positive velocity means a rightward swipe, which goes back one page.
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    snapToScreen(mCurScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
                    snapToScreen(mCurScreen + 1);
                } else {
                    // Rounds to the nearest page: with width 1080 and scrollX 600, (600 + 540) /
                    // 1080 = 1.
                    snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
