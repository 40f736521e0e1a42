package com.BeldaNor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Stand-in for the device's display, which Robolectric does not have: its SurfaceView holder never
 * calls the surface callbacks and hands out no canvas. This one hands out a new Canvas on one
 * screen-sized Bitmap each frame (a new one each time, since render's setDimensions re-targets the
 * first canvas it is given); posting a canvas does nothing more. The screen is that Bitmap, black
 * when the display starts.
 */
public class ScreenHolder implements SurfaceHolder {
	public final Bitmap screen;

	public ScreenHolder(int width, int height) {
		screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		screen.eraseColor(Color.BLACK);
	}

	public Canvas lockCanvas() {
		return new Canvas(screen);
	}

	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	/**
	 * Posting does nothing here, while a real holder shows the drawn frame on its surface.
	 */
	public void unlockCanvasAndPost(Canvas canvas) {
	}

	public Rect getSurfaceFrame() {
		return new Rect(0, 0, screen.getWidth(), screen.getHeight());
	}

	public void addCallback(Callback callback) {
	}

	public void removeCallback(Callback callback) {
	}

	public boolean isCreating() {
		return false;
	}

	public void setType(int type) {
	}

	public void setFixedSize(int width, int height) {
	}

	public void setSizeFromLayout() {
	}

	public void setFormat(int format) {
	}

	public void setKeepScreenOn(boolean screenOn) {
	}

	public Surface getSurface() {
		return null;
	}
}
