package com.BeldaNor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.Serializable;

public class Panel extends SurfaceView implements SurfaceHolder.Callback,
		Serializable {

	private Hero hero;
	private Airplane airplane;

	private EntityInstance[] currEntityInstance;

	private Room[] roomArray;
	private int currRoomIdx;

	private int entityID = -1;
	private int deathToll = 0;
	private int cameraX, cameraY;
	private int startCameraX, startCameraY;

	private int startX, startY;

	private boolean gameRunning = false;
	// true when we are in dialogue mode
	private boolean dialogueMode = false;
	// true when we are changing rooms
	private boolean roomLoading = false;

	// true when a transition animation is ended
	private boolean transitionAEnd = false;
	private boolean transitionBEnd = false;
	private boolean openMode = false;

	private boolean loadingLabel = false;
	// true when the hero dies
	private boolean death = false;
	private ScreenButton btAction;

	// true in main menu
	private boolean mainMenuMode = false;

	// true when the hero went through a door
	private boolean throughAdoor = false;

	private boolean initialising = true;
	
	private int modifyTag;
	private int modifyTagVal;
	private boolean actionHandler;

	private long startMoment;

	private Canvas canvasTmp;
	private SoundPlayer soundPlayer;

	private int tileWidth, tileHeight;
	
	private ScreenButton btMenu,
			btLeft, btRight, btJumpLeft, btJumpRight, btScroll, btDodge,
			btInit, btSound;
	private ScreenButton btReset;
	private boolean[] startTag, Tag;

	public void makeHeroAndAirplane(Context context) {
		hero = new Hero(tileWidth * startX, tileHeight * startY, context);
		// The hero x is the tile centre and y the bottom edge of the start tile; startGame places
		// it the same way with (startY + 1).
		hero.setX(tileWidth * startX + tileWidth / 2);
		hero.setY(tileHeight * startY + tileHeight);
		hero.stop();
		airplane = new Airplane(hero.getX(), hero.getY(),
				hero.getIsFacingRight(), context);
	}

	public void makeCamera() {
		cameraX = 0;
		// Starts the camera ten tiles above the bottom of the current room.
		cameraY = roomArray[currRoomIdx].getHeight() * tileHeight - tileHeight
				* 10;
		updateCamera();
		startCameraX = cameraX;
		startCameraY = cameraY;
	}

	public void finishPanelAndStartMainMenu() {
		mainMenuMode = true;
		initialising = false;
	}

	// reaction to the hero colliding with an entity
	public void onCollideWithHero(Entity e) {

		int entityReactionType = e.getEntityReactionType();
		switch (entityReactionType) {

		// Reaction type 0 kills the hero; gameRunning stays true and dialogue is closed so the
		// death can be handled.
		case 0:
			death = true;
			gameRunning = true;
			dialogueMode = false;
			break;
		}
	}

	// reaction to the airplane colliding with an entity
	public void onCollideWithAirplane(Entity e, int ID) {

		int entityReactionType = e.getEntityReactionType();

		switch (entityReactionType) {

			case 0:
				airplane.stop(true);
				break;
			case 2:
				actionHandler = false;
				if (btSound.getPressed())
					soundPlayer.playSound(6);

				entityID = ID;
				// Arg 1 and arg 2 of the touched instance are kept as the tag index and value to
				// apply, and entityID remembers which instance was hit.
				modifyTag = currEntityInstance[ID].getArg(1);
				modifyTagVal = currEntityInstance[ID].getArg(2);
				airplane.stop(true);
				break;
		}
	}

	private void startGame() {
		// The first frame after opening is drawn before the start time is taken, so startMoment
		// excludes that render.
		if (openMode) {
			render(canvasTmp, true);
			openMode = false;
			startMoment = System.currentTimeMillis();
			btInit.setPressed(false);
		} else if (transitionAEnd) {
			// Both transition halves finished, so loading ends and the flags are cleared for the
			// next room change.
			if (transitionBEnd) {
				roomLoading = false;
				transitionBEnd = false;
				transitionAEnd = false;
			} else if (loadingLabel) {
				SharedPreferences settings = getContext().getSharedPreferences("SaveData", 0);
				SharedPreferences.Editor changes = settings.edit();
				// A reset restores the fixed starting spot in room 21, clears all 1000 tags and
				// the death count before they are written to the save.
				if (btReset.getPressed()) {
					startX = 6;
					startY = 13;
					currRoomIdx = 21;
					for (int i = 0; i < 1000; i++)
						Tag[i] = false;
					deathToll = 0;
				}
				changes.putInt("startX", startX);
				changes.putInt("startY", startY);
				changes.putInt("roomIDX", currRoomIdx);
				changes.putInt("deathToll", deathToll);

				hero.setX(startX * tileWidth + tileWidth / 2);
				hero.setY((startY + 1) * tileHeight);
				hero.stop();
				btScroll.setPressed(false);
				btMenu.setPressed(false);
				btJumpLeft.setPressed(false);
				btJumpRight.setPressed(false);
				btLeft.setPressed(false);
				btDodge.setPressed(false);
				btAction.setPressed(false);
				btRight.setPressed(false);
				
				// because we might be loading the game so we need to set current room
				// data
				setCurrentRoomData();
				setDialogueLines();

				// move entities whose tag conditions don't hold out of the room
				for (int j = 0; j < roomArray[currRoomIdx]
						.getEntityInstanceCnt(); j++) {
					// An instance stays in place only if one of three tag conditions holds: arg 4
					// of 1000 needs the XOR of the tags named by args 5-7 to be true, 1001 needs
					// it false, and below 1000 arg 4 and arg 6 are tag indices whose values must
					// equal (arg 5 == 1) and (arg 7 == 1). Every tag index must be below 1000 or
					// Tag throws.
					if (!((currEntityInstance[j].getArg(4) == 1000 && XOR(
							Tag[currEntityInstance[j].getArg(5)],
							Tag[currEntityInstance[j].getArg(6)],
							Tag[currEntityInstance[j].getArg(7)]))
							|| (currEntityInstance[j].getArg(4) == 1001 && !XOR(
									Tag[currEntityInstance[j].getArg(5)],
									Tag[currEntityInstance[j].getArg(6)],
									Tag[currEntityInstance[j].getArg(7)]))
							|| (currEntityInstance[j].getArg(4) < 1000
									&& Tag[currEntityInstance[j].getArg(4)] == (currEntityInstance[j]
											.getArg(5) == 1) && Tag[currEntityInstance[j]
									.getArg(6)] == (currEntityInstance[j]
									.getArg(7) == 1)))) {
						// Instances that fail the condition are parked at -500,-500 instead of
						// being removed, so the array indices stored in entityID stay valid.
						currEntityInstance[j].setCoordX(-500);
						currEntityInstance[j].setCoordY(-500);
					}
				}

				String strTmp = new String();
				for (int j = 0; j < 1000; j++) {
					// startTag keeps the tags as they were at this save point.
					startTag[j] = Tag[j];
					// Keys are always three digits, zero padded, so tag 7 is stored as "007" and
					// tag 123 as "123".
					strTmp = j / 100 + "";
					strTmp += j / 10 % 10 + "";
					strTmp += j % 10 + "";
					changes.putBoolean(strTmp, Tag[j]);
				}
				// The editor gets all putInt and putBoolean calls before this single commit, so
				// the position, room and tags are written together.
				changes.commit();

				// The camera is centred on the hero, then updateCamera adjusts it; the result
				// becomes the restart camera.
				cameraX = hero.getX() - getWidth() / 2;
				cameraY = hero.getY() - getHeight() / 2;
				updateCamera();
				startCameraX = cameraX;
				startCameraY = cameraY;

				
				loadingLabel = false;
				entityID = -1;
				mainMenuMode = false;
				gameRunning = true;

				canvasTmp.drawColor(Color.BLACK);
				render(canvasTmp, true);

				startMoment = System.currentTimeMillis();
			}
		}
	}

	private void updateLoadingRoomAnimation() {
		if (openMode) {
			render(canvasTmp, true);
			openMode = false;
			startMoment = System.currentTimeMillis();
			btAction.setPressed(false);
		} else if (transitionAEnd) {
			if (transitionBEnd) {
				roomLoading = false;
				transitionBEnd = false;
				transitionAEnd = false;
			} else if (loadingLabel) {
				// place the hero at the destination given by the entity
				hero.setX(currEntityInstance[entityID].getArg(2) * tileWidth
						+ tileWidth / 2);
				hero.setY((currEntityInstance[entityID].getArg(3) + 1)
						* tileHeight);
				hero.stop();
				btScroll.setPressed(false);
				btMenu.setPressed(false);
				btJumpLeft.setPressed(false);
				btJumpRight.setPressed(false);
				btLeft.setPressed(false);
				btDodge.setPressed(false);
				btAction.setPressed(false);
				btRight.setPressed(false);

				
				// Saving, reloading room data and filtering entities only happen when the
				// destination room differs; a move within the same room only repositions the hero.
				if (currRoomIdx != currEntityInstance[entityID].getArg(1)) {
					SharedPreferences settings = getContext().getSharedPreferences("SaveData", 0);
					SharedPreferences.Editor changes = settings.edit();
					
					startX = currEntityInstance[entityID].getArg(2);
					startY = currEntityInstance[entityID].getArg(3);
					currRoomIdx = currEntityInstance[entityID].getArg(1);
					changes.putInt("startX",startX);
					changes.putInt("startY",startY);
					changes.putInt("roomIDX",currRoomIdx);
					changes.putInt("deathToll", deathToll);
					
					setCurrentRoomData();
					
					// move entities whose tag conditions don't hold out of the room
					for (int j = 0; j < roomArray[currRoomIdx]
							.getEntityInstanceCnt(); j++) {
						if (!((currEntityInstance[j].getArg(4) == 1000 && XOR(
								Tag[currEntityInstance[j].getArg(5)],
								Tag[currEntityInstance[j].getArg(6)],
								Tag[currEntityInstance[j].getArg(7)]))
								|| (currEntityInstance[j].getArg(4) == 1001 && !XOR(
										Tag[currEntityInstance[j].getArg(5)],
										Tag[currEntityInstance[j].getArg(6)],
										Tag[currEntityInstance[j].getArg(7)]))
								|| (currEntityInstance[j].getArg(4) < 1000
										&& Tag[currEntityInstance[j].getArg(4)] == (currEntityInstance[j]
												.getArg(5) == 1) && Tag[currEntityInstance[j]
										.getArg(6)] == (currEntityInstance[j]
										.getArg(7) == 1)))) {
							currEntityInstance[j].setCoordX(-500);
							currEntityInstance[j].setCoordY(-500);
						}
					}
					
					 String strTmp = new String();
					 for (int j = 0; j < 1000; j++) {
					 startTag[j] = Tag[j];
					 strTmp = j / 100 + "";
					 strTmp += j / 10 % 10 + "";
					 strTmp += j % 10 + "";
					 changes.putBoolean(strTmp, Tag[j]);
					 }
					 changes.commit();

					cameraX = hero.getX() - getWidth() / 2;
					cameraY = hero.getY() - getHeight() / 2;
					updateCamera();
					startCameraX = cameraX;
					startCameraY = cameraY;
				}
				
				loadingLabel = false;
				entityID = -1;
				if (throughAdoor) {
					throughAdoor = false;
					if (btSound.getPressed())
						soundPlayer.playSound(4);
				}

				// The camera is recentred again in both cases, but startCamera is kept only from a
				// real room change.
				cameraX = hero.getX() - getWidth() / 2;
				cameraY = hero.getY() - getHeight() / 2;
				updateCamera();

				canvasTmp.drawColor(Color.BLACK);
				render(canvasTmp, true);

				startMoment = System.currentTimeMillis();
			}
		}
	}

	/**
	 * True only when none of the eight play buttons is held; btInit, btSound and btReset are not
	 * checked.
	 */
	private boolean noButtonsPressed() {
		return !btScroll.getPressed() && !btMenu.getPressed()
				&& !btJumpLeft.getPressed() && !btJumpRight.getPressed()
				&& !btLeft.getPressed() && !btDodge.getPressed()
				&& !btAction.getPressed() && !btRight.getPressed();
	}
}
