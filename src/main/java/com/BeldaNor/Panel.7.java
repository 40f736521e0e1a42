package com.BeldaNor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.Serializable;
import java.util.Random;

/**
 * Game surface that draws one frame per render call. The mode flags are checked in a fixed order
 * (main menu, running game, dialogue, menu), so when several are set only the first one is drawn.
 */
public class Panel extends SurfaceView implements SurfaceHolder.Callback, Serializable {
	
	private boolean gameRunning = false;
	private boolean initialising = true;
	private boolean mainMenuMode = false;
	private ScreenButton btInit;
	private long startMoment;
	private long currMoment;
	/**
	 * Room transition state. The wipe runs until transitionAEnd is set, and the fade runs while
	 * loadingLabel is false and transitionBEnd is not yet set. Both phases time themselves against
	 * startMoment.
	 */
	private boolean roomLoading = false, transitionAEnd = false, transitionBEnd = false, openMode = false, loadingLabel = false;
	private Bitmap exitRoomBmp;
	private Canvas canvasTmp;
	private Hero hero;
	private Airplane airplane;
	private PorterDuffXfermode xfer;
	private Canvas canvasDarkness;
	/**
	 * Used only through modulo (4, 5, 15, 50) to pick animation phases, so a wrapped value only
	 * shifts the phase.
	 */
	private short ticks;
	private int speedQuotient;
	private Random rand;
	
	private Tile[] tileArray;
	private Room[] roomArray;
	private int tileWidth, tileHeight;
	private float cameraScrollX, cameraScrollY;
	private int cameraX, cameraY, cameraOffsetX, cameraOffsetY, currRoomIdx;
	private boolean drawingTrajectories = false;
	private EntityInstance[] currEntityInstance;
	private boolean death = false;
	
	// Player control buttons
	private ScreenButton btScroll, btDodge, btJumpLeft, btJumpRight, btMenu, btLeft, btRight, btReset, btAction, btENG, btSRB, btSound, btNoSound, btContinue;
	
	// Dialogues and Illustrations
	private boolean menuMode = false, dialogueMode = false, scrollMode = false, airplaneMode = false;
	private int menuWidth, menuHeight;
	private boolean[] Tag;
	private int currDialogueLineIdx;
	private DialogueLine[] dialogueLine;
	private Illustration[] illustrationArray;
	private Bitmap menuForeground, menuBackground,
		           menuKey, menuKeyShadow,
		           menuJournal, menuJournalShadow,
		           menuRepellent, menuRepellentShadow, 
		           menuLantern, menuLanternShadow,
		           menuParcel, menuGlasses, menuGlassesShadow,
		           menuGear, menuGearShadow,
		           menuDiamond, menuDiamondShadow,
		           menuCoffee, menuCoffeeShadow;
	private int menuBackgroundX, menuBackgroundY;
	private Bitmap[] portraitArray;
	private Bitmap bmpDarkness;
	private int deathToll = 0;
	
	private int entityID = -1;
    
