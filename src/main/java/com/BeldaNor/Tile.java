/*
 * Describes one kind of map tile: whether it is solid and which bitmap to draw for it, either one
 * fixed image or six images cycled over 30 ticks. getFrame picks the image from the tick count
 * passed in. The setBitmaps overloads switch a tile between the static and the animated form.
 */
package com.BeldaNor;

import android.graphics.Bitmap;

public class Tile {
	private Bitmap bmpFrame0;
	private Bitmap bmpFrame1;
	private Bitmap bmpFrame2;
	private Bitmap bmpFrame3;
	private Bitmap bmpFrame4;
	private Bitmap bmpFrame5;
	private int ticksLocal;
	private boolean animated;
	public boolean solid;
	/**
	 * No bitmap is set here, so getFrame returns null until setBitmaps supplies one.
	 */
	public Tile(boolean solidity) {
		animated = false;
		solid = solidity;
	}
	public Tile(boolean solidity, Bitmap bmpFrame0) {
		this.bmpFrame0 = bmpFrame0;
		this.bmpFrame1 = null;
		this.bmpFrame2 = null;
		this.bmpFrame3 = null;
		this.bmpFrame4 = null;
		this.bmpFrame5 = null;
		animated = false;
		solid = solidity;
	}
	public Tile(boolean solidity, Bitmap bmpFrame0, Bitmap bmpFrame1, Bitmap bmpFrame2, Bitmap bmpFrame3, Bitmap bmpFrame4, Bitmap bmpFrame5) {
		this.bmpFrame0 = bmpFrame0;
		this.bmpFrame1 = bmpFrame1;	
		this.bmpFrame2 = bmpFrame2;
		this.bmpFrame3 = bmpFrame3;
		this.bmpFrame4 = bmpFrame4;
		this.bmpFrame5 = bmpFrame5;
		animated = true;
		solid = solidity;
	}
	
	public void setAnimated(boolean animated) {
		this.animated = animated;
	}
	
	public boolean getAnimated() {
		return animated;
	}
	
	public void setSolid(boolean solid) {
		this.solid = solid;
	}
	
	public boolean getSolid() {
		return solid;
	}
	
	// Each frame is shown for 5 ticks of a 30-tick cycle
	public Bitmap getFrame(short ticks) {
		// For example ticks 47 gives 17 and so bmpFrame3. A negative tick count leaves a negative
		// remainder, which falls below 5 and shows bmpFrame0.
		ticksLocal = ticks%30;
		if (animated) {
			return (ticksLocal < 05 ? bmpFrame0 : (ticksLocal < 10 ? bmpFrame1 : (ticksLocal < 15 ? bmpFrame2 : (ticksLocal < 20 ? bmpFrame3 : (ticksLocal < 25 ? bmpFrame4 : bmpFrame5 )))));
		} else {
			return bmpFrame0;
		}
	}
	
	public void setBitmaps(Bitmap bmpFrame0, Bitmap bmpFrame1, Bitmap bmpFrame2, Bitmap bmpFrame3, Bitmap bmpFrame4, Bitmap bmpFrame5) {
		this.bmpFrame0 = bmpFrame0;
		this.bmpFrame1 = bmpFrame1;	
		this.bmpFrame2 = bmpFrame2;
		this.bmpFrame3 = bmpFrame3;
		this.bmpFrame4 = bmpFrame4;
		this.bmpFrame5 = bmpFrame5;
		animated = true;
	}
	
	/**
	 * Clears the other five frames and turns animation off, so getFrame keeps returning this one
	 * bitmap.
	 */
	public void setBitmaps(Bitmap bmpFrame0) {
		this.bmpFrame0 = bmpFrame0;
		this.bmpFrame1 = null;
		this.bmpFrame2 = null;
		this.bmpFrame3 = null;
		this.bmpFrame4 = null;
		this.bmpFrame5 = null;
		animated = false;
	}
}
