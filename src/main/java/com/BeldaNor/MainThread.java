package com.BeldaNor;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Game loop: it updates and renders once per locked canvas, sleeps out the rest of the 20 ms
 * period, and runs extra updates without drawing when behind.
 */
public class MainThread extends Thread {
	private static final String TAG = MainThread.class.getSimpleName();

	private static final int FRAME_PERIOD = 20; // milliseconds per frame  
	private static final int MAX_FPS = 50; // desired fps 
	private static final int MAX_FRAME_SKIPS = 5; // maximum number of frames to be skipped if the game speed is too slow 
	
	private SurfaceHolder surfaceHolder;
	private Panel panel;
	private boolean running;
	
	public MainThread(SurfaceHolder surfaceHolder, Panel panel) {
		this.panel = panel;
		this.surfaceHolder = surfaceHolder;
	}
	
	public boolean getRunning() {
		return running;
	}
	
	public void setRunning(boolean running){
		this.running = running;
	}
		
	public SurfaceHolder getSurfaceHolder(){
		return this.surfaceHolder;
	}
	
	@Override
	public void run(){
		Canvas canvas;
		Log.d(TAG, "Starting game loop");
		/** The time (in ms) at which a frame should start to be drawn */
		long beginTime; 
		/** The time it took to run / update / draw the last frame (excluding all the sleeping) */ 
		long timeDiff;
		/** Amount of time (in ms) to sleep before running the next game cycle */
		int sleepTime; 
		/** Number of updates run without rendering to catch up */
		int framesSkipped; 
		while(running){
			canvas = null;
			try {
				canvas = this.surfaceHolder.lockCanvas();
				if (canvas == null) {
					Log.d("TAG", "canvas is NULL!");
					// A null canvas ends the loop completely, not just this frame.
					break;
				}
				// Locking on the holder makes the update and render run while holding the same
				// monitor that other code can take with synchronized(surfaceHolder).
				synchronized(surfaceHolder){
					beginTime = System.currentTimeMillis();
					framesSkipped = 0;
					this.panel.update();
					this.panel.render(canvas,false);
					timeDiff = System.currentTimeMillis()-beginTime;
					sleepTime = (int)(FRAME_PERIOD-timeDiff);
					
					if(sleepTime>0){
						try{
							Thread.sleep(sleepTime);
						}catch(InterruptedException e){}
					}
					
					// Catches up with at most 5 updates without rendering. For example, a 65 ms
					// frame gives sleepTime -45, which leads to 3 extra updates.
					while(sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS){
						this.panel.update();
						sleepTime += FRAME_PERIOD;
						framesSkipped++;				
					}			
				}
			} finally {
			/* Do in finally to ensure that the surface is not left in a blocked state  */
				if (canvas != null){
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
}
