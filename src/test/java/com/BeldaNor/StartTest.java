package com.BeldaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher activity, its surface as Android hands it over, the real game loop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	// The app starts to the main menu; START then opens a new game in room 21.
	@Test
	public void startShowsMainMenuThenANewGame() throws Exception {
		BeldaNorActivity activity = Robolectric.buildActivity(BeldaNorActivity.class).setup().visible().get();
		Panel panel = (Panel) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The screen is this holder's Bitmap, and a new MainThread built on it draws there.
		ScreenHolder holder = new ScreenHolder(panel.getWidth(), panel.getHeight());
		panel.thread = new MainThread(holder, panel);
		// The callbacks are called by hand, since the holder never calls them.
		panel.surfaceCreated(holder);
		panel.surfaceChanged(holder, 0, panel.getWidth(), panel.getHeight());
		// This gives the loop time to draw the menu.
		Thread.sleep(500);
		Game g = new Game(activity, panel, holder);
		g.shot("main-menu");
		assertNotNull(((Bitmap[]) g.get("loading_sequence_bitmaps"))[0]);
		for (String name : new String[] {"btENG", "btSRB", "btSound", "btNoSound", "btContinue", "btReset", "btInit"}) {
			ScreenButton button = g.get(name);
			// Each button's corner pixel on screen matches its own bitmap, so every menu button is
			// drawn where it claims to be.
			assertEquals(name, button.getBitmap().getPixel(2, 2), g.pixel(button.getX() + 2, button.getY() + 2));
		}
		assertEquals(Color.BLACK, g.pixel(5, 5));

		ScreenButton start = g.get("btInit");
		g.touch(MotionEvent.ACTION_DOWN, start.getX() + 10, start.getY() + 10);
		g.touch(MotionEvent.ACTION_UP, start.getX() + 10, start.getY() + 10);
		// The wait is at most 100 * 50 ms = 5 s for a running game whose room has finished
		// loading.
		for (int i = 0; i < 100 && !((Boolean) g.get("gameRunning") && !(Boolean) g.get("roomLoading")); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(200);
		panel.surfaceDestroyed(holder);
		g.shot("new-game");
		assertEquals(21, g.room());
		assertEquals(6, g.heroTileX());
		assertEquals(13, g.heroTileY());
		// the hero stands at (6,13): the camera shows the room's bottom left corner
		int hero = g.pixel(6 * 32 + 16, 13 * 32 + 16 - 192);
		assertTrue(Color.green(hero) > 2 * Color.red(hero) && Color.green(hero) > 2 * Color.blue(hero));

		// back from the background: the surface is made again and the game loop goes on
		short ticks = g.get("ticks");
		panel.surfaceCreated(holder);
		Thread.sleep(300);
		panel.surfaceDestroyed(holder);
		// The tick count moves only if the loop ran again on the new surface.
		assertTrue(ticks != (Short) g.get("ticks"));
	}
}
