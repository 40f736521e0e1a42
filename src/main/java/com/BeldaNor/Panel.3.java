package com.BeldaNor;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.Serializable;
import java.util.Random;
import java.util.Scanner;

public class Panel extends SurfaceView implements SurfaceHolder.Callback, Serializable {

    private Resources res;
    private short ticks;   
    private int tileWidth;
    private int tileHeight;
  
  	private ScreenButton btMenu;
  	private ScreenButton btAction;
  	private ScreenButton btJumpRight;
  	private ScreenButton btJumpLeft;
  	private ScreenButton btDodge;
  	private ScreenButton btRight;
  	private ScreenButton btLeft;
  	private ScreenButton btScroll;
  	private ScreenButton btSRB;
  	
    private int startX;
    private int startY;
    private int startCameraX;
    private int startCameraY;
    
    private Hero hero;
    private int deathToll = 0;  
    private Random rand;
    
    private int cameraX;
    private int cameraY;
    
    private boolean actionHandler;
    
  	private Airplane airplane;
  	private int modifyTag;
  	
  	private Room[] roomArray;
  	private Entity[] entityArray;
  	private EntityInstance[] currEntityInstance;
  	private int currRoomIdx;
  	private int roomCount;
  	
  	private boolean startTag[];
  	private boolean Tag[];
  	
  	private int pos;
  	private int speedQuotient;
  	private EntityInstance tmpEntityInstance;
  	
  	private SoundPlayer soundPlayer;
  	
  	private DialogueLine dialogueLine[];
  	private int dialogueLineCount;
  	
public void setDialogueLines() {
      	// dialogue_data has one line per dialogue, with at least 15 space-separated integers. The
      	// text file holds exactly six lines per dialogue, in the same order.
      	dialogueLineCount = 447 - 272;
      	// Slot 0 is left unused, so dialogues are numbered from 1 to dialogueLineCount.
      	dialogueLine = new DialogueLine[dialogueLineCount + 1];
      	
        Scanner scanner_utf8 = new Scanner(res.openRawResource(R.raw.dialogue_utf8_eng));
        // The button's pressed state picks the language, so it must be set before this is called.
        if (btSRB.getPressed()) {
            scanner_utf8 = new Scanner(res.openRawResource(R.raw.dialogue_utf8_srb));
        }
        
        Scanner scainer_data = new Scanner(res.openRawResource(R.raw.dialogue_data));
        
        // The same array s is passed to every DialogueLine, so this relies on the constructor
        // copying the strings.
        String[] s = new String[6];
        for (int i = 1; i <= dialogueLineCount; i++) {
        	 	String read = scainer_data.nextLine();
      	 		String[] argS = read.split(" ");
              	for (int j = 0; j < 6; j++) {
              		s[j] = scanner_utf8.nextLine();
              	}
              	
              	dialogueLine[i] = new DialogueLine(s, Integer.valueOf(argS[0]), Integer.valueOf(argS[1]), Integer.valueOf(argS[2]), Integer.valueOf(argS[3]), Integer.valueOf(argS[4]), Integer.valueOf(argS[5]), Integer.valueOf(argS[6]), Integer.valueOf(argS[7]), Integer.valueOf(argS[8]), Integer.valueOf(argS[9]), Integer.valueOf(argS[10]), Integer.valueOf(argS[11]), Integer.valueOf(argS[12]), Integer.valueOf(argS[13]), Integer.valueOf(argS[14]));
        }
    }
  
