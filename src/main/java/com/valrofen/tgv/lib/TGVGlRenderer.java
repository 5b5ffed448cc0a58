/*
 * Forwards the GL surface view's renderer callbacks to native code. The constructor keeps the view
 * as a TGVGlDisplay and calls nativeInit. After that, the frame, resize and surface-created
 * callbacks each call their native hook. requestRender and swapBuffers go back through the stored
 * display.
 */
package com.valrofen.tgv.lib;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** @exclude */
public class TGVGlRenderer implements TGVGLSurfaceView.Renderer {

    public TGVGlRenderer(TGVGLSurfaceView view) {
    	
        // The cast throws ClassCastException unless the view is a TGVGlDisplay.
        myGlSurfaceView = (TGVGlDisplay) view;
        nativeInit();
    }
    public void onDrawFrame(GL10 gl) {
        nativeRender();
    }
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        nativeResize(width, height);
    }
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The native side is notified only for the first created surface.
    	if (!nativeCreatedCalled) {
            nativeCreated();
    		// The flag is per renderer instance, so a new renderer calls nativeCreated again.
    		nativeCreatedCalled = true;
    	}
    }
    /**
     * Asks for 5/6/5 red/green/blue bits and a 24-bit depth buffer. The key/value pairs end with
     * EGL_NONE.
     */
    public int[] getConfigSpec() {
      // Present OpenGl 16 bit color config
        int[] configSpec = {
                EGL10.EGL_RED_SIZE, 5,
                EGL10.EGL_GREEN_SIZE, 6,
                EGL10.EGL_BLUE_SIZE, 5,
                EGL10.EGL_DEPTH_SIZE, 24,
                EGL10.EGL_NONE
        };
        return configSpec;
    }
    public void requestRender() {
    	myGlSurfaceView.requestRender();
    }

    public void onInvalidate() {
        nativeInvalidate();
    }

    public void swapBuffers() {
    	myGlSurfaceView.swapBuffers();
    }

    private TGVGlDisplay myGlSurfaceView;
    private native void nativeInit();
    private native void nativeCreated();
    private static native void nativeResize(int w, int h);
    private static native void nativeInvalidate();
    private static native void nativeRender();
    private static native void nativeDone();
    private boolean nativeCreatedCalled = false;
}
