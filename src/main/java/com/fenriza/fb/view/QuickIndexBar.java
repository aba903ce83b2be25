/*
 * A vertical letter bar built in code from a list of strings. It asks for 20dp per letter, but
 * when given a different height it splits the actual height evenly. Drawing and touch use that
 * same cell height, so a touch at y maps to the letter drawn there. mTouchIndex links the two:
 * touches set it and trigger redraws, and drawing highlights it.
 */
package com.fenriza.fb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * 竖排的首字母索引条。手指按下或滑过某个字母时回调 indexChanged，按着的字母高亮。
 */
public class QuickIndexBar extends View {
    private final List<String> mLetters;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mCellHeight;// 每个字母默认占的高度
    /**
     * -1 means no letter is pressed, so none is highlighted.
     */
    private int mTouchIndex = -1;
    private IndexChangedListener mIndexChangedListener;

    public interface IndexChangedListener {
        void indexChanged(String word);
    }

    public QuickIndexBar(Context context, List<String> letters) {
        super(context);
        mLetters = letters;
        mCellHeight = (int) (20 * getResources().getDisplayMetrics().density);
        mPaint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexChangedListener(IndexChangedListener indexChangedListener) {
        mIndexChangedListener = indexChangedListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 26 letters need 520dp plus padding; resolveSize may give less, and
        // cellHeight then shrinks each cell.
        int height = mLetters.size() * mCellHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    // 高度被压缩时字母平分可用高度
    private float cellHeight() {
        // For example, a height of 400 with no padding and 26 letters gives about 15.38px per
        // letter.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mLetters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellHeight();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // This baseline offset centres each letter vertically within its cell.
        float baseline = cell / 2 - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < mLetters.size(); i++) {
            mPaint.setColor(i == mTouchIndex ? Color.parseColor("#d43d3d") : Color.parseColor("#666666"));
            canvas.drawText(mLetters.get(i), getWidth() / 2f, getPaddingTop() + cell * i + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // For example, y 100 with 15.38px cells gives index 6.
                int index = (int) ((event.getY() - getPaddingTop()) / cellHeight());
                // 只在换到另一个字母时回调一次
                if (index >= 0 && index < mLetters.size() && index != mTouchIndex) {
                    mTouchIndex = index;
                    if (mIndexChangedListener != null) {
                        mIndexChangedListener.indexChanged(mLetters.get(index));
                    }
                    invalidate();
                }
                break;
            default:
                // Any other action, UP and CANCEL included, clears the highlight without a
                // callback.
                mTouchIndex = -1;
                invalidate();
                break;
        }
        // Returning true claims the whole gesture so that MOVE events keep arriving.
        return true;
    }
}
