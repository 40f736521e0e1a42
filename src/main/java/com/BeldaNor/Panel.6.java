package com.BeldaNor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.Serializable;

/*
 * SurfaceView that holds and updates the game state.
 */
public class Panel extends SurfaceView implements SurfaceHolder.Callback, Serializable
{
	private boolean gotDimension = false;
	private boolean gameRunning = false;
	private boolean menuMode = false;
	private boolean dialogueMode = false;
	private boolean scrollMode = false;
	private boolean exitScroll = false;
	private boolean airplaneMode = false;
	private boolean roomLoading = false;
	private boolean death = false;
	private boolean mainMenuMode = false;
	private boolean initialising = true;

	private Tile[] tileArray;
	private Room[] roomArray;
	private DialogueLine[] dialogueLine;
	private int currRoomIdx;
	private int speedQuotient;
	private short ticks;

	private int modifyTag; // if -1, no tag to be modified. Otherwise, index of tag to be modified
	private int modifyTagVal;

	private boolean actionHandler;
	private boolean[] Tag;
	private int tileHeight;
	private int tileWidth;
	private EntityInstance[] currEntityInstance;
	private int cameraX;
	private int cameraY;
	private int cameraOffsetX;
	private int cameraOffsetY;
	private float cameraScrollX;
	private float cameraScrollY;
	private float dX;
	private float dY;
	private int currDialogueLineIdx;

	private Hero hero;
	private Airplane airplane;

	private Bitmap exitRoomBmp;
	private Canvas canvasTmp;
	private Bitmap canvasBmp;
	private Canvas canvasDarkness;
	private Bitmap bmpDarkness;

