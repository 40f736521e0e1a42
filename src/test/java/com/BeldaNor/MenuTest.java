package com.BeldaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
	/** Taps cell (c, r) of the menu's 4x3 grid. */
	private static void cell(Game g, int c, int r) {
		// Cells are 96 wide and 85 high, counted from the menu background's corner; +48 and +42
		// land near a cell's middle.
		g.tap((Integer) g.get("menuBackgroundX") + 96 * c + 48, (Integer) g.get("menuBackgroundY") + 85 * r + 42);
		g.frame();
	}

	private static boolean opens(Game g, int c, int r, int dialogue) {
		cell(g, c, r);
		// It counts only if the dialogue opens at that cell's own line.
		boolean opened = (Boolean) g.get("dialogueMode") && dialogue == (Integer) g.get("currDialogueLineIdx");
		if (opened) {
			// Closing an item's dialogue must return to the menu, not to play.
			g.tap(200, 150);
			g.frame();
			assertTrue((Boolean) g.get("menuMode"));
		}
		return opened;
	}

	// The menu button opens the menu, owned items show lit and open their dialogue, which
	// returns to the menu; the cells go on with the game, die and quit; the menu key opens it too.
	@Test
	public void menuShowsItemsAndActs() throws Exception {
		Game g = new Game("roomIDX", 24, "startX", 3, "startY", 7, "015", true);
		g.play();
		g.tap("btMenu");
		g.frame();
		assertTrue((Boolean) g.get("menuMode"));
		int x = (Integer) g.get("menuBackgroundX") + 48;
		int y = (Integer) g.get("menuBackgroundY") + 85 + 42;
		// With Tag 15 saved, cell (0,1) is drawn lit; cell (0,2) below it is drawn dark.
		assertEquals(Color.rgb(0x8b, 0x4f, 0xd8), g.pixel(x, y));
		int shadow = g.pixel(x, y + 85);
		assertTrue(Color.red(shadow) < 80 && Color.blue(shadow) < 80);

		assertTrue(opens(g, 0, 0, 20));
		cell(g, 0, 1);
		// The journal is checked by its text, not by its line index.
		assertTrue(g.texts().contains("The journal of"));
		g.tap(200, 150);
		g.frame();
		assertTrue((Boolean) g.get("menuMode"));
		assertFalse(opens(g, 0, 2, 22));

		// Column 3 holds the commands, by row: go on with the game, die, quit.
		cell(g, 3, 0);
		assertTrue((Boolean) g.get("gameRunning"));
		assertFalse((Boolean) g.get("menuMode"));

		g.activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue((Boolean) g.get("menuMode"));
		cell(g, 3, 1);
		assertTrue((Boolean) g.get("death"));
		assertTrue(g.played(R.raw.hero_poof));
		g.frames(50);
		// A death from the menu is counted and saved once its animation ends.
		assertEquals(1, g.save().getInt("deathToll", -1));

		g.tap("btMenu");
		g.frame();
		cell(g, 3, 2);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	// Each cell opens its dialogue only with its tag; gear and coffee are taken back by later tags.
	@Test
	public void cellsFollowTheirTags() throws Exception {
		// Each row gives column, row, dialogue line, and the tag that owns the item.
		int[][] cells = {{0, 2, 22, 42}, {1, 0, 26, 19}, {1, 1, 24, 38}, {1, 2, 25, 39}, {2, 0, 21, 40},
				{2, 1, 23, 41}, {2, 2, 68, 93}};
		Game g = new Game();
		g.play();
		boolean[] tag = g.get("Tag");
		g.tap("btMenu");
		g.frame();
		for (int[] c : cells) {
			assertFalse(opens(g, c[0], c[1], c[2]));
			tag[c[3]] = true;
			assertTrue(opens(g, c[0], c[1], c[2]));
		}
		// Tag 84 takes back cell (1,2), and Tags 94 and 96 take back cell (2,1). Each is cleared
		// again so the next check starts clean.
		for (int later : new int[] {84, 94, 96}) {
			tag[later] = true;
			assertFalse(opens(g, later == 84 ? 1 : 2, later == 84 ? 2 : 1, later == 84 ? 25 : 23));
			tag[later] = false;
		}
	}
}
