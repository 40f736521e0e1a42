/*
 * Stores one step of a dialogue: six text lines, the IDs of the next lines, a tag condition, a tag
 * change, a room jump target, and sound, portrait, effect and illustration IDs. The constructor
 * turns integer flags into booleans and a colour ID into window and text colours. After that, the
 * fields are only read back.
 */
package com.BeldaNor;

import android.graphics.Color;

public class DialogueLine {
	private String[] s;
	
	private int nextLineID;
	private int nextLineCondID;
	private int condTagID;
	private boolean condVal;
	
	private int portraitID;
	
	private int modifyTagID;
	private boolean modifyVal;
	
	private int sfxID;
	
	private boolean blackScreen;
	
	private int windowColor;
	
	
	private int illustrationID;
	
	private int specialEffect;
	
	private int goToRoom;	
	
	private int goToX;
	private int goToY;
	
	private int textColor;

	
	public DialogueLine(String[] s, int nextLineID, int nextLineCondID,
						int condTagID, int condVal, int modifyTagID, int modifyVal, int goToRoom,
						int goToX, int goToY, int specialEffect, int blackScreen, int sfxID, int portraitID,
						int colorID, int illustrationID){
		
		// Only the first six entries are copied. A shorter array makes the loop throw
		// ArrayIndexOutOfBoundsException.
		this.s = new String[6];
		for(int i = 0; i < this.s.length; i++){
			this.s[i] = s[i];
		}
		
		this.nextLineID = nextLineID;
		this.nextLineCondID = nextLineCondID;
		this.condTagID = condTagID;
		// Only 1 gives true; any other value, such as 2 or -1, gives false. The same holds for
		// modifyVal.
		this.condVal = condVal == 1;
		this.portraitID = portraitID;	
		this.modifyTagID = modifyTagID; 
		this.modifyVal = modifyVal == 1;
		this.sfxID = sfxID;
		this.goToRoom = goToRoom;
		this.goToX = goToX;
		this.goToY = goToY;
		this.specialEffect = specialEffect;
		// The flag is inverted: passing 0 sets blackScreen to true, and any other value sets it to
		// false.
		this.blackScreen = blackScreen == 0;
		
		// A colour ID outside 0 to 2 leaves both colours at the int default 0, which as an ARGB
		// value is fully transparent black.
		switch (colorID) {
		case 0:
			this.windowColor = Color.BLACK;
			this.textColor = Color.WHITE;
			break;
		case 1:
			this.windowColor = Color.rgb(245, 237, 171);
			this.textColor = Color.BLACK;
			break;
		case 2:
			this.windowColor = Color.BLUE;
			this.textColor = Color.WHITE;
			break;
		}

		this.illustrationID = illustrationID;
	}
	
	/**
	 * idx must be 0 to 5, because the array always has six slots.
	 */
	public String getText(int idx){
		return s[idx];
	}
	
	public int getNextLineID(){
		return nextLineID;
	}
	
	public int getNextLineCondID(){
		return nextLineCondID;
	}
	
	public int getCondTagID(){
		return condTagID;
	}
	
	public boolean getCondVal(){
		return condVal;
	}
	
	public int getModifyTagID(){
		return modifyTagID;
	}
	
	public boolean getModifyVal(){
		return modifyVal;
	}
	
	public int getPortraitID(){
		return portraitID;
	}
	
	public int getSfxID(){
		return sfxID;
	}
	
	public boolean getBlackScreen(){
		return blackScreen;
	}
	
	public int getWindowColor(){
		return windowColor;
	}
	
	public int getTextColor(){
		return textColor;
	}
	
	public int getIllustrationID(){
		return illustrationID;
	}
	
	public int getEffect(){
		return specialEffect;
	}
	
}
