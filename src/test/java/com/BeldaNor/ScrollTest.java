package com.BeldaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The scroll button is at (32, 32), so a tap there switches scroll mode on, and a second tap asks
 * it to end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrollTest {
	// The scroll button lets a drag move the view inside the room; pressed again, the view
	// glides back to the hero.
	@Test
	public void dragLooksAroundAndScrollGlidesBack() throws Exception {
		Game g = new Game("roomIDX", 22, "startX", 2, "startY", 7);
		g.play();
		int cameraX = g.get("cameraX");
		int before = g.pixel(455, 100);
		g.tap(32, 32);
		assertTrue((Boolean) g.get("scrollMode"));
		g.touch(MotionEvent.ACTION_DOWN, 300, 150);
		g.touch(MotionEvent.ACTION_MOVE, 200, 150);
		g.frame();
		// Dragging 100 px to the left moves the view 100 px to the right.
		assertEquals(cameraX + 100, (float) g.get("cameraScrollX"), 0);
		// dragging far is held at the room's right edge
		g.touch(MotionEvent.ACTION_MOVE, -900, 150);
		// The drag of 1200 px is capped at 28 * 32 - 470 = 426.
		assertEquals(28 * 32 - 470, (float) g.get("cameraScrollX"), 0);
		g.touch(MotionEvent.ACTION_UP, -900, 150);
		g.frame();
		// the view shows the right end of the room: the wall where the ceiling was open sky
		assertTrue(g.pixel(455, 100) != before);

		g.tap(32, 32);
		assertTrue((Boolean) g.get("exitScroll"));
		// The glide gets at most 100 frames, so a glide that never ends fails the next check
		// instead of hanging.
		for (int i = 0; i < 100 && (Boolean) g.get("scrollMode"); i++) {
			g.frame();
		}
		assertFalse((Boolean) g.get("scrollMode"));
		assertEquals(cameraX, (int) (Integer) g.get("cameraX"));
		assertEquals(0, (float) g.get("cameraScrollX"), 0);
	}
}
