package com.BeldaNor;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Test
	public void startDrawsMainMenu() throws Exception {
		BeldaNorActivity activity = Robolectric.buildActivity(BeldaNorActivity.class).setup().visible().get();
		Panel panel = (Panel) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("panel " + panel.getWidth() + "x" + panel.getHeight());
		ScreenHolder holder = new ScreenHolder(panel.getWidth(), panel.getHeight());
		panel.thread = new MainThread(holder, panel);
		panel.surfaceCreated(holder);
		panel.surfaceChanged(holder, 0, panel.getWidth(), panel.getHeight());
		Thread.sleep(500);
		panel.surfaceDestroyed(holder);
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/main-menu.png")) {
			holder.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
