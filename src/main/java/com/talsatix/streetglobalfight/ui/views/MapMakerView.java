/*
 * Renders a round map marker into a bitmap. getMarker creates a MarkerMe drawable in the requested
 * color, allocates an ARGB bitmap of the drawable's intrinsic size, binds a Canvas to that bitmap
 * and draws the marker onto it. The marker is a white disc of 10dp radius with a colored disc of
 * 8dp radius on top, which leaves a 2dp white rim.
 */
package com.talsatix.streetglobalfight.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class MapMakerView {
	
	public static Bitmap getMarker(Context context, int color) {
		Drawable markerDW = new MarkerMe(context, color);
		// Intrinsic width is used for both sides, so the bitmap is square; the intrinsic height
		// would be the same value, because both dp constants are 10.
		Bitmap markerBM = Bitmap.createBitmap(
				markerDW.getIntrinsicWidth(),
				markerDW.getIntrinsicWidth(), 
				Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(markerBM);
		// draw works from fixed coordinates rather than from these bounds, so the circles always
		// start at the top-left corner.
		markerDW.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		markerDW.draw(canvas);
		return markerBM;
	}
	
	
	private static class MarkerMe extends Drawable {

		private static final int HEIGHT_IN_DP = 10;
		private static final int WIDTH_IN_DP = 10;
		Paint innerPaint;
		Paint outerPaint;
		private float dp;

		public MarkerMe(Context context, int color) {
			dp = context.getResources().getDisplayMetrics().density;
			initPaints(color);
		}
		
		public void initPaints(int color) {
			Paint p = new Paint();
			p.setStyle(Paint.Style.FILL_AND_STROKE);
			p.setAntiAlias(true);
			
			innerPaint = new Paint(p);
			innerPaint.setColor(color);
			
			outerPaint = new Paint(p);
			outerPaint.setColor(Color.WHITE);
		}

		@Override
		public void draw(Canvas canvas) {
			// At density 1.5 the outer radius is 15 and the inner radius is 12, both centred at
			// (15,15) in a 30x30 bitmap.
			int innerRadius = (int)((WIDTH_IN_DP - 2) * dp);
			int outerRadius = (int)(WIDTH_IN_DP * dp);
			int cY=outerRadius;
			int cX=outerRadius;
			
			canvas.drawCircle(cX, cY, outerRadius, outerPaint);
			canvas.drawCircle(cX, cY, innerRadius, innerPaint);
		}
		
		@Override
		public int getIntrinsicHeight() {
			return (int)(HEIGHT_IN_DP*2*dp);
		}

		@Override
		public int getIntrinsicWidth() {
			return (int)(WIDTH_IN_DP*2*dp);
		}


		@Override
		public int getOpacity() {
			return 0;
		}

		@Override
		public void setAlpha(int alpha) {
			
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			
		}
		
	}

	
}
