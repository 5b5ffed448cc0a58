/*
 * Stores at most one Java object per native thread context in a Hashtable. The key is the id
 * returned by getAlienContext. Each method reads the current id first and rejects zero with
 * TGVRuntimeException.
 */
package com.valrofen.tgv.lib;

import java.util.Hashtable;

/**
 * TGVInstanceManager is a helper class to manage Java objects associated with a given native
 * thread context.
 */

/** @exclude **/
public class TGVInstanceManager<V> {

	private Hashtable<Integer, V> instanceMap;

	public TGVInstanceManager() {
		instanceMap = new Hashtable<Integer, V>();
	}

	public V getInstance() throws TGVRuntimeException{
		int thisContext = getAlienContext();

		if (thisContext == 0) {
			throw new TGVRuntimeException("Thread context error");
		}

		// Returns null when nothing is stored for this context.
		V newInstance = instanceMap.get(thisContext);

		return newInstance;
	}

	public void putInstance(V instance) throws TGVRuntimeException {
		int thisContext = getAlienContext();

		// An existing entry also throws here, so call removeInstance before storing a replacement.
		if ((thisContext == 0) || instanceMap.get(thisContext) != null) {
			throw new TGVRuntimeException("Thread context error");
		}

		instanceMap.put(thisContext, instance);
	}

	public void removeInstance() {
		int thisContext = getAlienContext();

		if (thisContext == 0) {
			throw new TGVRuntimeException("Thread context error");
		}

		instanceMap.remove(thisContext);
	}

	private static native int getAlienContext();
}
