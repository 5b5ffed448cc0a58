/*
 * Drives the browser from the scanner app's side and from the page's side in one run. The test
 * installs a package named de.valtalor.connect, launches the browser from its launcher intent and
 * has the agent's command receiver allow the scanner. A barcode broadcast must then be written
 * into the page's focused element through evaluated JavaScript. After a connected-state broadcast,
 * the page's "valtaLor" bridge object asks for feedback, which must go out as a PLAY_FEEDBACK
 * broadcast.
 */
package net.quaritor.surf.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;

import java.util.List;

import net.quaritor.surf.R;
import net.quaritor.surf.receivers.MCAgentCommandReceiver;
import net.quaritor.surf.ui.views.SecureWebView;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.valtalor.ValtaLorBridge;
import stubs.host.Phone;
import stubs.host.SurfRunner;

/** The scanner app's broadcasts and the page's JS bridge "valtaLor". */
@RunWith(SurfRunner.class)
public class ScannerTest {

  /** What the scanner app sends. */
  private static void scanner(Intent intent) {
    // Every scanner broadcast carries the default category. Settling afterwards runs the receivers
    // it queued, so the caller's assertions see their effects.
    Phone.app().sendBroadcast(intent.addCategory(Intent.CATEGORY_DEFAULT));
    Phone.settle();
  }

  @Test
  public void scannedValueGoesIntoPageAndPageDrivesScanner() throws Exception {
    Phone.grantAll();
    // Putting this package into the shadow package manager before launch makes the scanner app
    // count as installed.
    PackageInfo scannerApp = new PackageInfo();
    scannerApp.packageName = "de.valtalor.connect";
    shadowOf(Phone.app().getPackageManager()).installPackage(scannerApp);
    List<Activity> shown = Phone.launch(Phone.app().getPackageManager()
        .getLaunchIntentForPackage(Phone.app().getPackageName()));
    // The last shown activity holds BrowserView, and that view's last child is taken as the page
    // currently shown.
    ViewGroup views = shown.get(shown.size() - 1).findViewById(R.id.BrowserView);
    SecureWebView page = (SecureWebView) views.getChildAt(views.getChildCount() - 1);
    // The MDM agent allows the scanner.
    Phone.deliver(MCAgentCommandReceiver.class, new Intent().putExtra("command", "ALLOWPROGLOVE").putExtra("data", "1"));

    // The value holds a single quote. The expected script escapes it, so 40'06 becomes '40\'06'
    // and the JavaScript string literal is not cut short.
    scanner(new Intent("com.valtalor.api.BARCODE").putExtra("com.valtalor.api.extra.BARCODE_DATA", "40'06"));
    assertEquals("javascript:document.activeElement.value = '40\\'06'",
        shadowOf(page).getLastEvaluatedJavascript());

    scanner(new Intent("com.valtalor.api.SCANNER_STATE").putExtra("com.valtalor.api.extra.SCANNER_STATE", "CONNECTED"));
    ValtaLorBridge bridge = (ValtaLorBridge) shadowOf(page).getJavascriptInterface("valtaLor");
    // The bridge gets its sequences as one comma-separated string and sends them as an int array
    // in the same order, so "3, 1" becomes {3, 1}.
    bridge.playFeedbackSequences("3, 1");
    List<Intent> sent = shadowOf(Phone.app()).getBroadcastIntents();
    // The newest recorded broadcast is the one the bridge call just sent.
    Intent feedback = sent.get(sent.size() - 1);
    assertEquals("com.valtalor.api.PLAY_FEEDBACK", feedback.getAction());
    assertArrayEquals(new int[] {3, 1}, feedback.getIntArrayExtra("com.valtalor.api.extra.FEEDBACK_SEQUENCES_IN_ORDER"));
  }
}
