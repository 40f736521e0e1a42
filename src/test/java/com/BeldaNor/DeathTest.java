/*
 * Drives a death by spikes through the Game helper and checks what comes after. The save puts the
 * hero on the room 22 start tile with five deaths. A pickup then sets Tag 15 without a save, and
 * the hero walks right into the spikes.
 */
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeathTest {
	// Spikes kill; after the death animation the hero is back at the room's start tile
	// with the tags of the last save, and one more death is saved.
	@Test
	public void spikesKillAndTheRoomRestarts() throws Exception {
		Game g = new Game("roomIDX", 22, "startX", 3, "startY", 7, "deathToll", 5);
		g.play();
		// The action at the start tile picks up the item and opens its dialogue, and the tap at
		// (200, 150) closes it.
		g.tap("btAction");
		g.frames(2);
		g.tap(200, 150);
		g.frames(2);
		assertTrue(g.tag(15));
		ScreenButton right = g.get("btRight");
		// A raw down touch at the button's middle, not hold(), lets the loop stop on the very
		// frame death turns true.
		g.touch(MotionEvent.ACTION_DOWN, right.getX() + 32, right.getY() + 32);
		for (int i = 0; i < 20 && !(Boolean) g.get("death"); i++) {
			g.frame();
		}
		g.touch(MotionEvent.ACTION_UP, right.getX() + 32, right.getY() + 32);
		assertTrue((Boolean) g.get("death"));
		assertTrue(g.played(R.raw.hero_poof));
		Hero hero = g.hero();
		// Bitmaps are compared by identity, so the animation must have moved to another Bitmap
		// object within eight frames.
		android.graphics.Bitmap first = hero.getDeathBitmap();
		g.frames(8);
		assertFalse(first == hero.getDeathBitmap());
		// After the death animation the room is reloaded from the save, so Tag 15 is false again
		// and entity 1 is back.
		g.frames(40);
		assertFalse((Boolean) g.get("death"));
		assertEquals(3, g.heroTileX());
		assertEquals(7, g.heroTileY());
		assertFalse(g.tag(15));
		assertTrue(g.entity(1).isInRoom());
		// The five seeded deaths plus this one give six.
		assertEquals(6, g.save().getInt("deathToll", -1));
	}
}
