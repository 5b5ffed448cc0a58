package net.quaritor.surf.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbManager;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.print.sdk.PrinterInstance;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quaritor.surf.R;
import net.quaritor.surf.ue2fileviewer.PicselViewer;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.ui.views.SecureWebView;
import net.quaritor.surf.utils.IoUtils;
import net.quaritor.surf.viewer.ViewerControlsTest;
import net.quaritor.surf.viewer.ViewerTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.agent.McAgentStandIn;
import stubs.host.Phone;
import stubs.host.SurfRunner;
import stubs.printer.NetworkPrintersStandIn;
import stubs.printer.NetworkPrintersStandIn.NetworkPrinter;
import stubs.tgv.TgvEngineStandIn;
import surf.tabs.TabManager;

/** Printing: a page, a file from the viewer, a receipt, and the viewer's printer search. */
@RunWith(SurfRunner.class)
public class PrintingTest {
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  @Test
  public void aPageCallingPrintReachesThePrintServiceUnderItsTitle() throws Exception {
    BrowseContainerActivity browser = browser(false);
    SecureWebView view = tab(browser);
    // The page is put in history and its load started so the view has a current page whose title
    // the jobs take.
    shadowOf(view).pushEntryToHistory("https://shop.example.com/invoice/42");
    WebViewClient client = shadowOf(view).getWebViewClient();
    client.onPageStarted(view, "https://shop.example.com/invoice/42", null);
    Phone.settle();

    // The user opens the browser menu and taps Print.
    browser.findViewById(R.id.menu_header).performClick();
    View popup = shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
    // The popup is measured at most 480 wide and laid out so its list creates row views; without
    // layout `getChildCount()` would be 0.
    popup.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
    popup.layout(0, 0, popup.getMeasuredWidth(), popup.getMeasuredHeight());
    RecyclerView menu = popup.findViewById(R.id.menulist_100014);
    // Every row whose text equals the Print string is clicked; the list is expected to hold one
    // such row.
    for (int i = 0; i < menu.getChildCount(); i++) {
      if (((TextView) menu.getChildAt(i).findViewById(R.id.menu_itemtext)).getText().toString().equals(browser.getString(R.string.print))) {
        menu.getChildAt(i).findViewById(R.id.llMenuItem).performClick();
      }
    }
    Phone.settle();
    // One job exists, labelled with the page's title.
    assertEquals(Arrays.asList(view.getTitle()), jobs(browser));

    // The page's window.print, replaced on page start, calls the "android" bridge.
    call(shadowOf(view).getJavascriptInterface("android"), "print");
    Phone.settle();
    // Job labels accumulate, so the bridge's print adds a second job with the same title.
    assertEquals(Arrays.asList(view.getTitle(), view.getTitle()), jobs(browser));

    // A frame's print hands its content to a new tab, which prints it under the page's title once loaded.
    int tabs = TabManager.getTabCount();
    // The three-argument form (caller, frame address, HTML) is chosen by its arity in `call`.
    call(shadowOf(view).getJavascriptInterface("android"), "print", "https://shop.example.com/frame", "<p>Receipt</p>");
    Phone.settle();
    SecureWebView printTab = tab(browser);
    assertEquals(tabs + 1, TabManager.getTabCount());
    // Printing waits for the new tab's page to finish, so no third job exists until this callback.
    shadowOf(printTab).getWebViewClient().onPageFinished(printTab, "https://shop.example.com/frame");
    Phone.settle();
    assertEquals(Arrays.asList(view.getTitle(), view.getTitle(), view.getTitle()), jobs(browser));
  }

  @Test
  public void aPdfPrintedFromTheViewerReachesThePrintService() throws Exception {
    PicselViewer viewer = viewer(browser(false), "report.pdf");
    ViewerControlsTest.tapMenu(viewer, R.string.swrx_menu_print);
    // A PDF printed from the viewer goes out as a single job labelled "print_pdf".
    assertEquals(Arrays.asList("print_pdf"), jobs(viewer));
  }

