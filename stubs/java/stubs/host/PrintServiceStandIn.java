/*
 * Part of the phone stand-in: Android's print service (the system print spooler), which Robolectric lacks
 * (its PrintManager has no service behind it, so print() returns null). A Robolectric shadow of
 * PrintManager that SurfRunner registers: print() takes a job as the spooler does and
 * keeps it, created and waiting in the print dialog, with its name and attributes;
 * getPrintJobs() lists the jobs of the running app.
 */
package stubs.host;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrintManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PrintManager.class)
public class PrintServiceStandIn {
  private static Object application;
  private static final Map<PrintJobId, PrintJobInfo> JOBS = new LinkedHashMap<>();

  @RealObject
  private PrintManager real;

  /** The spooler's jobs belong to the app's process: a new Application starts with none. */
  private static synchronized Map<PrintJobId, PrintJobInfo> jobs() {
    if (application != RuntimeEnvironment.getApplication()) {
      application = RuntimeEnvironment.getApplication();
      JOBS.clear();
    }
    return JOBS;
  }

  @Implementation
  protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
    if (printJobName == null || printJobName.isEmpty() || documentAdapter == null) {
      throw new IllegalArgumentException("print job name and adapter are required");
    }
    PrintJobInfo info = new PrintJobInfo();
    info.setId(new PrintJobId());
    info.setLabel(printJobName);
    info.setAttributes(attributes);
    // Unlike Android, where print() also opens the system print dialog, this stub opens nothing.
    // It only records the job in the created state, and no shown code moves a job past that state.
    info.setState(PrintJobInfo.STATE_CREATED);
    info.setCreationTime(System.currentTimeMillis());
    synchronized (PrintServiceStandIn.class) {
      jobs().put(info.getId(), info);
    }
    return newJob(info);
  }

  @Implementation
  protected List<PrintJob> getPrintJobs() {
    List<PrintJob> jobs = new ArrayList<>();
    synchronized (PrintServiceStandIn.class) {
      for (PrintJobInfo info : jobs().values()) {
        jobs.add(newJob(info));
      }
    }
    return jobs;
  }

  @Implementation
  protected PrintJobInfo getPrintJobInfo(PrintJobId id) {
    synchronized (PrintServiceStandIn.class) {
      PrintJobInfo info = jobs().get(id);
      return info == null ? null : new PrintJobInfo(info);
    }
  }

  private PrintJob newJob(PrintJobInfo info) {
    return ReflectionHelpers.callConstructor(PrintJob.class, ClassParameter.from(PrintJobInfo.class, new PrintJobInfo(info)),
        ClassParameter.from(PrintManager.class, real));
  }
}