	private void updateAirplanePosition()
	{
		if (!airplane.getIsInAir())
		{
			airplane.stop(true);
		}

		if (airplane.getIsOnScreen() && airplane.getIsInAir())
		{
			airplane.getX();
			airplane.getY();

			int oldXlef = airplane.getXlef();
			int oldXrig = airplane.getXrig();
			int oldYtop = airplane.getYtop();
			int oldYbot = airplane.getYbot();

			int oldClef = oldXlef / tileWidth;
			int oldCrig = oldXrig / tileWidth;
			int oldRtop = oldYtop / tileHeight;
			int oldRbot = oldYbot / tileHeight;

			int wannabeXdelta = (int) (airplane.getHorSpeed() * speedQuotient);
			int wannabeYdelta = (int) (airplane.getVerSpeed() * speedQuotient);

			int wannabeXlef = oldXlef + wannabeXdelta;
			int wannabeXrig = oldXrig + wannabeXdelta;
			int wannabeYtop = oldYtop + wannabeYdelta;
			int wannabeYbot = oldYbot + wannabeYdelta;

			int wannabeXdeltaMax = wannabeXdelta;
			int wannabeYdeltaMax = wannabeYdelta;

			if (wannabeXlef < 0)
			{
				wannabeXdelta -= wannabeXlef;
				wannabeXrig -= wannabeXlef;
				wannabeXlef = 0;
			}
			// The room's last pixel column is width * tileWidth - 1. The overshoot is removed from
			// both edges, so the box keeps its width while being pushed back inside.
			if (wannabeXrig > roomArray[currRoomIdx].getWidth() * tileWidth - 1)
			{
				wannabeXdelta -= (wannabeXrig - (roomArray[currRoomIdx].getWidth() * tileWidth - 1));
				wannabeXlef -= (wannabeXrig - (roomArray[currRoomIdx].getWidth() * tileWidth - 1));
				wannabeXrig = roomArray[currRoomIdx].getWidth() * tileWidth - 1;
			}
			if (wannabeYtop < 0)
			{
				wannabeYdelta -= wannabeYtop;
				wannabeYbot -= wannabeYtop;
				wannabeYtop = 0;
			}
			if (wannabeYbot > roomArray[currRoomIdx].getHeight() * tileHeight - 1)
			{
				wannabeYdelta -= (wannabeYbot - (roomArray[currRoomIdx].getHeight() * tileHeight - 1));
				wannabeYtop -= (wannabeYbot - (roomArray[currRoomIdx].getHeight() * tileHeight - 1));
				wannabeYbot = roomArray[currRoomIdx].getHeight() * tileHeight - 1;
			}

			int wannabeClef, wannabeCrig, wannabeRtop, wannabeRbot;
			wannabeClef = wannabeXlef / tileWidth;
			wannabeCrig = wannabeXrig / tileWidth;
			wannabeRtop = wannabeYtop / tileHeight;
			wannabeRbot = wannabeYbot / tileHeight;

			// The scan covers every tile spanned by either the old box or the wanted box, clipped
			// to the room's columns and rows.
			for (int c = maxInt(0, min4Int(oldClef, oldCrig, wannabeClef, wannabeCrig)); c <= minInt(roomArray[currRoomIdx].getWidth() - 1, max4Int(oldClef, oldCrig, wannabeClef, wannabeCrig)); c++)
			{
				for (int r = maxInt(0, min4Int(oldRtop, oldRbot, wannabeRtop, wannabeRbot)); r <= minInt(roomArray[currRoomIdx].getHeight() - 1, max4Int(oldRtop, oldRbot, wannabeRtop, wannabeRbot)); r++)
				{
					if (tileArray[roomArray[currRoomIdx].getTile(c, r)].getSolid())
					{
						int tileXlef = c * tileWidth;
						int tileXrig = (c + 1) * tileWidth - 1;
						int tileYtop = r * tileHeight;
						int tileYbot = (r + 1) * tileHeight - 1;

						//right
						if (wannabeXdelta > 0 && oldXrig <= tileXlef && tileXlef <= oldXrig + wannabeXdelta)
						{
							// This is the vertical shift at the moment the box's right edge
							// reaches the tile's left edge, scaled from the full step. For
							// example, a gap of 5 with deltas of 10 horizontally and 4 vertically
							// gives dY = 2. The branch requires wannabeXdelta > 0, so the division
							// never divides by zero.
							int dY = (tileXlef - oldXrig) * wannabeYdelta / wannabeXdelta;
							if (oldYtop + dY <= tileYbot && tileYtop <= oldYbot + dY)
							{
								// The move stops one pixel short of the tile, so the box edges
								// never overlap a solid tile.
								wannabeXdelta = tileXlef - oldXrig - 1;
								wannabeYdelta = dY;
							}
						}

						//left
						if (wannabeXdelta < 0 && oldXlef >= tileXrig && tileXrig >= oldXlef + wannabeXdelta)
						{
							int dY = (tileXrig - oldXlef) * wannabeYdelta / wannabeXdelta;
							if (oldYtop + dY <= tileYbot && tileYtop <= oldYbot + dY)
							{
								wannabeXdelta = tileXrig - oldXlef + 1;
								wannabeYdelta = dY;
							}
						}

						//bottom
						if (wannabeYdelta > 0 && oldYbot <= tileYtop && tileYtop <= oldYbot + wannabeYdelta)
						{
							// The horizontal shift is scaled the same way from the gap to the
							// tile's top edge. For example, a gap of 3 with deltas of 12
							// horizontally and 6 vertically gives dX = 6. The branch requires
							// wannabeYdelta > 0, so the division never divides by zero.
							int dX = (tileYtop - oldYbot) * wannabeXdelta / wannabeYdelta;
							if (oldXlef + dX <= tileXrig && tileXlef <= oldXrig + dX)
							{
								wannabeXdelta = dX;
								wannabeYdelta = tileYtop - oldYbot - 1;
							}
						}

						//top
						if (wannabeYdelta < 0 && oldYtop >= tileYbot && tileYbot >= oldYtop + wannabeYdelta)
						{
							int dX = (tileYbot - oldYtop) * wannabeXdelta / wannabeYdelta;
							if (oldXlef + dX <= tileXrig && tileXlef <= oldXrig + dX)
							{
								wannabeXdelta = dX;
								wannabeYdelta = tileYbot - oldYtop + 1;
							}
						}

						// The wanted box is rebuilt after every solid tile, so later tiles are
						// tested against the already shortened move. The loop bounds are
						// re-evaluated from the updated columns and rows.
						wannabeXlef = oldXlef + wannabeXdelta;
						wannabeXrig = oldXrig + wannabeXdelta;
						wannabeYtop = oldYtop + wannabeYdelta;
						wannabeYbot = oldYbot + wannabeYdelta;

						wannabeClef = wannabeXlef / tileWidth;
						wannabeCrig = wannabeXrig / tileWidth;
						wannabeRtop = wannabeYtop / tileHeight;
						wannabeRbot = wannabeYbot / tileHeight;
					}
				}
			}

			for (int e = 0; e < roomArray[currRoomIdx].getEntityInstanceCnt(); e++)
			{
				if (currEntityInstance[e].getEntityType().getSolid())
				{

					// entity left
					int entXlef = currEntityInstance[e].getCoordX() - currEntityInstance[e].getEntityType().getFrame(ticks, false).getWidth() / 2;
					// entity right
					int entXrig = currEntityInstance[e].getCoordX() + currEntityInstance[e].getEntityType().getFrame(ticks, false).getWidth() / 2 - 1;
					// entity top
					int entYtop = currEntityInstance[e].getCoordY() - currEntityInstance[e].getEntityType().getFrame(ticks, false).getHeight();
					// entity bot
					int entYbot = currEntityInstance[e].getCoordY() - 1;

					//right
					if (wannabeXdelta > 0 && oldXrig <= entXlef && entXlef <= oldXrig + wannabeXdelta)
					{
						int dY = (entXlef - oldXrig) * wannabeYdelta / wannabeXdelta;
						if (oldYtop + dY <= entYbot && entYtop <= oldYbot + dY)
						{
							wannabeXdelta = entXlef - oldXrig - 1;
							wannabeYdelta = dY;
						}
					}

					//left
					if (wannabeXdelta < 0 && oldXlef >= entXrig && entXrig >= oldXlef + wannabeXdelta)
					{
						int dY = (entXrig - oldXlef) * wannabeYdelta / wannabeXdelta;
						if (oldYtop + dY <= entYbot && entYtop <= oldYbot + dY)
						{
							wannabeXdelta = entXrig - oldXlef + 1;
							wannabeYdelta = dY;
						}
					}

					//bottom
					if (wannabeYdelta > 0 && oldYbot <= entYtop && entYtop <= oldYbot + wannabeYdelta)
					{
						int dX = (entYtop - oldYbot) * wannabeXdelta / wannabeYdelta;
						if (oldXlef + dX <= entXrig && entXlef <= oldXrig + dX)
						{
							wannabeXdelta = dX;
							wannabeYdelta = entYtop - oldYbot - 1;
						}
					}

					//top
					if (wannabeYdelta < 0 && oldYtop >= entYbot && entYbot >= oldYtop + wannabeYdelta)
					{
						int dX = (entYbot - oldYtop) * wannabeXdelta / wannabeYdelta;
						if (oldXlef + dX <= entXrig && entXlef <= oldXrig + dX)
						{
							wannabeXdelta = dX;
							wannabeYdelta = entYbot - oldYtop + 1;
						}
					}

					wannabeXlef = oldXlef + wannabeXdelta;
					wannabeXrig = oldXrig + wannabeXdelta;
					wannabeYtop = oldYtop + wannabeYdelta;
					wannabeYbot = oldYbot + wannabeYdelta;

					wannabeClef = wannabeXlef / tileWidth;
					wannabeCrig = wannabeXrig / tileWidth;
					wannabeRtop = wannabeYtop / tileHeight;
					wannabeRbot = wannabeYbot / tileHeight;
				}
			}

			// Any clipping, whether against the room bounds, a tile or an entity, drops all speed
			// and acceleration to zero.
			if (wannabeXdelta != wannabeXdeltaMax)
			{
				airplane.setHorSpeed(0);
				airplane.setHorAccel(0);
				airplane.setVerSpeed(0);
				airplane.setVerAccel(0);
			}
			if (wannabeYdelta != wannabeYdeltaMax)
			{
				airplane.setHorSpeed(0);
				airplane.setHorAccel(0);
				airplane.setVerSpeed(0);
				airplane.setVerAccel(0);
			}


			// The airplane's X is stored as its centre and its Y as one past its bottom edge,
			// which is the inverse of how the edges were read.
			airplane.setX(airplane.getWidth() / 2 + wannabeXlef);
			airplane.setY(wannabeYbot + 1);
			// Vertical speed only gains acceleration while it is below 2, which caps how fast the
			// airplane falls.
			if (airplane.getVerSpeed() < 2)
				airplane.addVerSpeed(airplane.getVerAccel());

			for (int i = 0; i < roomArray[currRoomIdx].getEntityInstanceCnt(); i++)
			{

				// An entity is active when one of these holds. If arg 4 is 1000, the XOR of the
				// tags at args 5 to 7 must be true. If arg 4 is 1001, that XOR must be false. If
				// arg 4 is below 1000, tag[arg4] must equal (arg5 == 1) and tag[arg6] must equal
				// (arg7 == 1).
				if ((currEntityInstance[i].getArg(4) == 1000 && XOR(Tag[currEntityInstance[i].getArg(5)], Tag[currEntityInstance[i].getArg(6)], Tag[currEntityInstance[i].getArg(7)])) || (currEntityInstance[i].getArg(4) == 1001 && !XOR(Tag[currEntityInstance[i].getArg(5)], Tag[currEntityInstance[i].getArg(6)], Tag[currEntityInstance[i].getArg(7)])) || (currEntityInstance[i].getArg(4) < 1000 && Tag[currEntityInstance[i].getArg(4)] == (currEntityInstance[i].getArg(5) == 1) && Tag[currEntityInstance[i].getArg(6)] == (currEntityInstance[i].getArg(7) == 1)))
				{
					// entity sprite height
					int entH = currEntityInstance[i].getEntityType().getFrame(ticks, false).getHeight();
					// entity sprite width
					int entW = currEntityInstance[i].getEntityType().getFrame(ticks, false).getWidth();
					// entity left edge
					int entX = currEntityInstance[i].getCoordX() - entW / 2;
					// entity top edge
					int entY = currEntityInstance[i].getCoordY() - entH;

					// airplane height
					int airH = airplane.getHeight();
					// airplane width
					int airW = airplane.getWidth();
					// airplane left edge
					int airX = airplane.getX() - airW / 2;
					// airplane top edge
					int airY = airplane.getY() - airH;

					// This is an overlap test. It checks whether any corner of either box lies
					// inside the other box, with edges inclusive.
					if (airplane.getIsOnScreen() && airplane.getIsInAir() && ((airX + airW - 1 <= entX + entW - 1 && airX + airW - 1 >= entX && airY + airH - 1 <= entY + entH - 1 && airY + airH - 1 >= entY) || (airX <= entX + entW - 1 && airX >= entX && airY + airH - 1 <= entY + entH - 1 && airY + airH - 1 >= entY) || (airX <= entX + entW - 1 && airX >= entX && airY <= entY + entH - 1 && airY >= entY) || (airX + airW - 1 <= entX + entW - 1 && airX + airW - 1 >= entX && airY <= entY + entH - 1 && airY >= entY) || (entX + entW - 1 <= airX + airW - 1 && entX + entW - 1 >= airX && entY + entH - 1 <= airY + airH - 1 && entY + entH - 1 >= airY) || (entX <= airX + airW - 1 && entX >= airX && entY + entH - 1 <= airY + airH - 1 && entY + entH - 1 >= airY) || (entX <= airX + airW - 1 && entX >= airX && entY <= airY + airH - 1 && entY >= airY) || (entX + entW - 1 <= airX + airW - 1 && entX + entW - 1 >= airX && entY <= airY + airH - 1 && entY >= airY)))
					{
						onCollideWithAirplane(currEntityInstance[i].getEntityType(), i);
					}
				}
			}
		}
	}

