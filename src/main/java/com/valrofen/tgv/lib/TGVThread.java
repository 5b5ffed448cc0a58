/*
 * Every constructor calls the native getAlienContext right after the superclass constructor and
 * keeps the result in alienContext. Because constructors run on the creating thread, the stored
 * value is taken from the creator, not from the new thread.
 */
package com.valrofen.tgv.lib;

// Holds a native context obtained when the thread object is created.

public class TGVThread extends Thread
{	    
	public TGVThread() {
		super();
		alienContext = getAlienContext();
	}
	
	public TGVThread(Runnable r) {
		super(r);
		alienContext = getAlienContext();
	}
	
	public TGVThread(Runnable r, String name) {
		super(r, name);
		alienContext = getAlienContext();
	}
	
	public TGVThread(String name) {
		super(name);
		alienContext = getAlienContext();
	}
	
	public TGVThread(ThreadGroup group, Runnable r) {
		super(group, r);
		alienContext = getAlienContext();
	}
		
	public TGVThread(ThreadGroup group, Runnable r, String name) {
		super(group, r, name);
		alienContext = getAlienContext();
	}
	
	public TGVThread(ThreadGroup group, String name) {
		super(group, name);
		alienContext = getAlienContext();
	}
	
	private native long getAlienContext();
	
	private long alienContext;
}
