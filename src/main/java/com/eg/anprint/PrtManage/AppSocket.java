/*
 * Holds one TCP socket to a printer and reports every outcome as an int code instead of throwing.
 * Failures are printed and mapped to ERR_UnknownHost or ERR_IOError. A caller sets the port if
 * needed, calls a Connect overload, and then uses WriteData and ReadData on that socket until
 * Close. Each Connect stores a new socket in the shared field, replacing the previous reference.
 */
package com.eg.anprint.PrtManage;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class AppSocket {

	private static final String LOG_TAG = "AppSocket";

	public static final int APPSOCKPORT = 9100;
	public static final int CONNECT_TIMEOUT = 3000;
	
	public static final int OK = 0;
	public static  final int ERR_UnknownHost = -1;
	public static  final int ERR_IOError = -2;
	
	/**
	 * Every Connect overload reads this field, so setport only affects connections made after it.
	 */
	private int port =  9100;
	private Socket socket;
	private int sndBufferSize = 65535;
	private int readTimeout = 0;
	public int getport(){
		return port;
	}
	public void setSendBufferSize(int size) {
		sndBufferSize = size;
	}
	public void setport(int port2){
		port = port2;
	}

	// Builds the address directly from a dotted IPv4 string, otherwise resolves the host name
	static InetAddress getInetAddress(String hostname, String addrStr) throws UnknownHostException {
		byte[] addrBytes = null;
		StringTokenizer addrToken = new StringTokenizer(addrStr, ".");
		if (4 == addrToken.countTokens()) {
			try {
				addrBytes = new byte[4];
				for (int i = 0; i < 4; i++) {
					// A non-numeric token, as in "print.office.lan.local", throws
					// NumberFormatException, which is swallowed so that the name falls through to
					// resolution below.
					addrBytes[i] = (byte) Integer.parseInt(addrToken.nextToken());
				}
				
				// This compares references, not text. Connect passes the same string twice, so it
				// takes the branch without a host name.
				if (hostname != addrStr) {
					return InetAddress.getByAddress(hostname, addrBytes);
				} else {
					return InetAddress.getByAddress(addrBytes);
				}
			} catch (NumberFormatException e) {
			}
		}
		
		// Resolves by name, which can throw UnknownHostException and then becomes ERR_UnknownHost
		// in Connect.
		return InetAddress.getByName(hostname);
	}

	public int Connect(String hostName) {
		InetAddress addr;
		
		try {
			addr = getInetAddress(hostName, hostName);
			
			Log.d(LOG_TAG, "Connecting...");
			// This constructor connects at once and waits with the platform's default connect
			// timeout.
			socket = new Socket( addr, port );
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return ERR_UnknownHost;
		} catch (IOException e) {

			e.printStackTrace();
			return ERR_IOError;
		}

		return OK;
	}

	/**
	 * connTimeout is in milliseconds for Socket.connect; 0 waits without limit, and a timeout
	 * arrives as an IOException and returns ERR_IOError.
	 */
	public int Connect(String hostName,  int connTimeout ) {
		InetAddress addr;
		InetSocketAddress socketAddress;
		
		try {
			addr = getInetAddress(hostName, hostName);
			socketAddress =  new InetSocketAddress( addr, port );
			
			Log.d(LOG_TAG, "Connecting...");
			socket = new Socket();
			socket.connect( socketAddress, connTimeout );
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return ERR_UnknownHost;
		} catch (IOException e) {

			e.printStackTrace();
			return ERR_IOError;
		}

		return OK;
	}

	public int Connect(byte[] Address) {
		InetAddress addr;
		try {
			// getByAddress accepts only 4- or 16-byte arrays; any other length gives
			// ERR_UnknownHost.
			addr = InetAddress.getByAddress(Address);
			Log.d(LOG_TAG, "Connecting...");
			socket = new Socket(addr, port);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return ERR_UnknownHost;
		} catch (IOException e) {

			e.printStackTrace();
			return ERR_IOError;
		}

		return OK;
	}

	/**
	 * Returns -1 if no socket is usable or reading fails. It returns 0 when available() reports
	 * nothing buffered, so the call does not block on an idle connection. Otherwise it returns
	 * what read delivers, at most byteCount bytes.
	 */
	public int ReadData(byte[] data, int offset, int byteCount) {
		int byteRead;
		if (null == socket)
			return -1;
		if (socket.isClosed())
			return -1;
		if (!socket.isConnected())
			return -1;
		if (socket.isInputShutdown())
			return -1;

		try {
			InputStream inputStream = socket.getInputStream();
			if (inputStream.available() == 0) {
				byteRead = 0;
			}
			else {
				byteRead = inputStream.read(data, offset, byteCount);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}

		return byteRead;
	}
	/**
	 * Returns OK in every case, including when close throws; the exception is only printed.
	 */
	public int Close() {
		Log.i(LOG_TAG, "Close...");
		if (null == socket)
			return OK;
		if (socket.isClosed())
			return OK;

		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return OK;
	}

	/**
	 * Checks only for a missing or closed socket before writing. Each call flushes, so a chunk
	 * leaves before the method returns OK.
	 */
	public int WriteData(byte[] data, int offset, int byteCount) {
		if (null == socket)
			return ERR_IOError;
		if (socket.isClosed())
			return ERR_IOError;

		try {
			OutputStream out = socket.getOutputStream();
			out.write(data, offset, byteCount);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return ERR_IOError;
		}

		return OK;
	}
}
