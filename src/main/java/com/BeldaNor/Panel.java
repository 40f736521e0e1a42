/*
 * Runs a tile-based jumping game on an Android SurfaceView. Setup methods decode every bitmap,
 * parse the raw room and dialogue resources and restore progress from SharedPreferences; after
 * that, update() advances the world one tick and render(Canvas, boolean) draws it. Rooms are grids
 * of indices into tileArray plus entity records, whose seven integer args drive movement,
 * tag-gated presence and door, switch and dialogue reactions. An array of 1000 boolean tags holds
 * all story state: it decides which entities are present, which dialogue branch follows and which
 * menu items light up, and it is saved under three-digit keys at each checkpoint. The setup calls
 * depend on each other: setBasics fills res and the tile size that later steps read, makeTagArray
 * must come before setOriginalRoomData, and makeCamera needs the hero from makeHeroAndAirplane.
 */
package com.BeldaNor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.Serializable;
import java.util.Random;
import java.util.Scanner;

/**
 * Game surface that holds level, room, dialogue, menu and camera state and hands drawing to a
 * MainThread. Its mode flags, such as menuMode, dialogueMode, scrollMode and airplaneMode, pick
 * which state the game is in.
 *
 * updateHeroPosition moves the room, tile, entity, tag and hero state one tick. render draws one
 * frame per call. The mode flags are checked in a fixed order (main menu, running game, dialogue,
 * menu), so when several are set only the first one is drawn. onTouchEvent routes input to the
 * main menu, scrolling, airplane aiming, hero controls, dialogue and the in-game menu.
 */
public class Panel extends SurfaceView implements SurfaceHolder.Callback, Serializable  {

	//Canvas
	private Canvas canvasDarkness, canvasTmp;
	/**
	 * bmpDarkness is the full-screen overlay that each render darkens and then punches light holes
	 * into through canvasDarkness. canvasBmp is attached to the first canvas that setDimensions
	 * receives. Both are created there at screen size.
	 */
	private Bitmap bmpDarkness, canvasBmp;
	/**
	 * Snapshot used by room transitions. canvasTmp draws into it, and render(canvasTmp, true)
	 * fills it with the current scene. The wipe then paints black lines over it, and phase two
	 * fades a fresh snapshot of the destination in from it.
	 */
	private Bitmap exitRoomBmp;
	/**
	 * Set by setBasics. Every decodeResource and openRawResource call below reads it, so setBasics
	 * must run before setBitmaps, setDialogueLines or setOriginalRoomData.
	 */
	private Resources res;

	//Camera
	private float cameraScrollX, cameraScrollY; // used for scrolling
	/**
	 * Camera position saved at each checkpoint (makeCamera, startGame, a change of room) and put
	 * back by resetLevel after a death.
	 */
	private int startCameraX, startCameraY;
	/**
	 * cameraX and cameraY are the world pixel shown at the screen's top-left. cameraOffsetX and
	 * cameraOffsetY are nonzero only when the room is smaller than the screen, and then they
	 * centre it: a screen 800 wide and a room 640 wide give offset 80 with cameraX 0.
	 */
	private int cameraX, cameraY, cameraOffsetX, cameraOffsetY;
	/**
	 * Checkpoint tile under the hero's feet. resetLevel and startGame place the hero at x = startX
	 * * tileWidth + tileWidth / 2 and y = (startY + 1) * tileHeight, the bottom edge of that tile.
	 */
	private int startX, startY;

	//Sprite & animation variables
	private Illustration illustrationArray[]; //Level illustrations
	/**
	 * Fixed at 13 in setBitmaps. illustrationArray gets one extra slot because illustration IDs
	 * from DialogueLine start at 1, and render treats 0 as no picture.
	 */
	private int illustrationCnt; //Number of illustrations for level
	/**
	 * Indexed by DialogueLine.getPortraitID(). setBitmaps sets portraitCnt to 7, allocates
	 * portraitCnt + 1 slots and fills all of them, so valid portrait IDs run from 0 to 7.
	 */
	private Bitmap portraitArray[]; // RH dialogue portraits
	private int portraitCnt; //Number of portraits
	/**
	 * The hero's x is its horizontal centre and its y is the row just below its feet, as
	 * setX(width / 2 + wannabeXlef) and setY(wannabeYbot + 1) in updateHeroPosition show. Every
	 * box computed in this class from the hero follows that convention.
	 */
	private Hero hero;
	/**
	 * Object the hero aims and throws in airplane mode. It uses the same centre-x and
	 * below-the-bottom-y convention as the hero. updateAirplanePosition moves it only while
	 * getIsOnScreen() and getIsInAir() both hold.
	 */
	private Airplane airplane;

	//Entity, instance, and room variables
	private Room roomArray[]; //Rooms for level
	/**
	 * Working copies for the current room. setCurrentRoomData copies each stored instance of
	 * roomArray[currRoomIdx] into the first getEntityInstanceCnt() slots, and movement, hiding and
	 * interaction change only these copies. The stored room instances keep the original
	 * coordinates that hidden entities are restored from. The pool has 100 slots, so a room may
	 * not list more entities than that.
	 */
	private EntityInstance currEntityInstance[]; //Entity instances in current room
	/**
	 * A single object, refilled for every entity record in setOriginalRoomData before it is passed
	 * to Room.setEntityInstance.
	 */
	private EntityInstance  tmpEntityInstance; //Temp entity instance
	/**
	 * Blueprints indexed by the first number of each entity record in a room file. Game code reads
	 * only getSolid(), getEntityReactionType(), getFactor() and getFrame(...) from them.
	 */
	private Entity entityArray[]; //Entities (entity blueprints)
	/**
	 * Indexed by the short values stored in each Room's tile grid. Collision code reads only
	 * getSolid() from an entry and render reads only getFrame(ticks).
	 */
	private Tile tileArray[]; //Tiles, used when creating rooms for level
	/**
	 * Index into roomArray, also saved under the preference key "roomIDX". It defaults to 21 when
	 * nothing is saved and is set back to 21 when a new game is started with btReset.
	 */
	private int currRoomIdx; //Current room index
	/**
	 * Both come from the width and height of the tile_default_mask bitmap in setBasics, and every
	 * tile-to-pixel conversion multiplies by them.
	 */
	private int tileWidth,  tileHeight; //Tile dimensions, is set when level loaded
	/**
	 * Set to tileWidth / 10, so the small float speeds used everywhere become pixel steps. With
	 * 64-pixel tiles it is 6, and a walking speed of 1.0 then moves the hero 6 pixels per tick.
	 */
	private int speedQuotient; //distord speed if device has low framerate
	/**
	 * Index of the entity instance the hero or the airplane is acting on this tick, or -1 for
	 * none. render passes k == entityID to getFrame so that entity can show its alternate frame,
	 * and updateLoadingRoomAnimation reads the destination from currEntityInstance[entityID].
	 * updateHeroPosition resets it to -1 before each interaction pass.
	 */
	private int entityID; //Tracks Id of entity instance (trajectories)
	/**
	 * Set to 48 in setOriginalRoomData, matching the raw resources room00 through room47.
	 */
	private int roomCount;

	//Dialogue variables
	private int currDialogueLineIdx; //Keeps track of dialogue line that is played
	/**
	 * Indexing starts at 1: setDialogueLines fills indices 1 to dialogueLineCount. Index 0 is the
	 * next-line value at which onTouchEvent ends a conversation.
	 */
	private DialogueLine dialogueLine[];
	/**
	 * Computed as 447 - 272 = 175. setDialogueLines reads exactly that many records, so the data
	 * file needs at least 175 lines and each text file at least 1050.
	 */
	private int dialogueLineCount;

	//Shared preferences
	private int deathToll; //Number of deaths hero experienced in level, also used for achievements
	/**
	 * Name of the SharedPreferences file. It holds "roomIDX", "startX", "startY", "deathToll" and
	 * one boolean per tag under the keys "000" to "999".
	 */
	private static final String PREFS_NAME = "SaveData";

	/**
	 * Inventory pictures for the in-game menu, drawn on a four-by-three grid over menuBackground.
	 * menuForeground and menuParcel are drawn whatever the tags hold.
	 */
	private Bitmap  menuBackground, menuForeground, menuLantern, menuParcel, menuGlasses, menuRepellent, menuGear, menuCoffee, menuJournal, menuKey, menuDiamond;
	/**
	 * Dark variants, drawn through a dimmed paint when the matching tag is false.
	 */
	private Bitmap  menuLanternShadow, menuGlassesShadow, menuRepellentShadow,  menuGearShadow, menuCoffeeShadow, menuJournalShadow, menuKeyShadow, menuDiamondShadow;
	// DST_ATOP transfer mode for compositing sprites
	private PorterDuffXfermode xfer;
	// Menu background is placed in the center of the screen.
	private int menuWidth, menuHeight, menuBackgroundX, menuBackgroundY;

	//User screen touching variables
	private int touchX, touchY, touchR, touchC, touchBaseX, touchBaseY;
	/**
	 * True between ACTION_DOWN and ACTION_UP. If a walk-in trigger opens a dialogue while a finger
	 * is still down, the next release is swallowed through initDialogue instead of advancing the
	 * text.
	 */
	private boolean fingerOnScreen = false;
	private boolean returnToMenu; //not in menu, return to menu from level
	/**
	 * While true, the next ACTION_UP in dialogue mode only clears this flag. This keeps the
	 * release of the touch that opened a dialogue from also skipping its first line.
	 */
	private boolean initDialogue; // initiate dialogue after dialogue line was shown

	/**
	 * Read cursor into the StringBuilder parsed by getNextInteger. setOriginalRoomData resets it
	 * to 0 for each room file.
	 */
	private int pos;
	/**
	 * Per-tick camera step while scroll mode glides back to the game camera. onTouchEvent sets
	 * both values, and update() zeroes each axis once that axis has arrived.
	 */
	private float dX, dY;
	/**
	 * Aiming state in airplane mode. dist is the distance from the finger to the hero in tiles,
	 * capped at 2.5, and cosine is the horizontal share of that direction.
	 */
	private double dist, cosine;
	/**
	 * Seeded with 0 in makeTagArray, so the random part of the light flicker follows the same
	 * sequence on every run.
	 */
	private Random rand;

	//Tag switches touches on/off when object interaction performed
	private boolean Tag[];
	// if -1, no tag to be modified. Otherwise, index of tag to be modified
	private int modifyTag; //number of tag to be modified
	/**
	 * Applied as Tag[modifyTag] = (modifyTagVal == 1) in update(): a value of 1 sets the tag and
	 * any other number clears it.
	 */
	private int modifyTagVal; //value to change tag to

	//Tag States, reset between levels
	private boolean startTag[];

	//Game, entity, and room state machines
	private boolean gameRunning;
	// true when we are in dialogue mode
	private boolean menuMode, dialogueMode;
	/**
	 * scrollMode shows a dimmed free-look view driven by cameraScrollX and cameraScrollY.
	 * exitScroll is set while that view glides back to the game camera, before scrollMode ends.
	 */
	private boolean scrollMode, exitScroll;
	/**
	 * While true, the hero is the origin of an aim. update() runs no hero or airplane physics, and
	 * render draws the room dimmed with a trajectory preview.
	 */
	private boolean airplaneMode;
	// true when we are changing rooms
	private boolean roomLoading, transitionAEnd, transitionBEnd;
	/**
	 * openMode asks the next loading step to snapshot the current scene before the wipe starts.
	 * loadingLabel is set by render when the 500 ms wipe ends, and it tells startGame or
	 * updateLoadingRoomAnimation to load the destination.
	 */
	private boolean openMode, loadingLabel;
	// true when the hero dies
	private boolean death;


	//Action commands handler
	//true while the action button is held down
	private boolean actionHandler; //don't need to use multiple actions at once, refractor
	/**
	 * Frame counter, kept in 0..89 by update(). Tile and entity frames, light flicker and the
	 * moving trajectory dots are all derived from it.
	 */
	private short ticks;
	/**
	 * startMoment marks the start of each transition phase. render compares currMoment with it to
	 * run the 500 ms wipe and the 1000 ms fade.
	 */
	private long startMoment, currMoment;

	/**
	 * Touch zone chosen on ACTION_DOWN: 0 scroll, 1 left, 2 right, 3 jump left, 4 jump right, 5
	 * dodge, 6 action, 7 menu, 8 hero, -1 none. ACTION_MOVE reads it to release that button once
	 * the finger leaves its zone.
	 */
	private short option; // 1 = menu button option


	//Sound variables
	private SoundPlayer soundPlayer;
	/**
	 * The eight game buttons are drawn during play and read through getPressed() by
	 * updateHeroPosition. btENG/btSRB, btSound/btNoSound, btContinue/btReset and btInit belong to
	 * the main menu and carry the language, sound and new-game choices.
	 */
	private ScreenButton btContinue, btReset, btMenu, btSound, btNoSound, btLeft, btRight, btJumpLeft, btJumpRight, btAction, btInit, btENG, btSRB, btScroll, btDodge;

	// debug preferences
	// true when the hero went through a door
	private boolean throughAdoor, drawingTrajectories;

	//Screen dimension variables
	private boolean gotDimension;
	private int tmpH, tmpW;

	//main menu variables
	// true in main menu
	private boolean mainMenuMode, initialising;

	// loading screen
	private Bitmap[] loading_sequence_bitmaps;
	/**
	 * Position in loading_sequence_bitmaps, set to 0 by setLoadingBitmaps.
	 */
	private int loading_sequence_pos;
	
	/**
	 * surfaceCreated starts this thread and surfaceDestroyed stops and joins it. onTouchEvent
	 * locks the object returned by its getSurfaceHolder().
	 */
	public MainThread thread;

	/**
	 * Log tag for the Log.d calls in this class. It takes MainThread's simple class name, so these
	 * messages appear under that name.
	 */
	private static final String TAG = MainThread.class.getSimpleName();


	/**
	 * Registers the surface callback, decodes the single loading bitmap and creates the thread,
	 * and does nothing more. initialising stays true, so update and render ignore their calls
	 * until finishPanelAndStartMainMenu clears it, which gives the setup methods time to run.
	 * entityID starts at -1, the value meaning that no entity is being acted on.
	 */
	public Panel(Context context) {

		super(context);
		initialising = true;

		gotDimension = false;
		tmpH = tmpW = 0;
		deathToll = 0;
		entityID = -1;

		//LOADING BITMAPS
		this.getHolder().addCallback(this);

		setLoadingBitmaps();

		// The thread receives the holder and this panel but is started only in surfaceCreated, so
		// nothing is drawn before a surface exists.
		thread = new MainThread(getHolder(), this);
		setFocusable(true);

	}
	
