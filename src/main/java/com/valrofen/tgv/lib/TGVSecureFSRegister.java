/*
 * Holds one process-wide TGVSecureFS subclass: register replaces it, and getSecureObject returns
 * it, or null before any registration.
 */
package com.valrofen.tgv.lib;

public class TGVSecureFSRegister {

	private static Class<? extends TGVSecureFS> secureClass;
	
	public static Class<? extends TGVSecureFS> getSecureObject(){
		return secureClass;
	}
	
	public static void register(Class<? extends TGVSecureFS> newSecureClass){
		secureClass = newSecureClass;
	}
	
}
