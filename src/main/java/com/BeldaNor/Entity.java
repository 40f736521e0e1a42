/*
 * Describes one kind of game object: its reaction type, whether it is solid, an optional short
 * factor, and up to six right-facing and six left-facing frames. Constructors with one or two
 * frames build a static entity, where getFrame picks frame 0 or 1 by the condition flag.
 * Constructors with six frames build an animated one, where the caller's tick count picks the
 * frame. If no separate left frames are given, the left set points to the right frames. setBitmaps
 * and setAnimated can later switch an entity between these modes.
 */
package com.BeldaNor;

import android.graphics.Bitmap;


public class Entity {
	private int entityReactionType;
	
	/**
	 * No bitmaps are set and factor stays 0, so getFrame returns null here.
	 */
	public Entity(int entityReactionType){
		this.entityReactionType = entityReactionType;
		solid = false;
		animated = false;
	}
	
	/**
	 * Static, with only frame 0. Calling getFrame with condition true returns the null frame 1.
	 */
	public Entity(int entityReactionType, boolean solidity, Bitmap bmpFrame0){
		
		this.entityReactionType = entityReactionType;
		solid = solidity;
		this.bmpFrame0 = bmpFrame0;
		bmpFrame1 = null;
		bmpFrame2 = null;
		bmpFrame3 = null; 
		bmpFrame4 = null;
		bmpFrame5 = null;
		bmpFrame0lef = null;
		bmpFrame1lef = null;
		bmpFrame2lef = null;
		bmpFrame3lef = null;
		bmpFrame4lef = null;
		bmpFrame5lef = null;
		
		animated = false;
	}
	
	/**
	 * Static, with two frames. Here the condition flag, not the ticks, switches between them.
	 */
	public Entity(int entityReactionType, boolean solidity, Bitmap bmpFrame0, Bitmap bmpFrame1){
		
		this.entityReactionType = entityReactionType;
		solid = solidity;
		this.bmpFrame0 = bmpFrame0;
		this.bmpFrame1 = bmpFrame1;
		bmpFrame2 = null;
		bmpFrame3 = null; 
		bmpFrame4 = null;
		bmpFrame5 = null;
		bmpFrame0lef = null;
		bmpFrame1lef = null;
		bmpFrame2lef = null;
		bmpFrame3lef = null;
		bmpFrame4lef = null;
		bmpFrame5lef = null;
		
		animated = false;
	}
	
		/**
		 * The left frames are the same objects as the right frames, so the direction argument
		 * makes no visible difference.
		 */
		public Entity(int entityReactionType, boolean solidity, Bitmap bmpFrame0, Bitmap bmpFrame1,
				Bitmap bmpFrame2, Bitmap bmpFrame3, 
				Bitmap bmpFrame4, Bitmap bmpFrame5){
			
			this.entityReactionType = entityReactionType;
			solid = false;
			this.bmpFrame0 = bmpFrame0;
			this.bmpFrame1 = bmpFrame1;
			this.bmpFrame2 = bmpFrame2;
			this.bmpFrame3 = bmpFrame3; 
			this.bmpFrame4 = bmpFrame4;
			this.bmpFrame5 = bmpFrame5;
	        
			bmpFrame0lef = bmpFrame0;
			bmpFrame1lef = bmpFrame1;
			bmpFrame2lef = bmpFrame2;
			bmpFrame3lef = bmpFrame3;
			bmpFrame4lef = bmpFrame4;
			bmpFrame5lef = bmpFrame5;
			
			animated = true;
		}
		
