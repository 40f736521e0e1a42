package com.BeldaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActionTest {
	// The switch sets its tag, and the blocks that hang on that tag vanish.
	@Test
	public void switchSetsTagAndBlocksVanish() throws Exception {
		// Tile (2,13) of room 21 stands at the switch; entities 7 to 9 are the blocks on Tag 101.
		Game g = new Game("roomIDX", 21, "startX", 2, "startY", 13);
		g.play();
		int blockX = g.entity(7).getCoordX();
		g.tap("btAction");
		g.frames(2);
		assertTrue(g.tag(101));
		assertTrue(g.played(R.raw.button_click));
		for (int i = 7; i <= 9; i++) {
			assertFalse(g.entity(i).isInRoom());
		}
		// the way to the locked door is free now
		g.place(14, 13);
		g.hold("btRight", 40);
		// The hero's right edge passes more than half a 32-pixel tile beyond the block's old
		// middle, so he walked through where it stood.
		assertTrue(g.hero().getXrig() > blockX + 16);
	}

	// A note opens its dialogue with its sound; taps go on; the end returns to play.
	@Test
	public void noteShowsItsDialogueUntilTapped() throws Exception {
		Game g = new Game("roomIDX", 21, "startX", 4, "startY", 13);
		g.play();
		g.tap("btAction");
		g.frames(2);
		assertTrue((Boolean) g.get("dialogueMode"));
		assertEquals(1, (int) (Integer) g.get("currDialogueLineIdx"));
		assertTrue(g.played(R.raw.sfx_paper));
		assertTrue(g.texts().contains("A note:"));
		// the paper window, right of the portrait
		int paper = g.pixel(200, 150);
		// High red and green with low blue at (200, 150) shows the paper window is drawn there.
		assertTrue(Color.red(paper) > 150 && Color.green(paper) > 150 && Color.blue(paper) < 150);
		// One tap goes past the note's single line, so the dialogue ends and play resumes.
		g.tap(200, 150);
		g.frame();
		assertFalse((Boolean) g.get("dialogueMode"));
		assertTrue((Boolean) g.get("gameRunning"));
	}

	// Picking up an item sets its tag, and the item vanishes.
	@Test
	public void pickUpSetsTagAndItemVanishes() throws Exception {
		Game g = new Game("roomIDX", 22, "startX", 3, "startY", 7);
		g.play();
		assertTrue(g.entity(1).isInRoom());
		g.tap("btAction");
		g.frames(2);
		assertEquals(30, (int) (Integer) g.get("currDialogueLineIdx"));
		assertTrue(g.tag(15));
		assertFalse(g.entity(1).isInRoom());
		g.tap(200, 150);
		g.frames(2);
		assertTrue((Boolean) g.get("gameRunning"));
		// The set tag keeps the item out after the dialogue has closed.
		assertFalse(g.entity(1).isInRoom());
	}

	// Dialogue branching: the addressee's line goes on by Tag 93 (the diamond).
	@Test
	public void dialogueBranchesOnItsTag() throws Exception {
		for (boolean diamond : new boolean[] {false, true}) {
			// A tag's save key is its number as three digits, so "093" is Tag 93.
			Game g = new Game("roomIDX", 24, "startX", 8, "startY", 7, "093", diamond);
			g.play();
			g.tap("btAction");
			g.frames(2);
			assertEquals(3, (int) (Integer) g.get("currDialogueLineIdx"));
			assertTrue(g.played(R.raw.sfx_knock));
			g.tap(200, 150);
			assertEquals(diamond ? 6 : 4, (int) (Integer) g.get("currDialogueLineIdx"));
		}
	}
}