	private void updateCamera()
	{
		// When the room is shorter than the view, the camera stays at 0 and the room is centred
		// vertically. For example, a view height of 800 with a room of 10 tiles of 64 gives an
		// offset of 80.
		if (getHeight() >= (roomArray[currRoomIdx].getHeight()) * tileHeight)
		{
			cameraY = 0;
			cameraOffsetY = (getHeight() - roomArray[currRoomIdx].getHeight() * tileHeight) / 2;
		}
		else
		{
			cameraOffsetY = 0;
			// The camera only follows the hero once the hero leaves the middle band between 1/4
			// and 3/4 of the view. It is then clamped to the room's edges.
			if ((hero.getY() - cameraY) > (getHeight()) * 3 / 4)
			{
				cameraY = (hero.getY() - (getHeight()) * 3 / 4);
				if (cameraY + (getHeight()) > (roomArray[currRoomIdx].getHeight()) * tileHeight)
					cameraY = (roomArray[currRoomIdx].getHeight()) * tileHeight - getHeight();
			}
			if ((hero.getY() - cameraY) < (getHeight()) * 1 / 4)
			{
				cameraY = (hero.getY() - (getHeight()) * 1 / 4);
				if (cameraY < 0)
					cameraY = 0;
			}
			if (cameraY < 0)
				cameraY = 0;
			if (cameraY + (getHeight()) > (roomArray[currRoomIdx].getHeight()) * tileHeight)
				cameraY = (roomArray[currRoomIdx].getHeight()) * tileHeight - getHeight();
		}

		if (getWidth() >= (roomArray[currRoomIdx].getWidth()) * tileWidth)
		{
			cameraX = 0;
			cameraOffsetX = (getWidth() - roomArray[currRoomIdx].getWidth() * tileWidth) / 2;
		}
		else
		{
			cameraOffsetX = 0;
			if ((hero.getX() - cameraX) > (getWidth()) * 3 / 4)
			{
				cameraX = (hero.getX() - (getWidth()) * 3 / 4);
				if (cameraX + (getWidth()) > (roomArray[currRoomIdx].getWidth()) * tileWidth)
					cameraX = (roomArray[currRoomIdx].getWidth()) * tileWidth - getWidth();
			}
			if ((hero.getX() - cameraX) < (getWidth()) * 1 / 4)
			{
				cameraX = (hero.getX() - (getWidth()) * 1 / 4);
				if (cameraX < 0)
					cameraX = 0;
			}
			if (cameraX < 0)
				cameraX = 0;
			if (cameraX + (getWidth()) > (roomArray[currRoomIdx].getWidth()) * tileWidth)
				cameraX = (roomArray[currRoomIdx].getWidth()) * tileWidth - getWidth();
		}
	}

