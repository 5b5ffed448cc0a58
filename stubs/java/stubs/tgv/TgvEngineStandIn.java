/*
 * Stand-in for the document engine (the native library "android-alien-wrapper", a renderer that is not
 * rebuilt here). It renders nothing. Its natives are Robolectric shadows of the com.valrofen.tgv.lib
 * classes that declare them (SurfRunner instruments that package, so the code's own System.loadLibrary
 * runs as a no-op and each native call lands here). It answers the natives the viewer reaches, and like
 * the engine it calls back into the Java side: config ready, splash done, the home view, document loaded
 * (or an error for a file it cannot read), the file-type reply through TGVUiControl.actionCallback, and a
 * shutdown request when the viewer's controls send BACK, a workbook's sheet list (its names read from
 * xl/workbook.xml) on a fetch or a sheet switch, a print request for the open document on PRINT, a message
 * request with the document attached on SHARE, and, on a save as PDF, a PDF of blank pages (one for each
 * page of the document) at the given path with a success or failure callback. It can report an init failure (LICENSE, ...)
 * instead of starting. What it receives is recorded per process for tests to read: the viewer's UI
 * operations, the config keys set, the documents it loaded and the printers a search found.
 */
package stubs.tgv;

import android.os.Handler;
import android.os.Looper;

