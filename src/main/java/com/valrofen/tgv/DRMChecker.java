/*
 * Offers a license-check entry point that makes no check: doCheck stores the callback and at once
 * calls its noCheckMade on the caller's thread, and cleanUp drops the stored callback.
 */
package com.valrofen.tgv;

import android.content.Context;

public class DRMChecker {
	static final String debugTag = "DRMChecker:dummy";
	
	Context ctx;

	public DRMChecker(Context context) {
		ctx = context;
	}
	
	DRMCallback listener = null;
	
	public interface DRMCallback {
		public final static int NO_ERROR = 7;
		public void noCheckMade();
		public void validLicense();
		public void noValidLicense(int errorCode);
	}
	
	public void cleanUp() {
		listener = null;
	}

	public void doCheck(DRMCallback callback) {
		listener = callback;
		// no license check is performed
		callback.noCheckMade();
		return;	
	}
}
