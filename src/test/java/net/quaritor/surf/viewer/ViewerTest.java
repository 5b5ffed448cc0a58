package net.quaritor.surf.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrofen.tgv.lib.app.TGVAppInitFailedCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.quaritor.surf.R;
import net.quaritor.surf.models.DownloadItem;
import net.quaritor.surf.models.DownloadStatus;
import net.quaritor.surf.ue2fileviewer.PicselViewer;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.ui.activities.PicselViewerClosingActivity;
import net.quaritor.surf.utils.IoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import download.dao.ContentDownloadDao;
import stubs.host.Phone;
import stubs.host.SurfRunner;
import stubs.tgv.TgvEngineStandIn;
import surf.tabs.TabManager;

/** A downloaded document opens from the download list in the viewer and closes again. */
@RunWith(SurfRunner.class)
public class ViewerTest {

  @Test
  public void documentsOpenFromTheDownloadListAndCloseCleanly() throws Exception {
    BrowseContainerActivity browser = browser();
    // Two page objects hang under one catalog, and ISO-8859-1 keeps one byte per character.
    byte[] pdf = ("%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n2 0 obj <</Type /Pages /Kids [3 0 R 4 0 R]"
        + " /Count 2>> endobj\n3 0 obj <</Type /Page /Parent 2 0 R>> endobj\n4 0 obj <</Type /Page /Parent 2 0 R>>"
        + " endobj\ntrailer <</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);
    // The same browser serves both documents, so each pass opens and fully closes its viewer
    // before the next one.
    for (String name : new String[] {"report.pdf", "letter.docx"}) {
      File file = finishedDownload(name, name.endsWith(".pdf") ? pdf : word());
      ActivityController<PicselViewer> viewer = openFromDownloadList(browser, name);

      assertTrue(Phone.visibleText(viewer.get()).contains(name));
      // The engine's last loaded path must be the downloaded file itself.
      assertEquals(file.getPath(), TgvEngineStandIn.loaded().get(TgvEngineStandIn.loaded().size() - 1));
      // While the document is open, the out folder under the settings path the viewer gave the
      // engine holds exactly one file.
      File out = new File(TgvEngineStandIn.config().get("Picsel_settingsPath") + "/out");
      assertEquals(1, out.list().length);

      viewer.get().findViewById(R.id.btnBackHeader).performClick();
      Phone.settle();
      // Back starts the closing activity, which Robolectric only records. The test starts it
      // itself and checks that it names the document.
      Intent closing = shadowOf(Phone.app()).getNextStartedActivity();
      assertEquals(PicselViewerClosingActivity.class.getName(), closing.getComponent().getClassName());
      assertTrue(Phone.visibleText(Phone.start(closing)).contains(name));
      assertTrue(viewer.get().isFinishing());
      // The viewer is driven through pause, stop and destroy, and out must be empty only after
      // destroy.
      viewer.pause().stop().destroy();
      assertEquals(0, out.list().length);
    }
  }

  @Test
  public void anEngineInitFailureShowsTheErrorAndFinishes() throws Exception {
    BrowseContainerActivity browser = browser();
    finishedDownload("report.pdf", "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.ISO_8859_1));
    // This is set before the viewer is built, so the engine start fails with the licence code.
    TgvEngineStandIn.failInitialisation(TGVAppInitFailedCode.LICENSE);
    ActivityController<PicselViewer> viewer = openFromDownloadList(browser, "report.pdf");

    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    // The failure code selects which message string the alert shows.
    assertEquals(viewer.get().getString(R.string.init_error_license), shadowOf(dialog).getMessage().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Phone.settle();
    // Confirming the alert finishes the viewer, and no document was loaded.
    assertTrue(viewer.get().isFinishing());
    assertTrue(TgvEngineStandIn.loaded().isEmpty());
  }

  static BrowseContainerActivity browser() throws Exception {
    // Tabs live in static state, so closing them keeps one test's tabs from carrying into the
    // next.
    TabManager.closeAllTabs();
    Phone.grantAll();
    // The launch may show more than one activity, and the last one shown is taken as the browser.
    List<Activity> shown = Phone.launch(Phone.app().getPackageManager()
        .getLaunchIntentForPackage(Phone.app().getPackageName()));
    return (BrowseContainerActivity) shown.get(shown.size() - 1);
  }

  /** The file and its row as a finished download leaves them: inserted while downloading, then marked done. */
  public static File finishedDownload(String name, byte[] content) throws Exception {
    // The file is written to the app data path for this name, after creating its parent folders.
    File file = new File(IoUtils.getAppDataFilePath(name, Phone.app()));
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), content);
    DownloadItem item = new DownloadItem();
    item.setDescription(name);
    item.setFileName(name);
    item.setMimeType(file.getPath());
    item.setUrl("https://files.example.com/" + name);
    item.setStatus(DownloadStatus.DOWNLOADING);
    ContentDownloadDao downloads = new ContentDownloadDao(Phone.app());
    // The id returned by the insert is stored on the item before the status changes to downloaded
    // and the row is updated.
    item.setId((int) downloads.insertContent(item));
    item.setStatus(DownloadStatus.DOWNLOADED);
    downloads.updateContent(3, item);
    return file;
  }

  /** Browser menu, Downloads, a tap on the file's row; the viewer comes up and gets its surface. */
  public static ActivityController<PicselViewer> openFromDownloadList(BrowseContainerActivity browser, String name) {
    // Opens the Downloads entry of the overflow menu by its label.
    browser.onMenuOverFlowItemClick(browser.getString(R.string.downloads));
    // Robolectric only records the downloads activity's intent, so the test starts it and then
    // settles so the list fills.
    Activity list = Phone.start(shadowOf(Phone.app()).getNextStartedActivity());
    Phone.settle();
    // The row is found by its visible file name in the downloads window.
    View row = row(list.getWindow().getDecorView(), name);
    row.performClick();
    Phone.settle();
    Intent open = shadowOf(Phone.app()).getNextStartedActivity();
    // setup takes the viewer through create, start and resume until it is visible.
    ActivityController<PicselViewer> viewer = Robolectric.buildActivity(PicselViewer.class, open).setup();
    Phone.showSurfaces(viewer.get());
    return viewer;
  }

  private static View row(View view, String name) {
    if (view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
      View row = view;
      // Climbs from the matching text to the direct child of the RecyclerView, which is the whole
      // row and the view that takes the click.
      while (!(row.getParent() instanceof RecyclerView)) {
        row = (View) row.getParent();
      }
      return row;
    }
    // The search is depth first, and the first match in tree order wins.
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = row(((ViewGroup) view).getChildAt(i), name);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** A minimal Word (OOXML) document. */
  public static byte[] word() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      // The package holds only the content-types part and the main document part, with one
      // paragraph of text.
      zip.putNextEntry(new ZipEntry("[Content_Types].xml"));
      zip.write("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\"/>".getBytes(StandardCharsets.UTF_8));
      zip.putNextEntry(new ZipEntry("word/document.xml"));
      zip.write(("<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body><w:p>"
          + "<w:r><w:t>Dear reader</w:t></w:r></w:p></w:body></w:document>").getBytes(StandardCharsets.UTF_8));
    }
    return bytes.toByteArray();
  }
}
