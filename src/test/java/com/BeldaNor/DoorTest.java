/*
 * Checks the door actions in room 21. A plain door wipes to the room and tile it names and writes
 * them to the save. The locked and stuck doors only play their sounds, until Tag 38 lets the
 * locked one lead to room 24.
 */
package com.BeldaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoorTest {
	// The action button at a door wipes to the room and tile the door names, and saves.
	@Test
	public void doorLeadsToItsRoomAndSaves() throws Exception {
		// Tag 15 and two deaths are seeded only so the save written on arrival can be seen to keep
		// them.
		Game g = new Game("roomIDX", 21, "startX", 8, "startY", 13, "deathToll", 2, "015", true);
		g.play();
		g.tap("btAction");
		// One frame after the tap the wipe has begun, and settle() then runs frames in real time
		// until roomLoading drops.
		g.frame();
		assertTrue((Boolean) g.get("roomLoading"));
		assertTrue(g.played(R.raw.door_open));
		g.settle();
		assertEquals(22, g.room());
		assertEquals(2, g.heroTileX());
		assertEquals(7, g.heroTileY());
		assertTrue(g.played(R.raw.door_close));
		assertEquals(22, g.save().getInt("roomIDX", -1));
		assertEquals(2, g.save().getInt("startX", -1));
		assertEquals(7, g.save().getInt("startY", -1));
		assertEquals(2, g.save().getInt("deathToll", -1));
		assertTrue(g.save().getBoolean("015", false));
	}

	// The locked door opens only with the key (Tag 38), the stuck one never.
	@Test
	public void lockedDoorNeedsTheKeyAndStuckDoorOnlySounds() throws Exception {
		// Tag 101 is set so the blocks that hang on it are gone and the hero can stand at tiles 14
		// and 18.
		Game g = new Game("roomIDX", 21, "startX", 18, "startY", 13, "101", true);
		g.play();
		g.tap("btAction");
		g.frames(2);
		assertTrue(g.played(R.raw.door_locked));
		assertFalse((Boolean) g.get("roomLoading"));
		assertEquals(21, g.room());

		g.place(14, 13);
		g.frame();
		g.tap("btAction");
		g.frames(2);
		assertTrue(g.played(R.raw.door_stuck));
		assertFalse(g.played(R.raw.door_open));
		assertFalse((Boolean) g.get("roomLoading"));

		((boolean[]) g.get("Tag"))[38] = true;
		// Back at the locked door, with Tag 38 now written straight into the panel's own tag
		// array, so no save is needed.
		g.place(18, 13);
		g.frame();
		g.tap("btAction");
		g.frame();
		assertTrue(g.played(R.raw.door_open));
		g.settle();
		assertEquals(24, g.room());
		assertEquals(2, g.heroTileX());
	}
}
