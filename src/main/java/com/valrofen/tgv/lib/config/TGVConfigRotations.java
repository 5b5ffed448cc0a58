/*
 * Enumerates the four screen rotations. Each constant holds an integer obtained from native code,
 * which toInt exposes for native configuration calls.
 */
package com.valrofen.tgv.lib.config;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * Enumeration of all the configurable rotations to be given to screens.
 */

public enum TGVConfigRotations implements TGVEnum {
    /**
     * The values are fetched when the enum class initialises, so the native library must already
     * be loaded.
     */
    ROTATION_NONE    (nativeEnumNone()),
    ROTATION_CW90    (nativeEnumCw90()),
    ROTATION_180     (nativeEnum180()),
    ROTATION_AC90    (nativeEnumAc90());

    private static native int nativeEnum180();
    private static native int nativeEnumAc90();
    private static native int nativeEnumNone();
    private static native int nativeEnumCw90();
    
    /**
     * Returns ROTATION_CW90 whichever constant it is called on.
     */
    public final TGVConfigRotations getDefault() {
        return ROTATION_CW90;
    }

	private final int value;

	private TGVConfigRotations(int value) {
		this.value = value;
	}
	
	@Override
	public final int toInt() {
		return value;
	}
	
}
