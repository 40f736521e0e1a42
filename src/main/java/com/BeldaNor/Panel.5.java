package com.BeldaNor;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.Serializable;

/**
 * The game surface. It holds the room, tile, entity, tag and hero state, and updateHeroPosition
 * moves all of them one tick.
 */
public class Panel extends SurfaceView implements SurfaceHolder.Callback, Serializable {
    private static final String TAG = MainThread.class.getSimpleName();
    private int speedQuotient;

    private Hero hero;
    private short ticks;
    private int entityID = -1;

    private boolean fingerOnScreen = false;
    private boolean initDialogue = false;

    private boolean gameRunning = false;
    private boolean dialogueMode = false;
    private boolean roomLoading = false;
    private boolean transitionAEnd = false;
    private boolean transitionBEnd = false;
    private boolean openMode = false;

    private boolean loadingLabel = false;

    private boolean death = false;

    private boolean throughAdoor = false;

    private boolean actionHandler;

    private int currRoomIdx; // Current Room Index.
    private int currDialogueLineIdx;

    private Room[] roomArray;
    private EntityInstance[] currEntityInstance;

    private Tile[] tileArray;
    private int tileWidth;
    private int tileHeight;

    private boolean[] Tag;
    private int modifyTag;
    private int modifyTagVal;

    private DialogueLine[] dialogueLine;

    private float dX;
    private float dY;

    private Airplane airplane;

    private SoundPlayer soundPlayer;

    private ScreenButton btAction;
    private ScreenButton btLeft;
    private ScreenButton btRight;
    private ScreenButton btDodge;

    private ScreenButton btJumpRight;
    private ScreenButton btJumpLeft;

