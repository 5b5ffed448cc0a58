package com.valrofen.tgv.lib;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.valrofen.tgv.lib.screen.TGVScreen;

/**
 * This class encapsulates most of the display-related properties of a given client device.
 * Is used to set the handle to the TGVScreen instance.
 *
 *
 */
/** @exclude */
public class TGVGlDisplay extends TGVGLSurfaceView implements TGVDisplayInterface {
	// allowed percentage difference between the reported DPI and the density-derived DPI.
	private static final int ALLOWED_DENSITY_DIFF = 20;
	/**
	 * The baseline for dm.density: a density of 1.0 corresponds to 160 dpi.
	 */
	private static final int STANDARD_DENSITY = 160;

	// Indicates whether the extension is displaying a dialog over the surface view.
	public boolean dialogVisible;

	private TGVDisplayListener displayListener;
	private Context context;
	private int tgvXPixelPerInch;
	private int tgvYPixelPerInch;
	private int tgvWidth;
	private int tgvHeight;
	private boolean screenInitialised;
	TGVScreen tgvScreen;

	/**
	 * Constructor.
	 */
	public TGVGlDisplay(Context context, TGVDisplayListener listener) {
		super(context);
		this.displayListener = listener;
		this.context = context;
		initDisplay();
		tgvScreen  = TGVScreen.getInstance();
		setFocusable(true);
	}

	private native void initDisplay();

	/**
	 * This method is invoked when a surfaceHolder is changed.
	 *
	 * @param holder  The surface that has changed size.
	 * @param format  The new pixel format.
	 * @param w       The new width of the surface.
	 * @param h       The new height of the surface.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		resizeScreenBuffer(w, h);
		// onViewReady fires only once, on the first surfaceChanged. It comes after the resize, so
		// the size and DPI are already set when the listener runs.
		if (!screenInitialised) {
			screenInitialised = true;
			displayListener.onViewReady();
		}
		super.surfaceChanged(holder, format, w, h);
		requestRedraw();
	}


	private final void resizeScreenBuffer(int newWidth, int newHeight) {
		// Check how accurate the DPI values provided by Android are, and fall back to
		// density-derived values when they are too far off.
		DisplayMetrics dm = new DisplayMetrics();
		// The context must be an Activity; any other context fails this cast.
		WindowManager wm = ((Activity) context).getWindowManager();
		wm.getDefaultDisplay().getMetrics(dm);
		tgvXPixelPerInch = closestToTrueDensity(dm, (int)dm.xdpi);
		tgvYPixelPerInch = closestToTrueDensity(dm, (int)dm.ydpi);

		// the actual screen size also must account for the padding set aside by the container
		tgvWidth = newWidth - getPaddingLeft() - getPaddingRight();
		tgvHeight = newHeight - getPaddingTop() - getPaddingBottom();
		int left = 0;
		int top = 0;
		tgvScreen.resize(tgvWidth, tgvHeight, top, left);
	}

	/**
	 * Returns the given DPI, or the density-derived DPI if the given one is not positive
	 * or differs from it by more than the allowed percentage.
	 */
	/** @exclude */
	private int closestToTrueDensity(DisplayMetrics dm, int densityDpi) {
		// how dense we think we should be, relative to 160dpi
		float relDensity = STANDARD_DENSITY * dm.density;

		// A non-positive reported DPI falls back to the derived value. This also keeps the
		// division further down from dividing by zero.
		if (densityDpi <= 0) {
			// couldn't figure out correct density of the screen. Use the advertised value.
			return (int)relDensity;
		}

		int iRelDensity = (int)relDensity;

		// ensure the difference between the hardware values and the relative
		// density values is not too large
		int diff = Math.abs(iRelDensity - densityDpi);
		// The difference is an integer percentage of the reported DPI. With density 2.0 the
		// derived value is 320: a reported 300 gives 6% and is kept, while a reported 450 gives
		// 28% and is replaced by 320.
		if (diff * 100 / densityDpi > ALLOWED_DENSITY_DIFF) {
			// provided DPI values seem bogus. Return a sane value approximation instead.
			return iRelDensity;
		}

		return densityDpi;
	}





	/**
	 * This method is not used.
	 */

	/** @exclude */
	public void screenSetStereo(int on) {

	}

	/**
	 * This method allows for portions of the screen to be updated.
	 *
	 * @param x The horizontal coordinate of the screen buffer.
	 * @param y The vertical coordinate of the screen buffer.
	 * @param width The width of the screen buffer.
	 * @param height The height of the screen buffer.
	 */
	/** @exclude */
	public void screenUpdate(int x, int y, int width, int height) {
	}

	/**
	 * This method gets size information about the default display for the given screen.
	 */
	/** @exclude */
	public int screenGetHeight() {
		return tgvHeight;
	}

	/**
	 * This method gets size information about the default display for the given screen.
	 */
	/** @exclude */
	public int screenGetWidth() {
		return tgvWidth;
	}

	/**
	 * This method gets size information about the default display for the given screen.
	 */
	/** @exclude */
	public int screenGetXdpi() {
		return tgvXPixelPerInch;
	}

	/**
	 * This method gets size information about the default display for the given screen.
	 */
	/** @exclude */
	public int screenGetYdpi() {
		return tgvYPixelPerInch;
	}

	/**
	 * Sets the active rectangle of the screen.
	 */
	/** @exclude */
	public void screenSetActiveRectangle(int x, int y, int w, int h) {
		tgvScreen.setActiveRectangle(x, y, w, h);
	}

	/** @exclude */
	public int[] screenGetBuffer() {
		return null;
	}
	/**
	 * Request a repaint of the view..
	 */
	/** @exclude */
	public void requestRedraw() {
		tgvScreen.redraw();
	}

	/**
	 * Determine if the initialisation of the TGVScreen object is complete.
	 *
	 * @return A value of <code>true</code> if the initialisation is complete, or <code>false</code> if not.
	 */
	/** @exclude */
	public boolean isScreenInitialised() {
		return screenInitialised;
	}

	/**
	 * Get the height of the screen.
	 *
	 * @return The physical height of the screen, in pixels.
	 */
	/** @exclude */
	public int screenGetPhysicalHeight() {
		return getResources().getDisplayMetrics().heightPixels;

	}

	/**
	 * Get the width of the screen.
	 *
	 * @return The physical width of the screen, in pixels.
	 */
	/** @exclude */
	public int screenGetPhysicalWidth() {
		return getResources().getDisplayMetrics().widthPixels;

	}

	/**
	 * Set padding information of the screen.
	 *
	 * @param left Left padding information for the screen, in pixels.
	 * @param top Top padding information for the screen, in pixels.
	 * @param right Right padding information for the screen, in pixels.
	 * @param bottom Bottom padding information for the screen, in pixels.
	 */
	/** @exclude */
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
		// Before the first surfaceChanged the padding is only stored, and that first resize
		// applies it.
		if (screenInitialised) {
			resizeScreenBuffer(getWidth(), getHeight());
		}
	}

	/**
	 * Set the visibility of a dialog. Needed for some extensions to set if dialogs are in use.
	 */
	/** @exclude */
	@Override
	public void notifyDialogVisible(boolean visible) {
		dialogVisible = visible;
	}
}
