package com.BeldaNor;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Launcher activity. It builds the Panel, loads everything the panel reads, and shows it; the
 * panel's own surface callbacks start the game loop.
 */
public class BeldaNorActivity extends Activity {
	/**
	 * Set in onCreate before the view is shown, so onKeyDown always finds it.
	 */
	private Panel panel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		panel = new Panel(this);
		// res and tile sizes first, entities before the rooms that index them, tags before the
		// rooms read the save into them, rooms and start tile before the hero, hero before the
		// camera.
		panel.setBasics();
		panel.setBitmaps();
		panel.makeTagArray();
		panel.setOriginalRoomData();
		panel.setSounds();
		panel.makeHeroAndAirplane(this);
		panel.makeCamera();
		panel.finishPanelAndStartMainMenu();
		// Attached last, because once shown its surface callbacks start the loop, which reads
		// everything loaded above.
		setContentView(panel);
	}

	// The device's menu key opens the inventory menu, which only happens during normal play.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			panel.startMenuMode();
			return true;
		}
		// Any other key keeps the activity's default handling.
		return super.onKeyDown(keyCode, event);
	}
}
