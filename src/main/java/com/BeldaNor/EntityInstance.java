/*
 * Holds the state of one placed copy of an Entity: a reference to that template, its speeds, start
 * and end points, short positions, room coordinates, four bounds and seven integer arguments.
 * Apart from isInRoom and the invert methods, every member only stores or returns a single field.
 * getArg reads the arguments and tag pairs by a 1-based index in the same order that setArgs takes
 * them.
 */
package com.BeldaNor;

public class EntityInstance {
    /**
     * If several instances are given the same Entity object, changes made to its frames or
     * solidity show in all of them.
     */
    private Entity entityType; 
    
    private int distorsion = 0;
    
    private float horSpeed = 0;
    private float verSpeed = 0;
    
    private int startX = 0;
    private int startY = 0;
    private int endX = 0;
    private int endY = 0;
    
    /**
     * These are shorts, so any value outside -32768 to 32767 that a caller casts in wraps around.
     */
    private short posX;
    private short posY;    
    
    private int coordX;
    private int coordY;
    
    private int tag1ID;
    
    private int tag1Val;
    
    private int tag2ID;
	private int tag2Val;
    private int arg1;
    private int arg2;
    private int arg3;
    
    private boolean hasToReturn;
    
    /**
     * The bounds are package-private, so classes in com.BeldaNor can change them without the
     * setters.
     */
    int lefBoundX = 0;
    int rigBoundX = 0;
    int topBoundY = 0;
    int botBoundY = 0;
    
    
    // Coordinates (-500, -500) mark an instance that is not placed in any room
    public boolean isInRoom(){
    	// Only the exact pair counts as outside a room: (-500, 0) is in a room. A new instance has
    	// coordX and coordY at 0, so it counts as in a room until both are set.
    	if ((coordX == -500) && (coordY == -500)) return false;
    	else return true;
    }
    
    public void setDistorsion(int distorsion){
    	this.distorsion = distorsion;
    }
    
    public int getDistorsion(){
    	return distorsion;
    }
    
    public int getStartX(){
    	return startX;
    }
    
    public int getStartY(){
    	return startY;
    }
    
    public int getEndX(){
    	return endX;
    }
    
    public int getEndY(){
    	return endY;
    }
    
    public void setEndX(int endX){
    	this.endX = endX;
    }
    
    public void setEndY(int endY){
    	this.endY = endY;
    }
    
    public void setStartX(int startX){
    	this.startX = startX;
    }
    
    public void setStartY(int startY){
    	this.startY = startY;
    }
    
    
    public void setEntityType(Entity entityType){
    	this.entityType = entityType;
    }
    
    public Entity getEntityType(){
    	return this.entityType;
    }
    
    public float getHorSpeed(){
    	return this.horSpeed;
    }
    
    public float getVerSpeed(){
    	return this.verSpeed;
    }
    
    public void setHorSpeed(float horSpeed){
    	this.horSpeed = horSpeed;
    }
    
    public void setVerSpeed(float verSpeed){
    	this.verSpeed = verSpeed;
    }
    
    /**
     * Keeps the size and flips the sign, so 3.5 becomes -3.5 and 0 stays 0.
     */
    public void invertHorSpeed(){
    	horSpeed = -horSpeed;
    }
    
    public void invertVerSpeed(){
    	verSpeed = -verSpeed;
    }
    
    public short getPosX(){
    	return this.posX;
    }
    
    public short getPosY(){
    	return this.posY;
    }
    
    public void setPosX(short posX){
    	this.posX = posX;
    }
    
    public void setPosY(short posY){
    	this.posY = posY;
    }
    
    public int getCoordX(){
    	return this.coordX;
    }
    
    
    public int getCoordY(){
    	return this.coordY;
    }
    
    public void setCoordX(int coordX){
    	this.coordX = coordX;
    }
    
    public void setCoordY(int coordY){
    	this.coordY = coordY;
    }
    
    /**
     * Indexes 1 to 3 give the arguments and 4 to 7 give tag1ID, tag1Val, tag2ID and tag2Val. Any
     * other index, including 0, returns 0, which looks the same as a stored zero.
     */
    public int getArg(int idx){
        return (idx == 1)? this.arg1 : 
               (idx == 2)? this.arg2 :
               (idx == 3)? this.arg3 :
               (idx == 4)? this.tag1ID :
               (idx == 5)? this.tag1Val :
               (idx == 6)? this.tag2ID :
               (idx == 7)? this.tag2Val : 
               0;
    }
    
    /**
     * The parameter order matches getArg indexes 1 to 7.
     */
    public void setArgs(int arg1, int arg2, int arg3, int tag1ID, int tag1Val, int tag2ID, int tag2Val){
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.tag1ID = tag1ID;
        this.tag1Val = tag1Val;
        this.tag2ID = tag2ID;
        this.tag2Val = tag2Val;
    }
    
    
    public boolean getHasToReturn(){
    	return this.hasToReturn;
    }
    
    public void setHasToReturn(boolean hasToReturn){
    	this.hasToReturn = hasToReturn;
    }
          
    public int getLefBoundX(){
    	return lefBoundX;
    }
    public int getRigBoundX(){
    	return rigBoundX;
    }
    public int getTopBoundY(){
    	return topBoundY;
    }
    public int getBotBoundY(){
    	return botBoundY;
    }
    
    public void setLefBoundX(int lefBoundX){
    	this.lefBoundX = lefBoundX;
    }
    public void setRigBoundX(int rigBoundX){
    	this.rigBoundX = rigBoundX;
    }
    public void setTopBoundY(int topBoundY){
    	this.topBoundY = topBoundY;
    }
    public void setBotBoundY(int botBoundY){
    	this.botBoundY = botBoundY;
    }
    
}
