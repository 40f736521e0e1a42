package com.BeldaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EndingTest {
	/** Talks to the addressee with the diamond until the ending line shows. */
	private static Game ending(boolean serbian) throws Exception {
		Game g = new Game("roomIDX", 24, "startX", 8, "startY", 7, "093", true, "deathToll", 5);
		if (serbian) {
			// The language is picked on the main menu, so it has to come before play().
			g.tap("btSRB");
		}
		g.play();
		g.tap("btAction");
		g.frames(2);
		g.tap(200, 150);
		g.tap(200, 150);
		g.frame();
		assertEquals(7, (int) (Integer) g.get("currDialogueLineIdx"));
		return g;
	}

	// The ending line shows the rank and the deaths over a black screen; a tap quits.
	@Test
	public void endingShowsRankAndDeathsThenQuits() throws Exception {
		Game g = ending(false);
		List<String> texts = g.texts();
		assertTrue(texts.contains("Ending rank:   E"));
		assertTrue(texts.contains("5 times"));
		assertEquals(Color.BLACK, g.pixel(5, 5));
		// Reaching the ending does not end the process; only the tap on it does.
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		g.tap(200, 150);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		texts = ending(true).texts();
		assertTrue(texts.contains("Završna ocena:   E"));
		assertTrue(texts.contains("5 puta"));
	}

	// The rank goes by the first that holds: B (94), D (96), C (95 and 41), F (95), A (41), E.
	@Test
	public void rankOrderAndDeathWording() throws Exception {
		Game g = ending(false);
		// Tags are written into the panel's array, and each texts() call renders anew, so one game
		// serves every case.
		boolean[] tag = g.get("Tag");
		// Each row drops the highest-ranked tag of the row before, so each rank is checked with
		// all the lower tags still set. The empty row gives E.
		int[][] tags = {{94, 96, 95, 41}, {96, 95, 41}, {95, 41}, {95}, {41}, {}};
		String ranks = "BDCFAE";
		for (int i = 0; i < tags.length; i++) {
			for (int t : new int[] {94, 95, 96, 41}) {
				tag[t] = false;
			}
			for (int t : tags[i]) {
				tag[t] = true;
			}
			assertTrue(g.texts().contains("Ending rank:   " + ranks.charAt(i)));
		}
		String[][] deaths = {{"1", "once"}, {"9001", "too many times to count"}, {"0", "0 times"}};
		for (String[] d : deaths) {
			g.set("deathToll", Integer.parseInt(d[0]));
			assertTrue(d[1], g.texts().contains(d[1]));
		}
		((ScreenButton) g.get("btSRB")).setPressed(true);
		// In Serbian, 21 deaths take the singular "put" while 11 take the plural "puta".
		String[][] srb = {{"21", "21 put"}, {"11", "11 puta"}, {"9001", "previše puta da bi se brojalo"}};
		for (String[] d : srb) {
			g.set("deathToll", Integer.parseInt(d[0]));
			assertTrue(d[1], g.texts().contains(d[1]));
		}
	}
}
