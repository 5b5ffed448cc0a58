/*
 * Discovers network printers through an SNMP helper and builds one PrinterInfo record per printer,
 * holding its address and names, status, printer language code (emulator), colour and duplex
 * support, and port info. SearchAllPrinter asks the helper for a count and then fetches each
 * printer by index, while SearchSpecificPrinter queries one IP address field by field. Both
 * methods overwrite the public totalCount and item fields, so callers read those fields after a
 * search returns. The emulator code comes from the PCL support bit and marker technology, or else
 * from the device ID command set, and finally from the make and model.
 */
package com.eg.anprint.PrtManage;

import android.util.Log;

import com.eg.android.NetSearch.SNMP;

public class Printer {
	/**
	 * Non-static inner class, so each instance belongs to a Printer; fields left unset keep Java
	 * defaults, so emulator starts as UNKNOWN (0) and isColorSupported as false.
	 */
	public class PrinterInfo {
		public String ip;
		public String sysName;
		public String sysDescrition;
		public String makeModel;
		public SNMP.EGPRINTERINFO m_printerInfo;
		public SNMP.EGPRINTERSTS m_printersts;
		public SNMP.EGPort9100Info m_portinfo;

		// capabilities
		public int emulator;
		public boolean isColorSupported;
		public int duplexSupported;
	}

	// supported emulator emulator
	public static final int UNKNOWN = 0;
	public static final int LASERJET_PCL_SUPPORTED = 1;
	public static final int INKJET_PCL_SUPPORTED = 2;
	public static final int ESCAPE_PR_SUPPORTED = 3;
	public static final int FXGDI_PR_SUPPORTED = 4;
	public static final int PCL5E_SUPPORTED = 5;
	public static final int SAMSUNG_SPL_SUPPORTED = 6;
	public static final int BJRASTER_SUPPORTED = 7;

	/**
	 * When item is non-null its length equals totalCount; it is null when the helper finds zero or
	 * a negative count, or the IP address passed in is empty.
	 */
	public int totalCount = 0;
	public PrinterInfo[] item = null;

	private SNMP snmp = new SNMP();

	/**
	 * Reads the CMD: section of a device ID string, which is the text between "CMD:" and the next
	 * ";", and tests command-set names as case-sensitive substrings in a fixed order where the
	 * first match wins. Example: "MFG:X;CMD:PCL,PJL;" gives "PCL,PJL", which matches no earlier
	 * name but matches "PCL,", so the result is PCL5E_SUPPORTED. "PCLXL,PCL5E" returns
	 * LASERJET_PCL_SUPPORTED because PCLXL is tested first.
	 */
	private int ParseDeviceID(String deviceID, String MakeModel, int MarkTech) {
		if (null == deviceID || deviceID.length() < 2) {
			return UNKNOWN;
		}
		int index1 = deviceID.indexOf("CMD:");
		// A device ID with no "CMD:" key, or one whose command list has no closing ";" (as in a
		// trailing "CMD:PCL6"), yields UNKNOWN.
		if (index1 == -1) {
			return UNKNOWN;
		}
		deviceID = deviceID.substring(index1 + 4);
		index1 = deviceID.indexOf(";");
		if (index1 == -1) {
			return UNKNOWN;
		}
		String command = deviceID.substring(0, index1);
		int pclsupported = -1;
		if (((pclsupported = command.indexOf("PCL6")) != -1)
				|| ((pclsupported = command.indexOf("PCLXL")) != -1)) {
			return LASERJET_PCL_SUPPORTED;

		} else if ((pclsupported = command.indexOf("PCL3")) != -1) {
			return INKJET_PCL_SUPPORTED;

		} else if (((pclsupported = command.indexOf("PCL5E")) != -1)
				|| ((pclsupported = command.indexOf("PCL,")) != -1)) {
			return PCL5E_SUPPORTED;

		} else if ((pclsupported = command.indexOf("ESCPR")) != -1) {
			return ESCAPE_PR_SUPPORTED;
		} else if ((pclsupported = command.indexOf("HBPL")) != -1) {
			for (String supportPrinter : FXGDI_SUP_NAME) {
				if (supportPrinter.equals(MakeModel)) {
					return FXGDI_PR_SUPPORTED;
				}
			}
		} else if ((pclsupported = command.indexOf("SPL")) != -1) {
			return SAMSUNG_SPL_SUPPORTED;
		} else if ((pclsupported = command.indexOf("BJRASTER")) != -1) {
			return BJRASTER_SUPPORTED;
		}
		return UNKNOWN;
	}

