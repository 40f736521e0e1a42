package com.BeldaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkTest {
	// Walking runs and stops at walls, jumps rise and fall back onto the floor.
	@Test
	public void walkJumpAndDodge() throws Exception {
		Game g = new Game("roomIDX", 24, "startX", 3, "startY", 7);
		g.play();
		Hero hero = g.hero();
		int x = hero.getX();
		Bitmap standing = hero.getBitmap(false);
		Set<Bitmap> shown = new HashSet<>();
		ScreenButton right = g.get("btRight");
		// The touch lands 32 px inside the button, so it counts as a press.
		g.touch(MotionEvent.ACTION_DOWN, right.getX() + 32, right.getY() + 32);
		for (int i = 0; i < 10; i++) {
			g.frame();
			shown.add(hero.getBitmap(false));
		}
		g.touch(MotionEvent.ACTION_UP, right.getX() + 32, right.getY() + 32);
		g.frame();
		assertEquals(x + 30, hero.getX());
		// At least two walking bitmaps show, and none is the standing one; after release the very
		// same standing Bitmap comes back.
		assertTrue(shown.size() >= 2);
		assertFalse(shown.contains(standing));
		assertSame(standing, hero.getBitmap(false));

		// the wall on the left stops him at its edge
		g.hold("btLeft", 60);
		// Sixty frames are enough to reach the wall, which leaves the hero's left side at x = 32
		// on the floor at y = 256.
		assertEquals(32, hero.getXlef());
		assertEquals(256, hero.getY());

		// a jump to the right rises, moves right and lands on the floor again
		x = hero.getX();
		g.hold("btJumpRight", 1);
		int top = hero.getY();
		for (int i = 0; i < 60; i++) {
			g.frame();
			top = Math.min(top, hero.getY());
		}
		// The jump must rise more than 48 px above the floor and carry the hero more than 48 px to
		// the right.
		assertTrue(top < 256 - 48);
		assertEquals(256, hero.getY());
		assertTrue(hero.getX() > x + 48);
		assertTrue(!hero.isInAir());

		// a dodge goes straight up and down
		x = hero.getX();
		g.hold("btDodge", 1);
		g.frames(3);
		assertTrue(hero.getY() < 256);
		g.frames(60);
		assertEquals(256, hero.getY());
		// A dodge leaves x unchanged.
		assertEquals(x, hero.getX());
	}
}