import com.beldarix.javacontrols.ActionGroup;
import com.beldarix.javacontrols.RequestInfoAction;
import com.beldarix.javacontrols.UE2FileType;
import com.beldarix.javacontrols.UIControlAction;
import com.valrofen.tgv.lib.TGVCore;
import com.valrofen.tgv.lib.TGVInstanceManager;
import com.valrofen.tgv.lib.TGVThread;
import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.app.TGVAppInitFailedCode;
import com.valrofen.tgv.lib.config.TGVConfig;
import com.valrofen.tgv.lib.config.TGVConfigKeyString;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.valrofen.tgv.lib.locale.TGVLocale;
import com.valrofen.tgv.lib.request.TGVRequest;
import com.valrofen.tgv.lib.screen.TGVScreen;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public final class TgvEngineStandIn {
  /** The shadows SurfRunner registers. */
  public static final Class<?>[] SHADOWS = {
      Core.class, InstanceManager.class, Thread.class, App.class, Config.class, UiControl.class, Request.class,
      Screen.class, Locale.class,
  };

  /** A UI operation the viewer sent (TGVUiControl.performUiOperation), or one the engine sent back. */
  public static final class Operation {
    public final int group;
    public final int action;
    public final String extra;

    Operation(int group, int action, String extra) {
      this.group = group;
      this.action = action;
      this.extra = extra;
    }

    @Override
    public String toString() {
      return group + "/" + action + (extra == null ? "" : " " + extra);
    }
  }

  /** The engine's state in one process: a new Application is a new process with a new engine. */
  private static final class Process {
    final Object application;
    final int context;
    TGVApp app;
    TGVConfig config;
    TGVUiControl uiControl;
    TGVRequest request;
    String document;
    int sheet;
    TGVAppInitFailedCode initFailure;
    final List<Operation> operations = new ArrayList<>();
    final Map<String, Object> configValues = new LinkedHashMap<>();
    final List<String> loaded = new ArrayList<>();
    final List<List<String>> printerSearches = new ArrayList<>();
    int shutDowns;

    Process(Object application, int context) {
      this.application = application;
      this.context = context;
    }
  }

  private static Process process;
  private static int contexts;

  private TgvEngineStandIn() {
  }

  private static synchronized Process process() {
    Object application = RuntimeEnvironment.getApplication();
    if (process == null || process.application != application) {
      process = new Process(application, ++contexts);
    }
    return process;
  }

  // ---- what a test reads or sets -------------------------------------------------------------------

  /** The next start fails initialisation with this code, as the engine's licence and other checks do. */
  public static void failInitialisation(TGVAppInitFailedCode code) {
    process().initFailure = code;
  }

  /** The UI operations the viewer's controls sent to the engine, in order. */
  public static List<Operation> operations() {
    return Collections.unmodifiableList(process().operations);
  }

  /** The config keys the viewer set, with their last values. */
  public static Map<String, Object> config() {
    return Collections.unmodifiableMap(process().configValues);
  }

  /** The paths of the documents the engine loaded, in order. */
  public static List<String> loaded() {
    return Collections.unmodifiableList(process().loaded);
  }

  /** The printers (identifier, name) the viewer answered each printer search with; null for none. */
  public static List<List<String>> printerSearches() {
    return Collections.unmodifiableList(process().printerSearches);
  }

  /** How often the viewer asked the engine to shut down. */
  public static int shutDowns() {
    return process().shutDowns;
  }

  /** The engine reports a UI action to the viewer's controls (TGVUiControl.actionCallback). */
  public static void actionCallback(int group, int action, String extra) {
    ReflectionHelpers.callInstanceMethod(process().uiControl, "actionCallback",
        ClassParameter.from(int.class, group), ClassParameter.from(int.class, action),
        ClassParameter.from(String.class, extra));
  }

  /** The engine calls a fire* method of its TGVApp, TGVRequest or TGVConfig, as the native side does. */
  public static void fire(String target, String method, ClassParameter<?>... arguments) {
    Process p = process();
    Object object = target.equals("request") ? p.request : target.equals("config") ? p.config : p.app;
    ReflectionHelpers.callInstanceMethod(object, method, arguments);
  }

  // ---- the engine's own work ---------------------------------------------------------------------------

  /** The engine runs beside the app; its callbacks reach the Java side on the main thread. */
  private static void later(Runnable work) {
    new Handler(Looper.getMainLooper()).post(work);
  }

  private static void start(String path) {
    Process p = process();
    if (p.initFailure != null) {
      int code = p.initFailure.toInt();
      later(() -> fire("app", "fireInitFailedEvent", ClassParameter.from(int.class, code)));
      return;
    }
    later(() -> {
      fire("config", "fireConfigReadyEvent");
      fire("app", "fireSplashScreenDoneEvent");
      fire("app", "fireUe2FileviewerViewChangedEvent", ClassParameter.from(int.class, engineValue("TGVAppUe2FileviewerView", "HOME")));
      if (path != null) {
        load(path);
      }
    });
  }

  private static void load(String path) {
    Process p = process();
    File file = new File(path);
    if (!file.canRead()) {
      fire("app", "fireErrorCallback", ClassParameter.from(int.class, engineValue("TGVError", "DOCUMENT_INTERNAL_ERROR")),
          ClassParameter.from(boolean.class, false));
      return;
    }
    p.document = path;
    p.sheet = 0;
    p.loaded.add(path);
    // The engine works on a copy in the "out" folder under the settings path the viewer gave it.
    Object settings = p.configValues.get(TGVConfigKeyString.Picsel_settingsPath.toString());
    if (settings != null) {
      File out = new File(settings + "/out");
      out.mkdirs();
      try {
        Files.copy(file.toPath(), new File(out, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    int pages = pageCount(file);
    fire("app", "fireDocumentLoadedEvent", ClassParameter.from(int.class, engineValue("TGVAppLoadedStatus", "FULLY_LOADED")),
        ClassParameter.from(int.class, pages), ClassParameter.from(boolean.class, false),
        ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
        ClassParameter.from(int.class, 0), ClassParameter.from(int.class, engineValue("TGVAppCharSet", "UNKNOWN")),
        ClassParameter.from(int.class, engineValue("TGVAppLoadedFlags", "NONE")));
    fire("app", "firePagesChangedCallback", ClassParameter.from(int.class, 1), ClassParameter.from(int.class, pages));
    fire("app", "fireDocumentOnScreenEvent", ClassParameter.from(String.class, path));
  }

  private static void perform(int group, int action, String extra) {
    Process p = process();
    p.operations.add(new Operation(group, action, extra));
    if (group == ActionGroup.REQUEST_INFO.getId() && action == RequestInfoAction.GET_FILE_TYPE.getId()) {
      String type = Integer.toString(fileType(p.document).getId());
      later(() -> actionCallback(group, action, type));
    } else if (group == ActionGroup.REQUEST_INFO.getId() && action == RequestInfoAction.EXCEL_FETCH_SHEETS_LIST.getId()
        || group == ActionGroup.UI_CONTROLS.getId() && action == UIControlAction.EXCEL_SWITCH_TO_SHEET.getId()) {
      if (action == UIControlAction.EXCEL_SWITCH_TO_SHEET.getId()) {
        p.sheet = Integer.parseInt(extra);
      }
      String sheets = "sheets:" + String.join(",", sheetNames(p.document)) + ";current:" + p.sheet;
      later(() -> actionCallback(group, action, sheets));
    } else if (group == ActionGroup.UI_CONTROLS.getId() && action == UIControlAction.BACK.getId()) {
      // Back in the viewer's own UI leaves the document: the engine asks the host to close.
      later(() -> fire("app", "fireRequestShutdownEvent",
          ClassParameter.from(int.class, engineValue("TGVAppShutdownType", "SHUTDOWN_HOST_APPLICATION"))));
    } else if (group == ActionGroup.UI_CONTROLS.getId() && action == UIControlAction.PRINT.getId()) {
      // The engine asks the host to print the open document: all its pages, one copy.
      int[] pages = IntStream.rangeClosed(1, pageCount(new File(p.document))).toArray();
      long handle = p.operations.size();
      String path = p.document;
      later(() -> fire("request", "fireRequestPrintDocument", ClassParameter.from(long.class, handle),
          ClassParameter.from(int[].class, pages), ClassParameter.from(int.class, 1), ClassParameter.from(String.class, path),
          ClassParameter.from(boolean.class, false), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0)));
    } else if (group == ActionGroup.UI_CONTROLS.getId() && action == UIControlAction.SHARE.getId()) {
      // The engine asks the host for a message with the open document attached: its name as the subject, and its type.
      long handle = p.operations.size();
      String path = p.document;
      String mime = mimeType(fileType(path));
      later(() -> fire("request", "fireRequestMessageEdit", ClassParameter.from(long.class, handle),
          ClassParameter.from(int.class, 0), ClassParameter.from(String.class, new File(path).getName()),
          ClassParameter.from(String.class, null), ClassParameter.from(String.class, null),
          ClassParameter.from(String.class, null), ClassParameter.from(String.class, null),
          ClassParameter.from(String.class, null), ClassParameter.from(Object[].class, new Object[] {path}),
          ClassParameter.from(Object[].class, new Object[] {mime})));
    } else if (group == ActionGroup.UI_CONTROLS.getId() && action == UIControlAction.CALL_SAVE_AS_PDF_ON_LOCATION.getId()) {
      // The open document saved as a PDF at the given path; the stand-in renders nothing, so its pages are blank.
      UIControlAction result = writeBlankPdf(new File(extra), pageCount(new File(p.document)))
          ? UIControlAction.SAVE_AS_OPERATION_SUCCESS : UIControlAction.SAVE_AS_OPERATION_FAILED;
      later(() -> actionCallback(group, result.getId(), ""));
    }
  }

  /** The MIME type of a document of this type. */
  private static String mimeType(UE2FileType type) {
    switch (type) {
      case Pdf:
        return "application/pdf";
      case Word:
        return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
      case Excel:
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
      case Powerpoint:
        return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
      case Text:
        return "text/plain";
      default:
        return "application/octet-stream";
    }
  }

  /** Writes a PDF of blank A4 pages; false where the file can't be written. */
  private static boolean writeBlankPdf(File file, int pages) {
    List<String> objects = new ArrayList<>();
    StringBuilder kids = new StringBuilder();
    for (int i = 0; i < pages; i++) {
      kids.append(3 + i).append(" 0 R ");
      objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >>");
    }
    objects.add(0, "<< /Type /Catalog /Pages 2 0 R >>");
    objects.add(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
    StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
    List<Integer> offsets = new ArrayList<>();
    for (int i = 0; i < objects.size(); i++) {
      offsets.add(pdf.length());
      pdf.append(i + 1).append(" 0 obj ").append(objects.get(i)).append(" endobj\n");
    }
    int xref = pdf.length();
    pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
    for (int offset : offsets) {
      pdf.append(String.format("%010d 00000 n \n", offset));
    }
    pdf.append("trailer << /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref)
        .append("\n%%EOF\n");
    try {
      Files.write(file.toPath(), pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  /** The document's type, read from its bytes as the engine's format detection does. */
  private static UE2FileType fileType(String path) {
    if (path == null) {
      return UE2FileType.Unknown;
    }
    byte[] head = new byte[8];
    try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
      in.read(head);
    } catch (IOException e) {
      return UE2FileType.Unknown;
    }
    String start = new String(head, StandardCharsets.ISO_8859_1);
    if (start.startsWith("%PDF")) {
      return UE2FileType.Pdf;
    }
    if (start.startsWith("PK")) {
      try (ZipFile zip = new ZipFile(path)) {
        for (ZipEntry entry : Collections.list(zip.entries())) {
          String name = entry.getName();
          if (name.startsWith("word/")) {
            return UE2FileType.Word;
          } else if (name.startsWith("xl/")) {
            return UE2FileType.Excel;
          } else if (name.startsWith("ppt/")) {
            return UE2FileType.Powerpoint;
          }
        }
      } catch (IOException e) {
        return UE2FileType.Unknown;
      }
      return UE2FileType.Zip;
    }
    return UE2FileType.Text;
  }

  /** The sheet names of a workbook, in workbook order. */
  private static List<String> sheetNames(String path) {
    List<String> names = new ArrayList<>();
    try (ZipFile zip = new ZipFile(path)) {
      ZipEntry workbook = zip.getEntry("xl/workbook.xml");
      String xml = new String(zip.getInputStream(workbook).readAllBytes(), StandardCharsets.UTF_8);
      Matcher sheet = Pattern.compile("<sheet\\b[^>]*\\bname=\"([^\"]*)\"").matcher(xml);
      while (sheet.find()) {
        names.add(sheet.group(1));
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return names;
  }

  /** A PDF's page objects, one page for other documents. */
  private static int pageCount(File file) {
    try {
      String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
      if (text.startsWith("%PDF")) {
        return Math.max(1, text.split("/Type\\s*/Page(?!s)").length - 1);
      }
    } catch (IOException e) {
      // Unreadable documents were refused before.
    }
    return 1;
  }

  /**
   * The engine's values for the constants of its API types ("TGVKey", "END"), which the Java side asks for
   * through TGVCore.enumValue. Keys and editor commands lie above the characters a keyboard types.
   */
  private static final Map<String, Integer> VALUES = new LinkedHashMap<>();

  private static void values(String type, int first, String... names) {
    for (int i = 0; i < names.length; i++) {
      VALUES.put(type + "." + names[i], first + i);
    }
  }

  static {
    values("TGVKey", 0, "NONE");
    values("TGVKey", 8, "BACKSPACE");
    values("TGVKey", 0xe000, "END", "HOME", "PAGEDOWN", "PAGEUP", "SEARCH", "DED_ZOOM_OUT", "DED_ZOOM_IN",
        "DED_SELECT", "RIGHT", "LEFT", "DOWN", "UP", "BACK", "SOFT_KEY_1");
    values("TGVCommand", 0, "NONE");
    values("TGVCommand", 0xe100, "SelectionDocEnd", "SelectionDocStart", "DocEnd", "DocStart", "PASTE", "UNDO",
        "REDO", "CUT", "SAVE", "SEARCH", "COPY", "SelectionLineEnd", "SelectionLineStart", "SelectionCharForward",
        "SelectionCharBack", "SelectionLineDown", "SelectionLineUp", "PAN_DOWN_FULL_SCREEN");
    values("TGVPointer", 1, "TOUCHBASE");
    values("TGVError", 0, "OUT_OF_MEMORY", "DOCUMENT_AGENT_MATCH_FAILED", "DOCUMENT_AGENT_MATCH_FAILED_NO_DATA",
        "DOCUMENT_INTERNAL_ERROR", "DOCUMENT_TRANSLATION_FAILED", "SETTINGS_PATH_UNDEFINED",
        "DOCUMENT_PASSWORD_PROTECTED", "DOCUMENT_UNSUPPORTED_CHARSET");
    values("TGVAppCharSet", 0, "UNKNOWN");
    values("TGVAppInitFailedCode", 0, "LICENSE", "PICSEL_CONTEXT", "THREAD_MODEL", "APP");
    values("TGVAppLoadFlags", 0, "NONE", "STARTUP_FILE");
    values("TGVAppLoadedFlags", 0, "NONE");
    values("TGVAppLoadedStatus", 0, "FULLY_LOADED");
    values("TGVAppSaveToTempFileEvent", 0, "STARTED", "ENDED_SUCCESS", "ENDED_ERROR", "UNABLE_TO_START");
    values("TGVAppScreenOrientation", 0, "LANDSCAPE", "PORTRAIT", "LOCKED");
    values("TGVAppShutdownType", 0, "NONE", "SHUTDOWN_HOST_APPLICATION");
    values("TGVAppUe2FileviewerView", 0, "HOME");
    values("TGVAppViews", 0, "DEFAULT_VIEW", "DOCUMENT_INFO_VIEW", "PRINT_VIEW", "SLIDESHOW_VIEW",
        "VISUAL_EXPLORER_VIEW");
    values("TGVControlPosition", 0, "TOP", "BOTTOM", "LEFT", "RIGHT");
    values("TGVControlViewStateResult", 0, "SUCCESS", "FAILURE");
    values("TGVFlowResult", 0, "SUCCESS", "FAILURE", "UNSUPPORTED_FILE_TYPE");
    values("TGVRequestExcelCellCategory", 0, "GENERAL", "TEXT", "CUSTOM", "FRACTION", "DATE", "TIME");
    values("TGVRequestImageType", 0, "CAMERA", "GALLERY");
    values("TGVRequestResultType", 0, "ACCEPTED", "REJECTED", "ERROR");
    values("TGVRequestTransitionResponse", 0, "ACCEPT");
    values("TGVRequestUploadDocumentType", 0, "SAVE", "SAVE_AS");
    values("TGVScreenRotationType", 0, "ROTATION_0");
  }

  static int engineValue(String type, String name) {
    Integer value = VALUES.get(type + "." + name);
    if (value == null) {
      throw new IllegalArgumentException("the engine has no " + type + "." + name);
    }
    return value;
  }

  // ---- the natives ---------------------------------------------------------------------------------

  @Implements(value = TGVCore.class, isInAndroidSdk = false)
  public static class Core {
    @Implementation
    protected static int enumValue(String type, String name) {
      return engineValue(type, name);
    }
  }

  /** Every Java object of the engine's API is kept per native thread context; one per process here. */
  @Implements(value = TGVInstanceManager.class, isInAndroidSdk = false)
  public static class InstanceManager {
    @Implementation
    protected static int getAlienContext() {
      return process().context;
    }
  }

  @Implements(value = TGVThread.class, isInAndroidSdk = false)
  public static class Thread {
    @Implementation
    protected long getAlienContext() {
      return process().context;
    }
  }

  @Implements(value = TGVApp.class, isInAndroidSdk = false)
  public static class App {
    @RealObject
    private TGVApp real;

    @Implementation
    protected void initApp() {
      process().app = real;
    }

    @Implementation
    protected int nativeStartWithView(String platform, String path, int view) {
      start(path);
      return 1;
    }

    @Implementation
    protected int nativeLoadDocumentWithView(String path, int flags, int view) {
      later(() -> load(path));
      return 1;
    }

    /** Always done at once: the viewer's clean-up asks again until it is (tgv.md §1). */
    @Implementation
    protected int nativeShutDown() {
      process().shutDowns++;
      return 1;
    }

    @Implementation
    protected int nativeExposed() {
      return 1;
    }

    @Implementation
    protected int nativeHidden() {
      return 1;
    }

    @Implementation
    protected int nativeSetHeapLimit(int limit) {
      return 1;
    }

    @Implementation
    protected int nativeSetExpandingHeap() {
      return 1;
    }

    @Implementation
    protected int nativeKeyboardVisible(boolean visible, boolean portrait) {
      return 1;
    }

    @Implementation
    protected int nativeKeyPress(int key, int flags) {
      return 1;
    }

    @Implementation
    protected int nativeKeyRelease(int key) {
      return 1;
    }
  }

  @Implements(value = TGVConfig.class, isInAndroidSdk = false)
  public static class Config {
    @RealObject
    private TGVConfig real;

    @Implementation
    protected void initConfig() {
      process().config = real;
    }

    @Implementation
    protected int nativeSetInt(String key, int value) {
      process().configValues.put(key, value);
      return 1;
    }

    @Implementation
    protected int nativeSetString(String key, String value) {
      process().configValues.put(key, value);
      return 1;
    }
  }

  @Implements(value = TGVUiControl.class, isInAndroidSdk = false)
  public static class UiControl {
    @RealObject
    private TGVUiControl real;

    @Implementation
    protected void initRequest() {
      process().uiControl = real;
    }

    @Implementation
    protected void performOperation(int group, int action, String extra) {
      perform(group, action, extra);
    }
  }

  @Implements(value = TGVRequest.class, isInAndroidSdk = false)
  public static class Request {
    @RealObject
    private TGVRequest real;

    @Implementation
    protected void initRequest() {
      process().request = real;
    }

    /** The engine reads each printer's fields by name, as its native side does. */
    @Implementation
    protected void nativeNotifySearchForPrinters(long request, int result, Object printers) {
      List<String> found = null;
      if (printers != null) {
        found = new ArrayList<>();
        for (Object printer : (Object[]) printers) {
          found.add(ReflectionHelpers.getField(printer, "identifier") + " " + ReflectionHelpers.getField(printer, "name"));
        }
      }
      process().printerSearches.add(found);
    }
  }

  @Implements(value = TGVScreen.class, isInAndroidSdk = false)
  public static class Screen {
    @Implementation
    protected int nativeResize(int x, int y, int width, int height) {
      return 1;
    }

    @Implementation
    protected int nativeSetActiveRectangle(int x, int y, int width, int height) {
      return 1;
    }
  }

  @Implements(value = TGVLocale.class, isInAndroidSdk = false)
  public static class Locale {
    @Implementation
    protected int nativeSet(String locale) {
      process().configValues.put("locale", locale);
      return 1;
    }
  }
}
