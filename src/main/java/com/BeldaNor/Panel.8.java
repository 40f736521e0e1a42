package com.BeldaNor;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.Serializable;

/*
 * Game state fields and the touch-event handling that routes input to the main menu,
 * scrolling, airplane aiming, hero controls, dialogue and the in-game menu.
 */
public class Panel extends SurfaceView implements SurfaceHolder.Callback, Serializable {
	private static final String TAG = MainThread.class.getSimpleName();
	
	//Some objects
	private Hero hero;
	private Airplane airplane;
	private ScreenButton btMenu, btLeft, btRight, btJumpLeft, btJumpRight, btDodge, btAction, btScroll;
	private ScreenButton btSound, btNoSound, btENG, btSRB, btContinue, btReset, btInit;
	public MainThread thread;
	private SoundPlayer soundPlayer;
	private Room[] roomArray;
	private DialogueLine[] dialogueLine;
	private boolean[] Tag;
	
	//Other variables
	private boolean drawingTrajectories = false, fingerOnScreen = false, returnToMenu = false, initDialogue = false, gameRunning = false;
	private boolean menuMode = false, dialogueMode = false, scrollMode = false, exitScroll = false, airplaneMode = false, roomLoading = false, openMode = false, death = false, mainMenuMode = false;
	private short option;
	private float dX, dY, cameraScrollX, cameraScrollY;
	private int tileWidth, tileHeight;
	private int touchBaseX, touchBaseY, touchX, touchY, touchC, touchR, speedQuotient;
	private double cosine, dist;
	private int currRoomIdx, currDialogueLineIdx, cameraX, cameraY, cameraOffsetX, cameraOffsetY, menuBackgroundX, menuBackgroundY, menuWidth, menuHeight;
	private boolean actionHandler; //true while the action button is held down
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touch handling holds the surface holder lock, so state does not change in the middle
		// of a frame.
		synchronized (thread.getSurfaceHolder()) {
			// One button is a 2x2 tile square. Every hit region below is a multiple of this size.
			int dimensionX = 2*tileWidth;
			int dimensionY = 2*tileHeight;
			
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				fingerOnScreen = true;
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				fingerOnScreen = false;
			}
			if(mainMenuMode) {
				touchBaseX = (int)event.getX();
				touchBaseY = (int)event.getY();
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					// The language pair and the sound pair act as radio buttons: pressing one
					// clears the other. Continue and Reset clear each other as well.
					if(btENG.getX() <= touchBaseX && touchBaseX <= btENG.getX() + btENG.getBitmap().getWidth() && 
							btENG.getY() <= touchBaseY && touchBaseY <= btENG.getY() + btENG.getBitmap().getHeight() ) {
						btENG.setPressed(true);
						btSRB.setPressed(false);
					} else 
					if(btSRB.getX() <= touchBaseX && touchBaseX <= btSRB.getX() + btSRB.getBitmap().getWidth() && 
							btSRB.getY() <= touchBaseY && touchBaseY <= btSRB.getY() + btSRB.getBitmap().getHeight() ) {
						btSRB.setPressed(true);
						btENG.setPressed(false);
					} else 
					if(btSound.getX() <= touchBaseX && touchBaseX <= btSound.getX() + btSound.getBitmap().getWidth() && 
							btSound.getY() <= touchBaseY && touchBaseY <= btSound.getY() + btSound.getBitmap().getHeight() ) {
						btSound.setPressed(true);
						btNoSound.setPressed(false);
					} else 
					if(btNoSound.getX() <= touchBaseX && touchBaseX <= btNoSound.getX() + btNoSound.getBitmap().getWidth() && 
							btNoSound.getY() <= touchBaseY && touchBaseY <= btNoSound.getY() + btNoSound.getBitmap().getHeight() ) {
						btNoSound.setPressed(true);
						btSound.setPressed(false);
					} else 
					if(btContinue.getX() <= touchBaseX && touchBaseX <= btContinue.getX() + btContinue.getBitmap().getWidth() && 
							btContinue.getY() <= touchBaseY && touchBaseY <= btContinue.getY() + btContinue.getBitmap().getHeight() ) {
						btContinue.setPressed(true);
						btReset.setPressed(false);
					} else 
					if(btReset.getX() <= touchBaseX && touchBaseX <= btReset.getX() + btReset.getBitmap().getWidth() && 
							btReset.getY() <= touchBaseY && touchBaseY <= btReset.getY() + btReset.getBitmap().getHeight() ) {
						btReset.setPressed(true);
						btContinue.setPressed(false);
					} else 
					if(btInit.getX() <= touchBaseX && touchBaseX <= btInit.getX() + btInit.getBitmap().getWidth() && 
							btInit.getY() <= touchBaseY && touchBaseY <= btInit.getY() + btInit.getBitmap().getHeight() ) {
						btInit.setPressed(true);
					}
					
					break;
				case MotionEvent.ACTION_UP: 
					// Only the start button acts on release, and only if the finger has not slid
					// off it since the press.
					if(btInit.getPressed()) {
						openMode = true; roomLoading = true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					Log.d(TAG, "pomerio");
					if(	!(btInit.getX() <= touchBaseX && touchBaseX <= btInit.getX() + btInit.getBitmap().getWidth() && 
								btInit.getY() <= touchBaseY && touchBaseY <= btInit.getY() + btInit.getBitmap().getHeight())) {
						Log.d(TAG, "usao");
						btInit.setPressed(false);
					}
					       
			}
			} else
			if(gameRunning && !roomLoading) {
				if(scrollMode) {
					if (!exitScroll) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN: {
								touchBaseX = (int)event.getX();
								touchBaseY = (int)event.getY();
								
								if(touchBaseX <= dimensionX && touchBaseY <= dimensionY) { //scroll
									btScroll.setPressed(false);
									exitScroll = true;
									
									// Pressing the scroll button again starts a glide back to the
									// real camera. If the view never moved, scroll mode is left at
									// once, as there is nothing to glide back over.
									if(cameraScrollY == cameraY) {
										if(cameraScrollX == cameraX) {
											exitScroll = false; scrollMode = false;
										} else {
											dX = (float)(speedQuotient*4); dY = 0;
											if(cameraScrollX > cameraX) dX = -dX;
										}
									} else {
										// k is the slope dx/dy from the scrolled view back to the
										// real camera. dX = |k|/sqrt(1+k^2) and dY = 1/sqrt(1+k^2)
										// form a unit vector; e.g. k = 0.75 gives 0.6 and 0.8.
										// Both are then scaled to speedQuotient*4 px per step. The
										// cameraScrollY == cameraY branch exists because k would
										// divide by zero there.
										float k = (float)((float)(cameraX-cameraScrollX)/(cameraY-cameraScrollY));
										dX = (float)Math.sqrt((k*k)/(1+k*k));
										dY = (float)Math.sqrt(1/(1+k*k));
										// Math.sqrt drops the sign, so the direction is restored
										// from which side of the camera the scrolled view lies on.
										if(cameraScrollY > cameraY) dY = -dY;
										if(cameraScrollX > cameraX) dX = -dX;
										dX = dX*(speedQuotient*4);
										dY = dY*(speedQuotient*4);
									}
								}
								break;
							}
							case MotionEvent.ACTION_MOVE: {
								touchX = (int)event.getX();
								touchY = (int)event.getY();
		
								// Dragging moves the view opposite to the finger, and the base
								// point follows the finger, so each MOVE adds only the delta since
								// the last event.
								cameraScrollX += (touchBaseX - touchX);
								cameraScrollY += (touchBaseY - touchY);
								touchBaseX = touchX;
								touchBaseY = touchY;
								if(cameraScrollX < 0) cameraScrollX = 0;
								if(cameraScrollY < 0) cameraScrollY = 0;
								// The view is clamped so its right and bottom edges stay within
								// the room size in pixels plus twice the camera offset on each
								// axis.
								if(cameraScrollX > (roomArray[currRoomIdx].getWidth()*tileWidth - this.getWidth()) + cameraOffsetX*2)
									cameraScrollX = (roomArray[currRoomIdx].getWidth()*tileWidth - this.getWidth()) + cameraOffsetX*2;
								if(cameraScrollY > (roomArray[currRoomIdx].getHeight()*tileHeight - this.getHeight()) + cameraOffsetY*2)
									cameraScrollY = (roomArray[currRoomIdx].getHeight()*tileHeight - this.getHeight()) + cameraOffsetY*2;
								
								break;
							}
						}
					}
				} else if(airplaneMode) { //airplaneMode
					// Aiming keeps the airplane parked at the hero and hidden. It is shown only on
					// launch.
					airplane.setX(hero.getX()); airplane.setY(hero.getY() - hero.getHeight() + airplane.getHeight());
					airplane.setIsOnScreen(false); airplane.setIsFacingRight(hero.getIsFacingRight());
					
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN: { //drawing trajectories
							drawingTrajectories = true;
							// The aim origin is the hero's middle in screen coordinates. Hero y is
							// the feet, so half the height is subtracted and the camera position
							// is turned into screen space.
							touchBaseX = hero.getX() - cameraX + cameraOffsetX;
							touchBaseY = (hero.getY() - hero.getHeight()/2 - cameraY) + cameraOffsetY;
							touchX = (int)event.getX(); touchY = (int)event.getY();
							dist = (touchBaseX-touchX+0.)*(touchBaseX-touchX+0.) + (touchBaseY-touchY+0.)*(touchBaseY-touchY+0.);
							dist = Math.sqrt(dist);
							// A zero-length drag would divide by zero, so the cosine is forced to
							// 1.
							if(dist == 0) cosine = 1; else cosine = (touchBaseX-touchX+0.)/dist;
							// The drag length is measured in tiles and capped at 2.5. Under 0.4
							// tiles the throw counts as no throw and both speeds are 0.
							dist /= (tileWidth+0.);
							if(dist >= 2.5) dist = 2.5;
							if(dist < 0.4) {
								cosine = 0; airplane.setHorSpeed(0); airplane.setVerSpeed(0);
							}
							else {
								// The horizontal speed is opposite to the drag, since cosine uses
								// base minus touch. The vertical speed gets a floor of 0.7 so a
								// purely horizontal drag still moves the plane. Dragging below the
								// hero flips the vertical speed to negative.
								airplane.setHorSpeed((float)(dist*cosine*1.4));
								airplane.setVerSpeed((float)(dist*Math.sqrt((1-cosine*cosine)*1.4) ) );
								if(airplane.getVerSpeed() == 0) airplane.setVerSpeed(0.7f);
								if(touchY > touchBaseY) airplane.setVerSpeed(-airplane.getVerSpeed());
							}
							hero.setIsFacingRight(airplane.getIsFacingRight());
							break;
						}
						// A launch happens only if this gesture started with a DOWN in airplane
						// mode. An UP left over from the tap that entered the mode does nothing.
						case MotionEvent.ACTION_UP: { //launch airplane
							if(drawingTrajectories) {
								airplaneMode = false; airplane.setVerAccel(0.07f);
								hero.setIsFacingRight(airplane.getIsFacingRight());
								airplane.setIsOnScreen(true);
							}
							break;
						}
						case MotionEvent.ACTION_MOVE: {
							if (drawingTrajectories) {
								touchX = (int)event.getX(); touchY = (int)event.getY();
								dist = (touchBaseX-touchX+0.)*(touchBaseX-touchX+0.) + (touchBaseY-touchY+0.)*(touchBaseY-touchY+0.);
								dist = Math.sqrt(dist);
								if(dist == 0) cosine = 1; else cosine = (touchBaseX-touchX+0.)/dist;
								dist /= (tileWidth+0.);
								if(dist >= 2.5) dist = 2.5;
								if(dist < 0.4) {
									cosine = 0; airplane.setHorSpeed(0); airplane.setVerSpeed(0);
								}
								else {
									airplane.setHorSpeed((float)(dist*cosine*1.4));
									airplane.setVerSpeed((float)(dist*Math.sqrt((1-cosine*cosine)*1.4) ) );
									if(airplane.getVerSpeed() == 0) airplane.setVerSpeed(0.7f);
									if(touchY > touchBaseY) airplane.setVerSpeed(-airplane.getVerSpeed());
								}
								hero.setIsFacingRight(airplane.getIsFacingRight());
							}
							break;
						}
					}
				} else {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchX = (int)event.getX();
						touchY = (int)event.getY();
						
						//Recognize area
						option = -1;
						if(touchX <= dimensionX) { //levo
							if(touchY <= dimensionY) option = 0; //scroll dugme
							else {
								// The left column stacks, from the bottom up, the left, jump-left
								// and dodge buttons, each dimensionY high. The right column stacks
								// the right and jump-right buttons.
								if(touchY >= (this.getHeight() - 3*dimensionY)) {
									if(touchY < (this.getHeight() - 2*dimensionY)) option = 5; //dodge dugme
									else
									if(touchY < (this.getHeight() - dimensionY)) option = 3; //jump left dugme
									else option = 1; //left dugme
								}
							}
						} else
						if(touchX >= (this.getWidth() - dimensionX)) { //desno
							if(touchY <= dimensionY) option = 7; //menu dugme
							else
							if(touchY >= (this.getHeight() - 2*dimensionY)) {
								if(touchY < (this.getHeight() - dimensionY)) option = 4; //jump right dugme
								else option = 2; //right dugme
							}
						} else {
							if(touchY >= (this.getHeight() - 1*dimensionY)) {
								if(touchX >= (this.getWidth() - 2*dimensionX)) option = 6; //action dugme
							}
						}
						
						// A touch on the hero overrides any button region, because it is checked
						// last.
						if((touchX >= hero.getX() - hero.getWidth()/2 - cameraX + cameraOffsetX) && (touchX <= hero.getX() + hero.getWidth()/2 - cameraX + cameraOffsetX)
							&& (touchY >= hero.getY() - hero.getHeight() - cameraY + cameraOffsetY) && (touchY <= hero.getY() - cameraY + cameraOffsetY))  option = 8; //hero
						
						//React
						if(!hero.isInAir() && !death)
						switch (option) {
							//left dugme joystick
							case 1: {
								btLeft.setPressed(true); hero.setHorSpeed(-1);
								break;
							}
							//right dugme joystick
							case 2: {
								btRight.setPressed(true); hero.setHorSpeed(1);
								break;
							}
							//jump left
							case 3: {
								// A jump sets an upward speed of -4 with gravity 0.3. A dodge is
								// the same jump with no horizontal motion.
								btJumpLeft.setPressed(true); hero.setVerSpeed(-4); hero.setHorSpeed(-1); hero.setVerAccel(0.3f);
								break;
							}
							//jump right
							case 4: {
								btJumpRight.setPressed(true); hero.setVerSpeed(-4); hero.setHorSpeed(1); hero.setVerAccel(0.3f);
								break;
							}
							//dodge
							case 5: {
								btDodge.setPressed(true); hero.setVerSpeed(-4); hero.setHorSpeed(0); hero.setVerAccel(0.3f);
								break;
							}
							//menu
							case 7: {
								btMenu.setPressed(true); menuMode = true; gameRunning = false;
								break;
							}
							//hero
							case 8: {
								if(!airplane.getIsInAir()) {
									airplaneMode = true; drawingTrajectories = false; dist = 1; cosine = 0;
								}
								break;
							}
							//scroll rezim
							 case 0: {
								btScroll.setPressed(true);
								exitScroll = false;
								scrollMode = !scrollMode;
								cameraScrollX = cameraX;
								cameraScrollY = cameraY;
								break;
							 }
							 //action dugme
							 case 6: {
								 btAction.setPressed(true);
								 actionHandler = true;
								 break;
							 }
						}
						
						break;
				
					case MotionEvent.ACTION_MOVE: {
						touchX = (int)event.getX();
						touchY = (int)event.getY();
						
						// On MOVE, a button is released once the finger leaves its region, so
						// sliding off a button cancels it. Most checks test only one side of the
						// region.
						switch (option) {
							//left dugme joystick
							case 1: {
								if(touchX <= dimensionX) { if(touchY > (this.getHeight() - dimensionY)) break; }
								btLeft.setPressed(false); hero.stopWalking();
								break;
							}
							//right dugme joystick
							case 2: {
								if(touchX >= (this.getWidth() - dimensionX)) { if(touchY > (this.getHeight() - dimensionY)) break; }
								btRight.setPressed(false); hero.stopWalking();
								break;
							}
							//jump left
							case 3: {
								if(touchX <= dimensionX) { if(touchY < (this.getHeight() - dimensionY)) if(touchY >= (this.getHeight() - 2*dimensionY)) break; }
								btJumpLeft.setPressed(false);
								break;
							}
							//jump right
							case 4: {
								if(touchX >= (this.getWidth() - dimensionX)) { if(touchY < (this.getHeight() - dimensionY)) if(touchY >= (this.getHeight() - 2*dimensionY)) break; }
								btJumpRight.setPressed(false);
								break;
							}
							//dodge
							case 5: {
								if(touchX <= dimensionX && touchX > 0) { if(touchY > (this.getHeight() - 3*dimensionY)) break; }
								btDodge.setPressed(false);
								break;
							}
							//menu
							case 7: {
								if(touchX >= (this.getWidth() - dimensionX)) { if(touchY <= dimensionY) break; }
								btMenu.setPressed(false);
								break;
							}
							//hero
							case 8: {
								// This check leaves out cameraOffsetX/Y, unlike the DOWN test at
								// the same spot.
								if((touchX >= hero.getX() - hero.getWidth()/2 - cameraX) && (touchX <= hero.getX() + hero.getWidth()/2 - cameraX)
									&& (touchY >= hero.getY() - hero.getHeight() - cameraY) && (touchY <= hero.getY() - cameraY)) break;
								airplaneMode = false;
								break;
							}
							//scroll rezim
							 case 0: {
								if(touchX <= dimensionX) { if(touchY <= dimensionY) break; }
								btScroll.setPressed(false);
								break;
							 }
							 // There is no break here. It is the last case, so control simply
							 // leaves the switch.
							 case 6: {
								 if(touchX >= (this.getWidth() - 2*dimensionX) && touchX < (this.getWidth() - dimensionX)) { if(touchY > (this.getHeight() - dimensionY)) break; }
								 btAction.setPressed(false);
							 }
						}
						
						break;
					}
					case MotionEvent.ACTION_UP:
					// The button states and walking are reset on finger up, and also on a second
					// pointer's up.
					case MotionEvent.ACTION_POINTER_2_UP:
					{
						btScroll.setPressed(false); btMenu.setPressed(false); btJumpLeft.setPressed(false); btJumpRight.setPressed(false);
						btLeft.setPressed(false); btDodge.setPressed(false); btAction.setPressed(false); btRight.setPressed(false);
						hero.stopWalking(); actionHandler = false;
						break;
					}
				}
				}
			} 
			else if (dialogueMode && !roomLoading) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_UP : {
					// The UP of the tap that opened the dialogue is swallowed, so the first line
					// is not skipped at once.
					if(initDialogue) initDialogue = false;
					else {
						// Dialogue effect 1 ends the process.
						if(dialogueLine[currDialogueLineIdx].getEffect() == 1) {
							android.os.Process.killProcess(android.os.Process.myPid());
						}
						else {
							// The next line depends on a tag. If Tag[condTagID] equals condVal,
							// the conditional next line is taken, otherwise the default one. Index
							// 0 marks the end of the dialogue.
							if(Tag[dialogueLine[currDialogueLineIdx].getCondTagID()] ==  dialogueLine[currDialogueLineIdx].getCondVal())
								currDialogueLineIdx = dialogueLine[currDialogueLineIdx].getNextLineCondID();
							else currDialogueLineIdx = dialogueLine[currDialogueLineIdx].getNextLineID();
							
							if(currDialogueLineIdx == 0) {
								dialogueMode = false;
								btScroll.setPressed(false); btMenu.setPressed(false); btJumpLeft.setPressed(false); btJumpRight.setPressed(false);
								btLeft.setPressed(false); btDodge.setPressed(false); btAction.setPressed(false); btRight.setPressed(false);
								// A dialogue opened from the menu returns to the menu, and
								// otherwise play resumes.
								if(returnToMenu) {
									returnToMenu = false;
									menuMode = true;
								} else gameRunning = true;
							} else 
								if(dialogueLine[currDialogueLineIdx].getSfxID() > 0) {
									if(btSound.getPressed()) soundPlayer.playSound(dialogueLine[currDialogueLineIdx].getSfxID());
								}
						}
					}
				}
				}
			}
			else if (menuMode && !roomLoading) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN : {
					// Column index 0..3 from a 4x3 grid over the menu background; e.g. menuWidth
					// 400, tap 250 px right of menuBackgroundX gives floor(4*250/400) = 2. A tap
					// left of or above the background gives a negative index, and one past the
					// edge gives 4 (or 3 for rows), which no case matches, so the tap is ignored.
					touchC = (int)Math.floor(4.f*(event.getX() - menuBackgroundX)/menuWidth);
					touchR = (int)Math.floor(3.f*(event.getY() - menuBackgroundY)/menuHeight);
					switch(touchC) {
					case 0: {
						switch(touchR) {
						case 0: {
							menuMode = false;
							returnToMenu = true;
							dialogueMode = true;
							currDialogueLineIdx = 20;
							initDialogue = true;
							break;
						}
						case 1: {
							// Each menu cell opens a fixed dialogue line, and only once its
							// unlocking tag is set. Some cells are also hidden again by later
							// tags.
							if(Tag[15]) {
								menuMode = false;
								returnToMenu = true;
								dialogueMode = true;
								currDialogueLineIdx = 27;
								initDialogue = true;
							}
							break;
						}
						case 2: {
							if(Tag[42]) {
								menuMode = false;
								returnToMenu = true;
								dialogueMode = true;
								currDialogueLineIdx = 22;
								initDialogue = true;
							}
							break;
						}
						}
						break;
					}
					case 1: {
						switch(touchR) {
						case 0: {
							if(Tag[19]) {
								menuMode = false;
								returnToMenu = true;
								dialogueMode = true;
								currDialogueLineIdx = 26;
								initDialogue = true;
							}
							break;
						}
						case 1: {
							if(Tag[38]) {
								menuMode = false;
								returnToMenu = true;
								dialogueMode = true;
								currDialogueLineIdx = 24;
								initDialogue = true;
							}
							break;
						}
						case 2: {
							if(Tag[39] && !Tag[84]) {
								menuMode = false;
								returnToMenu = true;
								dialogueMode = true;
								currDialogueLineIdx = 25;
								initDialogue = true;
							}
							break;
						}
						}
						break;
					}
					case 2: {
						switch(touchR) {
						case 0: {
							if(Tag[40]) {
								menuMode = false;
								returnToMenu = true;
								dialogueMode = true;
								currDialogueLineIdx = 21;
								initDialogue = true;
							}
							break;
						}
						case 1: {
							if(Tag[41] && !Tag[94] && !Tag[96]) {
								menuMode = false;
								returnToMenu = true;
								dialogueMode = true;
								currDialogueLineIdx = 23;
								initDialogue = true;
							}
							break;
						}
						case 2: {
							if(Tag[93]) {
								menuMode = false;
								returnToMenu = true;
								dialogueMode = true;
								currDialogueLineIdx = 68;
								initDialogue = true;
							}
							break;
						}
						}
						break;
					}
					case 3:{
						switch(touchR) {
						case 0: {
							menuMode = false;
							gameRunning = true;
							break;
						}
						// This cell triggers death and plays sound 1 if sound is on, then resumes
						// the game loop.
						case 1:{
							death = true;
							if(btSound.getPressed()) soundPlayer.playSound(1);
							
							menuMode = false;
							gameRunning = true;
							break;
						}
						// The bottom-right cell quits by killing the process.
						case 2:
							android.os.Process.killProcess(android.os.Process.myPid());
						}
						break;
					}
					} 
				}
				}
			}
			return true;
		}
	}

}
