package com.BeldaNor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Player character: position, speeds, facing and animation state, plus every bitmap it can be
 * drawn with. All bitmaps are decoded once in the constructor.
 */
public class Hero {
	private int X, Y; // Position of the bottom center
	private float horSpeed;	// Horizontal speed
	private float verSpeed; // Vertical speed
	/**
	 * Horizontal and vertical acceleration.
	 * A non-zero vertical acceleration means the hero is in the air.
	 */
	private float horAccel, verAccel;

	
	private float envHorSpeed; // Environment's horizontal speed 
	private float envVerSpeed; // Environment's vertical speed
	private int distorsion;
	
	private boolean isFacingRight;

	private Bitmap bmpFacingRight;
	private Bitmap bmpFacingLeft;

	private Bitmap bmpFacingRightAirplaneMode;
	private Bitmap bmpFacingLeftAirplaneMode;

	private Bitmap bmpRightJump;
	private Bitmap bmpRightFall;
	private Bitmap bmpLeftJump;
	private Bitmap bmpLeftFall;
	
	private int len;
	private int currFrame;
	private Bitmap[] bmpRunningRight;
	private Bitmap[] bmpRunningLeft;
	
	private int deathLen;
	private Bitmap[] bmpDeath;
	private int deathCurrFrame;
	private int deathRepeteFrame; // Duration of the death frames
	private int deathCurrRepetition; // Which repetition of the same frame are we in?
	
	private int repeteFrame; // Duration of the running frames
	private int currRepetition; // Which repetition of the same frame are we in?

	private int height;
	private int width;
	
	private int deathHeight;
	private int deathWidth;

	// The id of moving entity the hero is standing on
	// When the hero is standing on something, we will should know what it is.
	// This is used when the thing moving and carrying the hero shuts down. Then,
	// the hero needs to fall down.
	private int standingOnMovingEntity;
	
	/**
	 * X and Y give the bottom center of the hero. Width and height are taken from the standing
	 * right-facing bitmap, so every other hero frame is placed using that size.
	 */
	public Hero(int X, int Y, Context context) {	
		this.X = X;
		this.Y = Y;
		
		horSpeed = 0;
		verSpeed = 0;
		horAccel = 0;
		verAccel = 0;
		
		envHorSpeed = 0;
		envVerSpeed = 0;
		
		isFacingRight = true; // Hero is facing right at the beginning of game
		
		// Load the hero's stuff
		bmpFacingRight = BitmapFactory.decodeResource(context.getResources(), R.drawable.hero_postar_facing_right_green);
		
		bmpFacingLeft = BitmapFactory.decodeResource(context.getResources(), R.drawable.hero_postar_facing_left_green);

		bmpFacingRightAirplaneMode = BitmapFactory.decodeResource(context.getResources(), R.drawable.hero_postar_facing_right_green_throwing_airplane);
		
		bmpFacingLeftAirplaneMode = BitmapFactory.decodeResource(context.getResources(), R.drawable.hero_postar_facing_left_green_throwing_airplane);
		
		bmpRightJump = BitmapFactory.decodeResource(context.getResources(), R.drawable.hero_jump_right);
		bmpRightFall = BitmapFactory.decodeResource(context.getResources(), R.drawable.hero_fall_right);
		bmpLeftJump = BitmapFactory.decodeResource(context.getResources(), R.drawable.hero_jump_left);
		bmpLeftFall = BitmapFactory.decodeResource(context.getResources(), R.drawable.hero_fall_left);

		len = 6;
		currFrame = 0;
		
		bmpRunningRight = new Bitmap[len];
		
		bmpRunningRight[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.hero_postar_facing_right_green_step02);
		bmpRunningRight[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.hero_postar_facing_right_green_step08);
		bmpRunningRight[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.hero_postar_facing_right_green_step16);
		bmpRunningRight[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.hero_postar_facing_right_green_step24);
		bmpRunningRight[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.hero_postar_facing_right_green_step32);
		bmpRunningRight[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.hero_postar_facing_right_green_step40);

		bmpRunningLeft = new Bitmap[len];
		
		bmpRunningLeft[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.hero_postar_facing_left_green_step02);
		bmpRunningLeft[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.hero_postar_facing_left_green_step08);
		bmpRunningLeft[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.hero_postar_facing_left_green_step16);
		bmpRunningLeft[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.hero_postar_facing_left_green_step24);
		bmpRunningLeft[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.hero_postar_facing_left_green_step32);
		bmpRunningLeft[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.hero_postar_facing_left_green_step40);
		
		// Load stuff for the funeral
		deathLen = 10;
		bmpDeath = new Bitmap[deathLen];

		bmpDeath[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.death01);
		bmpDeath[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.death02);
		bmpDeath[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.death03);
		bmpDeath[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.death04);
		bmpDeath[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.death05);
		bmpDeath[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.death06);
		bmpDeath[6] = BitmapFactory.decodeResource(context.getResources(), R.drawable.death07);
		bmpDeath[7] = BitmapFactory.decodeResource(context.getResources(), R.drawable.death08);
		bmpDeath[8] = BitmapFactory.decodeResource(context.getResources(), R.drawable.death09);
		bmpDeath[9] = BitmapFactory.decodeResource(context.getResources(), R.drawable.death10);

		deathCurrFrame = 0;
		deathRepeteFrame = 3;
		deathCurrRepetition = 0;
		
		// Try to play with this value for better appareance
		// The higher this value, the slowed down the animation is
		repeteFrame = 3; // Duration of each run frame
		currRepetition = 0;
		
		// The collision box comes from the standing sprite alone. Running, jumping and airplane
		// frames of a different size do not change it.
		height = bmpFacingRight.getHeight();
		width = bmpFacingRight.getWidth();

		deathHeight = bmpDeath[0].getHeight();
		deathWidth = bmpDeath[0].getWidth(); // We declare all death frames same width
		
		// When the hero is not standing on anything, the attribute value is set to -1
		standingOnMovingEntity = -1;
	}
	
