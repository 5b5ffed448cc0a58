/*
 * Checks that support reports reach the loopback SFTP server as zip files. Before each test the
 * app is launched from the launcher. A test writes log files where the app or the SDK keeps them,
 * opens UploadServers over a fresh folder (debugReportToRefusingServerFails passes true), and
 * triggers an upload. arrivedZip then polls the upload folder and reads the zip into a map from
 * entry name to text. Debug reports run through DebugReportWorker on WorkManager and are polled
 * until finished; crash reports go through ReportUploader directly.
 */
package net.quaritor.surf.uploads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.quaritor.surf.common.logging.DebugReportWorker;
import net.quaritor.surf.utils.SurfFileUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import app.report.ReportUploader;
import stubs.host.Phone;
import stubs.host.SurfRunner;
import stubs.sftp.UploadServers;

/** Support uploads over SFTP to the loopback server. */
@RunWith(SurfRunner.class)
public class UploadsTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private Context app;

  @Before
  public void startFromLauncher() throws Exception {
    app = Phone.app();
    Phone.grantAll();
    // The launch comes before any test step, so the app is already started when the test writes
    // files and enqueues work.
    Phone.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
  }

  private static void write(File file, String text) throws IOException {
    // Creates the log directory if the app has not made it yet.
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  /** Waits for the one zip that arrives in the server's folder and reads its entries. */
  private static Map<String, String> arrivedZip(File folder) throws Exception {
    // 200 rounds of 50 ms give the upload about 10 s before the test fails.
    for (int i = 0; i < 200; i++) {
      File[] zips = folder.listFiles((dir, name) -> name.endsWith(".zip"));
      // Waits for exactly one zip; none, or more than one, keeps the loop going.
      if (zips != null && zips.length == 1) {
        // The file can appear before the upload has finished writing it, so the test waits 200 ms
        // before reading.
        Thread.sleep(200);
        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(zips[0].toPath()))) {
          for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            // readAllBytes reads to the end of the current entry only, so each map value holds one
            // file's text.
            entries.put(entry.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
          }
        }
        return entries;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no report arrived in " + folder);
  }

  /** What the advanced settings do with "send device report": enqueue DebugReportWorker on the app's WorkManager. */
  private WorkInfo sendDebugReport() throws Exception {
    WorkManager workManager = WorkManager.getInstance(app);
    WorkRequest request = new OneTimeWorkRequest.Builder(DebugReportWorker.class).build();
    workManager.enqueue(request);
    // Each round runs Phone.settle and then reads the state; finished means SUCCEEDED, FAILED or
    // CANCELLED, and 40 rounds without one fail the test.
    for (int i = 0; i < 40; i++) {
      Phone.settle();
      // get blocks on the returned future until the state can be read.
      WorkInfo info = workManager.getWorkInfoById(request.getId()).get();
      if (info.getState().isFinished()) {
        return info;
      }
    }
    throw new AssertionError("the debug report did not finish");
  }

  private void twoAppLogs() throws IOException {
    File logs = SurfFileUtils.getLogsDirectory(app);
    // The newer day is written first, so the oldest-first order checked later cannot come from
    // write order alone.
    write(new File(logs, "02-12-2026.log"), "second day\n");
    write(new File(logs, "01-12-2026.log"), "first day\n");
  }

  @Test
  public void debugReportArrivesAsZipOfLogsAndProfile() throws Exception {
    twoAppLogs();
    File root = folder.newFolder();
    File uploads = new File(root, "AppUploads/Android");
    // Closing UploadServers at the end of the try stops the server, even when an assertion fails.
    try (UploadServers servers = new UploadServers(root, false).useForUploads()) {
      assertEquals(WorkInfo.State.SUCCEEDED, sendDebugReport().getState());
      Map<String, String> zip = arrivedZip(uploads);
      // The logs go in as one trace, oldest day first; the saved profile and system info beside it.
      String traces = zip.get("Sys_traces.txt");
      // The first check makes sure "first day" is present, since indexOf gives -1 when it is
      // missing; the second makes sure it comes before "second day".
      assertTrue(traces, traces.indexOf("first day") >= 0 && traces.indexOf("first day") < traces.indexOf("second day"));
      // The backup entry must equal the app's saved settings file exactly as text.
      assertEquals(new String(Files.readAllBytes(new File(SurfFileUtils.getSettingsFilePath(app)).toPath()),
          StandardCharsets.UTF_8), zip.get("connectionSettingsBackup.txt"));
      assertTrue(zip.get("System_info.txt").contains("osVersion"));
    }
  }

  @Test
  public void debugReportToRefusingServerFails() throws Exception {
    twoAppLogs();
    File root = folder.newFolder();
    File uploads = new File(root, "AppUploads/Android");
    try (UploadServers servers = new UploadServers(root, true).useForUploads()) {
      assertEquals(WorkInfo.State.FAILED, sendDebugReport().getState());
      // A refused upload leaves the upload folder empty.
      assertEquals(0, uploads.list().length);
    }
  }

  @Test
  public void crashReportArrivesAsZipOfLogsAndDeviceInfo() throws Exception {
    File root = folder.newFolder();
    // Crash reports go to a folder named after the package, under a different path from the debug
    // reports.
    File uploads = new File(root, "XSight/XTSock/Android/" + app.getPackageName());
    try (UploadServers servers = new UploadServers(root, false).useForUploads()) {
      // The host app's part (Surf does not call it): the SDK's entry point, then a crash report of its logs.
      ReportUploader.INSTANCE.init(app);
      File logs = new File(app.getNoBackupFilesDir(), "XTSLogs");
      write(new File(logs, "2026-12-01.log"), "first day\n");
      write(new File(logs, "2026-12-02.log"), "second day\n");
      ReportUploader.INSTANCE.uploadCrashReport();
      Map<String, String> zip = arrivedZip(uploads);
      // Entry names keep the XTSLogs/ folder prefix, and each file's content comes through
      // unchanged.
      assertEquals("first day\n", zip.get("XTSLogs/2026-12-01.log"));
      assertEquals("second day\n", zip.get("XTSLogs/2026-12-02.log"));
      // The device info must name this device's Build.MODEL; the JSON is the assertion message if
      // it does not.
      assertTrue(zip.get("device_info.json"), zip.get("device_info.json").contains(android.os.Build.MODEL));
    }
  }
}
