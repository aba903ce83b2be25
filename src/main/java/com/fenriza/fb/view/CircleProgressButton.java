/*
 * Draws a fixed-size circular button in three layers each frame: a translucent disc, an optional
 * progress arc on its edge and a centred label. All three share one Paint, whose style and colour
 * are set again before each layer. The setters only store a value and invalidate, so onDraw works
 * everything out from the current size.
 */
package com.fenriza.fb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 启动页右上角的圆形"跳过"按钮：半透明圆底、居中文字，外圈按进度（0~100）画一段圆弧。
 * 点击由布局里的 android:onClick 处理。
 */
public class CircleProgressButton extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private final float mDensity;
    private boolean mProgressEnable;
    private int mProgress;

    public CircleProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity makes the label follow the user's font size setting.
        mPaint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 是否画外圈的进度弧
     */
    public void setProgressEnable(boolean progressEnable) {
        mProgressEnable = progressEnable;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 44dp is the preferred size; resolveSize adjusts it to the parent's measure specs.
        int size = (int) (44 * mDensity);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 3 * mDensity;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The radius is inset by half the stroke, so the arc, drawn centred on the circle's edge,
        // stays inside the view.
        float radius = Math.min(cx, cy) - stroke / 2;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x66000000);
        canvas.drawCircle(cx, cy, radius, mPaint);

        if (mProgressEnable) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(Color.parseColor("#d43d3d"));
            // The sweep is a share of 360 degrees: progress 25 draws 90 degrees, a quarter circle.
            mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // 从 12 点方向顺时针画
            canvas.drawArc(mArcRect, -90, 360f * mProgress / 100, false, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Shifting the baseline by half of ascent plus descent centres the text vertically on cy.
        canvas.drawText("跳过", cx, cy - (fm.ascent + fm.descent) / 2, mPaint);
    }
}
