package com.BeldaNor;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.Serializable;

public class Panel extends SurfaceView implements SurfaceHolder.Callback, Serializable
{

  //********************************************************
  //               PRIMITIVE SCREEN ELEMENTS
  //********************************************************
    
  private int  tileWidth;
  private int  tileHeight;
  
  
  //********************************************************
  //                     SCREEN BUTTONS
  //********************************************************
  
  private ScreenButton       btAction;
  private ScreenButton       btDodge;
  private ScreenButton         btLeft;
  private ScreenButton        btRight;
  private ScreenButton     btJumpLeft;
  private ScreenButton    btJumpRight;
  private ScreenButton         btMenu;
  
  private ScreenButton      btContinue;
  private ScreenButton      btReset;
  private ScreenButton         btInit;
  
  private ScreenButton         btENG;
  private ScreenButton         btSRB;
  private ScreenButton       btSound;
  private ScreenButton     btNoSound;
  
  //********************************************************
  //                     MENU BACKGROUND
  // 
  // Menu background is placed in the center of the screen.
  //********************************************************
  
  private int       menuBackgroundX;
  private int       menuBackgroundY;
  private int       menuWidth;
  private int       menuHeight;
  private Bitmap    menuBackground;
  
  
  //********************************************************
  //                   GAME STATE FLAGS
  //********************************************************
  
  private boolean gameRunning  = false;
  private boolean menuMode     = false;
  private boolean scrollMode   = false;
  private boolean airplaneMode = false;
  private boolean roomLoading  = false;
  private boolean death        = false;
  
  //********************************************************
  //                      MENU SWITCH
  // The menu opens only during normal play.
  //********************************************************  
  
  public void startMenuMode()
  {
    // Every other game state must be clear, so the menu cannot open while a room loads, the view
    // scrolls, airplane mode runs or the death sequence plays; otherwise the call does nothing.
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
    menuHeight = menuBackground.getHeight();
    
    // Centres the menu background but clamps at 0, so a background wider or taller than the screen
    // starts at the top left edge instead of a negative offset. Example: screen 800 wide, menu 600
    // gives x = 100.
    menuBackgroundX = maxInt(0, (getWidth()-menuWidth)/2);
    menuBackgroundY = maxInt(0, (getHeight()-menuHeight)/2);
    
    // Menu button offsets use menuHeight/16 steps plus whole tiles, so they scale with the
    // background bitmap; menuBackground must be loaded before this callback or getWidth throws.
    btENG.setX(menuBackgroundX+menuHeight/16);
    btENG.setY(menuBackgroundY+menuHeight/16);
    // Each pair starts with its first option pressed, so any selection made earlier is reset
    // whenever the surface size changes.
    btENG.setPressed(true);
    
    btSRB.setX(menuBackgroundX+tileWidth*2 + menuHeight*2/16);
    btSRB.setY(menuBackgroundY+menuHeight/16);
    btSRB.setPressed(false);
    
    btSound.setX(menuBackgroundX+menuHeight/16);
    btSound.setY(menuBackgroundY+tileWidth*2 + menuHeight*2/16);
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
  
  @Override
  public void surfaceCreated(SurfaceHolder holder) 
  {
    // A Java thread can be started only once, so recreating the surface with the same MainThread
    // object would throw IllegalThreadStateException.
    thread.setRunning(true);
    thread.start();
  }
  
  @Override
  public void surfaceDestroyed(SurfaceHolder holder) 
  {
    boolean retry = true;
    // Stops the loop first, then blocks until the thread ends, so no drawing happens on a
    // destroyed surface.
    thread.setRunning(false);
    while (retry) 
    {
      try 
      {
        thread.join();
        retry = false;
      } 
      catch (InterruptedException e) 
      {
      }
    }
  }
  
  public MainThread thread;
  
}
