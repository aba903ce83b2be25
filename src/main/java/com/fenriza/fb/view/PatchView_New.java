/*
 * A single-line TextView that paints a rounded-rectangle background in a settable color and
 * shortens its text in the middle to fit its width. The setters store the full text or color and
 * reset the draw counter. The next onDraw measures the view into mRect, which the background shape
 * also reads, then replaces the text with the shortened form.
 */
package com.fenriza.fb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class PatchView_New extends TextView {

	private static final String TAG = "lxy";
	private String showString;
	private RectF mRect;
	private ShapeDrawable mShapeDrawable;
	private int mColor = Color.BLACK;

	public PatchView_New(Context context) {
		super(context);
		setWillNotDraw(false);
		drawDefaultBGColor();
		setSingleLine(true);
	}

	public PatchView_New(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		drawDefaultBGColor();
		setSingleLine(true);
	}

	private String realString;
	private int mDrawCount;
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mRect == null)
			mRect = new RectF();
		// Left and top stay 0, so the rect covers the view in its own coordinates.
		mRect.right = getRight() - getLeft();
		mRect.bottom = getBottom() - getTop();	
		// setText below triggers another draw; this guard shortens the text once per setter call,
		// since the setters reset mDrawCount to 0.
		if (mDrawCount >= 1) //只执行一次
        {
            return;
        }
		mDrawCount++;
		if (mRect.width() != 0 &&  mRect.height() != 0) 
        {   		
			// A null or empty realString gives an empty display string.
			showString = getRightDisplayString(realString, getAvail());
			setText(showString);
        }
	}

	public void drawDefaultBGColor() {
		if (mShapeDrawable == null)
			mShapeDrawable = new ShapeDrawable();
		// MyShape reads mColor and mRect when it draws, so a color change only needs invalidate.
		mShapeDrawable.setShape(new MyShape());
		setBackgroundDrawable(mShapeDrawable);
	}

	public void setMultiViewText(String showString, String realString, String appendString) {
		// Lets the next onDraw shorten the newly set full text.
		mDrawCount = 0;
		this.realString = realString;
		setText(this.realString);
	}

	public void setCenterViewBGColor(int color) {
		mDrawCount = 0;
		this.mColor = color;
		invalidate();
	}

	private class MyShape extends Shape {

		@Override
		public void draw(Canvas canvas, Paint paint) {
			paint.setColor(mColor);
			if (mRect == null)
				mRect = new RectF();
			canvas.drawRoundRect(mRect, 30, 30, paint);
		}
	}

	private static final float ELLIPSIZE_COEFFICIENT = 12;

	private String getRightDisplayString(String string, float availPixel) {//将缩写的字符更新为第一段和最后一段	
		if (TextUtils.isEmpty(string)) {
			return "";
		}
		// Measured with a fresh TextPaint at its default size, not with the view's own paint.
		return TextUtils.ellipsize(string, new TextPaint(),
				availPixel, TextUtils.TruncateAt.MIDDLE)
				.toString();
	}
	
	private float getAvail()
	{
		// Example: width 200 and text size 24 give 200 * 12 / 24 = 100 pixels.
		return mRect.width() * ELLIPSIZE_COEFFICIENT
				/ getTextSize();
	}
}
