/*
 * Generic code can convert any implementing constant through toInt without knowing its enum.
 */
package com.valrofen.tgv.lib;

/**
 * Implemented by the enums whose constants cross to the native layer as integers.
 */
public interface TGVEnum {
    int toInt();
}
