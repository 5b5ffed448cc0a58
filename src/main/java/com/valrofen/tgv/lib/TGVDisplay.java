/*
 * A SurfaceView that owns an int pixel buffer the size of the view minus its padding. The engine
 * gets the buffer through screenGetBuffer, and screenUpdate copies a region of it onto the
 * surface. Surface callbacks drive the sizing: surfaceChanged resizes the buffer, marks the
 * display initialised and calls onViewReady on the first change, and then asks the screen to
 * redraw; surfaceDestroyed drops the buffer. Every buffer change happens between
 * tgvApp.enterPicsel and leavePicsel, and the screen is told the new size afterwards.
 */
package com.valrofen.tgv.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.screen.TGVScreen;

public class TGVDisplay extends SurfaceView implements SurfaceHolder.Callback, TGVDisplayInterface
{

	private SurfaceHolder holder;
	private Context context;

	private TGVDisplayListener displayListener;

	private int tgvWidth;
	private int tgvHeight;

	private int tgvOffsetX;
	private int tgvOffsetY;

	private int tgvViewWidth;
	private int tgvViewHeight;

	private int tgvPhysicalWidth;
	private int tgvPhysicalHeight;

	/**
	 * Rows of tgvWidth pixels; the buffer is only ever grown, so it can be longer than tgvWidth *
	 * tgvHeight.
	 */
	private int tgvScreenBuffer[];

	private int tgvYPixelPerInch;
	private int tgvXPixelPerInch;

	TGVScreen tgvScreen;
	TGVApp tgvApp;

	private boolean screenInitialised;

	/**
	 * The density baseline and allowed percentage gap used by closestToTrueDensity.
	 */
	final static private int STANDARD_DENSITY = 160;
	final static private int ALLOWED_DENSITY_DIFF = 20;

	public TGVDisplay(final Context context, final TGVDisplayListener displayListener)
	{
		super(context);
		this.displayListener = displayListener;

		this.context = context;

		initDisplay();

		tgvScreen = TGVScreen.getInstance();
		tgvApp = TGVApp.getInstance();

		// register for surface callbacks
		holder = this.getHolder();
		holder.addCallback(this);

		// Make View
		this.setFocusable(true);

	}

	/**
	 * Example: density 2.0 gives 320. A reported dpi of 300 differs by 20*100/300 = 6 percent, so
	 * 300 is kept. A reported dpi of 160 differs by 100 percent, so 320 is used. A dpi of 0 or
	 * less returns early, which avoids dividing by zero.
	 */
	private final int closestToTrueDensity(final DisplayMetrics metrics, final int dpi)
	{
		int trueDensity = (int) (metrics.density * STANDARD_DENSITY);
		if (dpi <= 0)
			return trueDensity;
		if (Math.abs(trueDensity - dpi) * 100 / dpi > ALLOWED_DENSITY_DIFF)
			return trueDensity;
		else
			return dpi;
	}

	private final void resizeScreenBuffer(final int viewWidth, final int viewHeight, final boolean destroy)
	{
		TGVLog.d("TGVDisplay", "resizeScreenBuffer:" + viewWidth + "," + viewHeight + "," + destroy);
		// The buffer is replaced or dropped only while inside this enter/leave pair.
		tgvApp.enterPicsel();
		if (destroy == true)
		{
			// device is unavailable
			tgvScreenBuffer = null;
		}
		else
		{
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

			tgvXPixelPerInch = closestToTrueDensity(metrics, (int) (metrics.xdpi));
			tgvYPixelPerInch = closestToTrueDensity(metrics, (int) (metrics.ydpi));

			tgvViewWidth = viewWidth;
			tgvViewHeight = viewHeight;

			// The offsets equal the left and top padding; doDraw and screenUpdate use them to map
			// buffer coordinates to view coordinates.
			tgvOffsetX = this.getPaddingLeft();
			tgvOffsetY = this.getPaddingTop();

			tgvWidth = viewWidth - this.getPaddingLeft() - this.getPaddingRight();
			tgvHeight = viewHeight - this.getPaddingTop() - this.getPaddingBottom();

			tgvPhysicalWidth = this.getResources().getDisplayMetrics().widthPixels;
			tgvPhysicalHeight = this.getResources().getDisplayMetrics().heightPixels;

			// A zero or negative content size keeps the old buffer as it is.
			if (tgvWidth > 0 && tgvHeight > 0)
			{
				// The buffer is reused when it is big enough and reallocated only when the new
				// area exceeds its length.
				if (tgvScreenBuffer == null || tgvWidth * tgvHeight > tgvScreenBuffer.length)
				{

					tgvScreenBuffer = new int[tgvWidth * tgvHeight];
				}
			}
		}

		tgvApp.leavePicsel();

		// notify the screen of the new size unless the surface was destroyed
		if (destroy == false)
		{
			// The resize is sent after leavePicsel; after a destroy nothing is sent, and the next
			// surfaceChanged supplies the size.
			tgvScreen.resize(tgvWidth, tgvHeight, 0, 0);
		}
	}