	public void setDistorsion(int distorsion) {
		this.distorsion = distorsion;
	}
	
	public int getDistorsion() {
		return distorsion;
	}

	public int getXlef() { // this function should return the leftmost X coordinate
		// Integer division: with width 31, X 100 gives left edge 85 and right edge 114.
		return X - width/2;
	}

	public int getXrig() { // this function should return the rightmost X coordinate
		return X + width/2 - 1;
	}

	/**
	 * Y is one row below the sprite. With height 40 and Y 200, the top is 160 and the bottom is
	 * 199.
	 */
	public int getYtop() { // this function should return the topmost Y coordinate - Y of the hero is the lower Y, so we need to
												// take this into account
		return Y - height;
	}

	public int getYbot() { // this function should return the bottomost Y coordinate
		return Y - 1;
	}
	
	public void setVerAccel(float verAccel) {
		this.verAccel = verAccel;
	}
	
	public float getVerAccel() {
		return this.verAccel;
	}
	
	public void setHorAccel(float horAccel) {
		this.horAccel = horAccel;
	}
	
	public float getHorAccel() {
		return this.horAccel;
	}
	
	/**
	 * Priority order is running frame, then airplane pose, then jump or fall, then standing. While
	 * in the air with verSpeed exactly 0 (the top of a jump), the standing bitmap is shown.
	 */
	public Bitmap getBitmap(boolean airplaneMode) {
		if (isFacingRight) { // If facing right
			if (isWalking()) { // If moving
				return bmpRunningRight[currFrame]; // Then return running frame
			} else { // otherwise
				if (airplaneMode) { // If in airplane mode
					return bmpFacingRightAirplaneMode; // Show a hero with an airplane
				} else if (verAccel != 0) { // If falling or jumping
					if (verSpeed < 0) { // Moving upwards
						return bmpRightJump; // Show jumping hero
					} else if (verSpeed > 0) { // Moving downwards
						return bmpRightFall; // Show falling hero
					}
				}
				return bmpFacingRight; // Show standing hero by default
			}
		} else { // If facing left
			if (isWalking()) { // If moving
				return bmpRunningLeft[currFrame]; // Then return running frame
			} else { // otherwise
				if (airplaneMode) { // If in airplane mode
					return bmpFacingLeftAirplaneMode; // Show a hero with an airplane
				} else if (verAccel != 0) { // If falling or jumping
					if (verSpeed < 0) { // Moving upwards
						return bmpLeftJump; // Show jumping hero
					} else if (verSpeed > 0) { // Moving downwards
						return bmpLeftFall; // Show falling hero
					}
				}
				return bmpFacingLeft; // Show standing hero by default
			}
		}
	}
	
	// This is for the movement animation
	public void setNextFrame(){
		if (isWalking()) {
			if (currRepetition == repeteFrame) {
				currFrame++;
				if (currFrame >= len) {
					currFrame = 1; // Go back to the 1st stage of movement
				}
				currRepetition = 0;
			} else {
				currRepetition++;
			}
		} else {
			currRepetition = 0;
			currFrame = 0; // When not moving, the standing hero is printed        
		}
	}
	
