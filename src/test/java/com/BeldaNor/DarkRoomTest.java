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
public class DarkRoomTest {
	private static int light(int pixel) {
		return Color.red(pixel) + Color.green(pixel) + Color.blue(pixel);
	}

	// Darkness with light round the hero, wider with the lantern (Tag 19), and round the
	// lit torch; with the lantern the unlit torch can be lit, and its tag shows the lit one.
	@Test
	public void darknessLightsAndTorches() throws Exception {
		int[] near = new int[2];
		for (int lantern = 0; lantern < 2; lantern++) {
			Game g = new Game("roomIDX", 23, "startX", 12, "startY", 7, "019", lantern == 1);
			g.play();
			g.frame();
			// the hero's middle is at (352, 232) on the screen
			near[lantern] = light(g.pixel(352, 196));
			// A pixel far from every light is pure black.
			assertEquals(0, light(g.pixel(200, 60)));
			assertTrue(light(g.pixel(352, 232)) > 0);
			// round the lit torch at (4,7)
			assertTrue(light(g.pixel(96 + 20, 240)) > 0);

			g.place(10, 7);
			g.frame();
			g.tap("btAction");
			g.frames(2);
			// Only with the lantern does the action light the torch and set Tag 104. Entity 4
			// (unlit) then gives way to entity 5 (lit).
			assertEquals(lantern == 1, g.tag(104));
			assertEquals(lantern == 1, g.played(R.raw.torch_lit));
			assertEquals(lantern == 0, g.entity(4).isInRoom());
			assertEquals(lantern == 1, g.entity(5).isInRoom());
		}
		assertTrue(near[0] > 0);
		assertTrue(near[1] > near[0]);
	}
}