	protected void doDraw(final Canvas canvas, final Rect rect)
	{

		// Draws only if the buffer was laid out for the view's current size, so a frame left from
		// an old size is skipped.
		if (tgvViewWidth == this.getWidth() && tgvViewHeight == this.getHeight())
		{

			if (tgvScreenBuffer != null && canvas != null)
			{

				// Start index = (rect.left - offsetX) + (rect.top - offsetY) * tgvWidth. For
				// example, offsets (10, 20), width 100 and rect (15, 25) give 5 + 5 * 100 = 505,
				// with a row stride of tgvWidth.
				canvas.drawBitmap(tgvScreenBuffer, rect.left - tgvOffsetX + ((rect.top - tgvOffsetY) * tgvWidth), tgvWidth, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top, false, null);
			}
		}
	}

	public boolean isScreenInitialised()
	{
		return screenInitialised;
	}

	public int[] screenGetBuffer()
	{
		return tgvScreenBuffer;
	}

	@Override
	public int screenGetHeight()
	{
		return tgvHeight;
	}

	public int screenGetPhysicalHeight()
	{
		return tgvPhysicalHeight;
	}

	public int screenGetPhysicalWidth()
	{
		return tgvPhysicalWidth;
	}

	@Override
	public int screenGetWidth()
	{
		return tgvWidth;
	}

	@Override
	public int screenGetXdpi()
	{
		return tgvXPixelPerInch;
	}

	@Override
	public int screenGetYdpi()
	{
		return tgvYPixelPerInch;
	}

	@Override
	public void screenSetActiveRectangle(final int left, final int top, final int right, final int bottom)
	{
		tgvScreen.setActiveRectangle(left, top, right, bottom);
	}

	public void screenSetStereo(final int mode)
	{
	}

	public void screenUpdate(final int left, final int top, final int right, final int bottom)
	{

		Canvas c = null;
		try
		{
			// The third and fourth arguments are added to left and top, so they act as the
			// region's width and height: (10, 20, 30, 40) with no padding gives Rect(10, 20, 40,
			// 60).
			Rect rect = new Rect(left + tgvOffsetX, top + tgvOffsetY, left + right + tgvOffsetX, top + bottom + tgvOffsetY);
			c = holder.lockCanvas(rect);
			doDraw(c, rect);

		}
		finally
		{
			// The canvas is posted only when the lock succeeded; a null canvas from lockCanvas is
			// also ignored by doDraw.
			if (c != null)
			{
				holder.unlockCanvasAndPost(c);
			}
		}
	}

	@Override
	public void setPadding(final int left, final int top, final int right, final int bottom)
	{
		super.setPadding(left, top, right, bottom);
		// A padding change before the first surfaceChanged only stores the padding; after that, it
		// rebuilds the buffer with the current view size.
		if (screenInitialised == true)
		{
			resizeScreenBuffer(this.getWidth(), this.getHeight(), false);
		}
	}

	// Surface callbacks
	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height)
	{
		resizeScreenBuffer(width, height, false);
		// is this the first surface creation?
		if (screenInitialised == false)
		{
			screenInitialised = true;
			this.displayListener.onViewReady();
		}

		tgvScreen.redraw();

	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder)
	{
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder)
	{
		// release the screen buffer while the surface is unavailable
		resizeScreenBuffer(0, 0, true);
	}

	/**
	 * Native set-up run by the constructor before the screen and app instances are fetched and
	 * before the surface callbacks are registered.
	 */
	private native void initDisplay();

	@Override
	public void notifyDialogVisible(boolean visible)
	{
	}

}
