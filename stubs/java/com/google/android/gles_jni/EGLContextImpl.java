/*
 * Part of the phone stand-in, with javax/microedition/khronos/egl/EGLContext.java: android-all's EGL10 makes
 * its EGL_NO_CONTEXT from this class, whose copy there loads the native GL on construction. This copy comes
 * first on the test class path and only holds the handle; the software EGL never hands it out as a context.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
  long mEGLContext;

  public EGLContextImpl(long ctx) {
    mEGLContext = ctx;
  }

  @Override
  public GL getGL() {
    // This always throws here; Android's class returns the GL object it built in its constructor.
    throw new IllegalStateException("EGL_NO_CONTEXT has no GL");
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(mEGLContext);
  }
}
