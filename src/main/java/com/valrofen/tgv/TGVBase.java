/*
 * Hosts a native rendering core inside an Android activity. At creation it picks a GL or software
 * display view, stacks it (and an optional video view) in a frame layout, and forwards touch, key,
 * soft-keyboard and lifecycle events to the shared TGVApp instance. Touches are tracked in a
 * ten-slot table so that pointers still down can be released when the activity pauses. Key events
 * become command or special-key values before being passed on, and a custom input connection
 * mirrors IME editing into a local buffer while reporting committed and composing text to the app.
 * Layout changes are measured to decide whether the soft keyboard is showing and to resize the
 * display's active rectangle.
 */
package com.valrofen.tgv;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valrofen.tgv.lib.TGVCommand;
import com.valrofen.tgv.lib.TGVCore;
import com.valrofen.tgv.lib.TGVDisplay;
import com.valrofen.tgv.lib.TGVDisplayInterface;
import com.valrofen.tgv.lib.TGVDisplayListener;
import com.valrofen.tgv.lib.TGVFileSys;
import com.valrofen.tgv.lib.TGVGlDisplay;
import com.valrofen.tgv.lib.TGVGlRenderer;
import com.valrofen.tgv.lib.TGVKey;
import com.valrofen.tgv.lib.TGVLog;
import com.valrofen.tgv.lib.TGVNetwork;
import com.valrofen.tgv.lib.TGVPointer;
import com.valrofen.tgv.lib.TGVSystem;
import com.valrofen.tgv.lib.TGVTcp;
import com.valrofen.tgv.lib.TGVVideo;
import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVControl;
import com.valrofen.tgv.lib.control.TGVControlAdapter;
import com.valrofen.tgv.lib.control.TGVControlListener;
import com.valrofen.tgv.lib.control.TGVControlZoomEvent;
import com.valrofen.tgv.lib.locale.TGVLocale;
import com.valrofen.tgv.lib.locale.TGVLocaleLocales;

import java.lang.reflect.Method;
import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL11;

/**
 * Subclasses supply keyboard, back-button, search-view and visible-area behaviour through the
 * abstract hooks. onCreate must run before any input or layout callback, because those use tgvApp,
 * tgvDisplay, viewGroup and the reflectors that onCreate creates.
 */