	public void update()
	{
		if (!initialising)
		{
			if (mainMenuMode)
			{
				if (roomLoading)
				{
					startGame();
				}
			}
			else
			{
				// ticks cycles through 0 to 89 and selects the animation frames.
				ticks++;
				ticks = (short) (ticks % 90);

				if (gameRunning == true)
				{
					if (roomLoading)
					{
						updateLoadingRoomAnimation();
					}
					else
					{
						if (scrollMode)
						{
							if (exitScroll)
							{
								// On each axis, the scroll stops when the hero is inside the
								// middle band of the visible room area or the camera has reached
								// the room's edge. At that point the scroll step for that axis is
								// zeroed and the camera is clamped.
								if (!((hero.getY() - cameraScrollY > (getHeight() - (cameraOffsetY * 2)) * 3 / 4) && cameraScrollY < (roomArray[currRoomIdx].getHeight()) * tileHeight - getHeight() + (cameraOffsetY * 2)))
								{
									if (!((hero.getY() - cameraScrollY < (getHeight() - (cameraOffsetY * 2)) * 1 / 4) && (cameraScrollY > 0)))
									{
										dY = 0;
										if (cameraScrollY < 0)
											cameraScrollY = 0;
										if (cameraScrollY + getHeight() - cameraOffsetY * 2 > (roomArray[currRoomIdx].getHeight()) * tileHeight)
											cameraScrollY = (roomArray[currRoomIdx].getHeight()) * tileHeight - getHeight() + (cameraOffsetY * 2);
									}
								}

								if (!((hero.getX() - cameraScrollX > (getWidth() - (cameraOffsetX * 2)) * 3 / 4) && cameraScrollX < (roomArray[currRoomIdx].getWidth()) * tileWidth - getWidth() + (cameraOffsetX * 2)))
								{
									if (!((hero.getX() - cameraScrollX < (getWidth() - (cameraOffsetX * 2)) * 1 / 4) && (cameraScrollX > 0)))
									{
										dX = 0;
										if (cameraScrollX < 0)
											cameraScrollX = 0;
										if (cameraScrollX + getWidth() - cameraOffsetX * 2 > (roomArray[currRoomIdx].getWidth()) * tileWidth)
											cameraScrollX = (roomArray[currRoomIdx].getWidth()) * tileWidth - getWidth() + (cameraOffsetX * 2);
									}
								}

								// Once both axes have settled, scrolling ends and the float scroll
								// position is truncated into the integer camera position.
								if (dX == 0 && dY == 0)
								{
									exitScroll = false;
									scrollMode = false;
									cameraX = (int) cameraScrollX;
									cameraY = (int) cameraScrollY;
								}
								else
								{
									cameraScrollX += dX;
									cameraScrollY += dY;
									if (cameraScrollX < 0)
										cameraScrollX = 0;
									if (cameraScrollY < 0)
										cameraScrollY = 0;

									if (cameraScrollX + getWidth() - cameraOffsetX * 2 > (roomArray[currRoomIdx].getWidth()) * tileWidth)
										cameraScrollX = (roomArray[currRoomIdx].getWidth()) * tileWidth - getWidth() + (cameraOffsetX * 2);
									if (cameraScrollY + getHeight() - cameraOffsetY * 2 > (roomArray[currRoomIdx].getHeight()) * tileHeight)
										cameraScrollY = (roomArray[currRoomIdx].getHeight()) * tileHeight - getHeight() + (cameraOffsetY * 2);
								}
							}
						}
						else if (airplaneMode)
						{

						}
						else
						{
							if (death)
							{
								// Each call advances the death animation. When it returns false,
								// the animation is over and the level is reset.
								death = hero.setNextFrameDeath();
								if (death == false)
								{
									resetLevel();
								}

								updateCamera();
							}
							else
							{
								updateHeroPosition();
								updateAirplanePosition();
								// Tag changes requested during this tick are applied only after
								// both movement updates. This means the hero and airplane checks
								// in the same tick still see the old tag values.
								if (modifyTag != -1)
								{
									Tag[modifyTag] = modifyTagVal == 1;
								}
								// The pending tag request is cleared every tick, even when none
								// was set.
								modifyTag = -1;
								actionHandler = false;

								updateCamera();
							}
						}

					}
				}
				else
				{
					if (menuMode)
					{

					}
					else if (dialogueMode)
					{
						// Entities are re-evaluated only when the dialogue line actually changes
						// its tag. The check covers every entity whose condition args reference
						// that tag.
						if (Tag[dialogueLine[currDialogueLineIdx].getModifyTagID()] != dialogueLine[currDialogueLineIdx].getModifyVal())
						{
							Tag[dialogueLine[currDialogueLineIdx].getModifyTagID()] = dialogueLine[currDialogueLineIdx].getModifyVal();

							for (int i = 0; i < roomArray[currRoomIdx].getEntityInstanceCnt(); i++)
							{
								if ((currEntityInstance[i].getArg(4) == 1000 || currEntityInstance[i].getArg(4) == 1001) && (currEntityInstance[i].getArg(5) == dialogueLine[currDialogueLineIdx].getModifyTagID() || currEntityInstance[i].getArg(6) == dialogueLine[currDialogueLineIdx].getModifyTagID() || currEntityInstance[i].getArg(7) == dialogueLine[currDialogueLineIdx].getModifyTagID()) || (currEntityInstance[i].getArg(4) == dialogueLine[currDialogueLineIdx].getModifyTagID() || currEntityInstance[i].getArg(6) == dialogueLine[currDialogueLineIdx].getModifyTagID()))
								{
									if (currEntityInstance[i].getArg(4) == 1000 && XOR(Tag[currEntityInstance[i].getArg(5)], Tag[currEntityInstance[i].getArg(6)], Tag[currEntityInstance[i].getArg(7)]) || currEntityInstance[i].getArg(4) == 1001 && !XOR(Tag[currEntityInstance[i].getArg(5)], Tag[currEntityInstance[i].getArg(6)], Tag[currEntityInstance[i].getArg(7)]) || (currEntityInstance[i].getArg(4) < 1000 && Tag[currEntityInstance[i].getArg(4)] == (currEntityInstance[i].getArg(5) == 1) && Tag[currEntityInstance[i].getArg(6)] == (currEntityInstance[i].getArg(7) == 1)))
									{
										currEntityInstance[i].setHasToReturn(false);
										currEntityInstance[i].setCoordX(roomArray[currRoomIdx].getEntityInstance(i).getCoordX());
										currEntityInstance[i].setCoordY(roomArray[currRoomIdx].getEntityInstance(i).getCoordY());
									}
									else
									{
										// Inactive entities are parked at -500, -500, away from
										// the room's pixel area. Active ones are put back at the
										// position stored in the room's own entity instance.
										currEntityInstance[i].setHasToReturn(true);
										currEntityInstance[i].setCoordX(-500);
										currEntityInstance[i].setCoordY(-500);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	public void setDimensions(Canvas canvas)
	{
		// This runs only once. The bitmaps are sized to the view's dimensions at the time of the
		// first call.
		if (gotDimension == false)
		{
			gotDimension = true;
			// The camera starts centred on the hero. updateCamera later clamps it to the room.
			cameraX = hero.getX() - (getWidth()) / 2;
			cameraY = hero.getY() - (getHeight()) / 2;
			exitRoomBmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			exitRoomBmp.eraseColor(Color.BLACK);
			canvasBmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			canvasBmp.eraseColor(Color.BLACK);
			canvasTmp = new Canvas(exitRoomBmp);
			// From this point on, drawing through the passed canvas goes into canvasBmp rather
			// than directly to the surface.
			canvas.setBitmap(canvasBmp);
			bmpDarkness = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			bmpDarkness.eraseColor(Color.BLACK);
			canvasDarkness = new Canvas(bmpDarkness);
		}
	}
}