    /**
     * Draws nothing until initialising is cleared. When legalPosition is true, the room transition
     * is skipped and the normal scene is drawn even while roomLoading is set.
     */
    public void render(Canvas canvas, boolean legalPosition) {
		if(!initialising) {
		
		// Podesava visinu i sirinu	panela
		setDimensions(canvas);
		
		// Ekran je sad u modu glavnog menija
		if(mainMenuMode) {
			
			// Ucitava nivo?
			if((roomLoading && !openMode) && !legalPosition) {
				
				// Obican crni ekran
				if(transitionAEnd) {
					if(!loadingLabel) {
					}
				}
				// Prvo treba da se obriše trenutna slika
				else {
					Paint myPaintA = new Paint();
					myPaintA.setColor(Color.rgb(0, 0, 0));
					Paint myPaintB = new Paint();
					myPaintB.setColor(Color.rgb(255, 255, 255));
					canvas.drawColor(Color.rgb(0, 0, 0));
					currMoment = System.currentTimeMillis();			
					
					// Wipe over 500 ms. Even rows grow from the left edge and odd rows from the
					// right edge. For example, at 250 ms on an 800 px wide panel, even rows reach
					// x = 399 and odd rows reach x = 400, so the two halves meet.
					if(currMoment - startMoment <= 500) {
						int x = 0;
						while(x < this.getHeight()) {
							if(x % 2 == 0) {
								canvasTmp.drawLine(0, x, (currMoment - startMoment) * this.getWidth() / 500 - 1, x, myPaintA);
							}
							else {
								canvasTmp.drawLine(this.getWidth() - 1, x, this.getWidth() - (currMoment - startMoment) * this.getWidth() / 500, x, myPaintA);
							}
							x++;
						}
						canvas.drawBitmap(exitRoomBmp, 0, 0, null);
					}
					else {
						// Once the wipe time has passed, this branch only sets the flags and shows
						// the label. The wipe is not drawn again.
						transitionAEnd = true;
						loadingLabel = true;
						canvas.drawText("Loading...", 40, this.getHeight() - 40, myPaintB);
					}
				}
			}
			else {
				canvas.drawBitmap(btENG.getBitmap(), btENG.getX(), btENG.getY(), null);
				canvas.drawBitmap(btSRB.getBitmap(), btSRB.getX(), btSRB.getY(), null);
				canvas.drawBitmap(btSound.getBitmap(), btSound.getX(), btSound.getY(), null);
				canvas.drawBitmap(btNoSound.getBitmap(), btNoSound.getX(), btNoSound.getY(), null);
				canvas.drawBitmap(btContinue.getBitmap(), btContinue.getX(), btContinue.getY(), null);
				canvas.drawBitmap(btReset.getBitmap(), btReset.getX(), btReset.getY(), null);
				canvas.drawBitmap(btInit.getBitmap(), btInit.getX(), btInit.getY(), null);
			}
		}
		else if(gameRunning) {
			// Ucitava se sledeći nivo i ne prikazuju se elementi igre
			if((roomLoading && !openMode) && !legalPosition) {
				// Prvi deo
				if(!transitionAEnd) {
					Paint myPaintA = new Paint();
					myPaintA.setColor(Color.rgb(0, 0, 0));
					Paint myPaintB = new Paint();
					myPaintB.setColor(Color.rgb(255, 255, 255));
					canvas.drawColor(Color.rgb(0, 0, 0));
					currMoment = System.currentTimeMillis();			
					
					// Same 500 ms interleaved wipe as in the main menu branch. Rows alternate
					// direction by parity of x.
					if(currMoment - startMoment <= 500) {
						int x = 0;
						while(x < this.getHeight()) {
							if(x % 2 == 0) {
								canvasTmp.drawLine(0, x, (currMoment - startMoment) * this.getWidth() / 500 - 1, x, myPaintA);
							}
							else {
								canvasTmp.drawLine(this.getWidth() - 1, x, this.getWidth() - (currMoment - startMoment) * this.getWidth() / 500, x, myPaintA);
							}
							x++;
						}
						canvas.drawBitmap(exitRoomBmp, 0, 0, null);
					}
					else {
						// Ends the first phase. The fade below stays skipped for as long as
						// loadingLabel remains true.
						transitionAEnd = true;
						loadingLabel = true;
						canvas.drawText("Loading...", 40, this.getHeight() - 40, myPaintB);
					}
				}
				//Drugi deo
				else if(!loadingLabel && !transitionBEnd) {
					currMoment = System.currentTimeMillis();			
					
					// Second phase lasts until 1000 ms after startMoment.
					if(currMoment - startMoment >= 1000) {
						transitionBEnd = true;
					}
					else {				
						Paint myPaintB = new Paint();
						myPaintB.setColor(Color.rgb(255, 255, 255));
						Paint myPaintC = new Paint();
						canvas.drawColor(Color.rgb(0, 0, 0));
						canvas.drawText("Loading...", 40, this.getHeight() - 40, myPaintB);
						// Fades exitRoomBmp in linearly with elapsed time. At 500 ms the alpha is
						// 500 * 254 / 1000 = 127, and it stays below 255 while this branch runs.
						myPaintC.setAlpha((int)(currMoment - startMoment) * 254 / 1000);
						canvas.drawBitmap(exitRoomBmp, 0, 0, myPaintC);
					}
				}
			}
			else {
				// Ucitan Canvas
				canvas.drawColor(Color.rgb(0, 0, 0));
				// The scroll view uses the float cameraScrollX/Y instead of cameraX/Y and dims
				// everything with alpha 200.
				if(scrollMode) {
					Paint dim = new Paint();
					dim.setAlpha(200);
					Paint dimEntity = new Paint();
					dimEntity.setAlpha(150);
					
					// Render current room (tiles)
					int i = (int)cameraScrollY / tileHeight;
					// Visits only the rows that touch the screen, plus one extra row for partial
					// tiles, and stops at the room's height. Column bounds work the same way
					// below.
					while((i < (cameraScrollY + this.getHeight()) / tileHeight + 1) && (i < roomArray[currRoomIdx].getHeight())) {
						int j = (int)cameraScrollX / tileWidth;
						while((j < (cameraScrollX + this.getWidth()) / tileWidth + 1) && (j < roomArray[currRoomIdx].getWidth())) {
							canvas.drawBitmap(tileArray[roomArray[currRoomIdx].getTile(j, i)].getFrame(ticks), (tileWidth * j) - cameraScrollX + cameraOffsetX, (tileHeight * i) - cameraScrollY + cameraOffsetY, dim);
							++j;
						}
						++i;
					}
						
					// Render current room (entities)
					for(int k = (roomArray[currRoomIdx].getEntityInstanceCnt() - 1); k >= 0; --k) {
						// Culling uses bottom-centre anchors. X may sit one frame width off either
						// side of the screen. Y must not be above the camera top, and may reach
						// two frame heights below the screen's bottom edge.
						if(currEntityInstance[k].getEntityType().getEntityReactionType() != 6 && 
								currEntityInstance[k].getCoordX() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth() / 2 - cameraScrollX >= -currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth() && 
								currEntityInstance[k].getCoordY() - cameraScrollY >= 0 && 
								currEntityInstance[k].getCoordX() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth() / 2 - cameraScrollX <= 
									this.getWidth() + currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth()	&& 
								currEntityInstance[k].getCoordY() - cameraScrollY <= 
									this.getHeight() + currEntityInstance[k].getEntityType().getFrame(ticks, false).getHeight() * 2) {
							// The frame is placed so that (coordX, coordY) is the bottom centre of
							// the sprite. The selected entity (k == entityID) gets its alternate
							// frame.
							canvas.drawBitmap(currEntityInstance[k].getEntityType().getFrame(ticks, k == entityID, currEntityInstance[k].getHorSpeed()), currEntityInstance[k].getCoordX() - 
									currEntityInstance[k].getEntityType().getFrame(ticks, (k == entityID && openMode)).getWidth() / 2 - cameraScrollX + 
									cameraOffsetX, currEntityInstance[k].getCoordY() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getHeight() - 
									cameraScrollY + cameraOffsetY, dim);
						}
					}
					
					// Render the hero
					canvas.drawBitmap(hero.getBitmap(airplaneMode), hero.getX() - hero.getWidth() / 2 - cameraScrollX + cameraOffsetX, hero.getY() - hero.getHeight() - cameraScrollY + cameraOffsetY, dim);
					
					// Render the airplane
					if(airplane.getIsOnScreen()) {
						canvas.drawBitmap(airplane.getBitmap(), airplane.getX() - airplane.getWidth() / 2 - cameraScrollX + cameraOffsetX, airplane.getY() - airplane.getHeight() - cameraScrollY + cameraOffsetY, null);
					}
					
					// Render the darkness if in a darkroom
					if(roomArray[currRoomIdx].getDarkness()) {
						// Darkness layer. It is filled black, then lit circles are drawn into it
						// with xfer, and the result is drawn over the scene.
						canvasDarkness.drawColor(Color.rgb(0,0,0));
						dimEntity.setXfermode(xfer);
						dimEntity.setColor(Color.argb(0, 0, 0, 0));

						// Flicker updates only on ticks divisible by 4. Ticks divisible by both 4
						// and 5 (every 20th) get a random value in [0, speedQuotient).
						// rand.nextInt throws unless speedQuotient is positive.
						if(ticks % 4 == 0) {
							if(ticks % 5 == 0) {
								hero.setDistorsion(rand.nextInt(speedQuotient));
							}
							else {
								// The second term is always 0 in integer math (2 / 25 = 0). The
								// result is therefore 0 for ticks%50 of 0..24 and speedQuotient
								// for 25..49. For example, ticks 28 gives speedQuotient and ticks
								// 12 gives 0.
								hero.setDistorsion((ticks % 50 / 25 - (ticks % 50 > 25 ? 1 : 0) * 2 / 25) * speedQuotient);
							}
						}
						
						// The outer half-lit rings come first. The alpha 0 inner circles below are
						// drawn over them afterwards, so these two passes must keep their order.
						dimEntity.setAlpha(128);
						
						// Tag[19] widens the hero's light. With tileWidth 32 the outer radius is
						// 80 instead of 48, before distortion.
						if(Tag[19]) {
							canvasDarkness.drawCircle(hero.getX() - cameraScrollX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraScrollY + cameraOffsetY, tileWidth * 3 - tileWidth / 2 + hero.getDistorsion() * 2, dimEntity);
						}
						else {
							canvasDarkness.drawCircle(hero.getX() - cameraScrollX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraScrollY + cameraOffsetY, tileWidth * 2 - tileWidth / 2 + hero.getDistorsion() * 2, dimEntity);
						}
						
						for(int k = 0; k < roomArray[currRoomIdx].getEntityInstanceCnt(); ++k) {
							if(currEntityInstance[k].getEntityType().getEntityReactionType() == 5) {
								if(ticks % 4 == 0) {
									if(ticks % 5 == 0) {
										currEntityInstance[k].setDistorsion(rand.nextInt(speedQuotient));
									}
									else {
										currEntityInstance[k].setDistorsion((ticks % 50 / 25 - (ticks % 50 > 25 ? 1 : 0) * 2 / 25) * speedQuotient);
									}
								}
								
								// Light-emitting entities (reaction type 5) get an outer radius of
								// tileWidth * (arg1 + 1). With arg1 = 2 and tileWidth 32, that is
								// 96 plus twice the distortion.
								canvasDarkness.drawCircle(currEntityInstance[k].getCoordX() - cameraScrollX + cameraOffsetX, currEntityInstance[k].getCoordY() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getHeight() / 2 - cameraScrollY + cameraOffsetY, tileWidth * (currEntityInstance[k].getArg(1) + 1) + currEntityInstance[k].getDistorsion() * 2, dimEntity);
							}
						}
						
						dimEntity.setAlpha(0);
						
						if(Tag[19]) {
							// Inner radius is 1.5 tiles with Tag[19] and half a tile without it
							// (48 or 16 px at tileWidth 32). Distortion is added only once here.
							canvasDarkness.drawCircle(hero.getX() - cameraScrollX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraScrollY + cameraOffsetY, tileWidth * 2 - tileWidth / 2 + hero.getDistorsion(), dimEntity);
						}
						else {
							canvasDarkness.drawCircle(hero.getX() - cameraScrollX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraScrollY + cameraOffsetY, tileWidth / 2 + hero.getDistorsion(), dimEntity);
						}
						
						for(int k = 0; k < roomArray[currRoomIdx].getEntityInstanceCnt(); ++k) {
							if(currEntityInstance[k].getEntityType().getEntityReactionType() == 5) {
								// Inner entity radius is tileWidth * arg1 - tileWidth / 2, so arg1
								// = 2 at 32 px gives 48, half a tile inside the outer ring.
								canvasDarkness.drawCircle(currEntityInstance[k].getCoordX() - cameraScrollX + cameraOffsetX, currEntityInstance[k].getCoordY() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getHeight() / 2 - cameraScrollY + cameraOffsetY, tileWidth * (currEntityInstance[k].getArg(1)) - tileWidth / 2 + currEntityInstance[k].getDistorsion(), dimEntity);
							}
						}
						
						// The layer must be complete before it is drawn. Afterwards the paint is
						// reset, so the button below is drawn at full alpha in dark rooms and at
						// alpha 150 otherwise.
						canvas.drawBitmap(bmpDarkness, 0, 0, null);
						dimEntity.setXfermode(null);
						dimEntity.setColor(Color.rgb(0, 0, 0));
						dimEntity.setAlpha(255);
					}
					
					// Render buttons and interface
					canvas.drawBitmap(btScroll.getBitmap(), btScroll.getX(), btScroll.getY(), dimEntity);
				}
				else if(airplaneMode) {
					// Planning view for the airplane. The scene is dimmed at alpha 200 and the
					// optional flight path is drawn over it.
					canvas.drawColor(Color.rgb(0, 0, 0));
					Paint dim = new Paint();
					dim.setAlpha(200);
					Paint dimDarkness = new Paint();
					dimDarkness.setAlpha(255);
					
					Paint trajectoryPaint = new Paint();
					trajectoryPaint.setColor(Color.rgb(255, 255, 255));
					// The trajectory paint starts at 128. The alpha variable is applied only after
					// the first dot has been drawn.
					int alpha = 128;
					trajectoryPaint.setAlpha(alpha);
					
					// Render current room (tiles)
					int i = (int)cameraY / tileHeight;
					// Integer camera version of the visible tile range. For example, cameraY 100,
					// tileHeight 32 and height 480 give rows 3 through 18.
					while((i < (cameraY + this.getHeight()) / tileHeight + 1) && (i < roomArray[currRoomIdx].getHeight())) {
						int j = (int)cameraX / tileWidth;
						while((j < (cameraX + this.getWidth()) / tileWidth + 1) && (j < roomArray[currRoomIdx].getWidth())) {
							canvas.drawBitmap(tileArray[roomArray[currRoomIdx].getTile(j, i)].getFrame(ticks), (tileWidth * j) - cameraX + cameraOffsetX, (tileHeight * i) - cameraY + cameraOffsetY, dim);
							++j;
						}
						++i;
					}
					
					// Render current room (entities)
					for(int k = (roomArray[currRoomIdx].getEntityInstanceCnt() - 1); k >= 0; --k) {
						if(currEntityInstance[k].getEntityType().getEntityReactionType() != 6 && 
								currEntityInstance[k].getCoordX() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth() / 2 - cameraX >= -currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth() && 
								currEntityInstance[k].getCoordY() - cameraY >= 0 && 
								currEntityInstance[k].getCoordX() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth() / 2 - cameraX <= 
									this.getWidth() + currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth() && 
								currEntityInstance[k].getCoordY() - cameraY <= 
									this.getHeight() + currEntityInstance[k].getEntityType().getFrame(ticks, false).getHeight() * 2) {
							canvas.drawBitmap(currEntityInstance[k].getEntityType().getFrame(ticks, (k == entityID), currEntityInstance[k].getHorSpeed()), currEntityInstance[k].getCoordX() - 
									currEntityInstance[k].getEntityType().getFrame(ticks, (k == entityID && openMode)).getWidth() / 2 - cameraX + 
									cameraOffsetX, currEntityInstance[k].getCoordY() - currEntityInstance[k].getEntityType().getFrame(ticks, (k == entityID)).getHeight() - 
									cameraY + cameraOffsetY, dim);
						}
					}
					
					// Render the hero
					canvas.drawBitmap(hero.getBitmap(airplaneMode), hero.getX() - hero.getWidth() / 2 - cameraX + cameraOffsetX, hero.getY() - hero.getHeight() - cameraY + cameraOffsetY, dim);
					
					// Render the airplane
					if(airplane.getIsOnScreen()) {
						canvas.drawBitmap(airplane.getBitmap(), airplane.getX() - airplane.getWidth() / 2 - cameraX + cameraOffsetX, airplane.getY() - airplane.getHeight() - cameraY + cameraOffsetY, dim);
					}
					
					// Render the trajectory of the plane if the button is pressed
					if(drawingTrajectories) {						
						/* Predvidja najvise 31 poziciju, uz pretpostavku
						da horizontalna brzina ostaje ista svo vreme */
						int TrajX = airplane.getX();
						int TrajY = airplane.getY();
						int p = 0;
						float Hspeed = airplane.getHorSpeed();
						float Vspeed = airplane.getVerSpeed();
						// Shifts the starting alpha by ticks%15 so the fade moves along with the
						// dots.
						alpha = alpha - ticks % 15;
						// At most 31 steps (p = 0..30). The path stops when it leaves the visible
						// area, leaves the room, or reaches a solid tile.
						while((p <= 30) &&
							  (TrajX > cameraX) &&
							  (TrajY > cameraY) &&
							  (TrajX < cameraX + this.getWidth()) &&
							  (TrajY < cameraY + this.getHeight())
						) {
							// Bounds check on the next box position, done before any getTile call.
							// The box is centred on x and its bottom is at y, and x and y are
							// tested separately.
							if( ((TrajX - 1 + airplane.getWidth() / 2 +
								 (int) (speedQuotient * Hspeed)) /
							       (tileWidth) < roomArray[currRoomIdx].getWidth())
								  &&((TrajX - airplane.getWidth() / 2 +
								 (int) (speedQuotient * Hspeed)) /
							       (tileWidth) >= 0)
									  && ((int)(speedQuotient * Vspeed) + TrajY) /
								        (tileHeight) < roomArray[currRoomIdx].getHeight()
									&& (TrajY - airplane.getHeight() + (int) (speedQuotient * Vspeed)) /
										(tileHeight) >= 0
							  ) {
								// Eight corner probes. The first four move only horizontally and
								// the last four move only vertically, so a collision on either
								// axis ends the path.
								if(tileArray[roomArray[currRoomIdx].getTile((TrajX - airplane.getWidth() / 2 + (int) (speedQuotient * Hspeed)) / (tileWidth), TrajY / (tileHeight))].getSolid() ||
									tileArray[roomArray[currRoomIdx].getTile((TrajX - 1 + airplane.getWidth() / 2 + (int)(speedQuotient * Hspeed)) / (tileWidth), TrajY / (tileHeight))].getSolid() ||
									tileArray[roomArray[currRoomIdx].getTile((TrajX - airplane.getWidth() / 2 + (int) (speedQuotient * Hspeed)) / (tileWidth), (TrajY - airplane.getHeight()) / (tileHeight))].getSolid() ||
									tileArray[roomArray[currRoomIdx].getTile((TrajX - 1 + airplane.getWidth() / 2 + (int) (speedQuotient * Hspeed)) / (tileWidth), (TrajY - airplane.getHeight()) / (tileHeight))].getSolid() ||
									tileArray[roomArray[currRoomIdx].getTile((TrajX - airplane.getWidth() / 2) / (tileWidth), ((int)(speedQuotient * Vspeed) + TrajY) / (tileHeight))].getSolid() ||
									tileArray[roomArray[currRoomIdx].getTile((TrajX - 1 + airplane.getWidth() / 2) / (tileWidth), ((int)(speedQuotient * Vspeed) + TrajY) / (tileHeight))].getSolid() ||
									tileArray[roomArray[currRoomIdx].getTile((TrajX - airplane.getWidth() / 2) / (tileWidth), (TrajY - airplane.getHeight() + (int) (speedQuotient * Vspeed)) / (tileHeight))].getSolid() ||
									tileArray[roomArray[currRoomIdx].getTile((TrajX - 1 + airplane.getWidth() / 2) / (tileWidth), (TrajY - airplane.getHeight() + (int) (speedQuotient * Vspeed)) / (tileHeight))].getSolid()
								) {
									// Ako je polje solidno, nema dalje trajektorije
									break;
								}
								
								// Vertical speed grows only while it is lower than 2
								if(Vspeed < 2) {
									// Gravity of 0.07 per step. It can overshoot 2 by up to 0.07,
									// because the check happens before the add.
									Vspeed = Vspeed + 0.07f;
								}
								
								// Each step moves by speed scaled by speedQuotient and truncated
								// to int.
								TrajX += (int) (speedQuotient * Hspeed);
								TrajY += (int) (speedQuotient * Vspeed);
								
								// Draws one dot in five steps. The phase (ticks%15)/3 cycles 0..4,
								// advancing every 3 ticks, which makes the dots appear to move.
								// There are at most 7 dots, so alpha falls to no less than 128 -
								// 14 - 105 = 9.
								if((p % 5) == (ticks % 15) / 3) {
									canvas.drawCircle(TrajX - cameraX + cameraOffsetX, TrajY - airplane.getHeight() / 2 - cameraY + cameraOffsetY, airplane.getHeight() / 3, trajectoryPaint);
									alpha = alpha - 15;
									trajectoryPaint.setAlpha(alpha);
								}
							}
							else {
								// Izvan granica sobe
								break;
							}
							
							p++;
						}
						
					}
					
					// Render the darkness if in a darkroom
					if(roomArray[currRoomIdx].getDarkness()) {
						// Same two-pass darkness as in scroll mode, using its own paint so that
						// dim keeps alpha 200.
						canvasDarkness.drawColor(Color.rgb(0,0,0));
						dimDarkness.setXfermode(xfer);
						dimDarkness.setColor(Color.argb(0, 0, 0, 0));

						if(ticks % 4 == 0) {
							if(ticks % 5 == 0) {
								hero.setDistorsion(rand.nextInt(speedQuotient));
							}
							else {
								hero.setDistorsion((ticks % 50 / 25 - (ticks % 50 > 25 ? 1 : 0) * 2 / 25) * speedQuotient);
							}
						}
						
						dimDarkness.setAlpha(128);
						
						if(Tag[19]) {
							canvasDarkness.drawCircle(hero.getX() - cameraX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraY + cameraOffsetY, tileWidth * 3 - tileWidth / 2 + hero.getDistorsion() * 2, dimDarkness);
						}
						else {
							canvasDarkness.drawCircle(hero.getX() - cameraX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraY + cameraOffsetY, tileWidth * 2 - tileWidth / 2 + hero.getDistorsion() * 2, dimDarkness);
						}
						
						for(int k = 0; k < roomArray[currRoomIdx].getEntityInstanceCnt(); ++k) {
							if(currEntityInstance[k].getEntityType().getEntityReactionType() == 5) {
								if(ticks % 4 == 0) {
									if(ticks % 5 == 0) {
										currEntityInstance[k].setDistorsion(rand.nextInt(speedQuotient));
									}
									else {
										currEntityInstance[k].setDistorsion((ticks % 50 / 25 - (ticks % 50 > 25 ? 1 : 0) * 2 / 25) * speedQuotient);
									}
								}
								
								canvasDarkness.drawCircle(currEntityInstance[k].getCoordX() - cameraX + cameraOffsetX, currEntityInstance[k].getCoordY() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getHeight() / 2 - cameraY + cameraOffsetY, tileWidth * (currEntityInstance[k].getArg(1) + 1) + currEntityInstance[k].getDistorsion() * 2, dimDarkness);
							}
						}
						
						dimDarkness.setAlpha(0);
						
						if(Tag[19]) {
							canvasDarkness.drawCircle(hero.getX() - cameraX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraY + cameraOffsetY, tileWidth * 2 - tileWidth / 2 + hero.getDistorsion(), dimDarkness);
						}
						else {
							canvasDarkness.drawCircle(hero.getX() - cameraX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraY + cameraOffsetY, tileWidth / 2 + hero.getDistorsion(), dimDarkness);
						}
						
						for(int k = 0; k < roomArray[currRoomIdx].getEntityInstanceCnt(); ++k) {
							if(currEntityInstance[k].getEntityType().getEntityReactionType() == 5) {
								canvasDarkness.drawCircle(currEntityInstance[k].getCoordX() - cameraX + cameraOffsetX, currEntityInstance[k].getCoordY() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getHeight() / 2 - cameraY + cameraOffsetY, tileWidth * (currEntityInstance[k].getArg(1)) - tileWidth / 2 + currEntityInstance[k].getDistorsion(), dimDarkness);
							}
						}
						
						canvas.drawBitmap(bmpDarkness, 0, 0, null);
						dimDarkness.setXfermode(null);
						dimDarkness.setColor(Color.rgb(0, 0, 0));
						dimDarkness.setAlpha(255);
					}
				}
				else {				
					// Render the room
					int i = (int)cameraY / tileHeight;
					Paint dim = new Paint();
					dim.setAlpha(255);
					Paint myPaint = new Paint();
					myPaint.setColor(Color.rgb(0, 0, 0));
					myPaint.setStrokeWidth(10);
					
					// Render current room (tiles)
					while((i < (cameraY + this.getHeight()) / tileHeight + 1) && (i < roomArray[currRoomIdx].getHeight())) {
						int j = (int)cameraX / tileWidth;
						while((j < (cameraX + this.getWidth()) / tileWidth + 1) && (j < roomArray[currRoomIdx].getWidth())) {
							canvas.drawBitmap(tileArray[roomArray[currRoomIdx].getTile(j, i)].getFrame(ticks), (tileWidth * j) - cameraX + cameraOffsetX, (tileHeight * i) - cameraY + cameraOffsetY, null);
							++j;
						}
						++i;
					}
						
					// Render current room (entities)
					for(int k = (roomArray[currRoomIdx].getEntityInstanceCnt() - 1); k >= 0; --k) {
						if(currEntityInstance[k].getEntityType().getEntityReactionType() != 6 && 
								currEntityInstance[k].getCoordX() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth() / 2 - cameraX >= -currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth() && 
								currEntityInstance[k].getCoordY() - cameraY >= 0 && 
								currEntityInstance[k].getCoordX() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth() / 2 - cameraX <= 
									this.getWidth() + currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth() && 
								currEntityInstance[k].getCoordY() - cameraY <= 
									this.getHeight() + currEntityInstance[k].getEntityType().getFrame(ticks, false).getHeight() * 2) {
							canvas.drawBitmap(currEntityInstance[k].getEntityType().getFrame(ticks, (k == entityID), currEntityInstance[k].getHorSpeed()), currEntityInstance[k].getCoordX() - 
									currEntityInstance[k].getEntityType().getFrame(ticks, (k == entityID)).getWidth() / 2 - cameraX + 
									cameraOffsetX, currEntityInstance[k].getCoordY() - currEntityInstance[k].getEntityType().getFrame(ticks, (k == entityID)).getHeight() - 
									cameraY + cameraOffsetY, null);
						}
					}				
					
					// Render the hero if not dead
					if(!death) {
						canvas.drawBitmap(hero.getBitmap(airplaneMode), hero.getX() - hero.getWidth() / 2 - cameraX + cameraOffsetX, hero.getY() - hero.getHeight() - cameraY + cameraOffsetY, null);
					}
					
					// Render the airplane
					if(airplane.getIsOnScreen()) {
						canvas.drawBitmap(airplane.getBitmap(), airplane.getX() - airplane.getWidth() / 2 - cameraX + cameraOffsetX, airplane.getY() - airplane.getHeight() - cameraY + cameraOffsetY, null);
					}
					
					if(death) {
						// Centres the death bitmap vertically on the hero's middle, (height +
						// deathHeight) / 2 above its feet.
						canvas.drawBitmap(hero.getDeathBitmap(), hero.getX() - hero.getDeathWidth() / 2 - cameraX + cameraOffsetX, hero.getY() - (hero.getHeight() + hero.getDeathHeight()) / 2 - cameraY + cameraOffsetY, null);
					}
					
					// Render the darkness if in a darkroom
					if(roomArray[currRoomIdx].getDarkness()) {
						// In this branch the darkness reuses dim, and dim is reset to alpha 255
						// afterwards. The buttons below are drawn with that paint.
						canvasDarkness.drawColor(Color.rgb(0,0,0));
						dim.setXfermode(xfer);
						dim.setColor(Color.argb(0, 0, 0, 0));
						
						if(ticks % 4 == 0) {
							if(ticks % 5 == 0) {
								hero.setDistorsion(rand.nextInt(speedQuotient));
							}
							else {
								hero.setDistorsion((ticks % 50 / 25 - (ticks % 50 > 25 ? 1 : 0) * 2 / 25) * speedQuotient);
							}
						}
						
						dim.setAlpha(128);
						
						if(Tag[19]) {
							canvasDarkness.drawCircle(hero.getX() - cameraX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraY + cameraOffsetY, tileWidth * 3 - tileWidth / 2 + hero.getDistorsion() * 2, dim);
						}
						else {
							canvasDarkness.drawCircle(hero.getX() - cameraX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraY + cameraOffsetY, tileWidth * 2 - tileWidth / 2 + hero.getDistorsion() * 2, dim);
						}
						
						for(int k = 0; k < roomArray[currRoomIdx].getEntityInstanceCnt(); ++k) {
							if(currEntityInstance[k].getEntityType().getEntityReactionType() == 5) {
								if(ticks % 4 == 0) {
									if(ticks % 5 == 0) {
										currEntityInstance[k].setDistorsion(rand.nextInt(speedQuotient));
									}
									else {
										currEntityInstance[k].setDistorsion((ticks % 50 / 25 - (ticks % 50 > 25 ? 1 : 0) * 2 / 25) * speedQuotient);
									}
								}
								
								canvasDarkness.drawCircle(currEntityInstance[k].getCoordX() - cameraX + cameraOffsetX, currEntityInstance[k].getCoordY() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getHeight() / 2 - cameraY + cameraOffsetY, tileWidth * (currEntityInstance[k].getArg(1) + 1) + currEntityInstance[k].getDistorsion() * 2, dim);
							}
						}
						
						dim.setAlpha(0);
						
						if(Tag[19]) {
							canvasDarkness.drawCircle(hero.getX() - cameraX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraY + cameraOffsetY, tileWidth * 2 - tileWidth / 2 + hero.getDistorsion(), dim);
						}
						else {
							canvasDarkness.drawCircle(hero.getX() - cameraX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraY + cameraOffsetY, tileWidth / 2 + hero.getDistorsion(), dim);
						}
						
						for(int k = 0; k < roomArray[currRoomIdx].getEntityInstanceCnt(); ++k) {
							if(currEntityInstance[k].getEntityType().getEntityReactionType() == 5) {
								canvasDarkness.drawCircle(currEntityInstance[k].getCoordX() - cameraX + cameraOffsetX, currEntityInstance[k].getCoordY() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getHeight() / 2 - cameraY + cameraOffsetY, tileWidth * (currEntityInstance[k].getArg(1)) - tileWidth / 2 + currEntityInstance[k].getDistorsion(), dim);
							}
						}
						
						canvas.drawBitmap(bmpDarkness, 0, 0, null);
						dim.setXfermode(null);
						dim.setColor(Color.rgb(0, 0, 0));
						dim.setAlpha(255);
					}
					
					// Render buttons and interface
					canvas.drawBitmap(btScroll.getBitmap(), btScroll.getX(), btScroll.getY(), dim);
					canvas.drawBitmap(btMenu.getBitmap(), btMenu.getX(), btMenu.getY(), dim);
					canvas.drawBitmap(btJumpLeft.getBitmap(), btJumpLeft.getX(), btJumpLeft.getY(), dim);
					canvas.drawBitmap(btJumpRight.getBitmap(), btJumpRight.getX(), btJumpRight.getY(), dim);
					canvas.drawBitmap(btLeft.getBitmap(), btLeft.getX(), btLeft.getY(), dim);
					canvas.drawBitmap(btDodge.getBitmap(), btDodge.getX(), btDodge.getY(), dim);
					canvas.drawBitmap(btAction.getBitmap(), btAction.getX(), btAction.getY(), dim);
					canvas.drawBitmap(btRight.getBitmap(), btRight.getX(), btRight.getY(), dim);
				}
				
			}
		}
		else if(dialogueMode) {
			canvas.drawColor(Color.rgb(0, 0, 0));
			// Render the room
			// Just a good example of how to use set alpha for the menu to darken the screen
			
			Paint dim = new Paint();
			// dim (alpha 100) is used for the darkness and the boxes. dimEntity (alpha 180) dims
			// the room behind the dialogue.
			dim.setAlpha(100);
			Paint dimEntity = new Paint();
			dimEntity.setAlpha(180);
			Paint myPaint = new Paint();
			myPaint.setColor(Color.rgb(0, 0, 0));
			myPaint.setStrokeWidth(10);
		
			// Render current room (tiles)
			if(dialogueLine[currDialogueLineIdx].getBlackScreen()) {
				int i = (int)cameraY / tileHeight;
				while((i < (cameraY + this.getHeight()) / tileHeight + 1) && (i < roomArray[currRoomIdx].getHeight())) {
					int j = (int)cameraX / tileWidth;
					while((j < (cameraX + this.getWidth()) / tileWidth + 1) && (j < roomArray[currRoomIdx].getWidth())) {
						canvas.drawBitmap(tileArray[roomArray[currRoomIdx].getTile(j, i)].getFrame(ticks), (tileWidth * j) - cameraX + cameraOffsetX, (tileHeight * i) - cameraY + cameraOffsetY, dimEntity);
						j++;
					}
					i++;
				}
				
				// Render current room (entities)
				for(int k = (roomArray[currRoomIdx].getEntityInstanceCnt() - 1); k >= 0; --k) {
					if(currEntityInstance[k].getEntityType().getEntityReactionType() != 6 && 
							currEntityInstance[k].getCoordX() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth() / 2 - cameraX >= -currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth() && 
							currEntityInstance[k].getCoordY() - cameraY >= 0 && 
							currEntityInstance[k].getCoordX() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth() / 2 - cameraX <= 
								this.getWidth() + currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth() && 
							currEntityInstance[k].getCoordY() - cameraY <= 
								this.getHeight() + currEntityInstance[k].getEntityType().getFrame(ticks, false).getHeight() * 2) {
						canvas.drawBitmap(currEntityInstance[k].getEntityType().getFrame(ticks, (k == entityID), currEntityInstance[k].getHorSpeed()), currEntityInstance[k].getCoordX() - 
								currEntityInstance[k].getEntityType().getFrame(ticks, (k == entityID)).getWidth() / 2 - cameraX + cameraOffsetX, currEntityInstance[k].getCoordY() - 
								currEntityInstance[k].getEntityType().getFrame(ticks, (k == entityID)).getHeight() - cameraY + cameraOffsetY, dimEntity);
					}
				}
				
				// Render the hero
				canvas.drawBitmap(hero.getBitmap(airplaneMode), hero.getX() - hero.getWidth() / 2 - cameraX + cameraOffsetX, hero.getY() - hero.getHeight() - cameraY + cameraOffsetY, dimEntity);
				
				// Render the airplane
				if(airplane.getIsOnScreen()) {
					canvas.drawBitmap(airplane.getBitmap(), airplane.getX() - airplane.getWidth() / 2 - cameraX + cameraOffsetX, airplane.getY() - airplane.getHeight() - cameraY + cameraOffsetY, dimEntity);
				}
				
				
				// Render the darkness if in a darkroom
				if(roomArray[currRoomIdx].getDarkness()) {
					canvasDarkness.drawColor(Color.rgb(0,0,0));
					dim.setXfermode(xfer);
					dim.setColor(Color.argb(0, 0, 0, 0));
					
					if(ticks % 4 == 0) {
						if(ticks % 5 == 0) {
							hero.setDistorsion(rand.nextInt(speedQuotient));
						}
						else {
							hero.setDistorsion((ticks % 50 / 25 - (ticks % 50 > 25 ? 1 : 0) * 2 / 25) * speedQuotient);
						}
					}
					
					dim.setAlpha(128);
					
					if(Tag[19]) {
						canvasDarkness.drawCircle(hero.getX() - cameraX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraY + cameraOffsetY, tileWidth * 3 - tileWidth / 2 + hero.getDistorsion() * 2, dim);
					}
					else {
						canvasDarkness.drawCircle(hero.getX() - cameraX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraY + cameraOffsetY, tileWidth * 2 - tileWidth / 2 + hero.getDistorsion() * 2, dim);
					}
					
					for(int k = 0; k < roomArray[currRoomIdx].getEntityInstanceCnt(); ++k) {
						if(currEntityInstance[k].getEntityType().getEntityReactionType() == 5) {
							if(ticks % 4 == 0) {
								if(ticks % 5 == 0) {
									currEntityInstance[k].setDistorsion(rand.nextInt(speedQuotient));
								}
								else {
									currEntityInstance[k].setDistorsion((ticks % 50 / 25 - (ticks % 50 > 25 ? 1 : 0) * 2 / 25) * speedQuotient);
								}
							}
							
							canvasDarkness.drawCircle(currEntityInstance[k].getCoordX() - cameraX + cameraOffsetX, currEntityInstance[k].getCoordY() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getHeight() / 2 - cameraY + cameraOffsetY, tileWidth * (currEntityInstance[k].getArg(1) + 1) + currEntityInstance[k].getDistorsion() * 2, dim);
						}
					}
					
					dim.setAlpha(0);
					
					if(Tag[19]) {
						canvasDarkness.drawCircle(hero.getX() - cameraX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraY + cameraOffsetY, tileWidth * 2 - tileWidth / 2 + hero.getDistorsion(), dim);
					}
					else {
						canvasDarkness.drawCircle(hero.getX() - cameraX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraY + cameraOffsetY, tileWidth / 2 + hero.getDistorsion(), dim);
					}
					
					for(int k = 0; k < roomArray[currRoomIdx].getEntityInstanceCnt(); ++k) {
						if(currEntityInstance[k].getEntityType().getEntityReactionType() == 5) {
							canvasDarkness.drawCircle(currEntityInstance[k].getCoordX() - cameraX + cameraOffsetX, currEntityInstance[k].getCoordY() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getHeight() / 2 - cameraY + cameraOffsetY, tileWidth * (currEntityInstance[k].getArg(1)) - tileWidth / 2 + currEntityInstance[k].getDistorsion(), dim);
						}
					}

					canvas.drawBitmap(bmpDarkness, 0, 0, null);
					dim.setXfermode(null);
					dim.setColor(Color.rgb(0, 0, 0));
					dim.setAlpha(255);
				}
			}
			
			// Render the dialogue box
			dim.setColor(Color.rgb(0, 0, 0));
			dim.setAlpha(180);
			// Portrait panel, inset 10 px from the menu origin and sized to the portrait bitmap.
			canvas.drawRect(menuBackgroundX + 10, menuBackgroundY + 10, portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 10 + menuBackgroundX, portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getHeight() + 10 + menuBackgroundY, dim);
			canvas.drawBitmap(portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()], menuBackgroundX + 10, menuBackgroundY + 10, dim);
			dim.setColor(dialogueLine[currDialogueLineIdx].getWindowColor());
			dim.setAlpha(180);
			// Text panel. It starts 20 px past the portrait's width and ends 10 px inside the
			// menu's right and bottom edges.
			canvas.drawRect(portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 20 + menuBackgroundX, menuBackgroundY + 10, menuWidth - 10 + menuBackgroundX, menuHeight - 10 + menuBackgroundY, dim);
			
			// Illustration ID 0 means none. Any other ID indexes illustrationArray, and the image
			// is centred over the text panel.
			if(dialogueLine[currDialogueLineIdx].getIllustrationID() != 0) {
				canvas.drawBitmap(illustrationArray[dialogueLine[currDialogueLineIdx].getIllustrationID()].getFrame(ticks), (menuWidth + portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 20) / 2 - 
						illustrationArray[dialogueLine[currDialogueLineIdx].getIllustrationID()].getFrame(ticks).getWidth() / 2 + menuBackgroundX, menuHeight - 
						illustrationArray[dialogueLine[currDialogueLineIdx].getIllustrationID()].getFrame(ticks).getHeight() + menuBackgroundY - speedQuotient * 5, dim);
			}
			
			dim.setTypeface(Typeface.MONOSPACE);
			// Sizes the text so that about 18 characters span the text area. For example,
			// menuWidth 600 with a 100 px portrait gives (600 - 100 - 50) / 18 = 25.
			dim.setTextSize((menuWidth - portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() - 50) / 18);
			dim.setColor(dialogueLine[currDialogueLineIdx].getTextColor());
			dim.setStyle(Paint.Style.STROKE);
			dim.setStrokeWidth(0);
			dim.setAlpha(255);
			
			// Always draws six lines, getText(0) through getText(5). Line n has its baseline at
			// menuBackgroundY + 20 + (textSize + 2 * speedQuotient) * n.
			for(int lines = 1; lines <= 6; lines++) {
				canvas.drawText(dialogueLine[currDialogueLineIdx].getText(lines - 1), portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 30 + menuBackgroundX + 2 * speedQuotient, menuBackgroundY + 20 + (dim.getTextSize() + 2 * speedQuotient) * lines, dim);
			}
			
			// Effect 1 adds the ending rank on line 4 and the death count on line 2. They are
			// drawn over whatever text those lines already contain, in Serbian when btSRB is
			// pressed.
			if(dialogueLine[currDialogueLineIdx].getEffect() == 1) {
				if(btSRB.getPressed()) {
					// Rank precedence: Tag[94] gives B, then Tag[96] gives D, then Tag[95] with
					// Tag[41] gives C, then Tag[95] alone gives F, then Tag[41] gives A, and E
					// otherwise. The English branch below uses the same order.
					if(Tag[94] == true) {
						canvas.drawText("Završna ocena:   B", portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 30 + menuBackgroundX + 2 * speedQuotient, menuBackgroundY + 20 + (dim.getTextSize() + 2 * speedQuotient) * 4f, dim);
					}
					else if(Tag[96] == true) {
						canvas.drawText("Završna ocena:   D", portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 30 + menuBackgroundX + 2 * speedQuotient, menuBackgroundY + 20 + (dim.getTextSize() + 2 * speedQuotient) * 4f, dim);
					}
					else if(Tag[95] == true && Tag[41] == true) {
						canvas.drawText("Završna ocena:   C", portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 30 + menuBackgroundX + 2 * speedQuotient, menuBackgroundY + 20 + (dim.getTextSize() + 2 * speedQuotient) * 4f, dim);
					}
					else if(Tag[95] == true) {
						canvas.drawText("Završna ocena:   F", portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 30 + menuBackgroundX + 2 * speedQuotient, menuBackgroundY + 20 + (dim.getTextSize() + 2 * speedQuotient) * 4f, dim);
					}
					else if(Tag[41] == true) {
						canvas.drawText("Završna ocena:   A", portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 30 + menuBackgroundX + 2 * speedQuotient, menuBackgroundY + 20 + (dim.getTextSize() + 2 * speedQuotient) * 4f, dim);
					}
					else {
						canvas.drawText("Završna ocena:   E", portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 30 + menuBackgroundX + 2 * speedQuotient, menuBackgroundY + 20 + (dim.getTextSize() + 2 * speedQuotient) * 4f, dim);
					}
					
					// Counts above 9000 are replaced by a fixed phrase.
					if(deathToll > 9000) {
						canvas.drawText("previše puta da bi se brojalo", portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 30 + menuBackgroundX + 2 * speedQuotient, menuBackgroundY + 20 + (dim.getTextSize() + 2 * speedQuotient) * 2, dim);
					}
					else if(deathToll % 10 == 1 && deathToll % 100 != 11) {
						canvas.drawText(deathToll + " put", portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 30 + menuBackgroundX + 2 * speedQuotient, menuBackgroundY + 20 + (dim.getTextSize() + 2 * speedQuotient) * 2, dim);
					}
					else {
						canvas.drawText(deathToll + " puta", portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 30 + menuBackgroundX + 2 * speedQuotient, menuBackgroundY + 20 + (dim.getTextSize() + 2 * speedQuotient) * 2, dim);
					}
				}
				else {
					if(Tag[94] == true) {
						canvas.drawText("Ending rank:   B", portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 30 + menuBackgroundX + 2 * speedQuotient, menuBackgroundY + 20 + (dim.getTextSize() + 2 * speedQuotient) * 4f, dim);
					}
					else if(Tag[96] == true) {
						canvas.drawText("Ending rank:   D", portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 30 + menuBackgroundX + 2 * speedQuotient, menuBackgroundY + 20 + (dim.getTextSize() + 2 * speedQuotient) * 4f, dim);
					}
					else if(Tag[95] == true && Tag[41] == true) {
						canvas.drawText("Ending rank:   C", portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 30 + menuBackgroundX + 2 * speedQuotient, menuBackgroundY + 20 + (dim.getTextSize() + 2 * speedQuotient) * 4f, dim);
					}
					else if(Tag[95] == true) {
						canvas.drawText("Ending rank:   F", portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 30 + menuBackgroundX + 2 * speedQuotient, menuBackgroundY + 20 + (dim.getTextSize() + 2 * speedQuotient) * 4f, dim);
					}
					else if(Tag[41] == true) {
						canvas.drawText("Ending rank:   A", portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 30 + menuBackgroundX + 2 * speedQuotient, menuBackgroundY + 20 + (dim.getTextSize() + 2 * speedQuotient) * 4f, dim);
					}
					else {
						canvas.drawText("Ending rank:   E", portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 30 + menuBackgroundX + 2 * speedQuotient, menuBackgroundY + 20 + (dim.getTextSize() + 2 * speedQuotient) * 4f, dim);
					}
					
					if(deathToll > 9000) {
						canvas.drawText("too many times to count", portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 30 + menuBackgroundX + 2 * speedQuotient, menuBackgroundY + 20 + (dim.getTextSize() + 2 * speedQuotient) * 2, dim);
					}
					else if(deathToll == 1) {
						canvas.drawText("once", portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 30 + menuBackgroundX + 2 * speedQuotient, menuBackgroundY + 20 + (dim.getTextSize() + 2 * speedQuotient) * 2, dim);
					}
					else {
						canvas.drawText(deathToll + " times", portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 30 + menuBackgroundX + 2 * speedQuotient, menuBackgroundY + 20 + (dim.getTextSize() + 2 * speedQuotient) * 2, dim);
					}
				}
			}
		}
		else if(menuMode) {
			canvas.drawColor(Color.rgb(0, 0, 0));
			// dim stays at alpha 100 for the menu shadows unless the room is dark, in which case
			// the darkness pass leaves it at 255.
			Paint dim = new Paint();
			dim.setAlpha(100);
			Paint dimEntity = new Paint();
			dimEntity.setAlpha(180);
			Paint myPaint = new Paint();
			myPaint.setColor(Color.rgb(0, 0, 0));
			myPaint.setStrokeWidth(10);
			
			// Render the room
			// Just a good example of how to use set alpha for the menu to darken the screen
			
			// Render current room (tiles)
			int i = (int)cameraY / tileHeight;
			while((i < (cameraY + this.getHeight()) / tileHeight + 1) && (i < roomArray[currRoomIdx].getHeight())) {
				int j = (int)cameraX / tileWidth;
				while((j < (cameraX + this.getWidth()) / tileWidth + 1) && (j < roomArray[currRoomIdx].getWidth())) {
					canvas.drawBitmap(tileArray[roomArray[currRoomIdx].getTile(j, i)].getFrame(ticks), (tileWidth * j) - cameraX + cameraOffsetX, (tileHeight * i) - cameraY + cameraOffsetY, dimEntity);
					j++;
				}
				i++;
			}
			
			// Render current room (entities)
			for(int k = (roomArray[currRoomIdx].getEntityInstanceCnt() - 1); k >= 0; --k) {
				if(currEntityInstance[k].getEntityType().getEntityReactionType() != 6 && 
						currEntityInstance[k].getCoordX() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth() / 2 - cameraX >= -currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth() && 
						currEntityInstance[k].getCoordY() - cameraY >= 0 && 
						currEntityInstance[k].getCoordX() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth() / 2 - cameraX <= 
							this.getWidth() + currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth() && 
						currEntityInstance[k].getCoordY() - cameraY <= 
							this.getHeight() + currEntityInstance[k].getEntityType().getFrame(ticks, false).getHeight() * 2) {
					canvas.drawBitmap(currEntityInstance[k].getEntityType().getFrame(ticks, (k == entityID), currEntityInstance[k].getHorSpeed()), currEntityInstance[k].getCoordX() - 
							currEntityInstance[k].getEntityType().getFrame(ticks, (k == entityID)).getWidth() / 2 - cameraX + cameraOffsetX, currEntityInstance[k].getCoordY() - 
							currEntityInstance[k].getEntityType().getFrame(ticks, (k == entityID)).getHeight() - cameraY + cameraOffsetY, dimEntity);
				}
			}
			
			// Render the hero
			canvas.drawBitmap(hero.getBitmap(airplaneMode), hero.getX() - hero.getWidth() / 2 - cameraX + cameraOffsetX, hero.getY() - hero.getHeight() - cameraY + cameraOffsetY, dimEntity);
			
			// Render the airplane
			if(airplane.getIsOnScreen()) {
				canvas.drawBitmap(airplane.getBitmap(), airplane.getX() - airplane.getWidth() / 2 - cameraX + cameraOffsetX, airplane.getY() - airplane.getHeight() - cameraY + cameraOffsetY, dimEntity);
			}
			
			
			// Render the darkness if in a darkroom
			if(roomArray[currRoomIdx].getDarkness()) {
				canvasDarkness.drawColor(Color.rgb(0,0,0));
				dim.setXfermode(xfer);
				dim.setColor(Color.argb(0, 0, 0, 0));
				
				if(ticks % 4 == 0) {
					if(ticks % 5 == 0) {
						hero.setDistorsion(rand.nextInt(speedQuotient));
					}
					else {
						hero.setDistorsion((ticks % 50 / 25 - (ticks % 50 > 25 ? 1 : 0) * 2 / 25) * speedQuotient);
					}
				}
				
				dim.setAlpha(128);
				
				if(Tag[19]) {
					canvasDarkness.drawCircle(hero.getX() - cameraX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraY + cameraOffsetY, tileWidth * 3 - tileWidth / 2 + hero.getDistorsion() * 2, dim);
				}
				else {
					canvasDarkness.drawCircle(hero.getX() - cameraX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraY + cameraOffsetY, tileWidth * 2 - tileWidth / 2 + hero.getDistorsion() * 2, dim);
				}
				
				for(int k = 0; k < roomArray[currRoomIdx].getEntityInstanceCnt(); ++k) {
					if(currEntityInstance[k].getEntityType().getEntityReactionType() == 5) {
						if(ticks % 4 == 0) {
							if(ticks % 5 == 0) {
								currEntityInstance[k].setDistorsion(rand.nextInt(speedQuotient));
							}
							else {
								currEntityInstance[k].setDistorsion((ticks % 50 / 25 - (ticks % 50 > 25 ? 1 : 0) * 2 / 25) * speedQuotient);
							}
						}
						
						canvasDarkness.drawCircle(currEntityInstance[k].getCoordX() - cameraX + cameraOffsetX, currEntityInstance[k].getCoordY() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getHeight() / 2 - cameraY + cameraOffsetY, tileWidth * (currEntityInstance[k].getArg(1) + 1) + currEntityInstance[k].getDistorsion() * 2, dim);
					}
				}
				
				dim.setAlpha(0);
				
				if(Tag[19]) {
					canvasDarkness.drawCircle(hero.getX() - cameraX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraY + cameraOffsetY, tileWidth * 2 - tileWidth / 2 + hero.getDistorsion(), dim);
				}
				else {
					canvasDarkness.drawCircle(hero.getX() - cameraX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraY + cameraOffsetY, tileWidth / 2 + hero.getDistorsion(), dim);
				}
				
				for(int k = 0; k < roomArray[currRoomIdx].getEntityInstanceCnt(); ++k) {
					if(currEntityInstance[k].getEntityType().getEntityReactionType() == 5) {
						canvasDarkness.drawCircle(currEntityInstance[k].getCoordX() - cameraX + cameraOffsetX, currEntityInstance[k].getCoordY() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getHeight() / 2 - cameraY + cameraOffsetY, tileWidth * (currEntityInstance[k].getArg(1)) - tileWidth / 2 + currEntityInstance[k].getDistorsion(), dim);
					}
				}

				canvas.drawBitmap(bmpDarkness, 0, 0, null);
				dim.setXfermode(null);
				dim.setColor(Color.rgb(0, 0, 0));
				dim.setAlpha(255);
			}
			
			// Render the menu
			canvas.drawBitmap(menuBackground, menuBackgroundX, menuBackgroundY, dim);
			canvas.drawBitmap(menuForeground, menuBackgroundX, menuBackgroundY, null);
			canvas.drawBitmap(menuParcel, menuBackgroundX, menuBackgroundY, null);
			
			// Render objects
			// 1
			if(Tag[15]) {
				canvas.drawBitmap(menuJournal, menuBackgroundX, menuBackgroundY + menuHeight / 3, null);
			}
			else {
				canvas.drawBitmap(menuJournalShadow, menuBackgroundX, menuBackgroundY + menuHeight / 3, dim);
			}
			
			if(Tag[42]) {
				canvas.drawBitmap(menuRepellent, menuBackgroundX, menuBackgroundY + menuHeight * 2 / 3, null);
			}
			else {
				canvas.drawBitmap(menuRepellentShadow, menuBackgroundX, menuBackgroundY + menuHeight * 2 / 3, dim);
			}
			
			// 2
			if(Tag[19]) {
				canvas.drawBitmap(menuLantern, menuBackgroundX + menuWidth / 4, menuBackgroundY, null);
			}
			else {
				canvas.drawBitmap(menuLanternShadow, menuBackgroundX + menuWidth / 4, menuBackgroundY, dim);
			}
			
			if(Tag[38]) {
				canvas.drawBitmap(menuKey, menuBackgroundX + menuWidth / 4, menuBackgroundY + menuHeight / 3, null);
			}
			else {
				canvas.drawBitmap(menuKeyShadow, menuBackgroundX + menuWidth / 4, menuBackgroundY + menuHeight / 3, dim);
			}
			
			// The gear is shown only while Tag[39] is set and Tag[84] is not.
			if(Tag[39] && !Tag[84]) {
				canvas.drawBitmap(menuGear, menuBackgroundX + menuWidth / 4, menuBackgroundY + menuHeight * 2 / 3, null);
			}
			else {
				canvas.drawBitmap(menuGearShadow, menuBackgroundX + menuWidth / 4, menuBackgroundY + menuHeight * 2 / 3, dim);
			}
			
			// 3
			if(Tag[40]) {
				canvas.drawBitmap(menuGlasses, menuBackgroundX + menuWidth * 2 / 4, menuBackgroundY, null);
			}
			else {
				canvas.drawBitmap(menuGlassesShadow, menuBackgroundX + menuWidth * 2 / 4, menuBackgroundY, dim);
			}
			
			// The coffee is shown only while Tag[41] is set and neither Tag[94] nor Tag[96] is
			// set. The same tags decide the ending rank.
			if(Tag[41] && !Tag[94] && !Tag[96]) {
				canvas.drawBitmap(menuCoffee, menuBackgroundX + menuWidth * 2 / 4, menuBackgroundY + menuHeight / 3, null);
			}
			else {
				canvas.drawBitmap(menuCoffeeShadow, menuBackgroundX + menuWidth * 2 / 4, menuBackgroundY + menuHeight / 3, dim);
			}
			
			if(Tag[93]) {
				canvas.drawBitmap(menuDiamond, menuBackgroundX + menuWidth * 2 / 4, menuBackgroundY + menuHeight * 2 / 3, null);
			}
			else {
				canvas.drawBitmap(menuDiamondShadow, menuBackgroundX + menuWidth * 2 / 4, menuBackgroundY + menuHeight * 2 / 3, dim);
			}
		}
		}
	}

}