		/**
		 * A separate left-facing set, used only by the getFrame overload that takes a direction.
		 */
		public Entity(int entityReactionType, boolean solidity, Bitmap bmpFrame0, Bitmap bmpFrame1,
				Bitmap bmpFrame2, Bitmap bmpFrame3, 
				Bitmap bmpFrame4, Bitmap bmpFrame5, 
				Bitmap bmpFrame0lef, Bitmap bmpFrame1lef, Bitmap bmpFrame2lef, Bitmap bmpFrame3lef,
				Bitmap bmpFrame4lef, Bitmap bmpFrame5lef){
			
			this.entityReactionType = entityReactionType;
			solid = false;
			this.bmpFrame0 = bmpFrame0;
			this.bmpFrame1 = bmpFrame1;
			this.bmpFrame2 = bmpFrame2;
			this.bmpFrame3 = bmpFrame3; 
			this.bmpFrame4 = bmpFrame4;
			this.bmpFrame5 = bmpFrame5;
			this.bmpFrame0lef = bmpFrame0lef;
			this.bmpFrame1lef = bmpFrame1lef; 
			this.bmpFrame2lef = bmpFrame2lef;
			this.bmpFrame3lef = bmpFrame3lef;
			this.bmpFrame4lef = bmpFrame4lef;
			this.bmpFrame5lef = bmpFrame5lef;
			
			animated = true;
		}
	
	/**
	 * The factor constructors match the ones above but also store factor. Every other constructor
	 * leaves it at 0.
	 */
	public Entity(int entityReactionType, boolean solidity, short factor, Bitmap bmpFrame0){
		
		this.entityReactionType = entityReactionType;
		solid = solidity;
		this.factor = factor;
		this.bmpFrame0 = bmpFrame0;
		bmpFrame1 = null;
		bmpFrame2 = null;
		bmpFrame3 = null; 
		bmpFrame4 = null;
		bmpFrame5 = null;
		bmpFrame0lef = null;
		bmpFrame1lef = null;
		bmpFrame2lef = null;
		bmpFrame3lef = null;
		bmpFrame4lef = null;
		bmpFrame5lef = null;
		
		animated = false;
	}
	
	public Entity(int entityReactionType, boolean solidity, short factor, Bitmap bmpFrame0, Bitmap bmpFrame1){
		
		this.entityReactionType = entityReactionType;
		solid = solidity;
		this.factor = factor;
		this.bmpFrame0 = bmpFrame0;
		this.bmpFrame1 = bmpFrame1;
		bmpFrame2 = null;
		bmpFrame3 = null; 
		bmpFrame4 = null;
		bmpFrame5 = null;
		bmpFrame0lef = null;
		bmpFrame1lef = null;
		bmpFrame2lef = null;
		bmpFrame3lef = null;
		bmpFrame4lef = null;
		bmpFrame5lef = null;
		
		animated = false;
	}
	
	public Entity(int entityReactionType, boolean solidity, short factor, Bitmap bmpFrame0, Bitmap bmpFrame1,
			Bitmap bmpFrame2, Bitmap bmpFrame3, 
			Bitmap bmpFrame4, Bitmap bmpFrame5){
		
		this.entityReactionType = entityReactionType;
		solid = solidity;
		this.factor = factor;
		this.bmpFrame0 = bmpFrame0;
		this.bmpFrame1 = bmpFrame1;
		this.bmpFrame2 = bmpFrame2;
		this.bmpFrame3 = bmpFrame3; 
		this.bmpFrame4 = bmpFrame4;
		this.bmpFrame5 = bmpFrame5;
		
		bmpFrame0lef = bmpFrame0;
		bmpFrame1lef = bmpFrame1;
		bmpFrame2lef = bmpFrame2;
		bmpFrame3lef = bmpFrame3;
		bmpFrame4lef = bmpFrame4;
		bmpFrame5lef = bmpFrame5;
		
		animated = true;
	}
	
	
	
	/**
	 * These fields are declared after the constructors, but Java gives them default values before
	 * any constructor body runs.
	 */
	private Bitmap bmpFrame0;
	private Bitmap bmpFrame1;
	private Bitmap bmpFrame2;
	private Bitmap bmpFrame3;
	private Bitmap bmpFrame4;
	private Bitmap bmpFrame5;
	
	private Bitmap bmpFrame0lef;
	private Bitmap bmpFrame1lef;
	private Bitmap bmpFrame2lef;
	private Bitmap bmpFrame3lef;
	private Bitmap bmpFrame4lef;
	private Bitmap bmpFrame5lef;
	
