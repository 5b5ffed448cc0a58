/*
 * Carries the creating thread's native context over to this timer's own thread. Each constructor
 * reads the value with getAlienContext on the caller's thread and schedules a zero-delay task that
 * calls setAlienContext from inside the timer thread.
 */
package com.valrofen.tgv.lib;

import java.util.Timer;
import java.util.TimerTask;

public class TGVTimer extends Timer
{
	private int alienContext;
	    
	public TGVTimer() { 
		super();
		schedule(new TGVTimerInit(getAlienContext()), 0);
	}
	
	public TGVTimer(boolean isDaemon) { 
		super(isDaemon);
		schedule(new TGVTimerInit(getAlienContext()), 0);
	}
	
	// Hands the creator's native context to the timer thread.
	private class TGVTimerInit extends TimerTask {
		private int alienContext;
		
		public TGVTimerInit(int alienContext) {
 	 		super();
 	 		this.alienContext = alienContext;
 	 	}
		
		@Override
		public void run() { 
			setAlienContext(alienContext);
		}
	}
	
	private native int getAlienContext();
	private native void setAlienContext(int context);
}