  @Test
  public void aWordFilePrintedFromTheViewerIsSavedAsPdfAndPrinted() throws Exception {
    BrowseContainerActivity browser = browser(false);
    // Mounted storage is needed for the download and for the temporary PDF written during
    // printing.
    Phone.mountStorage();
    ViewerTest.finishedDownload("route-notes.docx", ViewerTest.word());
    PicselViewer viewer = ViewerTest.openFromDownloadList(browser, "route-notes.docx").get();
    ViewerControlsTest.tapMenu(viewer, R.string.swrx_menu_print);

    assertEquals(Arrays.asList("print_pdf"), jobs(viewer));
    File pdf = new File(IoUtils.getTempDirectoryPath(), "temp.pdf");
    // ISO-8859-1 maps each byte to one character, so the file's first four bytes can be compared
    // to "%PDF".
    assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    // The dialog shown during conversion is dismissed once the job is sent.
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void printerSearchAnswersTheNetworkPrintersOrNone() throws Exception {
    viewer(browser(false), "report.pdf");
    // A null path asks for every printer on the network (a path would be looked up as a printer address).
    search();
    NetworkPrintersStandIn.connect(new NetworkPrinter("127.0.0.21", "office-laser", "Laser printer, 2nd floor",
        "LaserWriter 5", "MFG:Example;CMD:PCL5E,PJL;"));
    search();
    assertEquals(Arrays.asList(null, Arrays.asList("127.0.0.21@LaserWriter 5 office-laser")),
        TgvEngineStandIn.printerSearches());
  }

  @Test
  public void receiptDataFromThePageReachesTheUsbReceiptPrinter() throws Exception {
    BrowseContainerActivity browser = browser(true);
    UsbManager usb = (UsbManager) browser.getSystemService(Context.USB_SERVICE);
    // The device is added with permission granted, so the app can open it without a permission
    // prompt.
    shadowOf(usb).addOrUpdateUsbDevice(new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0483, 0x5720, 0, 0, 0,
        "Receipts", "TIII", "1.0", new UsbConfiguration[0], "R-1", false, false, false, false, false)
        .build(new IUsbSerialReader.Default()), true);
    // Output from earlier tests stays in `printed()`, so only entries after this count are
    // checked.
    int before = PrinterInstance.printed().size();

    call(shadowOf(tab(browser)).getJavascriptInterface("ok"), "sendDataToAndroid", "E-1001", "Ann", "Lee",
        "ann@example.com", "555-0100", "555-0199");
    List<String> printed = new ArrayList<>();
    // Polls up to 50 settle rounds until the "cut" entry appears, since receipt output is written
    // step by step.
    for (int i = 0; i < 50 && !printed.contains("cut"); i++) {
      Phone.settle();
      printed = PrinterInstance.printed().subList(before, PrinterInstance.printed().size());
    }
    assertTrue(printed.toString(), printed.contains("text:ENROLLMENT ID E-1001"));
    assertTrue(printed.toString(), printed.stream().anyMatch(p -> p.endsWith("[Ann Lee, Login (Email), ann@example.com]")));
    // The entry, including its two trailing newlines, must match exactly.
    assertTrue(printed.contains("text:555-0100\n\n"));
  }

  private static void search() {
    // The null string is passed with an explicit type because a plain null could not choose the
    // parameter type.
    TgvEngineStandIn.fire("request", "fireRequestSearchForPrinters", ClassParameter.from(long.class, 8L),
        ClassParameter.from(String.class, null));
    Phone.settle();
  }

  private static List<String> jobs(Activity activity) {
    List<String> names = new ArrayList<>();
    for (PrintJob job : ((PrintManager) activity.getSystemService(Context.PRINT_SERVICE)).getPrintJobs()) {
      // Collects the label of every job in the activity's print manager, in the order the service
      // returns them.
      names.add(job.getInfo().getLabel());
    }
    return names;
  }

  /**
   * Invokes every public method on the bridge with the given name and argument count. If none
   * matches, nothing runs and no error is raised, so a mismatch only shows up in later assertions.
   */
  private static void call(Object bridge, String name, String... arguments) throws Exception {
    for (Method method : bridge.getClass().getMethods()) {
      if (method.getName().equals(name) && method.getParameterCount() == arguments.length) {
        // Needed when the bridge's class is not public, because its methods cannot be invoked
        // otherwise.
        method.setAccessible(true);
        method.invoke(bridge, (Object[]) arguments);
      }
    }
  }

  /** Starts Surf from the launcher, with the profile's receipt-printing toggle (SB-4002) on or off. */
  private BrowseContainerActivity browser(boolean receipts) throws Exception {
    // Tabs are static state in `TabManager`, so tabs left by an earlier test are closed first.
    TabManager.closeAllTabs();
    // `newFolder` with a fixed name fails on a second call within one test, so each test builds at
    // most one browser.
    File agentDir = temp.newFolder("agent");
    JsonObject profile = JsonParser.parseString(new String(Files.readAllBytes(
        new File("stubs/agent/SecureBrowser-MCInterface.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    // The feature flag goes into `cvFeaturedList` under `cvPayloadList`; when off, the sample
    // profile is served unchanged.
    if (receipts) {
      profile.getAsJsonObject("cvPayloadList").getAsJsonObject("cvFeaturedList").addProperty("SB-4002", true);
    }
    Files.write(new File(agentDir, "SecureBrowser-MCInterface.json").toPath(), profile.toString().getBytes(StandardCharsets.UTF_8));
    Files.copy(new File("stubs/agent/device-info.properties").toPath(), new File(agentDir, "device-info.properties").toPath());
    McAgentStandIn.install(agentDir);
    Phone.grantAll();
    List<Activity> shown = Phone.launch(Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName()));
    return (BrowseContainerActivity) shown.get(shown.size() - 1);
  }

  private static SecureWebView tab(Activity browser) {
    ViewGroup views = browser.findViewById(R.id.BrowserView);
    // Takes the last child of the browser container, which these tests treat as the newest tab.
    return (SecureWebView) views.getChildAt(views.getChildCount() - 1);
  }

  /** A finished download opened from the Downloads list: browser menu, Downloads, a tap on its row. */
  private static PicselViewer viewer(BrowseContainerActivity browser, String name) throws Exception {
    // Writes a minimal PDF-shaped byte string as the finished download, enough for the viewer to
    // open it as a PDF.
    ViewerTest.finishedDownload(name, "%PDF-1.4\n1 0 obj <</Type /Page>> endobj\n%%EOF\n".getBytes(StandardCharsets.ISO_8859_1));
    return ViewerTest.openFromDownloadList(browser, name).get();
  }
}
