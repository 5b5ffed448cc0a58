/*
 * The view forwards holder callbacks and render requests to a private GLThread that owns every EGL
 * object. Other threads only change flags under that thread's monitor and call notifyAll. The GL
 * thread waits until drawing is possible, creates the window surface on first use, calls the
 * renderer outside the lock, and loops. setRenderer must run before the surface appears or the
 * view detaches, since those paths use glThread without a null check.
 */
package com.valrofen.tgv.lib;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A SurfaceView rendered by a {@link Renderer} on its own GL thread. Unlike GLSurfaceView the
 * buffers are not swapped after each frame: the renderer swaps them through {@link #swapBuffers()}.
 */
public class TGVGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	public static final int RENDERMODE_WHEN_DIRTY = 0;
	public static final int RENDERMODE_CONTINUOUSLY = 1;

	/**
	 * getConfigSpec supplies the attribute list for eglChooseConfig, and only the first matching
	 * config is used.
	 */
	public interface Renderer {
		int[] getConfigSpec();

		void onSurfaceCreated(GL10 gl, EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		void onDrawFrame(GL10 gl);
	}

	private GLThread glThread;

	public TGVGLSurfaceView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setRenderer(Renderer renderer) {
		glThread = new GLThread(renderer);
		glThread.start();
	}

	public void setRenderMode(int renderMode) {
		glThread.setRenderMode(renderMode);
	}

	public void requestRender() {
		glThread.requestRender();
	}

	/** Must be called on the GL thread, i.e. from the renderer. */
	public void swapBuffers() {
		glThread.swap();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		glThread.surfaceCreated();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		glThread.surfaceDestroyed();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		glThread.onWindowResize(w, h);
	}

	@Override
	protected void onDetachedFromWindow() {
		glThread.requestExitAndWait();
		super.onDetachedFromWindow();
	}

	private class GLThread extends Thread {
		private final Renderer renderer;
		private EGL10 egl;
		private EGLDisplay eglDisplay;
		private EGLConfig eglConfig;
		private EGLContext eglContext;
		private EGLSurface eglSurface;
		private boolean hasSurface;
		private boolean surfaceReady;
		private boolean sizeChanged;
		/**
		 * Starts true so the first frame is drawn once a sized surface exists, even in
		 * RENDERMODE_WHEN_DIRTY.
		 */
		private boolean requestRender = true;
		private boolean done;
		private int renderMode = RENDERMODE_CONTINUOUSLY;
		private int width;
		private int height;

		GLThread(Renderer renderer) {
			this.renderer = renderer;
			setName("TGVGLThread");
		}

		@Override
		public void run() {
			try {
				egl = (EGL10) EGLContext.getEGL();
				eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
				egl.eglInitialize(eglDisplay, new int[2]);
				EGLConfig[] configs = new EGLConfig[1];
				egl.eglChooseConfig(eglDisplay, renderer.getConfigSpec(), configs, 1, new int[1]);
				eglConfig = configs[0];
				eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, null);
				while (true) {
					int w;
					int h;
					boolean changed;
					boolean created = false;
					synchronized (this) {
						// Drawing needs a surface with both sizes above zero plus either a pending
						// request or continuous mode. For example, after surfaceCreated alone
						// width is still 0, so the thread keeps waiting until surfaceChanged
						// supplies 1080 by 1920.
						while (!done && !(hasSurface && width > 0 && height > 0
								&& (requestRender || renderMode == RENDERMODE_CONTINUOUSLY))) {
							// The surface is gone while its EGL surface still lives, so it is
							// released on this thread and surfaceDestroyed is woken, since that
							// method waits for surfaceReady to fall.
							if (!hasSurface && surfaceReady) {
								destroySurface();
								notifyAll();
							}
							wait();
						}
						if (done) {
							break;
						}
						// First pass with a surface: it is marked ready under the lock so that
						// surfaceDestroyed knows it must wait.
						if (!surfaceReady) {
							surfaceReady = true;
							created = true;
						}
						changed = sizeChanged;
						sizeChanged = false;
						requestRender = false;
						w = width;
						h = height;
					}
					// Renderer calls happen outside the lock, so setters on other threads are not
					// blocked during a frame.
					GL10 gl = (GL10) eglContext.getGL();
					if (created) {
						eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, getHolder(), null);
						egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
						renderer.onSurfaceCreated(gl, eglConfig);
						// Forced so that onSurfaceChanged always follows onSurfaceCreated with the
						// current size.
						changed = true;
					}
					if (changed) {
						renderer.onSurfaceChanged(gl, w, h);
					}
					renderer.onDrawFrame(gl);
				}
			} catch (InterruptedException e) {
				// Exit.
			} finally {
				// Runs after done or an interrupt and releases the surface, context and display on
				// the thread that created them.
				destroySurface();
				egl.eglDestroyContext(eglDisplay, eglContext);
				egl.eglTerminate(eglDisplay);
			}
		}

		private void destroySurface() {
			if (eglSurface != null) {
				egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
				egl.eglDestroySurface(eglDisplay, eglSurface);
				eglSurface = null;
			}
			surfaceReady = false;
		}

		void swap() {
			egl.eglSwapBuffers(eglDisplay, eglSurface);
		}

		synchronized void setRenderMode(int mode) {
			renderMode = mode;
			notifyAll();
		}

		synchronized void requestRender() {
			requestRender = true;
			notifyAll();
		}

		synchronized void surfaceCreated() {
			hasSurface = true;
			notifyAll();
		}

		/**
		 * Blocks the caller until the GL thread has released the EGL surface or an exit was
		 * requested; an interrupt restores the flag and returns early.
		 */
		synchronized void surfaceDestroyed() {
			hasSurface = false;
			notifyAll();
			// The surface must no longer be used once surfaceDestroyed returns.
			while (surfaceReady && !done) {
				try {
					wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}

		synchronized void onWindowResize(int w, int h) {
			width = w;
			height = h;
			sizeChanged = true;
			requestRender = true;
			notifyAll();
		}

		/**
		 * Sets done and joins, so a normal return means the GL thread has left its loop and run
		 * its cleanup; an interrupt ends the wait and restores the flag.
		 */
		void requestExitAndWait() {
			synchronized (this) {
				done = true;
				notifyAll();
			}
			try {
				join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
