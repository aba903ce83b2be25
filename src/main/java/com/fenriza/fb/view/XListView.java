/*
 * Extends the pull-to-refresh list with a header time label and a footer row that also works as a
 * load-more control. Its onPull and onRelease run the footer logic first and then the parent's
 * header logic, so one drag can act on either end. While the last row is visible, pulling up grows
 * the footer through its bottom padding. A release beyond mPullLoadDelta, or a tap, calls
 * onLoadMore. mPullLoading blocks further loads until stopLoadMore or setPullLoadEnable(true)
 * clears it.
 */
package com.fenriza.fb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenriza.fb.utils.PullToRefreshListView;

/**
 * 下拉刷新、上拉加载更多的列表。下拉头带"最近更新"时间；底部是加载更多的提示行，
 * 上拉超过一段距离松手或点它都会加载下一页。
 */
public class XListView extends PullToRefreshListView {
    // 底部上拉超过这个高度松手就加载更多
    private final int mPullLoadDelta;
    /**
     * Stays hidden until setRefreshTime first supplies a time.
     */
    private final TextView mHeaderTime;
    private final TextView mFooterHint;
    private int mFooterPull;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private IXListViewListener mListener;

    public interface IXListViewListener extends OnRefreshListener {
        void onLoadMore();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 50dp in pixels.
        mPullLoadDelta = (int) (50 * density);
        mHeaderTime = new TextView(context);
        mHeaderTime.setVisibility(View.GONE);
        // Added through the parent's protected mHeaderContent, so it sits below the pull hint.
        mHeaderContent.addView(mHeaderTime);

        mFooterHint = new TextView(context);
        mFooterHint.setText("查看更多");
        mFooterHint.setGravity(Gravity.CENTER);
        mFooterHint.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        mFooterHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnablePullLoad && !mPullLoading) {
                    startLoadMore();
                }
            }
        });
        // 提示行包一层：它 GONE 时这一行高度为 0，不在列表底部留空白
        LinearLayout footer = new LinearLayout(context);
        footer.addView(mFooterHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
        // One listener handles both ends: the parent calls onRefresh and this class calls
        // onLoadMore.
        setOnRefreshListener(listener);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /**
     * 关掉时连底部提示行一起藏起来；打开时恢复成"查看更多"。
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling again also clears any load still marked as in progress.
            mPullLoading = false;
            mFooterHint.setText("查看更多");
        }
        footViewVisiableOrGond(enable);
    }

    public void footViewVisiableOrGond(boolean visible) {
        mFooterHint.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFooterName(String name) {
        mFooterHint.setText(name);
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("最近更新：" + time);
        mHeaderTime.setVisibility(View.VISIBLE);
    }

    public void stopRefresh() {
        onRefreshComplete();
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText("查看更多");
        }
    }

    private void startLoadMore() {
        mPullLoading = true;
        mFooterHint.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setFooterPull(int pull) {
        mFooterPull = pull;
        // Top padding stays the same, and the bottom padding becomes the top value plus pull; for
        // example, pull 30 gives 12dp plus 30px.
        mFooterHint.setPadding(0, mFooterHint.getPaddingTop(), 0, mFooterHint.getPaddingTop() + pull);
    }

    @Override
    protected void onPull(float dy) {
        // 最后一行露出来时往上拉，底部提示行跟着拉高
        if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1 && (mFooterPull > 0 || dy < 0)) {
            // Pulling up gives a negative dy, so subtracting it grows the footer: dy -36 adds
            // 20px.
            setFooterPull(Math.max(0, (int) (mFooterPull - dy / OFFSET_RADIO)));
            mFooterHint.setText(mFooterPull > mPullLoadDelta ? "松开加载更多" : "查看更多");
        }
        // The parent's header logic still runs with the same delta.
        super.onPull(dy);
    }

    @Override
    protected void onRelease() {
        if (mFooterPull > 0) {
            if (mFooterPull > mPullLoadDelta) {
                startLoadMore();
            }
            // The footer collapses on every release, whether or not a load started.
            setFooterPull(0);
        }
        super.onRelease();
    }

    /**
     * 放在不限高度的父布局里（详情页可滚动的头部）时，把所有行都量出来，而不是只量一行。
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Integer.MAX_VALUE >> 2 is a size large enough yet still fits MeasureSpec's size
            // bits, so AT_MOST with it lets the list measure every row.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
