/*
 * Unchecked, so callers need not declare it, and it carries a message but no cause.
 */
package com.valrofen.tgv.lib;

/**
 * Thrown when the TGV library cannot carry out a request, e.g. when the thread has no engine context.
 */
public class TGVRuntimeException extends RuntimeException {
    public TGVRuntimeException(String message) {
        super(message);
    }
}
