/*
 * Stores one room of the level: a width by height grid of tile codes indexed by x then y, a fixed
 * number of entity instances created up front, and a darkness flag. The entity slots are never
 * replaced after construction. setEntityInstance copies values into the existing object, so a
 * reference taken earlier from getEntityInstance sees the new values.
 */
package com.BeldaNor;

public class Room {
	private int width; // In tiles
	private int height; // In tiles
	private short[][] tile; // What is placed at this tile coordinate?
	private int entityInstanceCnt; // How many entity instances are there?
	private EntityInstance[] entityInstanceArray;
	private boolean dark; //true if there's no light in the room and the hero can light up the room
	
	/**
	 * dark arrives as an int, and only the value 1 marks the room dark. width, height and
	 * entityInstanceCnt fix the array sizes for the room's lifetime.
	 */
	public Room(int width, int height, int entityInstanceCnt, int dark) {
		this.width = width;		
		this.height = height;
		this.entityInstanceCnt = entityInstanceCnt;
		
		// Every tile starts as 0 until setTile fills it.
		tile = new short[width][height];
		
		entityInstanceArray = new EntityInstance[entityInstanceCnt];
		// Each slot gets its own object so setEntityInstance can copy into it field by field.
		for (int i=0; i<entityInstanceCnt; i++) {
			entityInstanceArray[i] = new EntityInstance(); // Initialize each instance
		}
		this.dark = (dark == 1);
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	/**
	 * Indices are x first, then y. Values outside 0..width-1 or 0..height-1 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public short getTile(int xPos, int yPos) {
		return tile[xPos][yPos];
	}
	
	public void setTile(int xPos, int yPos, short value) {
		tile[xPos][yPos] = value;
	}
	
	public int getEntityInstanceCnt() {
		return entityInstanceCnt;
	}
	
	public EntityInstance getEntityInstance(int pos) {
		return entityInstanceArray[pos];
	}
	
	public void setEntityInstance(int pos, EntityInstance value) {
		entityInstanceArray[pos].setPosX(value.getPosX());
		entityInstanceArray[pos].setPosY(value.getPosY());
		entityInstanceArray[pos].setEntityType(value.getEntityType());
		entityInstanceArray[pos].setCoordX(value.getCoordX());
		entityInstanceArray[pos].setCoordY(value.getCoordY());
		// Copies the arguments numbered 1 to 7.
		entityInstanceArray[pos].setArgs(value.getArg(1), value.getArg(2), value.getArg(3), value.getArg(4), value.getArg(5), value.getArg(6), value.getArg(7));
		entityInstanceArray[pos].setStartX(value.getStartX());
		entityInstanceArray[pos].setStartY(value.getStartY());
		entityInstanceArray[pos].setEndX(value.getEndX());
		entityInstanceArray[pos].setEndY(value.getEndY());
		entityInstanceArray[pos].setVerSpeed(value.getVerSpeed());
		entityInstanceArray[pos].setHorSpeed(value.getHorSpeed());
		entityInstanceArray[pos].setLefBoundX(value.getLefBoundX());
		entityInstanceArray[pos].setRigBoundX(value.getRigBoundX());
		entityInstanceArray[pos].setTopBoundY(value.getTopBoundY());
		entityInstanceArray[pos].setBotBoundY(value.getBotBoundY());
	}
	
	public boolean getDarkness() {
		return dark;
	}
}
