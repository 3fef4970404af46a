/*
 * Draws a life counter: a translucent red disc, a white disc 5dp smaller inside it, and the
 * current life value in red text at the centre. init builds the paints once, scaled by screen
 * density. setLife stores a new value and calls invalidate so that onDraw paints it again.
 */
package com.talsatix.streetglobalfight.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class LifeView extends View {

	
	private Paint mCirclePaint;
	private Paint mNumPaint;
	private Paint mCircleInnerPaint;

	/**
	 * Shown as 1 until setLife is first called.
	 */
	private int mLife = 1;
	private float mDensity = 1;

	
	public LifeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public LifeView(Context context) {
		this(context, null);
	}

	public LifeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public void init() {
		mDensity = getResources().getDisplayMetrics().density;
		mCirclePaint = new Paint();
		mCirclePaint.setColor(Color.argb(125, 255, 0, 0));
		mCirclePaint.setStyle(Paint.Style.FILL);
		mCirclePaint.setAntiAlias(true);

		mCircleInnerPaint = new Paint(mCirclePaint);
		mCircleInnerPaint.setColor(Color.argb(255, 255, 255, 255));

		mNumPaint = new Paint();
		mNumPaint.setTextAlign(Paint.Align.CENTER);
		mNumPaint.setColor(Color.RED);
		mNumPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// Text size and stroke width are given in dp and multiplied by density; at density 2 the
		// text is 40px with a 4px stroke.
		mNumPaint.setTextSize(20 * mDensity);
		mNumPaint.setStrokeWidth(2 * mDensity);
		mNumPaint.setAntiAlias(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int h = getMeasuredHeight();
		int w = getMeasuredWidth();
		
		// Both circles sit in the top-left square whose side is the smaller dimension; a 100x60
		// view gives radius 30, centred at (30,30).
		int radius = Math.min(h, w) / 2;
		// At density 2 the inner radius is 30 - 10 = 20, which leaves a 10px red ring around the
		// white disc.
		int innerRadius = radius - (int)(5 * mDensity);
		int cY = radius;
		int cX = radius;

		
		canvas.drawCircle(cX, cY, radius, mCirclePaint);
		canvas.drawCircle(cX, cY, innerRadius, mCircleInnerPaint);
		
		drawTextAt(canvas, mNumPaint, String.valueOf(mLife), cX, cY);
	}
	
	/**
	 * Centres the text on (x, y) using its measured bounds. With top -20 and bottom 0, strHeight
	 * is -20, so the baseline lands at y + 20 - 10 = y + 10 and the glyphs span y - 10 to y + 10.
	 * The method returns the text height in pixels.
	 */
	public int drawTextAt(Canvas canvas, Paint p, String txt, int x, int y) {
		Rect textBounds = new Rect();
		p.getTextBounds(txt, 0, txt.length(), textBounds);
		int xOffsetText = textBounds.left;
		int yOffsetText = textBounds.top;
		int strHeight = yOffsetText - textBounds.bottom;
		canvas.drawText(txt, x-xOffsetText, y-yOffsetText +strHeight/2, p);
		return Math.abs(strHeight);
	}
	
	public void setLife (int life) {
		mLife = life;
		invalidate();
	}
	
}