public abstract class TGVBase
  extends AppCompatActivity
  implements View.OnTouchListener, TGVDisplayListener, DRMChecker.DRMCallback
{
  /**
   * Matches the ten-slot size used by the constructors, onTouch and onPause, which write the
   * number as a literal.
   */
  private static final int MAX_TOUCHES = 10;
  private static final String debugTag = "VALROFEN";
  /**
   * Static, so the EGL probe in gpuRenderingCapable runs at most once per process and later
   * activities reuse its verdict.
   */
  private static GpuCapability gpuCapable = GpuCapability.UNDETECTED;
  private DRMChecker drmChecker;
  protected String fileExtension;
  /**
   * Set by the constructors and onResume and cleared by getClipboardText, so the system clipboard
   * is read at most once per resume.
   */
  public boolean getNewClipboardText = true;
  public boolean isInEditMode;
  private KeyEventReflector keyEventReflector;
  protected View mainView;
  /**
   * Written, truncated to int, by the zoom listener registered in onCreate, together with maxZoom
   * and zoomLevel.
   */
  private int maxZoom;
  private int minZoom;
  protected TGVApp tgvApp;
  protected TGVControl tgvControl;
  private TGVControlListener tgvControlListener;
  protected final TGVCore tgvCore;
  protected TGVDisplayInterface tgvDisplay;
  private TGVFileSys tgvFileSys;
  private TGVNetwork tgvNetwork;
  protected TGVVideo tgvVideo;
  private TouchScreenReflector tsReflector;
  private TGVTouchPoint[] touchPoints;
  public String lastUniqueClipboardText = null;
  protected ViewWithBIC viewGroup;
  /**
   * Starts at 65536 and is overwritten each time a zoom event arrives through the control
   * listener.
   */
  protected int zoomLevel = 65536;
  public int collapsedBarHeight = 0;
  
  /**
   * Both constructors fill every touch slot with a fresh point whose id is -1, marking it free;
   * onTouch and onPause read the slots without null checks.
   */
  public TGVBase()
  {
    this.tgvCore = new TGVCore(this);
    this.touchPoints = new TGVTouchPoint[10];
    for (int i = 0; i < 10; i++) {
      this.touchPoints[i] = new TGVTouchPoint();
    }
    this.getNewClipboardText = true;
  }
  
  /**
   * Same as the default constructor, except that coreName is passed on to TGVCore.
   */
  public TGVBase(String coreName)
  {
    this.tgvCore = new TGVCore(this, coreName);
    this.touchPoints = new TGVTouchPoint[10];
    for (int i = 0; i < 10; i++) {
      this.touchPoints[i] = new TGVTouchPoint();
    }
    this.getNewClipboardText = true;
  }
  
  /**
   * Runs from onPause when the activity is finishing and again from onDestroy. Nulling the DRM
   * checker and network fields makes the second pass skip those releases, while the
   * control-listener removal runs both times. It needs tgvControl, so it must not be reached
   * before onCreate has finished.
   */
  private void doCleanUp()
  {
    if (this.drmChecker != null)
    {
      this.drmChecker.cleanUp();
      this.drmChecker = null;
    }
    if (this.tgvNetwork != null)
    {
      this.tgvNetwork.unregisterNetworkStateBroadcastReceiver();
      this.tgvNetwork = null;
    }
    this.tgvControl.removeControlListener(this.tgvControlListener);
  }
  
  private void eglCheckError(EGL10 egl, String operation)
  {
    // Reads and clears the pending EGL error; failures are only logged, so the probe carries on
    // after an error.
    int error = egl.eglGetError();
    // 12288 is EGL_SUCCESS
    if (error != 12288) {
      TGVLog.d("EGL", operation + " error " + Integer.toHexString(error));
    }
  }
  
  /**
   * Measures the gap between the top of the visible window frame and the top of the content view.
   * A negative gap, e.g. content top 50 against frame top 80, gives 0.
   */
  private int getTitleBarHeight()
  {
    Rect rect = new Rect();
    Window window = getWindow();
    window.getDecorView().getWindowVisibleDisplayFrame(rect);
    int height = window.findViewById(android.R.id.content).getTop() - rect.top;
    if (height < 0) {
      return 0;
    }
    return height;
  }
  
  /**
   * Creates a throwaway EGL context once to read the GL renderer string and
   * caches whether that GPU may be used for rendering.
   */
  private GpuCapability gpuRenderingCapable()
  {
    EGL10 egl = (EGL10)EGLContext.getEGL();
    // A cached verdict is returned at once, so the EGL display is initialized only on the first
    // call.
    if (gpuCapable != GpuCapability.UNDETECTED) {
      return gpuCapable;
    }
    EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
    egl.eglInitialize(display, new int[2]);
    eglCheckError(egl, "eglInitialize");
    // EGL attribute lists are key/value pairs closed by a terminator value; only the first
    // matching config is requested.
    int[] configAttribs = { 12325, 16, 12344 };
    EGLConfig[] configs = new EGLConfig[1];
    egl.eglChooseConfig(display, configAttribs, configs, 1, new int[1]);
    eglCheckError(egl, "eglChooseConfig");
    EGLConfig config = configs[0];
    EGLContext noContext = EGL10.EGL_NO_CONTEXT;
    EGLContext context = egl.eglCreateContext(display, config, noContext, null);
    eglCheckError(egl, "eglCreateContext");
    int[] surfaceAttribs = { 12375, 16, 12374, 16, 12344 };
    EGLSurface surface = egl.eglCreatePbufferSurface(display, config, surfaceAttribs);
    eglCheckError(egl, "eglCreatePbufferSurface");
    EGLSurface noSurface = EGL10.EGL_NO_SURFACE;
    // A failed pbuffer creation is only logged; the renderer query below still runs.
    if (surface == noSurface) {
      TGVLog.d("EGL", "EGL_NO_SURFACE created");
    }
    // A context must be current on this thread before glGetString can return the renderer name.
    egl.eglMakeCurrent(display, surface, surface, context);
    String renderer = ((GL11)context.getGL()).glGetString(7937);
    TGVLog.d("EGL", "GL_RENDERER: " + renderer);
    boolean acceptableGpu = isAcceptableGpu(renderer);
    // Unbinding first releases the surface and context from this thread, so that destroy and
    // terminate can free them.
    egl.eglMakeCurrent(display, noSurface, noSurface, noContext);
    egl.eglDestroySurface(display, surface);
    egl.eglDestroyContext(display, context);
    egl.eglTerminate(display);
    // The verdict goes into the static field, so a subclass's isAcceptableGpu is consulted only by
    // the first activity that probes.
    if (acceptableGpu) {
      gpuCapable = GpuCapability.CAPABLE;
    } else {
      gpuCapable = GpuCapability.INCAPABLE;
    }
    return gpuCapable;
  }
  
  /**
   * Checks a window layout flag bit first, then falls back to the flag bits declared for this
   * activity in the package manager. A lookup failure is logged and treated as no acceleration.
   */
  public static boolean hasHardwareAcceleration(Activity activity)
  {
    Window window = activity.getWindow();
    if ((window != null) && ((window.getAttributes().flags & 0x1000000) != 0)) {
      return true;
    }
    try
    {
      int flags = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).flags;
      if ((flags & 0x200) != 0) {
        return true;
      }
    }
    catch (PackageManager.NameNotFoundException e)
    {
      TGVLog.e("VALROFEN", "getActivityInfo(self) should not fail");
    }
    return false;
  }
  
  /**
   * Maps a key code plus modifier state to an editor command. Ctrl+shift is tested before ctrl
   * alone, which is tested before shift alone, so each combination reaches only one table. Codes
   * 122 and 123 equal KEYCODE_MOVE_HOME and KEYCODE_MOVE_END in KeyEventReflector: ctrl+shift+123
   * gives SelectionDocEnd, ctrl+123 gives DocEnd and shift+123 gives SelectionLineEnd. Any
   * unmapped code gives NONE.
   */
  private TGVCommand translateCommand(int keyCode, boolean ctrlPressed, boolean shiftPressed)
  {
    TGVLog.d("VALROFEN", "translateCommand:::keyCode " + keyCode);
    if ((ctrlPressed) && (shiftPressed))
    {
      TGVLog.d("VALROFEN", "translateCommand:::ctrl+shift pressed:::" + keyCode);
      switch (keyCode)
      {
      default: 
        return TGVCommand.NONE;
      case 123: 
        return TGVCommand.SelectionDocEnd;
      case 122: 
        return TGVCommand.SelectionDocStart;
      }
    }
    if (ctrlPressed)
    {
      TGVLog.d("VALROFEN", "translateCommand:::ctrl pressed:::" + keyCode);
      switch (keyCode)
      {
      default: 
        return TGVCommand.NONE;
      case 123: 
        return TGVCommand.DocEnd;
      case 122: 
        return TGVCommand.DocStart;
      case 50: 
        return TGVCommand.PASTE;
      case 54: 
        return TGVCommand.UNDO;
      case 53: 
        return TGVCommand.REDO;
      case 52: 
        return TGVCommand.CUT;
      case 47: 
        return TGVCommand.SAVE;
      case 34: 
        return TGVCommand.SEARCH;
      case 31: 
        return TGVCommand.COPY;
      }
    }
    if (shiftPressed)
    {
      TGVLog.d("VALROFEN", "translateCommand:::shift pressed:::" + keyCode);
      switch (keyCode)
      {
      default: 
        return TGVCommand.NONE;
      case 123: 
        return TGVCommand.SelectionLineEnd;
      case 122: 
        return TGVCommand.SelectionLineStart;
      case 22: 
        return TGVCommand.SelectionCharForward;
      case 21: 
        return TGVCommand.SelectionCharBack;
      case 20: 
        return TGVCommand.SelectionLineDown;
      case 19: 
        return TGVCommand.SelectionLineUp;
      }
    }
    return TGVCommand.NONE;
  }
  
  /**
   * Used for keys that carry no Unicode character and no modifier. It maps navigation, editing,
   * dedicated zoom, select and back codes to TGVKey values, and everything else to NONE.
   */
  private TGVKey translateSpecialKey(int keyCode)
  {
    TGVLog.d("VALROFEN", "translateSpecialKey:::" + keyCode);
    switch (keyCode)
    {
    default: 
      return TGVKey.NONE;
    case 123: 
      return TGVKey.END;
    case 122: 
      return TGVKey.HOME;
    case 93: 
      return TGVKey.PAGEDOWN;
    case 92: 
      return TGVKey.PAGEUP;
    case 84: 
      return TGVKey.SEARCH;
    case 67: 
      return TGVKey.BACKSPACE;
    case 25: 
      return TGVKey.DED_ZOOM_OUT;
    case 24: 
      return TGVKey.DED_ZOOM_IN;
    case 23: 
      return TGVKey.DED_SELECT;
    case 22: 
      return TGVKey.RIGHT;
    case 21: 
      return TGVKey.LEFT;
    case 20: 
      return TGVKey.DOWN;
    case 19: 
      return TGVKey.UP;
    case 4: 
      return TGVKey.BACK;
    }
  }
  
  public final void addView(View view)
  {
    this.viewGroup.addView(view);
  }
  
  /**
   * Clears the fresh-read flag before checking the clipboard, so even an empty or missing
   * clipboard uses up the read. Until onResume sets the flag again, every call returns null. A
   * non-empty clipboard returns its text as a String.
   */
  public String getClipboardText()
  {
    if (this.getNewClipboardText)
    {
      ClipboardManager clipboardManager = (ClipboardManager)getSystemService("clipboard");
      this.getNewClipboardText = false;
      if ((clipboardManager != null) && (clipboardManager.getText() != null) && (clipboardManager.getText().toString().length() > 0)) {
        return clipboardManager.getText().toString();
      }
    }
    return null;
  }
  
  /**
   * Supplies the flags passed to showSoftInput in ViewWithBIC.showSoftKeyboard. It returns 1 when
   * the configuration reports keyboard type 2, which the log treats as an external keyboard, and 2
   * otherwise.
   */
  public int getInputFlag()
  {
    if (getResources().getConfiguration().keyboard == 2)
    {
      TGVLog.d("VALROFEN", "showSoftKeyboard(): External Keyboard Detected");
      return 1;
    }
    return 2;
  }
  
  /**
   * Returns the larger of heapKb and three quarters of the memory available above the low-memory
   * threshold, in KB. Without an activity manager, heapKb is returned unchanged.
   */
  public int getMaxHeap(int heapKb)
  {
    ActivityManager activityManager = (ActivityManager)getSystemService("activity");
    if (activityManager == null)
    {
      TGVLog.d("VALROFEN", "Error: getMaxHeap could not obtain ACTIVITY_SERVICE");
      return heapKb;
    }
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    activityManager.getMemoryInfo(memoryInfo);
    // Multiplying by 3/4 and dividing by 1024 is the same as multiplying by 3 and dividing by
    // 4096. For example, 800,000,000 spare bytes × 3 / 4096 = 585,937 KB. If threshold exceeds
    // availMem the value is negative, and heapKb is kept.
    long availableKb = (memoryInfo.availMem - memoryInfo.threshold) * 3L / 4096L;
    if (heapKb < availableKb) {
      heapKb = (int)availableKb;
    }
    TGVLog.d("VALROFEN", "Maximum Heap Size: " + heapKb + " KB");
    return heapKb;
  }
  
  /**
   * Hook for subclasses to reject a renderer by its renderer string. This default accepts every
   * GPU, so GL is then chosen whenever TGVCore.useOpenGL() is true.
   */
  protected boolean isAcceptableGpu(String renderer)
  {
    return true;
  }
  
  protected abstract boolean isSearchViewVisible();
  
  /**
   * Receives the translated character or key value, not the raw key code. Returning false for the
   * dedicated zoom values makes onKeyDown and onKeyUp report those keys as unhandled, so the
   * platform processes them.
   */
  protected boolean keyCodeIsRelevantToOurInterests(int keyValue)
  {
    return (keyValue != TGVKey.DED_ZOOM_IN.getValue()) && (keyValue != TGVKey.DED_ZOOM_OUT.getValue());
  }
  
  @Override
  public void noCheckMade()
  {
    TGVLog.d("VALROFEN", "noCheckMade");
  }
  
  @Override
  public void noValidLicense(int reason) {}
  
  /**
   * Requires onCreate to have set tgvDisplay.
   */
  public void notifyDialogVisible(boolean visible)
  {
    this.tgvDisplay.notifyDialogVisible(visible);
  }
  
  @Override
  public void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    TGVLog.d("VALROFEN", "onAttachedToWindow:hasHardwareAcceleration=" + hasHardwareAcceleration(this));
  }
  
  protected abstract boolean onBackBtnPressed();
  
  public boolean onCheckIsTextEditor()
  {
    return true;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The DRM check starts before any view exists. Its outcome arrives through the DRMCallback
    // methods, which here are empty or only log.
    this.drmChecker = new DRMChecker(this);
    this.drmChecker.doCheck(this);
    this.tgvApp = TGVApp.getInstance();
    this.viewGroup = new ViewWithBIC(this);
    // GL is used only when the core asks for OpenGL and the probe accepted the renderer; otherwise
    // the software display is built.
    GpuCapability capability = gpuRenderingCapable();
    SurfaceView view;
    if ((TGVCore.useOpenGL()) && (capability == GpuCapability.CAPABLE))
    {
      TGVLog.d("VALROFEN", "onCreate: gpu hardware rendering is enabled. tgvCore.useOpenGL=" + TGVCore.useOpenGL() + " gpuCapable=" + capability);
      TGVGlDisplay glDisplay = new TGVGlDisplay(this, this);
      view = glDisplay;
      glDisplay.setRenderer(new TGVGlRenderer(glDisplay));
      glDisplay.setRenderMode(0);
      this.tgvDisplay = glDisplay;
    }
    else
    {
      TGVLog.d("VALROFEN", "onCreate: gpu hardware rendering is disabled. tgvCore.useOpenGL=" + TGVCore.useOpenGL() + " gpuCapable=" + capability);
      TGVDisplay display = new TGVDisplay(this, this);
      view = display;
      this.tgvDisplay = display;
    }
    // The video view is added before the display view, so the frame layout draws it underneath.
    if (TGVVideo.isVideoEnabled())
    {
      this.tgvVideo = new TGVVideo(this, this.tgvDisplay);
      this.viewGroup.addView(this.tgvVideo);
    }
    this.mainView = view;
    this.viewGroup.addView(view);
    // Subclasses get onPreContentViewSetup just before setContentView, the last point where window
    // features such as setNoTitle can be requested.
    onPreContentViewSetup();
    setContentView(this.viewGroup);
    // Touches are taken from the display view rather than the frame layout, so coordinates in
    // onTouch are relative to that view.
    view.setOnTouchListener(this);
    this.tgvFileSys = new TGVFileSys();
    this.tgvNetwork = new TGVNetwork(this);
    this.tgvNetwork.registerNetworkStateBroadcastReceiver();
    this.tsReflector = new TouchScreenReflector();
    this.keyEventReflector = new KeyEventReflector();
    this.tgvControl = TGVControl.getInstance();
    // The listener is kept in a field so that doCleanUp can remove this same instance.
    this.tgvControlListener = new TGVControlAdapter()
    {
      @Override
      public void onZoom(TGVControlZoomEvent event)
      {
        TGVBase.this.zoomLevel = (int)event.getZoom();
        TGVBase.this.minZoom = (int)event.getMinZoom();
        TGVBase.this.maxZoom = (int)event.getMaxZoom();
      }
    };
    this.tgvControl.addControlListener(this.tgvControlListener);
    // TGVTcp and TGVSystem are constructed with this activity and are not kept in fields here.
    new TGVTcp(this);
    new TGVSystem(this);
  }
  
  @Override
  protected void onDestroy()
  {
    TGVLog.d("VALROFEN", "onDestroy:" + isFinishing());
    doCleanUp();
    super.onDestroy();
  }
  
  protected abstract void onKeyBoardVisible(boolean visible, int visibleHeight);
  
  protected abstract void onKeyBoardWillOpen();
  
  /**
   * Turns the key event into one int value for tgvApp.keyPress. With ctrl held the command table
   * always wins, even over a printable character. With shift and no character the shift table is
   * used, and with no character and no modifier the special-key table is used. For example, ctrl
   * with key code 31 sends COPY's value, while a plain letter sends its Unicode value.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    int unicodeChar = event.getUnicodeChar();
    boolean ctrlPressed = this.keyEventReflector.isCtrlPressed(event);
    boolean shiftPressed = event.isShiftPressed();
    // The fallback ctrl state is updated after it was read, so the ctrl key's own press does not
    // count as ctrl held.
    this.keyEventReflector.trackCtrlKey(keyCode, true);
    if (ctrlPressed) {
      unicodeChar = translateCommand(keyCode, ctrlPressed, shiftPressed).getValue();
    } else if ((unicodeChar == 0) && (shiftPressed)) {
      unicodeChar = translateCommand(keyCode, false, shiftPressed).getValue();
    } else if (unicodeChar == 0) {
      unicodeChar = translateSpecialKey(keyCode).getValue();
    }
    // Control characters other than newline and backspace are not passed on
    if (((unicodeChar < 32) && (unicodeChar != 10) && (unicodeChar != 8)) || (!keyCodeIsRelevantToOurInterests(unicodeChar))) {
      return false;
    }
    // Returning true only after forwarding keeps the platform from handling the same key again;
    // the second argument is always 0 here.
    this.tgvApp.keyPress(unicodeChar, 0);
    return true;
  }
  
  /**
   * Mirrors onKeyDown's translation so the release carries the same value as the press. The back
   * check runs after translation but before the filter, so onBackBtnPressed can consume key code 4
   * before its translated BACK value is filtered.
   */
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    int unicodeChar = event.getUnicodeChar();
    boolean ctrlPressed = this.keyEventReflector.isCtrlPressed(event);
    boolean shiftPressed = event.isShiftPressed();
    this.keyEventReflector.trackCtrlKey(keyCode, false);
    if (ctrlPressed) {
      unicodeChar = translateCommand(keyCode, ctrlPressed, shiftPressed).getValue();
    } else if ((unicodeChar == 0) && (shiftPressed)) {
      unicodeChar = translateCommand(keyCode, false, shiftPressed).getValue();
    } else if (unicodeChar == 0) {
      unicodeChar = translateSpecialKey(keyCode).getValue();
    }
    // If the subclass returns false, the back key falls through to the value filter and may still
    // reach keyRelease.
    if ((keyCode == 4) && (onBackBtnPressed())) {
      return true;
    }
    if (((unicodeChar < 32) && (unicodeChar != 10) && (unicodeChar != 8)) || (!keyCodeIsRelevantToOurInterests(unicodeChar))) {
      return false;
    }
    this.tgvApp.keyRelease(unicodeChar);
    return true;
  }
  
  @Override
  public void onPause()
  {
    TGVLog.d("VALROFEN", "onPause:" + isFinishing());
    // A finishing activity releases its resources. Otherwise live pointers are released and the
    // app is told it is hidden and inactive, which onResume reverses.
    if (isFinishing())
    {
      doCleanUp();
    }
    else
    {
      // Release every pointer that is still down before the app is hidden
      for (int i = 0; i < 10; i++)
      {
        int id = this.touchPoints[i].id;
        if (id != -1)
        {
          long currentTimeMillis = System.currentTimeMillis();
          // The synthetic release reuses the last position recorded for that slot, so the app sees
          // the pointer lift where it last moved.
          TGVTouchPoint point = this.touchPoints[i];
          this.tgvApp.pointerUp(id, currentTimeMillis, point.lastX, point.lastY);
          this.touchPoints[i].id = -1;
        }
      }
      this.tgvApp.hidden();
      this.tgvApp.deactivate();
    }
    if (this.viewGroup != null) {
      // Hiding also commits any composing text to the app and reports the keyboard hidden. This
      // happens only when the subclass allows keyboard handling and no search view is showing.
      this.viewGroup.hideSoftKeyboard();
    }
    super.onPause();
  }
  
  public void onPreContentViewSetup() {}
  
  @Override
  public void onResume()
  {
    TGVLog.d("VALROFEN", "onResume");
    // Resets the clipboard flag so the next getClipboardText reads afresh. It then activates
    // before exposing, the reverse of pause's hidden-then-deactivate order.
    super.onResume();
    this.getNewClipboardText = true;
    this.tgvApp.activate();
    this.tgvApp.exposed();
  }
  
  @Override
  protected void onStop()
  {
    TGVLog.d("VALROFEN", "onStop:" + isFinishing());
    super.onStop();
  }
  
  /**
   * Converts a touch event into pointerDown, pointerUp or pointerMove calls on tgvApp, with ids
   * offset by TGVPointer.TOUCHBASE. It keeps the ten-slot table in step so that onPause can
   * release live pointers, and it always returns true, so the view never passes touches on.
   */
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    int pointerCount = this.tsReflector.getPointerCount(event);
    long eventTime = event.getEventTime();
    // The low byte holds the action and the next byte the index of the pointer that changed; e.g.
    // getAction() 0x0105 gives action 5 and index 1.
    int action = event.getAction() & 0xFF;
    int actionIndex = (event.getAction() & 0xFF00) >> 8;
    int pointerId = this.tsReflector.getPointerId(event, actionIndex) + TGVPointer.TOUCHBASE.getValue();
    Rect rect = new Rect();
    // The bounds come from the visible window frame's width and height, while x and y are relative
    // to the touched view.
    this.viewGroup.getWindowVisibleDisplayFrame(rect);
    int x;
    int y;
    // With one pointer the plain getters are used, so single touch still works where the reflected
    // lookups are missing.
    if (pointerCount > 1)
    {
      x = this.tsReflector.getX(event, actionIndex);
      y = this.tsReflector.getY(event, actionIndex);
    }
    else
    {
      x = (int)event.getX();
      y = (int)event.getY();
    }
    // Events outside the visible area are dropped, except releases which are clamped into it
    if ((action != 1) && (action != 6))
    {
      if ((x < 0) || (y < 0) || (x >= rect.width()) || (y >= rect.height())) {
        return true;
      }
    }
    else
    {
      // Clamp example: a release at x = -12 on a 720-wide frame becomes 0, and one at 800 becomes
      // 719, so the app always sees the pointer leave inside the area.
      if (x < 0) {
        x = 0;
      }
      if (y < 0) {
        y = 0;
      }
      if (x >= rect.width()) {
        x = rect.width() - 1;
      }
      if (y >= rect.height()) {
        y = rect.height() - 1;
      }
    }
    int slot;
    switch (action)
    {
    case 0: 
    case 5: 
      // Claims the first free slot. If all ten are taken, the loop ends with slot 10 and the press
      // is not sent, although later moves and the release for that id are still forwarded.
      for (slot = 0; slot < 10; slot++)
      {
        TGVTouchPoint point = this.touchPoints[slot];
        if (point.id == -1)
        {
          point.id = pointerId;
          point.lastX = x;
          point.lastY = y;
          break;
        }
      }
      if (slot != 10) {
        this.tgvApp.pointerDown(pointerId, eventTime, x, y);
      }
      return true;
    case 1: 
    case 6: 
      // The release is forwarded even when no slot held the id, e.g. for a press dropped because
      // it began outside the visible area or the table was full.
      for (slot = 0; slot < 10; slot++)
      {
        TGVTouchPoint point = this.touchPoints[slot];
        if (point.id == pointerId)
        {
          point.id = -1;
          break;
        }
      }
      this.tgvApp.pointerUp(pointerId, eventTime, x, y);
      return true;
    case 2: 
      // With a single pointer, the move is attributed to the id at the action index and stored in
      // its slot if one exists.
      if (pointerCount == 1)
      {
        for (slot = 0; slot < 10; slot++)
        {
          TGVTouchPoint point = this.touchPoints[slot];
          if (point.id == pointerId)
          {
            point.lastX = x;
            point.lastY = y;
            break;
          }
        }
        this.tgvApp.pointerMove(pointerId, eventTime, x, y);
        return true;
      }
      // Only the pointer at the action index went through the bounds check above; each pointer
      // here is forwarded with its own raw coordinates and id.
      for (int index = 0; index < pointerCount; index++)
      {
        int moveId = this.tsReflector.getPointerId(event, index) + TGVPointer.TOUCHBASE.getValue();
        int moveX = this.tsReflector.getX(event, index);
        int moveY = this.tsReflector.getY(event, index);
        for (slot = 0; slot < 10; slot++)
        {
          TGVTouchPoint point = this.touchPoints[slot];
          if (point.id == moveId)
          {
            point.lastX = moveX;
            point.lastY = moveY;
            break;
          }
        }
        this.tgvApp.pointerMove(moveId, eventTime, moveX, moveY);
      }
      return true;
    // Other action values are consumed without notifying the app.
    default: 
      return true;
    }
  }
  
  public final void removeView(View view)
  {
    this.viewGroup.removeView(view);
  }
  
  /**
   * Writes through the legacy text clipboard manager. It leaves getNewClipboardText alone, so the
   * app's own text is not read back before the next resume.
   */
  public void setClipboardText(String text)
  {
    ((ClipboardManager)getSystemService("clipboard")).setText(text);
  }
  
  /**
   * Toggles only the fullscreen window flag and can run at any time, unlike setFullscreen, which
   * may also request a window feature.
   */
  public void setFullScreen2(boolean fullScreen)
  {
    if (fullScreen)
    {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      return;
    }
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }
  
  /**
   * When noTitle is true this must run before setContentView, because requestWindowFeature cannot
   * be used once content is set.
   */
  public void setFullscreen(boolean noTitle)
  {
    if (noTitle) {
      setNoTitle();
    }
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }
  
  /**
   * Maps the default Java locale to one TGVLocaleLocales value. Branch order matters: matches
   * against Locale constants come first, then exact language_COUNTRY strings, then language-prefix
   * fallbacks, and anything else becomes ENGLISH_UNITED_KINGDOM. For example, fr_CA matches
   * CANADA_FRENCH, es_MX hits the Latin American list, es_CU falls to the es_ prefix and
   * SPANISH_SPAIN, and en_AU ends at British English.
   */
  public void setLocale()
  {
    TGVLocale tgvLocale = TGVLocale.getInstance();
    Locale locale = Locale.getDefault();
    TGVLog.d("VALROFEN", "setLocale():" + locale.toString());
    String name = locale.toString();
    // Language-only constants such as Locale.ENGLISH equal only a locale with no country, so en_US
    // skips this branch and reaches the US test.
    if ((locale.equals(Locale.UK)) || (locale.equals(Locale.ENGLISH))) {
      tgvLocale.set(TGVLocaleLocales.ENGLISH_UNITED_KINGDOM);
    } else if (locale.equals(Locale.CANADA_FRENCH)) {
      tgvLocale.set(TGVLocaleLocales.FRENCH_CANADA);
    } else if ((locale.equals(Locale.FRANCE)) || (locale.equals(Locale.FRENCH))) {
      tgvLocale.set(TGVLocaleLocales.FRENCH_FRANCE);
    } else if ((locale.equals(Locale.CHINA)) || (locale.equals(Locale.CHINESE)) || (locale.equals(Locale.SIMPLIFIED_CHINESE)) || (locale.equals(Locale.PRC))) {
      tgvLocale.set(TGVLocaleLocales.CHINESE_CHINA);
    } else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
      tgvLocale.set(TGVLocaleLocales.CHINESE_TAIWAN);
    } else if ((locale.equals(Locale.GERMAN)) || (locale.equals(Locale.GERMANY))) {
      tgvLocale.set(TGVLocaleLocales.GERMAN_GERMANY);
    } else if ((locale.equals(Locale.ITALIAN)) || (locale.equals(Locale.ITALY))) {
      tgvLocale.set(TGVLocaleLocales.ITALIAN_ITALY);
    } else if ((locale.equals(Locale.JAPAN)) || (locale.equals(Locale.JAPANESE))) {
      tgvLocale.set(TGVLocaleLocales.JAPANESE_JAPAN);
    } else if ((locale.equals(Locale.KOREA)) || (locale.equals(Locale.KOREAN))) {
      tgvLocale.set(TGVLocaleLocales.KOREAN_KOREA);
    } else if (locale.equals(Locale.US)) {
      tgvLocale.set(TGVLocaleLocales.ENGLISH_UNITED_STATES);
    } else if (name.equals("pl_PL")) {
      tgvLocale.set(TGVLocaleLocales.POLISH_POLAND);
    } else if (name.equals("ru_RU")) {
      tgvLocale.set(TGVLocaleLocales.RUSSIAN_RUSSIA);
    } else if (name.equals("tr_TR")) {
      tgvLocale.set(TGVLocaleLocales.TURKISH_TURKEY);
    } else if (name.equals("pt_PT")) {
      tgvLocale.set(TGVLocaleLocales.PORTUGUESE_PORTUGAL);
    } else if (name.equals("es_ES")) {
      tgvLocale.set(TGVLocaleLocales.SPANISH_SPAIN);
    } else if (name.equals("ar_AR")) {
      tgvLocale.set(TGVLocaleLocales.ARABIC);
    } else if (name.equals("bn_IN")) {
      tgvLocale.set(TGVLocaleLocales.BEGALI_INDIA);
    } else if (name.equals("hr_HR")) {
      tgvLocale.set(TGVLocaleLocales.CROATIAN_CROATIA);
    } else if (name.equals("cs_CZ")) {
      tgvLocale.set(TGVLocaleLocales.CZECH_CZECH_REPUBLIC);
    } else if (name.equals("da_DK")) {
      tgvLocale.set(TGVLocaleLocales.DANISH_DENMARK);
    } else if (name.equals("nl_NL")) {
      tgvLocale.set(TGVLocaleLocales.DUTCH_THE_NETHERLANDS);
    } else if (name.equals("fi_FI")) {
      tgvLocale.set(TGVLocaleLocales.FINNISH_FINLAND);
    } else if (name.equals("el_GR")) {
      tgvLocale.set(TGVLocaleLocales.GREEK_GREECE);
    } else if (name.equals("gu_IN")) {
      tgvLocale.set(TGVLocaleLocales.GUJARATI_INDIA);
    } else if (name.equals("he_IL")) {
      tgvLocale.set(TGVLocaleLocales.HEBREW_ISRAEL);
    } else if (name.equals("iw_IL")) {
      tgvLocale.set(TGVLocaleLocales.HEBREW_ISRAEL);
    } else if (name.equals("hi_IN")) {
      tgvLocale.set(TGVLocaleLocales.HINDI_INDIA);
    } else if (name.equals("hu_HU")) {
      tgvLocale.set(TGVLocaleLocales.HUNGARIAN_HUNGARY);
    } else if (name.equals("kn_IN")) {
      tgvLocale.set(TGVLocaleLocales.KANNADA_INDIA);
    } else if (name.equals("ml_IN")) {
      tgvLocale.set(TGVLocaleLocales.MALAYALAM_INDIA);
    } else if (name.equals("mr_IN")) {
      tgvLocale.set(TGVLocaleLocales.MARATHI_INDIA);
    } else if (name.equals("no_NO")) {
      tgvLocale.set(TGVLocaleLocales.NORWEGIAN);
    } else if (name.equals("pt_BR")) {
      tgvLocale.set(TGVLocaleLocales.PORTUGUESE_BRAZIL);
    } else if (name.equals("pa_IN")) {
      tgvLocale.set(TGVLocaleLocales.PUNJABI_INDIA);
    } else if (name.equals("ro_RO")) {
      tgvLocale.set(TGVLocaleLocales.ROMANIAN_ROMANIA);
    } else if (name.equals("sk_SK")) {
      tgvLocale.set(TGVLocaleLocales.SLOVAK_SLOVAKIA);
    } else if ((name.equals("es_AR")) || (name.equals("es_BO"))
        || (name.equals("es_CL")) || (name.equals("es_CO"))
        || (name.equals("es_CR")) || (name.equals("es_DO"))
        || (name.equals("es_EC")) || (name.equals("es_GT"))
        || (name.equals("es_HN")) || (name.equals("es_MX"))
        || (name.equals("es_NI")) || (name.equals("es_PA"))
        || (name.equals("es_PE")) || (name.equals("es_PR"))
        || (name.equals("es_PY")) || (name.equals("es_SV"))
        || (name.equals("es_US")) || (name.equals("es_UY"))
        || (name.equals("es_VE"))) {
      // Latin American Spanish
      tgvLocale.set(TGVLocaleLocales.SPANISH_MEXICO);
    } else if (name.equals("sv_SE")) {
      tgvLocale.set(TGVLocaleLocales.SWEDISH_SWEDEN);
    } else if (name.equals("ta_IN")) {
      tgvLocale.set(TGVLocaleLocales.TAMIL_INDIA);
    } else if (name.equals("te_IN")) {
      tgvLocale.set(TGVLocaleLocales.TELUGU_INDIA);
    } else if (name.equals("th_TH")) {
      tgvLocale.set(TGVLocaleLocales.THAI_THAILAND);
    } else if (name.equals("uk_UA")) {
      tgvLocale.set(TGVLocaleLocales.UKRAINIAN_UKRAINE);
    } else if (name.equals("vi_VN")) {
      tgvLocale.set(TGVLocaleLocales.VIETNAMESE_VIETNAM);
    } else if (name.startsWith("pl_")) {
      // Other regions fall back to the language's main locale
      tgvLocale.set(TGVLocaleLocales.POLISH_POLAND);
    } else if (name.startsWith("ru_")) {
      tgvLocale.set(TGVLocaleLocales.RUSSIAN_RUSSIA);
    } else if (name.startsWith("tr_")) {
      tgvLocale.set(TGVLocaleLocales.TURKISH_TURKEY);
    } else if (name.startsWith("pt_")) {
      tgvLocale.set(TGVLocaleLocales.PORTUGUESE_PORTUGAL);
    } else if (name.startsWith("es_")) {
      tgvLocale.set(TGVLocaleLocales.SPANISH_SPAIN);
    } else if (name.startsWith("fr_")) {
      tgvLocale.set(TGVLocaleLocales.FRENCH_FRANCE);
    } else if (name.startsWith("it_")) {
      tgvLocale.set(TGVLocaleLocales.ITALIAN_ITALY);
    } else if (name.startsWith("ar_")) {
      tgvLocale.set(TGVLocaleLocales.ARABIC);
    } else if (name.startsWith("bn_")) {
      tgvLocale.set(TGVLocaleLocales.BEGALI_INDIA);
    } else if (name.startsWith("hr_")) {
      tgvLocale.set(TGVLocaleLocales.CROATIAN_CROATIA);
    } else if (name.startsWith("cs_")) {
      tgvLocale.set(TGVLocaleLocales.CZECH_CZECH_REPUBLIC);
    } else if (name.startsWith("da_")) {
      tgvLocale.set(TGVLocaleLocales.DANISH_DENMARK);
    } else if (name.startsWith("de_")) {
      tgvLocale.set(TGVLocaleLocales.GERMAN_GERMANY);
    } else if (name.startsWith("nl_")) {
      tgvLocale.set(TGVLocaleLocales.DUTCH_THE_NETHERLANDS);
    } else if (name.startsWith("fi_")) {
      tgvLocale.set(TGVLocaleLocales.FINNISH_FINLAND);
    } else if (name.startsWith("el_")) {
      tgvLocale.set(TGVLocaleLocales.GREEK_GREECE);
    } else if (name.startsWith("gu_")) {
      tgvLocale.set(TGVLocaleLocales.GUJARATI_INDIA);
    } else if (name.startsWith("he_")) {
      // Only he_ is checked among the prefixes, so iw_ with a country other than IL reaches the
      // English default.
      tgvLocale.set(TGVLocaleLocales.HEBREW_ISRAEL);
    } else if (name.startsWith("hi_")) {
      tgvLocale.set(TGVLocaleLocales.HINDI_INDIA);
    } else if (name.startsWith("hu_")) {
      tgvLocale.set(TGVLocaleLocales.HUNGARIAN_HUNGARY);
    } else if (name.startsWith("ja_")) {
      tgvLocale.set(TGVLocaleLocales.JAPANESE_JAPAN);
    } else if (name.startsWith("ko_")) {
      tgvLocale.set(TGVLocaleLocales.KOREAN_KOREA);
    } else if (name.startsWith("kn_")) {
      tgvLocale.set(TGVLocaleLocales.KANNADA_INDIA);
    } else if (name.startsWith("ml_")) {
      tgvLocale.set(TGVLocaleLocales.MALAYALAM_INDIA);
    } else if (name.startsWith("mr_")) {
      tgvLocale.set(TGVLocaleLocales.MARATHI_INDIA);
    } else if (name.startsWith("no_")) {
      tgvLocale.set(TGVLocaleLocales.NORWEGIAN);
    } else if (name.startsWith("pa_")) {
      tgvLocale.set(TGVLocaleLocales.PUNJABI_INDIA);
    } else if (name.startsWith("ro_")) {
      tgvLocale.set(TGVLocaleLocales.ROMANIAN_ROMANIA);
    } else if (name.startsWith("sk_")) {
      tgvLocale.set(TGVLocaleLocales.SLOVAK_SLOVAKIA);
    } else if (name.startsWith("sv_")) {
      tgvLocale.set(TGVLocaleLocales.SWEDISH_SWEDEN);
    } else if (name.startsWith("ta_")) {
      tgvLocale.set(TGVLocaleLocales.TAMIL_INDIA);
    } else if (name.startsWith("te_")) {
      tgvLocale.set(TGVLocaleLocales.TELUGU_INDIA);
    } else if (name.startsWith("th_")) {
      tgvLocale.set(TGVLocaleLocales.THAI_THAILAND);
    } else if (name.startsWith("uk_")) {
      tgvLocale.set(TGVLocaleLocales.UKRAINIAN_UKRAINE);
    } else if (name.startsWith("vi_")) {
      tgvLocale.set(TGVLocaleLocales.VIETNAMESE_VIETNAM);
    } else if (name.startsWith("zh_")) {
      tgvLocale.set(TGVLocaleLocales.CHINESE_CHINA);
    } else {
      tgvLocale.set(TGVLocaleLocales.ENGLISH_UNITED_KINGDOM);
    }
  }
  
  /**
   * Requests a window feature, so it must be called before setContentView; the platform throws
   * once content is set.
   */
  public void setNoTitle()
  {
    requestWindowFeature(1);
  }
  
  protected abstract boolean shouldHandleShowHideKeyboard();
  
  /**
   * The action string is used as given. If no installed activity handles the intent, startActivity
   * throws ActivityNotFoundException, which is not caught here.
   */
  public void startActivityWithIntent(String action, String uriString)
  {
    Uri uri = Uri.parse(uriString);
    startActivity(new Intent(action, uri));
  }
  
  @Override
  public void validLicense() {}
  
  protected abstract void visibleAreaHeightCallback(int visibleHeight, int actionBarHeight);
  
  /**
   * Root frame layout that owns the input connection and watches global layout. It is focusable in
   * touch mode so the IME can attach to it. Each layout pass compares the visible frame with the
   * screen height to infer whether the keyboard is showing.
   */
  public class ViewWithBIC
    extends FrameLayout
    implements ViewTreeObserver.OnGlobalLayoutListener
  {
    private boolean isSecret = false;
    private Context ctx;
    private int currentHeight = 0;
    private int currentWidth = 0;
    private InputMethodManager imm;
    protected TGVBase.PicselBIC bic;
    /**
     * The same 30% fraction as the literal used in onGlobalLayout.
     */
    private final double MIN_KEYBOARD_HEIGHT = 0.3D;
    
    public ViewWithBIC(Context context)
    {
      super(context);
      this.imm = ((InputMethodManager)context.getSystemService("input_method"));
      // The connection is built once and returned by every onCreateInputConnection call, so the
      // buffer and composition state persist across input restarts.
      this.bic = new PicselBIC(this, true, this.imm);
      setFocusableInTouchMode(true);
      setFocusable(true);
      this.ctx = context;
      ViewTreeObserver viewTreeObserver = getViewTreeObserver();
      if (viewTreeObserver != null) {
        viewTreeObserver.addOnGlobalLayoutListener(this);
      }
    }
    
    /**
     * Commits any pending composition to the app before hiding, so text being composed is not
     * lost. It does nothing while a search view is visible or when shouldHandleShowHideKeyboard
     * returns false.
     */
    public void hideSoftKeyboard()
    {
      if ((!TGVBase.this.isSearchViewVisible()) && (TGVBase.this.shouldHandleShowHideKeyboard()))
      {
        TGVLog.d("VALROFEN", "hideSoftKeyboard()");
        this.bic.commitThenClearComposingText();
        this.imm.hideSoftInputFromWindow(TGVBase.this.viewGroup.getWindowToken(), 0);
        if (TGVBase.this.tgvApp != null) {
          TGVBase.this.tgvApp.keyboardVisible(true, false);
        }
      }
    }
    
    /**
     * Fills EditorInfo from the configuration and the secret flag, then hands back the single
     * shared connection. imeOptions stays 0 only when the configuration keyboard type is 3;
     * otherwise one option bit is set. The input type is a fixed value with 0x80 added for secret
     * entry, so changing isSecret needs restartInput, as showSoftKeyboard does.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo info)
    {
      Configuration configuration = this.ctx.getResources().getConfiguration();
      TGVLog.d("VALROFEN", "onCreateInputConnection(),config.keyboard" + configuration.keyboard);
      info.imeOptions = 0;
      if (configuration.keyboard != 3) {
        info.imeOptions = 268435456;
      }
      info.inputType = 131073;
      TGVLog.d("VALROFEN", "isSecret:" + this.isSecret);
      if (this.isSecret) {
        info.inputType |= 0x80;
      }
      info.initialCapsMode = this.bic.getCursorCapsMode(info.inputType);
      info.privateImeOptions = null;
      // The initial selection comes from the mirror buffer, so the IME starts with the cursor
      // where the last edit left it.
      info.initialSelStart = Selection.getSelectionStart(this.bic.myEditable);
      info.initialSelEnd = Selection.getSelectionEnd(this.bic.myEditable);
      info.actionLabel = null;
      info.actionId = 0;
      info.extras = null;
      info.hintText = null;
      return this.bic;
    }
    
    /**
     * Runs after every layout but acts only when the visible frame's size changed. Example: with
     * screen height 2000 and visible height 1200, 800 is hidden, more than 600, so the keyboard
     * counts as shown; a visible height of 1900 hides only 100 and counts as hidden.
     */
    @Override
    public void onGlobalLayout()
    {
      int height = getResources().getDisplayMetrics().heightPixels;
      Rect rect = new Rect();
      TGVBase.this.viewGroup.getWindowVisibleDisplayFrame(rect);
      TGVLog.d("VALROFEN", "onGlobalLayout()");
      if ((this.currentWidth != rect.width()) || (this.currentHeight != rect.height()))
      {
        boolean keyboardShown = true;
        this.currentWidth = rect.width();
        this.currentHeight = rect.height();
        double hiddenHeight = height - rect.height();
        double screenHeight = height;
        // The keyboard counts as shown when it covers more than 30% of the screen height
        if (hiddenHeight > screenHeight * 0.3D)
        {
          TGVBase.this.tgvApp.keyboardVisible(true, true);
        }
        else
        {
          TGVBase.this.tgvApp.keyboardVisible(true, false);
          keyboardShown = false;
        }
        ActionBar supportActionBar = TGVBase.this.getSupportActionBar();
        if ((supportActionBar != null) && (supportActionBar.isShowing())) {
          // From here on, height holds getHeight() when isShowing() is true and 0 otherwise; it no longer holds
          // the screen height.
          height = supportActionBar.getHeight();
        } else {
          height = 0;
        }
        Log.e("TGVBase", "view group height = " + TGVBase.this.viewGroup.getHeight() + " action bar height = " + height + " vis rect height = " + rect.height() + " vis rect width = " + rect.width() + " , vis rect left = " + rect.left + " , vis rect top = " + rect.top);
        // The active rectangle and subclass callbacks are updated only when the view group plus
        // action bar is at least as tall as the visible frame. For example, a view group of 1100
        // and a bar of 112 against a visible height of 1200 passes, and the subclass is told 1088
        // usable pixels.
        if (TGVBase.this.viewGroup.getHeight() + height >= rect.height())
        {
          TGVBase.this.tgvDisplay.screenSetActiveRectangle(rect.width(), rect.height(), rect.left, rect.top);
          TGVBase.this.visibleAreaHeightCallback(rect.height() - height, height);
          TGVBase.this.onKeyBoardVisible(keyboardShown, rect.height() - height);
        }
      }
      else
      {
        // A same-size layout pass changes nothing and sends no keyboard report.
        TGVLog.d("VALROFEN", "Don't bother resetting focusable rectangle");
      }
    }
    
    /**
     * Toggles the soft input and then requests it explicitly, with flags from getInputFlag. The
     * result callback reports the keyboard shown for result codes 0 and 2 and hidden for any other
     * code.
     */
    public void showSoftKeyboard()
    {
      if (!TGVBase.this.shouldHandleShowHideKeyboard()) {
        return;
      }
      this.imm.toggleSoftInput(2, 0);
      this.imm.showSoftInput(this, TGVBase.this.getInputFlag(), new ResultReceiver(getHandler())
      {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
          if ((resultCode != 0) && (resultCode != 2)) {
            TGVBase.this.tgvApp.keyboardVisible(true, false);
          } else {
            TGVBase.this.tgvApp.keyboardVisible(true, true);
          }
        }
      });
    }
    
    /**
     * Tells the subclass the keyboard is about to open. It restarts input when the secret state
     * changes or a restart is asked for, so onCreateInputConnection rebuilds EditorInfo with the
     * new input type before the keyboard is shown.
     */
    public void showSoftKeyboard(boolean isSecret, boolean restart)
    {
      if (!TGVBase.this.shouldHandleShowHideKeyboard()) {
        return;
      }
      TGVLog.e("VALROFEN", "showSoftKeyboard(): " + isSecret + ", " + restart);
      TGVBase.this.onKeyBoardWillOpen();
      if ((this.isSecret != isSecret) || (restart))
      {
        this.isSecret = isSecret;
        this.imm.restartInput(this);
      }
      showSoftKeyboard();
    }
  }
  
  /**
   * Looks up KeyEvent.isCtrlPressed by reflection once. When the method exists, the live modifier
   * state is used; otherwise ctrl is tracked by watching ctrl key presses and releases. The
   * KEYCODE constants name codes that translateCommand and translateSpecialKey use as literals.
   */
  private class KeyEventReflector
  {
    public static final int KEYCODE_MOVE_END = 123;
    public static final int KEYCODE_MOVE_HOME = 122;
    public static final int KEYCODE_PAGE_DOWN = 93;
    public static final int KEYCODE_PAGE_UP = 92;
    private boolean ctrlKeyPressed = false;
    private Method reflectIsCtrlPressed;
    
    public KeyEventReflector()
    {
      initMembers();
    }
    
    private void initMembers()
    {
      try
      {
        this.reflectIsCtrlPressed = KeyEvent.class.getMethod("isCtrlPressed", new Class[0]);
        return;
      }
      catch (NoSuchMethodException e)
      {
        TGVLog.d("VALROFEN", "KeyEvent.isCtrlPressed() not supported");
      }
    }
    
    /**
     * Any failure while invoking the method counts as ctrl not pressed.
     */
    public boolean isCtrlPressed(KeyEvent event)
    {
      Method method = this.reflectIsCtrlPressed;
      if (method == null) {
        return this.ctrlKeyPressed;
      }
      try
      {
        boolean pressed = ((Boolean)method.invoke(event, new Object[0])).booleanValue();
        return pressed;
      }
      catch (Exception e)
      {
        TGVLog.d("VALROFEN", "KeyEventReflector:::isCtrlPressed, exception");
      }
      return false;
    }
    
    /**
     * Tracks the left and right ctrl keys by hand where KeyEvent.isCtrlPressed() is missing.
     */
    public void trackCtrlKey(int keyCode, boolean pressed)
    {
      if (this.reflectIsCtrlPressed != null) {
        return;
      }
      // Only the two ctrl codes change the state, and releasing either one clears it.
      if ((keyCode == 113) || (keyCode == 114)) {
        this.ctrlKeyPressed = pressed;
      }
    }
  }
  
  /**
   * Input connection that mirrors IME edits in myEditable while forwarding committed text,
   * composing text and deletions to tgvApp. currentComposition holds the latest composing string
   * until it is committed, finished or flushed by commitThenClearComposingText, and each of those
   * paths clears it so the same text is not sent twice. etReq remembers the IME's extracted-text
   * request so that later edits can push updates.
   */
  private class PicselBIC
    extends BaseInputConnection
  {
    private String currentComposition = null;
    public SpannableStringBuilder myEditable;
    private InputMethodManager imm;
    private ExtractedTextRequest etReq = null;
    private TGVBase.ViewWithBIC view;
    
    public PicselBIC(TGVBase.ViewWithBIC view, boolean fullEditor, InputMethodManager imm)
    {
      super(view, fullEditor);
      // The mirror buffer starts empty with the cursor at 0; getEditable returns it, so
      // BaseInputConnection's default editing works on it.
      this.myEditable = new SpannableStringBuilder();
      this.myEditable.clear();
      this.myEditable.clearSpans();
      Selection.setSelection(this.myEditable, 0);
      this.imm = imm;
      this.view = view;
    }
    
    /**
     * Pushes the whole buffer and selection to the IME, but only after getExtractedText has stored
     * a request; before that it does nothing. When bit 0x1 of the request flags is set the styled
     * subsequence is sent, otherwise a plain String.
     */
    private void updateExtractedText()
    {
      ExtractedTextRequest etReq = this.etReq;
      if (etReq != null)
      {
        ExtractedText text = new ExtractedText();
        if (this.myEditable != null)
        {
          int length = this.myEditable.length();
          text.partialEndOffset = -1;
          text.partialStartOffset = -1;
          if ((etReq.flags & 0x1) != 0)
          {
            text.text = this.myEditable.subSequence(0, length);
          }
          else
          {
            text.text = TextUtils.substring(this.myEditable, 0, length);
          }
          text.flags = 0;
          text.startOffset = 0;
          text.selectionStart = Selection.getSelectionStart(this.myEditable);
          text.selectionEnd = Selection.getSelectionEnd(this.myEditable);
          this.imm.updateExtractedText(this.view, etReq.token, text);
        }
      }
    }
    
    @Override
    public boolean beginBatchEdit()
    {
      TGVLog.d("VALROFEN", "beginBatchEdit");
      return super.beginBatchEdit();
    }
    
    @Override
    public boolean clearMetaKeyStates(int states)
    {
      TGVLog.d("VALROFEN", "clearMetaKeyStates");
      return super.clearMetaKeyStates(states);
    }
    
    @Override
    public boolean commitCompletion(CompletionInfo info)
    {
      TGVLog.d("VALROFEN", "commitCompletion:" + info.toString());
      // The completion goes only into the mirror buffer through the base class; unlike commitText,
      // it is not forwarded to tgvApp.
      boolean result = super.commitCompletion(info);
      updateExtractedText();
      this.currentComposition = null;
      return result;
    }
    
    @Override
    public boolean commitText(CharSequence text, int newCursorPosition)
    {
      TGVLog.d("VALROFEN", "commitText:" + text.toString());
      // The text is forwarded to the app before the base class writes it into the mirror buffer,
      // and the composition is then dropped because committing replaces it.
      TGVBase.this.tgvApp.imeTextCommitted(text.toString());
      boolean result = super.commitText(text, newCursorPosition);
      updateExtractedText();
      this.currentComposition = null;
      return result;
    }
    
    /**
     * Used when hiding the keyboard: sends any pending composition as committed text without
     * touching the mirror buffer.
     */
    public void commitThenClearComposingText()
    {
      TGVLog.d("VALROFEN", "commitThenClearComposingText");
      String composition = this.currentComposition;
      if (composition != null)
      {
        TGVBase.this.tgvApp.imeTextCommitted(composition);
        this.currentComposition = null;
      }
    }
    
    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength)
    {
      TGVLog.d("VALROFEN", "deleteSurroundingText:" + beforeLength + "," + afterLength);
      boolean result = super.deleteSurroundingText(beforeLength, afterLength);
      // Deleting only before the cursor sends one backspace per character, e.g. beforeLength 3
      // sends three backspaces. When afterLength is nonzero nothing reaches the app, and only the
      // mirror buffer changes.
      if (afterLength == 0)
      {
        // Deletions before the cursor reach the app as backspace characters
        StringBuffer buffer = new StringBuffer(beforeLength);
        for (int i = 0; i < beforeLength; i++) {
          buffer.append("\b");
        }
        TGVBase.this.tgvApp.imeTextCommitted(buffer.toString());
      }
      updateExtractedText();
      return result;
    }
    
    @Override
    public boolean endBatchEdit()
    {
      TGVLog.d("VALROFEN", "endBatchEdit");
      return super.endBatchEdit();
    }
    
    @Override
    public boolean finishComposingText()
    {
      TGVLog.d("VALROFEN", "finishComposingText");
      // Commits the pending composition to the app, then empties the mirror buffer and moves the
      // cursor to 0, so each finished composition starts a fresh buffer.
      boolean result = super.finishComposingText();
      String composition = this.currentComposition;
      if (composition != null)
      {
        TGVBase.this.tgvApp.imeTextCommitted(composition);
        this.currentComposition = null;
      }
      this.myEditable.clear();
      this.myEditable.clearSpans();
      Selection.setSelection(this.myEditable, 0);
      return result;
    }
    
    @Override
    public int getCursorCapsMode(int reqModes)
    {
      TGVLog.d("VALROFEN", "getCursorCapsMode");
      return super.getCursorCapsMode(reqModes);
    }
    
    @Override
    public Editable getEditable()
    {
      TGVLog.d("VALROFEN", "PBIC: getEditable," + this.myEditable.toString());
      return this.myEditable;
    }
    
    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags)
    {
      ExtractedText text = new ExtractedText();
      // Stores the request so updateExtractedText can answer later, then builds the same
      // full-buffer snapshot. The flags argument is ignored, and only the request's own flags are
      // read.
      this.etReq = request;
      if (this.myEditable != null)
      {
        int length = this.myEditable.length();
        text.partialEndOffset = -1;
        text.partialStartOffset = -1;
        if ((this.etReq.flags & 0x1) != 0)
        {
          text.text = this.myEditable.subSequence(0, length);
        }
        else
        {
          text.text = TextUtils.substring(this.myEditable, 0, length);
        }
        text.flags = 0;
        text.startOffset = 0;
        text.selectionStart = Selection.getSelectionStart(this.myEditable);
        text.selectionEnd = Selection.getSelectionEnd(this.myEditable);
      }
      else
      {
        return null;
      }
      return text;
    }
    
    @Override
    public CharSequence getTextAfterCursor(int length, int flags)
    {
      TGVLog.d("VALROFEN", "getTextAfterCursor");
      return super.getTextAfterCursor(length, flags);
    }
    
    @Override
    public CharSequence getTextBeforeCursor(int length, int flags)
    {
      TGVLog.d("VALROFEN", "getTextBeforeCursor 1");
      return super.getTextBeforeCursor(length, flags);
    }
    
    @Override
    public boolean performContextMenuAction(int id)
    {
      TGVLog.d("VALROFEN", "performContextMenuAction");
      return super.performContextMenuAction(id);
    }
    
    @Override
    public boolean performEditorAction(int actionCode)
    {
      TGVLog.d("VALROFEN", "performEditorAction");
      return super.performEditorAction(actionCode);
    }
    
    @Override
    public boolean performPrivateCommand(String action, Bundle data)
    {
      TGVLog.d("VALROFEN", "performPrivateCommand");
      return super.performPrivateCommand(action, data);
    }
    
    @Override
    public boolean reportFullscreenMode(boolean enabled)
    {
      TGVLog.d("VALROFEN", "reportFullscreenMode:" + enabled);
      // Only the enabled case reports the keyboard to the app; disabling leaves the last reported
      // state in place.
      if (enabled) {
        TGVBase.this.tgvApp.keyboardVisible(true, true);
      }
      return super.reportFullscreenMode(enabled);
    }
    
    /**
     * Keeps the mirror buffer in step with keys the IME sends as events, acting only on events
     * whose action value is 1, and always passes the event to the base class afterwards. Codes 67,
     * 22 and 21, which translateSpecialKey treats as backspace, right and left, delete before the
     * cursor or move it. Moving right at the end or left at position 0 empties the buffer. Any
     * other key whose character is a newline inserts a '*' marker at the cursor.
     */
    @Override
    public boolean sendKeyEvent(KeyEvent event)
    {
      TGVLog.d("VALROFEN", "sendKeyEvent:" + event.getKeyCode());
      int keyCode = event.getKeyCode();
      int selectionStart;
      if (event.getAction() == 1)
      {
        switch (keyCode)
        {
        default: 
          if (event.getUnicodeChar() == 10)
          {
            String marker = new String("*");
            SpannableStringBuilder editable = this.myEditable;
            editable.insert(Selection.getSelectionStart(editable), marker);
          }
          break;
        case 67: 
          beginBatchEdit();
          selectionStart = Selection.getSelectionStart(this.myEditable);
          TGVLog.d("VALROFEN", "deleting char at cursor: " + selectionStart);
          // At position 0 there is nothing before the cursor, so nothing is deleted.
          if (selectionStart > 0) {
            this.myEditable.delete(selectionStart - 1, selectionStart);
          }
          endBatchEdit();
          break;
        case 22: 
          selectionStart = Selection.getSelectionStart(this.myEditable);
          if ((selectionStart > -1) && (selectionStart < this.myEditable.length()))
          {
            Selection.setSelection(this.myEditable, selectionStart + 1);
          }
          else if (selectionStart == this.myEditable.length())
          {
            this.myEditable.clear();
            this.myEditable.clearSpans();
            Selection.setSelection(this.myEditable, 0);
          }
          break;
        case 21: 
          selectionStart = Selection.getSelectionStart(this.myEditable);
          if (selectionStart > 0)
          {
            Selection.setSelection(this.myEditable, selectionStart - 1);
          }
          else if (selectionStart == 0)
          {
            this.myEditable.clear();
            this.myEditable.clearSpans();
            Selection.setSelection(this.myEditable, 0);
          }
          break;
        }
      }
      return super.sendKeyEvent(event);
    }
    
    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition)
    {
      TGVLog.d("VALROFEN", "PBIC: setComposingText," + text.toString());
      // The composition is recorded before the base class updates the buffer, then the full
      // composing string is reported to the app on every call, not just the change.
      this.currentComposition = text.toString();
      boolean result = super.setComposingText(text, newCursorPosition);
      TGVBase.this.tgvApp.imeTextComposing(text.toString());
      updateExtractedText();
      return result;
    }
    
    @Override
    public boolean setSelection(int start, int end)
    {
      TGVLog.d("VALROFEN", "setSelection");
      return super.setSelection(start, end);
    }
  }
  
  /**
   * One slot in the touch table: id -1 marks it free, and lastX/lastY keep the last position seen,
   * so onPause can release the pointer at that spot.
   */
  private class TGVTouchPoint
  {
    private static final int INVALID_TOUCH_ID = -1;
    public int id = -1;
    public int lastX = 0;
    public int lastY = 0;
    
    public TGVTouchPoint() {}
  }
  
  /**
   * Looks up MotionEvent's multi-pointer methods by reflection once and falls back to
   * single-pointer answers when a lookup failed: one pointer, id 0 and coordinates 0. The action
   * constants equal the values that onTouch treats as extra pointer presses and releases.
   */
  private class TouchScreenReflector
  {
    public static final int ACTION_POINTER_DOWN = 5;
    public static final int ACTION_POINTER_UP = 6;
    private Method reflectGetPointerCount;
    private Method reflectGetPointerId;
    private Method reflectGetX;
    private Method reflectGetY;
    
    public TouchScreenReflector()
    {
      initMembers();
    }
    
    private void initMembers()
    {
      try
      {
        this.reflectGetPointerCount = MotionEvent.class.getMethod("getPointerCount", new Class[0]);
      }
      catch (NoSuchMethodException e)
      {
        TGVLog.d("VALROFEN", "MotionEvent.getPointerCount() not supported");
      }
      try
      {
        Class intClass = Integer.TYPE;
        this.reflectGetPointerId = MotionEvent.class.getMethod("getPointerId", new Class[] { intClass });
      }
      catch (NoSuchMethodException e)
      {
        TGVLog.d("VALROFEN", "MotionEvent.getPointerId() not supported");
      }
      try
      {
        Class intClass = Integer.TYPE;
        this.reflectGetX = MotionEvent.class.getMethod("getX", new Class[] { intClass });
      }
      catch (NoSuchMethodException e)
      {
        TGVLog.d("VALROFEN", "MotionEvent.getX() not supported");
      }
      try
      {
        Class intClass = Integer.TYPE;
        this.reflectGetY = MotionEvent.class.getMethod("getY", new Class[] { intClass });
      }
      catch (NoSuchMethodException e)
      {
        TGVLog.d("VALROFEN", "MotionEvent.getY() not supported");
      }
    }
    
    /**
     * An error while invoking also counts as a single pointer.
     */
    public int getPointerCount(MotionEvent event)
    {
      Method method = this.reflectGetPointerCount;
      if (method == null) {
        return 1;
      }
      try
      {
        int count = ((Integer)method.invoke(event, new Object[0])).intValue();
        return count;
      }
      catch (Exception e)
      {
        TGVLog.d("VALROFEN", "getPointerCount, exception");
      }
      return 1;
    }
    
    /**
     * An error while invoking gives id 0, the same as a missing lookup.
     */
    public int getPointerId(MotionEvent event, int pointerIndex)
    {
      Method method = this.reflectGetPointerId;
      if (method == null) {
        return 0;
      }
      try
      {
        int id = ((Integer)method.invoke(event, new Object[] { Integer.valueOf(pointerIndex) })).intValue();
        return id;
      }
      catch (Exception e)
      {
        TGVLog.d("VALROFEN", "getPointerId, exception");
      }
      return 0;
    }
    
    /**
     * Returns 0 when either lookup is missing or the call throws. Otherwise the float coordinate
     * is truncated toward zero: 12.9 becomes 12 and -0.5 becomes 0, so a point just left of the
     * edge can pass the bounds check in onTouch.
     */
    public int getX(MotionEvent event, int pointerIndex)
    {
      if (this.reflectGetPointerId == null) {
        return 0;
      }
      try
      {
        float value = ((Float)this.reflectGetX.invoke(event, new Object[] { Integer.valueOf(pointerIndex) })).floatValue();
        return (int)value;
      }
      catch (Exception e)
      {
        TGVLog.d("VALROFEN", "getX, exception");
      }
      return 0;
    }
    
    /**
     * Same as getX, for the vertical coordinate.
     */
    public int getY(MotionEvent event, int pointerIndex)
    {
      if (this.reflectGetPointerId == null) {
        return 0;
      }
      try
      {
        float value = ((Float)this.reflectGetY.invoke(event, new Object[] { Integer.valueOf(pointerIndex) })).floatValue();
        return (int)value;
      }
      catch (Exception e)
      {
        TGVLog.d("VALROFEN", "getY, exception");
      }
      return 0;
    }
  }
  
  /**
   * UNDETECTED is the state before the first probe; after it, the static cache holds one of the
   * other two values.
   */
  private enum GpuCapability
  {
    CAPABLE,  INCAPABLE,  UNDETECTED;
  }
}