	/**
	 * The death frames are separate from the hero frames. Their size is reported by getDeathWidth
	 * and getDeathHeight, not getWidth and getHeight.
	 */
	public Bitmap getDeathBitmap(){
		return bmpDeath[deathCurrFrame];
	}
	
	// Returns false once the death sequence has finished, true otherwise
	public boolean setNextFrameDeath(){
		if (deathCurrRepetition == deathRepeteFrame) {
			deathCurrFrame++;
			deathCurrRepetition = 0;
			if (deathCurrFrame >= deathLen) {
				deathCurrFrame = 0;
				return false;
			}
		} else {
				deathCurrRepetition++;
		}
		return true;
	}
	
	public int getDeathHeight() {
		return deathHeight;
	}
	
	public int getDeathWidth() {
		return deathWidth;
	}
	
	public int getHeight() {
		return height;
	}
	
	public int getWidth() {
		return width;
	}
	
	public void setX(int X) {
		this.X = X;
	}
	
	public void setY(int Y) {
		this.Y = Y;
	}
	
	public int getX() {
		return X;
	}
	
	public int getY() {
		return Y;
	}
	
	public boolean isInAir() {
		return verAccel!=0;
	}
	
	public boolean isWalking() {
		// The hero counts as walking only with horizontal speed, no vertical speed and no vertical
		// acceleration. Any airborne state suppresses the running animation.
		return (horSpeed!=0 && verSpeed == 0 && verAccel == 0);
	}

	public void setHorSpeed(float horSpeed) {
		// A speed of exactly 0 keeps the previous facing, so the hero stays turned the way it last
		// moved.
		this.horSpeed = horSpeed;

		if(horSpeed < 0)
			isFacingRight = false;
		if(horSpeed > 0)
			isFacingRight = true;
	}
	
	public void setVerSpeed(float verSpeed) {
		this.verSpeed = verSpeed;
	}
	
	public float getHorSpeed() {
		// These return the speed relative to the world, including the environment's contribution.
		// getHorRelativeSpeed and getVerRelativeSpeed return only the hero's own part.
		return horSpeed + envHorSpeed;
	}
	
	public float getVerSpeed() {
		return verSpeed + envVerSpeed;
	}
	
	public float getHorRelativeSpeed() {
		return horSpeed;
	}
	
	public float getVerRelativeSpeed() {
		return verSpeed;
	}
	
	public void addHorSpeed(float increment) {
		setHorSpeed(horSpeed+increment);
	}
	
	public void addVerSpeed(float increment) {
		setVerSpeed(verSpeed + increment);
	}
	
	public void setEnvHorSpeed(float envHorSpeed) {
		this.envHorSpeed = 0;
	}
	
	public void setEnvVerSpeed(float envVerSpeed) {
		this.envVerSpeed = 0;
	}
	
	public float getEnvHorSpeed() {
		return this.envHorSpeed;
	}
	
	public float getEnvVerSpeed() {
		return this.envVerSpeed;
	}
	
	public boolean getIsFacingRight() {
		return isFacingRight;
	}
	
	public void setIsFacingRight(boolean isFacingRight) {
		this.isFacingRight = isFacingRight;
	}
	
	// Stop moving horizontally if moving
	public void stopWalking() {
		// Horizontal speed is cleared only when grounded. In the air the hero keeps its horizontal
		// momentum.
		if (isWalking()) {
			horSpeed = 0;
		}
	}
	
	/**
	 * The environment speeds are left untouched here.
	 */
	public void stop() {
		horSpeed = 0;
		verSpeed = 0;
		verAccel = 0;
		horAccel = 0;
	}
	
	// collides with (Xlef, Xrig, Ytop, Ybot)
	// we use getXlef because that function should return the leftmost X coordinate
	// the rest of the functions work similarly
	public boolean collides(int Xlef, int Xrig, int Ytop, int Ybot) {
		// Inclusive box overlap: touching edges, such as getXrig() == Xlef, count as a collision.
		return (getXlef() <= Xrig && getXrig() >= Xlef && getYtop() <= Ybot && getYbot() >= Ytop);
	}
	
	public void setStandingOnMovingEntity(int entity) {
		this.standingOnMovingEntity = entity;
	}
	
	public int getStandingOnMovingEntity() {
		return standingOnMovingEntity;
	}
}
