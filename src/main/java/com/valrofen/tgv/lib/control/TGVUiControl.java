/*
 * Passes UI actions between Java and native code: performUiOperation logs the group id, action id
 * and extra string, then hands them to native performOperation, while actionCallback logs incoming
 * actions and relays them to the one listener set through setListener. getInstance creates the
 * shared instance, whose constructor runs native initRequest.
 */
package com.valrofen.tgv.lib.control;

import android.util.Log;

import com.valrofen.tgv.lib.TGVInstanceManager;

public class TGVUiControl {
	private static TGVUiControl instance = null;
	private TGVUiListener tgvUiListener;
	private static TGVInstanceManager<TGVUiControl> instanceManager = new TGVInstanceManager<TGVUiControl>();

	private TGVUiControl() {
		// Initialize call back
		initRequest();
	}

	public  synchronized static TGVUiControl getInstance() {
		// The static field is re-read from the manager on each call, so a new instance is built
		// and stored only when the manager holds none.
		instance = instanceManager.getInstance();
		if (instance == null) {
			instance = new TGVUiControl();
			instanceManager.putInstance(instance);
		}
		return instance;
	}

	private synchronized static void removeInstance() {
		instanceManager.removeInstance();
	}

	void actionCallback(int actionGroupId, int actionId, String tempFileInfo) {
		Log.v("VALROFEN","[TGVUiControl][actionCallback] callback received actionGroupId :"+actionGroupId+" actionId:"+actionId+" extraInfo: "+tempFileInfo);

		// With no listener set, the action is only logged and then dropped.
		if(tgvUiListener != null){
			tgvUiListener.actionCallback(actionGroupId, actionId, tempFileInfo);
		}
	}

	public void performUiOperation(int groupId,int actionId,String extraInfo) {
		Log.v("VALROFEN","[TGVUiControl][performUiOperation] action sent actionGroupId :"+groupId+" actionId:"+actionId+" extraInfo: "+ extraInfo);
		performOperation(groupId, actionId, extraInfo);
	}
	private final native void initRequest() ;
	private final native void performOperation(int groupId,int actionId,String tempFileInfo);

	/**
	 * Replaces any earlier listener, and passing null stops delivery.
	 */
	public void setListener(TGVUiListener tgvUiListener) {
		this.tgvUiListener = tgvUiListener;
	}


}
