/*
 * Exercises the main menu through touches. It covers the three option pairs, START's press and
 * release, and the Continue and Reset paths that decide where play begins and what the save holds.
 * Each test builds a Game, with or without a seeded save, and taps options before play(). It then
 * reads the panel's fields and the SaveData preferences back.
 */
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
public class MainMenuTest {
	private static boolean pressed(Game g, String button) {
		return ((ScreenButton) g.get(button)).getPressed();
	}

	// The three pairs act as radio buttons; START acts on press and release on it.
	@Test
	public void choicesAreRadioPairsAndStartRunsTheWipe() throws Exception {
		Game g = new Game();
		String[][] pairs = {{"btSRB", "btENG"}, {"btNoSound", "btSound"}, {"btReset", "btContinue"}};
		for (String[] pair : pairs) {
			// On a fresh start the second button of each pair is the pressed one: English, sound
			// and Continue.
			assertTrue(pressed(g, pair[1]));
			g.tap(pair[0]);
			assertTrue(pressed(g, pair[0]));
			assertFalse(pressed(g, pair[1]));
			g.tap(pair[1]);
			assertTrue(pressed(g, pair[1]));
			assertFalse(pressed(g, pair[0]));
		}
		// The frame draws the choice so the colours can be read two pixels inside each button.
		// Pressed English shows blue above 200, released Serbian below 150.
		g.frame();
		ScreenButton eng = g.get("btENG");
		ScreenButton srb = g.get("btSRB");
		assertTrue(Color.blue(g.pixel(eng.getX() + 2, eng.getY() + 2)) > 200);
		assertTrue(Color.blue(g.pixel(srb.getX() + 2, srb.getY() + 2)) < 150);

		// sliding off START before the release starts nothing
		ScreenButton init = g.get("btInit");
		g.touch(MotionEvent.ACTION_DOWN, init.getX() + 5, init.getY() + 5);
		g.touch(MotionEvent.ACTION_MOVE, 5, 5);
		g.touch(MotionEvent.ACTION_UP, 5, 5);
		g.frame();
		assertFalse((Boolean) g.get("roomLoading"));

		g.tap("btInit");
		// Unlike settle(), this loop calls update() and renders through texts(), so each frame's
		// strings can be searched for the loading label.
		g.frame();
		assertTrue((Boolean) g.get("roomLoading"));
		boolean loadingShown = false;
		long end = System.currentTimeMillis() + 5000;
		while ((Boolean) g.get("roomLoading") && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			g.panel.update();
			loadingShown |= g.texts().contains("Loading...");
		}
		assertTrue(loadingShown);
		assertTrue((Boolean) g.get("gameRunning"));
		assertFalse((Boolean) g.get("mainMenuMode"));
	}

	// Continue takes room, tile and tags from the save and writes them back.
	@Test
	public void continueResumesTheSavedGame() throws Exception {
		// The seeded save holds room 23, tile (3,7), four deaths and Tag 15. Continue must bring
		// all of them into play and leave them in the save.
		Game g = new Game("roomIDX", 23, "startX", 3, "startY", 7, "deathToll", 4, "015", true);
		g.play();
		assertEquals(23, g.room());
		assertEquals(3, g.heroTileX());
		assertEquals(7, g.heroTileY());
		assertTrue(g.tag(15));
		assertEquals(4, g.save().getInt("deathToll", -1));
		assertEquals(23, g.save().getInt("roomIDX", -1));
		assertTrue(g.save().getBoolean("015", false));
	}

	// Reset starts a new game in room 21 at (6,13), with no tags and no deaths, and saves that.
	@Test
	public void resetStartsANewGameAndSavesIt() throws Exception {
		// The same save as in the Continue test, so Reset is seen to overwrite a game that would
		// otherwise resume in room 23.
		Game g = new Game("roomIDX", 23, "startX", 3, "startY", 7, "deathToll", 4, "015", true);
		// Reset has to be picked before START, and the tap moves the pressed state off Continue.
		g.tap("btReset");
		g.play();
		assertEquals(21, g.room());
		assertEquals(6, g.heroTileX());
		assertEquals(13, g.heroTileY());
		assertFalse(g.tag(15));
		// The defaults -1 and true show the keys were written with the new values, not just left
		// unset.
		assertEquals(0, g.save().getInt("deathToll", -1));
		assertEquals(21, g.save().getInt("roomIDX", -1));
		assertEquals(6, g.save().getInt("startX", -1));
		assertEquals(13, g.save().getInt("startY", -1));
		assertFalse(g.save().getBoolean("015", true));
	}
}