	private short factor;
	private boolean solid;
	private boolean animated;
	/**
	 * This is a field, not a local, so each getFrame call overwrites it and it only reflects the
	 * most recent call.
	 */
	private int ticksLocal;
	
	
	// Animated entities cycle through six frames, each shown for 5 ticks
	public Bitmap getFrame(short ticks, boolean condition){
		// A 30-tick cycle. For example, ticks 47 gives 17, which falls in the 15 to 19 band and
		// returns bmpFrame3. A negative ticks value gives a negative remainder, which always lands
		// on frame 0.
		ticksLocal = ticks % 30;
		if (!animated){
			// When not animated, the ticks are ignored.
			return condition? bmpFrame1 : bmpFrame0;
		}
		else{
			return (ticksLocal < 5)? bmpFrame0 :
				   (ticksLocal < 10)? bmpFrame1 :
				   (ticksLocal < 15)? bmpFrame2 :
				   (ticksLocal < 20)? bmpFrame3 :
				   (ticksLocal < 25)? bmpFrame4 :
				   bmpFrame5;
		}
				
	}
	
		// A negative direction selects the left-facing frames
		public Bitmap getFrame(short ticks, boolean condition, float direction){
			ticksLocal = ticks % 30;
			if (!animated){
				return condition? bmpFrame1 : bmpFrame0;
			}
			else{
				// A direction of exactly zero counts as facing right.
				if (direction >= 0)
				return (ticksLocal < 5)? bmpFrame0 :
					   (ticksLocal < 10)? bmpFrame1 :
					   (ticksLocal < 15)? bmpFrame2 :
					   (ticksLocal < 20)? bmpFrame3 :
					   (ticksLocal < 25)? bmpFrame4 :
					   bmpFrame5;
			
				else return (ticksLocal < 5)? bmpFrame0lef :
					   (ticksLocal < 10)? bmpFrame1lef :
					   (ticksLocal < 15)? bmpFrame2lef :
					   (ticksLocal < 20)? bmpFrame3lef :
					   (ticksLocal < 25)? bmpFrame4lef :
					   bmpFrame5lef;
			}
					
		}

	
	
	/**
	 * The left frames are not touched. On an entity built with one or two frames they are still
	 * null, so a negative direction makes getFrame return null.
	 */
	public void setBitmaps(Bitmap bmpFrame0, Bitmap bmpFrame1,
			Bitmap bmpFrame2, Bitmap bmpFrame3, Bitmap bmpFrame4,
			Bitmap bmpFrame5) {
		this.bmpFrame0 = bmpFrame0;
		this.bmpFrame1 = bmpFrame1;
		this.bmpFrame2 = bmpFrame2;
		this.bmpFrame3 = bmpFrame3;
		this.bmpFrame4 = bmpFrame4;
		this.bmpFrame5 = bmpFrame5;
		animated = true;
	}
	
	/**
	 * Frames 1 to 5 are cleared, so a later getFrame with condition true returns null. The left
	 * frames are kept.
	 */
	public void setBitmaps(Bitmap bmpFrame0){
		this.bmpFrame0 = bmpFrame0;
		bmpFrame1 = null;
		bmpFrame2 = null;
		bmpFrame3 = null; 
		bmpFrame4 = null;
		bmpFrame5 = null;
		animated = false;
	}
	
	
	/**
	 * Turning animation on for an entity without six frames makes getFrame return null during the
	 * phases of the missing frames.
	 */
	public void setAnimated(boolean animated){
		this.animated = animated;
	}
	
	
	
	public int getEntityReactionType(){
		return this.entityReactionType;
	}
	
	public short getFactor(){
		return factor;
	}
	
	public void setFactor(short factor){
		this.factor = factor;
	}
	
	public void setSolid(boolean solid){
		this.solid = solid;
	}
	
	public boolean getSolid(){
		return solid;
	}
	
}
