package com.BeldaNor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchTest {
	@Test
	public void scratch() throws Exception {
		Game g = new Game();
		g.play();
		g.frames(3);
		System.out.println("room " + g.room() + " hero " + g.heroTileX() + "," + g.heroTileY() + " running " + g.get("gameRunning"));
		g.shot("first");
		for (int r : new int[] {22, 23, 24, 25}) {
			Game h = new Game("roomIDX", r, "startX", 2, "startY", 7);
			h.play(); h.frames(5);
			System.out.println("room " + h.room() + " hero " + h.heroTileX() + "," + h.heroTileY());
			h.shot("room" + r);
		}
	}
}
