/*
 * Decodes drawable resources at a reduced sample size chosen from their bounds, so the full-size
 * bitmap is never loaded.
 */
package com.talsatix.streetglobalfight.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public class ImageUtils {

	/**
	 * Decode a drawable at about the given size: its bounds are read first, and it is sampled down
	 * by powers of two while it stays at least that size.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int width, int height)
			throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		options.inSampleSize = 1;
		// The size doubles while one more halving still covers the target. A 2000x1000 image for
		// 400x300 gives 2 (1000x500), since 4 would leave only 250 in height. A width or height of
		// 0 keeps the size at 1.
		while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
		if (bitmap == null)
			throw new IOException("resource " + resId + " can't be decoded");
		return bitmap;
	}
}
