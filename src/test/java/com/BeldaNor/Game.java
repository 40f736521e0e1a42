package com.BeldaNor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.ViewGroup;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Plays the game as a player does: the real activity and panel, touches and frames. */
class Game {
	final BeldaNorActivity activity;
	final Panel panel;
	final ScreenHolder holder;

	/** Starts the app; save is the SaveData of an earlier game as key, value pairs, if any. */
	Game(Object... save) {
		// Written before the activity is built, because the loading in onCreate reads the save.
		SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("SaveData", Context.MODE_PRIVATE).edit();
		for (int i = 0; i < save.length; i += 2) {
			// Keys and values come in pairs. A value that is neither Boolean nor Integer fails its
			// cast.
			if (save[i + 1] instanceof Boolean) e.putBoolean((String) save[i], (Boolean) save[i + 1]);
			else e.putInt((String) save[i], (Integer) save[i + 1]);
		}
		// commit writes synchronously, so the activity built next sees the values.
		e.commit();
		activity = Robolectric.buildActivity(BeldaNorActivity.class).setup().visible().get();
		// The panel is the content view's only child, as onCreate set it.
		panel = (Panel) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Every frame is drawn into this holder's bitmap, which has the panel's size.
		holder = new ScreenHolder(panel.getWidth(), panel.getHeight());
		// The thread is never started here; frames run only through frame().
		panel.thread = new MainThread(holder, panel);
		panel.surfaceChanged(holder, 0, panel.getWidth(), panel.getHeight());
		frame();
	}

	Game(BeldaNorActivity activity, Panel panel, ScreenHolder holder) {
		this.activity = activity;
		this.panel = panel;
		this.holder = holder;
	}

	/** One frame as MainThread makes it. */
	void frame() {
		panel.update();
		panel.render(holder.lockCanvas(), false);
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) frame();
	}

	/** Frames in real time until the room change or start wipe has ended. */
	void settle() throws InterruptedException {
		// The wipe runs on wall-clock time, so frames are spread over real time with a 5-second
		// cap.
		long end = System.currentTimeMillis() + 5000;
		frame();
		while ((Boolean) get("roomLoading") && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			frame();
		}
	}

	void touch(int action, int x, int y) {
		panel.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Press and release, a frame in between. */
	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// A frame runs between press and release, so update sees the press.
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void tap(String button) {
		ScreenButton b = get(button);
		// The touch lands 32 pixels in from the button's top-left corner.
		tap(b.getX() + 32, b.getY() + 32);
	}

	/** Holds a play button down for n frames. */
	void hold(String button, int n) {
		ScreenButton b = get(button);
		touch(MotionEvent.ACTION_DOWN, b.getX() + 32, b.getY() + 32);
		frames(n);
		touch(MotionEvent.ACTION_UP, b.getX() + 32, b.getY() + 32);
		// One more frame lets the release take effect.
		frame();
	}

	/** START on the main menu, then the wipe until play begins. */
	void play() throws InterruptedException {
		tap("btInit");
		settle();
	}

	Hero hero() {
		return get("hero");
	}

	int heroTileX() {
		// getX is the hero's middle, so x*32+16 gives tile x back.
		return hero().getX() / 32;
	}

	int heroTileY() {
		// getY is his bottom edge, one tile below his tile's top, so (y+1)*32 gives y back.
		return hero().getY() / 32 - 1;
	}

	boolean tag(int i) {
		return ((boolean[]) get("Tag"))[i];
	}

	int room() {
		return get("currRoomIdx");
	}

	EntityInstance entity(int i) {
		return ((EntityInstance[]) get("currEntityInstance"))[i];
	}

	/** Puts the hero on tile (x, y) of the current room. */
	void place(int x, int y) {
		hero().setX(x * 32 + 16);
		hero().setY((y + 1) * 32);
	}

	/** Whether the sound of that raw resource was played since the start. */
	boolean played(int rawId) {
		SoundPlayer player = get("soundPlayer");
		try {
			// Reads SoundPlayer's private pool; Robolectric's shadow records every resource played
			// on it.
			Field f = SoundPlayer.class.getDeclaredField("soundPool");
			f.setAccessible(true);
			return Shadows.shadowOf((SoundPool) f.get(player)).wasResourcePlayed(rawId);
		} catch (ReflectiveOperationException e) {
			// A renamed field fails the test instead of passing silently.
			throw new AssertionError(e);
		}
	}

	/** The texts that one frame draws. */
	List<String> texts() {
		final List<String> texts = new ArrayList<>();
		// Draws one frame without update, recording each drawText string while still drawing it.
		panel.render(new Canvas(holder.screen) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				super.drawText(text, x, y, paint);
			}
		}, false);
		return texts;
	}

	SharedPreferences save() {
		return activity.getSharedPreferences("SaveData", Context.MODE_PRIVATE);
	}

	int pixel(int x, int y) {
		return holder.screen.getPixel(x, y);
	}

	void shot(String name) throws Exception {
		new File("target/screens").mkdirs();
		// MainThread draws while it holds the holder, so a running game is not caught mid-frame
		synchronized (holder) {
			try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
				holder.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	@SuppressWarnings("unchecked")
	<T> T get(String name) {
		try {
			Field f = Panel.class.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(panel);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	void set(String name, Object value) {
		try {
			Field f = Panel.class.getDeclaredField(name);
			f.setAccessible(true);
			// The value must fit the field's type; an Integer sets an int field by unboxing.
			f.set(panel, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
