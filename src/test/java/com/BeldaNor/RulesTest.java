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
public class RulesTest {
	// Below 1000: Tag[arg4] == (arg5 == 1) and Tag[arg6] == (arg7 == 1); 1000: odd parity of the
	// tags arg5..arg7; 1001: even parity.
	@Test
	public void tagConditionsShowAndHideEntities() throws Exception {
		// Entity 3 of room 24 is the curtain whose rule is rewritten for each case.
		Game g = new Game("roomIDX", 24, "startX", 2, "startY", 7);
		g.play();
		EntityInstance curtain = g.entity(3);
		boolean[] tag = g.get("Tag");
		// For 1000, Tag 61 alone is one set tag (odd), so shown; 60 and 62 are two (even), so
		// hidden; no tags at all count as even.
		Object[][] cases = {
				{50, 1, 51, 0, new int[] {50}, true}, {50, 1, 51, 0, new int[] {}, false},
				{50, 1, 51, 0, new int[] {50, 51}, false}, {50, 0, 51, 1, new int[] {51}, true},
				{1000, 60, 61, 62, new int[] {61}, true}, {1000, 60, 61, 62, new int[] {60, 62}, false},
				{1000, 60, 61, 62, new int[] {60, 61, 62}, true}, {1000, 60, 61, 62, new int[] {}, false},
				{1001, 60, 61, 62, new int[] {61}, false}, {1001, 60, 61, 62, new int[] {60, 62}, true},
				{1001, 60, 61, 62, new int[] {}, true}};
		for (Object[] c : cases) {
			// Tags 50 to 62 are cleared for each case, so only the listed ones count.
			for (int t = 50; t <= 62; t++) {
				tag[t] = false;
			}
			for (int t : (int[]) c[4]) {
				tag[t] = true;
			}
			// The last four values are arg4 to arg7.
			curtain.setArgs(0, 0, 0, (Integer) c[0], (Integer) c[1], (Integer) c[2], (Integer) c[3]);
			g.frames(2);
			assertEquals(java.util.Arrays.toString(c), c[5], curtain.isInRoom());
		}
		// shown again, it stands where the room file put it
		assertEquals(11 * 32 + 16, curtain.getCoordX());
		assertEquals(8 * 32, curtain.getCoordY());
	}

	// The room files give sizes, darkness, tiles, entity places and the boxes and speeds of the
	// moving ones; the save gives the tags.
	@Test
	public void roomFilesAndSaveAreRead() throws Exception {
		// Only "007" is saved, so Tag 7 being set proves the save is read into the tags.
		Game g = new Game("007", true);
		Room[] rooms = g.get("roomArray");
		// 48 rooms, indexed 0 to 47.
		assertEquals(48, rooms.length);
		Room hub = rooms[21];
		assertEquals(20, hub.getWidth());
		assertEquals(16, hub.getHeight());
		assertEquals(11, hub.getEntityInstanceCnt());
		assertFalse(hub.getDarkness());
		assertTrue(rooms[23].getDarkness());
		// getTile takes the column, then the row.
		assertEquals(4, hub.getTile(0, 3));
		assertEquals(0, hub.getTile(1, 3));
		assertEquals(9, hub.getTile(5, 14));
		assertEquals(1, rooms[0].getWidth());
		assertEquals(0, rooms[47].getEntityInstanceCnt());
		assertTrue(((boolean[]) g.get("Tag"))[7]);

		// the red switch stands a quarter tile up for every unit of its factor 2
		EntityInstance button = hub.getEntityInstance(0);
		assertEquals(2 * 32 + 16, button.getCoordX());
		// The bottom of row 13 is 448, and a factor of 2 raises it by 2 × 8 to 432.
		assertEquals(14 * 32 - 16, button.getCoordY());
		assertEquals(101, button.getArg(1));
		assertEquals(1, button.getArg(2));
		// the door names its room and tile
		EntityInstance door = hub.getEntityInstance(2);
		assertEquals(22, door.getArg(1));
		assertEquals(2, door.getArg(2));
		assertEquals(7, door.getArg(3));

		Room moving = rooms[22];
		EntityInstance bat = moving.getEntityInstance(3);
		assertEquals(7 * 32, bat.getLefBoundX());
		assertEquals(11 * 32 - 1, bat.getRigBoundX());
		assertEquals(2 * 32, bat.getTopBoundY());
		assertEquals(5 * 32 - 1, bat.getBotBoundY());
		// mode 2: speed 1 along the diagonal of the free space (104 by 80 pixels)
		assertEquals(104 / Math.hypot(104, 80), bat.getHorSpeed(), 1e-4);
		assertEquals(80 / Math.hypot(104, 80), bat.getVerSpeed(), 1e-4);
		// mode 6 from the top left corner: right first, at speed 1
		assertEquals(1, moving.getEntityInstance(6).getHorSpeed(), 0);
		assertEquals(0, moving.getEntityInstance(6).getVerSpeed(), 0);
		// mode 1: speed 0.5; the lift fills its box's width, so it only goes up and down
		assertEquals(0.5, moving.getEntityInstance(7).getHorSpeed(), 1e-6);
		assertEquals(0, moving.getEntityInstance(8).getHorSpeed(), 0);
		assertEquals(1, moving.getEntityInstance(8).getVerSpeed(), 0);
		// the lift is pulled inside its box
		assertEquals(20 * 32 + 32, moving.getEntityInstance(8).getCoordX());
		// mode 13 starts with a fixed step
		assertEquals(-1, rooms[25].getEntityInstance(2).getHorSpeed(), 0);
		assertEquals(1, rooms[25].getEntityInstance(2).getVerSpeed(), 0);
		// still things get no speed
		assertEquals(0, moving.getEntityInstance(2).getHorSpeed(), 0);
	}
}
