/*
 * Draws the saved wallpaper image as this view's background, decoding it from disk on every draw
 * and falling back to the default View drawing when no bitmap can be loaded.
 */
package com.zalvono.timewall.full.imageselector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.zalvono.timewall.full.core.AppHelper;
import com.zalvono.timewall.full.core.BitmapLoader;
import com.zalvono.timewall.full.core.ClockRenderer;

public class BackgroundView extends View {

	public BackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = BitmapLoader.loadScaledBitmapFromPath(AppHelper.getWallpaperPath(getContext()), 0, 0);

		if (bitmap == null) {
			super.onDraw(canvas);
		} else {
			ClockRenderer.drawBackground(canvas, bitmap, 0, Integer.MIN_VALUE, 0, 0);
			// Released at once because a new bitmap is decoded on each draw.
			bitmap.recycle();
		}
	}
}
