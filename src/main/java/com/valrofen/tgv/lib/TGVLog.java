package com.valrofen.tgv.lib;

import android.util.Log;

/** @exclude **/
/**
 * Provides utilities for emitting logging output at the various logging levels.
 * Messages are prefixed with the name of the Thread that invoked the function.
 *
 */

public final class TGVLog {

	public static void d(String tag, String msg) {
		Log.d(tag, getThreadPrefix() + msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, getThreadPrefix() + msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, getThreadPrefix() + msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, getThreadPrefix() + msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, getThreadPrefix() + msg);
	}

	public static void w(String tag, Throwable t) {
		Log.w(tag, t);
	}

	public static void w(String tag, String msg, Throwable t) {
		Log.w(tag, getThreadPrefix() + msg, t);
	}

	private static String getThreadPrefix() {
		// Every message except the Throwable-only w overload is prefixed with the calling thread's
		// name, for example "Thread=main ".
		return "Thread=" + Thread.currentThread().getName() + " ";
	}

}
