package com.BeldaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AirplaneTest {
	/** Taps the hero, then drags from the hero's middle by (dx, dy) and lets go; returns the plane. */
	private static Airplane aimAndThrow(Game g, int dx, int dy, boolean look) throws Exception {
		Hero hero = g.hero();
		// World to screen: subtract the camera and add its offset. getY is the hero's bottom edge,
		// and 24 pixels up counts as his middle.
		int x = hero.getX() - (Integer) g.get("cameraX") + (Integer) g.get("cameraOffsetX");
		int y = hero.getY() - 24 - (Integer) g.get("cameraY") + (Integer) g.get("cameraOffsetY");
		// The tap lands 10 pixels below that middle, still on the hero.
		g.tap(x, y + 10);
		assertTrue((Boolean) g.get("airplaneMode"));
		// The throw goes against the drag: dy 80 sends the plane up, and dx 80 sends it left.
		g.touch(MotionEvent.ACTION_DOWN, x + dx, y + dy);
		if (look) {
			// the aim shows its trajectory as white dots on the dimmed room
			int dots = 0;
			for (int i = 0; i < 15; i++) {
				g.frame();
				// Only the column above the hero is scanned, stopping 30 pixels short of his
				// middle.
				for (int py = 0; py < y - 30; py++) {
					int p = g.pixel(x, py);
					dots += Color.red(p) > 120 && Color.green(p) > 120 && Color.blue(p) > 120 ? 1 : 0;
				}
			}
			// Dots are counted over 15 frames, so moving dots still add up past 20.
			assertTrue(dots > 20);
		}
		g.touch(MotionEvent.ACTION_UP, x + dx, y + dy);
		Airplane plane = g.get("airplane");
		assertTrue(plane.getIsOnScreen());
		return plane;
	}

	// Thrown straight up, the plane hits the switch in the air, which sets its tag.
	@Test
	public void planeHitsTheSwitchOutOfReach() throws Exception {
		Game g = new Game("roomIDX", 21, "startX", 9, "startY", 13);
		g.play();
		assertFalse(g.entity(4).isInRoom());
		Airplane plane = aimAndThrow(g, 0, 80, true);
		int top = plane.getY();
		for (int i = 0; i < 30 && plane.getIsOnScreen(); i++) {
			g.frame();
			top = Math.min(top, plane.getY());
		}
		assertFalse(plane.getIsOnScreen());
		assertTrue(g.tag(102));
		// Its highest point reached tile row 10 or above, which is y 320 or less.
		assertTrue(top <= 10 * 32);
		g.frames(2);
		// the glasses that hang on Tag 102 show
		assertTrue(g.entity(4).isInRoom());
	}

	// A solid tile stops the plane and it is gone; so is one that touches a deadly thing.
	@Test
	public void wallsStopThePlaneAndSpikesTakeIt() throws Exception {
		Game g = new Game("roomIDX", 24, "startX", 3, "startY", 7);
		g.play();
		Airplane plane = aimAndThrow(g, 80, 0, false);
		for (int i = 0; i < 40 && plane.getIsOnScreen(); i++) {
			g.frame();
		}
		assertFalse(plane.getIsOnScreen());
		// It stopped with its left edge at 32, against the wall in column 0.
		assertEquals(32, plane.getXlef());

		g = new Game("roomIDX", 22, "startX", 3, "startY", 7);
		g.play();
		plane = aimAndThrow(g, -40, -10, false);
		for (int i = 0; i < 40 && plane.getIsOnScreen(); i++) {
			g.frame();
		}
		assertFalse(plane.getIsOnScreen());
		// Its bottom is in the lower half of row 7 (240 to 254), and it overlaps column 5 (160 to
		// 191).
		assertTrue(plane.getYbot() < 255 && plane.getYbot() >= 240);
		assertTrue(plane.getXrig() >= 160 && plane.getXlef() <= 191);
	}
}
