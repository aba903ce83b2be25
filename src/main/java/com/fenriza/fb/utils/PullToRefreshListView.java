/*
 * A ListView whose pull-to-refresh header is a wrapped LinearLayout; its height equals how far the
 * header is pulled out. onTouchEvent turns raw-Y moves into onPull deltas and every other action
 * into onRelease. onPull resizes the header only while the list is at its top. onRelease either
 * collapses the header or locks it at full height, sets mRefreshing and calls the listener. While
 * refreshing, pulls are ignored until onRefreshComplete resets the state. Subclasses override
 * onPull and onRelease to add their own behaviour.
 */
package com.fenriza.fb.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新列表。下拉头是第 0 行（高度随手指变化，收起时为 0），所以点击回调里的数据行是 position - 1。
 * 下拉超过下拉头的高度后松手即刷新，刷新完成后调用 onRefreshComplete() 收起。
 */
public class PullToRefreshListView extends ListView {
    // 手指移动距离与下拉头露出高度之比，拉起来有阻力感
    protected static final float OFFSET_RADIO = 1.8f;

    /**
     * Protected so that subclasses can add more rows, such as a time label, under the hint.
     */
    protected final LinearLayout mHeaderContent;
    private final LinearLayout mHeaderView;
    private final TextView mHeaderHint;
    /**
     * 60dp in pixels: pulling past this height arms the refresh, and the header is held at exactly
     * this height while refreshing.
     */
    private final int mHeaderHeight;
    private int mPull;// 下拉头当前露出的高度
    /**
     * -1 means there is no baseline yet; each gesture ends by resetting to it.
     */
    private float mLastY = -1;
    private boolean mRefreshing;
    protected boolean mEnablePullRefresh = true;
    private OnRefreshListener mOnRefreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
        // mHeaderView 的高度就是露出的高度，内容贴着它的底边，露出多少就从下往上看到多少。
        // ListView 不会把高度为 0 的行量成 0，所以再包一层
        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.BOTTOM);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderContent.addView(mHeaderHint);
        mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));
        LinearLayout header = new LinearLayout(context);
        header.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    /**
     * 数据回来后收起下拉头
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderHint.setText("下拉刷新");
        setHeaderPull(0);
    }

    private void setHeaderPull(int pull) {
        mPull = pull;
        // Changing the height in LayoutParams only takes effect after requestLayout.
        mHeaderView.getLayoutParams().height = pull;
        mHeaderView.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 按下可能被条目消费掉，这时从第一个移动事件开始算
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving from y 300 to 336 gives dy 36, which onPull turns into 20px of
                // header (36 / 1.8).
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                onPull(dy);
                break;
            default:
                // Every other action value, including UP and CANCEL, clears the baseline and
                // counts as releasing the header.
                mLastY = -1;
                onRelease();
                break;
        }
        // super still gets every event, so normal list scrolling and item clicks keep working
        // alongside the pull.
        return super.onTouchEvent(ev);
    }

    /**
     * 手指移动了 dy（向下为正）
     */
    protected void onPull(float dy) {
        // 只有列表在最顶上时往下拉（或已经拉出来后往回推）才动下拉头
        if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (mPull > 0 || dy > 0)) {
            // For example, with mPull 100 and dy -36 the header shrinks to 80; Math.max keeps a
            // push-back from making the height negative.
            setHeaderPull(Math.max(0, (int) (mPull + dy / OFFSET_RADIO)));
            mHeaderHint.setText(mPull > mHeaderHeight ? "松开刷新" : "下拉刷新");
        }
    }

    /**
     * 手指抬起或手势取消
     */
    protected void onRelease() {
        if (!mRefreshing && mPull > 0) {
            // The test is strictly greater, so a release at exactly the header height collapses
            // instead of refreshing.
            if (mPull > mHeaderHeight) {
                mRefreshing = true;
                mHeaderHint.setText("正在刷新...");
                // The header snaps to exactly full height, however far past it the finger went.
                setHeaderPull(mHeaderHeight);
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh();
                }
            } else {
                setHeaderPull(0);
            }
        }
    }
}
