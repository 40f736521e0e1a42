/*
 * Starts a game in room 21 with sound off and Serbian chosen, then checks that a dialogue shows
 * Serbian text, that the paper sound stays silent, and that acting again at tile (8,13) moves the
 * game to room 22 with no door sounds.
 */
package com.BeldaNor;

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
public class SoundLanguageTest {
	// With no sound chosen nothing plays; with SRB the dialogues come in Serbian.
	@Test
	public void muteSilencesAndSerbianTranslates() throws Exception {
		Game g = new Game("roomIDX", 21, "startX", 4, "startY", 13);
		// The sound and language choices are tapped on the menu before play starts the game.
		g.tap("btNoSound");
		g.tap("btSRB");
		g.play();
		g.tap("btAction");
		g.frames(2);
		assertTrue(g.texts().contains("Poruka:"));
		assertFalse(g.texts().contains("A note:"));
		assertFalse(g.played(R.raw.sfx_paper));
		g.tap(200, 150);
		g.place(8, 13);
		g.frame();
		g.tap("btAction");
		// The room change is checked only after settle returns.
		g.settle();
		assertTrue(g.room() == 22);
		assertFalse(g.played(R.raw.door_open));
		assertFalse(g.played(R.raw.door_close));
	}
}
