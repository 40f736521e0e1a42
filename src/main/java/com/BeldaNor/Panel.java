package com.BeldaNor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuffXfermode;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.Serializable;
import java.util.Random;

/**
 * Game surface that holds level, room, dialogue, menu and camera state and hands drawing to a
 * MainThread. Its mode flags, such as menuMode, dialogueMode, scrollMode and airplaneMode, pick
 * which state the game is in.
 */
public class Panel extends SurfaceView implements SurfaceHolder.Callback, Serializable  {

	//Canvas
	private Canvas canvasDarkness, canvasTmp;
	private Bitmap bmpDarkness, canvasBmp;
	private Bitmap exitRoomBmp;
	private Resources res;

	//Camera
	private float cameraScrollX, cameraScrollY; // used for scrolling
	private int startCameraX, startCameraY;
	private int cameraX, cameraY, cameraOffsetX, cameraOffsetY;
	private int startX, startY;

	//Sprite & animation variables
	private Illustration illustrationArray[]; //Level illustrations
	private int illustrationCnt; //Number of illustrations for level
	private Bitmap portraitArray[]; // RH dialogue portraits
	private int portraitCnt; //Number of portraits
	private Hero hero;
	private Airplane airplane;

	//Entity, instance, and room variables
	private Room roomArray[]; //Rooms for level
	private EntityInstance currEntityInstance[]; //Entity instances in current room
	private EntityInstance  tmpEntityInstance; //Temp entity instance
	private Entity entityArray[]; //Entities (entity blueprints)
	private Tile tileArray[]; //Tiles, used when creating rooms for level
	private int currRoomIdx; //Current room index
	private int tileWidth,  tileHeight; //Tile dimensions, is set when level loaded
	private int speedQuotient; //distord speed if device has low framerate
	private int entityID; //Tracks Id of entity instance (trajectories)
	private int roomCount;

	//Dialogue variables
	private int currDialogueLineIdx; //Keeps track of dialogue line that is played
	private DialogueLine dialogueLine[];
	private int dialogueLineCount;

	//Shared preferences
	private int deathToll; //Number of deaths hero experienced in level, also used for achievements
	/**
	 * Name of the shared preferences file holding save data. Renaming it makes the game read a
	 * different file, so earlier progress is no longer found.
	 */
	private static final String PREFS_NAME = "SaveData";

	private Bitmap  menuBackground, menuForeground, menuLantern, menuParcel, menuGlasses, menuRepellent, menuGear, menuCoffee, menuJournal, menuKey, menuDiamond;
	private Bitmap  menuLanternShadow, menuGlassesShadow, menuRepellentShadow,  menuGearShadow, menuCoffeeShadow, menuJournalShadow, menuKeyShadow, menuDiamondShadow;
	private PorterDuffXfermode xfer;
	private int menuWidth, menuHeight, menuBackgroundX, menuBackgroundY;

	//User screen touching variables
	private int touchX, touchY, touchR, touchC, touchBaseX, touchBaseY;
	private boolean fingerOnScreen = false;
	private boolean returnToMenu; //not in menu, return to menu from level
	private boolean initDialogue; // initiate dialogue after dialogue line was shown

	private int pos;
	private float dX, dY;
	private double dist, cosine;
	private Random rand;

	//Tag switches touches on/off when object interaction performed
	private boolean Tag[];
	private int modifyTag; //number of tag to be modified
	private int modifyTagVal; //value to change tag to

	//Tag States, reset between levels
	private boolean startTag[];

	//Game, entity, and room state machines
	private boolean gameRunning;
	private boolean menuMode, dialogueMode;
	private boolean scrollMode, exitScroll;
	private boolean airplaneMode;
	private boolean roomLoading, transitionAEnd, transitionBEnd;
	private boolean openMode, loadingLabel;
	private boolean death;


	//Action commands handler
	private boolean actionHandler; //don't need to use multiple actions at once, refractor
	private short ticks;
	private long startMoment, currMoment;

	private short option; // 1 = menu button option


	//Sound variables
	private SoundPlayer soundPlayer;
	private ScreenButton btContinue, btReset, btMenu, btSound, btNoSound, btLeft, btRight, btJumpLeft, btJumpRight, btAction, btInit, btENG, btSRB, btScroll, btDodge;

	// debug preferences
	private boolean throughAdoor, drawingTrajectories;

	//Screen dimension variables
	private boolean gotDimension;
	private int tmpH, tmpW;

	//main menu variables
	private boolean mainMenuMode, initialising;

	// loading screen
	private Bitmap[] loading_sequence_bitmaps;
	private int loading_sequence_pos;
	
	public MainThread thread;

	private static final String TAG = MainThread.class.getSimpleName();


	/**
	 * Builds the panel in its start-up state. The surface itself becomes usable only through the
	 * SurfaceHolder callbacks registered here.
	 */
	public Panel(Context context) {

		super(context);
		// Stays true while the panel is still being set up.
		initialising = true;

		// Screen size is not known until the surface reports it, so the stored sizes start at
		// zero.
		gotDimension = false;
		tmpH = tmpW = 0;
		deathToll = 0;
		// No entity instance has an id yet, and -1 is below any valid index.
		entityID = -1;

		//LOADING BITMAPS
		this.getHolder().addCallback(this);

		setLoadingBitmaps();

		// The thread gets this panel's holder and a reference back to the panel, so it must be
		// created after the callback registration above.
		thread = new MainThread(getHolder(), this);
		setFocusable(true);

	}
	
	/**
	 * Resets the loading animation to its first frame and loads its bitmaps.
	 */
	public void setLoadingBitmaps(){
		loading_sequence_pos = 0;
		// Holds up to ten loading frames, and loading_sequence_pos indexes it, so that position
		// must stay within 0 to 9.
		loading_sequence_bitmaps = new Bitmap[10];
		loading_sequence_bitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.prt_djura);
	}
		
	}