	/**
	 * Allocates ten slots for a loading sequence and decodes only index 0, resetting the position
	 * to the first slot.
	 */
	public void setLoadingBitmaps(){
		loading_sequence_pos = 0;
		loading_sequence_bitmaps = new Bitmap[10];
		loading_sequence_bitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.prt_djura);
	}

    /**
     * Decodes every button, tile, entity, menu, portrait and illustration bitmap through res, so
     * setBasics must have run first. The indices assigned here are the numbers stored in the raw
     * room files and returned by DialogueLine, so moving an entry changes what those files refer
     * to. Each ScreenButton is built from two bitmaps, the second named as its pressed look, and
     * starts at (0, 0) until surfaceChanged places it.
     */
    public void setBitmaps() {

        btScroll = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_scroll_unpressed),
                BitmapFactory.decodeResource(res, R.drawable.bt_scroll), 0, 0);
        btMenu = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_menu),
                BitmapFactory.decodeResource(res, R.drawable.bt_menu), 0, 0);
        btJumpLeft = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_jump_left_unpressed),
                BitmapFactory.decodeResource(res, R.drawable.bt_jump_left), 0, 0);
        btJumpRight = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_jump_right_unpressed),
                BitmapFactory.decodeResource(res, R.drawable.bt_jump_right), 0, 0);

        btLeft = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_left_unpressed),
                BitmapFactory.decodeResource(res, R.drawable.bt_left), 0, 0);
        btDodge = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_dodge_unpressed),
                BitmapFactory.decodeResource(res, R.drawable.bt_dodge), 0, 0);

        btAction = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_action_unpressed),
                BitmapFactory.decodeResource(res, R.drawable.bt_action), 0, 0);
        btRight = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_right_unpressed),
                BitmapFactory.decodeResource(res, R.drawable.bt_right), 0, 0);

        // The language pair, and the sound pair below it, behave as radio buttons in onTouchEvent:
        // pressing one releases the other. surfaceChanged presses btENG and btSound by default.
        btENG = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_eng_new),
                BitmapFactory.decodeResource(res, R.drawable.bt_eng_new_pressed), 0, 0);
        btSRB = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_srb_new),
                BitmapFactory.decodeResource(res, R.drawable.bt_srb_new_pressed), 0, 0);
        btSound = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_sound_new),
                BitmapFactory.decodeResource(res, R.drawable.bt_sound_new_pressed), 0, 0);
        btNoSound = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_nosound_new),
                BitmapFactory.decodeResource(res, R.drawable.bt_nosound_new_pressed), 0, 0);

        // btContinue and btReset also form a pair. startGame reads btReset.getPressed() to decide
        // between a new game at room 21 and the saved checkpoint.
        btContinue = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_continue_new),
                BitmapFactory.decodeResource(res, R.drawable.bt_continue_new_pressed), 0, 0);
        btReset = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_reset_new),
                BitmapFactory.decodeResource(res, R.drawable.bt_reset_new_pressed), 0, 0);
        // Releasing a touch on btInit in the main menu sets openMode and roomLoading, which starts
        // the load run by startGame.
        btInit = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_init_new),
                BitmapFactory.decodeResource(res, R.drawable.bt_init_new_pressed), 0, 0);

        // surfaceChanged takes menuWidth and menuHeight from menuBackground and centres it. The
        // dialogue box, the in-game menu grid and the main-menu buttons are all laid out from that
        // rectangle.
        menuBackground = BitmapFactory.decodeResource(res, R.drawable.menu_background);
        menuForeground = BitmapFactory.decodeResource(res, R.drawable.menu_foreground);

        // Three hundred slots, of which indices 0 to 224 are filled below. The rest stay null and
        // must not appear in any room file, because both collision and drawing dereference the
        // entry for each tile they visit.
        tileArray = new Tile[300];


        tileArray[0] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_stone_wall));

        tileArray[1] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_stone_wall_cracked));

        tileArray[2] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_stone_wall_missing_brick));

        // The only tile given six images. render asks getFrame(ticks), which gives Tile the tick
        // count it needs to choose among them; every other tile has a single image.
        tileArray[3] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_stone_wall_torch_0),
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_stone_wall_torch_1),
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_stone_wall_torch_2),
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_stone_wall_torch_3),
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_stone_wall_torch_4),
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_stone_wall_torch_5));

        tileArray[4] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_stone_wall));
        tileArray[5] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_stone_wall_stone_slab));

        tileArray[6] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_bone_pile));

        tileArray[7] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_wall_skeleton_upper_body));

        tileArray[8] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_wall_skeleton_lower_body));

        tileArray[9] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_ground));

        tileArray[10] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_ground_paved));

        tileArray[11] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_sky_lighblue));

        tileArray[12] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_city_light));

        tileArray[13] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_city));

        tileArray[14] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_city_dark));

        tileArray[15] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_postoffice_door_bottom_left));

        tileArray[16] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_postoffice_door_bottom_right));

        tileArray[17] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_postoffice_door_top_left));

        tileArray[18] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_postoffice_door_top_right));

        tileArray[19] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_postoffice_roof));

        tileArray[20] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_postoffice_wall));

        tileArray[21] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_postoffice_wall_shaded));

        tileArray[22] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_postoffice_window));

        tileArray[23] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_postoffice_window_bottom));

        tileArray[24] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_postoffice_window_halfshaded));

        tileArray[25] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_postoffice_window_shaded));

        tileArray[26] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_ironfence_top_left));

        tileArray[27] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_ironfence_top_middle));

        tileArray[28] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_ironfence_top_right));

        tileArray[29] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_ironfence_bottom_left));

        tileArray[30] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_ironfence_bottom_middle));

        tileArray[31] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_ironfence_bottom_right));

        tileArray[32] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_fence_pole_left_top));

        tileArray[33] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_house_fence_top));

        tileArray[34] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_fence_top_wall_edge_right));

        tileArray[35] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_fence_top_wall_edge_left));

        tileArray[36] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_fence_pole_right_top));

        tileArray[37] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_fence_pole_left_bottom));

        tileArray[38] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_house_fence_bottom));

        tileArray[39] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_fence_bottom_wall_edge_right));

        tileArray[40] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_fence_bottom_wall_edge_left));

        tileArray[41] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_fence_pole_right_bottom));

        tileArray[42] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_entrance_top_left));

        tileArray[43] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_entrance_top_middle));

        tileArray[44] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_entrance_top_right));

        tileArray[45] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_entrance_middle_left));

        tileArray[46] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_entrance_middle_middle));

        tileArray[47] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_entrance_middle_right));

        tileArray[48] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_entrance_bottom_left));

        tileArray[49] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_entrance_bottom_middle));

        tileArray[50] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_entrance_bottom_right));

        tileArray[51] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_wall_top_left));

        tileArray[52] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_wall_bottom_left));

        tileArray[53] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_wall_top_right));

        tileArray[54] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_wall_bottom_right));

        tileArray[55] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_block_under_gargoyle_left));

        tileArray[56] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_wall_under_roof_left));

        tileArray[57] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_house_wall_under_roof));

        tileArray[58] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_house_wall_under_roof_right));

        tileArray[59] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_block_under_gargoyle_right));

        tileArray[60] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_roof_top_left));

        tileArray[61] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_roof_bottom_left));

        tileArray[62] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_house_roof));

        tileArray[63] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_house_roof_top_right));

        tileArray[64] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_roof_bottom_right));

        tileArray[65] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_gargoyle_left));

        tileArray[66] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_gargoyle_front));

        tileArray[67] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_gargoyle_right));

        tileArray[68] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_house_roof_fence));

        tileArray[69] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_dark_window_top));

        tileArray[70] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_dark_window_bottom));

        tileArray[71] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_dark_window_bottom_silhouette));

        tileArray[72] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_light_window_top));

        tileArray[73] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_light_window_bottom));

        tileArray[74] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_window_wall_top_left));

        tileArray[75] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_window_wall_bottom_left));

        tileArray[76] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_window_wall_top_right));

        tileArray[77] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_window_wall_bottom_right));

        tileArray[78] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_house_wall_top));

        tileArray[79] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_wall_bottom));

        tileArray[80] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_wall_left));

        tileArray[81] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_wall_right));

        tileArray[82] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_top));

        tileArray[83] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_ver));

        tileArray[84] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_bot));

        tileArray[85] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_lef));

        tileArray[86] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_hor));

        tileArray[87] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_rig));

        tileArray[88] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_top_lef));

        tileArray[89] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_top_rig));

        tileArray[90] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_bot_rig));

        tileArray[91] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_bot_lef));

        tileArray[92] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_hor_ver));

        tileArray[93] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_ver_lef));

        tileArray[94] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_ver_rig));

        tileArray[95] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_hor_top));

        tileArray[96] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_hor_bot));

        tileArray[97] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_stone_wall_unleveled_block));

        tileArray[98] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_stone_wall_dented_type_1));

        tileArray[99] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_stone_wall_dented_type_2));

        tileArray[100] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_stone_wall_dented_type_3));

        tileArray[101] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_stone_wall_large_crack));

        tileArray[102] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_stone_wall_big_crack_vertical));

        tileArray[103] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_stone_wall_crack_hor_lef_final));

        tileArray[104] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_stone_wall_crack_hor_mid_1));

        tileArray[105] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_stone_wall_crack_hor_mid_2));

        tileArray[106] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_stone_wall_crack_hor_rig_final));

        tileArray[107] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_stone_wall_crack_diagonal));

        tileArray[108] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_barrel_light));

        tileArray[109] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_barrel));

        tileArray[110] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_barrel_dark));

        tileArray[111] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_barrel_light));

        tileArray[112] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_barrel));

        tileArray[113] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_barrel_dark));

        tileArray[114] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_wlef_rig));

        tileArray[115] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_lef_wrig));

        tileArray[116] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_wtop_bot));

        tileArray[117] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_top_wbot));

        tileArray[118] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_lefx_rigx));

        tileArray[119] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_lefx_rig));

        tileArray[120] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_lef_rigx));

        tileArray[121] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_pipe_lef_rig));

        tileArray[122] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_topx_botx));

        tileArray[123] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_topx_bot));

        tileArray[124] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_top_botx));

        tileArray[125] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_pipe_top_bot));

        tileArray[126] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_pipe_lef_bot));

        tileArray[127] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_pipe_lef_top));

        tileArray[128] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_pipe_top_rig));

        tileArray[129] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_pipe_bot_rig));

        tileArray[130] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_lef_top_bot));

        tileArray[131] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_top_rig_bot));

        tileArray[132] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_lef_top_rig));

        tileArray[133] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_lef_rig_bot));

        tileArray[134] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_lef_top_rig_bot));

        tileArray[135] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_wood_pile));

        tileArray[136] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_spider_top));

        tileArray[137] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_spider_top_bot));

        tileArray[138] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_spider_top_lef));

        tileArray[139] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_spider_top_rig));

        tileArray[140] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_spiderweb_top));

        tileArray[141] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_spiderweb_top_bot));

        tileArray[142] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_spiderweb_top_lef));

        tileArray[143] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_spiderweb_top_rig));

        tileArray[144] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_ladder_top));

        tileArray[145] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_ladder_bot));

        tileArray[146] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_sky1));

        tileArray[147] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_sky2));

        tileArray[148] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_sky3));

        tileArray[149] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_sky4));

        tileArray[150] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_sky5));

        tileArray[151] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_sky6));

        tileArray[152] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_sky7));

        tileArray[153] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_sky8));

        tileArray[154] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_sky9));


        tileArray[155] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_gargoyle_left_darker));

        tileArray[156] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_gargoyle_right_darker));

        tileArray[157] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_roof_bottom_left_darker));

        tileArray[158] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_roof_bottom_right_darker));

        tileArray[159] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_roof_top_left_darker));

        tileArray[160] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_roof_top_right_darker));

        tileArray[161] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_roof_fence_darker));

        tileArray[162] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_block_under_gargoyle_left_darker));

        tileArray[163] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_block_under_gargoyle_right_darker));

        tileArray[164] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_stairs_left));

        tileArray[165] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_stairs_right));

        tileArray[166] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_stone_wall_steep_bot_lef));

        tileArray[167] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_stone_wall_steep_bot_rig));

        tileArray[168] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_brick_wall_dark));

        tileArray[169] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_corridor_marble_floor));

        tileArray[170] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_marble_wall));

        tileArray[171] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_corridor_marble_ceiling));

        tileArray[172] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_corridor_marble_ceiling_arc_top_lef));

        tileArray[173] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_corridor_marble_ceiling_arc_top_mid));

        tileArray[174] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_corridor_marble_ceiling_arc_top_rig));

        tileArray[175] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_corridor_marble_ceiling_arc_bot_lef));

        tileArray[176] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_marble_ceiling_arc_bot_mid));

        tileArray[177] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_corridor_marble_ceiling_arc_bot_rig));

        tileArray[178] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_marble_ceiling_arc_bot_lef_shadow));

        tileArray[179] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_marble_ceiling_arc_bot_rig_shadow));

        tileArray[180] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_marble_ceiling_shadow));

        tileArray[181] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_marble_pilon_bot));

        tileArray[182] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_marble_pilon_mid_bot));

        tileArray[183] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_marble_pilon_mid_top));

        tileArray[184] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_marble_pilon_top));

        tileArray[185] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_vase));

        tileArray[186] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_vase_plant1));

        tileArray[187] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_vase_plant2));

        tileArray[188] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_window_bot));

        tileArray[189] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_window_mid));

        tileArray[190] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_window_top));

        tileArray[191] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_wallpaper_bot));

        tileArray[192] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_wallpaper));

        tileArray[193] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_wallpaper_top));

        tileArray[194] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_window_bot));


        tileArray[195] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_library_shelf_1));

        tileArray[196] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_library_shelf_2));

        tileArray[197] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_library_shelf_3));

        tileArray[198] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_library_shelf_4));

        tileArray[199] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_library_shelf_5));

        tileArray[200] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_library_shelf_6));

        tileArray[201] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_library_shelf_7));

        tileArray[202] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_shelf_1));

        tileArray[203] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_shelf_2));

        tileArray[204] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_shelf_3));

        tileArray[205] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_shelf_4));

        tileArray[206] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_shelf_5));

        tileArray[207] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_shelf_6));

        tileArray[208] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_shelf_7));

        tileArray[209] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_library_marble_floor_dark));

        tileArray[210] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_corridor_marble_ceiling));

        tileArray[211] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_marble_ceiling_carrier));

        tileArray[212] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_wall_candels));

        tileArray[213] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_desk_top_lef));

        tileArray[214] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_desk_top_mid));

        tileArray[215] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_desk_top_rig));

        tileArray[216] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_library_desk_bot_lef));

        tileArray[217] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_library_desk_bot_mid));

        tileArray[218] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_library_desk_bot_rig));

        tileArray[219] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_fireplace_top_lef));

        tileArray[220] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_fireplace_top_mid));

        tileArray[221] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_fireplace_top_rig));

        tileArray[222] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_fireplace_bot_lef));

        tileArray[223] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_fireplace_bot_mid));

        tileArray[224] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_fireplace_bot_rig));


        // One hundred slots, of which 0 to 40 are filled. Room files refer to these blueprints by
        // index, and each instance's box is derived from the width and height of the blueprint's
        // current frame.
        entityArray = new Entity[100];

        entityArray[0] = new Entity(0, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_spike_fence));

        entityArray[1] = new Entity(1, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original),
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_open));

        entityArray[2] = new Entity(0, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_spike_fence_ceil));

        entityArray[3] = new Entity(0, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_rotory_blade_0),
                BitmapFactory.decodeResource(res, R.drawable.spr_rotory_blade_15),
                BitmapFactory.decodeResource(res, R.drawable.spr_rotory_blade_30),
                BitmapFactory.decodeResource(res, R.drawable.spr_rotory_blade_45),
                BitmapFactory.decodeResource(res, R.drawable.spr_rotory_blade_60),
                BitmapFactory.decodeResource(res, R.drawable.spr_rotory_blade_75));

        entityArray[4] = new Entity(2, false, (short) 2,
                BitmapFactory.decodeResource(res, R.drawable.spr_button_red),
                BitmapFactory.decodeResource(res, R.drawable.spr_button_red));

        entityArray[5] = new Entity(3, true,
                BitmapFactory.decodeResource(res, R.drawable.block_medusa_large));

        entityArray[6] = new Entity(4, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_hint_note));

        entityArray[7] = new Entity(5, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_torch_lit_0),
                BitmapFactory.decodeResource(res, R.drawable.spr_torch_lit_1),
                BitmapFactory.decodeResource(res, R.drawable.spr_torch_lit_2),
                BitmapFactory.decodeResource(res, R.drawable.spr_torch_lit_3),
                BitmapFactory.decodeResource(res, R.drawable.spr_torch_lit_4),
                BitmapFactory.decodeResource(res, R.drawable.spr_torch_lit_5));


        // Both frames are tile_default_mask, the bitmap setBasics measures to get the tile size.
        entityArray[8] = new Entity(6, false,
                BitmapFactory.decodeResource(res, R.drawable.tile_default_mask),
                BitmapFactory.decodeResource(res, R.drawable.tile_default_mask));

        entityArray[9] = new Entity(3, true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_ground_paved));

        entityArray[10] = new Entity(3, true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_ground));


        //ID index 11
        entityArray[11] = new Entity(2, false, (short) 2,
                BitmapFactory.decodeResource(res, R.drawable.spr_button_green),
                BitmapFactory.decodeResource(res, R.drawable.spr_button_green));


        //ID index 12
        entityArray[12] = new Entity(7, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_torch_flameless),
                BitmapFactory.decodeResource(res, R.drawable.spr_torch_flameless));

        //ID index 13
        entityArray[13] = new Entity(8, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_with_keyhole),
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_open));

        //ID index 14
        entityArray[14] = new Entity(9, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_blocked),
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_open));


        //ID index 15
        entityArray[15] = new Entity(4, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_journal),
                BitmapFactory.decodeResource(res, R.drawable.spr_journal));


        //ID index 16
        entityArray[16] = new Entity(4, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_repellent),
                BitmapFactory.decodeResource(res, R.drawable.spr_repellent));

        //ID index 17
        entityArray[17] = new Entity(4, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_lantern),
                BitmapFactory.decodeResource(res, R.drawable.spr_lantern));

        //ID index 18
        entityArray[18] = new Entity(4, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_key),
                BitmapFactory.decodeResource(res, R.drawable.spr_key));

        //ID index 19
        entityArray[19] = new Entity(4, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_gear),
                BitmapFactory.decodeResource(res, R.drawable.spr_gear));

        //ID index 20
        entityArray[20] = new Entity(4, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_glasses),
                BitmapFactory.decodeResource(res, R.drawable.spr_glasses));

        //ID index 21
        entityArray[21] = new Entity(4, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_coffee),
                BitmapFactory.decodeResource(res, R.drawable.spr_coffee));

        //ID index 22
        entityArray[22] = new Entity(3, true,
                BitmapFactory.decodeResource(res, R.drawable.spr_rail_platform));


        //ID index 23
        entityArray[23] = new Entity(1, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_door_white_high),
                BitmapFactory.decodeResource(res, R.drawable.spr_door_white_high_open));

        //ID index 24
        entityArray[24] = new Entity(1, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_high_airplane),
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_high_airplane_open));

        //ID index 25
        entityArray[25] = new Entity(1, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_high_blade),
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_high_blade_open));

        //ID index 26
        entityArray[26] = new Entity(1, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_high_torch),
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_high_torch_open));

        //ID index 27
        entityArray[27] = new Entity(9, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_high_blocked),
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_high_open));


        //ID index 28
        entityArray[28] = new Entity(1, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_high),
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_high_open));


        //ID index 29
        entityArray[29] = new Entity(10, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_curtain_open));

        //ID index 30
        entityArray[30] = new Entity(3, true,
                BitmapFactory.decodeResource(res, R.drawable.spr_corridor_vase));

        //ID index 31
        entityArray[31] = new Entity(3, true,
                BitmapFactory.decodeResource(res, R.drawable.spr_corridor_window_bot));

        //ID index 32
        entityArray[32] = new Entity(1, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_corridor_window),
                BitmapFactory.decodeResource(res, R.drawable.spr_corridor_window_open));

        //ID index 33
        entityArray[33] = new Entity(0, false,
                BitmapFactory.decodeResource(res, R.drawable.bat_rig_1),
                BitmapFactory.decodeResource(res, R.drawable.bat_rig_2),
                BitmapFactory.decodeResource(res, R.drawable.bat_rig_3),
                BitmapFactory.decodeResource(res, R.drawable.bat_rig_4),
                BitmapFactory.decodeResource(res, R.drawable.bat_rig_5),
                BitmapFactory.decodeResource(res, R.drawable.bat_rig_6),
                BitmapFactory.decodeResource(res, R.drawable.bat_lef_1),
                BitmapFactory.decodeResource(res, R.drawable.bat_lef_2),
                BitmapFactory.decodeResource(res, R.drawable.bat_lef_3),
                BitmapFactory.decodeResource(res, R.drawable.bat_lef_4),
                BitmapFactory.decodeResource(res, R.drawable.bat_lef_5),
                BitmapFactory.decodeResource(res, R.drawable.bat_lef_6));

        //ID index 34
        entityArray[34] = new Entity(4, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_gojko));


        //ID index 35
        entityArray[35] = new Entity(5, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_gojko_torch));


        //ID index 36
        entityArray[36] = new Entity(4, false,
                BitmapFactory.decodeResource(res, R.drawable.blue_diamond),
                BitmapFactory.decodeResource(res, R.drawable.blue_diamond));

        //ID index 37
        entityArray[37] = new Entity(10, false,
                BitmapFactory.decodeResource(res, R.drawable.bat_rig_upside_down));

        //ID index 38
        entityArray[38] = new Entity(4, false,
                BitmapFactory.decodeResource(res, R.drawable.gearbox_empty));


        //ID index 39
        entityArray[39] = new Entity(10, false,
                BitmapFactory.decodeResource(res, R.drawable.gearbox_1),
                BitmapFactory.decodeResource(res, R.drawable.gearbox_2),
                BitmapFactory.decodeResource(res, R.drawable.gearbox_3),
                BitmapFactory.decodeResource(res, R.drawable.gearbox_4),
                BitmapFactory.decodeResource(res, R.drawable.gearbox_5),
                BitmapFactory.decodeResource(res, R.drawable.gearbox_6));


        //ID index 40
        entityArray[40] = new Entity(5, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_fireplace_fire_1),
                BitmapFactory.decodeResource(res, R.drawable.spr_fireplace_fire_2),
                BitmapFactory.decodeResource(res, R.drawable.spr_fireplace_fire_3),
                BitmapFactory.decodeResource(res, R.drawable.spr_fireplace_fire_4),
                BitmapFactory.decodeResource(res, R.drawable.spr_fireplace_fire_5),
                BitmapFactory.decodeResource(res, R.drawable.spr_fireplace_fire_6));


        // menu item bitmaps
        menuParcel = BitmapFactory.decodeResource(res, R.drawable.menu_parcel);

        // Each inventory item has a lit and a dark bitmap. The menu branch of render picks between
        // them with the same tag tests that onTouchEvent uses to decide whether tapping the item
        // opens its dialogue.
        menuJournal = BitmapFactory.decodeResource(res, R.drawable.menu_journal);
        menuJournalShadow = BitmapFactory.decodeResource(res,
                R.drawable.menu_journal_dark);

        menuRepellent = BitmapFactory.decodeResource(res, R.drawable.menu_repellent);
        menuRepellentShadow = BitmapFactory.decodeResource(res,
                R.drawable.menu_repellent_dark);

        menuLantern = BitmapFactory.decodeResource(res, R.drawable.menu_lantern);
        menuLanternShadow = BitmapFactory.decodeResource(res, R.drawable.menu_lantern_dark);

        menuKey = BitmapFactory.decodeResource(res, R.drawable.menu_key);
        menuKeyShadow = BitmapFactory.decodeResource(res, R.drawable.menu_key_dark);

        menuGear = BitmapFactory.decodeResource(res, R.drawable.menu_gear);
        menuGearShadow = BitmapFactory.decodeResource(res, R.drawable.menu_gear_dark);

        menuGlasses = BitmapFactory.decodeResource(res, R.drawable.menu_glasses);
        menuGlassesShadow = BitmapFactory.decodeResource(res, R.drawable.menu_glasses_dark);

        menuCoffee = BitmapFactory.decodeResource(res, R.drawable.menu_coffee);
        menuCoffeeShadow = BitmapFactory.decodeResource(res, R.drawable.menu_coffee_dark);

        menuDiamond = BitmapFactory.decodeResource(res, R.drawable.menu_diamond);
        menuDiamondShadow = BitmapFactory.decodeResource(res,
                R.drawable.menu_diamond_dark);


        // Entity portraits
        portraitCnt = 7;
        // portraitCnt + 1 slots, so every value from 0 to portraitCnt is a valid portrait ID.
        portraitArray = new Bitmap[portraitCnt + 1];
        portraitArray[0] = BitmapFactory.decodeResource(res,
                R.drawable.prt_djura_drawing);
        portraitArray[1] = BitmapFactory.decodeResource(res,
                R.drawable.prt_gazda_drawing);
        portraitArray[2] = BitmapFactory.decodeResource(res, R.drawable.prt_hint);
        portraitArray[3] = BitmapFactory.decodeResource(res,
                R.drawable.prt_vamp_drawing);
        portraitArray[4] = BitmapFactory.decodeResource(res, R.drawable.prt_bag);
        portraitArray[5] = BitmapFactory.decodeResource(res, R.drawable.prt_andrej);
        portraitArray[6] = BitmapFactory.decodeResource(res, R.drawable.prt_milos);
        portraitArray[7] = BitmapFactory.decodeResource(res, R.drawable.prt_djura);

        // Illustrations; index 0 stays empty
        illustrationCnt = 13;
        // Slot 0 stays null. render draws an illustration only when getIllustrationID() is
        // nonzero, so 0 can never reach a null slot.
        illustrationArray = new Illustration[illustrationCnt + 1];
        // A six-image illustration. render passes ticks to getFrame, which gives Illustration what
        // it needs to step through these images.
        illustrationArray[1] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.ill_jump_arrows_for_note_right_pressed),
                BitmapFactory.decodeResource(res, R.drawable.ill_jump_arrows_for_note_unpressed),
                BitmapFactory.decodeResource(res, R.drawable.ill_jump_arrows_for_note_left_pressed),
                BitmapFactory.decodeResource(res, R.drawable.ill_jump_arrows_for_note_unpressed),
                BitmapFactory.decodeResource(res, R.drawable.ill_jump_arrows_for_note_center_pressed),
                BitmapFactory.decodeResource(res, R.drawable.ill_jump_arrows_for_note_unpressed));

        illustrationArray[2] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.ill_bt_action),
                BitmapFactory.decodeResource(res, R.drawable.ill_bt_action_pressed));

        illustrationArray[3] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.ill_bt_scroll),
                BitmapFactory.decodeResource(res, R.drawable.ill_bt_scroll_pressed));

        illustrationArray[4] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.menu_journal));

        illustrationArray[5] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.menu_coffee));

        illustrationArray[6] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.menu_key));

        illustrationArray[7] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.menu_lantern));

        illustrationArray[8] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.menu_repellent));

        illustrationArray[9] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.menu_gear));

        illustrationArray[10] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.menu_glasses));

        illustrationArray[11] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.ill_bag_to_door));

        illustrationArray[12] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.menu_diamond));

        illustrationArray[13] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.ill_regular_buttons_unpressed),
                BitmapFactory.decodeResource(res, R.drawable.ill_regular_buttons_lef_pressed),
                BitmapFactory.decodeResource(res, R.drawable.ill_regular_buttons_rig_pressed));


        // DST_ATOP transfer mode for compositing sprites
        xfer = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);


    }

