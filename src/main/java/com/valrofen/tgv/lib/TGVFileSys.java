package com.valrofen.tgv.lib;

/**
 *
 * This class manages the handlers for SD-card mount and unmount, which is required for external drives.
 *
 */
/** @exclude */
public final class TGVFileSys {
    /**
     * Constructor
     */
    public TGVFileSys()
    {
        // The native side is set up when this object is constructed.
        nativeInitFileSys();
    }

    /**
     * Frees the resources used in the class.
     */
    /** @exclude */
    private void closeResources() {
        nativeFreeResources();
    }

    /**
     * Invoked when an external drive is mounted.
     */
    public void notifyCardMount()
    {
        // true signals a mount and false an unmount to the same native handler.
        nativeNotifyCardEvent(true);
    }

    /**
     * Invoked when an external drive is unmounted.
     */
    public void notifyCardUnmount()
    {
        nativeNotifyCardEvent(false);
    }

    /**
     * Returns the paths of the external drives.
     *
     * @return An array of external drive paths.
     */
	/** @exclude */
    public String[] getExternalDrivePaths() {
        String dataDirs[];
        TGVFileSecure secureObject;
        try {
            dataDirs = new String[1];
            // The result has a single entry, the secure FS path. It is null when no secure FS
            // class can be created.
            secureObject = new TGVFileSecure(TGVSecureFSRegister.getSecureObject());
        }catch (Exception e) {
            return null;
        }
        dataDirs[0] = secureObject.getSecurePath();
        return dataDirs;
    }
	/** @exclude */
    private native void nativeFreeResources();

    private native void nativeInitFileSys();

    private native void nativeNotifyCardEvent(boolean state);
}
