/*
 * Holds up to six bitmaps for one picture and picks which one to draw from a tick count, in slots
 * of 15 ticks each. The constructor used decides how many frames exist and whether getFrame
 * animates at all.
 */
package com.BeldaNor;

import android.graphics.Bitmap;

public class Illustration {
	private boolean animated = false;
	private int ticksLocal;
	/** Counts the frames of the illustration */
	private int frame_cnt = 0;
	private Bitmap[] frame = new Bitmap[6];
	public Illustration(Bitmap frame0) {
		frame[0] = frame0;
		frame[1] = null;
		frame[2] = null;
		frame[3] = null;
		frame[4] = null;
		frame[5] = null;
		// A single frame is never animated, so getFrame always returns it.
		animated = false;
		frame_cnt = 0;
	}
	public Illustration(Bitmap frame0, Bitmap frame1) {
		frame[0] = frame0;
		frame[1] = frame1;
		frame[2] = null;
		frame[3] = null;
		frame[4] = null;
		frame[5] = null;
		animated = true;
		frame_cnt = 2;
	}
	public Illustration(Bitmap frame0, Bitmap frame1, Bitmap frame2) {
		frame[0] = frame0;
		frame[1] = frame1;
		frame[2] = frame2;
		frame[3] = null;
		frame[4] = null;
		frame[5] = null;
		animated = true;
		frame_cnt = 3;
	}
	public Illustration(Bitmap frame0, Bitmap frame1, Bitmap frame2, Bitmap frame3, Bitmap frame4, Bitmap frame5) {
		frame[0] = frame0;
		frame[1] = frame1;
		frame[2] = frame2;
		frame[3] = frame3;
		frame[4] = frame4;
		frame[5] = frame5;
		animated = true;
		frame_cnt = 6;
	}
	
	public Bitmap getFrame(int ticks) {
		// Integer division gives the slot, e.g. ticks 50 gives slot 3. With six frames the slot is
		// the array index itself, so ticks 0 to 89 cover frames 0 to 5.
		ticksLocal = ticks/15;
		if (animated) {
			if (frame_cnt == 6)
				return frame[ticksLocal];
			// Two frames show frame 0 in slots 0 to 2 and frame 1 after that, so ticks 50 gives
			// frame 1.
			if (frame_cnt == 2)
				return (ticksLocal == 0 ? frame[0] : (ticksLocal == 1 ? frame[0] : (ticksLocal == 2 ? frame[0] : (ticksLocal == 3 ? frame[1] : (ticksLocal == 4 ? frame[1] : frame[1] )))));
			// Three frames play in the order 0, 1, 1, 0, 2, 2 across slots 0 to 5.
			if (frame_cnt == 3)
				return (ticksLocal == 0 ? frame[0] : (ticksLocal == 1 ? frame[1] : (ticksLocal == 2 ? frame[1] : (ticksLocal == 3 ? frame[0] : (ticksLocal == 4 ? frame[2] : frame[2] )))));
				
		}
		return frame[0];
	}
}
