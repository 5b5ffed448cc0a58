/*
 * A FrameLayout hosting a VideoView and exposing private playback operations, tracked by a small
 * VideoState machine. Work that changes the view's source or layout (create, setPosition) is
 * posted to the main looper. MediaPlayer callbacks update state and report to native code:
 * onPrepared records the video size and signals prepared, onCompletion either restarts when
 * looping or signals end of file, and onError signals an error. The frame starts almost fully
 * off-screen through a negative left margin, and stop parks the video in a 1x1 box.
 */
package com.valrofen.tgv.lib;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class TGVVideo extends FrameLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener
{
	private final String debugTag = "TGVVideo";
	
	private Context context = null;
	private TGVDisplayInterface tgvDisplay = null; 

	private VideoView videoView = null;
	
	/**
	 * Set only in onPrepared; getVideoDuration dereferences it, so it must not be called before
	 * the first prepare.
	 */
	private MediaPlayer currentMediaplayer = null;
	
	private final int frameWidth = 300; 		// using as the universal default frame width
	private final int frameHeight = 200;		// using as the universal default frame height
	private final int marginLeft = 40;			// default left margin
	private final int marginTop = 40;			// default top margin
	private final int marginRight = 40;			// default right margin
	private final int marginBottom = 60;		// default bottom margin 
	private final int videoDefaultWidth = 176;	// in case that we could not get the video real size
	private final int videoDefaultHeight = 144;	// in case that we could not get the video real size
	private final int skipSpeed = 500;		    // 500 ms fast forward or backward per time
	
	/**
	 * Bound to the main looper, so runnables posted from any thread touch the views on the UI
	 * thread.
	 */
	private Handler msgQueue = null;

	/**
	 * Zero until onPrepared fills them, with a 176x144 fallback; setPosition and setScale both
	 * derive their sizes from these values.
	 */
	private int videoWidth = 0;
	private int videoHeight = 0;
	private boolean looping = false;
	
	private enum VideoState
	{
		Initialized,
		Prepared,
		Started,
		Stopped,
		Paused,
		Error
	}
	
	/**
	 * Null until create sets it to Initialized.
	 */
	private VideoState state;

	public TGVVideo(Context context, TGVDisplayInterface tgvDisplay)
	{
		super(context);
		
		this.context = context;
		this.tgvDisplay =  tgvDisplay;
		
		initVideo();

		FrameLayout.LayoutParams lay = new FrameLayout.LayoutParams(frameWidth, frameHeight, Gravity.LEFT);
		// With a 300-pixel frame the margin is -299, leaving exactly one pixel of the frame inside
		// the parent's left edge.
		lay.leftMargin = -frameWidth + 1;
		
		setLayoutParams(lay);
		
		videoView = new VideoView(context);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);
		addView(videoView);
		
		setFocusable(true);
		
		msgQueue = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * Frame claiming is not supported; always returns 0.
	 */
	private int claimFrame() 
	{
		TGVLog.d(debugTag, "claimFrame");
		return 0;
	}

	/**
	 *  Sets the video file to play
	 *  
	 * @param path	need whatever the native code gave us here
	 */
	private void create(final String path) 
	{
		TGVLog.d(debugTag, "create");
		
		// State and looping change at once on the calling thread, while setVideoPath runs later on
		// the main thread; every create turns looping back on.
		state = VideoState.Initialized;
		looping = true;
		
		final TGVVideo tgvVideo = this;
		msgQueue.post(new Runnable()
		{  
		    public void run()
		    {
		    	try
			    {
			    	TGVLog.d(debugTag, "path:" + path);
			    	videoView.setVideoPath( path );
			    }
			    catch (IllegalStateException e)
			    {
			    	tgvVideo.notifyError();
			    }
		    }  
		});
	}

	/**
	 * Stops the video
	 */
	private void destroy() 
	{
		TGVLog.d(debugTag, "destroy");
		
		stop();
	}
	
	/**
	 * 
	 * fast forward current playing video (skipSpeed ms per call)
	 */
	private void fastForward()
	{
		TGVLog.d(debugTag, "fastForward");
		// Example: at 2000 ms this seeks to 2500 ms.
		videoView.seekTo(videoView.getCurrentPosition() + skipSpeed);
	}
	
	/**
	 * 
	 * fast reverse current playing video (skipSpeed ms per call)
	 */
	private void fastReverse()
	{
		TGVLog.d(debugTag, "stop");
		videoView.seekTo(videoView.getCurrentPosition() - skipSpeed);
	}
	
	/**
	 * Thumbnails are not supported; always returns 0.
	 */
	private int freeThumbnail() 
	{
		TGVLog.d(debugTag, "freeThumbnail");
		return 0;
	}

	/**
	 * 
	 * @return current time
	 */
	private int getCurrentTime() 
	{
		TGVLog.d(debugTag, "getCurrentTime");
		return videoView.getCurrentPosition();
	}
	
	/**
	 * Thumbnails are not supported; always returns 0.
	 */
	private int getThumbnail() 
	{
		TGVLog.d(debugTag, "getThumbnail");
		return 0;
	}
	
	/**
	 * 
	 * @return length of video in milliseconds
	 */
	private int getVideoDuration() 
	{
		TGVLog.d(debugTag, "getVideoDuration");
		
		return currentMediaplayer.getDuration();
	}
	
	/**
	 * 
	 * @return video height
	 */
	private int getVideoHeight() 
	{
		TGVLog.d(debugTag, "getVideoHeight");
		
		return videoHeight;
	}

	/**
	 * 
	 * @return video width
	 */
	private int getVideoWidth()
	{
		TGVLog.d(debugTag, "getVideoWidth");
		
		return videoWidth;
	}

	/**
	 * 
	 * @return true if TGVVideo is enabled or disabled
	 */
	public static boolean isVideoEnabled()
	{
		return nativeIsVideoEnabled();
	}

	/**
	 * pauses current video playing
	 */
	private void pausePlaying()
	{
		TGVLog.d(debugTag, "pausePlaying");
		// A prepared but never started video is started first so that it can be paused: play moves
		// it to Started, then pause moves it to Paused.
		if (state == VideoState.Prepared)
		{
			play();
		}
		if (videoView.isPlaying())
		{
			videoView.pause();
			state = VideoState.Paused;
		}
	}
	
	/**
	 * 
	 * @return true/false
	 */
	private boolean play() 
	{
		TGVLog.d(debugTag, "play");
		
		// Initialized, Started, Stopped and Error all return false without touching the view.
		if ((state == VideoState.Prepared) || (state == VideoState.Paused))
		{
			videoView.start();
			state = VideoState.Started;
			return true;
		}
		return false;
	}
	
	/**
	 * Releases a video frame buffer
	 */
	private int releaseFrame()
	{
		TGVLog.d(debugTag, "releaseFrame");
		return 0;
	}
	
	private void seekFromBeginningTo(int ms)
	{
		TGVLog.d(debugTag, "seek from beginning to " + ms);
		videoView.seekTo(ms);
	}
	
	private void seekFromCurPosTo(int ms)
	{
		TGVLog.d(debugTag, "seek from current position to " + ms);
		// ms is relative to the current position, so a negative value moves backward.
		videoView.seekTo(videoView.getCurrentPosition() + ms);
	}
	
	/**
	 * 
	 * @param addLoop whether playback restarts on completion
	 */
	private void setLooping(boolean addLoop)
	{
		TGVLog.d(debugTag, "setLooping");
		looping = addLoop;
	}
	
	/**
	 * 
	 * @param x left
	 * @param y top
	 * @param width
	 * @param height
	 */
	private void setPosition(final int x, final int y, final int width, final int height)
	{
	    msgQueue.post(new Runnable()  
	    {  
	        public void run()  
	        {
	        	int newX = x;
	        	int newY = y;
	        	int newWidth = width;
	        	int newHeight = height;
	        	
	        	// compensates for the frame's negative left margin
	        	int offsetX;
	        	// x values below 300 get 300 added, e.g. x=100 is laid out at 400, while x=350
	        	// stays at 350.
	        	if (newX - frameWidth < 0)
	    			offsetX = frameWidth;
    			else
    				offsetX = 0;
	        	
	        	// Fits the video inside the box while keeping its aspect ratio. Example: 176x144
	        	// in a 300x200 box gives height 144*300/176 = 245, which is too tall, so width
	        	// becomes 176*200/144 = 244, x shifts right by (300-244)/2 = 28 and height is 200.
	        	newHeight = (int)((videoHeight*width)/(float)videoWidth);
	        	if (newHeight <= height) 
	        	{
	        		// margin calculated based on ratio
	        		newY = newY + (height - newHeight)/2;
	        	}
	        	else 
	        	{
	        		newWidth = (int)((videoWidth*height)/(float)videoHeight);
	        		// margin calculated based on ratio
	        		newX = newX + (width - newWidth)/2;
	        		newHeight = height;
	        	}

	    		// Places the child directly in parent coordinates by left, top, right, bottom, not
	    		// through layout params.
	    		videoView.layout(newX + offsetX, newY, newX + offsetX + newWidth, newY + newHeight);      
	    		TGVLog.d(debugTag, "setPosition:x,y,w,h="+(newX + offsetX)+","+newY+","+(newX + offsetX + newWidth)+","+(newY + newHeight));
	        }  
	    });
	}
	
	/**
	 * 
	 * @param scale 16.16 fixed-point scale factor
	 */
	private void setScale(int scale)
	{
		TGVLog.d(debugTag, "setScale");	
		
		int newWidth,newHeight;
		// Scales the native video size by the 16.16 factor and keeps the view's current top-left
		// corner; setPosition then fits the video into that box.
		newWidth = intTimesFixed1616(videoWidth, scale);
		newHeight = intTimesFixed1616(videoHeight, scale);
		setPosition(videoView.getLeft(), videoView.getTop(), newWidth, newHeight);
	}
	
	/**
	 * 
	 * @param  volumelevel volume level from 0 to 15
	 * @return true/false based on successful volume change attempt
	 */
	private boolean setVolume(int volumelevel) 
	{
		TGVLog.d(debugTag, "setVolume");	
		
		AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Maps 0–15 linearly onto the music stream range with integer division, e.g. level 8 with
		// a maximum of 25 gives 200/15 = 13; the result is always true.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volumelevel*max/15, 0);
		return true;
	}

	/**
	 * stops playback and moves the video out of the screen
	 */
	private void stop() 
	{
		TGVLog.d(debugTag, "stop");
		
		videoView.stopPlayback();
		// In the Stopped state play refuses to restart, so a new create and prepare are needed.
		state = VideoState.Stopped;
		// For a 176x144 video this computes height 144*1/176 = 0, and the offset turns x=0 into
		// 300, giving the box (300,0)-(301,0).
		setPosition(0, 0, 1, 1); // Get video out of screen.
	}

	
	public boolean getLooping() 
	{
		return this.looping;
	}
	
	public void notifyError( )
	{
		nativeNotifyError();
	}
	
	@Override
	public void onCompletion(MediaPlayer arg0) 
	{
		TGVLog.d(debugTag, "onCompletion");
		
		// Set to Paused first so that play accepts the restart; VideoView starts a completed video
		// again from the beginning.
		state = VideoState.Paused;
		if (getLooping()) 
		{
			play();
		} 
		else 
		{
			nativeNotifyEOF();
		}
	}
	
	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) 
	{
		TGVLog.e(debugTag, "onError--->   what:" + arg1 + "    extra:" + arg2);
		// Error stays until a later create sets Initialized, and until then play returns false.
		state = VideoState.Error;
		nativeNotifyError();
		// return 'false' so the system calls onCompletion()
		return false;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp)
	{
		TGVLog.d(debugTag, "onPrepared called");
		state = VideoState.Prepared;
		currentMediaplayer = mp;
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();
		
		// Fall back to a default size when the player reports no valid size.
		if ((videoWidth <= 0) || (videoHeight <= 0))
		{
			videoWidth = videoDefaultWidth;
			videoHeight = videoDefaultHeight;
		}
		nativeNotifyPrepared();
	}
	
	/**
	 * Multiplies a non-negative int by an unsigned 16.16 factor: i times the integer part, plus i
	 * shifted by each set fraction bit, rounded at bit 15 and shifted down; a negative i gives 0.
	 * Example: 176 times 0x18000 (1.5) is 176 + (176<<15 >> 16) = 176 + 88 = 264.
	 */
	private int intTimesFixed1616(int i, int f1616)
	{
		int I, Fd, Fs, s, a;
	
		I   = (f1616 >> 16) & 0xFFFF;	// Integer part
		Fd  = (f1616 >> 0)  & 0xFFFF;	// Fraction part - unsigned
		Fs  = 0;						// Fraction result
	
		if ( i < 0 )					// Negative integer
			return 0;	
	
		// Calculate each bit from the Fraction part of float
		for(a = 0; a < 16; a++)
		{
			if( ((Fd >> a) & 1) == 1 )
			{
				s = i << a;
				Fs = Fs + s;
			}
		}
	
		// Rounds half up: e.g. i=3 with factor 0x8000 gives Fs 0x18000, bit 15 is set, so Fs
		// becomes 0x28000 and 0x28000>>16 = 2, turning 1.5 into 2.
		Fs = (Fs & 0x8000) == 0x8000 ? Fs+0x10000 : Fs;		// Round up / down if necessary
		Fs = Fs>>16;					// Integer is only what is left
	
		return ( (i*I) + Fs );
	}
	
	//native functions
	private native void 	initVideo();
	private static native boolean 	nativeIsVideoEnabled();
	private native void nativeNotifyEOF();
	private native void nativeNotifyError();
	private native void nativeNotifyPrepared();
}