public void setDialogueLines() {
      	dialogueLineCount = 447 - 272;
      	dialogueLine = new DialogueLine[dialogueLineCount + 1];
      	
        // The _eng text file is opened first and replaced by the _srb file when btSRB is pressed,
        // so the language used is whatever the main menu showed when the game started.
        Scanner scanner_utf8 = new Scanner(res.openRawResource(R.raw.dialogue_utf8_eng));
        if (btSRB.getPressed()) {
            scanner_utf8.close();
            scanner_utf8 = new Scanner(res.openRawResource(R.raw.dialogue_utf8_srb));
        }
        
        // Both languages share one numeric file, so the two text files must keep the same record
        // order and exactly six lines per record.
        Scanner scanner_data = new Scanner(res.openRawResource(R.raw.dialogue_data));
        
        // The same six-element array is refilled for every record before being passed to each
        // DialogueLine.
        String[] s = new String[6];
        for (int i = 1; i <= dialogueLineCount; i++) {
        	 	String read = scanner_data.nextLine();
      	 		// Splits on single spaces, so a data line needs at least 15 tokens with exactly
      	 		// one space between them. Two spaces in a row produce an empty token, and
      	 		// Integer.valueOf then throws.
      	 		String[] argS = read.split(" ");
              	for (int j = 0; j < 6; j++) {
              		s[j] = scanner_utf8.nextLine();
              	}
              	
              	// The fifteen integers hold everything the rest of this class asks a DialogueLine
              	// for: the next-line links and the tag condition that picks between them, the tag
              	// change, portrait, illustration, window and text colours, sound, black-screen
              	// flag and effect.
              	dialogueLine[i] = new DialogueLine(s, Integer.valueOf(argS[0]), Integer.valueOf(argS[1]), Integer.valueOf(argS[2]), Integer.valueOf(argS[3]), Integer.valueOf(argS[4]), Integer.valueOf(argS[5]), Integer.valueOf(argS[6]), Integer.valueOf(argS[7]), Integer.valueOf(argS[8]), Integer.valueOf(argS[9]), Integer.valueOf(argS[10]), Integer.valueOf(argS[11]), Integer.valueOf(argS[12]), Integer.valueOf(argS[13]), Integer.valueOf(argS[14]));
        }
        scanner_utf8.close();
        scanner_data.close();
    }
  
    /**
     * Registers the twelve sound effects with IDs 1 to 12 in the order below. The playSound calls
     * elsewhere depend on that order: 1 is hero_poof on death, 2 door_locked, 3 door_open, 4
     * door_close, 5 door_stuck, 6 button_click and 7 torch_lit. Dialogue lines choose their sound
     * through getSfxID().
     */
    public void setSounds() {
      	setSoundEffectsEnabled(true);
      	soundPlayer = new SoundPlayer(getContext(), 20);
      	int i = 0;
      	soundPlayer.addSound(++i, R.raw.hero_poof);
    		soundPlayer.addSound(++i, R.raw.door_locked);
   		soundPlayer.addSound(++i, R.raw.door_open);
   		soundPlayer.addSound(++i, R.raw.door_close);
      	soundPlayer.addSound(++i, R.raw.door_stuck);
      	soundPlayer.addSound(++i, R.raw.button_click);
      	soundPlayer.addSound(++i, R.raw.torch_lit);
    		soundPlayer.addSound(++i, R.raw.sfx_paper);
      	soundPlayer.addSound(++i, R.raw.sfx_knock);
      	soundPlayer.addSound(++i, R.raw.sfx_crash);
      	soundPlayer.addSound(++i, R.raw.sfx_hrk);
      	soundPlayer.addSound(++i, R.raw.sfx_srk);
    }

 	/**
 	 * Reads an unsigned decimal number at pos and then steps over the single separator after it.
 	 * For the text "12 7 ", it returns 12 with pos moved from 0 to 3, then 7 with pos at 5. A
 	 * non-digit at pos gives 0 and skips that one character, and no minus sign is recognised.
 	 */
 	private int getNextInteger(StringBuilder text) {
    		int ret = 0;
    		while ( text.charAt(pos) <= '9' && text.charAt(pos) >= '0' ) {
    			ret = ret * 10 + (text.charAt(pos) - '0');
    			pos++;
    		}
    		// Steps past exactly one separator. setOriginalRoomData joins the file's lines with
    		// one space, which keeps the numbers one character apart even across line ends.
    		pos++;
    		return ret;
 	}

  	private int minInt(int a, int b) {
  		return (a < b ? a : b);
  	}

  	private int maxInt(int a, int b) {
  		return (a > b ? a : b);
  	}
  	
  	/**
  	 * Used to turn old and new hero or airplane boxes into the range of tile rows or columns that
  	 * a move can touch.
  	 */
  	private int min4Int(int a, int b, int c, int d) {
  		return minInt(minInt(a,b),minInt(c,d));
  	}

  	private int max4Int(int a, int b, int c, int d) {
  		return maxInt(maxInt(a,b),maxInt(c,d));
  	}

  	/**
  	 * For Integer.MIN_VALUE, -a overflows back to the same negative value.
  	 */
  	private int absInt(int a) {
  		return (a > 0 ? a : -a);
  	}

  	private int signInt(int a) {
  		if ( a > 0 ) return 1; 
  		else if ( a < 0 ) return -1; 
  		else return 0;
  	}

  	/**
  	 * Truncates toward zero: 2.7 gives 2 and -2.7 gives -2. Entity steps are therefore never
  	 * rounded away from zero.
  	 */
  	private int customRound(float a) {
  		return (int)(a >= 0 ? Math.floor(a) : -Math.floor(-a));
  	}

  	/**
  	 * True when an odd number of the three inputs are true: exactly one, or all three. (true,
  	 * true, false) gives false, and (true, true, true) gives true. Tag rule 1000 keeps an entity
  	 * when this is true, and rule 1001 when it is false.
  	 */
  	private boolean XOR(boolean x, boolean y, boolean z) {
  		return ( x && !y && !z ) || ( !x && y && !z ) || ( !x && !y && z ) || ( x && y && z ); 
  	}
  	
 	/**
 	 * Parses all 48 room files into roomArray, fills the pool of working entity instances, then
 	 * loads the checkpoint and every tag from SharedPreferences. It needs res, tileWidth and
 	 * tileHeight from setBasics, entityArray from setBitmaps and the Tag arrays from makeTagArray.
 	 * Entity coordinates, movement bounds and starting speeds are fixed here once, so resetLevel
 	 * and room changes only copy them.
 	 */
 	public void setOriginalRoomData() {
 		// Must equal the number of case labels in the switch below. An index without a case would
 		// reuse the previous, already closed scanner.
 		roomCount = 21 + 27;
 		roomArray = new Room[roomCount];
 		// A fixed pool of 100. setCurrentRoomData writes into its first getEntityInstanceCnt()
 		// slots, so no room file may list more entities than that.
 		currEntityInstance = new EntityInstance[100];
 		tmpEntityInstance = new EntityInstance();
  		for (int i = 0; i < 100; i++) {
  				currEntityInstance[i] = new EntityInstance();
  		}
 		
 		StringBuilder text = new StringBuilder();
 		Scanner scanner = new Scanner(res.openRawResource(R.raw.room00));
 		scanner.close();
 		// Each pass reads one file whole into text, builds the Room from it and then clears text
 		// for the next file.
 		for (int i = 0; i < roomCount; i++) {
 			switch(i) {
 				case 0: scanner = new Scanner(res.openRawResource(R.raw.room00)); break;
 				case 1: scanner = new Scanner(res.openRawResource(R.raw.room01)); break;
 				case 2: scanner = new Scanner(res.openRawResource(R.raw.room02)); break;
 				case 3: scanner = new Scanner(res.openRawResource(R.raw.room03)); break;
 				case 4: scanner = new Scanner(res.openRawResource(R.raw.room04)); break;
 				case 5: scanner = new Scanner(res.openRawResource(R.raw.room05)); break;
 				case 6: scanner = new Scanner(res.openRawResource(R.raw.room06)); break;
 				case 7: scanner = new Scanner(res.openRawResource(R.raw.room07)); break;
 				case 8: scanner = new Scanner(res.openRawResource(R.raw.room08)); break;
 				case 9: scanner = new Scanner(res.openRawResource(R.raw.room09)); break;
 				case 10: scanner = new Scanner(res.openRawResource(R.raw.room10)); break;
 				case 11: scanner = new Scanner(res.openRawResource(R.raw.room11)); break;
 				case 12: scanner = new Scanner(res.openRawResource(R.raw.room12)); break;
 				case 13: scanner = new Scanner(res.openRawResource(R.raw.room13)); break;
 				case 14: scanner = new Scanner(res.openRawResource(R.raw.room14)); break;
 				case 15: scanner = new Scanner(res.openRawResource(R.raw.room15)); break;
 				case 16: scanner = new Scanner(res.openRawResource(R.raw.room16)); break;
 				case 17: scanner = new Scanner(res.openRawResource(R.raw.room17)); break;
 				case 18: scanner = new Scanner(res.openRawResource(R.raw.room18)); break;
 				case 19: scanner = new Scanner(res.openRawResource(R.raw.room19)); break;
 				case 20: scanner = new Scanner(res.openRawResource(R.raw.room20)); break;
 				case 21: scanner = new Scanner(res.openRawResource(R.raw.room21)); break;
 				case 22: scanner = new Scanner(res.openRawResource(R.raw.room22)); break;
 				case 23: scanner = new Scanner(res.openRawResource(R.raw.room23)); break;
 				case 24: scanner = new Scanner(res.openRawResource(R.raw.room24)); break;
 				case 25: scanner = new Scanner(res.openRawResource(R.raw.room25)); break;
 				case 26: scanner = new Scanner(res.openRawResource(R.raw.room26)); break;
 				case 27: scanner = new Scanner(res.openRawResource(R.raw.room27)); break;
 				case 28: scanner = new Scanner(res.openRawResource(R.raw.room28)); break;
 				case 29: scanner = new Scanner(res.openRawResource(R.raw.room29)); break;
 				case 30: scanner = new Scanner(res.openRawResource(R.raw.room30)); break;
 				case 31: scanner = new Scanner(res.openRawResource(R.raw.room31)); break;
 				case 32: scanner = new Scanner(res.openRawResource(R.raw.room32)); break;
 				case 33: scanner = new Scanner(res.openRawResource(R.raw.room33)); break;
 				case 34: scanner = new Scanner(res.openRawResource(R.raw.room34)); break;
 				case 35: scanner = new Scanner(res.openRawResource(R.raw.room35)); break;
 				case 36: scanner = new Scanner(res.openRawResource(R.raw.room36)); break;
 				case 37: scanner = new Scanner(res.openRawResource(R.raw.room37)); break;
 				case 38: scanner = new Scanner(res.openRawResource(R.raw.room38)); break;
 				case 39: scanner = new Scanner(res.openRawResource(R.raw.room39)); break;
 				case 40: scanner = new Scanner(res.openRawResource(R.raw.room40)); break;
 				case 41: scanner = new Scanner(res.openRawResource(R.raw.room41)); break;
 				case 42: scanner = new Scanner(res.openRawResource(R.raw.room42)); break;
 				case 43: scanner = new Scanner(res.openRawResource(R.raw.room43)); break;
 				case 44: scanner = new Scanner(res.openRawResource(R.raw.room44)); break;
 				case 45: scanner = new Scanner(res.openRawResource(R.raw.room45)); break;
 				case 46: scanner = new Scanner(res.openRawResource(R.raw.room46)); break;
 				case 47: scanner = new Scanner(res.openRawResource(R.raw.room47)); break;
 			}
 		
	 		// Append each line of text into a StringBuilder "text" separated with space
	 		try {
		
	 			// Joins every line with a trailing space, so getNextInteger sees a single stream
	 			// of numbers with one character between each of them.
	 			while(scanner.hasNextLine()) 
	             text.append(scanner.nextLine() + " ");
	 		} finally {
		
	 			scanner.close();
	        }
 		pos = 0;
 		// The first four numbers of a room file go to the Room constructor. The loops below read
 		// the room's width, height and entity count back through getWidth(), getHeight() and
 		// getEntityInstanceCnt().
 		roomArray[i] = new Room(getNextInteger(text), getNextInteger(text), getNextInteger(text), getNextInteger(text));
 		
        // Tiles are stored row by row, with the column index varying fastest. With width 3, the
        // values a b c d e f set row 0 to a, b, c and row 1 to d, e, f, and setTile takes the
        // column first.
        for (int j = 0; j < roomArray[i].getHeight(); j++) {
        	for (int k = 0; k < roomArray[i].getWidth(); k++) {
                roomArray[i].setTile(k, j, (short)getNextInteger(text));
            }
        }
        
        for (int j = 0; j < roomArray[i].getEntityInstanceCnt(); j++) {
        	// Each entity record is a blueprint index, a tile column, a tile row and then seven
        	// args, ten numbers in total.
        	tmpEntityInstance.setEntityType(entityArray[getNextInteger(text)]);
        		
        		tmpEntityInstance.setPosX((short)getNextInteger(text));
        		tmpEntityInstance.setPosY((short)getNextInteger(text));
                
        		// Centres the entity horizontally in its tile: with tileWidth 64, column 3 gives x
        		// = 3 * 64 + 32 = 224.
        		tmpEntityInstance.setCoordX(tmpEntityInstance.getPosX() * tileWidth + tileWidth / 2);
        		// coordY is the bottom edge of the entity, raised by getFactor() quarters of a
        		// tile. With tileHeight 64, row 5 and factor 0, it is 384; factor 2 lifts it by 32
        		// to 352.
        		tmpEntityInstance.setCoordY(tmpEntityInstance.getPosY() * tileHeight + tileHeight - (tmpEntityInstance.getEntityType().getFactor() * tileHeight) / 4);
                
        		// The args are stored 1-based: getArg(1) to getArg(7) return these seven values in
        		// file order.
        		tmpEntityInstance.setArgs(getNextInteger(text), getNextInteger(text), getNextInteger(text), getNextInteger(text), getNextInteger(text), getNextInteger(text), getNextInteger(text));
                
        		// Every instance starts at rest. Only the branch below gives speeds, and only to
        		// movers.
        		tmpEntityInstance.setHorSpeed(0.0f);
        		tmpEntityInstance.setVerSpeed(0.0f);
        		
        		// Only solid entities or reaction type 0 with a nonzero behaviour in arg3 become
        		// movers. For them, arg1 and arg2 are the tile column and row at the far corner of
        		// their travel area, and the starting tile is the near corner.
        		if ( (tmpEntityInstance.getEntityType().getSolid() || tmpEntityInstance.getEntityType().getEntityReactionType() == 0) && tmpEntityInstance.getArg(3) > 0 ) {
        			int startPosX, startPosY, endPosX, endPosY;
        			startPosX = tmpEntityInstance.getPosX();
        			startPosY = tmpEntityInstance.getPosY();
        			endPosX = tmpEntityInstance.getArg(1);
        			endPosY = tmpEntityInstance.getArg(2);
        			
        			// The travel area covers whole tiles from both corners. Columns 2 and 5 with
        			// tileWidth 64 give a left bound of 128 and a right bound of 6 * 64 - 1 = 383.
        			tmpEntityInstance.setLefBoundX(minInt(startPosX, endPosX) * tileWidth);
        			tmpEntityInstance.setRigBoundX(( maxInt(startPosX, endPosX) + 1 ) * tileWidth - 1);
        			tmpEntityInstance.setTopBoundY(minInt(startPosY, endPosY) * tileHeight);
        			tmpEntityInstance.setBotBoundY(( maxInt(startPosY, endPosY) + 1 ) * tileHeight - 1);
        			
        			int entXlef, entXrig, entYtop, entYbot;
                	// An entity's box is its current frame, centred on coordX, ending at coordY -
                	// 1 and extending one frame height above that. ticks is still 0 here, so frame
                	// 0 is measured.
                	entXlef = tmpEntityInstance.getCoordX() - tmpEntityInstance.getEntityType().getFrame(ticks, false).getWidth() / 2;
                	entXrig = tmpEntityInstance.getCoordX() + tmpEntityInstance.getEntityType().getFrame(ticks, false).getWidth() / 2 - 1;
                	entYtop = tmpEntityInstance.getCoordY() - tmpEntityInstance.getEntityType().getFrame(ticks, false).getHeight();
                	entYbot = tmpEntityInstance.getCoordY() - 1;
        			
                	// Shifts an entity that starts partly outside its area just far enough to sit
                	// inside it. An entity 10 pixels past the left bound moves 10 pixels right.
                	if ( entXlef < tmpEntityInstance.getLefBoundX() ) {
                		tmpEntityInstance.setCoordX(tmpEntityInstance.getCoordX() + tmpEntityInstance.getLefBoundX() - entXlef);
                	}
                	
                	if ( entXrig > tmpEntityInstance.getRigBoundX() ) {
                		tmpEntityInstance.setCoordX(tmpEntityInstance.getCoordX() + tmpEntityInstance.getRigBoundX() - entXrig);
                	}
                	
                	if ( entYtop < tmpEntityInstance.getTopBoundY() ) {
                		tmpEntityInstance.setCoordY(tmpEntityInstance.getCoordY() + tmpEntityInstance.getTopBoundY() - entYtop);
                	}
                	
                	if ( entYbot > tmpEntityInstance.getBotBoundY() ) {
                		tmpEntityInstance.setCoordY(tmpEntityInstance.getCoordY() + tmpEntityInstance.getBotBoundY() - entYbot);
                	}
        			
                	float entSpeed;
                	
                	// Behaviours come in groups of four speeds: 1, 5 and 9 give 0.5; 2, 6 and 10
                	// give 1.0; 3, 7 and 11 give 1.5; 4, 8 and 12 give 2.0. The value of 13 is
                	// overwritten below.
                	switch ( tmpEntityInstance.getArg(3) ) {
                	case 1: case 5: case 9: entSpeed = 0.5f; break;
                	case 2: case 6: case 10: entSpeed = 1.0f; break;
                	case 3: case 7: case 11: entSpeed = 1.5f; break;
                	case 4: case 8: case 12: entSpeed = 2.0f; break;
                	case 13: entSpeed = 2.0f; break;
                	default: entSpeed = 0.0f; break;
                	}
                	
                	float tmpHorSpeed, tmpVerSpeed;
        			
        			// Behaviours 1 to 4 move along the diagonal of the free space in the area,
        			// which is the area minus the frame. A free space 128 wide and 0 high gives
        			// all the speed to the horizontal axis and none to the vertical.
        			if ( 1 <= tmpEntityInstance.getArg(3) && tmpEntityInstance.getArg(3) <= 4 ) {
        				float deltaX, deltaY;
        				
                		deltaX = tmpEntityInstance.getRigBoundX() - tmpEntityInstance.getLefBoundX() + 1 - tmpEntityInstance.getEntityType().getFrame(ticks, false).getWidth();
                		deltaY = tmpEntityInstance.getBotBoundY() - tmpEntityInstance.getTopBoundY() + 1 - tmpEntityInstance.getEntityType().getFrame(ticks, false).getHeight();
        				
                		tmpHorSpeed = entSpeed * deltaX / (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                		tmpVerSpeed = entSpeed * deltaY / (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        			}
        			else if ( 5 <= tmpEntityInstance.getArg(3) && tmpEntityInstance.getArg(3) <= 8 ) {
        				// Behaviours 5 to 8 start along the wall nearest the entity, running
        				// clockwise on screen: near the top-left corner it moves right, top-right
        				// down, bottom-right left and bottom-left up.
        				if ( entYtop - tmpEntityInstance.getTopBoundY() < tmpEntityInstance.getBotBoundY() - entYbot ) {                  				  
        					if ( entXlef - tmpEntityInstance.getLefBoundX() < tmpEntityInstance.getRigBoundX() - entXrig ) {
        						tmpHorSpeed = entSpeed;
            					tmpVerSpeed = 0.0f;                  					
        					}
        					else {
        						tmpHorSpeed = 0.0f;
            					tmpVerSpeed = entSpeed;                    					
        					}
        				}
                		else {
                			if ( entXlef - tmpEntityInstance.getLefBoundX() < tmpEntityInstance.getRigBoundX() - entXrig ) {
                				tmpHorSpeed = 0.0f;
                				tmpVerSpeed = -entSpeed;                				
                			}
                			else {
                				tmpHorSpeed = -entSpeed;
                				tmpVerSpeed = 0.0f;                				
                			}
                		}
                	}
                	else if ( 9 <= tmpEntityInstance.getArg(3) && tmpEntityInstance.getArg(3) <= 12 ) {
                		// Behaviours 9 to 12 run the other way round: top-left moves down,
                		// top-right left, bottom-right up and bottom-left right.
                		if ( entYtop - tmpEntityInstance.getTopBoundY() < tmpEntityInstance.getBotBoundY() - entYbot ) {                    		
                			if ( entXlef - tmpEntityInstance.getLefBoundX() < tmpEntityInstance.getRigBoundX() - entXrig ) {
                				tmpHorSpeed = 0.0f;
                    			tmpVerSpeed = entSpeed;                    				
                			}
                			else {
                				tmpHorSpeed = -entSpeed;
                    			tmpVerSpeed = 0.0f;                    				
                			}
                		}
                    	else {
                    		if ( entXlef - tmpEntityInstance.getLefBoundX() < tmpEntityInstance.getRigBoundX() - entXrig ) {
                    			tmpHorSpeed = entSpeed;
                    			tmpVerSpeed = 0.0f;                    			
                    		}
                    		else {
                    			tmpHorSpeed = 0.0f;
                    			tmpVerSpeed = -entSpeed;                    			
                    		}
                    	}
                	}
                	else if ( tmpEntityInstance.getArg(3) == 13 ) {
                        // Behaviour 13 gets a fixed first velocity. updateHeroPosition recomputes
                        // it every tick to head for the hero.
                        tmpHorSpeed = -1.0f;
            			tmpVerSpeed = +1.0f;                 		
                	}
                	else {
                		tmpHorSpeed = 0.0f;
            			tmpVerSpeed = 0.0f;                 		
                	}
                			
                	tmpEntityInstance.setHorSpeed(tmpHorSpeed);
                	tmpEntityInstance.setVerSpeed(tmpVerSpeed);
        		}
        		
        		// The reused tmpEntityInstance is refilled on the next pass, so everything about
        		// this record has been set before this call.
        		roomArray[i].setEntityInstance(j, tmpEntityInstance);
        }
        
        // Clears the buffer so the next file's numbers start at position 0.
        text.delete(0, text.length());
 		}
 		
 		// Loads the last checkpoint. The defaults (room 21, tile 6, 13, no deaths) are the same
 		// start that startGame writes when btReset is pressed.
 		SharedPreferences settings = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    		
    		currRoomIdx = settings.getInt("roomIDX", 21);
    		startX = settings.getInt("startX", 6);
    		startY = settings.getInt("startY", 13);
    		deathToll = settings.getInt("deathToll", 0);
    		
    		String key = new String();
    		
         // Builds the zero-padded key for each tag: 7 gives "007" and 123 gives "123". These are
         // the keys startGame and updateLoadingRoomAnimation write.
         for (int i = 0; i <= 999; i++) {
        		key = String.valueOf(i / 100) + String.valueOf(i / 10 % 10) + String.valueOf(i % 10);
        		Tag[i] = settings.getBoolean(key, false);
        		// startTag is the checkpoint copy that resetLevel restores Tag from after a death.
        		startTag[i] = Tag[i];
        }
 }
 	
  	/**
  	 * Copies every field of the current room's stored entity instances into the working pool. This
  	 * puts moved, hidden or pressed entities back to their loaded state, while the stored
  	 * instances themselves stay untouched. Callers run the tag filter afterwards to hide the
  	 * entities whose rules fail.
  	 */
  	public void setCurrentRoomData() {		
  		for(int i = 0; i < roomArray[currRoomIdx].getEntityInstanceCnt(); i++) {
  			currEntityInstance[i].setCoordX(roomArray[currRoomIdx].getEntityInstance(i).getCoordX());
  			currEntityInstance[i].setCoordY(roomArray[currRoomIdx].getEntityInstance(i).getCoordY());
  			currEntityInstance[i].setEntityType(roomArray[currRoomIdx].getEntityInstance(i).getEntityType());
  			currEntityInstance[i].setPosX(roomArray[currRoomIdx].getEntityInstance(i).getPosX());
  			currEntityInstance[i].setPosY(roomArray[currRoomIdx].getEntityInstance(i).getPosY());
  			currEntityInstance[i].setArgs(roomArray[currRoomIdx].getEntityInstance(i).getArg(1), roomArray[currRoomIdx].getEntityInstance(i).getArg(2),roomArray[currRoomIdx].getEntityInstance(i).getArg(3), roomArray[currRoomIdx].getEntityInstance(i).getArg(4), roomArray[currRoomIdx].getEntityInstance(i).getArg(5), roomArray[currRoomIdx].getEntityInstance(i).getArg(6), roomArray[currRoomIdx].getEntityInstance(i).getArg(7));
  			// Clears the hidden-and-waiting flag, so the tag filter that follows decides
  			// visibility from scratch.
  			currEntityInstance[i].setHasToReturn(false);
  			currEntityInstance[i].setStartX(roomArray[currRoomIdx].getEntityInstance(i).getStartX());
  			currEntityInstance[i].setStartY(roomArray[currRoomIdx].getEntityInstance(i).getStartY());
  			currEntityInstance[i].setEndX(roomArray[currRoomIdx].getEntityInstance(i).getEndX());
  			currEntityInstance[i].setEndY(roomArray[currRoomIdx].getEntityInstance(i).getEndY());
  			currEntityInstance[i].setVerSpeed(roomArray[currRoomIdx].getEntityInstance(i).getVerSpeed());
  			currEntityInstance[i].setHorSpeed(roomArray[currRoomIdx].getEntityInstance(i).getHorSpeed());
  			currEntityInstance[i].setLefBoundX(roomArray[currRoomIdx].getEntityInstance(i).getLefBoundX());
  			currEntityInstance[i].setRigBoundX(roomArray[currRoomIdx].getEntityInstance(i).getRigBoundX());
  			currEntityInstance[i].setTopBoundY(roomArray[currRoomIdx].getEntityInstance(i).getTopBoundY());
  			currEntityInstance[i].setBotBoundY(roomArray[currRoomIdx].getEntityInstance(i).getBotBoundY());
  		}
  	}
    
  	/**
  	 * Restarts from the last checkpoint after the death animation ends. It moves the hero to the
  	 * start tile, restores the tags saved at the checkpoint, releases every game button, reloads
  	 * and filters the room's entities and puts back the checkpoint camera. It also counts and
  	 * saves the death and takes the airplane back.
  	 */
  	public void resetLevel() {
  		hero.setX(startX * tileWidth + tileWidth / 2);
        hero.setY((startY + 1) * tileHeight);
        
        // Drops any tag change or action queued during the fatal tick, so none of them applies
        // after the restart.
        modifyTag = -1;
        actionHandler = false;
        
        // Undoes every tag changed since the last checkpoint, because startTag was last copied at
        // a room change or at game start.
        for (int i = 0; i < 1000; i++) {
    			Tag[i] = startTag[i]; 
        }
        
        // Releases all eight game buttons. Without this, a button held at the moment of death
        // would keep driving the hero after the restart, since updateHeroPosition reads the
        // pressed state every tick.
        btScroll.setPressed(false);
        btMenu.setPressed(false);
        btJumpLeft.setPressed(false);
        btJumpRight.setPressed(false);
        btLeft.setPressed(false);
        btDodge.setPressed(false);
    	btAction.setPressed(false);
       	btRight.setPressed(false);
    		
       	// Reloads the room's entities so that movers, pressed switches and hidden entities return
       	// to their file state before the tag filter below.
       	setCurrentRoomData();
       	
       	
       	for (int j = 0; j < roomArray[currRoomIdx].getEntityInstanceCnt(); j++) {
       		// An instance stays only if one rule holds: arg4 1000 keeps it when the XOR of tags
       		// arg5..arg7 is true, arg4 1001 keeps it when that XOR is false, and arg4 below 1000
       		// keeps it when tag arg4 equals (arg5 == 1) and tag arg6 equals (arg7 == 1). Every
       		// other instance is moved off screen to (-500, -500), so this filter depends on Tag
       		// having been restored from startTag first.
       		if ( !( (currEntityInstance[j].getArg(4) == 1000) && (XOR(Tag[currEntityInstance[j].getArg(5)], Tag[currEntityInstance[j].getArg(6)], Tag[currEntityInstance[j].getArg(7)])) ) 
       				&& !( (currEntityInstance[j].getArg(4) == 1001) && !(XOR(Tag[currEntityInstance[j].getArg(5)], Tag[currEntityInstance[j].getArg(6)], Tag[currEntityInstance[j].getArg(7)])) )
       				&& !( (currEntityInstance[j].getArg(4)) < 1000 && (Tag[currEntityInstance[j].getArg(4)] == (currEntityInstance[j].getArg(5) == 1)) && (Tag[currEntityInstance[j].getArg(6)] == (currEntityInstance[j].getArg(7) == 1)) ) ) {
       			currEntityInstance[j].setCoordX(-500);
       			currEntityInstance[j].setCoordY(-500);
       		}
       	}
       		
       	// Restores the camera saved at the last checkpoint rather than centring on the hero.
       	// updateCamera then adjusts it on the next tick.
       	cameraX = startCameraX;
       	cameraY = startCameraY;
       	
       	hero.stop();
       	
       	// Saved with commit right away, so the count survives even if the process ends before the
       	// next checkpoint. The ending dialogue in render reads it.
       	deathToll++;
       	SharedPreferences settings = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
       	SharedPreferences.Editor changes = settings.edit();
       	
       	changes.putInt("deathToll", deathToll);
    		changes.commit();
    		// Takes back a thrown airplane so it does not keep flying after the restart.
    		airplane.stop(true);
  	}
    
  	/**
  	 * Must run before setBitmaps and the room and hero setup, since it sets res and the tile size
  	 * that all of them use. The tile size is read from the tile_default_mask bitmap, which is
  	 * decoded twice, once for each dimension.
  	 */
  	public void setBasics() {
  		res = getResources();
  		tileWidth = BitmapFactory.decodeResource(res, R.drawable.tile_default_mask).getWidth();
  		tileHeight = BitmapFactory.decodeResource(res, R.drawable.tile_default_mask).getHeight();
    	// With 64-pixel tiles this is 6. Tiles narrower than 10 pixels would make it 0, and
    	// rand.nextInt(speedQuotient) in render requires a positive bound.
    	speedQuotient = tileWidth / 10; 	
	  	ticks = 0;    	
    }
    
  	/**
  	 * Allocates the 1000 live tags and their checkpoint copy. It must run before
  	 * setOriginalRoomData, which fills both arrays from the saved preferences.
  	 */
  	public void makeTagArray() {
  		Tag = new boolean [1000];
  		startTag = new boolean [1000];
  		// A fixed seed makes the random flicker of lights repeat the same way on every run.
  		rand = new Random(0);  		
  	}

	/**
	 * Needs startX and startY, so it runs after setOriginalRoomData. The constructor receives the
	 * tile corner, and the setters right after move the hero to the centre and bottom of the start
	 * tile.
	 */
	public void makeHeroAndAirplane(Context context) {
		hero = new Hero(tileWidth * startX, tileHeight * startY, context);
		hero.setX(tileWidth * startX + tileWidth / 2);
		hero.setY(tileHeight * startY + tileHeight);
		hero.stop();
		// The airplane starts at the hero's position, facing the same way.
		airplane = new Airplane(hero.getX(), hero.getY(),
				hero.getIsFacingRight(), context);
	}

	/**
	 * Sets the first camera and saves it as the checkpoint camera. updateCamera reads the hero, so
	 * makeHeroAndAirplane must run first.
	 */
	public void makeCamera() {
		cameraX = 0;
		// Starts with the bottom ten rows of the room in view. A room 20 tiles high with 64-pixel
		// tiles gives cameraY 640, which updateCamera then adjusts to the hero.
		cameraY = roomArray[currRoomIdx].getHeight() * tileHeight - tileHeight
				* 10;
		updateCamera();
		startCameraX = cameraX;
		startCameraY = cameraY;
	}

	/**
	 * From here on, update() and render() act on their calls, beginning with the main menu.
	 */
	public void finishPanelAndStartMainMenu() {
		mainMenuMode = true;
		initialising = false;
	}

	// reaction to the hero colliding with an entity
	public void onCollideWithHero(Entity e) {

		// Only reaction type 0 does anything. It sets death and forces gameRunning on and
		// dialogueMode off, so the next update plays the death animation. Doors, switches and
		// dialogue entities are handled by the action switch in updateHeroPosition instead.
		int entityReactionType = e.getEntityReactionType();
		switch (entityReactionType) {

		case 0:
			death = true;
			gameRunning = true;
			dialogueMode = false;
			break;
		}
	}

	// reaction to the airplane colliding with an entity
	public void onCollideWithAirplane(Entity e, int ID) {

		// Reaction type 0 simply takes the airplane back. Type 2 works a switch remotely: it plays
		// the click, records the switch as entityID so it is drawn with its alternate frame,
		// queues the tag change from arg1 and arg2, and takes the airplane back.
		int entityReactionType = e.getEntityReactionType();

		switch (entityReactionType) {

			case 0:
				airplane.stop(true);
				break;
			// The same tag and value args that the hero uses when pressing a switch with the
			// action button in updateHeroPosition.
			case 2:
				actionHandler = false;
				if (btSound.getPressed())
					soundPlayer.playSound(6);

				entityID = ID;
				modifyTag = currEntityInstance[ID].getArg(1);
				modifyTagVal = currEntityInstance[ID].getArg(2);
				airplane.stop(true);
				break;
		}
	}

	/**
	 * Loading from the main menu is split over several ticks, with render doing the timed drawing.
	 * The first call snapshots the screen. render then wipes that snapshot for 500 ms and sets
	 * transitionAEnd and loadingLabel, and the next call loads the saved or reset game and
	 * switches to gameRunning. From then on updateLoadingRoomAnimation and render's fade phase
	 * finish the transition.
	 */
	private void startGame() {
		// While mainMenuMode is still true, this draws the main-menu buttons into exitRoomBmp,
		// which the wipe then covers. startMoment starts the 500 ms wipe.
		if (openMode) {
			render(canvasTmp, true);
			openMode = false;
			startMoment = System.currentTimeMillis();
			btInit.setPressed(false);
		} else if (transitionAEnd) {
			// Clears the transition flags once both phases have run.
			if (transitionBEnd) {
				roomLoading = false;
				transitionBEnd = false;
				transitionAEnd = false;
			} else if (loadingLabel) {
				SharedPreferences settings = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor changes = settings.edit();
				// A new game starts at room 21, tile 6, 13 with every tag false and no deaths.
				// Without btReset the values loaded by setOriginalRoomData are kept and simply
				// written back.
				if (btReset.getPressed()) {
					startX = 6;
					startY = 13;
					currRoomIdx = 21;
					for (int i = 0; i < 1000; i++)
						Tag[i] = false;
					deathToll = 0;
				}
				// These edits and the tag keys below are saved together by the single commit at
				// the end.
				changes.putInt("startX", startX);
				changes.putInt("startY", startY);
				changes.putInt("roomIDX", currRoomIdx);
				changes.putInt("deathToll", deathToll);

				hero.setX(startX * tileWidth + tileWidth / 2);
				hero.setY((startY + 1) * tileHeight);
				hero.stop();
				// Releases the game buttons so that no press carries over from the menu touch into
				// play.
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
				// Reads the dialogue files only now, after the player has chosen a language in the
				// main menu.
				setDialogueLines();

				// move entities whose tag conditions don't hold out of the room
				for (int j = 0; j < roomArray[currRoomIdx]
						.getEntityInstanceCnt(); j++) {
					// Keeps an entity only if one of its rules holds: arg4 1000 with the XOR of
					// tags arg5..arg7 true, arg4 1001 with that XOR false, or arg4 below 1000 with
					// tag arg4 equal to (arg5 == 1) and tag arg6 equal to (arg7 == 1). With arg4
					// 5, arg5 1, arg6 7 and arg7 0, the entity is kept only when Tag[5] is true
					// and Tag[7] is false. Any other entity is parked at (-500, -500).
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

				// The loaded tags become the new checkpoint: startTag is copied and every tag is
				// written under its three-digit key.
				String strTmp = new String();
				for (int j = 0; j < 1000; j++) {
					startTag[j] = Tag[j];
					strTmp = j / 100 + "";
					strTmp += j / 10 % 10 + "";
					strTmp += j % 10 + "";
					changes.putBoolean(strTmp, Tag[j]);
				}
				changes.commit();

				// Centres the camera on the hero, lets updateCamera clamp it to the room, and
				// saves the result as the checkpoint camera used by resetLevel.
				cameraX = hero.getX() - getWidth() / 2;
				cameraY = hero.getY() - getHeight() / 2;
				updateCamera();
				startCameraX = cameraX;
				startCameraY = cameraY;

				
				// Clearing loadingLabel lets render's second phase run, and the startMoment set at
				// the end starts its 1000 ms fade.
				loadingLabel = false;
				entityID = -1;
				mainMenuMode = false;
				// Leaves the main menu. From the next tick, update() sends the unfinished
				// transition through updateLoadingRoomAnimation.
				gameRunning = true;

				// Overwrites the snapshot with the first frame of the new game. The second phase
				// fades this picture in.
				canvasTmp.drawColor(Color.BLACK);
				render(canvasTmp, true);

				startMoment = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Runs the same timed transition as startGame for doors and triggers in play. It is called
	 * from update() while roomLoading is set. The destination comes from the triggering entity's
	 * args: arg1 is the room, and arg2 and arg3 are the tile column and row for the hero's feet.
	 */
	private void updateLoadingRoomAnimation() {
		// First tick: snapshots the room being left so that render's wipe can black it out.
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
				// The hero lands centred on tile column arg2, with its feet on the bottom edge of
				// row arg3.
				hero.setY((currEntityInstance[entityID].getArg(3) + 1)
						* tileHeight);
				hero.stop();
				// Releases all game buttons, so input held during the transition does not move the
				// hero in the new room.
				btScroll.setPressed(false);
				btMenu.setPressed(false);
				btJumpLeft.setPressed(false);
				btJumpRight.setPressed(false);
				btLeft.setPressed(false);
				btDodge.setPressed(false);
				btAction.setPressed(false);
				btRight.setPressed(false);

				
				// Only a different room triggers the reload and the checkpoint. A destination in
				// the same room just moves the hero, so tags and the checkpoint stay as they were.
				if (currRoomIdx != currEntityInstance[entityID].getArg(1)) {
					SharedPreferences settings = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor changes = settings.edit();
					
					// The arrival tile becomes the new checkpoint that resetLevel returns to after
					// a death.
					startX = currEntityInstance[entityID].getArg(2);
					startY = currEntityInstance[entityID].getArg(3);
					currRoomIdx = currEntityInstance[entityID].getArg(1);
					changes.putInt("startX",startX);
					changes.putInt("startY",startY);
					changes.putInt("roomIDX",currRoomIdx);
					changes.putInt("deathToll", deathToll);
					
					// Loads the new room's entities, then hides those whose tag rules fail, using
					// the same three rules as startGame.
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
					
					 // Saves the current tags as the new checkpoint, both in startTag and under
					 // their three-digit keys, and commits them with the position.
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
				// A door (reaction 1, or 8 with its tag) sets throughAdoor. Sound 4, door_close,
				// plays once the hero has arrived.
				if (throughAdoor) {
					throughAdoor = false;
					if (btSound.getPressed())
						soundPlayer.playSound(4);
				}

				// Recentres the camera in every case, including moves within the same room.
				cameraX = hero.getX() - getWidth() / 2;
				cameraY = hero.getY() - getHeight() / 2;
				updateCamera();

				// Draws the destination into exitRoomBmp for the fade-in phase.
				canvasTmp.drawColor(Color.BLACK);
				render(canvasTmp, true);

				startMoment = System.currentTimeMillis();
			}
		}
	}

	/**
	 * True only when all eight game buttons are released. Main-menu buttons are not checked.
	 */
	private boolean noButtonsPressed() {
		return !btScroll.getPressed() && !btMenu.getPressed()
				&& !btJumpLeft.getPressed() && !btJumpRight.getPressed()
				&& !btLeft.getPressed() && !btDodge.getPressed()
				&& !btAction.getPressed() && !btRight.getPressed();
	}

/**
 * Advances one tick of play. It moves the autonomous entities first and passes the motion of the
 * platform the hero rides into the hero's step. The hero's step is then cut against tiles and
 * solid entities, pushed by movers and checked for crushing, after which ledge and gap rules
 * adjust it. Finally the ground contact and ridden platform are resolved, speeds are updated, and
 * tag-gated visibility and the reactions triggered by contact or the action button are handled.
 * Tag changes it queues in modifyTag are applied afterwards by update().
 */
private void updateHeroPosition() {
    // The pixel step of the platform the hero rides this tick, added to the hero's own step
    // further down.
    int entXdelta = 0;
    int entYdelta = 0;

    // Only movers are handled: solid entities and entities of reaction type 0 that are in the
    // room.
    for(int e = 0; e < roomArray[currRoomIdx].getEntityInstanceCnt(); e++) {
        if(currEntityInstance[e].isInRoom() && (currEntityInstance[e].getEntityType().getSolid() || (currEntityInstance[e].getEntityType().getEntityReactionType()==0))) {
            // Each mover's new position is computed from where it is now, plus a step clipped to
            // its travel area.
            int oldXent = currEntityInstance[e].getCoordX();
            int oldYent = currEntityInstance[e].getCoordY();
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
            // arg3 selects the movement pattern that setOriginalRoomData prepared speeds for. The
            // value 0 means the entity does not move.
            int behavior = currEntityInstance[e].getArg(3); // Behavior.
            // Behaviours 1 to 4 bounce. A step that would cross a bound is cut to end at it, and
            // the speed on that axis is reversed for the next tick. With entXlef 130, a step of -5
            // and a left bound of 128, the step becomes -2.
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
                // Behaviours 5 to 12 follow the walls of their area. When a step would cross a
                // bound, it is cut to end there, the speed on that axis is set to 0, and the whole
                // speed turns onto the other axis.
                wannabeYdeltaEnt = customRound(currEntityInstance[e].getVerSpeed() * speedQuotient);
                // The total speed is kept when turning: 1.5 horizontal and 0 vertical becomes 0
                // horizontal and 1.5 vertical.
                float speed = Math.abs(currEntityInstance[e].getHorSpeed()) + Math.abs(currEntityInstance[e].getVerSpeed());
                // On hitting a side, the entity turns down if its top is nearer the top bound and
                // up otherwise. On hitting the top or bottom below, it turns right if it is nearer
                // the left bound and left otherwise.
                if(wannabeXdeltaEnt < 0 && entXlef+wannabeXdeltaEnt < lefBoundX) {
                    wannabeXdeltaEnt = lefBoundX - entXlef;
                    currEntityInstance[e].setHorSpeed(0);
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
                // Behaviour 13 heads for the middle of the hero's height at a total speed of 1,
                // recomputed every tick. Its travel bounds are ignored.
                float deltaX = hero.getX() - currEntityInstance[e].getCoordX();
                float deltaY = hero.getY() - hero.getHeight()/2 - currEntityInstance[e].getCoordY();
                Log.d(TAG,"deltax: " + deltaX);
                Log.d(TAG,"X: " + currEntityInstance[e].getCoordX());
                Log.d(TAG,"heroX: " + hero.getX());
                Log.d(TAG,"deltay: " + deltaY);
                // Normalising the vector keeps the total speed at 1 whatever the distance.
                currEntityInstance[e].setHorSpeed((speed * deltaX)/((float)Math.sqrt((deltaX * deltaX) + (deltaY * deltaY))));
                currEntityInstance[e].setVerSpeed((speed * deltaY)/((float)Math.sqrt((deltaX * deltaX) + (deltaY * deltaY))));
                // Pixel step along the vector. With deltaX 300, deltaY 400 and speedQuotient 6,
                // the steps are 1800/500 = 3.6 and 2400/500 = 4.8, truncated to 3 and 4.
                wannabeXdeltaEnt = (int)(customRound(speed * deltaX * speedQuotient)/((float)Math.sqrt((deltaX * deltaX) + (deltaY * deltaY))));
                wannabeYdeltaEnt = (int)(customRound(speed * deltaY * speedQuotient)/((float)Math.sqrt((deltaX * deltaX) + (deltaY * deltaY))));
                Log.d(TAG,"wannabeXdeltaEnt: " + wannabeXdeltaEnt);
                Log.d(TAG,"wannabeYdeltaEnt: " + wannabeYdeltaEnt);
            }
            currEntityInstance[e].setCoordX(oldXent+wannabeXdeltaEnt);
            currEntityInstance[e].setCoordY(oldYent+wannabeYdeltaEnt);
            // If the hero stands on this mover, the hero takes its speed as the environment speed,
            // and its exact pixel step is added to the hero's step below.
            if(e == hero.getStandingOnMovingEntity()) {
                hero.setEnvHorSpeed(currEntityInstance[e].getHorSpeed());
                hero.setEnvVerSpeed(currEntityInstance[e].getVerSpeed());
                entXdelta = wannabeXdeltaEnt;
                entYdelta = wannabeYdeltaEnt;
            }
        }
    }

    // The hero's box and its tile cells before moving. All the sweep tests below measure from
    // these old edges.
    int oldXlef = hero.getXlef();
    int oldXrig = hero.getXrig();
    int oldYtop = hero.getYtop();
    int oldYbot = hero.getYbot();
    int oldClef = oldXlef/tileWidth;
    int oldCrig = oldXrig/tileWidth;
    int oldRtop = oldYtop/tileHeight;
    int oldRbot = oldYbot/tileHeight;

    if(!hero.isInAir()) {
        // Hero is not in air - Walking on solid floor etc.

        hero.setHorSpeed(0);

        // Horizontal speed is rebuilt from the buttons on every grounded tick, so holding left and
        // right together cancels to 0.
        if (btLeft.getPressed()) {
            hero.addHorSpeed(-1.0f);
        }
        if (btRight.getPressed()) {
            hero.addHorSpeed(1.0f);
        }

        // Dodge jumps straight up. The jump buttons are checked after it, so if several are held,
        // the last one checked, jump left, decides the horizontal speed.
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

    // Gravity adds the vertical acceleration only while the speed is below 4. A jump at -4 with
    // acceleration 0.3 rises for about 14 ticks, and the fall speed stops growing after it reaches
    // 4 or just over.
    if(hero.getVerSpeed() < 4) {
        hero.addVerSpeed(hero.getVerAccel());
    }
    // Converts speed to pixels and adds the ridden platform's step. A speed of 1.0 with
    // speedQuotient 6 moves 6 pixels, and a jump speed of -4 moves 24 up.
    int wannabeXdelta = Math.round(hero.getHorSpeed()*speedQuotient) + entXdelta;
    int wannabeYdelta = Math.round(hero.getVerSpeed()*speedQuotient) + entYdelta;
    int wannabeXlef = oldXlef + wannabeXdelta;
    int wannabeXrig = oldXrig + wannabeXdelta;
    int wannabeYtop = oldYtop + wannabeYdelta;
    int wannabeYbot = oldYbot + wannabeYdelta;
    // Keeps the intended step. At the end, a final step that differs from it means something cut
    // the move, and the speed on that axis is stopped.
    int wannabeXdeltaMax = wannabeXdelta;
    int wannabeYdeltaMax = wannabeYdelta;
    // Keeps the box inside the room before any collision test. A left edge that would reach -3 is
    // shifted 3 pixels right, and the step shrinks by 3.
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
    // Tile cells of the intended box, recomputed each time the step is cut.
    int wannabeClef = wannabeXlef/tileWidth;
    int wannabeCrig = wannabeXrig/tileWidth;
    int wannabeRtop = wannabeYtop/tileHeight;
    int wannabeRbot = wannabeYbot/tileHeight;

    boolean changeIsMade = false;
    // Sweeps the step against solid tiles and then solid entities. Each cut restarts the whole
    // scan with the shorter step, and the loop ends when a full scan changes nothing.
    do {
        changeIsMade = false;
        // Scans every cell between the old and intended boxes, clipped to the room. Both loops
        // also stop on the first cut, so the next pass starts fresh with the new step.
        for (int c = maxInt(0, min4Int(oldClef, oldCrig, wannabeClef, wannabeCrig)); !changeIsMade && c <= minInt(roomArray[currRoomIdx].getWidth()-1, max4Int(oldClef, oldCrig, wannabeClef, wannabeCrig)); c = c + 1) {
            for (int r = maxInt(0, min4Int(oldRtop, oldRbot, wannabeRtop, wannabeRbot)); !changeIsMade && r <= minInt(roomArray[currRoomIdx].getHeight()-1, max4Int(oldRtop, oldRbot, wannabeRtop, wannabeRbot)); r = r + 1) {
                // Only solid tiles can cut the step.
                if (tileArray[roomArray[currRoomIdx].getTile(c, r)].getSolid()) {
                    int tileXlef = c*tileWidth;
                    int tileXrig = (c+1)*tileWidth-1;
                    int tileYtop = r*tileHeight;
                    int tileYbot = (r+1)*tileHeight-1;
                    int wannabeXdeltaNew = wannabeXdelta;
                    int wannabeYdeltaNew = wannabeYdelta;
                    if (wannabeXdelta > 0) {
                        // Moving right: when the tile's left edge lies within the reach of the
                        // hero's right edge, the code finds how far the hero would have moved
                        // vertically when that edge is reached. Going 10 right and 5 down with the
                        // tile edge 4 pixels ahead gives dY = 4 * 5 / 10 = 2.
                        if (oldXrig <= tileXlef && tileXlef <= oldXrig+wannabeXdelta) {
                            // Tile on the right
                            int dY = (tileXlef - oldXrig)*wannabeYdelta/wannabeXdelta;
                            // If the hero's vertical span, shifted by that amount, overlaps the
                            // tile, the step is shortened to stop one pixel before the tile. The
                            // vertical step is kept, so the hero slides along the wall.
                            if (oldYtop+dY <= tileYbot && tileYtop <= (oldYbot+dY)) {
                                wannabeXdeltaNew = tileXlef - oldXrig - 1;
                                changeIsMade = true;
                            }
                        }
                    }
                    // The left, bottom and top cases below mirror the right case. Each stops the
                    // hero one pixel short of the tile edge it would cross.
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
                    // A cut that gives the step it already had is not treated as a change. Without
                    // this, a hero resting against a wall would rescan forever.
                    if (changeIsMade) {
                        if (wannabeXdeltaNew == wannabeXdelta && wannabeYdeltaNew == wannabeYdelta) {
                            changeIsMade = false;
                        }
                    }
                    // Applies the cut and recomputes the box and cells for the next pass.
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
        // Solid entities are tested only after a tile pass has made no cut. The same edge rules
        // apply, using each entity's frame box.
        for(int e = 0; !changeIsMade && e < roomArray[currRoomIdx].getEntityInstanceCnt(); e++) {
            if(currEntityInstance[e].getEntityType().getSolid()) {
                int entXlef = currEntityInstance[e].getCoordX() - currEntityInstance[e].getEntityType().getFrame(ticks,false).getWidth()/2;
                int entXrig = currEntityInstance[e].getCoordX() + currEntityInstance[e].getEntityType().getFrame(ticks,false).getWidth()/2 -1;
                int entYtop = currEntityInstance[e].getCoordY() - currEntityInstance[e].getEntityType().getFrame(ticks,false).getHeight();
                int entYbot = currEntityInstance[e].getCoordY() -1;
                // For the platform the hero is riding while it rises, the horizontal edges are
                // moved back by its own horizontal step and its top is lowered by twice its upward
                // step. Without this, the hero, who already carries that upward step, would be cut
                // by the platform it stands on.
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

    // Moving solid entities that now overlap the hero push it out by the overlap, up to the hero's
    // width. Two pushes in opposite directions on the same axis crush the hero.
    int newXdelta = 0;
    int newYdelta = 0;
    int pushmargin = hero.getWidth();
    for(int e = 0; !death && e < roomArray[currRoomIdx].getEntityInstanceCnt(); e++) {
        if(currEntityInstance[e].getEntityType().getSolid() && currEntityInstance[e].getArg(3)>0) {
            int entXlef = currEntityInstance[e].getCoordX() - currEntityInstance[e].getEntityType().getFrame(ticks,false).getWidth()/2;
            int entXrig = currEntityInstance[e].getCoordX() + currEntityInstance[e].getEntityType().getFrame(ticks,false).getWidth()/2 -1;
            int entYtop = currEntityInstance[e].getCoordY() - currEntityInstance[e].getEntityType().getFrame(ticks,false).getHeight();
            int entYbot = currEntityInstance[e].getCoordY() -1;
            if(wannabeXlef <= entXrig && wannabeXrig >= entXlef && wannabeYtop <= entYbot && wannabeYbot >= entYtop) {
                boolean pushed = false;
                // A rising mover lifts the hero by the overlap at its feet: an entity top at 200
                // and a hero bottom at 204 give a push of 5 up. If another mover already pushes
                // down, the hero dies. Between several pushes the same way, the largest wins.
                if(!pushed && currEntityInstance[e].getVerSpeed()<0) {
                    int overlap = wannabeYbot - entYtop + 1;
                    if(overlap <= pushmargin) {
                        if(newYdelta<=0) {
                            if(!(newYdelta<=-overlap)) {
                                newYdelta = -overlap;
                                pushed = true;
                            }
                        } else {
                            death = true;
                        }
                    }
                }
                // Horizontal movers push the hero sideways the same way. A mover going right
                // pushes by the distance from the hero's left edge to its right edge, plus one.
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
                // A descending mover pushes the hero down under the same rules. This is the last
                // case, so it does not need to mark the push.
                if(!pushed && currEntityInstance[e].getVerSpeed()>0) {
                    int overlap = (entYbot - wannabeYtop) + 1;
                    if(overlap <= pushmargin) {
                        if(newYdelta>=0) {
                            if(!(newYdelta>=overlap)) {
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

    // Applies the pushes and resets the intended step to the pushed one, so being pushed does not
    // count as being blocked when speeds are updated below.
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
        wannabeXdeltaMax = wannabeXdelta;
        wannabeYdeltaMax = wannabeYdelta;
    }

    // After the sweep and the pushes, any remaining overlap with a solid tile or solid entity
    // kills the hero.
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

    // The speeds and accelerations written back at the end start from the hero's relative speeds
    // and current accelerations. Only the cases below change them.
    float newHorSpeed = hero.getHorRelativeSpeed();
    float newVerSpeed = hero.getVerRelativeSpeed();
    float newHorAccel = hero.getHorAccel();
    float newVerAccel = hero.getVerAccel();

    // Planting

    if(hero.getVerSpeed() > 0 && hero.getHorSpeed() == 0 &&
       wannabeXdelta == 0 && wannabeYdelta > 0) {
            // Ledge grab: while falling straight down and not riding a platform, the code looks
            // for an opening in the column beside the hero, in the facing direction. If the hero
            // fits into it within this tick's fall, it steps one pixel sideways onto the ledge and
            // stops falling.
            if(hero.getStandingOnMovingEntity() < 0) {
                // nearbyTileC is the column next to the hero in the facing direction. nearbyTileX
                // is the x that the hero's leading edge must have to be flush against it, which is
                // the only position at which that column's tiles are considered.
                int direction = 1;
                int nearbyTileC = oldCrig + 1;
                int nearbyTileX = tileWidth*nearbyTileC - 1;
                int x = oldXrig;
                if (!hero.getIsFacingRight()) {
                    direction = -1;
                    nearbyTileC = oldClef - 1;
                    nearbyTileX = (nearbyTileC + 1) * tileWidth;
                    x = oldXlef;
                }
                if (nearbyTileC >= 0 && nearbyTileC < roomArray[currRoomIdx].getWidth()) {
                    newXdelta = 0;
                    newYdelta = 0;
                    int pathYbot = wannabeYbot;
                    int pathYtop = oldYtop;
                    // Stands for no platform found. Any real tile or entity top is smaller.
                    final int MAX = 1000000;
                    int platformYtop;
                    int platformYbot;
                    // Walks down the strip swept by the fall, from the old top to the intended
                    // bottom, as long as the remaining strip is at least as tall as the hero.
                    while (pathYtop <= pathYbot && pathYbot - pathYtop + 1 >= hero.getHeight()) {
                        platformYtop = MAX;
                        platformYbot = MAX;
                        // The highest solid tile in the neighbouring column at or below the top of
                        // the strip becomes the platform, but only if the hero's edge is flush
                        // with that column.
                        if(x == nearbyTileX) {
                            for (int i = oldRtop; i <= wannabeRbot; i++) {
                                if (tileHeight * i >= pathYtop && tileArray[roomArray[currRoomIdx].getTile(nearbyTileC, i)].getSolid()) {
                                    platformYtop = i * tileHeight;
                                    platformYbot = (i + 1) * tileHeight - 1;
                                    break;
                                }
                            }
                        }
                        // A solid entity directly beside the hero and overlapping the strip also
                        // counts as a platform if its top is higher than the one found. Equal tops
                        // prefer the taller entity.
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
                                if(x == nearbyEntX && pathYtop <= entYbot && entYtop <= pathYbot && (entYtop < platformYtop || (entYtop == platformYtop && entYbot > platformYbot))) {
                                    platformYtop = entYtop;
                                    platformYbot = entYbot;
                                }
                            }
                        }
                        // Nothing beside the hero in the strip, so there is no ledge to take.
                        if(platformYtop == MAX) {
                            break;
                        }
                        // The opening is the part of the strip above the platform.
                        int holeYtop = pathYtop;
                        int holeYbot = minInt(pathYbot,platformYtop-1);
                        // Example with tileHeight 64 and a hero 60 tall falling 24 pixels from top
                        // 56 and bottom 115: a solid tile at row 2 gives an opening from 56 to
                        // 127. It is 72 tall, and reaching it takes 12 pixels, so the hero drops
                        // 12 and moves 1 sideways.
                        if(holeYbot - holeYtop + 1 >= hero.getHeight() && (holeYbot - oldYbot >= 0 && holeYbot - oldYbot <= wannabeYdelta)) {
                            newXdelta = direction;
                            newYdelta = holeYbot - oldYbot;
                            break;
                        }
                        // The opening was too small or out of reach this tick, so the search
                        // continues below the platform.
                        pathYtop = platformYbot + 1;
                    }

                    // Replaces the fall with the move onto the ledge and stops vertical motion.
                    // The intended step is reset so the change does not count as blocking.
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

    // Walking off edges: when the hero stands still vertically and is not riding, the code looks
    // for a run of columns with nothing solid under its feet that is at least as wide as the hero.
    // If the hero is over such a gap, it starts falling.
    if ((hero.getVerAccel() == 0 && hero.getVerSpeed() == 0) && (hero.getStandingOnMovingEntity()<0)) {
        // Columns covered by the old and intended boxes, scanned in the direction of motion.
        int iLef = min4Int(oldClef,oldCrig, wannabeClef, wannabeCrig);
        int iRig = max4Int(oldClef,oldCrig, wannabeClef, wannabeCrig);
        int direction = 1;
        int i = iLef;
        if(wannabeXdelta < 0) {
            direction = -1;
            i = iRig;
        }
        // Each pass of the outer loop collects one run of gap columns and tests it.
        while (iLef <= i && i <= iRig) {
            int gapCbeg = -1;
            int gapCend = -1;
            // A column is part of a gap unless the feet rest exactly on a tile boundary and the
            // tile below is solid. Feet that are not on a boundary make every column count as a
            // gap.
            while (iLef <= i && i <= iRig && oldRbot+1 < roomArray[currRoomIdx].getHeight() && !((oldYbot+1)/tileHeight*tileHeight==(oldYbot+1) && tileArray[roomArray[currRoomIdx].getTile(i, oldRbot+1)].getSolid()) ) {
                if (gapCbeg < 0) {
                    gapCbeg = i;
                }
                gapCend = i;
                i += direction;
            }
            // A run was found. Its pixel span is tested next.
            if (gapCbeg != -1 && gapCend != -1) {
                int gapXlef = minInt(gapCbeg, gapCend) * tileWidth;
                int gapXrig = (maxInt(gapCbeg, gapCend) + 1) * tileWidth - 1;
                // Gaps narrower than the hero are walked over. With a hero 40 pixels wide and
                // 64-pixel tiles, a one-tile gap is wide enough, while a hero 70 wide crosses it.
                if(gapXrig - gapXlef + 1 >= hero.getWidth()) {
                    newXdelta = 0;
                    newYdelta = 0;
                    // Solid entities level with the floor can bridge part of the gap. This loop
                    // trims the gap past them until a free hole that fits the hero is found or
                    // none are left.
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
                                // feet and that overlap the gap are counted. The leftmost and
                                // rightmost of them bound the free hole.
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
                        // Standing still, the hero falls only if its whole width lies inside the
                        // hole. It then starts 2 pixels down.
                        if (wannabeXdelta == 0) {
                            int holeXlef = gapXlef;
                            int holeXrig = minInt(entXlefMin - 1, gapXrig);
                            if (holeXlef <= oldXlef && oldXrig <= holeXrig) {
                                newYdelta = 2;
                                break;
                            } else if (entXlefMin == MAX) {
                                break;
                            } else {
                                gapXlef = entXrigMin + 1;
                            }
                        }

                        // Walking right: with a gap from 320 to 383, a hero from 330 to 369 and a
                        // step of 6, the hero fits, so it moves min(383 - 369, 6) = 6 and starts
                        // falling. A hero still partly over floor at 310 keeps walking.
                        if (wannabeXdelta > 0) {
                            int holeXlef = gapXlef;
                            int holeXrig = minInt(entXlefMin - 1, gapXrig);
                            if (holeXrig - holeXlef + 1 >= hero.getWidth() && holeXlef <= wannabeXlef && oldXrig <= holeXrig) {
                                newXdelta = minInt(holeXrig - oldXrig, wannabeXdelta);
                                newYdelta = 2;
                                break;
                            } else if (entXlefMin == MAX) {
                                break;
                            } else {
                                gapXlef = entXrigMin + 1;
                            }
                        }

                        // Walking left mirrors this, with the hole bounded on the left by the
                        // rightmost bridging entity.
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
                    // Starts the fall: 2 pixels down, vertical speed and acceleration 0.3, with
                    // the intended step reset to the new one.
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
                        // Only one fall is started per tick, so the column scan stops.
                        break;
                    }
                }
            }
            // Skips the solid column that ended the run and continues the scan.
            i += direction;
        }
    }

    // Calculating whether the touching of sides and bottom is legal.
    boolean wannabeTouchingSolidBot = false;
    boolean wannabeTouchingSolidLef = false;
    boolean wannabeTouchingSolidRig = false;
    // The hero touches the floor only if its bottom is the last pixel row above a solid tile row.
    // A single solid tile under any of its columns is enough.
    for (int i = wannabeClef; !wannabeTouchingSolidBot && i <= wannabeCrig; i++) {
        if ( ((wannabeRbot+1 < roomArray[currRoomIdx].getHeight() && tileArray[roomArray[currRoomIdx].getTile(i, wannabeRbot+1)].getSolid()) && ((wannabeRbot+1)*tileHeight -1 == wannabeYbot))) {
            wannabeTouchingSolidBot = true;
        }
    }
    for (int i = wannabeRtop; !wannabeTouchingSolidLef && i <= wannabeRbot; i++) {
        // The same flush test against the column to the left, over every row the hero spans.
        if ( ((wannabeClef-1 >= 0 && tileArray[roomArray[currRoomIdx].getTile(wannabeClef-1, i)].getSolid()) && (tileWidth*wannabeClef == wannabeXlef))) {
            wannabeTouchingSolidLef = true;
        }
    }
    for (int i = wannabeRtop; !wannabeTouchingSolidRig && i <= wannabeRbot; i++) {
        // The same flush test against the column to the right.
        if ( ((wannabeCrig+1 < roomArray[currRoomIdx].getWidth() && tileArray[roomArray[currRoomIdx].getTile(wannabeCrig+1, i)].getSolid()) && ((wannabeCrig+1)*tileWidth -1 == wannabeXrig))) {
            wannabeTouchingSolidRig = true;
        }
    }

    // Standing on moving entities

    float horSpeedOld = hero.getEnvHorSpeed();
    // Environment speed is cleared and set again only if a moving platform is found under the feet
    // this tick.
    float verSpeedOld = hero.getEnvVerSpeed();
    hero.setEnvHorSpeed(0);
    hero.setEnvVerSpeed(0);
    // Best moving platform found under the feet so far, or -1.
    int standingOnMovingEntityCandidate = -1;
    float horSpeedCandidate = 0;
    float verSpeedCandidate = 0;
    int standingOnMovingEntityOld = hero.getStandingOnMovingEntity();
    horSpeedOld = 0;
    verSpeedOld = 0;
    boolean wannabeTouchingSolidBotEnt = false;
    // verSpeedOld becomes the vertical speed of the platform ridden last tick, or 0 when the hero
    // rode none.
    if(standingOnMovingEntityOld >= 0) {
        horSpeedOld = currEntityInstance[standingOnMovingEntityOld].getHorSpeed();
        verSpeedOld = currEntityInstance[standingOnMovingEntityOld].getVerSpeed();
    }
    // Examines every solid entity whose top is one pixel below the hero's new bottom and which
    // overlaps it horizontally.
    for(int e = 0; e < roomArray[currRoomIdx].getEntityInstanceCnt(); e++) {
        if(currEntityInstance[e].getEntityType().getSolid()) {
            int entXlef = currEntityInstance[e].getCoordX() - currEntityInstance[e].getEntityType().getFrame(ticks,false).getWidth()/2;
            int entXrig = currEntityInstance[e].getCoordX() + currEntityInstance[e].getEntityType().getFrame(ticks,false).getWidth()/2 -1;
            int entYtop = currEntityInstance[e].getCoordY() - currEntityInstance[e].getEntityType().getFrame(ticks,false).getHeight();
            int entYbot = currEntityInstance[e].getCoordY() -1;
            // Any such entity counts as floor, whether it moves or not.
            if(wannabeYbot+1 == entYtop && wannabeXlef<=entXrig && entXlef<=wannabeXrig) {
                // Standing on something
                wannabeTouchingSolidBotEnt = true;
                // Only moving entities can be ridden.
                if (currEntityInstance[e].getHorSpeed() != 0 || currEntityInstance[e].getVerSpeed() != 0) {
                    // A rising platform wins if it rises faster than the current candidate. A
                    // level mover is taken when the hero rode a level platform last tick that
                    // differs from the candidate, or when it rode nothing and no solid tile is
                    // under it. A sinking platform is taken only with no solid tile underneath,
                    // preferring the slowest one.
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
    // Solid entities now count as floor for the speed rules below.
    wannabeTouchingSolidBot = wannabeTouchingSolidBot || wannabeTouchingSolidBotEnt;
    // Saving the index lets the next tick carry the hero with that platform's step at the top of
    // this method.
    hero.setStandingOnMovingEntity(standingOnMovingEntityCandidate);
    // Riding cancels the hero's own vertical motion and accelerations. The platform's speed
    // becomes the environment speed instead.
    if(standingOnMovingEntityCandidate >= 0) {
        hero.setEnvHorSpeed(currEntityInstance[standingOnMovingEntityCandidate].getHorSpeed());
        hero.setEnvVerSpeed(currEntityInstance[standingOnMovingEntityCandidate].getVerSpeed());
        newVerSpeed = 0;
        newHorAccel = 0;
        newVerAccel = 0;
    }

    // Horizontal speed and acceleration, vertical speed and acceleration.

    if (wannabeXdelta != wannabeXdeltaMax || (wannabeTouchingSolidLef && wannabeXdeltaMax<0) || (wannabeTouchingSolidRig && wannabeXdeltaMax>0)) {
        // Horizontal motion stops when something cut the step or when the hero is flush against a
        // wall in the direction it tried to move.
        newHorSpeed = 0;
        newHorAccel = 0;
    }
    // Vertical motion stops when something cut the step or when the hero landed on floor while
    // moving down.
    if (wannabeYdelta != wannabeYdeltaMax || (wannabeTouchingSolidBot && wannabeYdeltaMax>0)) {
        newVerSpeed = 0;
        // Gravity is switched off only when the stopped motion was downward. After hitting a
        // ceiling the acceleration stays, so the hero falls on the next tick.
        if(wannabeYdeltaMax>0) {
            newVerAccel = 0;
        }
    }

    // Writes the results back. The step becomes the hero's centre x and its row below the feet.
    hero.setHorSpeed(newHorSpeed);
    hero.setVerSpeed(newVerSpeed);
    hero.setHorAccel(newHorAccel);
    hero.setVerAccel(newVerAccel);
    // Converts the left edge back to the centre x that the hero stores.
    hero.setX(hero.getWidth()/2+wannabeXlef);
    hero.setY(wannabeYbot+1);
    // Walking animation advances one frame per tick while the hero walks.
    if(hero.isWalking()) {
        hero.setNextFrame();
    }

    // Interaction pass. For every entity, its tag rule decides whether it is present; present
    // entities are then tested for contact and action-button reactions, and absent ones are
    // parked.
    entityID = -1;
    for(int i = 0; i < roomArray[currRoomIdx].getEntityInstanceCnt(); i++) {
        // The same three keep rules as the filter in startGame, evaluated against the current
        // tags.
        if((currEntityInstance[i].getArg(4)==1000&&(XOR(Tag[currEntityInstance[i].getArg(5)],Tag[currEntityInstance[i].getArg(6)],Tag[currEntityInstance[i].getArg(7)])))
                || (currEntityInstance[i].getArg(4)==1001&&(!XOR(Tag[currEntityInstance[i].getArg(5)],Tag[currEntityInstance[i].getArg(6)],Tag[currEntityInstance[i].getArg(7)])))
                || (currEntityInstance[i].getArg(4)<1000&&(Tag[currEntityInstance[i].getArg(4)]==(currEntityInstance[i].getArg(5)==1) && Tag[currEntityInstance[i].getArg(6)]==(currEntityInstance[i].getArg(7)==1)))
                ){
            // An entity hidden on an earlier tick is first put back at its stored room position.
            // It can interact from the next tick on.
            if(!currEntityInstance[i].getHasToReturn()) {
                int entXlef = currEntityInstance[i].getCoordX() - currEntityInstance[i].getEntityType().getFrame(ticks, false).getWidth() / 2;
                int entXrig = currEntityInstance[i].getCoordX() + currEntityInstance[i].getEntityType().getFrame(ticks, false).getWidth() / 2 - 1;
                int entYtop = currEntityInstance[i].getCoordY() - currEntityInstance[i].getEntityType().getFrame(ticks, false).getHeight();
                int entYbot = currEntityInstance[i].getCoordY() - 1;
                int entH = currEntityInstance[i].getEntityType().getFrame(ticks, false).getHeight();
                int entW = currEntityInstance[i].getEntityType().getFrame(ticks, false).getWidth();
                // Touching any non-solid present entity goes to onCollideWithHero, where only
                // reaction type 0 has an effect.
                if (!currEntityInstance[i].getEntityType().getSolid() && hero.collides(entXlef, entXrig, entYtop, entYbot)) {
                    onCollideWithHero(currEntityInstance[i].getEntityType());
                }
                // Reaction type 6 is an invisible trigger that fires without the action button.
                // render skips this type in every entity loop.
                if (currEntityInstance[i].getEntityType().getEntityReactionType() == 6) {
                    // Contact counts only when the hero is on the ground and the overlap area
                    // exceeds half of the smaller of the two boxes. A hero of 40 by 60 (2400) and
                    // a 64-pixel entity give a threshold of 1200, so an overlap of 30 by 50 (1500)
                    // fires.
                    if (!hero.isInAir() && hero.collides(entXlef, entXrig, entYtop, entYbot) && (minInt(hero.getXrig(), entXrig) - maxInt(hero.getXlef(), entXlef) + 1) * (minInt(hero.getYbot(), entYbot) - maxInt(hero.getYtop(), entYtop) + 1) > minInt(hero.getWidth() * hero.getHeight(), entH * entW) / 2) {
                        // arg1 > 0 with arg2 and arg3 both 0 starts dialogue line arg1 and pauses
                        // play.
                        if (currEntityInstance[i].getArg(1) > 0 && currEntityInstance[i].getArg(2) == 0 && currEntityInstance[i].getArg(3) == 0) {
                            // Actual talking and loading dialogue.
                            gameRunning = false;
                            dialogueMode = true;
                            // If a finger is down when the trigger fires, its later release is
                            // swallowed instead of skipping the first line.
                            if (fingerOnScreen) {
                                initDialogue = true;
                            }
                            btAction.setPressed(false);
                            // Dialogue line indices start at 1, so arg1 must be between 1 and
                            // dialogueLineCount.
                            currDialogueLineIdx = currEntityInstance[i].getArg(1);
                            if (btSound.getPressed()) {
                                soundPlayer.playSound(dialogueLine[currDialogueLineIdx].getSfxID());
                            }
                        } else if (currEntityInstance[i].getArg(2) != 0 && currEntityInstance[i].getArg(3) != 0) {
                            // Actual changing of rooms.
                            actionHandler = false;
                            // arg2 and arg3 both nonzero makes the trigger a room change to room
                            // arg1, tile arg2, arg3, handled by updateLoadingRoomAnimation from
                            // the next tick.
                            openMode = true;
                            roomLoading = true;
                            transitionAEnd = false;
                            transitionBEnd = false;
                            loadingLabel = false;
                            entityID = i;
                            hero.stop();
                            airplane.stop(false);
                        } else if (currEntityInstance[i].getArg(2) > 0 && currEntityInstance[i].getArg(3) == 0) {
                            // arg2 > 0 with arg3 0 queues a tag change. Here the tag number is
                            // arg2 and the value is arg1, the reverse of switches, where the tag
                            // is arg1 and the value arg2.
                            actionHandler = false;
                            modifyTag = currEntityInstance[i].getArg(2);
                            modifyTagVal = currEntityInstance[i].getArg(1);
                        }
                    }
                }

                // These reactions need the action button, which onTouchEvent sets and update()
                // clears after each tick. Every case below requires the hero on the ground and the
                // same overlap of more than half used for triggers.
                if (actionHandler) {
                    switch (currEntityInstance[i].getEntityType().getEntityReactionType()) {
                        case 0:
                            // Nothing
                            break;
                        case 1:
                            // Reaction 1 is a door: it plays sound 3, marks throughAdoor for the
                            // closing sound and starts the room change described by the entity's
                            // args.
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
                            // Reaction 2 is a switch: it plays sound 6, shows the entity's
                            // alternate frame and queues Tag[arg1] = (arg2 == 1).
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
                            // Reaction 4 opens dialogue line arg1. initDialogue is always set
                            // here, because the action button is still held when this fires.
                            if (!hero.isInAir() && hero.collides(entXlef, entXrig, entYtop, entYbot) && (minInt(hero.getXrig(), entXrig) - maxInt(hero.getXlef(), entXlef) + 1) * (minInt(hero.getYbot(), entYbot) - maxInt(hero.getYtop(), entYtop) + 1) > minInt(hero.getWidth() * hero.getHeight(), entH * entW) / 2) {
                                // Actual talking and loading dialogue.
                                gameRunning = false;
                                dialogueMode = true;
                                initDialogue = true;
                                actionHandler = false;
                                btAction.setPressed(false);
                                currDialogueLineIdx = currEntityInstance[i].getArg(1);
                                if (btSound.getPressed()) {
                                    soundPlayer.playSound(dialogueLine[currDialogueLineIdx].getSfxID());
                                }
                            }
                            break;
                        case 7:
                            // Reaction 7 works like a switch, but only while Tag[19] is set.
                            // Tag[19] also lights the lantern item in the menu and widens the
                            // hero's light in dark rooms.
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
                            // Reaction 8 behaves as a door only while Tag[38] is set. Without it,
                            // only sound 2 plays.
                            if (!hero.isInAir() && hero.collides(entXlef, entXrig, entYtop, entYbot) && (minInt(hero.getXrig(), entXrig) - maxInt(hero.getXlef(), entXlef) + 1) * (minInt(hero.getYbot(), entYbot) - maxInt(hero.getYtop(), entYtop) + 1) > minInt(hero.getWidth() * hero.getHeight(), entH * entW) / 2) {
                                // Changing of rooms only when Tag[38] is set.
                                actionHandler = false;
                                // Tag[38] is the same tag that shows the key item in the menu.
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
                            // Reaction 9 does nothing but play sound 5 and use up the action
                            // press.
                            if (!hero.isInAir() && hero.collides(entXlef, entXrig, entYtop, entYbot) && (minInt(hero.getXrig(), entXrig) - maxInt(hero.getXlef(), entXlef) + 1) * (minInt(hero.getYbot(), entYbot) - maxInt(hero.getYtop(), entYtop) + 1) > minInt(hero.getWidth() * hero.getHeight(), entH * entW) / 2) {
                                actionHandler = false;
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
                // Restored to the stored room coordinates, not to where it was when hidden, so a
                // mover restarts from its loaded position.
                currEntityInstance[i].setCoordX(roomArray[currRoomIdx].getEntityInstance(i).getCoordX());
                currEntityInstance[i].setCoordY(roomArray[currRoomIdx].getEntityInstance(i).getCoordY());
            }
        } else {
            // Entity is out of specified Room-Tag-range.
            currEntityInstance[i].setHasToReturn(true);
            // Parked off the room at (-500, -500), with hasToReturn set so that it is restored
            // when its rule holds again.
            currEntityInstance[i].setCoordX(-500);
            currEntityInstance[i].setCoordY(-500);
        }
    }

    // Plays once, on the tick the hero dies, because update() does not call this method while
    // death is set.
    if(death) {
        if (btSound.getPressed()) {
            soundPlayer.playSound(1);
        }
    }
}

	/**
	 * Moves a thrown airplane one tick. The step is cut against tiles in a single scan and then
	 * against solid entities, gravity is applied, and present entities whose boxes the airplane
	 * touches are passed to onCollideWithAirplane. Unlike the hero, any cut stops all of its
	 * motion.
	 */
	private void updateAirplanePosition()
	{
		// An airplane no longer in the air is taken back before any movement is computed.
		if (!airplane.getIsInAir())
		{
			airplane.stop(true);
		}

		if (airplane.getIsOnScreen() && airplane.getIsInAir())
		{
			int oldXlef = airplane.getXlef();
			int oldXrig = airplane.getXrig();
			int oldYtop = airplane.getYtop();
			int oldYbot = airplane.getYbot();

			int oldClef = oldXlef / tileWidth;
			int oldCrig = oldXrig / tileWidth;
			int oldRtop = oldYtop / tileHeight;
			int oldRbot = oldYbot / tileHeight;

			// Truncates toward zero, unlike the hero's Math.round: a speed of 0.7 with
			// speedQuotient 6 gives 4 pixels, not 5.
			int wannabeXdelta = (int) (airplane.getHorSpeed() * speedQuotient);
			int wannabeYdelta = (int) (airplane.getVerSpeed() * speedQuotient);

			int wannabeXlef = oldXlef + wannabeXdelta;
			int wannabeXrig = oldXrig + wannabeXdelta;
			int wannabeYtop = oldYtop + wannabeYdelta;
			int wannabeYbot = oldYbot + wannabeYdelta;

			// Keeps the intended step. Any later cut on either axis stops the airplane completely.
			int wannabeXdeltaMax = wannabeXdelta;
			int wannabeYdeltaMax = wannabeYdelta;

			// Clamps the box to the room the same way as for the hero.
			if (wannabeXlef < 0)
			{
				wannabeXdelta -= wannabeXlef;
				wannabeXrig -= wannabeXlef;
				wannabeXlef = 0;
			}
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

			// One pass over every cell between the old and new boxes, with no restart. Each hit
			// replaces the step with the point where the airplane's path meets the tile, so it
			// stops on its line of flight rather than sliding.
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
							// Going 12 right and 6 down with the tile edge 4 pixels ahead stops at
							// x + 3, y + 4 * 6 / 12 = y + 2.
							int dY = (tileXlef - oldXrig) * wannabeYdelta / wannabeXdelta;
							if (oldYtop + dY <= tileYbot && tileYtop <= oldYbot + dY)
							{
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

						// Recomputes the box after every solid tile, even if no case fired. The
						// unchanged step simply gives the same box.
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

			// Solid entities cut the path with the same four edge rules, in index order.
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

			// A cut on either axis clears all speeds and accelerations, so the airplane stays
			// where it stopped.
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


			// Stores the centre x and the row below the bottom, as for the hero.
			airplane.setX(airplane.getWidth() / 2 + wannabeXlef);
			airplane.setY(wannabeYbot + 1);
			// Gravity is applied after moving and only while the vertical speed is below 2. This
			// is the same limit the trajectory preview in render uses.
			if (airplane.getVerSpeed() < 2)
				airplane.addVerSpeed(airplane.getVerAccel());

			for (int i = 0; i < roomArray[currRoomIdx].getEntityInstanceCnt(); i++)
			{

				// Only entities present under the three tag rules can be hit.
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

					// A hit is reported when any corner of either box lies inside the other. An
					// airplane box from (100,100) to (119,109) and an entity from (110,80) to
					// (173,143) hit, because the airplane's bottom-right corner is inside the
					// entity.
					if (airplane.getIsOnScreen() && airplane.getIsInAir() && ((airX + airW - 1 <= entX + entW - 1 && airX + airW - 1 >= entX && airY + airH - 1 <= entY + entH - 1 && airY + airH - 1 >= entY) || (airX <= entX + entW - 1 && airX >= entX && airY + airH - 1 <= entY + entH - 1 && airY + airH - 1 >= entY) || (airX <= entX + entW - 1 && airX >= entX && airY <= entY + entH - 1 && airY >= entY) || (airX + airW - 1 <= entX + entW - 1 && airX + airW - 1 >= entX && airY <= entY + entH - 1 && airY >= entY) || (entX + entW - 1 <= airX + airW - 1 && entX + entW - 1 >= airX && entY + entH - 1 <= airY + airH - 1 && entY + entH - 1 >= airY) || (entX <= airX + airW - 1 && entX >= airX && entY + entH - 1 <= airY + airH - 1 && entY + entH - 1 >= airY) || (entX <= airX + airW - 1 && entX >= airX && entY <= airY + airH - 1 && entY >= airY) || (entX + entW - 1 <= airX + airW - 1 && entX + entW - 1 >= airX && entY <= airY + airH - 1 && entY >= airY)))
					{
						// Entities are passed in index order, so several hits in one tick are
						// handled in that order.
						onCollideWithAirplane(currEntityInstance[i].getEntityType(), i);
					}
				}
			}
		}
	}

	/**
	 * Places the camera for the current room. A room no larger than the screen on an axis is
	 * centred with a fixed offset. A larger room scrolls so the hero stays between a quarter and
	 * three quarters of the screen, without ever showing space beyond the room's edges.
	 */
	private void updateCamera()
	{
		// Example: a screen 800 high and a room 10 rows of 64 (640) give cameraY 0 and an offset
		// of 80.
		if (getHeight() >= (roomArray[currRoomIdx].getHeight()) * tileHeight)
		{
			cameraY = 0;
			// Splits the spare pixels evenly above and below the room.
			cameraOffsetY = (getHeight() - roomArray[currRoomIdx].getHeight() * tileHeight) / 2;
		}
		else
		{
			cameraOffsetY = 0;
			// Scrolls only when the hero leaves the middle half. With a screen 720 high, the hero
			// 600 pixels below the camera is past 540, so cameraY becomes heroY - 540.
			if ((hero.getY() - cameraY) > (getHeight()) * 3 / 4)
			{
				cameraY = (hero.getY() - (getHeight()) * 3 / 4);
				if (cameraY + (getHeight()) > (roomArray[currRoomIdx].getHeight()) * tileHeight)
					cameraY = (roomArray[currRoomIdx].getHeight()) * tileHeight - getHeight();
			}
			// The mirror case for the upper quarter.
			if ((hero.getY() - cameraY) < (getHeight()) * 1 / 4)
			{
				cameraY = (hero.getY() - (getHeight()) * 1 / 4);
				if (cameraY < 0)
					cameraY = 0;
			}
			// Final clamps keep the view inside the room whatever the hero's position.
			if (cameraY < 0)
				cameraY = 0;
			if (cameraY + (getHeight()) > (roomArray[currRoomIdx].getHeight()) * tileHeight)
				cameraY = (roomArray[currRoomIdx].getHeight()) * tileHeight - getHeight();
		}

		// The horizontal axis follows exactly the same rules.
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

	/**
	 * Public tick entry. It does nothing while initialising. In the main menu it only advances a
	 * pending load. Otherwise it counts ticks and sends the game to exactly one of these: the
	 * room-transition steps, the scroll glide, the death animation, normal physics, or the
	 * dialogue tag update.
	 */
	public void update()
	{
		// Until finishPanelAndStartMainMenu runs, fields that the setup methods fill may still be
		// null.
		if (!initialising)
		{
			// The main menu has no physics. startGame runs only once btInit has set roomLoading.
			if (mainMenuMode)
			{
				if (roomLoading)
				{
					startGame();
				}
			}
			else
			{
				// Counts 0 to 89 and wraps. Ticks do not advance in the main menu.
				ticks++;
				ticks = (short) (ticks % 90);

				// gameRunning is false while the in-game menu or a dialogue is showing.
				if (gameRunning == true)
				{
					// While a room transition runs, nothing else in play is updated.
					if (roomLoading)
					{
						updateLoadingRoomAnimation();
					}
					else
					{
						// Free-look scrolling itself changes nothing here. Only the glide back,
						// once exitScroll is set, moves the view each tick.
						if (scrollMode)
						{
							if (exitScroll)
							{
								// The vertical glide stops once the hero is inside the middle half
								// of the view, or the view cannot move further toward it. At that
								// point dY becomes 0 and the scroll position is clamped to the
								// room.
								if (!((hero.getY() - cameraScrollY > (getHeight() - (cameraOffsetY * 2)) * 3 / 4) && cameraScrollY < (roomArray[currRoomIdx].getHeight()) * tileHeight - getHeight() + (cameraOffsetY * 2)))
								{
									// The other half of the test: the hero is in the upper quarter
									// and the view can still move up.
									if (!((hero.getY() - cameraScrollY < (getHeight() - (cameraOffsetY * 2)) * 1 / 4) && (cameraScrollY > 0)))
									{
										dY = 0;
										if (cameraScrollY < 0)
											cameraScrollY = 0;
										if (cameraScrollY + getHeight() - cameraOffsetY * 2 > (roomArray[currRoomIdx].getHeight()) * tileHeight)
											cameraScrollY = (roomArray[currRoomIdx].getHeight()) * tileHeight - getHeight() + (cameraOffsetY * 2);
									}
								}

								// The same stopping test for the horizontal axis.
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

								// When both axes have arrived, scroll mode ends and the game
								// camera takes over the scroll position, truncated to int.
								if (dX == 0 && dY == 0)
								{
									exitScroll = false;
									scrollMode = false;
									// Taking the glide's final position means the view does not
									// jump when scroll mode ends.
									cameraX = (int) cameraScrollX;
									cameraY = (int) cameraScrollY;
								}
								else
								{
									// Otherwise the view advances one step and is clamped to the
									// room.
									cameraScrollX += dX;
									cameraScrollY += dY;
									if (cameraScrollX < 0)
										cameraScrollX = 0;
									if (cameraScrollY < 0)
										cameraScrollY = 0;

									// The upper limits include twice the centring offset, because
									// the scroll view measures the room against the screen without
									// the offset.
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
							// During death, physics is paused and only the death animation
							// advances.
							if (death)
							{
								// setNextFrameDeath returns false when the animation is done,
								// which ends death and restarts from the checkpoint.
								death = hero.setNextFrameDeath();
								if (death == false)
								{
									// resetLevel also counts the death and restores the checkpoint
									// tags.
									resetLevel();
								}

								// The camera keeps following while the death animation plays.
								updateCamera();
							}
							else
							{
								// The hero moves first, so the airplane and the queued tag change
								// see its new position.
								updateHeroPosition();
								updateAirplanePosition();
								// Applies at most one tag change per tick, the last one queued by
								// the hero or the airplane: a value of 1 sets the tag and any
								// other clears it.
								if (modifyTag != -1)
								{
									Tag[modifyTag] = modifyTagVal == 1;
								}
								// Both the queued change and the action press are cleared every
								// tick, so an action press lasts one tick.
								modifyTag = -1;
								// An action button still held does not repeat: onTouchEvent sets
								// actionHandler again only on a new ACTION_DOWN.
								actionHandler = false;

								// The camera follows after every physics tick.
								updateCamera();
							}
						}

					}
				}
				else
				{
					// The in-game menu is driven only by onTouchEvent.
					if (menuMode)
					{

					}
					else if (dialogueMode)
					{
						// Applies the current line's tag change once, when the tag differs from
						// the line's value. Visibility of entities is then updated at once,
						// because updateHeroPosition does not run during dialogue.
						if (Tag[dialogueLine[currDialogueLineIdx].getModifyTagID()] != dialogueLine[currDialogueLineIdx].getModifyVal())
						{
							Tag[dialogueLine[currDialogueLineIdx].getModifyTagID()] = dialogueLine[currDialogueLineIdx].getModifyVal();

							// Re-evaluates only the current room's entities.
							for (int i = 0; i < roomArray[currRoomIdx].getEntityInstanceCnt(); i++)
							{
								// Only entities whose keep rule names the changed tag are
								// re-evaluated: any of arg5 to arg7 for rules 1000 and 1001, and
								// arg4 or arg6 for the others.
								if ((currEntityInstance[i].getArg(4) == 1000 || currEntityInstance[i].getArg(4) == 1001) && (currEntityInstance[i].getArg(5) == dialogueLine[currDialogueLineIdx].getModifyTagID() || currEntityInstance[i].getArg(6) == dialogueLine[currDialogueLineIdx].getModifyTagID() || currEntityInstance[i].getArg(7) == dialogueLine[currDialogueLineIdx].getModifyTagID()) || (currEntityInstance[i].getArg(4) == dialogueLine[currDialogueLineIdx].getModifyTagID() || currEntityInstance[i].getArg(6) == dialogueLine[currDialogueLineIdx].getModifyTagID()))
								{
									// Same three keep rules as updateHeroPosition. A kept entity
									// goes back to its stored position, and a failing one is
									// parked and marked to return later.
									if (currEntityInstance[i].getArg(4) == 1000 && XOR(Tag[currEntityInstance[i].getArg(5)], Tag[currEntityInstance[i].getArg(6)], Tag[currEntityInstance[i].getArg(7)]) || currEntityInstance[i].getArg(4) == 1001 && !XOR(Tag[currEntityInstance[i].getArg(5)], Tag[currEntityInstance[i].getArg(6)], Tag[currEntityInstance[i].getArg(7)]) || (currEntityInstance[i].getArg(4) < 1000 && Tag[currEntityInstance[i].getArg(4)] == (currEntityInstance[i].getArg(5) == 1) && Tag[currEntityInstance[i].getArg(6)] == (currEntityInstance[i].getArg(7) == 1)))
									{
										currEntityInstance[i].setHasToReturn(false);
										currEntityInstance[i].setCoordX(roomArray[currRoomIdx].getEntityInstance(i).getCoordX());
										currEntityInstance[i].setCoordY(roomArray[currRoomIdx].getEntityInstance(i).getCoordY());
									}
									else
									{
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

	/**
	 * Runs its body only on the first call from render. At that point getWidth() and getHeight()
	 * hold the real surface size.
	 */
	public void setDimensions(Canvas canvas)
	{
		// Guards against reallocating the three screen-sized bitmaps on every frame.
		if (gotDimension == false)
		{
			gotDimension = true;
			cameraX = hero.getX() - (getWidth()) / 2;
			cameraY = hero.getY() - (getHeight()) / 2;
			// Starts black, so a transition snapshot taken into it shows black where nothing has
			// been drawn.
			exitRoomBmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			exitRoomBmp.eraseColor(Color.BLACK);
			canvasBmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			canvasBmp.eraseColor(Color.BLACK);
			// canvasTmp draws into exitRoomBmp, which the transition code both paints and shows.
			canvasTmp = new Canvas(exitRoomBmp);
			canvas.setBitmap(canvasBmp);
			// Backing bitmap for the darkness overlay. It is refilled with black at the start of
			// every dark-room pass.
			bmpDarkness = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			bmpDarkness.eraseColor(Color.BLACK);
			canvasDarkness = new Canvas(bmpDarkness);
		}
	}

    /**
     * Draws one frame for whichever mode flag is checked first. When legalPosition is true, the
     * transition branches are skipped and the current scene is drawn. startGame and
     * updateLoadingRoomAnimation use that to snapshot scenes into canvasTmp, while other callers
     * pass false. Room, entities, hero, airplane and darkness are drawn again in each branch with
     * its own dimming paint.
     */
    public void render(Canvas canvas, boolean legalPosition) {
		// Does nothing until setup is complete, since most fields are still unset.
		if(!initialising) {
		
		// Podesava visinu i sirinu	panela
		setDimensions(canvas);
		
		// Ekran je sad u modu glavnog menija
		if(mainMenuMode) {
			
			// Ucitava nivo?
			if((roomLoading && !openMode) && !legalPosition) {
				
				// Obican crni ekran
				if(transitionAEnd) {
					// After the wipe, the main menu draws nothing more here: the next update
					// leaves the main menu through startGame.
					if(!loadingLabel) {
					}
				}
				// Prvo treba da se obriše trenutna slika
				else {
					// A new Paint is made for each frame that draws the wipe.
					Paint myPaintA = new Paint();
					myPaintA.setColor(Color.rgb(0, 0, 0));
					Paint myPaintB = new Paint();
					myPaintB.setColor(Color.rgb(255, 255, 255));
					canvas.drawColor(Color.rgb(0, 0, 0));
					// Elapsed time since the transition started drives both phases.
					currMoment = System.currentTimeMillis();			
					
					// Wipe phase: even pixel rows fill with black from the left and odd rows from
					// the right, in proportion to elapsed time. At 250 ms on a screen 1000 wide,
					// even rows cover x 0 to 499 and odd rows x 999 down to 500.
					if(currMoment - startMoment <= 500) {
						int x = 0;
						// One line per pixel row, drawn into the snapshot itself, so the black
						// builds up from frame to frame.
						while(x < this.getHeight()) {
							if(x % 2 == 0) {
								canvasTmp.drawLine(0, x, (currMoment - startMoment) * this.getWidth() / 500 - 1, x, myPaintA);
							}
							else {
								canvasTmp.drawLine(this.getWidth() - 1, x, this.getWidth() - (currMoment - startMoment) * this.getWidth() / 500, x, myPaintA);
							}
							x++;
						}
						// Shows the partly blackened snapshot.
						canvas.drawBitmap(exitRoomBmp, 0, 0, null);
					}
					else {
						// After 500 ms, the wipe ends and loadingLabel asks the update side to
						// load the destination.
						transitionAEnd = true;
						loadingLabel = true;
						canvas.drawText("Loading...", 40, this.getHeight() - 40, myPaintB);
					}
				}
			}
			else {
				// Main-menu screen: each button is drawn in its pressed or unpressed look at the
				// place surfaceChanged set.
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
					// The same 500 ms wipe as in the main menu, here over the room being left.
					Paint myPaintA = new Paint();
					myPaintA.setColor(Color.rgb(0, 0, 0));
					Paint myPaintB = new Paint();
					myPaintB.setColor(Color.rgb(255, 255, 255));
					canvas.drawColor(Color.rgb(0, 0, 0));
					currMoment = System.currentTimeMillis();			
					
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
						transitionAEnd = true;
						loadingLabel = true;
						canvas.drawText("Loading...", 40, this.getHeight() - 40, myPaintB);
					}
				}
				//Drugi deo
				else if(!loadingLabel && !transitionBEnd) {
					// Fade phase: runs after the destination is loaded, using the startMoment that
					// the loading step set.
					currMoment = System.currentTimeMillis();			
					
					// After 1000 ms, transitionBEnd lets updateLoadingRoomAnimation end the
					// loading state.
					if(currMoment - startMoment >= 1000) {
						transitionBEnd = true;
					}
					else {				
						Paint myPaintB = new Paint();
						myPaintB.setColor(Color.rgb(255, 255, 255));
						Paint myPaintC = new Paint();
						canvas.drawColor(Color.rgb(0, 0, 0));
						canvas.drawText("Loading...", 40, this.getHeight() - 40, myPaintB);
						// Opacity grows with elapsed time: 500 ms gives alpha 500 * 254 / 1000 =
						// 127.
						myPaintC.setAlpha((int)(currMoment - startMoment) * 254 / 1000);
						// Fades in the destination snapshot that the loading step drew into
						// exitRoomBmp.
						canvas.drawBitmap(exitRoomBmp, 0, 0, myPaintC);
					}
				}
			}
			else {
				// Ucitan Canvas
				canvas.drawColor(Color.rgb(0, 0, 0));
				// Scroll view: the room is drawn from cameraScrollX/Y at alpha 200, and only the
				// scroll button is drawn on top.
				if(scrollMode) {
					Paint dim = new Paint();
					dim.setAlpha(200);
					Paint dimEntity = new Paint();
					dimEntity.setAlpha(150);
					
					// Render current room (tiles)
					int i = (int)cameraScrollY / tileHeight;
					// Draws only the rows and columns visible from the scroll position, plus one
					// extra so partial tiles at the edges are covered.
					while((i < (cameraScrollY + this.getHeight()) / tileHeight + 1) && (i < roomArray[currRoomIdx].getHeight())) {
						int j = (int)cameraScrollX / tileWidth;
						while((j < (cameraScrollX + this.getWidth()) / tileWidth + 1) && (j < roomArray[currRoomIdx].getWidth())) {
							// Tile screen position is its world position minus the scroll
							// position, plus the centring offset.
							canvas.drawBitmap(tileArray[roomArray[currRoomIdx].getTile(j, i)].getFrame(ticks), (tileWidth * j) - cameraScrollX + cameraOffsetX, (tileHeight * i) - cameraScrollY + cameraOffsetY, dim);
							++j;
						}
						++i;
					}
						
					// Render current room (entities)
					for(int k = (roomArray[currRoomIdx].getEntityInstanceCnt() - 1); k >= 0; --k) {
						// Skips invisible triggers (reaction 6) and entities far off screen. An
						// entity is drawn when its left edge is within one frame width of the view
						// and its bottom is between the top of the view and two frame heights
						// below it. Parked entities at -500 fail the bottom test.
						if(currEntityInstance[k].getEntityType().getEntityReactionType() != 6 && 
								currEntityInstance[k].getCoordX() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth() / 2 - cameraScrollX >= -currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth() && 
								currEntityInstance[k].getCoordY() - cameraScrollY >= 0 && 
								currEntityInstance[k].getCoordX() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth() / 2 - cameraScrollX <= 
									this.getWidth() + currEntityInstance[k].getEntityType().getFrame(ticks, false).getWidth()	&& 
								currEntityInstance[k].getCoordY() - cameraScrollY <= 
									this.getHeight() + currEntityInstance[k].getEntityType().getFrame(ticks, false).getHeight() * 2) {
							// Entities are drawn from the highest index down, so lower indices end
							// up on top.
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
						canvas.drawBitmap(airplane.getBitmap(), airplane.getX() - airplane.getWidth() / 2 - cameraScrollX + cameraOffsetX, airplane.getY() - airplane.getHeight() - cameraScrollY + cameraOffsetY, dim);
					}
					
					// Render the darkness if in a darkroom
					if(roomArray[currRoomIdx].getDarkness()) {
						// Dark rooms: the overlay is refilled with opaque black every frame, then
						// lit areas are cut out.
						canvasDarkness.drawColor(Color.rgb(0,0,0));
						// With DST_ATOP, the overlay keeps its own colour and takes the source's
						// alpha wherever a circle is drawn. A circle at paint alpha 128 makes that
						// area half-transparent, and one at alpha 0 makes it fully clear.
						dimEntity.setXfermode(xfer);
						// A fully transparent colour; the alpha set next is what counts under
						// DST_ATOP.
						dimEntity.setColor(Color.argb(0, 0, 0, 0));

						// The flicker offset changes every fourth tick. On ticks that are also
						// multiples of 5 (0, 20, 40, 60, 80) it is random in 0..speedQuotient-1.
						if(ticks % 4 == 0) {
							if(ticks % 5 == 0) {
								hero.setDistorsion(rand.nextInt(speedQuotient));
							}
							else {
								// Integer division makes the second term 0, so on the other fourth
								// ticks the value is speedQuotient when ticks % 50 is 25..49 and 0
								// otherwise. Tick 28 gives speedQuotient, and tick 52 gives 0.
								hero.setDistorsion((ticks % 50 / 25 - (ticks % 50 > 25 ? 1 : 0) * 2 / 25) * speedQuotient);
							}
						}
						
						// Outer half-dark ring first. The clear inner circles are drawn over it
						// afterwards.
						dimEntity.setAlpha(128);
						
						// With Tag[19] set, the hero's outer radius is 2.5 tiles instead of 1.5,
						// plus twice the flicker offset.
						if(Tag[19]) {
							canvasDarkness.drawCircle(hero.getX() - cameraScrollX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraScrollY + cameraOffsetY, tileWidth * 3 - tileWidth / 2 + hero.getDistorsion() * 2, dimEntity);
						}
						else {
							canvasDarkness.drawCircle(hero.getX() - cameraScrollX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraScrollY + cameraOffsetY, tileWidth * 2 - tileWidth / 2 + hero.getDistorsion() * 2, dimEntity);
						}
						
						// Light-source entities (reaction 5) cut their own holes, with a radius
						// set by arg1.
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
								
								// Outer radius is arg1 + 1 tiles plus twice the flicker. With
								// 64-pixel tiles and arg1 2, that is 192 pixels, and the inner
								// clear circle below is 2 tiles minus half a tile, 96 pixels.
								canvasDarkness.drawCircle(currEntityInstance[k].getCoordX() - cameraScrollX + cameraOffsetX, currEntityInstance[k].getCoordY() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getHeight() / 2 - cameraScrollY + cameraOffsetY, tileWidth * (currEntityInstance[k].getArg(1) + 1) + currEntityInstance[k].getDistorsion() * 2, dimEntity);
							}
						}
						
						// The second set of circles at alpha 0 makes the centres fully clear.
						dimEntity.setAlpha(0);
						
						if(Tag[19]) {
							canvasDarkness.drawCircle(hero.getX() - cameraScrollX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraScrollY + cameraOffsetY, tileWidth * 2 - tileWidth / 2 + hero.getDistorsion(), dimEntity);
						}
						else {
							// Without Tag[19], the hero's clear centre is only half a tile across
							// the radius, plus the flicker.
							canvasDarkness.drawCircle(hero.getX() - cameraScrollX + cameraOffsetX, hero.getY() - hero.getHeight() / 2 - cameraScrollY + cameraOffsetY, tileWidth / 2 + hero.getDistorsion(), dimEntity);
						}
						
						for(int k = 0; k < roomArray[currRoomIdx].getEntityInstanceCnt(); ++k) {
							if(currEntityInstance[k].getEntityType().getEntityReactionType() == 5) {
								canvasDarkness.drawCircle(currEntityInstance[k].getCoordX() - cameraScrollX + cameraOffsetX, currEntityInstance[k].getCoordY() - currEntityInstance[k].getEntityType().getFrame(ticks, false).getHeight() / 2 - cameraScrollY + cameraOffsetY, tileWidth * (currEntityInstance[k].getArg(1)) - tileWidth / 2 + currEntityInstance[k].getDistorsion(), dimEntity);
							}
						}
						
						// Lays the finished overlay over the scene.
						canvas.drawBitmap(bmpDarkness, 0, 0, null);
						// Resets the paint, which is reused right after to draw the scroll button
						// at full opacity.
						dimEntity.setXfermode(null);
						dimEntity.setColor(Color.rgb(0, 0, 0));
						dimEntity.setAlpha(255);
					}
					
					// Render buttons and interface
					canvas.drawBitmap(btScroll.getBitmap(), btScroll.getX(), btScroll.getY(), dimEntity);
				}
				else if(airplaneMode) {
					// Aiming view: the room is dimmed at alpha 200 from the normal camera, with
					// the predicted flight drawn on top.
					canvas.drawColor(Color.rgb(0, 0, 0));
					Paint dim = new Paint();
					dim.setAlpha(200);
					Paint dimDarkness = new Paint();
					dimDarkness.setAlpha(255);
					
					Paint trajectoryPaint = new Paint();
					trajectoryPaint.setColor(Color.rgb(255, 255, 255));
					// Dots start half-transparent and fade further along the path.
					int alpha = 128;
					trajectoryPaint.setAlpha(alpha);
					
					// Render current room (tiles)
					int i = cameraY / tileHeight;
					// Tiles and entities are drawn with the same visibility rules as in the scroll
					// view, here from cameraX/Y.
					while((i < (cameraY + this.getHeight()) / tileHeight + 1) && (i < roomArray[currRoomIdx].getHeight())) {
						int j = cameraX / tileWidth;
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
						// Simulates the flight from the airplane's current spot with its current
						// speeds, adding 0.07 per step to the vertical speed while it is below 2.
						// The horizontal speed stays constant.
						int TrajY = airplane.getY();
						int p = 0;
						float Hspeed = airplane.getHorSpeed();
						float Vspeed = airplane.getVerSpeed();
						// Starting opacity drops a little with the tick phase, so successive
						// frames of dots differ.
						alpha = alpha - ticks % 15;
						// At most 31 steps, and only while the point stays inside the current
						// view.
						while((p <= 30) &&
							  (TrajX > cameraX) &&
							  (TrajY > cameraY) &&
							  (TrajX < cameraX + this.getWidth()) &&
							  (TrajY < cameraY + this.getHeight())
						) {
							// The step is simulated only if every corner of the moved box stays
							// inside the room grid. Otherwise the preview stops.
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
								// Ends the path at the first step where a corner, moved along
								// either axis alone, lands in a solid tile.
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
									// Matches the 0.07 acceleration given on launch and the limit
									// of 2 in updateAirplanePosition. Here the speed is increased
									// before the step rather than after it.
									Vspeed = Vspeed + 0.07f;
								}
								
								// Steps truncate toward zero like updateAirplanePosition's (int)
								// casts.
								TrajX += (int) (speedQuotient * Hspeed);
								TrajY += (int) (speedQuotient * Vspeed);
								
								// A dot is drawn every fifth step, and the phase moves on every
								// three ticks through a 15-tick cycle, so the dots seem to travel.
								// At tick 7 the phase is 2, giving dots at steps 2, 7, 12 and so
								// on.
								if((p % 5) == (ticks % 15) / 3) {
									canvas.drawCircle(TrajX - cameraX + cameraOffsetX, TrajY - airplane.getHeight() / 2 - cameraY + cameraOffsetY, airplane.getHeight() / 3, trajectoryPaint);
									// Each dot is 15 alpha fainter than the one before.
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
						// Same darkness overlay as in the scroll view, positioned with the game
						// camera.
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
					int i = cameraY / tileHeight;
					// Normal play view: everything is drawn at full opacity, then the game buttons
					// are drawn on top.
					Paint dim = new Paint();
					dim.setAlpha(255);
					Paint myPaint = new Paint();
					myPaint.setColor(Color.rgb(0, 0, 0));
					myPaint.setStrokeWidth(10);
					
					// Render current room (tiles)
					while((i < (cameraY + this.getHeight()) / tileHeight + 1) && (i < roomArray[currRoomIdx].getHeight())) {
						int j = cameraX / tileWidth;
						while((j < (cameraX + this.getWidth()) / tileWidth + 1) && (j < roomArray[currRoomIdx].getWidth())) {
							// Tiles are drawn with no paint, so there is no dimming during play.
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
							// The entity being acted on (k == entityID) is drawn with its
							// alternate frame, and its box is sized from that frame.
							canvas.drawBitmap(currEntityInstance[k].getEntityType().getFrame(ticks, (k == entityID), currEntityInstance[k].getHorSpeed()), currEntityInstance[k].getCoordX() - 
									currEntityInstance[k].getEntityType().getFrame(ticks, (k == entityID)).getWidth() / 2 - cameraX + 
									cameraOffsetX, currEntityInstance[k].getCoordY() - currEntityInstance[k].getEntityType().getFrame(ticks, (k == entityID)).getHeight() - 
									cameraY + cameraOffsetY, null);
						}
					}				
					
					// Render the hero if not dead
					if(!death) {
						// While dying, the normal sprite is replaced by the death bitmap drawn
						// below.
						canvas.drawBitmap(hero.getBitmap(airplaneMode), hero.getX() - hero.getWidth() / 2 - cameraX + cameraOffsetX, hero.getY() - hero.getHeight() - cameraY + cameraOffsetY, null);
					}
					
					// Render the airplane
					if(airplane.getIsOnScreen()) {
						canvas.drawBitmap(airplane.getBitmap(), airplane.getX() - airplane.getWidth() / 2 - cameraX + cameraOffsetX, airplane.getY() - airplane.getHeight() - cameraY + cameraOffsetY, null);
					}
					
					// The death bitmap is centred on the hero's centre x and its vertical middle.
					if(death) {
						canvas.drawBitmap(hero.getDeathBitmap(), hero.getX() - hero.getDeathWidth() / 2 - cameraX + cameraOffsetX, hero.getY() - (hero.getHeight() + hero.getDeathHeight()) / 2 - cameraY + cameraOffsetY, null);
					}
					
					// Render the darkness if in a darkroom
					if(roomArray[currRoomIdx].getDarkness()) {
						// Same darkness overlay again, with the dim paint borrowed and reset
						// afterwards so the buttons draw opaque.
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
					// Buttons are drawn at fixed screen positions, without camera offsets.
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
			// Dialogue view: a box with a portrait and up to six text lines, drawn over the dimmed
			// room or over plain black.
			canvas.drawColor(Color.rgb(0, 0, 0));
			// Render the room
			// Just a good example of how to use set alpha for the menu to darken the screen
			
			Paint dim = new Paint();
			// dim draws the darkness and then the box backgrounds, and dimEntity at alpha 180 dims
			// the scene behind.
			dim.setAlpha(100);
			Paint dimEntity = new Paint();
			dimEntity.setAlpha(180);
			Paint myPaint = new Paint();
			myPaint.setColor(Color.rgb(0, 0, 0));
			myPaint.setStrokeWidth(10);
		
			// Render current room (tiles)
			if(dialogueLine[currDialogueLineIdx].getBlackScreen()) {
				// The room behind the box is drawn only when the line's getBlackScreen() is true.
				// Otherwise the box sits on the black from drawColor.
				int i = cameraY / tileHeight;
				while((i < (cameraY + this.getHeight()) / tileHeight + 1) && (i < roomArray[currRoomIdx].getHeight())) {
					int j = cameraX / tileWidth;
					while((j < (cameraX + this.getWidth()) / tileWidth + 1) && (j < roomArray[currRoomIdx].getWidth())) {
						// Same tile culling as during play, dimmed to alpha 180.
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
			// A dark square behind the portrait, slightly transparent.
			dim.setAlpha(180);
			// Portrait area: 10 pixels in from the menu rectangle's top-left corner, sized to the
			// portrait bitmap.
			canvas.drawRect(menuBackgroundX + 10, menuBackgroundY + 10, portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 10 + menuBackgroundX, portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getHeight() + 10 + menuBackgroundY, dim);
			canvas.drawBitmap(portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()], menuBackgroundX + 10, menuBackgroundY + 10, dim);
			// The text panel takes the line's own window colour, at the same alpha 180.
			dim.setColor(dialogueLine[currDialogueLineIdx].getWindowColor());
			dim.setAlpha(180);
			// Text panel: from 20 pixels right of the menu's left edge plus the portrait width, to
			// 10 pixels inside the right and bottom edges of the menu rectangle.
			canvas.drawRect(portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 20 + menuBackgroundX, menuBackgroundY + 10, menuWidth - 10 + menuBackgroundX, menuHeight - 10 + menuBackgroundY, dim);
			
			// An ID of 0 means no illustration, which matches the empty slot 0 in
			// illustrationArray.
			if(dialogueLine[currDialogueLineIdx].getIllustrationID() != 0) {
				// Centred between the start of the portrait column and the menu's right edge, with
				// its bottom five speedQuotient steps above the bottom of the menu rectangle.
				canvas.drawBitmap(illustrationArray[dialogueLine[currDialogueLineIdx].getIllustrationID()].getFrame(ticks), (menuWidth + portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 20) / 2 - 
						illustrationArray[dialogueLine[currDialogueLineIdx].getIllustrationID()].getFrame(ticks).getWidth() / 2 + menuBackgroundX, menuHeight - 
						illustrationArray[dialogueLine[currDialogueLineIdx].getIllustrationID()].getFrame(ticks).getHeight() + menuBackgroundY - speedQuotient * 5, dim);
			}
			
			dim.setTypeface(Typeface.MONOSPACE);
			// Text size fits about 18 characters into the panel: a menu 800 wide with a 200-wide
			// portrait gives (800 - 200 - 50) / 18 = 30.
			dim.setTextSize((menuWidth - portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() - 50) / 18);
			dim.setColor(dialogueLine[currDialogueLineIdx].getTextColor());
			dim.setStyle(Paint.Style.STROKE);
			dim.setStrokeWidth(0);
			dim.setAlpha(255);
			
			for(int lines = 1; lines <= 6; lines++) {
				canvas.drawText(dialogueLine[currDialogueLineIdx].getText(lines - 1), portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 30 + menuBackgroundX + 2 * speedQuotient, menuBackgroundY + 20 + (dim.getTextSize() + 2 * speedQuotient) * lines, dim);
			}
			
			// Effect 1 adds a computed rank on row 4 and a death count on row 2 to the line's own
			// text.
			if(dialogueLine[currDialogueLineIdx].getEffect() == 1) {
				// The _srb language prints its own wording, with the same rank rules as the other
				// branch.
				if(btSRB.getPressed()) {
					// Rank order: B if Tag[94], else D if Tag[96], else C if Tag[95] and Tag[41],
					// else F if Tag[95], else A if Tag[41], else E.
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
						// The singular word is used when the count ends in 1 but not in 11: 21
						// takes it and 11 does not.
						canvas.drawText(deathToll + " put", portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 30 + menuBackgroundX + 2 * speedQuotient, menuBackgroundY + 20 + (dim.getTextSize() + 2 * speedQuotient) * 2, dim);
					}
					else {
						canvas.drawText(deathToll + " puta", portraitArray[dialogueLine[currDialogueLineIdx].getPortraitID()].getWidth() + 30 + menuBackgroundX + 2 * speedQuotient, menuBackgroundY + 20 + (dim.getTextSize() + 2 * speedQuotient) * 2, dim);
					}
				}
				else {
					// Same rank order for the default language.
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
			// In-game menu view: the dimmed room, then the menu background and item pictures in a
			// grid.
			canvas.drawColor(Color.rgb(0, 0, 0));
			Paint dim = new Paint();
			// dim at alpha 100 draws the darkness, the background and the dark item variants,
			// while dimEntity at alpha 180 dims the room.
			dim.setAlpha(100);
			Paint dimEntity = new Paint();
			dimEntity.setAlpha(180);
			Paint myPaint = new Paint();
			myPaint.setColor(Color.rgb(0, 0, 0));
			myPaint.setStrokeWidth(10);
			
			// Render the room
			// Just a good example of how to use set alpha for the menu to darken the screen
			
			// Render current room (tiles)
			int i = cameraY / tileHeight;
			// Same room drawing as in the dialogue view.
			while((i < (cameraY + this.getHeight()) / tileHeight + 1) && (i < roomArray[currRoomIdx].getHeight())) {
				int j = cameraX / tileWidth;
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
				// Same darkness overlay again, before the menu is drawn over it.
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
			// Foreground and parcel are drawn at full opacity over the dimmed background.
			canvas.drawBitmap(menuForeground, menuBackgroundX, menuBackgroundY, null);
			canvas.drawBitmap(menuParcel, menuBackgroundX, menuBackgroundY, null);
			
			// Render objects
			// 1
			if(Tag[15]) {
				// The grid's columns start at 0, 1/4 and 2/4 of menuWidth, and its rows at 0, 1/3
				// and 2/3 of menuHeight. onTouchEvent maps taps onto the same cells.
				canvas.drawBitmap(menuJournal, menuBackgroundX, menuBackgroundY + menuHeight / 3, null);
			}
			else {
				canvas.drawBitmap(menuJournalShadow, menuBackgroundX, menuBackgroundY + menuHeight / 3, dim);
			}
			
			if(Tag[42]) {
				// Each item picks its lit or dark picture with the same tag test that lets
				// onTouchEvent open its dialogue.
				canvas.drawBitmap(menuRepellent, menuBackgroundX, menuBackgroundY + menuHeight * 2 / 3, null);
			}
			else {
				canvas.drawBitmap(menuRepellentShadow, menuBackgroundX, menuBackgroundY + menuHeight * 2 / 3, dim);
			}
			
			// 2
			if(Tag[19]) {
				// Tag[19] is also the tag that widens the hero's light in dark rooms and allows
				// reaction-7 entities.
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
			
			// The gear shows only while Tag[39] is set and Tag[84] is not.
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
			
			// The coffee shows only while Tag[41] is set and neither Tag[94] nor Tag[96] is. Those
			// three tags also take part in the ending rank.
			if(Tag[41] && !Tag[94] && !Tag[96]) {
				canvas.drawBitmap(menuCoffee, menuBackgroundX + menuWidth * 2 / 4, menuBackgroundY + menuHeight / 3, null);
			}
			else {
				canvas.drawBitmap(menuCoffeeShadow, menuBackgroundX + menuWidth * 2 / 4, menuBackgroundY + menuHeight / 3, dim);
			}
			
			// The last column of the grid is not drawn here, but onTouchEvent gives its cells
			// resume, die and quit actions.
			if(Tag[93]) {
				canvas.drawBitmap(menuDiamond, menuBackgroundX + menuWidth * 2 / 4, menuBackgroundY + menuHeight * 2 / 3, null);
			}
			else {
				canvas.drawBitmap(menuDiamondShadow, menuBackgroundX + menuWidth * 2 / 4, menuBackgroundY + menuHeight * 2 / 3, dim);
			}
		}
		}
	}

	/**
	 * Sends every touch to the handler of the current mode: main-menu buttons, room controls when
	 * loading is not in progress, dialogue advance or menu grid taps. The event is always
	 * consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Holds the lock of the object returned by thread.getSurfaceHolder(), so any code that
		// locks that same object cannot run while the touch is handled.
		synchronized (thread.getSurfaceHolder()) {
			// Game touch zones are two tiles square, matching the button positions set in
			// surfaceChanged.
			int dimensionX = 2*tileWidth;
			int dimensionY = 2*tileHeight;
			
			// Tracks whether a finger is down, for the dialogue triggers in updateHeroPosition.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				fingerOnScreen = true;
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				fingerOnScreen = false;
			}
			// Main menu: a press selects within each radio pair, and releasing on the start button
			// begins loading.
			if(mainMenuMode) {
				touchBaseX = (int)event.getX();
				touchBaseY = (int)event.getY();
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					// Hit tests use each button's bitmap size at its position. Only the first
					// matching button reacts.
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
						// btInit has no partner, so it stays pressed until the finger slides off
						// it or loading starts.
						btInit.setPressed(true);
					}
					
					break;
				// Setting openMode and roomLoading hands the rest of the start to startGame on the
				// next update.
				case MotionEvent.ACTION_UP: 
					if(btInit.getPressed()) {
						openMode = true; roomLoading = true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					Log.d(TAG, "pomerio");
					// Sliding off the start button cancels it, so releasing afterwards starts
					// nothing. Note that touchBaseX/Y are updated before the switch.
					if(	!(btInit.getX() <= touchBaseX && touchBaseX <= btInit.getX() + btInit.getBitmap().getWidth() && 
								btInit.getY() <= touchBaseY && touchBaseY <= btInit.getY() + btInit.getBitmap().getHeight())) {
						Log.d(TAG, "usao");
						btInit.setPressed(false);
					}
					       
			}
			} else
			if(gameRunning && !roomLoading) {
				// Scroll mode ignores touches while the glide back is running.
				if(scrollMode) {
					// Until then, a press either starts the glide back or sets the drag origin for
					// scrolling.
					if (!exitScroll) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN: {
								touchBaseX = (int)event.getX();
								touchBaseY = (int)event.getY();
								
								// A press in the top-left zone, where the scroll button is, leaves
								// free-look.
								if(touchBaseX <= dimensionX && touchBaseY <= dimensionY) { //scroll
									btScroll.setPressed(false);
									exitScroll = true;
									
									// If the view is already where the game camera is, scroll mode
									// ends at once.
									if(cameraScrollY == cameraY) {
										if(cameraScrollX == cameraX) {
											exitScroll = false; scrollMode = false;
										} else {
											// Same row: a horizontal glide of 4 * speedQuotient
											// pixels per tick, which is 24 with 64-pixel tiles,
											// heading toward the game camera.
											dX = speedQuotient*4; dY = 0;
											if(cameraScrollX > cameraX) dX = -dX;
										}
									} else {
										// Otherwise the glide follows the straight line to the
										// game camera. k is the slope, and dX = |k| / sqrt(1 +
										// k*k) and dY = 1 / sqrt(1 + k*k) form the unit direction.
										// An offset of (300, 400) gives k 0.75, dX 0.6 and dY 0.8.
										float k = (cameraX-cameraScrollX)/(cameraY-cameraScrollY);
										dX = (float)Math.sqrt((k*k)/(1+k*k));
										dY = (float)Math.sqrt(1/(1+k*k));
										if(cameraScrollY > cameraY) dY = -dY;
										if(cameraScrollX > cameraX) dX = -dX;
										// Scales the unit step to 4 * speedQuotient per tick: with
										// speedQuotient 6, the example moves 14.4 and 19.2 pixels.
										dX = dX*(speedQuotient*4);
										dY = dY*(speedQuotient*4);
									}
								}
								break;
							}
							// Dragging moves the view the opposite way to the finger, like pushing
							// a map: a finger moving 10 left scrolls 10 right.
							case MotionEvent.ACTION_MOVE: {
								touchX = (int)event.getX();
								touchY = (int)event.getY();
		
								// The drag origin follows the finger, so each move adds only the
								// change since the last event.
								cameraScrollX += (touchBaseX - touchX);
								cameraScrollY += (touchBaseY - touchY);
								touchBaseX = touchX;
								touchBaseY = touchY;
								if(cameraScrollX < 0) cameraScrollX = 0;
								if(cameraScrollY < 0) cameraScrollY = 0;
								// Limits include the centring offsets, matching the clamps of the
								// glide in update().
								if(cameraScrollX > (roomArray[currRoomIdx].getWidth()*tileWidth - this.getWidth()) + cameraOffsetX*2)
									cameraScrollX = (roomArray[currRoomIdx].getWidth()*tileWidth - this.getWidth()) + cameraOffsetX*2;
								if(cameraScrollY > (roomArray[currRoomIdx].getHeight()*tileHeight - this.getHeight()) + cameraOffsetY*2)
									cameraScrollY = (roomArray[currRoomIdx].getHeight()*tileHeight - this.getHeight()) + cameraOffsetY*2;
								
								break;
							}
						}
					}
				} else if(airplaneMode) { //airplaneMode
					// Every touch in aiming mode first puts the airplane back at the hero, hidden
					// and facing the hero's way. Only a release after aiming makes it visible.
					airplane.setX(hero.getX()); airplane.setY(hero.getY() - hero.getHeight() + airplane.getHeight());
					airplane.setIsOnScreen(false); airplane.setIsFacingRight(hero.getIsFacingRight());
					
					switch (event.getAction()) {
						// Aiming starts with a new press after the tap on the hero that entered
						// this mode. That tap leaves drawingTrajectories false, so its own release
						// launches nothing.
						case MotionEvent.ACTION_DOWN: { //drawing trajectories
							drawingTrajectories = true;
							// The aim origin is the hero's centre in screen coordinates.
							touchBaseX = hero.getX() - cameraX + cameraOffsetX;
							touchBaseY = (hero.getY() - hero.getHeight()/2 - cameraY) + cameraOffsetY;
							touchX = (int)event.getX(); touchY = (int)event.getY();
							// Distance from the finger to the hero, with + 0. forcing double
							// arithmetic.
							dist = (touchBaseX-touchX+0.)*(touchBaseX-touchX+0.) + (touchBaseY-touchY+0.)*(touchBaseY-touchY+0.);
							dist = Math.sqrt(dist);
							// cosine is positive when the finger is left of the hero, so the throw
							// goes the opposite way from the drag, like a slingshot.
							if(dist == 0) cosine = 1; else cosine = (touchBaseX-touchX+0.)/dist;
							// Measured in tiles and capped at 2.5, which caps the total speed at
							// 3.5.
							dist /= (tileWidth+0.);
							if(dist >= 2.5) dist = 2.5;
							// Within 0.4 tiles of the hero, the aim is cancelled and the speed is
							// zero.
							if(dist < 0.4) {
								cosine = 0; airplane.setHorSpeed(0); airplane.setVerSpeed(0);
							}
							else {
								// Total speed is 1.4 times the distance. A finger two tiles left
								// at the same height gives cosine 1, so 2.8 to the right and no
								// vertical speed.
								airplane.setHorSpeed((float)(dist*cosine*1.4));
								airplane.setVerSpeed((float)(dist*Math.sqrt(1-cosine*cosine)*1.4) );
								// A zero vertical speed becomes 0.7, so a level throw starts by
								// drifting down.
								if(airplane.getVerSpeed() == 0) airplane.setVerSpeed(0.7f);
								// A finger below the hero throws upward, because screen y grows
								// downward.
								if(touchY > touchBaseY) airplane.setVerSpeed(-airplane.getVerSpeed());
							}
							hero.setIsFacingRight(airplane.getIsFacingRight());
							break;
						}
						// Launch: leaves aiming mode, gives the airplane its 0.07 gravity and
						// shows it. updateAirplanePosition moves it from the next tick.
						case MotionEvent.ACTION_UP: { //launch airplane
							if(drawingTrajectories) {
								// 0.07 is the same acceleration the trajectory preview in render
								// assumes.
								airplaneMode = false; airplane.setVerAccel(0.07f);
								hero.setIsFacingRight(airplane.getIsFacingRight());
								airplane.setIsOnScreen(true);
							}
							break;
						}
						case MotionEvent.ACTION_MOVE: {
							// Dragging keeps recomputing the same aim while the finger moves.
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
									airplane.setVerSpeed((float)(dist*Math.sqrt(1-cosine*cosine)*1.4) );
									if(airplane.getVerSpeed() == 0) airplane.setVerSpeed(0.7f);
									if(touchY > touchBaseY) airplane.setVerSpeed(-airplane.getVerSpeed());
								}
								hero.setIsFacingRight(airplane.getIsFacingRight());
							}
							break;
						}
					}
				} else {
					// Normal play: a press picks a zone and presses its button, a move releases
					// that button once the finger leaves its zone, and a release frees everything.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchX = (int)event.getX();
						touchY = (int)event.getY();
						
						//Recognize area
						option = -1;
						// Example on a 1280 by 720 screen with 64-pixel tiles (zones of 128): the
						// left column has scroll at y up to 128, dodge from 336 to 463, jump left
						// from 464 to 591 and left below that.
						if(touchX <= dimensionX) { //levo
							if(touchY <= dimensionY) option = 0; //scroll dugme
							else {
								// Left column, bottom three zones, counted upward from the bottom
								// edge.
								if(touchY >= (this.getHeight() - 3*dimensionY)) {
									if(touchY < (this.getHeight() - 2*dimensionY)) option = 5; //dodge dugme
									else
									if(touchY < (this.getHeight() - dimensionY)) option = 3; //jump left dugme
									else option = 1; //left dugme
								}
							}
						} else
						if(touchX >= (this.getWidth() - dimensionX)) { //desno
							// Right column: menu at the top, and jump right and right in the
							// bottom two zones.
							if(touchY <= dimensionY) option = 7; //menu dugme
							else
							if(touchY >= (this.getHeight() - 2*dimensionY)) {
								if(touchY < (this.getHeight() - dimensionY)) option = 4; //jump right dugme
								else option = 2; //right dugme
							}
						} else {
							// Between the columns, only the bottom zone just left of the right
							// column (x from width - 4 tiles to width - 2 tiles) is the action
							// button.
							if(touchY >= (this.getHeight() - 1*dimensionY)) {
								if(touchX >= (this.getWidth() - 2*dimensionX)) option = 6; //action dugme
							}
						}
						
						// A press on the hero's sprite overrides any zone and asks for aiming
						// mode.
						if((touchX >= hero.getX() - hero.getWidth()/2 - cameraX + cameraOffsetX) && (touchX <= hero.getX() + hero.getWidth()/2 - cameraX + cameraOffsetX)
							&& (touchY >= hero.getY() - hero.getHeight() - cameraY + cameraOffsetY) && (touchY <= hero.getY() - cameraY + cameraOffsetY))  option = 8; //hero
						
						//React
						if(!hero.isInAir() && !death)
						switch (option) {
							//left dugme joystick
							case 1: {
								// Zones react only while the hero is alive and on the ground, and
								// this includes menu and scroll. Speeds set here last only until
								// the next grounded tick of updateHeroPosition, which rebuilds
								// them from the pressed buttons.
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
								// Jumps set the same -4 speed and 0.3 gravity that
								// updateHeroPosition applies while the button stays held.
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
								// Opens the in-game menu and pauses play.
								btMenu.setPressed(true); menuMode = true; gameRunning = false;
								break;
							}
							//hero
							case 8: {
								// Aiming mode is available only while no airplane is in flight.
								// dist and cosine start at neutral values.
								if(!airplane.getIsInAir()) {
									airplaneMode = true; drawingTrajectories = false; dist = 1; cosine = 0;
								}
								break;
							}
							//scroll rezim
							 case 0: {
								// Toggles scroll mode, starting the free view exactly where the
								// game camera is, so the first frame does not jump.
								btScroll.setPressed(true);
								exitScroll = false;
								scrollMode = !scrollMode;
								cameraScrollX = cameraX;
								cameraScrollY = cameraY;
								break;
							 }
							 //action dugme
							 case 6: {
								 // A single action press for the next update. update() clears it
								 // after one tick.
								 btAction.setPressed(true);
								 actionHandler = true;
								 break;
							 }
						}
						
						break;
				
					// Releases the pressed button as soon as the finger leaves its zone. option
					// remembers which button that is.
					case MotionEvent.ACTION_MOVE: {
						touchX = (int)event.getX();
						touchY = (int)event.getY();
						
						switch (option) {
							//left dugme joystick
							case 1: {
								// Left stays pressed while the finger is in the left column below
								// height minus one zone. Otherwise the button is released and
								// walking stops.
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
								// Jump left stays pressed while the finger is within its own zone.
								// Jump right follows the same rule on the right column.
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
								// Dodge stays pressed anywhere in the left column below height
								// minus three zones, which also covers the jump and left zones.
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
								// Leaving the hero's sprite cancels aiming mode before it starts.
								if((touchX >= hero.getX() - hero.getWidth()/2 - cameraX) && (touchX <= hero.getX() + hero.getWidth()/2 - cameraX)
									&& (touchY >= hero.getY() - hero.getHeight() - cameraY) && (touchY <= hero.getY() - cameraY)) break;
								airplaneMode = false;
								break;
							}
							//scroll rezim
							 case 0: {
								// The scroll button is released when the finger leaves the
								// top-left zone.
								if(touchX <= dimensionX) { if(touchY <= dimensionY) break; }
								btScroll.setPressed(false);
								break;
							 }
							 case 6: {
								 // Action stays pressed while the finger remains inside the action
								 // zone.
								 if(touchX >= (this.getWidth() - 2*dimensionX) && touchX < (this.getWidth() - dimensionX)) { if(touchY > (this.getHeight() - dimensionY)) break; }
								 btAction.setPressed(false);
							 }
						}
						
						break;
					}
					// Any release frees all game buttons and the action press, and stops walking.
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_2_UP:
					{
						btScroll.setPressed(false); btMenu.setPressed(false); btJumpLeft.setPressed(false); btJumpRight.setPressed(false);
						btLeft.setPressed(false); btDodge.setPressed(false); btAction.setPressed(false); btRight.setPressed(false);
						// Clearing actionHandler here means a release in the same tick as the
						// press cancels the action.
						hero.stopWalking(); actionHandler = false;
						break;
					}
				}
				}
			} 
			else if (dialogueMode && !roomLoading) {
				// Dialogue advances only on release, never on press or move.
				switch(event.getAction()) {
				case MotionEvent.ACTION_UP : {
					// Swallows the release of the touch that opened the dialogue.
					if(initDialogue) initDialogue = false;
					else {
						// Effect 1 marks the ending line, and tapping it ends the app's process.
						if(dialogueLine[currDialogueLineIdx].getEffect() == 1) {
							android.os.Process.killProcess(android.os.Process.myPid());
						}
						else {
							// The line's condition picks the branch: when Tag[getCondTagID()]
							// equals getCondVal(), the conditional next line is used; otherwise
							// the plain next line.
							if(Tag[dialogueLine[currDialogueLineIdx].getCondTagID()] ==  dialogueLine[currDialogueLineIdx].getCondVal())
								currDialogueLineIdx = dialogueLine[currDialogueLineIdx].getNextLineCondID();
							else currDialogueLineIdx = dialogueLine[currDialogueLineIdx].getNextLineID();
							
							if(currDialogueLineIdx == 0) {
								dialogueMode = false;
								btScroll.setPressed(false); btMenu.setPressed(false); btJumpLeft.setPressed(false); btJumpRight.setPressed(false);
								btLeft.setPressed(false); btDodge.setPressed(false); btAction.setPressed(false); btRight.setPressed(false);
								// returnToMenu is set only by the menu item taps below.
								if(returnToMenu) {
									returnToMenu = false;
									menuMode = true;
								} else gameRunning = true;
							} else 
								if(dialogueLine[currDialogueLineIdx].getSfxID() > 0) {
									// Each new line plays its own sound if sound is on and its
									// sound ID is positive.
									if(btSound.getPressed()) soundPlayer.playSound(dialogueLine[currDialogueLineIdx].getSfxID());
								}
						}
					}
				}
				}
			}
			else if (menuMode && !roomLoading) {
				// The menu reacts only on press, mapping the touch to a four-by-three grid over
				// the menu background.
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN : {
					// Column and row come from the touch's share of the menu size. With menuWidth
					// 800 and menuBackgroundX 100, a touch at x 580 gives floor(4 * 480 / 800) =
					// 2. Touches outside the rectangle give values that match no case.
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
							// Item cells respond only under the same tag test that decides their
							// lit picture in render.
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
					// The last column holds the menu's commands: resume, die and quit.
					case 3:{
						switch(touchR) {
						case 0: {
							// Resume: returns straight to play.
							menuMode = false;
							gameRunning = true;
							break;
						}
						case 1:{
							// Dying on purpose: the death animation and resetLevel restart the
							// hero from the last checkpoint, and the death is counted.
							death = true;
							if(btSound.getPressed()) soundPlayer.playSound(1);
							
							menuMode = false;
							gameRunning = true;
							break;
						}
						case 2:
							// Quit ends the app's process immediately.
							android.os.Process.killProcess(android.os.Process.myPid());
						}
						break;
					}
					} 
				}
				}
			}
			// Returns true in every mode, so the view receives the rest of each gesture.
			return true;
		}
	}

  //********************************************************
  //                      MENU SWITCH
  // The menu opens only during normal play.
  //********************************************************  
  
  public void startMenuMode()
  {
    // Opens the in-game menu only during normal play, and does nothing while loading, scrolling,
    // aiming or dying.
    if (gameRunning  && !roomLoading && !scrollMode && !airplaneMode && !death)
    {
      menuMode = true;
      gameRunning = false;
    }
  }
  
  //********************************************************
  //                 SURFACE FUNCTIONS
  // Position game buttons on screen and menu buttons
  // on the menu background.
  //********************************************************
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format,
  int width, int height)
  {
    //button positioning
    
    btMenu.setX(getWidth()-tileWidth*2);
    // Game buttons sit in two-tile cells matching the touch zones: menu at the top right, left and
    // right at the bottom corners, jump left and jump right one cell higher, dodge one more cell
    // up on the left, and action just left of right. btScroll keeps its (0, 0) from setBitmaps,
    // the top-left zone.
    btMenu.setY(0); //top right
      
    btJumpLeft.setX(0);
    btJumpLeft.setY(getHeight()-tileHeight*4);
    
    btJumpRight.setX(getWidth()-tileWidth*2);
    btJumpRight.setY(getHeight()-tileHeight*4);
    
    btLeft.setX(0);
    btLeft.setY(getHeight()-tileHeight*2);
    
    btDodge.setX(0);
    btDodge.setY(getHeight()-tileHeight*6);
    
    btAction.setX(getWidth()-tileWidth*4);
    btAction.setY(getHeight()-tileHeight*2);
    
    btRight.setX(getWidth()-tileWidth*2);
    btRight.setY(getHeight()-tileHeight*2);
            
    //menu buttons are offset from the top left corner of the centered menu background
    
    menuWidth = menuBackground.getWidth();
    // The menu background's size sets the menu rectangle used by the dialogue box, the menu grid
    // and the main-menu buttons.
    menuHeight = menuBackground.getHeight();
    
    // Centres the menu, or pins it at 0 when it is larger than the screen.
    menuBackgroundX = maxInt(0, (getWidth()-menuWidth)/2);
    menuBackgroundY = maxInt(0, (getHeight()-menuHeight)/2);
    
    // Main-menu buttons are placed from the rectangle's corner in steps of menuHeight / 16 plus
    // whole tiles. With menuHeight 480, btENG sits 30 pixels in from both edges.
    btENG.setX(menuBackgroundX+menuHeight/16);
    btENG.setY(menuBackgroundY+menuHeight/16);
    // Every surface change resets the choices to the first language, sound on and continue. A
    // selection made before the surface changes is lost.
    btENG.setPressed(true);
    
    btSRB.setX(menuBackgroundX+tileWidth*2 + menuHeight*2/16);
    btSRB.setY(menuBackgroundY+menuHeight/16);
    btSRB.setPressed(false);
    
    btSound.setX(menuBackgroundX+menuHeight/16);
    btSound.setY(menuBackgroundY+tileHeight*2 + menuHeight*2/16);
    btSound.setPressed(true);
    
    btNoSound.setX(menuBackgroundX+tileWidth*2 + menuHeight*2/16);
    btNoSound.setY(menuBackgroundY+tileHeight*2 + menuHeight*2/16);
    btNoSound.setPressed(false);
    
    btContinue.setX(menuBackgroundX+menuHeight/16);
    btContinue.setY(menuBackgroundY+tileHeight*4 + menuHeight*3/16);
    btContinue.setPressed(true);
    
    btReset.setX(menuBackgroundX+tileWidth*2 + menuHeight*2/16);
    btReset.setY(menuBackgroundY+tileHeight*4 + menuHeight*3/16);
    btReset.setPressed(false);
    
    btInit.setX(menuBackgroundX+tileWidth*6 + menuHeight*2/16);
    btInit.setY(menuBackgroundY+tileHeight*2 + menuHeight*2/16);
    btInit.setPressed(false);
  }
  
  /**
   * Restarts drawing whenever a surface is created.
   */
  @Override
  public void surfaceCreated(SurfaceHolder holder) 
  {
    // A Java thread can be started only once, so a surface created again gets a new MainThread on
    // the same holder.
    if (thread.getState() != Thread.State.NEW) {
      thread = new MainThread(thread.getSurfaceHolder(), this);
    }
    // The running flag is set before start so that the thread begins in the running state.
    thread.setRunning(true);
    thread.start();
  }
  
  @Override
  public void surfaceDestroyed(SurfaceHolder holder) 
  {
    // Stops the thread and waits for it to finish before the surface goes away.
    boolean retry = true;
    thread.setRunning(false);
    while (retry) 
    {
      try 
      {
        // An interrupted join is retried until the thread has ended.
        thread.join();
        retry = false;
      } 
      catch (InterruptedException e) 
      {
      }
    }
  }

}