	/**
	 * Last fallback: a null model gives UNKNOWN, and only a case-sensitive "Photosmart" substring
	 * maps to inkjet PCL.
	 */
	private int ParseMakeModel(String MakeModel) {
		if (null == MakeModel)
			return UNKNOWN;
		if (MakeModel.contains("Photosmart")) {
			return INKJET_PCL_SUPPORTED;
		}

		return UNKNOWN;
	}

	public void SearchAllPrinter() {
		totalCount = snmp.FindNetPrinter();
		if (totalCount > 0) {
			item = new PrinterInfo[totalCount];
			for (int i = 0; i < totalCount; i++) {
				item[i] = new PrinterInfo();
				// If the helper returns null for an index, the entry stays with null ip and names,
				// UNKNOWN emulator, no colour and duplex 0.
				item[i].m_printerInfo = snmp.GetPrinterInfo(i);

				if (item[i].m_printerInfo != null) {
					item[i].ip = item[i].m_printerInfo.ip;
					item[i].makeModel = item[i].m_printerInfo.MakeModel;
					item[i].sysName = item[i].m_printerInfo.sysName;
					item[i].sysDescrition = item[i].m_printerInfo.sysDescrition;
					item[i].m_printersts = snmp
							.GetPrinterStatus(item[i].ip);

					int emulatorSupported = snmp.isPCLSupported(item[i].ip);
					int marker = snmp.GetMarkerTechSupported(item[i].ip);
					Log.d("Printer!!!!!!!!!!!!!!!!!!!!!!!!!!",
							"item[i].emulatorSupported = " + emulatorSupported
									+ ",item[i].markerMarkTec = " + marker
									+ ",item[i].makeModel = " + item[i].makeModel);
					// With bit 0 of the PCL flag set, the marker technology alone picks the
					// language and the device ID is not consulted. Marker 3–5 gives laser PCL,
					// 12–14 gives inkjet PCL, and any other value, such as 1, gives UNKNOWN.
					if ((emulatorSupported & BIT_0) != 0) {
						if (marker == 3
								|| marker == 4
								|| marker == 5) {
							item[i].emulator = LASERJET_PCL_SUPPORTED;
						} else if (marker == 12
								|| marker == 13
								|| marker == 14) {
							item[i].emulator = INKJET_PCL_SUPPORTED;
						} else {
							item[i].emulator = UNKNOWN;
						}
					} else {
						// Without the PCL bit, the device ID command set is tried first and the
						// make/model check runs only if that yields UNKNOWN.
						int emulator = ParseDeviceID(item[i].m_printerInfo.deviceId,item[i].m_printerInfo.MakeModel, marker);
						if (emulator == UNKNOWN) {
							emulator = ParseMakeModel(item[i].m_printerInfo.MakeModel);
						}
						item[i].emulator = emulator;
					}

					// Colour is set only for an exact 1; each search builds new PrinterInfo
					// objects, so the flag never carries over from an earlier result.
					if (snmp.isColorSupported(item[i].ip) == 1) {
						item[i].isColorSupported = true;
					}

					item[i].duplexSupported = snmp
							.isDuplexSupported(item[i].ip);
					item[i].m_portinfo = snmp.get9100PortInfo(item[i].ip);
				}

			}
		} else {
			item = null;
		}

	}

