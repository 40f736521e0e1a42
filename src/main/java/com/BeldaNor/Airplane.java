/*
 * Holds one plane's position, speed and acceleration, plus two images for its two facings. X is
 * the horizontal centre and Y is one row below the bottom edge, so the four edge getters turn this
 * anchor into an inclusive box. Horizontal speed also sets the facing, and getBitmap follows that
 * facing. stop zeroes all motion and sets whether the plane is shown.
 */
package com.BeldaNor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Airplane {
	private int X;
	private int Y;
	private float verSpeed;
	private float verAccel;
	private float horSpeed;
	private float horAccel;
	
	private boolean isFacingRight;		
	
	private boolean isOnScreen;
	
	

	private Bitmap bmpGoingRight;
	private Bitmap bmpGoingLeft;
	private int height;
	private int width;
	
	public Airplane(int X, int Y, boolean isFacingRight, Context context){
		this.X = X;					
		this.Y = Y;
		verSpeed = 0;
		verAccel = 0;
		horSpeed = 0;
		horAccel = 0;
		this.isFacingRight = isFacingRight;
		isOnScreen = false;
		
		bmpGoingRight = BitmapFactory.decodeResource(context.getResources(), R.drawable.hero_airplane1);
		bmpGoingLeft = BitmapFactory.decodeResource(context.getResources(), R.drawable.hero_airplane1_facing_left);
		
		// Both facings use the right-facing image's size, so the box does not change when the
		// plane turns.
		height = bmpGoingRight.getHeight();
		width = bmpGoingRight.getWidth();
	}

	
	/**
	 * X is the centre. With width 32 and X = 100, the box spans columns 84 to 115 inclusive.
	 */
	public int getXlef(){
		return X - width/2;
	}
	public int getXrig(){
		return X + width/2 -1;
	}
	/**
	 * With height 20 and Y = 200, the box covers rows 180 to 199, so Y itself is never inside it.
	 */
	public int getYtop(){
		return Y - height;
	}
	public int getYbot(){
		return Y - 1;
	}
	
	public void setVerAccel(float verAccel){
		this.verAccel = verAccel;
	}
	
	public float getVerAccel(){
		return verAccel;
	}
	
	public void setHorAccel(float horAccel){
		this.horAccel = horAccel;
	}
	
	public float getHorAccel(){
		return horAccel;
	}
	
	public Bitmap getBitmap(){
		if (isFacingRight) return bmpGoingRight;
		else return bmpGoingLeft;
	}
	
	public int getHeight(){
		return height;
	}
	
	public int getWidth(){
		return width;
	}
	
	
	public void setX(int X){
		this.X = X;
	}
	
	public void setY(int Y){
		this.Y = Y;
	}
	
	public int getX(){
		return this.X;
	}
	
	public int getY(){
		return this.Y;
	}
	
	public void setHorSpeed(float horSpeed){
		this.horSpeed = horSpeed;
		// A speed of exactly zero leaves the facing as it was, so a stopped plane keeps its last
		// direction.
		if (horSpeed < 0) isFacingRight = false;
		else if (horSpeed > 0) isFacingRight = true;
	}
	
	public void setVerSpeed(float verSpeed){
		this.verSpeed = verSpeed;
	}
	
	public float getHorSpeed(){
		return horSpeed;
	}
	
	public float getVerSpeed(){
		return verSpeed;
	}
	
	public boolean getIsOnScreen(){
		return isOnScreen;
	}
	
	public void setIsOnScreen(boolean isOnScreen){
		this.isOnScreen = isOnScreen;
	}
	
	public boolean getIsFacingRight(){
		return isFacingRight;
	}
	
	public void setIsFacingRight(boolean isFacingRight){
		this.isFacingRight = isFacingRight;
	}
	
	/**
	 * Only a non-zero vertical acceleration counts as airborne; vertical speed is not checked.
	 */
	public boolean getIsInAir(){
		if (verAccel != 0) return true;
		return false;
	}
	
	/**
	 * Passing true clears isOnScreen and false sets it, while the facing is kept.
	 */
	public void stop(boolean hide){
		horSpeed = 0;
		horAccel = 0;
		verSpeed = 0;
		verAccel = 0;
		isOnScreen = !hide;
	}
	
	public void addVerSpeed(float increment){
		setVerSpeed(verSpeed + increment);
	}
	
	/**
	 * This goes through setHorSpeed, so crossing zero flips the facing. For example, 2 plus -5
	 * gives -3 and turns the plane left.
	 */
	public void addHorSpeed(float increment){
		setHorSpeed(horSpeed + increment);
	}
}
