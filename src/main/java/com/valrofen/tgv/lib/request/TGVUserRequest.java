package com.valrofen.tgv.lib.request;

/**
 * The object that links the Java-side request with the library side.
 * The handle identifies the connected library-side request.
 */
public class TGVUserRequest {

  /**
   * An opaque handle of the library-side request. The package-private constructor and getter keep
   * it out of reach of listener code in other packages.
   */
  private final long requestHandle;

  /**
   * Initializes a new TGVUserRequest object with the given handle.
   *
   * @param a_requestHandle The handle of the connected, core library-side, request.
   */
  TGVUserRequest(long a_requestHandle) {
    this.requestHandle = a_requestHandle;
  }

  /**
   * Gets the internal handle, connecting the core library-side, request.
   *
   * @return The handle that was given during construction.
   */
  long getHandle() {
    return this.requestHandle;
  }
}
