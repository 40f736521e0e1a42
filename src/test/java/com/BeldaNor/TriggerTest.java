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
public class TriggerTest {
	// Invisible zones act without a button: a dialogue, a tag, a room change.
	@Test
	public void zonesOpenDialogueSetTagAndChangeRoom() throws Exception {
		Game g = new Game("roomIDX", 23, "startX", 2, "startY", 7);
		g.play();
		// Twelve frames of walking right bring the hero into the dialogue zone.
		g.hold("btRight", 12);
		assertTrue((Boolean) g.get("dialogueMode"));
		assertEquals(2, (int) (Integer) g.get("currDialogueLineIdx"));
		g.frame();
		// Tag 105 is checked one frame after the dialogue has opened.
		assertTrue(g.tag(105));
		g.tap(200, 150);
		g.frames(3);
		// the zone is gone once its dialogue has set Tag 105
		assertTrue((Boolean) g.get("gameRunning"));
		assertFalse(g.entity(1).isInRoom());

		g = new Game("roomIDX", 22, "startX", 8, "startY", 7);
		g.play();
		// The gear stays hidden until Tag 103 is set.
		assertFalse(g.entity(5).isInRoom());
		g.hold("btRight", 11);
		assertTrue(g.tag(103));
		// The gear is checked one frame after Tag 103 is set.
		g.frame();
		// the gear that hangs on Tag 103 shows now
		assertTrue(g.entity(5).isInRoom());

		// From (25, 7), eleven frames to the right reach the zone that changes room.
		g.place(25, 7);
		g.hold("btRight", 11);
		assertTrue((Boolean) g.get("roomLoading"));
		g.settle();
		assertEquals(25, g.room());
		assertEquals(2, g.heroTileX());
		assertEquals(7, g.heroTileY());
		// The default of -1 makes the check fail when no room was saved.
		assertEquals(25, g.save().getInt("roomIDX", -1));
	}
}