    public void setSounds() {
      	setSoundEffectsEnabled(true);
      	soundPlayer = new SoundPlayer(getContext(), 20);
      	// Sound ids start at 1 and follow the order of these calls, so reordering them renumbers
      	// every sound.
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

 	private int getNextInteger(StringBuilder text) {
    		int ret = 0;
    		// Reads decimal digits from pos and then skips exactly one separator. No sign is read,
    		// so a negative value parses as 0 and the minus sign is consumed as the separator.
    		// There is no bounds check, so reading past the last token throws.
    		while ( text.charAt(pos) <= '9' && text.charAt(pos) >= '0' ) {
    			ret = ret * 10 + (text.charAt(pos) - '0');
    			pos++;
    		}
    		// Skips the single space that was appended after every line.
    		pos++;
    		return ret;
 	}

  	private int minInt(int a, int b) {
  		return (a < b ? a : b);
  	}

  	private int maxInt(int a, int b) {
  		return (a > b ? a : b);
  	}
  	
  	private int min4Int(int a, int b, int c, int d) {
  		return minInt(minInt(a,b),minInt(c,d));
  	}

  	private int max4Int(int a, int b, int c, int d) {
  		return maxInt(maxInt(a,b),maxInt(c,d));
  	}

  	private int absInt(int a) {
  		return (a > 0 ? a : -a);
  	}

  	private int signInt(int a) {
  		if ( a > 0 ) return 1; 
  		else if ( a < 0 ) return -1; 
  		else return 0;
  	}

  	private int customRound(float a) {
  		// Truncates toward zero. For example, -2.7 gives -2, not -3.
  		return (int)(a >= 0 ? Math.floor(a) : -Math.floor(-a));
  	}

  	private boolean XOR(boolean x, boolean y, boolean z) {
  		// True when exactly one or all three inputs are true, which is the parity of the three
  		// flags, not "exactly one".
  		return ( x && !y && !z ) || ( !x && y && !z ) || ( !x && !y && z ) || ( x && y && z ); 
  	}
  	
 	public void setOriginalRoomData() {
 		roomCount = 21 + 27;
 		roomArray = new Room[roomCount];
 		// Rooms may hold at most 100 entity instances, the size of this pool.
 		currEntityInstance = new EntityInstance[100];
 		tmpEntityInstance = new EntityInstance();
  		for (int i = 0; i < 100; i++) {
  				currEntityInstance[i] = new EntityInstance();
  		}
 		
 		StringBuilder text = new StringBuilder();
 		Scanner scanner = new Scanner(res.openRawResource(R.raw.room00));
 		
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
		
	 			while(scanner.hasNextLine()) 
	             text.append(scanner.nextLine() + " ");
	 		} finally {
		
	 			scanner.close();
	        }
 		// The parse cursor restarts for each room. The first four integers go to the Room
 		// constructor, then come width*height tiles, then seven fields per entity: type, x, y and
 		// arg1..arg7.
 		pos = 0;
 		roomArray[i] = new Room(getNextInteger(text), getNextInteger(text), getNextInteger(text), getNextInteger(text));
 		
        for (int j = 0; j < roomArray[i].getHeight(); j++) {
        	for (int k = 0; k < roomArray[i].getWidth(); k++) {
                roomArray[i].setTile(k, j, (short)getNextInteger(text));
            }
        }
        
        for (int j = 0; j < roomArray[i].getEntityInstanceCnt(); j++) {
        	// Reads entity type indices into entityArray, which must already be filled.
        	tmpEntityInstance.setEntityType(entityArray[getNextInteger(text)]);
        		
        		tmpEntityInstance.setPosX((short)getNextInteger(text));
        		tmpEntityInstance.setPosY((short)getNextInteger(text));
                
        		tmpEntityInstance.setCoordX(tmpEntityInstance.getPosX() * tileWidth + tileWidth / 2);
        		// The Y coordinate is the bottom-of-sprite anchor. It sits at the tile's bottom
        		// edge, raised by factor quarters of a tile.
        		tmpEntityInstance.setCoordY(tmpEntityInstance.getPosY() * tileHeight + tileHeight - (tmpEntityInstance.getEntityType().getFactor() * tileHeight) / 4);
                
        		tmpEntityInstance.setArgs(getNextInteger(text), getNextInteger(text), getNextInteger(text), getNextInteger(text), getNextInteger(text), getNextInteger(text), getNextInteger(text));
                
        		tmpEntityInstance.setHorSpeed(0.0f);
        		tmpEntityInstance.setVerSpeed(0.0f);
        		
        		// Only solid entities or reaction type 0 with a nonzero movement mode in arg 3 get
        		// a travel box and a speed. Everything else keeps the zero speeds set just above.
        		if ( (tmpEntityInstance.getEntityType().getSolid() || tmpEntityInstance.getEntityType().getEntityReactionType() == 0) && tmpEntityInstance.getArg(3) > 0 ) {
        			int startPosX, startPosY, endPosX, endPosY;
        			startPosX = tmpEntityInstance.getPosX();
        			startPosY = tmpEntityInstance.getPosY();
        			endPosX = (int)tmpEntityInstance.getArg(1);
        			endPosY = (int)tmpEntityInstance.getArg(2);
        			
        			tmpEntityInstance.setLefBoundX(minInt(startPosX, endPosX) * tileWidth);
        			// The box spans whole tiles from the start tile to the end tile inclusive,
        			// with inclusive pixel bounds. For example, tiles 2 to 4 at width 32 give
        			// 64..159.
        			tmpEntityInstance.setRigBoundX(( maxInt(startPosX, endPosX) + 1 ) * tileWidth - 1);
        			tmpEntityInstance.setTopBoundY(minInt(startPosY, endPosY) * tileHeight);
        			tmpEntityInstance.setBotBoundY(( maxInt(startPosY, endPosY) + 1 ) * tileHeight - 1);
        			
        			int entXlef, entXrig, entYtop, entYbot;
                	entXlef = tmpEntityInstance.getCoordX() - tmpEntityInstance.getEntityType().getFrame(ticks, false).getWidth() / 2;
                	entXrig = tmpEntityInstance.getCoordX() + tmpEntityInstance.getEntityType().getFrame(ticks, false).getWidth() / 2 - 1;
                	entYtop = tmpEntityInstance.getCoordY() - tmpEntityInstance.getEntityType().getFrame(ticks, false).getHeight();
                	entYbot = tmpEntityInstance.getCoordY() - 1;
        			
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
                	
                	switch ( tmpEntityInstance.getArg(3) ) {
                	case 1: case 5: case 9: entSpeed = 0.5f; break;
                	case 2: case 6: case 10: entSpeed = 1.0f; break;
                	case 3: case 7: case 11: entSpeed = 1.5f; break;
                	case 4: case 8: case 12: entSpeed = 2.0f; break;
                	case 13: entSpeed = 2.0f; break;
                	default: entSpeed = 0.0f; break;
                	}
                	
                	float tmpHorSpeed, tmpVerSpeed;
        			
        			if ( 1 <= tmpEntityInstance.getArg(3) && tmpEntityInstance.getArg(3) <= 4 ) {
        				float deltaX, deltaY;
        				
                		// Modes 1 to 4 move along the diagonal of the free space left in the box.
                		// For example, deltaX 30 and deltaY 40 at speed 1.0 give 0.6 and 0.8. If
                		// the frame fills the box exactly, both deltas are 0 and the division
                		// gives NaN.
                		deltaX = tmpEntityInstance.getRigBoundX() - tmpEntityInstance.getLefBoundX() + 1 - tmpEntityInstance.getEntityType().getFrame(ticks, false).getWidth();
                		deltaY = tmpEntityInstance.getBotBoundY() - tmpEntityInstance.getTopBoundY() + 1 - tmpEntityInstance.getEntityType().getFrame(ticks, false).getHeight();
        				
                		tmpHorSpeed = entSpeed * deltaX / (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                		tmpVerSpeed = entSpeed * deltaY / (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        			}
        			else if ( 5 <= tmpEntityInstance.getArg(3) && tmpEntityInstance.getArg(3) <= 8 ) {
        				// Modes 5 to 8 pick a direction from the corner nearest the sprite so it
        				// circles the box clockwise in screen coordinates. Near the top-left it
        				// goes right, near the top-right it goes down, near the bottom-left it
        				// goes up, and otherwise it goes left.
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
                		// Modes 9 to 12 circle the box in the opposite direction to modes 5 to 8,
                		// using the same corner test.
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
                        // Mode 13 ignores entSpeed and uses a fixed diagonal step.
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
        		
        		// The same tmpEntityInstance object is passed for every entity, so this relies on
        		// setEntityInstance keeping its own copy of the values.
        		roomArray[i].setEntityInstance(j, tmpEntityInstance);
        }
        
        // The buffer is reused across rooms, so it must be emptied here or the next room would be
        // parsed from the previous room's numbers.
        text.delete(0, text.length());
 		}
 		
 		SharedPreferences settings = getContext().getSharedPreferences("SaveData", 0);
    		
    		// With no saved game, play starts in room 21 at tile (6, 13).
    		currRoomIdx = settings.getInt("roomIDX", 21);
    		startX = settings.getInt("startX", 6);
    		startY = settings.getInt("startY", 13);
    		deathToll = settings.getInt("deathToll", 0);
    		
    		String key = new String();
    		
         for (int i = 0; i <= 999; i++) {
        		// Keys are three-digit, zero-padded tag numbers. For example, tag 7 uses key
        		// "007". Tag and startTag must already exist, so makeTagArray has to run before
        		// this.
        		key = String.valueOf(i / 100) + String.valueOf(i / 10 % 10) + String.valueOf(i % 10);
        		Tag[i] = settings.getBoolean(key, false);
        		startTag[i] = Tag[i];
        }
 }
 	
  	public void setCurrentRoomData() {		
  		// Copies the room's template instances into the working pool, so changes made during play
  		// never touch roomArray.
  		for(int i = 0; i < roomArray[currRoomIdx].getEntityInstanceCnt(); i++) {
  			currEntityInstance[i].setCoordX(roomArray[currRoomIdx].getEntityInstance(i).getCoordX());
  			currEntityInstance[i].setCoordY(roomArray[currRoomIdx].getEntityInstance(i).getCoordY());
  			currEntityInstance[i].setEntityType(roomArray[currRoomIdx].getEntityInstance(i).getEntityType());
  			currEntityInstance[i].setPosX(roomArray[currRoomIdx].getEntityInstance(i).getPosX());
  			currEntityInstance[i].setPosY(roomArray[currRoomIdx].getEntityInstance(i).getPosY());
  			currEntityInstance[i].setArgs(roomArray[currRoomIdx].getEntityInstance(i).getArg(1), roomArray[currRoomIdx].getEntityInstance(i).getArg(2),roomArray[currRoomIdx].getEntityInstance(i).getArg(3), roomArray[currRoomIdx].getEntityInstance(i).getArg(4), roomArray[currRoomIdx].getEntityInstance(i).getArg(5), roomArray[currRoomIdx].getEntityInstance(i).getArg(6), roomArray[currRoomIdx].getEntityInstance(i).getArg(7));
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
    
  	public void resetLevel() {
  		hero.setX(startX * tileWidth + tileWidth / 2);
        // The hero stands centred on the start tile with its feet on the tile's bottom edge.
        hero.setY((startY + 1) * tileHeight);
        
        modifyTag = -1;
        actionHandler = false;
        
        // Tags set since the last checkpoint are discarded.
        for (int i = 0; i < 1000; i++) {
    			Tag[i] = startTag[i]; 
        }
        
        btScroll.setPressed(false);
        btMenu.setPressed(false);
        btJumpLeft.setPressed(false);
        btJumpRight.setPressed(false);
        btLeft.setPressed(false);
        btDodge.setPressed(false);
    	btAction.setPressed(false);
       	btRight.setPressed(false);
    		
       	setCurrentRoomData();
       	
       	
       	for (int j = 0; j < roomArray[currRoomIdx].getEntityInstanceCnt(); j++) {
       		// An instance stays only if one rule holds: arg4 1000 keeps it when the XOR of tags
       		// arg5..arg7 is false, arg4 1001 keeps it when that XOR is true, and arg4 below 1000
       		// keeps it unless tag arg4 equals (arg5 == 1) and tag arg6 equals (arg7 == 1). Every
       		// other instance is moved off screen to (-500, -500), so this filter depends on Tag
       		// having been restored from startTag first.
       		if ( !( (currEntityInstance[j].getArg(4) == 1000) && (XOR(Tag[(int)currEntityInstance[j].getArg(5)], Tag[(int)currEntityInstance[j].getArg(6)], Tag[(int)currEntityInstance[j].getArg(7)])) ) 
       				&& !( (currEntityInstance[j].getArg(4) == 1001) && !(XOR(Tag[(int)currEntityInstance[j].getArg(5)], Tag[(int)currEntityInstance[j].getArg(6)], Tag[(int)currEntityInstance[j].getArg(7)])) )
       				&& !( (currEntityInstance[j].getArg(4)) < 1000 && (Tag[(int)currEntityInstance[j].getArg(4)] == (currEntityInstance[j].getArg(5) == 1)) && (Tag[(int)currEntityInstance[j].getArg(6)] == (currEntityInstance[j].getArg(7) == 1)) ) ) {
       			currEntityInstance[j].setCoordX(-500);
       			currEntityInstance[j].setCoordY(-500);
       		}
       		
       		cameraX = startCameraX;
       		cameraY = startCameraY;
       	}
       	
       	hero.stop();
       	
       	// Every reset counts as a death and is written to storage immediately with commit.
       	deathToll++;
       	SharedPreferences settings = getContext().getSharedPreferences("SaveData", 0);
       	SharedPreferences.Editor changes = settings.edit();
       	
       	changes.putInt("deathToll", deathToll);
    		changes.commit();
    		airplane.stop(true);
  	}
    
  	public void setBasics() {
  		res = getResources();
  		tileWidth = BitmapFactory.decodeResource(res, R.drawable.tile_default_mask).getWidth();
  		tileHeight = BitmapFactory.decodeResource(res, R.drawable.tile_default_mask).getHeight();
    	// This is integer division, so tiles narrower than 10 pixels give 0.
    	speedQuotient = tileWidth / 10; 	
	  	ticks = 0;    	
    }
    
  	public void makeTagArray() {
  		Tag = new boolean [1000];
  		startTag = new boolean [1000];
  		// A fixed seed makes the random sequence the same on every run.
  		rand = new Random(0);  		
  	}
  	
}
