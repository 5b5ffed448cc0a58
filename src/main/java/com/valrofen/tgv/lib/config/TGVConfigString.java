package com.valrofen.tgv.lib.config;

/**
 * A configuration key; its toString() is the key text sent to the native layer.
 */
public interface TGVConfigString {
}