	/**
	 * A null or empty address clears the results. Any other address always produces exactly one
	 * entry, created before any query is answered.
	 */
	public void SearchSpecificPrinter(String ip) {
		if (null == ip || "".equals(ip)) {
			totalCount = 0;
			item = null;
			return;
		}
		totalCount = 1;
		item = new PrinterInfo[totalCount];

		item[0] = new PrinterInfo();
		item[0].ip = ip;

		String s_sysName =  snmp.GetSystemName(ip);
		String s_Description =  snmp.GetSystemDescription(ip);
		item[0].sysName = s_sysName;
		item[0].sysDescrition = s_Description;
		Log.d("s_sysName!!!!", "s_sysName= "+s_sysName+",s_Description = "+ s_Description );
		String s_MakeModel =  snmp.GetMakeModel(ip);
		item[0].makeModel = s_MakeModel;
		String s_deviceID =  snmp.GetDeviceID(ip);
		String  s_Location =  snmp.GetDeviceLocation(ip);

		// Packs the separately queried values into an EGPRINTERINFO so the emulator logic below
		// can read deviceId and MakeModel just as SearchAllPrinter does. An object made with new
		// is never null, so the block below runs for every non-empty address.
		item[0].m_printerInfo = snmp.new EGPRINTERINFO(ip, s_sysName, s_Description, s_MakeModel, s_deviceID, s_Location);
		
		if (item[0].m_printerInfo != null) {
			item[0].m_printersts = snmp.GetPrinterStatus(ip);
			

			int emulatorSupported = snmp.isPCLSupported(ip);
			int marker = snmp.GetMarkerTechSupported(ip);
			Log.d("Printer!!!!!!!!!!!!!!!!!!!!!!!!!!",
					"item[i].emulatorSupported (ip);= " + emulatorSupported
							+ ",item[i].markerMarkTec = " + marker);
			// Same emulator decision as in SearchAllPrinter, applied to the single entry.
			if ((emulatorSupported & BIT_0) != 0) {
				if (marker == 3
						|| marker == 4
						|| marker == 5) {
					item[0].emulator = LASERJET_PCL_SUPPORTED;
				} else if (marker == 12
						|| marker == 13
						|| marker == 14) {
					item[0].emulator = INKJET_PCL_SUPPORTED;
				} else {
					item[0].emulator = UNKNOWN;
				}
			} else {
				int emulator = ParseDeviceID(item[0].m_printerInfo.deviceId,item[0].m_printerInfo.MakeModel, marker);
				if (emulator == UNKNOWN) {
					emulator = ParseMakeModel(item[0].m_printerInfo.MakeModel);
				}
				item[0].emulator = emulator;
			}

			if (snmp.isColorSupported(ip) == 1) {
				item[0].isColorSupported = true;
			}

			item[0].duplexSupported = snmp.isDuplexSupported(ip);
			item[0].m_portinfo = snmp.get9100PortInfo(ip);
		}

	}
	
	/**
	 * Mask for the PCL-support bit in the isPCLSupported result.
	 */
	private static final int BIT_0 = 0x01;

	/**
	 * Exact, case-sensitive model names that ParseDeviceID accepts for the HBPL command set.
	 */
	public final String[] FXGDI_SUP_NAME = { "DocuPrint CM205 f",
			"DocuPrint CM205 fw", "DocuPrint M105 f", "DocuPrint M205 f",
			"DocuPrint M205 fw", "WorkCentre 6015N", "WorkCentre 6015NI",
			"WorkCentre 3045NI", "AcuLaser CX17NF", "LP-M620F",
			"AcuLaser CX17WF", "AcuLaser MX14NF", "LP-M120F",
			"DocuPrint CM200 fw", "MultiWriter 5650F", "DocuPrint M200 fw",
			"MultiWriter 5100F" };
}
