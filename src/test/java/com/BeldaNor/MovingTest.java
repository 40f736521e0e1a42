/*
 * Runs rooms 22 and 25 frame by frame and checks the moving entities by their coordinates and
 * speeds. Boxes are given in tiles of 32 pixels. The asserts measure each sprite from its anchor,
 * whose x is near the sprite's middle and whose y is its bottom edge.
 */
package com.BeldaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MovingTest {
	// The bat bounces in its box, the blade goes round its box, the platform carries the
	// hero and the sliding block pushes him.
	@Test
	public void thingsMoveInTheirBoxesAndCarryAndPush() throws Exception {
		Game g = new Game("roomIDX", 22, "startX", 2, "startY", 7);
		g.play();
		EntityInstance bat = g.entity(3), blade = g.entity(6);
		boolean[] batTurned = new boolean[2];
		boolean[] bladeWent = new boolean[4];
		float batHor = bat.getHorSpeed(), batVer = bat.getVerSpeed();
		for (int i = 0; i < 200; i++) {
			g.frame();
			// The bat spans from 12 pixels left of its x to 11 right, and from 16 rows above its y
			// to 1 above.
			assertTrue(bat.getCoordX() - 12 >= 7 * 32 && bat.getCoordX() + 11 <= 11 * 32 - 1);
			assertTrue(bat.getCoordY() - 16 >= 2 * 32 && bat.getCoordY() - 1 <= 5 * 32 - 1);
			// A bounce flips the sign of a speed and keeps its size, so an exact negation marks
			// each turn.
			batTurned[0] |= bat.getHorSpeed() == -batHor;
			batTurned[1] |= bat.getVerSpeed() == -batVer;
			assertTrue(blade.getCoordX() - 16 >= 12 * 32 && blade.getCoordX() + 15 <= 15 * 32 - 1);
			assertTrue(blade.getCoordY() - 32 >= 32 && blade.getCoordY() - 1 <= 4 * 32 - 1);
			// The blade moves along one axis at a time, and over 200 frames it must go each of the
			// four ways.
			assertTrue(blade.getHorSpeed() == 0 || blade.getVerSpeed() == 0);
			bladeWent[0] |= blade.getHorSpeed() > 0;
			bladeWent[1] |= blade.getVerSpeed() > 0;
			bladeWent[2] |= blade.getHorSpeed() < 0;
			bladeWent[3] |= blade.getVerSpeed() < 0;
		}
		assertTrue(batTurned[0] && batTurned[1]);
		for (boolean went : bladeWent) {
			assertTrue(went);
		}

		// the lift carries the hero up
		EntityInstance lift = g.entity(8);
		// Waits until the lift is at y 256 and not moving down, so the hero starts on it as it
		// rises.
		while (lift.getCoordY() != 256 || lift.getVerSpeed() > 0) {
			g.frame();
		}
		Hero hero = g.hero();
		hero.setX(lift.getCoordX());
		// The hero stands 16 above the lift's anchor. After 20 frames he must still be there and
		// above y 200.
		hero.setY(lift.getCoordY() - 16);
		g.frames(20);
		assertEquals(lift.getCoordY() - 16, hero.getY());
		assertTrue(hero.getY() < 240 - 40);

		// the block slides into the hero and pushes him along
		EntityInstance block = g.entity(7);
		// Waits until the block moves right or stands still, at x 500 or less.
		while (block.getHorSpeed() < 0 || block.getCoordX() > 500) {
			g.frame();
		}
		g.place(0, 7);
		// The hero is put 42 pixels right of the block's anchor, in its path. After 20 frames he
		// must keep exactly that gap and have moved at least 15 pixels.
		hero.setX(block.getCoordX() + 32 + 10);
		g.frame();
		int x = hero.getX();
		g.frames(20);
		assertEquals(block.getCoordX() + 32 + 10, hero.getX());
		assertTrue(hero.getX() >= x + 15);
	}

	// The bat of room 25 flies at the hero.
	@Test
	public void chasingBatFliesAtTheHero() throws Exception {
		Game g = new Game("roomIDX", 25, "startX", 2, "startY", 7);
		g.play();
		EntityInstance bat = g.entity(2);
		Hero hero = g.hero();
		double before = Math.hypot(bat.getCoordX() - hero.getX(), bat.getCoordY() - hero.getY());
		g.frames(30);
		double after = Math.hypot(bat.getCoordX() - hero.getX(), bat.getCoordY() - hero.getY());
		// The bat must close at least 60 pixels in 30 frames, and within 120 more the hero is
		// dead.
		assertTrue(after < before - 60);
		g.frames(120);
		assertTrue((Boolean) g.get("death"));
	}
}