    private ScreenButton btSound;

/**
 * Advances one tick. The steps run in a fixed order, and later steps read values set by earlier
 * ones. First the moving entities advance. Then input and gravity give the hero a wanted move.
 * That move is clamped to the room and shortened by tiles and solid entities. Moving solid
 * entities then push the hero, and any overlap that remains sets death. After that come the ledge
 * step ("planting") and the floor-gap drop. Then the touching flags and the ridden entity are
 * worked out, speeds are zeroed where the move was cut, the hero is placed, and tag-driven
 * visibility and reactions are handled.
 */
private void updateHeroPosition() {
    int entXdelta = 0;
    int entYdelta = 0;

    for(int e = 0; e < roomArray[currRoomIdx].getEntityInstanceCnt(); e++) {
        // Only entities in the room that are solid, or have reaction type 0, are moved.
        if(currEntityInstance[e].isInRoom() && (currEntityInstance[e].getEntityType().getSolid() || (currEntityInstance[e].getEntityType().getEntityReactionType()==0))) {
            int oldXent = currEntityInstance[e].getCoordX();
            int oldYent = currEntityInstance[e].getCoordY();
            // The entity box has X centered and Y as its bottom edge plus one. Example: width 16
            // and X 100 give 92..107, and height 20 and Y 50 give 30..49.
            int entXlef = currEntityInstance[e].getCoordX() - currEntityInstance[e].getEntityType().getFrame(ticks,false).getWidth()/2;
            int entXrig = currEntityInstance[e].getCoordX() + currEntityInstance[e].getEntityType().getFrame(ticks,false).getWidth()/2 -1;
            int entYtop = currEntityInstance[e].getCoordY() - currEntityInstance[e].getEntityType().getFrame(ticks,false).getHeight();
            int entYbot = currEntityInstance[e].getCoordY() -1;
            int wannabeXdeltaEnt = 0; // How it likes to move
            int wannabeYdeltaEnt = 0; // How it likes to move
            int lefBoundX = currEntityInstance[e].getLefBoundX();
            int rigBoundX = currEntityInstance[e].getRigBoundX();
            int topBoundY = currEntityInstance[e].getTopBoundY();
            int botBoundY = currEntityInstance[e].getBotBoundY();
            int behavior = currEntityInstance[e].getArg(3); // Behavior.
            // Behaviors 1-4 bounce. The step is clamped so the box edge lands on the bound, and
            // that speed component is reversed.
            if(1 <= behavior && behavior <= 4) {
                // Moving Autospeed entities.
                wannabeXdeltaEnt = customRound(currEntityInstance[e].getHorSpeed() * speedQuotient);
                wannabeYdeltaEnt = customRound(currEntityInstance[e].getVerSpeed() * speedQuotient);
                if(entXlef+wannabeXdeltaEnt < lefBoundX) {
                    wannabeXdeltaEnt = lefBoundX - entXlef;
                    currEntityInstance[e].invertHorSpeed();
                }
                if((entXrig+wannabeXdeltaEnt) > rigBoundX) {
                    wannabeXdeltaEnt = rigBoundX - entXrig;
                    currEntityInstance[e].invertHorSpeed();
                }
                if(entYtop+wannabeYdeltaEnt < topBoundY) {
                    wannabeYdeltaEnt = topBoundY - entYtop;
                    currEntityInstance[e].invertVerSpeed();
                }
                if(entYbot+wannabeYdeltaEnt > botBoundY) {
                    wannabeYdeltaEnt = botBoundY - entYbot;
                    currEntityInstance[e].invertVerSpeed();
                }
            } else if(5 <= behavior && behavior <= 12) {
                // Moving Autospeed being blocked by walls.
                wannabeXdeltaEnt = customRound(currEntityInstance[e].getHorSpeed() * speedQuotient);
                wannabeYdeltaEnt = customRound(currEntityInstance[e].getVerSpeed() * speedQuotient);
                // The turn keeps the total speed as the sum of both magnitudes. Example: hor -2
                // and ver 0 hitting the left bound give ver ±2.
                float speed = Math.abs(currEntityInstance[e].getHorSpeed()) + Math.abs(currEntityInstance[e].getVerSpeed());
                if(wannabeXdeltaEnt < 0 && entXlef+wannabeXdeltaEnt < lefBoundX) {
                    wannabeXdeltaEnt = lefBoundX - entXlef;
                    currEntityInstance[e].setHorSpeed(0);
                    // The entity turns toward the side with more room. Y grows downward, so a
                    // positive speed moves it toward the bottom bound.
                    if(entYtop-topBoundY < botBoundY-entYbot) {
                        currEntityInstance[e].setVerSpeed(speed);
                    } else {
                        currEntityInstance[e].setVerSpeed(-speed);
                    }
                }
                if(wannabeXdeltaEnt > 0 && (entXrig+wannabeXdeltaEnt) > rigBoundX) {
                    wannabeXdeltaEnt = rigBoundX - entXrig;
                    currEntityInstance[e].setHorSpeed(0);
                    if(entYtop-topBoundY < botBoundY-entYbot) {
                        currEntityInstance[e].setVerSpeed(speed);
                    } else {
                        currEntityInstance[e].setVerSpeed(-speed);
                    }
                }
                // Vertical bounds are checked only in the direction of travel. A box outside the
                // far bound is not pulled back.
                if(wannabeYdeltaEnt < 0) {
                    if(entYtop+wannabeYdeltaEnt < topBoundY) {
                        wannabeYdeltaEnt = topBoundY - entYtop;
                        currEntityInstance[e].setVerSpeed(0);
                        if(entXlef-lefBoundX < rigBoundX-entXrig) {
                            currEntityInstance[e].setHorSpeed(speed);
                        } else {
                            currEntityInstance[e].setHorSpeed(-speed);
                        }
                    }
                }
                if(wannabeYdeltaEnt > 0) {
                    if ((entYbot + wannabeYdeltaEnt) > botBoundY) {
                        wannabeYdeltaEnt = botBoundY - entYbot;
                        currEntityInstance[e].setVerSpeed(0);
                        if (entXlef - lefBoundX < rigBoundX - entXrig) {
                            currEntityInstance[e].setHorSpeed(speed);
                        } else {
                            currEntityInstance[e].setHorSpeed(-speed);
                        }
                    }
                }
            } else if(behavior == 13) {
                // Entities moving towards the hero.
                float speed = 1;
                float deltaX = hero.getX() - currEntityInstance[e].getCoordX();
                float deltaY = hero.getY() - hero.getHeight()/2 - currEntityInstance[e].getCoordY();
                Log.d(TAG,"deltax: " + deltaX);
                Log.d(TAG,"X: " + currEntityInstance[e].getCoordX());
                Log.d(TAG,"heroX: " + hero.getX());
                Log.d(TAG,"deltay: " + deltaY);
                // This sets the speed to a unit vector aimed at the hero's vertical middle.
                currEntityInstance[e].setHorSpeed((speed * deltaX)/((float)Math.sqrt((deltaX * deltaX) + (deltaY * deltaY))));
                currEntityInstance[e].setVerSpeed((speed * deltaY)/((float)Math.sqrt((deltaX * deltaX) + (deltaY * deltaY))));
                // The scaled component is rounded before the division by distance, and the int
                // cast then truncates it toward zero.
                wannabeXdeltaEnt = (int)((float)customRound(speed * deltaX * speedQuotient)/((float)Math.sqrt((deltaX * deltaX) + (deltaY * deltaY))));
                wannabeYdeltaEnt = (int)((float)customRound(speed * deltaY * speedQuotient)/((float)Math.sqrt((deltaX * deltaX) + (deltaY * deltaY))));
                Log.d(TAG,"wannabeXdeltaEnt: " + wannabeXdeltaEnt);
                Log.d(TAG,"wannabeYdeltaEnt: " + wannabeYdeltaEnt);
            }
            currEntityInstance[e].setCoordX(oldXent+wannabeXdeltaEnt);
            currEntityInstance[e].setCoordY(oldYent+wannabeYdeltaEnt);
            // The entity the hero rides passes its speed and this tick's delta to him, so he is
            // carried along.
            if(e == hero.getStandingOnMovingEntity()) {
                hero.setEnvHorSpeed(currEntityInstance[e].getHorSpeed());
                hero.setEnvVerSpeed(currEntityInstance[e].getVerSpeed());
                entXdelta = wannabeXdeltaEnt;
                entYdelta = wannabeYdeltaEnt;
            }
        }
    }

    int oldXlef = hero.getXlef();
    int oldXrig = hero.getXrig();
    int oldYtop = hero.getYtop();
    int oldYbot = hero.getYbot();
    // These are tile column and row indexes, found by integer division of pixel edges.
    int oldClef = oldXlef/tileWidth;
    int oldCrig = oldXrig/tileWidth;
    int oldRtop = oldYtop/tileHeight;
    int oldRbot = oldYbot/tileHeight;

    // Input is read only on the ground. Horizontal speed is reset each tick, so walking stops when
    // the button is released, and left plus right cancel out. Jump buttons override walking. If
    // several are pressed, jump-left is applied last and wins.
    if(!hero.isInAir()) {
        // Hero is not in air - Walking on solid floor etc.

        hero.setHorSpeed(0);

        if (btLeft.getPressed()) {
            hero.addHorSpeed(-1.0f);
        }
        if (btRight.getPressed()) {
            hero.addHorSpeed(1.0f);
        }

        if(btDodge.getPressed()) {
            hero.setVerAccel(0.3f);
            hero.setVerSpeed(-4);
            hero.setHorSpeed(0);
        }

        if(btJumpRight.getPressed()) {
            hero.setVerAccel(0.3f);
            hero.setVerSpeed(-4);
            hero.setHorSpeed(1);
        }

        if(btJumpLeft.getPressed()) {
            hero.setVerAccel(0.3f);
            hero.setVerSpeed(-4);
            hero.setHorSpeed(-1);
        }
    }

    // Gravity is added only while the speed is below 4, so it can slightly exceed 4. Example: 3.9
    // + 0.3 = 4.2.
    if(hero.getVerSpeed() < 4) {
        hero.addVerSpeed(hero.getVerAccel());
    }
    // The hero uses Math.round while entities use customRound. The ridden entity's delta is added
    // on top.
    int wannabeXdelta = Math.round(hero.getHorSpeed()*speedQuotient) + entXdelta;
    int wannabeYdelta = Math.round(hero.getVerSpeed()*speedQuotient) + entYdelta;
    int wannabeXlef = oldXlef + wannabeXdelta;
    int wannabeXrig = oldXrig + wannabeXdelta;
    int wannabeYtop = oldYtop + wannabeYdelta;
    int wannabeYbot = oldYbot + wannabeYdelta;
    // These keep the wanted delta before collisions. The speed step compares against them to
    // detect a blocked move.
    int wannabeXdeltaMax = wannabeXdelta;
    int wannabeYdeltaMax = wannabeYdelta;
    // The whole box is shifted so that it lies in the pixel range 0 to width*tileWidth-1. Its size
    // never changes.
    if(wannabeXlef<0) {
        wannabeXdelta -= wannabeXlef;
        wannabeXrig -= wannabeXlef;
        wannabeXlef = 0;
    }
    if(wannabeXrig > roomArray[currRoomIdx].getWidth()*tileWidth-1) {
        wannabeXdelta -= wannabeXrig - (roomArray[currRoomIdx].getWidth()*tileWidth-1);
        wannabeXlef -= wannabeXrig - (roomArray[currRoomIdx].getWidth()*tileWidth-1);
        wannabeXrig = roomArray[currRoomIdx].getWidth()*tileWidth-1;
    }
    if(wannabeYtop<0) {
        wannabeYdelta -= wannabeYtop;
        wannabeYbot -= wannabeYtop;
        wannabeYtop = 0;
    }
    if(wannabeYbot > roomArray[currRoomIdx].getHeight()*tileHeight-1) {
        wannabeYdelta -= wannabeYbot - (roomArray[currRoomIdx].getHeight()*tileHeight-1);
        wannabeYtop -= wannabeYbot - (roomArray[currRoomIdx].getHeight()*tileHeight-1);
        wannabeYbot = roomArray[currRoomIdx].getHeight()*tileHeight-1;
    }
    int wannabeClef = wannabeXlef/tileWidth;
    int wannabeCrig = wannabeXrig/tileWidth;
    int wannabeRtop = wannabeYtop/tileHeight;
    int wannabeRbot = wannabeYbot/tileHeight;

    boolean changeIsMade = false;
    // Repeats until a full pass over tiles and entities leaves the move unchanged. Each pass stops
    // at the first change, so the next pass scans again using the shortened delta.
    do {
        changeIsMade = false;
        // The scan covers every column and row touched by the old box or the wanted box, clipped
        // to the room.
        for (int c = maxInt(0, min4Int(oldClef, oldCrig, wannabeClef, wannabeCrig)); !changeIsMade && c <= minInt(roomArray[currRoomIdx].getWidth()-1, max4Int(oldClef, oldCrig, wannabeClef, wannabeCrig)); c = c + 1) {
            for (int r = maxInt(0, min4Int(oldRtop, oldRbot, wannabeRtop, wannabeRbot)); !changeIsMade && r <= minInt(roomArray[currRoomIdx].getHeight()-1, max4Int(oldRtop, oldRbot, wannabeRtop, wannabeRbot)); r = r + 1) {
                if (tileArray[roomArray[currRoomIdx].getTile(c, r)].getSolid()) {
                    int tileXlef = c*tileWidth;
                    int tileXrig = (c+1)*tileWidth-1;
                    int tileYtop = r*tileHeight;
                    int tileYbot = (r+1)*tileHeight-1;
                    int wannabeXdeltaNew = wannabeXdelta;
                    int wannabeYdeltaNew = wannabeYdelta;
                    if (wannabeXdelta > 0) {
                        if (oldXrig <= tileXlef && tileXlef <= oldXrig+wannabeXdelta) {
                            // Tile on the right
                            int dY = (tileXlef - oldXrig)*wannabeYdelta/wannabeXdelta;
                            if (oldYtop+dY <= tileYbot && tileYtop <= (oldYbot+dY)) {
                                // Stops one pixel short, so the hero ends up next to the tile and
                                // never inside it.
                                wannabeXdeltaNew = tileXlef - oldXrig - 1;
                                changeIsMade = true;
                            }
                        }
                    }
                    if (wannabeXdelta < 0) {
                        if (oldXlef >= tileXrig && tileXrig >= oldXlef+wannabeXdelta) {
                            // Tile on the left
                            int dY = (tileXrig - oldXlef)*wannabeYdelta/wannabeXdelta;
                            if (oldYtop+dY <= tileYbot && tileYtop <= (oldYbot+dY)) {
                                wannabeXdeltaNew = tileXrig - oldXlef + 1;
                                changeIsMade = true;
                            }
                        }
                    }
                    if (wannabeYdelta > 0) {
                        if (oldYbot <= tileYtop && tileYtop <= oldYbot+wannabeYdelta) {
                            // Tile on the bottom
                            int dX = (tileYtop - oldYbot)*wannabeXdelta/wannabeYdelta;
                            if (oldXlef+dX <= tileXrig && tileXlef <= (oldXrig+dX)) {
                                wannabeYdeltaNew = tileYtop - oldYbot - 1;
                                changeIsMade = true;
                            }
                        }
                    }
                    if (wannabeYdelta < 0) {
                        if (oldYtop >= tileYbot && tileYbot >= oldYtop+wannabeYdelta) {
                            // Tile on the top
                            int dX = (tileYbot - oldYtop)*wannabeXdelta/wannabeYdelta;
                            if (oldXlef+dX <= tileXrig && tileXlef <= (oldXrig+dX)) {
                                wannabeYdeltaNew = tileYbot - oldYtop + 1;
                                changeIsMade = true;
                            }
                        }
                    }
                    if (changeIsMade) {
                        // A "change" that gives the same delta is no progress. Clearing it here
                        // stops the do-while from looping forever.
                        if (wannabeXdeltaNew == wannabeXdelta && wannabeYdeltaNew == wannabeYdelta) {
                            changeIsMade = false;
                        }
                    }
                    if (changeIsMade) {
                        wannabeXdelta = wannabeXdeltaNew;
                        wannabeYdelta = wannabeYdeltaNew;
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
        }
        for(int e = 0; !changeIsMade && e < roomArray[currRoomIdx].getEntityInstanceCnt(); e++) {
            // Solid entities are checked whether they are in the room or not. A hidden one sits at
            // -500,-500.
            if(currEntityInstance[e].getEntityType().getSolid()) {
                int entXlef = currEntityInstance[e].getCoordX() - currEntityInstance[e].getEntityType().getFrame(ticks,false).getWidth()/2;
                int entXrig = currEntityInstance[e].getCoordX() + currEntityInstance[e].getEntityType().getFrame(ticks,false).getWidth()/2 -1;
                int entYtop = currEntityInstance[e].getCoordY() - currEntityInstance[e].getEntityType().getFrame(ticks,false).getHeight();
                int entYbot = currEntityInstance[e].getCoordY() -1;
                // When the hero rides an entity that is moving up, its box is shifted back by this
                // tick's horizontal delta. Its top is also lowered by twice the vertical delta,
                // because entYdelta is negative here. The hero, who is already carried up by
                // entYdelta, is then not stopped by the platform he stands on.
                if(e == hero.getStandingOnMovingEntity()) {
                    if(entYdelta < 0) {
                        entXlef = entXlef-entXdelta;
                        entXrig = entXrig-entXdelta;
                        entYtop = entYtop-entYdelta-entYdelta;
                    }
                }
                int wannabeXdeltaNew = wannabeXdelta;
                int wannabeYdeltaNew = wannabeYdelta;
                if (wannabeXdelta > 0) {
                    if (oldXrig <= entXlef && entXlef <= oldXrig+wannabeXdelta) {
                        // Entity on the right
                        int dY = (entXlef - oldXrig)*wannabeYdelta/wannabeXdelta;
                        if (oldYtop+dY <= entYbot && entYtop <= (oldYbot+dY)) {
                            wannabeXdeltaNew = entXlef - oldXrig - 1;
                            changeIsMade = true;
                        }
                    }
                }
                if (wannabeXdelta < 0) {
                    if (oldXlef >= entXrig && entXrig >= oldXlef+wannabeXdelta) {
                        // Entity on the left
                        int dY = (entXrig - oldXlef)*wannabeYdelta/wannabeXdelta;
                        if (oldYtop+dY <= entYbot && entYtop <= (oldYbot+dY)) {
                            wannabeXdeltaNew = entXrig - oldXlef + 1;
                            changeIsMade = true;
                        }
                    }
                }
                if (wannabeYdelta > 0) {
                    if (oldYbot <= entYtop && entYtop <= oldYbot+wannabeYdelta) {
                        // Entity on the bottom
                        int dX = (entYtop - oldYbot)*wannabeXdelta/wannabeYdelta;
                        if (oldXlef+dX <= entXrig && entXlef <= (oldXrig+dX)) {
                            wannabeYdeltaNew = entYtop - oldYbot - 1;
                            changeIsMade = true;
                        }
                    }
                }
                if (wannabeYdelta < 0) {
                    if (oldYtop >= entYbot && entYbot >= oldYtop+wannabeYdelta) {
                        // Entity on the top
                        int dX = (entYbot - oldYtop)*wannabeXdelta/wannabeYdelta;
                        if (oldXlef+dX <= entXrig && entXlef <= (oldXrig+dX)) {
                            wannabeYdeltaNew = entYbot - oldYtop + 1;
                            changeIsMade = true;
                        }
                    }
                }
                if (changeIsMade) {
                    if ( wannabeXdeltaNew == wannabeXdelta && wannabeYdeltaNew == wannabeYdelta) {
                        changeIsMade = false;
                    }
                }
                if (changeIsMade) {
                    wannabeXdelta = wannabeXdeltaNew;
                    wannabeYdelta = wannabeYdeltaNew;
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
    } while (changeIsMade);

    int newXdelta = 0;
    int newYdelta = 0;
    // Overlaps up to the hero's width are resolved by pushing. Deeper overlaps are left for the
    // death check.
    int pushmargin = hero.getWidth();
    // Moving solid entities (behavior arg above 0) that overlap the hero push him along their own
    // motion, by at most pushmargin pixels. The cases are tried in the order up, right, left,
    // down, and the first push that applies wins for that entity. If two entities push in opposite
    // directions on one axis, death is set, because the hero is crushed.
    for(int e = 0; !death && e < roomArray[currRoomIdx].getEntityInstanceCnt(); e++) {
        if(currEntityInstance[e].getEntityType().getSolid() && currEntityInstance[e].getArg(3)>0) {
            int entXlef = currEntityInstance[e].getCoordX() - currEntityInstance[e].getEntityType().getFrame(ticks,false).getWidth()/2;
            int entXrig = currEntityInstance[e].getCoordX() + currEntityInstance[e].getEntityType().getFrame(ticks,false).getWidth()/2 -1;
            int entYtop = currEntityInstance[e].getCoordY() - currEntityInstance[e].getEntityType().getFrame(ticks,false).getHeight();
            int entYbot = currEntityInstance[e].getCoordY() -1;
            if(wannabeXlef <= entXrig && wannabeXrig >= entXlef && wannabeYtop <= entYbot && wannabeYbot >= entYtop) {
                boolean pushed = false;
                if(!pushed && currEntityInstance[e].getVerSpeed()<0) {
                    int overlap = wannabeYbot - entYtop + 1;
                    if(overlap <= pushmargin) {
                        if(newYdelta<=0) {
                            // When several entities push the same way, only the largest push is
                            // kept, not their sum.
                            if(!(newYdelta<=-overlap)) {
                                newYdelta = -overlap;
                                pushed = true;
                            }
                        } else {
                            death = true;
                        }
                    }
                }
                if(!pushed && currEntityInstance[e].getHorSpeed()>0) {
                    int overlap = (entXrig - wannabeXlef) + 1;
                    if(overlap <= pushmargin) {
                        if(newXdelta>=0) {
                            if(!(newXdelta>=overlap)) {
                                newXdelta = overlap;
                                pushed = true;
                            }
                        } else {
                            death = true;
                        }
                    }
                }
                if(!pushed && currEntityInstance[e].getHorSpeed()<0) {
                    int overlap = wannabeXrig - entXlef + 1;
                    if(overlap <= pushmargin) {
                        if(newXdelta<=0) {
                            if(!(newXdelta<=-overlap)) {
                                newXdelta = -overlap;
                                pushed = true;
                            }
                        } else {
                            death = true;
                        }
                    }
                }
                if(!pushed && currEntityInstance[e].getVerSpeed()>0) {
                    int overlap = (entYbot - wannabeYtop) + 1;
                    if(overlap <= pushmargin) {
                        if(newYdelta>=0) {
                            if(!(newYdelta>=overlap)) {
                                // Unlike the other three cases, this one never sets pushed. That
                                // does not matter, because it is the last case checked.
                                newYdelta = overlap;
                            }
                        } else {
                            death = true;
                        }
                    }
                }
            }
        }
    }

    if(!death && (newXdelta!=0 || newYdelta!=0)) {
        wannabeXdelta += newXdelta;
        wannabeYdelta += newYdelta;
        wannabeXlef = oldXlef + wannabeXdelta;
        wannabeXrig = oldXrig + wannabeXdelta;
        wannabeYtop = oldYtop + wannabeYdelta;
        wannabeYbot = oldYbot + wannabeYdelta;
        wannabeClef = wannabeXlef / tileWidth;
        wannabeCrig = wannabeXrig / tileWidth;
        wannabeRtop = wannabeYtop / tileHeight;
        wannabeRbot = wannabeYbot / tileHeight;
        // The pushed delta becomes the new maximum, so the speed step below does not treat the
        // push as a blocked move.
        wannabeXdeltaMax = wannabeXdelta;
        wannabeYdeltaMax = wannabeYdelta;
    }

    // Once the push is applied, any overlap left with a solid tile or solid entity is fatal.
    if(!death) {
        for (int i = wannabeClef; !death && i <= wannabeCrig; i++) {
            for (int j = wannabeRtop; !death && j <= wannabeRbot; j++) {
                if (tileArray[roomArray[currRoomIdx].getTile(i, j)].getSolid()) {
                    death = true;
                }
            }
        }
        for (int e = 0; !death && e < roomArray[currRoomIdx].getEntityInstanceCnt(); e++) {
            if(currEntityInstance[e].getEntityType().getSolid()) {
                int entXlef = currEntityInstance[e].getCoordX() - currEntityInstance[e].getEntityType().getFrame(ticks,false).getWidth()/2;
                int entXrig = currEntityInstance[e].getCoordX() + currEntityInstance[e].getEntityType().getFrame(ticks,false).getWidth()/2 -1;
                int entYtop = currEntityInstance[e].getCoordY() - currEntityInstance[e].getEntityType().getFrame(ticks,false).getHeight();
                int entYbot = currEntityInstance[e].getCoordY() -1;
                if(wannabeXlef <= entXrig && wannabeXrig >= entXlef && wannabeYtop <= entYbot && wannabeYbot >= entYtop) {
                    death = true;
                }
            }
        }
    }

    float newHorSpeed = hero.getHorRelativeSpeed();
    float newVerSpeed = hero.getVerRelativeSpeed();
    float newHorAccel = hero.getHorAccel();
    float newVerAccel = hero.getVerAccel();

    // Planting

    if(hero.getVerSpeed() > 0 && hero.getHorSpeed() == 0 &&
       wannabeXdelta == 0 && wannabeYdelta > 0) {
            if(hero.getStandingOnMovingEntity() < 0) {
                int direction = 1;
                // Facing right, the column just past the right edge is used, and the hero's edge
                // must touch that column's left boundary. Facing left, the column before the left
                // edge is used, and his edge must touch its right boundary.
                int nearbyTileC = oldCrig + 1;
                int nearbyTileX = tileWidth*nearbyTileC - 1;
                int x = oldXrig;
                if (!hero.getIsFacingRight()) {
                    direction = -1;
                    nearbyTileC = oldClef - 1;
                    nearbyTileX = (nearbyTileC + 1) * tileWidth;
                    x = oldXlef;
                }
                // Nothing happens if the side column lies outside the room.
                if (nearbyTileC >= 0 && nearbyTileC < roomArray[currRoomIdx].getWidth()) {
                    newXdelta = 0;
                    newYdelta = 0;
                    int pathYbot = wannabeYbot;
                    int pathYtop = oldYtop;
                    final int MAX = 1000000;
                    int platformYtop;
                    int platformYbot;
                    while (pathYtop <= pathYbot && pathYbot - pathYtop + 1 >= hero.getHeight()) {
                        platformYtop = MAX;
                        platformYbot = MAX;
                        // Tiles count as a wall only when the hero's side edge lies exactly on the
                        // tile boundary.
                        if(x == nearbyTileX) {
                            for (int i = oldRtop; i <= wannabeRbot; i++) {
                                if (tileHeight * i >= pathYtop && tileArray[roomArray[currRoomIdx].getTile(nearbyTileC, i)].getSolid()) {
                                    platformYtop = i * tileHeight;
                                    platformYbot = (i + 1) * tileHeight - 1;
                                    break;
                                }
                            }
                        }
                        for(int e = 0; e < roomArray[currRoomIdx].getEntityInstanceCnt(); e++) {
                            if(currEntityInstance[e].getEntityType().getSolid()) {
                                int entXlef = currEntityInstance[e].getCoordX() - currEntityInstance[e].getEntityType().getFrame(ticks,false).getWidth()/2;
                                int entXrig = currEntityInstance[e].getCoordX() + currEntityInstance[e].getEntityType().getFrame(ticks,false).getWidth()/2 -1;
                                int entYtop = currEntityInstance[e].getCoordY() - currEntityInstance[e].getEntityType().getFrame(ticks,false).getHeight();
                                int entYbot = currEntityInstance[e].getCoordY() -1;
                                int nearbyEntX = entXlef - 1;
                                if(direction < 0) {
                                    nearbyEntX = entXrig + 1;
                                }
                                // Among adjoining entities, the one with the highest top is taken.
                                // On equal tops, the one reaching lower is taken.
                                if(x == nearbyEntX && pathYtop <= entYbot && entYtop <= pathYbot && (entYtop < platformYtop || (entYtop == platformYtop && entYbot > platformYbot))) {
                                    platformYtop = entYtop;
                                    platformYbot = entYbot;
                                }
                            }
                        }
                        // If no blocker is found, the path is open, and there is no ledge to step
                        // onto.
                        if(platformYtop == MAX) {
                            break;
                        }
                        int holeYtop = pathYtop;
                        int holeYbot = minInt(pathYbot,platformYtop-1);
                        // The hole must fit the hero's height, and its bottom must lie between his
                        // current bottom and the full wanted fall.
                        if(holeYbot - holeYtop + 1 >= hero.getHeight() && (holeYbot - oldYbot >= 0 && holeYbot - oldYbot <= wannabeYdelta)) {
                            // The hero moves one pixel sideways and drops to the hole bottom. His
                            // vertical speed and acceleration are cleared so that he lands there.
                            newXdelta = direction;
                            newYdelta = holeYbot - oldYbot;
                            break;
                        }
                        // The search continues below this platform.
                        pathYtop = platformYbot + 1;
                    }

                    if (newXdelta != 0) {
                        wannabeXdelta = newXdelta;
                        wannabeYdelta = newYdelta;
                        wannabeXlef = oldXlef + wannabeXdelta;
                        wannabeXrig = oldXrig + wannabeXdelta;
                        wannabeYtop = oldYtop + wannabeYdelta;
                        wannabeYbot = oldYbot + wannabeYdelta;
                        wannabeClef = wannabeXlef / tileWidth;
                        wannabeCrig = wannabeXrig / tileWidth;
                        wannabeRtop = wannabeYtop / tileHeight;
                        wannabeRbot = wannabeYbot / tileHeight;
                        newVerSpeed = 0;
                        newVerAccel = 0;
                        wannabeXdeltaMax = wannabeXdelta;
                        wannabeYdeltaMax = wannabeYdelta;
                    }
                }
            }
    }

    // This applies only when the hero stands still vertically on the ground, not on a moving
    // entity. It scans the columns the move covers, in the direction of the move, for a floor gap
    // at least his width. If one is found, he starts to fall into it.
    if ((hero.getVerAccel() == 0 && hero.getVerSpeed() == 0) && (hero.getStandingOnMovingEntity()<0)) {
        int iLef = min4Int(oldClef,oldCrig, wannabeClef, wannabeCrig);
        int iRig = max4Int(oldClef,oldCrig, wannabeClef, wannabeCrig);
        int direction = 1;
        int i = iLef;
        if(wannabeXdelta < 0) {
            direction = -1;
            i = iRig;
        }
        while (iLef <= i && i <= iRig) {
            int gapCbeg = -1;
            int gapCend = -1;
            // A column belongs to the gap unless the hero's bottom is aligned to a tile boundary
            // and the tile below is solid. The scan also ends at the room's last row.
            while (iLef <= i && i <= iRig && oldRbot+1 < roomArray[currRoomIdx].getHeight() && !((oldYbot+1)/tileHeight*tileHeight==(oldYbot+1) && tileArray[roomArray[currRoomIdx].getTile(i, oldRbot+1)].getSolid()) ) {
                if (gapCbeg < 0) {
                    gapCbeg = i;
                }
                gapCend = i;
                i += direction;
            }
            if (gapCbeg != -1 && gapCend != -1) {
                int gapXlef = minInt(gapCbeg, gapCend) * tileWidth;
                int gapXrig = (maxInt(gapCbeg, gapCend) + 1) * tileWidth - 1;
                // Gaps narrower than the hero are skipped.
                if(gapXrig - gapXlef + 1 >= hero.getWidth()) {
                    newXdelta = 0;
                    newYdelta = 0;
                    while (gapXlef <= gapXrig && gapXrig - gapXlef + 1 >= hero.getWidth()) {
                        final int MAX = 10000000;
                        int entXlefMin = MAX;
                        int entXrigMin = MAX;
                        int entXlefMax = -MAX;
                        int entXrigMax = -MAX;
                        for (int e = 0; e < roomArray[currRoomIdx].getEntityInstanceCnt(); e++) {
                            if (currEntityInstance[e].getEntityType().getSolid()) {
                                int entXlef = currEntityInstance[e].getCoordX() - currEntityInstance[e].getEntityType().getFrame(ticks,false).getWidth()/2;
                                int entXrig = currEntityInstance[e].getCoordX() + currEntityInstance[e].getEntityType().getFrame(ticks, false).getWidth()/2 - 1;
                                int entYtop = currEntityInstance[e].getCoordY() - currEntityInstance[e].getEntityType().getFrame(ticks, false).getHeight();
                                int entYbot = currEntityInstance[e].getCoordY() - 1;
                                // Only entities whose top is exactly one pixel below the hero's
                                // feet fill the gap. The hole is narrowed around them.
                                if (entYtop == oldYbot + 1 && entXlef <= gapXrig && entXrig >= gapXlef) {
                                    if(entXlef < entXlefMin || (entXlef==entXlefMin && entXrig>entXrigMin)) {
                                        entXlefMin = entXlef;
                                        entXrigMin = entXrig;
                                    }
                                    if(entXrig > entXrigMax || (entXrig==entXrigMax && entXlef<entXlefMax)) {
                                        entXlefMax = entXlef;
                                        entXrigMax = entXrig;
                                    }
                                }
                            }
                        }
                        if (wannabeXdelta == 0) {
                            int holeXlef = gapXlef;
                            int holeXrig = minInt(entXlefMin - 1, gapXrig);
                            if (holeXlef <= oldXlef && oldXrig <= holeXrig) {
                                // Starting the fall takes a 2 px drop, with vertical speed and
                                // acceleration of 0.3 set below.
                                newYdelta = 2;
                                break;
                            } else if (entXlefMin == MAX) {
                                break;
                            } else {
                                gapXlef = entXrigMin + 1;
                            }
                        }

                        if (wannabeXdelta > 0) {
                            int holeXlef = gapXlef;
                            int holeXrig = minInt(entXlefMin - 1, gapXrig);
                            if (holeXrig - holeXlef + 1 >= hero.getWidth() && holeXlef <= wannabeXlef && oldXrig <= holeXrig) {
                                // The sideways move is capped at the hole's edge, so the hero does
                                // not walk past it.
                                newXdelta = minInt(holeXrig - oldXrig, wannabeXdelta);
                                newYdelta = 2;
                                break;
                            } else if (entXlefMin == MAX) {
                                break;
                            } else {
                                gapXlef = entXrigMin + 1;
                            }
                        }

                        if (wannabeXdelta < 0) {
                            int holeXrig = gapXrig;
                            int holeXlef = maxInt(entXrigMax + 1, gapXlef);
                            if (holeXrig - holeXlef + 1 >= hero.getWidth() && holeXlef <= oldXlef && wannabeXrig <= holeXrig) {
                                newXdelta = maxInt(holeXlef - oldXlef, wannabeXdelta);
                                newYdelta = 2;
                                break;
                            } else if (entXlefMax == -MAX) {
                                break;
                            } else {
                                gapXrig = entXlefMax - 1;
                            }
                        }
                    }
                    if (newYdelta != 0) {
                        wannabeYdelta = newYdelta;
                        wannabeXdelta = newXdelta;
                        wannabeXlef = oldXlef + wannabeXdelta;
                        wannabeXrig = oldXrig + wannabeXdelta;
                        wannabeYtop = oldYtop + wannabeYdelta;
                        wannabeYbot = oldYbot + wannabeYdelta;
                        wannabeClef = wannabeXlef / tileWidth;
                        wannabeCrig = wannabeXrig / tileWidth;
                        wannabeRtop = wannabeYtop / tileHeight;
                        wannabeRbot = wannabeYbot / tileHeight;
                        newVerSpeed = 0.3f;
                        newVerAccel = 0.3f;
                        wannabeXdeltaMax = wannabeXdelta;
                        wannabeYdeltaMax = wannabeYdelta;
                        // Stops the column scan once one gap has been used.
                        break;
                    }
                }
            }
            i += direction;
        }
    }

    // Calculating whether the touching of sides and bottom is legal.
    boolean wannabeTouchingSolidBot = false;
    boolean wannabeTouchingSolidLef = false;
    boolean wannabeTouchingSolidRig = false;
    // These flags are true only when the hero's edge lies exactly on a tile boundary next to a
    // solid tile. The room's outer edge does not count.
    for (int i = wannabeClef; !wannabeTouchingSolidBot && i <= wannabeCrig; i++) {
        if ( ((wannabeRbot+1 < roomArray[currRoomIdx].getHeight() && tileArray[roomArray[currRoomIdx].getTile(i, wannabeRbot+1)].getSolid()) && ((wannabeRbot+1)*tileHeight -1 == wannabeYbot))) {
            wannabeTouchingSolidBot = true;
        }
    }
    for (int i = wannabeRtop; !wannabeTouchingSolidLef && i <= wannabeRbot; i++) {
        if ( ((wannabeClef-1 >= 0 && tileArray[roomArray[currRoomIdx].getTile(wannabeClef-1, i)].getSolid()) && (tileWidth*wannabeClef == wannabeXlef))) {
            wannabeTouchingSolidLef = true;
        }
    }
    for (int i = wannabeRtop; !wannabeTouchingSolidRig && i <= wannabeRbot; i++) {
        if ( ((wannabeCrig+1 < roomArray[currRoomIdx].getWidth() && tileArray[roomArray[currRoomIdx].getTile(wannabeCrig+1, i)].getSolid()) && ((wannabeCrig+1)*tileWidth -1 == wannabeXrig))) {
            wannabeTouchingSolidRig = true;
        }
    }

    // Standing on moving entities

    float horSpeedOld = hero.getEnvHorSpeed();
    float verSpeedOld = hero.getEnvVerSpeed();
    hero.setEnvHorSpeed(0);
    hero.setEnvVerSpeed(0);
    int standingOnMovingEntityCandidate = -1;
    float horSpeedCandidate = 0;
    float verSpeedCandidate = 0;
    int standingOnMovingEntityOld = hero.getStandingOnMovingEntity();
    // The saved env speeds are replaced by the speed of the entity ridden last tick, or 0 if there
    // was none.
    horSpeedOld = 0;
    verSpeedOld = 0;
    boolean wannabeTouchingSolidBotEnt = false;
    if(standingOnMovingEntityOld >= 0) {
        horSpeedOld = currEntityInstance[standingOnMovingEntityOld].getHorSpeed();
        verSpeedOld = currEntityInstance[standingOnMovingEntityOld].getVerSpeed();
    }
    for(int e = 0; e < roomArray[currRoomIdx].getEntityInstanceCnt(); e++) {
        if(currEntityInstance[e].getEntityType().getSolid()) {
            int entXlef = currEntityInstance[e].getCoordX() - currEntityInstance[e].getEntityType().getFrame(ticks,false).getWidth()/2;
            int entXrig = currEntityInstance[e].getCoordX() + currEntityInstance[e].getEntityType().getFrame(ticks,false).getWidth()/2 -1;
            int entYtop = currEntityInstance[e].getCoordY() - currEntityInstance[e].getEntityType().getFrame(ticks,false).getHeight();
            int entYbot = currEntityInstance[e].getCoordY() -1;
            if(wannabeYbot+1 == entYtop && wannabeXlef<=entXrig && entXlef<=wannabeXrig) {
                // Standing on something
                wannabeTouchingSolidBotEnt = true;
                if (currEntityInstance[e].getHorSpeed() != 0 || currEntityInstance[e].getVerSpeed() != 0) {
                    // Choosing the platform to ride. An entity rising fastest is preferred. One
                    // with no vertical motion is taken if the hero already rode such an entity, or
                    // if he is not on a solid tile. A descending one is taken only when it is the
                    // slowest descending entity so far and the hero is not on a tile floor.
                    if ((currEntityInstance[e].getVerSpeed() < 0 && (standingOnMovingEntityCandidate < 0 || currEntityInstance[e].getVerSpeed() < verSpeedCandidate)) ||
                        (currEntityInstance[e].getVerSpeed() == 0 &&
                            ((standingOnMovingEntityOld>=0 && verSpeedOld == 0 && (standingOnMovingEntityCandidate < 0 || standingOnMovingEntityOld != standingOnMovingEntityCandidate)) ||
                            (standingOnMovingEntityOld < 0 && !wannabeTouchingSolidBot))
                        ) ||
                        (currEntityInstance[e].getVerSpeed() > 0 && (standingOnMovingEntityCandidate < 0 || currEntityInstance[e].getVerSpeed() < verSpeedCandidate) && !wannabeTouchingSolidBot)
                       ) {
                        standingOnMovingEntityCandidate = e;
                        horSpeedCandidate = currEntityInstance[e].getHorSpeed();
                        verSpeedCandidate = currEntityInstance[e].getVerSpeed();
                    }
                }
            }
        }
    }
    // Standing on any solid entity counts as floor for the vertical speed step.
    wannabeTouchingSolidBot = wannabeTouchingSolidBot || wannabeTouchingSolidBotEnt;
    hero.setStandingOnMovingEntity(standingOnMovingEntityCandidate);
    if(standingOnMovingEntityCandidate >= 0) {
        hero.setEnvHorSpeed(currEntityInstance[standingOnMovingEntityCandidate].getHorSpeed());
        hero.setEnvVerSpeed(currEntityInstance[standingOnMovingEntityCandidate].getVerSpeed());
        // While riding, the hero's own vertical motion is cancelled, and the platform's speed is
        // applied through the env speeds.
        newVerSpeed = 0;
        newHorAccel = 0;
        newVerAccel = 0;
    }

    // Horizontal speed and acceleration, vertical speed and acceleration.

    if (wannabeXdelta != wannabeXdeltaMax || (wannabeTouchingSolidLef && wannabeXdeltaMax<0) || (wannabeTouchingSolidRig && wannabeXdeltaMax>0)) {
        newHorSpeed = 0;
        newHorAccel = 0;
    }
    if (wannabeYdelta != wannabeYdeltaMax || (wannabeTouchingSolidBot && wannabeYdeltaMax>0)) {
        newVerSpeed = 0;
        // When the hero is blocked moving up, the acceleration is kept, so gravity pulls him back
        // down next tick.
        if(wannabeYdeltaMax>0) {
            newVerAccel = 0;
        }
    }

    hero.setHorSpeed(newHorSpeed);
    hero.setVerSpeed(newVerSpeed);
    hero.setHorAccel(newHorAccel);
    hero.setVerAccel(newVerAccel);
    // The hero's X is his center, and his Y is one pixel below his box bottom.
    hero.setX(hero.getWidth()/2+wannabeXlef);
    hero.setY(wannabeYbot+1);
    if(hero.isWalking()) {
        hero.setNextFrame();
    }

    entityID = -1;
    // Visibility by tags. Code 1000 shows the entity when XOR of the three tags at args 5-7 is
    // true. Code 1001 shows it when that XOR is false. A value below 1000 shows it when Tag[arg4]
    // equals (arg5==1) and Tag[arg6] equals (arg7==1).
    for(int i = 0; i < roomArray[currRoomIdx].getEntityInstanceCnt(); i++) {
        if((currEntityInstance[i].getArg(4)==1000&&(XOR(Tag[currEntityInstance[i].getArg(5)],Tag[currEntityInstance[i].getArg(6)],Tag[currEntityInstance[i].getArg(7)])))
                || (currEntityInstance[i].getArg(4)==1001&&(!XOR(Tag[currEntityInstance[i].getArg(5)],Tag[currEntityInstance[i].getArg(6)],Tag[currEntityInstance[i].getArg(7)])))
                || (currEntityInstance[i].getArg(4)<1000&&(Tag[currEntityInstance[i].getArg(4)]==(currEntityInstance[i].getArg(5)==1) && Tag[currEntityInstance[i].getArg(6)]==(currEntityInstance[i].getArg(7)==1)))
                ){
            // An entity hidden in an earlier tick is first moved back to its stored room
            // coordinates. It only reacts again from the next tick.
            if(!currEntityInstance[i].getHasToReturn()) {
                int entXlef = currEntityInstance[i].getCoordX() - currEntityInstance[i].getEntityType().getFrame(ticks, false).getWidth() / 2;
                int entXrig = currEntityInstance[i].getCoordX() + currEntityInstance[i].getEntityType().getFrame(ticks, false).getWidth() / 2 - 1;
                int entYtop = currEntityInstance[i].getCoordY() - currEntityInstance[i].getEntityType().getFrame(ticks, false).getHeight();
                int entYbot = currEntityInstance[i].getCoordY() - 1;
                int entH = currEntityInstance[i].getEntityType().getFrame(ticks, false).getHeight();
                int entW = currEntityInstance[i].getEntityType().getFrame(ticks, false).getWidth();
                if (!currEntityInstance[i].getEntityType().getSolid() && hero.collides(entXlef, entXrig, entYtop, entYbot)) {
                    onCollideWithHero(currEntityInstance[i].getEntityType());
                }
                if (currEntityInstance[i].getEntityType().getEntityReactionType() == 6) {
                    // The overlap area must exceed half the smaller of the two areas. Example: a
                    // 16x32 hero (512) and a 16x16 entity (256) need more than 128 px of overlap.
                    if (!hero.isInAir() && hero.collides(entXlef, entXrig, entYtop, entYbot) && (minInt(hero.getXrig(), entXrig) - maxInt(hero.getXlef(), entXlef) + 1) * (minInt(hero.getYbot(), entYbot) - maxInt(hero.getYtop(), entYtop) + 1) > minInt(hero.getWidth() * hero.getHeight(), entH * entW) / 2) {
                        // Type 6 reacts without the action button, so it is not behind
                        // actionHandler. Its args select the reaction. arg1>0 with arg2 and arg3
                        // zero starts dialogue. arg2 and arg3 both nonzero change the room. arg2>0
                        // with arg3 zero sets a tag.
                        if (currEntityInstance[i].getArg(1) > 0 && currEntityInstance[i].getArg(2) == 0 && currEntityInstance[i].getArg(3) == 0) {
                            // Actual talking and loading dialogue.
                            gameRunning = false;
                            dialogueMode = true;
                            if (fingerOnScreen) {
                                initDialogue = true;
                            }
                            // The action press is cleared so that it does not also advance the
                            // dialogue just opened.
                            btAction.setPressed(false);
                            currDialogueLineIdx = currEntityInstance[i].getArg(1);
                            if (btSound.getPressed()) {
                                soundPlayer.playSound(dialogueLine[currDialogueLineIdx].getSfxID());
                            }
                        } else if (currEntityInstance[i].getArg(2) != 0 && currEntityInstance[i].getArg(3) != 0) {
                            // Actual changing of rooms.
                            actionHandler = false;
                            openMode = true;
                            roomLoading = true;
                            transitionAEnd = false;
                            transitionBEnd = false;
                            loadingLabel = false;
                            // entityID records which entity triggered the action, for use by code
                            // outside this method. It is reset to -1 at the start of each scan.
                            entityID = i;
                            hero.stop();
                            airplane.stop(false);
                        } else if (currEntityInstance[i].getArg(2) > 0 && currEntityInstance[i].getArg(3) == 0) {
                            actionHandler = false;
                            modifyTag = currEntityInstance[i].getArg(2);
                            modifyTagVal = currEntityInstance[i].getArg(1);
                        }
                    }
                }

                // Each reaction below clears actionHandler, so one action triggers at most one
                // reaction.
                if (actionHandler) {
                    switch (currEntityInstance[i].getEntityType().getEntityReactionType()) {
                        case 0:
                            // Nothing
                            break;
                        case 1:
                            if (!hero.isInAir() && hero.collides(entXlef, entXrig, entYtop, entYbot) && (minInt(hero.getXrig(), entXrig) - maxInt(hero.getXlef(), entXlef) + 1) * (minInt(hero.getYbot(), entYbot) - maxInt(hero.getYtop(), entYtop) + 1) > minInt(hero.getWidth() * hero.getHeight(), entH * entW) / 2) {
                                // Actual changing of rooms.
                                if (btSound.getPressed()) {
                                    soundPlayer.playSound(3);
                                }
                                throughAdoor = true;
                                actionHandler = false;
                                openMode = true;
                                roomLoading = true;
                                transitionAEnd = false;
                                transitionBEnd = false;
                                loadingLabel = false;
                                entityID = i;
                                hero.stop();
                            }
                            break;
                        case 2:
                            if (!hero.isInAir() && hero.collides(entXlef, entXrig, entYtop, entYbot) && (minInt(hero.getXrig(), entXrig) - maxInt(hero.getXlef(), entXlef) + 1) * (minInt(hero.getYbot(), entYbot) - maxInt(hero.getYtop(), entYtop) + 1) > minInt(hero.getWidth() * hero.getHeight(), entH * entW) / 2) {
                                // Actual altering of a tag.
                                if (btSound.getPressed()) {
                                    soundPlayer.playSound(6);
                                }
                                actionHandler = false;
                                entityID = i;
                                modifyTag = currEntityInstance[i].getArg(1);
                                modifyTagVal = currEntityInstance[i].getArg(2);
                            }
                            break;
                        case 4:
                            if (!hero.isInAir() && hero.collides(entXlef, entXrig, entYtop, entYbot) && (minInt(hero.getXrig(), entXrig) - maxInt(hero.getXlef(), entXlef) + 1) * (minInt(hero.getYbot(), entYbot) - maxInt(hero.getYtop(), entYtop) + 1) > minInt(hero.getWidth() * hero.getHeight(), entH * entW) / 2) {
                                // Actual talking and loading dialogue.
                                gameRunning = false;
                                dialogueMode = true;
                                initDialogue = true;
                                btAction.setPressed(false);
                                currDialogueLineIdx = currEntityInstance[i].getArg(1);
                                if (btSound.getPressed()) {
                                    soundPlayer.playSound(dialogueLine[currDialogueLineIdx].getSfxID());
                                }
                            }
                            break;
                        case 7:
                            // This reaction also requires Tag[19].
                            if (!hero.isInAir() && Tag[19] && hero.collides(entXlef, entXrig, entYtop, entYbot) && (minInt(hero.getXrig(), entXrig) - maxInt(hero.getXlef(), entXlef) + 1) * (minInt(hero.getYbot(), entYbot) - maxInt(hero.getYtop(), entYtop) + 1) > minInt(hero.getWidth() * hero.getHeight(), entH * entW) / 2) {
                                // Actual altering of a tag.
                                if (btSound.getPressed()) {
                                    soundPlayer.playSound(7);
                                }
                                actionHandler = false;
                                entityID = i;
                                modifyTag = currEntityInstance[i].getArg(1);
                                modifyTagVal = currEntityInstance[i].getArg(2);
                            }
                            break;
                        case 8:
                            if (!hero.isInAir() && hero.collides(entXlef, entXrig, entYtop, entYbot) && (minInt(hero.getXrig(), entXrig) - maxInt(hero.getXlef(), entXlef) + 1) * (minInt(hero.getYbot(), entYbot) - maxInt(hero.getYtop(), entYtop) + 1) > minInt(hero.getWidth() * hero.getHeight(), entH * entW) / 2) {
                                // Changing of rooms only when Tag[38] is set.
                                actionHandler = false;
                                // Without Tag[38], the door plays a sound and does not open, yet
                                // it still uses up the action.
                                if (Tag[38]) {
                                    throughAdoor = true;
                                    if (btSound.getPressed()) {
                                        soundPlayer.playSound(3);
                                    }
                                    openMode = true;
                                    roomLoading = true;
                                    transitionAEnd = false;
                                    transitionBEnd = false;
                                    loadingLabel = false;
                                    entityID = i;
                                    hero.stop();
                                } else {
                                    if (btSound.getPressed()) {
                                        soundPlayer.playSound(2);
                                    }
                                }
                            }
                            break;
                        case 9:
                            if (!hero.isInAir() && hero.collides(entXlef, entXrig, entYtop, entYbot) && (minInt(hero.getXrig(), entXrig) - maxInt(hero.getXlef(), entXlef) + 1) * (minInt(hero.getYbot(), entYbot) - maxInt(hero.getYtop(), entYtop) + 1) > minInt(hero.getWidth() * hero.getHeight(), entH * entW) / 2) {
                                if (btSound.getPressed()) {
                                    soundPlayer.playSound(5);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // Entity returns to its position from the room.
                currEntityInstance[i].setHasToReturn(false);
                currEntityInstance[i].setCoordX(roomArray[currRoomIdx].getEntityInstance(i).getCoordX());
                currEntityInstance[i].setCoordY(roomArray[currRoomIdx].getEntityInstance(i).getCoordY());
            }
        } else {
            // Entity is out of specified Room-Tag-range.
            currEntityInstance[i].setHasToReturn(true);
            // A hidden entity is parked at -500,-500, outside the room, so it cannot collide or
            // react.
            currEntityInstance[i].setCoordX(-500);
            currEntityInstance[i].setCoordY(-500);
        }
    }

    // Only the sound is played here. The death flag stays set for other code to act on, and it
    // also skips the push and overlap checks on later ticks.
    if(death) {
        if (btSound.getPressed()) {
            soundPlayer.playSound(1);
        }
    }
}
}
