package com.valrofen.tgv.lib;

public class TGVCore
{
	public TGVCore( final Object object )
	{
		// Loads by library name, resolved through the system library path.
		this.initCore( object, false, "android-alien-wrapper" );
	}

	public TGVCore( final Object object, final String libraryPath )
	{
		// Loads from a full file path instead of a library name.
		this.initCore( object, true, libraryPath );
	}

	private void initCore( final Object object, final boolean isFilePath, final String libraryPath )
	{
		if ( isFilePath == true )
		{
			System.load( libraryPath );
		}
		else
		{
			System.loadLibrary( libraryPath );
		}
		// static block of native refs
		initStaticData();
		// store refs native side
		initNative( object );
	}

	private native void initNative( Object obj );

	private static native void initStaticData();

	public static native boolean useOpenGL();

	/**
	 * The engine's value for a constant of its API enums, for example ("TGVKey", "END").
	 */
	public static native int enumValue( final String type, final String name );
}
