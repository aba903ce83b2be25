/*
 * A LinearLayout that reports its measured height to a registered callback after each layout pass,
 * together with an index set by its owner. The owner calls setIndex and setCallBack. Without a
 * callback it behaves like a plain LinearLayout.
 */
package com.fenriza.fb.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ArticlePostItemView extends LinearLayout {
    private final String TAG = "ArticlePostItemView";

    /**
     * The index stays 0 unless setIndex is called.
     */
    private int index;
    private ItemMeasureCallBack callBack;

    public ArticlePostItemView(Context context) {
        super(context);
    }

    public ArticlePostItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticlePostItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * super.onLayout places the children before the report is sent. The height is taken from the
     * preceding measure pass. The report fires on every layout, so the same index can be reported
     * many times with an unchanged height.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int height = getMeasuredHeight();
        if (callBack != null) {
            callBack.measureItem(index, height);
        }
    }

    public void setCallBack(ItemMeasureCallBack callBack) {
        this.callBack = callBack;
    }

    public interface ItemMeasureCallBack {
        void measureItem(int index, int height);
    }
}
