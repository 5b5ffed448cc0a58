/*
 * Tracks the device's active network for native code. The constructor stores the context and
 * initialises the native side, queryNetworkInfo pulls the current NetworkInfo from
 * ConnectivityManager, and a connectivity broadcast receiver replaces that cached NetworkInfo on
 * every change before telling native code. getConnected and getNetworkType only read the cached
 * value, so they report no network until queryNetworkInfo or the receiver has filled it.
 * registerNetworkStateBroadcastReceiver and unregisterNetworkStateBroadcastReceiver must be called
 * as a pair on the same context.
 */
package com.valrofen.tgv.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class TGVNetwork 
{
	// Possible network types.
	public static final int TGVNetworkType_None      = 0;
	/**
	 * Each type owns a separate bit, so values can be combined or tested with a mask; None (0) is
	 * the only value with no bit set.
	 */
	public static final int TGVNetworkType_Unknown   = 0x0001;
	public static final int TGVNetworkType_Bluetooth = 0x0002;
	public static final int TGVNetworkType_Dummy     = 0x0004;
	public static final int TGVNetworkType_Ethernet  = 0x0008;
	public static final int TGVNetworkType_Mobile    = 0x0010;
	public static final int TGVNetworkType_DUN       = 0x0020;
	public static final int TGVNetworkType_HiPri     = 0x0040;
	public static final int TGVNetworkType_MMS       = 0x0080;
	public static final int TGVNetworkType_SUPL      = 0x0100;
	public static final int TGVNetworkType_WiFi      = 0x0200;
	public static final int TGVNetworkType_WiMAX     = 0x0400;

	private final static String debugTag = "TGVNetwork.java";

	/**
	 * Used by queryNetworkInfo and by receiver registration; a null context makes queryNetworkInfo
	 * return false, while register and unregister would throw NullPointerException.
	 */
	private Context context = null;
	/**
	 * Looked up on the first queryNetworkInfo that has a context and reused afterwards.
	 */
	private ConnectivityManager connectivityManager = null;
	/**
	 * Written by queryNetworkInfo and by the broadcast receiver, read by getConnected and
	 * getNetworkType; null means no active network is known.
	 */
	private NetworkInfo networkInfo = null;

	public TGVNetwork(Context context) 
	{
		this.context = context;
		this.networkInfo = null;
		
		// Runs after context is stored, so native code can already rely on the Java fields being
		// set.
		nativeInitTgvNetwork();
	}
	
	/**
	 * Returns 1 only when a cached NetworkInfo exists and reports connected, otherwise 0; it never
	 * re-queries the system.
	 */
	public int getConnected()
	{
		if(networkInfo == null)
		{
			return 0;
		}
		else if(networkInfo.isConnected())
		{
			return 1;
		}
		else 
		{
			return 0;
		}
	}

	public int getNetworkType()
	{
		if(networkInfo == null)
		{
			TGVLog.d(debugTag, "queryNetworkInfo - No active Network");
			return TGVNetworkType_None;
		}
		// Translates the platform type constant into this class's bit flags, e.g. TYPE_WIFI
		// becomes 0x0200; any type not listed maps to Unknown (0x0001).
		switch(networkInfo.getType())
		{
			case ConnectivityManager.TYPE_BLUETOOTH:
				TGVLog.d(debugTag, "queryNetworkInfo - Detected Network Type_Bluetooth");
				return TGVNetworkType_Bluetooth;
			case ConnectivityManager.TYPE_DUMMY:
				TGVLog.d(debugTag, "queryNetworkInfo - Detected Network Type_Dummy");
				return TGVNetworkType_Dummy;
			case ConnectivityManager.TYPE_ETHERNET:
				TGVLog.d(debugTag, "queryNetworkInfo - Detected Network Type_Ethernet");
				return TGVNetworkType_Ethernet;
			case ConnectivityManager.TYPE_MOBILE:
				TGVLog.d(debugTag, "queryNetworkInfo - Detected Network Type_Mobile");
				return TGVNetworkType_Mobile;
			case ConnectivityManager.TYPE_MOBILE_DUN:
				TGVLog.d(debugTag, "queryNetworkInfo - Detected Network Type_DUN");
				return TGVNetworkType_DUN;
			case ConnectivityManager.TYPE_MOBILE_HIPRI:
				TGVLog.d(debugTag, "queryNetworkInfo - Detected Network Type_HiPri");
				return TGVNetworkType_HiPri;
			case ConnectivityManager.TYPE_MOBILE_MMS:
				TGVLog.d(debugTag, "queryNetworkInfo - Detected Network Type_MMS");
				return TGVNetworkType_MMS;
			case ConnectivityManager.TYPE_MOBILE_SUPL:
				TGVLog.d(debugTag, "queryNetworkInfo - Detected Network Type_SUPL");
				return TGVNetworkType_SUPL;
			case ConnectivityManager.TYPE_WIFI:
				TGVLog.d(debugTag, "queryNetworkInfo - Detected Network Type_WiFi");
				return TGVNetworkType_WiFi;
			case ConnectivityManager.TYPE_WIMAX:
				TGVLog.d(debugTag, "queryNetworkInfo - Detected Network Type_WiMAX");
				return TGVNetworkType_WiMAX;
			default:
				TGVLog.d(debugTag, "queryNetworkInfo - Detected Unknown network Type!");
				return TGVNetworkType_Unknown;	 
		}
	}
	
	
	/**
	 * Returns false only when there is no context or no connectivity service; it returns true even
	 * when getActiveNetworkInfo gives null, which clears networkInfo so the getters report no
	 * network.
	 */
	public boolean queryNetworkInfo()
	{
		if (context == null)
			return false;
		
		if (connectivityManager == null)
		{
		   connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    
		   if (connectivityManager == null)
			{
				 TGVLog.d(debugTag, "queryNetworkInfo - connectivityManager==null");
				 return false;
			}
		}
		
		// Overwrites whatever the broadcast receiver stored last.
		networkInfo = connectivityManager.getActiveNetworkInfo();
		return true;
	}
	 
	public void registerNetworkStateBroadcastReceiver() 
	{
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		
		// register the receiver to the activity context, responsible to receive the network state changes notifications.
		this.context.registerReceiver(mConnReceiver, intentFilter);  
	}
	 
	 // Defines a broadcast receiver to receive result passed from sender by broadcasting.
	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() 
	{  
		@Override  
		public void onReceive(Context context, Intent intent) 
		{  
			// put the EXTRA_NETWORK_INFO to the current networkInfo variable , for further use.
			networkInfo = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// Native code is told only after the field is updated, so any getter it calls back
			// into sees the new state.
			nativeInformNetworkStateChange();
		}
	};
	
	/**
	 * Android throws IllegalArgumentException if this receiver was not registered first.
	 */
	public void unregisterNetworkStateBroadcastReceiver() {
		this.context.unregisterReceiver(mConnReceiver);
	}
	
	private native void nativeInitTgvNetwork();
	
	private native void nativeInformNetworkStateChange();
}
