/*
 * Wraps plain and TLS socket operations for native callers, turning every failure into a null
 * socket or a 0 count after logging it. The constructor runs native initTcp. Each returned Socket
 * belongs to the caller, who passes it back to read, write and disconnect.
 */
package com.valrofen.tgv.lib;

import android.content.Context;
import android.net.SSLCertificateSocketFactory;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public final class TGVTcp {

	static final private String debugTag = "TGVTcp.java";
	
	private Context context = null;
	
	public TGVTcp(Context context)
	{
		this.context = context;
		
		initTcp();
	}
	
	/**
	 * Blocking connect performed inside the Socket constructor; returns null when the host cannot
	 * be resolved, on I/O failure, or when a SecurityException is raised.
	 */
	public Socket connect(String host, int port) {
					
		TGVLog.d(debugTag, "connect(" + host + ":" + port + ")");
		try {
			return new Socket(host, port);
		} catch (UnknownHostException e) {
			TGVLog.d(debugTag, "UnknownHostException when connecting: " + e);
			return null;
		} catch (IOException e) {
			TGVLog.d(debugTag, "IOException when connecting: " + e);
			return null;
		} catch (SecurityException e) {
			TGVLog.d(debugTag, "SecurityException when connecting: " + e);
			return null;
		}
	}
	
	/**
	 * Catches only IOException, unlike connect, so a SecurityException reaches the caller.
	 */
	public Socket connectSsl(String host, int port) {
		TGVLog.d(debugTag, "connectSsl(" + host + ":" + port + ")");
		try {
			// 0 is the handshake timeout (no timeout)
			return SSLCertificateSocketFactory.getDefault(0).createSocket(host, port);
		} catch (IOException e) {
			TGVLog.d(debugTag, "IOException when connecting SSL: " + e);
			return null;
		}
	}

	public void disconnect(Socket socket) {
		TGVLog.d(debugTag, "disconnect");
		try {
			socket.close();
		} catch (IOException e) {
			TGVLog.d(debugTag, "IOException when disconnecting: " + e);
		}
	}

	/**
	 * Returns the count from a single read of up to length bytes, -1 at end of stream, and 0 on
	 * IOException, the same value a zero-length read gives.
	 */
	public int read(Socket socket, byte[] buffer, int length) {
		int bytesRead = 0;
		try {
			bytesRead = socket.getInputStream().read(buffer, 0, length);
			TGVLog.d(debugTag, "read " + bytesRead + " bytes");
			return bytesRead;
		} catch (IOException e) {
			TGVLog.d(debugTag, "IOException when reading: " + e);
			return 0;
		}
	}

	/**
	 * Returns length when the whole write succeeds and 0 on IOException.
	 */
	public int write(Socket socket, byte[] buffer, int length) {
		try {
			socket.getOutputStream().write(buffer, 0, length);
			TGVLog.d(debugTag, "wrote " + length + "bytes");
			return length;
		} catch (IOException e) {
			TGVLog.d(debugTag, "IOException when writing: " + e);
			return 0;
		}
	}
	
	private native void initTcp();
}
