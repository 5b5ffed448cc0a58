/*
 * The constructor stores the context before calling native initSystem, so the field is already set
 * while that native call runs.
 */
package com.valrofen.tgv.lib;

import android.content.Context;

/**
 * Gives the native layer access to system services through the application context.
 */
public final class TGVSystem {
	private Context context = null;

	public TGVSystem(Context context)
	{
		this.context = context;
		initSystem();
	}

	private native void initSystem();
}
