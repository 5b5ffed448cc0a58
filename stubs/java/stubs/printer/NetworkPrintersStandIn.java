/*
 * Stand-in for the printer driver's native libraries "snmp" (network printer search over SNMP) and
 * "prtdrv" (the page-description driver), which are device code not rebuilt here. SurfRunner instruments
 * com.eg.android, so the code's own System.loadLibrary calls run as no-ops and the SNMP natives land in
 * the shadow below. The stand-in knows the printers a test puts on the network and answers each SNMP
 * query from the printer at the asked address; it sends nothing over the network. No prtdrv native is
 * reached (printing through the driver has no caller), so that library only needs to load.
 */
package stubs.printer;

import com.eg.android.NetSearch.SNMP;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

public final class NetworkPrintersStandIn {
  /** The shadows SurfRunner registers. */
  public static final Class<?>[] SHADOWS = {Snmp.class};

  /** A printer on the network, with what it answers over SNMP. */
  public static final class NetworkPrinter {
    final String ip;
    final String name;
    final String description;
    final String makeModel;
    final String deviceId;
    // A monochrome, simplex PCL laser printer that is idle (hrPrinterStatus 3) with no error.
    final String location = "";
    final int markerTech = SNMP.electrophotographicLaser;
    final int languages = SNMP.CUPS_TC_langPCL;
    final boolean colour = false;
    final boolean duplex = false;
    final int status = 3;
    final int errorState = 0;

    public NetworkPrinter(String ip, String name, String description, String makeModel, String deviceId) {
      this.ip = ip;
      this.name = name;
      this.description = description;
      this.makeModel = makeModel;
      this.deviceId = deviceId;
    }
  }

  private static Object application;
  private static final List<NetworkPrinter> PRINTERS = new ArrayList<>();

  private NetworkPrintersStandIn() {
  }

  /** The network belongs to the phone's process: a new Application starts with no printers. */
  private static synchronized List<NetworkPrinter> printers() {
    if (application != RuntimeEnvironment.getApplication()) {
      application = RuntimeEnvironment.getApplication();
      PRINTERS.clear();
    }
    return PRINTERS;
  }

  /** A printer joins the network. */
  public static synchronized void connect(NetworkPrinter printer) {
    printers().add(printer);
  }

  private static synchronized NetworkPrinter at(String ip) {
    for (NetworkPrinter printer : printers()) {
      if (printer.ip.equals(ip)) {
        return printer;
      }
    }
    return null;
  }

  @Implements(value = SNMP.class, isInAndroidSdk = false)
  public static class Snmp {
    @RealObject
    private SNMP real;
    /** The printers that answered the last discovery, in the order GetPrinterInfo numbers them. */
    private final List<NetworkPrinter> found = new ArrayList<>();

    @Implementation
    protected int FindNetPrinter() {
      found.clear();
      synchronized (NetworkPrintersStandIn.class) {
        found.addAll(printers());
      }
      return found.size();
    }

    @Implementation
    protected SNMP.EGPRINTERINFO GetPrinterInfo(int index) {
      if (index < 0 || index >= found.size()) {
        return null;
      }
      NetworkPrinter p = found.get(index);
      return real.new EGPRINTERINFO(p.ip, p.name, p.description, p.makeModel, p.deviceId, p.location);
    }

    @Implementation
    protected SNMP.EGPRINTERSTS GetPrinterStatus(String ip) {
      NetworkPrinter p = at(ip);
      return p == null ? null : real.new EGPRINTERSTS(p.status, p.errorState);
    }

    @Implementation
    protected String GetSystemName(String ip) {
      NetworkPrinter p = at(ip);
      return p == null ? null : p.name;
    }

    @Implementation
    protected String GetSystemDescription(String ip) {
      NetworkPrinter p = at(ip);
      return p == null ? null : p.description;
    }

    @Implementation
    protected String GetMakeModel(String ip) {
      NetworkPrinter p = at(ip);
      return p == null ? null : p.makeModel;
    }

    @Implementation
    protected String GetDeviceID(String ip) {
      NetworkPrinter p = at(ip);
      return p == null ? null : p.deviceId;
    }

    @Implementation
    protected String GetDeviceLocation(String ip) {
      NetworkPrinter p = at(ip);
      return p == null ? null : p.location;
    }

    @Implementation
    protected int isPCLSupported(String ip) {
      NetworkPrinter p = at(ip);
      return p == null ? -1 : p.languages;
    }

    @Implementation
    protected int GetMarkerTechSupported(String ip) {
      NetworkPrinter p = at(ip);
      return p == null ? -1 : p.markerTech;
    }

    @Implementation
    protected int isColorSupported(String ip) {
      NetworkPrinter p = at(ip);
      return p == null ? -1 : p.colour ? 1 : 0;
    }

    @Implementation
    protected int isDuplexSupported(String ip) {
      NetworkPrinter p = at(ip);
      return p == null ? -1 : p.duplex ? 1 : 0;
    }

    @Implementation
    protected SNMP.EGPort9100Info get9100PortInfo(String ip) {
      NetworkPrinter p = at(ip);
      return p == null ? null : real.new EGPort9100Info(1, 9100);
    }
  }
}
