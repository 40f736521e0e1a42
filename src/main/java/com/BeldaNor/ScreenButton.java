package com.BeldaNor;

import android.graphics.Bitmap;

/**
 *
 * This class is for pressable buttons shown on screen
 * The buttons are not object that need updates, they only keep their pressed state and the bitmap to draw.
 */
	
public class ScreenButton {
	private Bitmap bmpStateNormal;
	private Bitmap bmpStatePressed;
	private Bitmap bmpShow;
	
	private boolean pressed;
	
	private int X,Y;
	
	public ScreenButton(Bitmap bmpStateNormal, Bitmap bmpStatePressed, int X, int Y) {
		this.bmpStateNormal = bmpStateNormal;
		this.bmpStatePressed = bmpStatePressed;
		this.X = X;
		this.Y = Y;
		bmpShow = bmpStateNormal;
		pressed = false;
	}
	
	public boolean getPressed() {
		return pressed;
	}
	
	public Bitmap getBitmap() {
		return bmpShow;
	}
	
	/**
	 * The shown bitmap is switched together with the flag so that getBitmap always matches the
	 * pressed state.
	 */
	public void setPressed(boolean pressed) {
		this.pressed = pressed;
		if (pressed) {
			bmpShow = bmpStatePressed;
		} else {
			bmpShow = bmpStateNormal;
		}
	}
	
	public int getX() {
		return X;
	}
	
	public void setX(int X) {
		this.X = X;
	}

	public int getY() {
		return Y;
	}
	
	public void setY(int Y) {
		this.Y = Y;
	}
}
