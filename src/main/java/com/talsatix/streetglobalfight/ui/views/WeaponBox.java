/*
 * Custom view that shows a weapon image with a small circle badge in its upper right, red when
 * selected and white otherwise, plus an "8" drawn on a canvas rotated by 90 degrees. The
 * constructor reads the drawable, distance and name from XML attributes and measures the image's
 * bounds without decoding it. When onMeasure is not given an exact size, it uses those bounds plus
 * a margin. onDraw decodes a sampled bitmap sized to the measured area on every pass.
 */
package com.talsatix.streetglobalfight.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.talsatix.streetglobalfight.R;
import com.talsatix.streetglobalfight.ui.ImageUtils;

import java.io.IOException;

public class WeaponBox extends View {

	private Paint mCircleRedPaint;
	private Paint mCircleWhitePaint;
	private Paint mPaintText;
	
	Bitmap bm;	
	int bmWidth, bmHeight;
	int resId;
	int radius = 8;
	Rect textBound = new Rect();
	String name;
	float dp;
	
	int distance;
	private int margin;
	private Paint mSelectedPaint;

	public WeaponBox(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		dp = getResources().getDisplayMetrics().density;
		// The compound assignment truncates the float product back to int; at density 1.5, 8
		// becomes 12, and the margin takes the same value.
		radius *= dp;
		margin = radius;
		
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WeaponBox, 0, 0);

		try {
			// A missing drawable gives -1, and a missing distance defaults to 15.
			resId = a.getResourceId(R.styleable.WeaponBox_drawable, -1);
			// Only the image's bounds are read here, so bmWidth and bmHeight are known before the
			// first measure pass.
			measureBitmap(resId);
			distance = a.getInt(R.styleable.WeaponBox_distance, 15);
			name = a.getString(R.styleable.WeaponBox_name);
			
		} finally {
			a.recycle();
		}
		initPaint();
	}
	
	public WeaponBox(Context context) {
		this(context, null);
	}

	public WeaponBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public void measureBitmap(int resId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();

		// inJustDecodeBounds makes decodeResource fill in outWidth and outHeight without
		// allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), resId, opts);

		bmHeight = opts.outHeight;
		bmWidth = opts.outWidth;
	}
	
	public void initPaint() {
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setAntiAlias(true);
		mCircleRedPaint = new Paint(p);
		mCircleRedPaint.setColor(Color.RED);
		
		mCircleWhitePaint = new Paint(p);
		mCircleWhitePaint.setColor(Color.WHITE);
		// The view starts unselected, with a white badge.
		mSelectedPaint = mCircleWhitePaint;
		mPaintText = new Paint(p);
		mPaintText.setColor(Color.BLACK);
		mPaintText.setTextSize(12 * dp);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		int parentHeightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		int desiredWidth, desiredHeight;
		
		
		// Without an exact size, the view asks for the image size plus the margin, capped by the
		// parent's size; a 100x80 image with a margin of 16 under AT_MOST 300 gives 116x96.
		if (parentHeightMode == MeasureSpec.EXACTLY) {
			desiredHeight = parentHeight;
		} else {
			desiredHeight =Math.min(parentHeight, bmHeight +margin);
		}
		
		if (parentWidthMode == MeasureSpec.EXACTLY) {
			desiredWidth = parentWidth;
		} else {
			desiredWidth = Math.min(parentWidth, bmWidth +margin);
		}		
		
		setMeasuredDimension(desiredWidth, desiredHeight);
	}
	
	@Override
	public void setSelected(boolean selected) {
		
		// Swaps the badge paint and invalidates, so the badge is redrawn in the new color.
		mSelectedPaint = (selected) ? mCircleRedPaint : mCircleWhitePaint;
		invalidate();
	}
	
	public int getDistance() {
		return distance;
	}
	
	public String getName() {
		return name;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn in the layout editor.
		if (isInEditMode()) {
			return;
		}
		
		try {
			margin = radius;
			
			int desiredWidth = getMeasuredWidth() - margin;
			int desiredHeight = getMeasuredHeight() - margin;
			

			// The image is decoded again on every draw, sized to the measured area minus the
			// margin.
			bm = ImageUtils.decodeSampledBitmapFromResource(getResources(), resId, desiredWidth, desiredHeight);
			
			canvas.drawBitmap(bm, 0, 0+margin, null);
			// The badge centre sits at (width - margin, margin) with radius equal to the margin,
			// so the badge touches the top and right edges; a width of 116 with a margin of 16
			// puts it at (100,16).
			canvas.drawCircle(desiredWidth, 0+margin, radius, mSelectedPaint);


			mPaintText.getTextBounds("8",0,1,textBound);
			int offsetY = (textBound.top - textBound.bottom)/2;
			int offsetX = (textBound.left - textBound.right)/2;

			int hN = radius + offsetX;
			// After rotating by 90 degrees, a point (x, y) in the rotated frame lands on screen at
			// (-y, x). These coordinates therefore become (desiredWidth + offsetY, radius +
			// offsetX), and the half-height and half-width offsets from the bounds of "8" centre
			// the glyph on the badge.
			int bN = - desiredWidth + radius - offsetY - margin;
			
			canvas.save();
			canvas.rotate(90);
			canvas.drawText("8", hN, bN, mPaintText);  
			canvas.restore();
			
			
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
}
