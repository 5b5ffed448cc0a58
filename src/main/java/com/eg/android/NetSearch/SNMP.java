/*
 * Java side of a native library that queries printers on the network. The library is loaded once
 * when the class is first initialised, and a failed load is only logged. Most methods take a
 * printer address and return text fields or integer flags. Three methods return the holder objects
 * declared below, which the native side fills in. GetPrinterInfo instead takes an integer index.
 */
package com.eg.android.NetSearch;

import android.util.Log;

public class SNMP {
	private static final String LOG_TAG = "SNMP Module";
	static {
		try {
			Log.i(LOG_TAG, "Loading libsnmp.so...");
			// The load sits inside the try so that a missing library does not stop the class from
			// initialising; a native method called after such a failure throws
			// UnsatisfiedLinkError.
			System.loadLibrary("snmp");
		} catch (UnsatisfiedLinkError ule) {
			Log.d(LOG_TAG, "Failed to load libsnmp.so", ule);
		}
	}

	public native int FindNetPrinter();
	public native String GetDeviceLocation(String ipAddress);
	public native String GetSystemDescription(String ipAddress);
	public native String GetSystemName(String ipAddress);
	public native int GetMarkerTechSupported(String ipAddress);
	public native String GetMakeModel(String ipAddress);
	public native String GetDeviceID(String ipAddress);
	public native int isColorSupported(String ipAddress);
	public native int isDuplexSupported(String ipAddress);
	public native int isPCLSupported(String name);
	public native EGPort9100Info get9100PortInfo(String ipAddress);
	public native EGPRINTERINFO GetPrinterInfo(int index);
	public native EGPRINTERSTS GetPrinterStatus(String ipaddress);
	
	/**
	 * Integer codes named for a printer language and for marking technologies. The
	 * integer-returning native methods are the candidates to compare against them.
	 */
	public static final int CUPS_TC_langPCL = 0x1;
	public static final int electrophotographicLED = 0x3;
	public static final int electrophotographicLaser = 0x4;
	public static final int electrophotographicOther = 0x5;
	public static final int inkjetAqueous = 0xc;
	public static final int inkjetSolid = 0xd;
	public static final int inkjetOther = 0xe;
	/**
	 * The holder classes are non-static inner classes, so each instance needs an enclosing SNMP
	 * object.
	 */
	public class EGPRINTERSTS
	{
		public EGPRINTERSTS( int sts, int errsts ){
			this.prnStatus = sts;
			this.prnDetectedErrorState = errsts;
		}

		public int prnStatus;
		public int prnDetectedErrorState;
	}
	public class EGPort9100Info
	{
		public EGPort9100Info( int e, int p ){
			this.enable = e;
			this.port = p;
		}

		public int enable;
		public int port;
	}
	public class EGPRINTERINFO
	{
		public EGPRINTERINFO(String ip, String sysName, String sysDescription, String makeModel, String deviceId, String deviceLocation ){
			this.ip  = ip;
			this.sysName = sysName;
			this.sysDescrition = sysDescription;
			this.MakeModel = makeModel;
			this.deviceId = deviceId;
			this.deviceLocation = deviceLocation;
		}

		public String ip;
		public String sysName;
		public String sysDescrition;
		public String MakeModel;
		public String deviceId;
		public String deviceLocation;
	}
}
